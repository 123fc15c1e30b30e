/*
 * Provides static helpers for dates and money: converting between dd/MM/yyyy display text, the
 * yyyy-MM-dd text from the web service and Date objects, formatting floats in Brazilian or US
 * number and currency style, parsing Brazilian currency text, and computing a credit card due date
 * from a posting date. Each call builds its own formatter, so no formatter state is shared between
 * calls or threads. getDataVencimentoCartaoDeCredito builds a dd/MM/yyyy string and relies on
 * formataData's lenient parsing to roll a month past 12 into the next year.
 */
package br.com.minefen.util;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * Null or empty input returns null; other text is parsed leniently by SimpleDateFormat's
     * default, so out-of-range parts roll over (32/01/2014 becomes 1 February 2014), and
     * unparsable text throws ParseException to the caller.
     */
    public static Date formataData(String data)throws Exception{
    	Date dt = null;
        if ((data==null)||data.equals(""))
                dt= null;
        else{
            try {
                    DateFormat formatter ;
                    formatter = new SimpleDateFormat("dd/MM/yyyy");

                    dt = formatter.parse(data);

            } catch (ParseException e) {
                    throw e;
            }
        }
        return dt;
    }
    
    /**
     * Round-trips the text through the same pattern to normalize it: 5/3/2014 becomes 05/03/2014
     * and 31/02/2014 rolls to 03/03/2014. Null or empty input returns null, but unparsable text
     * returns an empty string, so callers see two different no-date values.
     */
    public static String reFormataData (String data){

    	Date dt = null;
    	String retorno = null;
    	
        if ((data==null)||data.equals(""))
                retorno= null;
        else{
            try {
                    DateFormat formatter ;
                    formatter = new SimpleDateFormat("dd/MM/yyyy");

                    dt = formatter.parse(data);
                    
                	SimpleDateFormat formatData = new SimpleDateFormat("dd/MM/yyyy");
                	retorno= formatData.format(dt);

            } catch (ParseException e) {
                	e.printStackTrace();
                	retorno= "";
            }
        }
        return retorno;
    }
    
    /**
     * Today is decided in the JVM default time zone.
     */
    public static String getDataAtual(){
    	
    	Date dataAtual = new Date();
    	SimpleDateFormat mostrarData = new SimpleDateFormat("dd/MM/yyyy");
    	String dataFormatada = mostrarData.format(dataAtual);
    	
    	return dataFormatada;
    	
    }
    
    /**
     * Turns service dates such as 2014-01-30 into 30/01/2014; null, empty text, 0000-00-00 and a
     * parse failure all give an empty string.
     */
    public static String formataDataWS(String data){
    	
    	Date dt = null;
    	String retorno = "";
    	
        if ( data != null && data.equals("")==false && data.equals("0000-00-00")==false){
        	
        	SimpleDateFormat formatarDate = new SimpleDateFormat("yyyy-MM-dd");
        	try {
        		dt = formatarDate.parse(data);
        	} catch (Exception e) {
        		e.printStackTrace();
        		return "";
        	}
        
        	SimpleDateFormat formatData = new SimpleDateFormat("dd/MM/yyyy");
        	retorno= formatData.format(dt);
        	
        } 
        return retorno;
    }

	/**
	 * Parses text in the pt-BR currency format, with the R$ prefix, dot grouping and comma
	 * decimals, into a float through BigDecimal; the float keeps about seven significant digits,
	 * so cents can be lost on amounts around a million. Text without the prefix the format expects
	 * returns 0.
	 */
	public static float getRealToFloat(String valor) {
		
		float valorRetorno;
		
        Locale meuLocal = new Locale( "pt", "BR" );
        
        DecimalFormat currencyFormat = (DecimalFormat) DecimalFormat.getCurrencyInstance( meuLocal );
        // Makes parse return a BigDecimal, so the cast below holds instead of failing on a Long or
        // Double.
        currencyFormat.setParseBigDecimal(true);
        
        try {
        	BigDecimal bd = (BigDecimal) currencyFormat.parse(valor);
			valorRetorno = bd.floatValue();
			
		} catch (ParseException e) {
			e.printStackTrace();
			return 0f;
		}
        
        return valorRetorno;
		
	}
	
	/**
	 * Plain pt-BR number without a symbol: 1234.5f gives 1.234,5, with at most three fraction
	 * digits by the default number format; getDolar below gives 1,234.5.
	 */
	public static String getReal(float valor) {

        Locale meuLocal = new Locale( "pt", "BR" );
        
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance( meuLocal );
        
        String valorFormatado = decimalFormat.format(valor);
        
        return valorFormatado;

	}
	
	public static String getDolar(float valor) {

        Locale meuLocal = new Locale( "en", "US" );
        
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance( meuLocal );
        
        String valorFormatado = decimalFormat.format(valor);
        
        return valorFormatado;

	}

	/**
	 * Currency style with two decimals: 1234.5f gives R$ 1.234,50 here and $1,234.50 in
	 * getDolarFormatado.
	 */
	public static String getRealFormatado(float valor) {

        Locale meuLocal = new Locale( "pt", "BR" );

        NumberFormat nfVal = NumberFormat.getCurrencyInstance(meuLocal);

        return (nfVal.format(valor));
	}

	public static String getDolarFormatado(float valor) {

        Locale meuLocal = new Locale( "en", "US" );

        NumberFormat nfVal = NumberFormat.getCurrencyInstance(meuLocal);

        return (nfVal.format(valor));
	}
	
	/**
	 * Finds the month after the posting date in which the due day falls: iterator 1 is the posting
	 * month, 2 the next, 3 the one after. Any exception, including a null or unparsable posting
	 * date, is printed and returns null, so callers must handle a null due date.
	 */
	public static Date getDataVencimentoCartaoDeCredito(int diaVencimento, int diaLimiteLancamento, String dataLancamento) {

		Date dataRetorno;
		
		Calendar c = Calendar.getInstance();
		int iterator = 1;
		
		try{

			c.setTime(Util.formataData(dataLancamento));
			
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			
			
			// A posting after the limit day moves to the next cycle, and a due day at or before
			// the limit day lies in the month after that cycle closes; due 20, limit 15, posting
			// on the 10th stays in the same month (iterator 1).
			if (mDay > diaLimiteLancamento) {
				
				if (diaVencimento < diaLimiteLancamento) {
					
					iterator = iterator + 2 ;	
					
				} else {
					iterator = iterator + 1;	
				}
				
			} else if (diaVencimento <= diaLimiteLancamento) {
				iterator = iterator + 1;	
			}
			
			// The due month's first day (lenient, so month 12 is next January), to keep the due day
			// within that month: day 31 in February falls on its last day.
			c.set(mYear, mMonth + iterator - 1, 1);
			int dia = Math.min(diaVencimento, c.getActualMaximum(Calendar.DAY_OF_MONTH));
			// mMonth is zero-based, so mMonth + iterator is the one-based due month and may exceed
			// 12: due 10, limit 15, posting 20/12/2014 gives iterator 3, text 10/14/2014, parsed
			// as 10/02/2015.
			String dataVencimento = dia + "/" + (mMonth + iterator) + "/" + mYear;
			
			dataRetorno = Util.formataData(dataVencimento);
			
			return dataRetorno;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
		
		/*
		Exemplo: 
		diaVencimento: 10
		diaLimiteLancamento: 15
		dataLancamento: 30/01/2014
		
		dataVencimento: 10/03/2014
		 */
		
	}
	
}
