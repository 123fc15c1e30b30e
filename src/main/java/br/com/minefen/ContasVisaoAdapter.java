/*
 * Turns a list of Conta objects into list rows. Each row is inflated fresh from lista_contas_visao
 * and shows only the account name, read by position from the list passed to the constructor.
 */
package br.com.minefen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.minefen.model.Conta;

import java.util.List;

/**
 * Builds one list row per current-balance account: its name.
 */
public class ContasVisaoAdapter extends BaseAdapter { 
	private Context context; 
	private List<Conta> lista;

	public ContasVisaoAdapter(Context context, List<Conta> lista) { 
	this.context = context; 
	// Only the reference is stored, so the row count and each row follow whatever this list holds
	// when the view asks.
	this.lista = lista; 
	} 

	public int getCount() { 
	return lista.size(); 
	} 
	
	public Object getItem(int posicao) { 
	return lista.get(posicao); 
	} 

	public long getItemId(int posicao) { 
	// The position doubles as the id, so ids follow list order.
	return posicao; 
	} 

	public View getView(int posicao, View convertView, ViewGroup parent) { 
	LayoutInflater inflater = (LayoutInflater) context 
	.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	View layout = inflater.inflate(R.layout.lista_contas_visao, null);

	TextView nomeConta = (TextView) layout.findViewById(R.id.txConta); 
	nomeConta.setText(lista.get(posicao).getNomeConta());

	return layout; 
	}	

}
