package br.com.minefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.com.minefen.util.Util;
import br.com.minefen.webservice.SaldosXMLParse;
import br.com.minefen.webservice.WebServiceLayer;

import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * Balance screen for the year and month saved in preferences. It has three rows: pending,
 * processed, and both together, from the unsuffixed totals. Each row shows earlier months, the
 * current month and the final balance.
 */
public class SaldosAct extends Activity {
	
	public TextView txValorPendenteMesesAnteriores;
	public TextView txValorPendenteMesAtual;
	public TextView txValorPendenteSaldoFinal;
	
	public TextView txValorProcessadoMesesAnteriores;
	public TextView txValorProcessadoMesAtual;
	public TextView txValorProcessadoSaldoFinal;
	
	public TextView txValorPendenteProcessadoMesesAnteriores;
	public TextView txValorPendenteProcessadoMesAtual;
	public TextView txValorPendenteProcessadoSaldoFinal;
	
	/** Códigos de requisições internas */
	protected static final int FORM_SALDOS = 1;
	protected static final int PREFERENCIAS = 2;
	
	//RECURSOS PARA WEBSERVICE
	private int idUsuario = 0;
	public LinkedHashMap wsRetorno;
	public LinkedHashMap parametros;
	
	public SharedPreferences app_preferences;
	public int anoAtual;
	public int mesAtual;
	
	/** Opções do menu. */
    public static final int optSincronizar = Menu.FIRST+1;
    public static final int optPreferencias = Menu.FIRST+2;

	    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saldo_detalhado);
        
        Bundle extras = getIntent().getExtras(); 
		// idUsuario must come in the launching Intent's extras. getInt gives 0 when the key is
		// absent.
		idUsuario = extras.getInt("idUsuario");
        
		
		txValorPendenteMesesAnteriores = (TextView)findViewById(R.id.txValorPendenteMesesAnteriores);
		txValorPendenteMesAtual = (TextView)findViewById(R.id.txValorPendenteMesAtual);
		txValorPendenteSaldoFinal = (TextView)findViewById(R.id.txValorPendenteSaldoFinal);
		
		txValorProcessadoMesesAnteriores = (TextView)findViewById(R.id.txValorProcessadoMesesAnteriores);
		txValorProcessadoMesAtual = (TextView)findViewById(R.id.txValorProcessadoMesAtual);
		txValorProcessadoSaldoFinal = (TextView)findViewById(R.id.txValorProcessadoSaldoFinal);
	    
		txValorPendenteProcessadoMesesAnteriores = (TextView)findViewById(R.id.txValorPendenteProcessadoMesesAnteriores);
		txValorPendenteProcessadoMesAtual = (TextView)findViewById(R.id.txValorPendenteProcessadoMesAtual);
		txValorPendenteProcessadoSaldoFinal = (TextView)findViewById(R.id.txValorPendenteProcessadoSaldoFinal);
        
        
        // Balances load as soon as the screen opens. The sync menu item repeats this same call.
        chamarCarregarSaldos();
        
    }
    
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
         MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.menu.menu_acoes_saldos, menu);
         return true;
	}
    
	/** Executa a ação escolhida no menu: sincronizar os saldos
     * ou abrir as preferências. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
    	boolean result = true;
  	  
        switch (item.getItemId()) {
        case R.id.optSincronizar:
            chamarCarregarSaldos();
        break;
        case R.id.optPreferencias:
            Intent i = new Intent(this, PreferenciasAct.class);
        	startActivityForResult(i, PREFERENCIAS);
        break;
        default:
            result = false;
        }
        
        return result;
    }
    
	public void chamarCarregarSaldos(){
		// DECLARAÇÃO DE OBJETO PARA CARREGAR O CALENDÁRIO DE ACORDO COM 
		// O SISTEMA DA MÁQUINA ONDE O APP ESTÁ RODANDO
		Calendar c = Calendar.getInstance(); 
		int mYear = c.get(Calendar.YEAR);
    	int mMonth = c.get(Calendar.MONTH);
    	//VERIFICANDO SE EXISTE UM ANO E UM MES SELECIONADO ANTERIORMENTE
    	//SENÃO HOUVER, CARREGAR DA DATA ATUAL DO SISTEMA
    	app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	// The month follows Calendar.MONTH and is zero-based, both when it is defaulted here and
    	// when TabHostAct saves it from the spinner position.
    	anoAtual = app_preferences.getInt("anoAtual", mYear);
    	mesAtual = app_preferences.getInt("mesAtual", mMonth);
       
		final ProgressDialog dialog = ProgressDialog.show(this, // parent view activity
		        "Saldos", // windows title
		        "Por favor aguarde...", // info text
		        false, // is indeterminate progress
		        true); // IS CANCELABLE?
		
		// carregarSaldos calls the web service on the new thread and shows the answer on the UI
		// thread; the dialog closes once the call has returned.
		new Thread() { // anonymous class
		  public void run() {
		     try {
		          	carregarSaldos();
		    	} finally {
		        	dialog.dismiss();
		    	}
		  };
		}.start();
	}
    
	public void carregarSaldos(){
		
		wsRetorno = new LinkedHashMap();
		parametros = new LinkedHashMap();
		
		parametros.put("idUsuario",idUsuario);
		// The month goes out zero-based, so March is sent as "<ano>/2".
		parametros.put("anoMesReferencia",anoAtual+"/"+mesAtual);
		// The account chosen in DesktopAct, read from preferences as TabHostAct does.
		parametros.put("idContaSaldoCirculante",app_preferences.getInt("idContaSaldoCirculante", 0));
		
		WebServiceLayer ws = new WebServiceLayer();
		
		//CHAMANDO O MÉTODO GENÉRICO QUE CHAMA O WEBSERVICE
		//É ENVIADO O NOME DO METODO E UM mapa COM OS PARAMETROS
		wsRetorno = ws.executarMetodo("getSaldoAnoMes",parametros);
		
		// This call's answer, shown on the UI thread even if a new sync has replaced wsRetorno.
		final LinkedHashMap retorno = wsRetorno;
		runOnUiThread(new Runnable() {
		  public void run() {
			if(retorno == null){
				//SE O RETORNO DO MÉTODO FOR NULO, OCORREU ALGUM PROBLEMA NA CHAMADA DO SERVIÇO
				Toast.makeText(getApplicationContext(), "Não houve retorno de dados na consulta", Toast.LENGTH_LONG).show();
			}else{
				//SE A MENSAGEM DE RETORNO FOR IGUAL A "OK" É SINAL QUE A CHAMADA FEZ RETORNO NORMALMENTE
				if("OK".equals(retorno.get("mensagem").toString())){
				
					SaldosXMLParse xml = new SaldosXMLParse();
					StringBuffer retornoXml = (StringBuffer)retorno.get("xml");
				
					//PARSE DA CADEIA DE TEXTO RETORNADA
					xml.parse(retornoXml);
					// The service call succeeded, but the parsed XML must also report "OK" before any
					// field is written.
					if("OK".equals(xml.getStatus())){
						
						txValorPendenteMesesAnteriores.setText(Util.getRealFormatado(xml.getSaldoInicialPendente().floatValue()));
						txValorPendenteMesAtual.setText(Util.getRealFormatado(xml.getSaldoPeriodoPendente().floatValue()));
						txValorPendenteSaldoFinal.setText(Util.getRealFormatado(xml.getSaldoAtualPendente().floatValue()));
					
						txValorProcessadoMesesAnteriores.setText(Util.getRealFormatado(xml.getSaldoInicialProcessado().floatValue()));
						txValorProcessadoMesAtual.setText(Util.getRealFormatado(xml.getSaldoPeriodoProcessado().floatValue()));
						txValorProcessadoSaldoFinal.setText(Util.getRealFormatado(xml.getSaldoAtualProcessado().floatValue()));
					
						// The third row takes the unsuffixed totals, pending and processed combined.
						txValorPendenteProcessadoMesesAnteriores.setText(Util.getRealFormatado(xml.getSaldoInicial().floatValue()));
						txValorPendenteProcessadoMesAtual.setText(Util.getRealFormatado(xml.getSaldoPeriodo().floatValue()));
						txValorPendenteProcessadoSaldoFinal.setText(Util.getRealFormatado(xml.getSaldoAtual().floatValue()));
					
					}else{
						Toast.makeText(getApplicationContext(), "Não foi Possível Recuperar o Saldo", Toast.LENGTH_LONG).show();
					}
				}else{
					//SE A CHAMADA AO WEBSERVICE TRAZ ALGUMA MENSAGEM DE ERRO, ESTA MESMA É EXIBIDA NO TOAST
					Toast.makeText(getApplicationContext(), retorno.get("mensagem").toString(), Toast.LENGTH_LONG).show();
				}
			}
		  }
		});
	}
	

}
