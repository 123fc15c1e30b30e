/*
 * Turns the Lancamento list into list rows showing the destination account name, the group name,
 * the formatted amount, the status text and an icon for the due date's day of the month. getView
 * looks up the entry by position, inflates a new row each time, fills its text fields and then
 * parses the due date to pick one of 31 day drawables. getItemId returns the position itself, so
 * ids and positions always match, and the activity indexes its own list with the clicked position.
 */
package br.com.minefen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.minefen.model.Lancamento;
import br.com.minefen.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SaidasAdapter extends BaseAdapter {

	private Context context;
    /**
     * The initial empty list is replaced by the constructor argument, so the adapter keeps and
     * reads the caller's list object directly.
     */
    private List<Lancamento> lista = new ArrayList<Lancamento>();

	public SaidasAdapter(Context context,List<Lancamento> lista) {
		this.context = context;
		this.lista = lista;
    }

	/**
	 * A null list passed to the constructor makes this throw; an empty list gives zero rows.
	 */
	public int getCount() {
		return lista.size();
    }

    public Object getItem(int posicao)
    {
            return lista.get(posicao);
    }

    /**
     * The id is the position itself, not idLancamento, so it has no meaning once the list is
     * reloaded.
     */
    public long getItemId(int posicao)
    {
            return posicao;
    }

    public View getView(int posicao, View convertView, ViewGroup parent)
    {
            // Recupera o lancamento da posicao
            Lancamento lancamento = lista.get(posicao);

            // infla o layout para podermos pegar/setar os itens
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row; convertView is not used, so a recycled view is never
            // refilled.
            View layout = inflater.inflate(R.layout.item_listview, null);

            TextView nomeContaDestino = (TextView) layout.findViewById(R.id.txConta);
            // getContaDestino() and getGrupo() must return non-null objects for every entry, or
            // building the row throws.
            nomeContaDestino.setText(lancamento.getContaDestino().getNomeConta());

            TextView nomeGrupo = (TextView) layout.findViewById(R.id.txGrupo);
            nomeGrupo.setText(lancamento.getGrupo().getNomeGrupo());
            
            // pega a referencia dos itens
            TextView valorLancamento = (TextView) layout.findViewById(R.id.txValor);
            // seta o valor
            valorLancamento.setText(String.valueOf(Util.getRealFormatado(lancamento.getValorLancamento())));

            // pega a referencia dos itens
            TextView status = (TextView) layout.findViewById(R.id.txStatus);
            // seta o valor
            status.setText(lancamento.getDescStatus());
            
            
            ImageView imgDiaLancamento = (ImageView) layout.findViewById(R.id.imgDia);                                    
            // Starts at the current moment, so if the due date cannot be parsed the icon shows
            // today's day of the month.
            GregorianCalendar cal = new GregorianCalendar();
            try{                                    	            	
            	// The due date text must be in a format Util.formataData accepts; any exception is
            	// caught below so the row is still drawn.
            	Date data = Util.formataData(lancamento.getDataVencimento());
            	cal.setTime(data); 
            }                                                                
            catch (Exception e) { 
            	// The failure is only printed; cal keeps its initial time and the row is returned
            	// as usual.
            	e.printStackTrace(); 
	        }	                                        	                                        
            
            
            // DAY_OF_MONTH is between 1 and 31, and each value has its own case below, so a due
            // date on the 15th shows R.drawable.quinze.
            int diaLancamento = cal.get(Calendar.DAY_OF_MONTH); 
                                    
            // Each case sets one drawable named after its day number; the ImageView keeps its
            // layout default only if no case sets an image.
            switch (diaLancamento) {
            	case 1:                            		
        			
        				imgDiaLancamento.setImageResource(R.drawable.um);
        			
        		break;                            		
              	case 2:
              		imgDiaLancamento.setImageResource(R.drawable.dois);
              		break;                            		
              	case 3: 
              		imgDiaLancamento.setImageResource(R.drawable.tres);
              		break;
              	case 4: 
              		imgDiaLancamento.setImageResource(R.drawable.quatro);
              		break;
              	case 5: 
              		imgDiaLancamento.setImageResource(R.drawable.cinco);
              		break;
              	case 6: 
              		imgDiaLancamento.setImageResource(R.drawable.seis);
              		break;
              	case 7: 
              		imgDiaLancamento.setImageResource(R.drawable.sete);
              		break;
              	case 8:                         		                            	                            		
              		imgDiaLancamento.setImageResource(R.drawable.oito);                         		                            		                         		
              		break;                            		
              	case 9: 
              		imgDiaLancamento.setImageResource(R.drawable.nove);
              		break;                            		
              	case 10: 
              		imgDiaLancamento.setImageResource(R.drawable.dez);
              		break;                            		
              	case 11: 
              		imgDiaLancamento.setImageResource(R.drawable.onze);
              		break;                            		
              	case 12: 
              		imgDiaLancamento.setImageResource(R.drawable.doze);
              		break;                            		
              	case 13: 
              		imgDiaLancamento.setImageResource(R.drawable.treze);
              		break;                            		
              	case 14: 
              		imgDiaLancamento.setImageResource(R.drawable.quatorze);
              	break;                            		
              	case 15: 
              		imgDiaLancamento.setImageResource(R.drawable.quinze);
              		break;                            		
              	case 16: 
              		imgDiaLancamento.setImageResource(R.drawable.dezesseis);
              		break;                            		
              	case 17: 
              		imgDiaLancamento.setImageResource(R.drawable.dezessete);
              		break;
              	case 18: 
              		imgDiaLancamento.setImageResource(R.drawable.dezoito);
              		break;
              	case 19: 
              		imgDiaLancamento.setImageResource(R.drawable.dezenove);
              		break;
              	case 20: 
              		imgDiaLancamento.setImageResource(R.drawable.vinte);                           		                         		
              		break;
              	case 21: 
              		imgDiaLancamento.setImageResource(R.drawable.vinteum);
              		break;
              	case 22: 
              		imgDiaLancamento.setImageResource(R.drawable.vintedois);
              		break;                            		                           	                                 	                            		
              	case 23: 
              		imgDiaLancamento.setImageResource(R.drawable.vintetres);
              		break;                            		
              	case 24: 
              		imgDiaLancamento.setImageResource(R.drawable.vintequatro);
              		break;                            		
              	case 25:
              		imgDiaLancamento.setImageResource(R.drawable.vintecinco);
              		break;
              	case 26: 
              		imgDiaLancamento.setImageResource(R.drawable.vinteseis);
              		break;
              	case 27: 
              		imgDiaLancamento.setImageResource(R.drawable.vintesete);
              		break;
              	case 28: 
              		imgDiaLancamento.setImageResource(R.drawable.vinteoito);
              		break;
              	case 29: 
              		imgDiaLancamento.setImageResource(R.drawable.vintenove);
              		break;
              	case 30: 
              		imgDiaLancamento.setImageResource(R.drawable.trinta);
              		break;
              	case 31: 
              		imgDiaLancamento.setImageResource(R.drawable.trintaum);
              		break;                            		                                           		
          	}

            // The row is returned for ListView to show at this position.
            return layout;
        }
}
