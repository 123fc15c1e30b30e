/*
 * Adapts a list of Lancamento objects to ListView rows. Each row is inflated from item_listview
 * and shows the destination account name, group name, formatted value, status and a picture of the
 * due date's day of month. The list is kept by reference, so it is the same list the caller
 * indexes when a row is tapped, and item ids are just positions.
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

public class EntradasAdapter extends BaseAdapter { 
	private Context context; 
	/**
	 * The initial empty list is replaced by the constructor argument, so a null argument makes
	 * getCount throw.
	 */
	private List<Lancamento> lista = new ArrayList<Lancamento>();

	public EntradasAdapter(Context context, List<Lancamento> lista) { 
	this.context = context; 
	this.lista = lista; 
	} 

	public int getCount() { 
	return lista.size(); 
	} 
	
	public Object getItem(int posicao) { 
	return lista.get(posicao); 
	} 

	public long getItemId(int posicao) { 
	// Ids equal positions and carry nothing about the entry itself.
	return posicao; 
	} 

	public View getView(int posicao, View convertView, ViewGroup parent) { 
	Lancamento lancamento = lista.get(posicao); 
	LayoutInflater inflater = (LayoutInflater) context 
	.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	// Each call inflates a new row, with no parent attached.
	View layout = inflater.inflate(R.layout.item_listview, null);

	TextView nomeContaDestino = (TextView) layout.findViewById(R.id.txConta); 
	// Every entry needs a non-null destination account and group, since their names are read
	// directly.
	nomeContaDestino.setText(lancamento.getContaDestino().getNomeConta());

	TextView nomeGrupo = (TextView) layout.findViewById(R.id.txGrupo); 
	nomeGrupo.setText(lancamento.getGrupo().getNomeGrupo());

	TextView valorLancamento = (TextView) layout.findViewById(R.id.txValor); 
	valorLancamento.setText(String.valueOf(Util.getRealFormatado(lancamento.getValorLancamento())));

	TextView status = (TextView) layout.findViewById(R.id.txStatus); 
	status.setText(lancamento.getDescStatus());
	
	ImageView imgDiaLancamento = (ImageView) layout.findViewById(R.id.imgDia);
	// cal starts at the current time; if the due date fails to parse, the exception is printed and
	// the row shows today's day instead.
	GregorianCalendar cal = new GregorianCalendar();
	Date data;
	try {
		data = Util.formataData(lancamento.getDataVencimento());
		cal.setTime(data);
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	// Calendar.DATE lies between 1 and 31, and each of those days has a case below; for example, a
	// due date on the 7th selects the sete drawable.
	int diaLancamento = cal.get(Calendar.DATE);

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
	
	return layout; 
	}	

}
