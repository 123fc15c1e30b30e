/*
 * Lists a user's income entries (lancamentos of type TIPO_ENTRADAS) for a stored month and year,
 * fetched from a web service, and lets the user view, edit, remove or add entries. Loading and
 * removal run through the inner ProgressTask: its background step writes the shared wsRetorno and
 * parametros fields, and its UI-thread step parses that response and refills the list. A tapped
 * row becomes lancamentoSelecionado, the one piece of state that the choice dialog, the detail
 * dialog, the edit form and the removal request all read. Edits happen in ManterLancamentoAct, and
 * a result flagged as successful triggers a fresh load.
 */
package br.com.minefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.minefen.model.Lancamento;
import br.com.minefen.util.Constantes;
import br.com.minefen.util.Util;
import br.com.minefen.webservice.LancamentoXMLParse;
import br.com.minefen.webservice.OperacaoXMLParse;
import br.com.minefen.webservice.WebServiceLayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class EntradasAct extends ListActivity implements View.OnClickListener {

	public static final int optSincronizar = 2;
	public static final int optNovo = 3;
	public static final int optPreferencias = 4;

	protected static final int FORM_DESKTOP = 1;
	protected static final int PREFERENCIAS = 2;
	protected static final int FORM_MANTER_LANCAMENTO = 3;
	protected static final int LISTAR_LANCAMENTOS = 4;
	protected static final int REMOVER_LANCAMENTO = 5;

	/**
	 * Response map from the last web-service call, written by ProgressTask.doInBackground on a
	 * worker thread and read by onPostExecute on the UI thread; its "mensagem" and "xml" keys
	 * drive the parsing.
	 */
	public LinkedHashMap wsRetorno;
	public LinkedHashMap parametros;
	public TextView txValorEntradas;
	public TextView txValorSaidas;
	public TextView txValorSaldoAnterior;
	public TextView txValorSaldoAtual;
	public SharedPreferences app_preferences;
	/**
	 * Month and year of the listing, re-read from the default SharedPreferences on every load;
	 * without a stored value mesAtual falls back to Calendar.MONTH, which counts January as 0.
	 */
	public int mesAtual;
	public int anoAtual;
	public int idContaSaldoCirculante;
	/**
	 * The entry that the dialogs and actions work on; set by a row tap or by novoLancamento, and
	 * cleared by the cancel and close buttons.
	 */
	public Lancamento lancamentoSelecionado;
	
	private int idUsuario = 0;
	/**
	 * Deduplicated list that backs the adapter, so row positions from onListItemClick index
	 * straight into it.
	 */
	private List<Lancamento> lancamentos;
	private PopupWindow popupEditarRemover;
	private Dialog dialogEditarRemover;
	private Dialog dialogDetalhar;

	/**
	 * Choice made with the radio buttons; every branch in onClick that sets one flag clears the
	 * other two, so at most one is true and the select button runs a single action.
	 */
	public boolean acaoEditar = false;
	public boolean acaoRemover= false;
	public boolean acaoDetalhar= false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching Intent must carry extras with idUsuario; getExtras returns null when there
		// are none, and this line would then throw.
		this.idUsuario = getIntent().getExtras().getInt("idUsuario");
		
		carregarLancamentosAsync();
	}

	public void mostrarMenu() {
		openOptionsMenu();
	}

	public void carregarLancamentosAsync(){
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);

		// Preferences are read again on each load, so values changed since the last load are used
		// by the next sync.
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		anoAtual = app_preferences.getInt("anoAtual", mYear);
		mesAtual = app_preferences.getInt("mesAtual", mMonth);
		// 0 when the preference was never set; it is sent to the service unchanged.
		idContaSaldoCirculante = app_preferences.getInt("idContaSaldoCirculante", 0);

		(new ProgressTask(this,LISTAR_LANCAMENTOS)).execute();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_acoes, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		
		// Sync reloads the list for the stored month and year.
		case R.id.optSincronizar:
			carregarLancamentosAsync();
			break;

		case R.id.optNovo:
			novoLancamento();
			break;

		// onActivityResult has no branch for PREFERENCIAS; new preference values take effect at
		// the next load.
		case R.id.optPreferencias:
			Intent ip = new Intent(this, PreferenciasAct.class);
			startActivityForResult(ip, PREFERENCIAS);

			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the selection after closing keeps a later action from reusing the entry that
		// was shown.
		case R.id.btnFecharDetalharLancamento:
			dialogDetalhar.dismiss();
			lancamentoSelecionado = null;
			break;

		case R.id.rdDetalhar:
			acaoDetalhar=true;
			acaoEditar=false;
			acaoRemover=false;
			break;

		case R.id.rdEditar:
			acaoDetalhar=false;
			acaoEditar=true;
			acaoRemover=false;
			break;
			
		case R.id.rdRemover:
			acaoDetalhar=false;
			acaoEditar=false;
			acaoRemover=true;
			break;
			
		case R.id.btnSelecionarEditarRemover:
			if(!acaoEditar && !acaoRemover && !acaoDetalhar){
				showMensagem("Favor indicar uma das opções");
				break;
			}
			
			// The choice dialog is closed first; then the single true flag picks edit, remove or
			// detail.
			dialogEditarRemover.dismiss();
			if(acaoEditar){
				showManterLancamento();
			}
			if(acaoRemover){
				removerLancamento();
			}
			if(acaoDetalhar){
				showDialogDetalhar();
			}
			break;
			
		case R.id.btnCancelarEditarRemover:
			dialogEditarRemover.dismiss();
			lancamentoSelecionado = null;
			break;
		}
	}

	/**
	 * Opens ManterLancamentoAct with idUsuario and lancamentoSelecionado as a Serializable extra,
	 * under FORM_MANTER_LANCAMENTO so onActivityResult can reload on success.
	 */
	public void showManterLancamento(){
		
		final ProgressDialog dialog = ProgressDialog.show(EntradasAct.this, "Lançamentos", "Por favor aguarde...", false, true);
        // The Handler is created here on the UI thread, so the posted Runnable starts the activity
        // on the UI thread and not on novaThread.
        final Handler handler = new Handler();
        Thread novaThread = new Thread()
        {
            public void run() {
                try {
                      handler.post(new Runnable() {
                          public void run() {
                        	  Intent i = new Intent(EntradasAct.this, ManterLancamentoAct.class);
                  			Bundle bundle = new Bundle();
                  			
                  			bundle.putInt("idUsuario", idUsuario);
                  			bundle.putSerializable("lancamento", lancamentoSelecionado);
                  			i.putExtras(bundle);
                  			startActivityForResult(i, FORM_MANTER_LANCAMENTO);
                          }
                      });
                  } finally
                  {
                      // The progress dialog closes as soon as the Runnable is posted, not when the
                      // form appears.
                      dialog.dismiss();
                  }
            }
        };
        
        novaThread.start();

	}
	
	/**
	 * The confirmation cannot be dismissed with back; "Sim" starts the REMOVER_LANCAMENTO task for
	 * lancamentoSelecionado, and "Não" only closes the dialog.
	 */
	public void removerLancamento(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Confirma Remoção do Lançamento ?")
		.setCancelable(false).setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						confirmaRemoverLancamentoAsync();
					}
				})
		.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void confirmaRemoverLancamentoAsync(){
		(new ProgressTask(this,REMOVER_LANCAMENTO)).execute();
	}
	
	/**
	 * A new entry gets today's date as both launch and due date, the income type and pending
	 * status, and then goes through the same form as an edit.
	 */
	public void novoLancamento() {
		lancamentoSelecionado = new Lancamento();
		lancamentoSelecionado.setDataLancamento(Util.getDataAtual());
		lancamentoSelecionado.setDataVencimento(Util.getDataAtual());
		lancamentoSelecionado.setIdTipoLancamento(Constantes.TIPO_ENTRADAS);
		lancamentoSelecionado.setIdStatus(Constantes.TIPO_STATUS_PENDENTE);
		showManterLancamento();
	}
	
	public void showPopupEditarRemover() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_editar_remover,
				(ViewGroup) findViewById(R.id.popup_menu_root));
		// Focusable popup of 300 by 310 pixels whose buttons report to this activity's onClick.
		popupEditarRemover = new PopupWindow(layout, 300, 310, true);
		
		Button btnSelecionarEditarRemover = (Button) layout
				.findViewById(R.id.btnSelecionarEditarRemover);
		btnSelecionarEditarRemover.setOnClickListener(this);

		Button btnCancelarEditarRemover = (Button) layout
				.findViewById(R.id.btnCancelarEditarRemover);
		btnCancelarEditarRemover.setOnClickListener(this);

		RadioButton rdEditar = (RadioButton) layout.findViewById(R.id.rdEditar);
		rdEditar.setOnClickListener(this);

		RadioButton rdRemover = (RadioButton) layout.findViewById(R.id.rdRemover);
		rdRemover.setOnClickListener(this);

		popupEditarRemover.showAtLocation(layout, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * The dialog is stored in dialogEditarRemover because onClick dismisses it through that field;
	 * all its controls report to this activity's onClick.
	 */
	public void showDialogEditarRemover() {
		dialogEditarRemover = new Dialog(this);

		dialogEditarRemover.setContentView(R.layout.dialog_editar_remover);
		dialogEditarRemover.setTitle("Selecione a opção");

		Button btnSelecionarEditarRemover = (Button) dialogEditarRemover
		.findViewById(R.id.btnSelecionarEditarRemover);
		btnSelecionarEditarRemover.setOnClickListener(this);

		Button btnCancelarEditarRemover = (Button) dialogEditarRemover
		.findViewById(R.id.btnCancelarEditarRemover);
		btnCancelarEditarRemover.setOnClickListener(this);

		RadioButton rdEditar = (RadioButton) dialogEditarRemover.findViewById(R.id.rdEditar);
		rdEditar.setOnClickListener(this);

		RadioButton rdRemover = (RadioButton) dialogEditarRemover.findViewById(R.id.rdRemover);
		rdRemover.setOnClickListener(this);

		RadioButton rdDetalhar = (RadioButton) dialogEditarRemover.findViewById(R.id.rdDetalhar);
		rdDetalhar.setOnClickListener(this);

		dialogEditarRemover.show();
	}
	
	/**
	 * Needs lancamentoSelecionado with non-null origin and destination accounts, since both names
	 * are read directly.
	 */
	public void showDialogDetalhar() {
		dialogDetalhar = new Dialog(this);

		dialogDetalhar.setContentView(R.layout.detalhe_lancamento);
		dialogDetalhar.setTitle("Detalhes da Entrada");

		TextView txStatus = (TextView) dialogDetalhar.findViewById(R.id.txStatus);
		txStatus.setText(lancamentoSelecionado.getDescStatus());
		
		TextView txDataLancamento = (TextView) dialogDetalhar.findViewById(R.id.txDataLancamento);
		txDataLancamento.setText(lancamentoSelecionado.getDataLancamento());

		TextView lblContaOrigem = (TextView) dialogDetalhar.findViewById(R.id.lblContaOrigem);
		// For income entries the origin account is labeled as the way the money was received, and
		// the destination account as its source.
		lblContaOrigem.setText("Forma de Recebimento");
		
		TextView txContaOrigem = (TextView) dialogDetalhar.findViewById(R.id.txContaOrigem);
		txContaOrigem.setText(lancamentoSelecionado.getContaOrigem().getNomeConta());

		TextView lblContaDestino = (TextView) dialogDetalhar.findViewById(R.id.lblContaDestino);
		lblContaDestino.setText("Origem");
		
		TextView txContaDestino = (TextView) dialogDetalhar.findViewById(R.id.txContaDestino);
		txContaDestino.setText(lancamentoSelecionado.getContaDestino().getNomeConta());
		
		TextView txDataVencimento = (TextView) dialogDetalhar.findViewById(R.id.txDataVencimento);
		txDataVencimento.setText(lancamentoSelecionado.getDataVencimento());
		
		TextView txDataProcessamento = (TextView) dialogDetalhar.findViewById(R.id.txDataProcessamento);
		txDataProcessamento.setText(lancamentoSelecionado.getDataProcessamento());

		TextView txValor = (TextView) dialogDetalhar.findViewById(R.id.txValor);
		txValor.setText(Util.getRealFormatado(lancamentoSelecionado.getValorLancamento()));
		
		TextView txHistorico = (TextView) dialogDetalhar.findViewById(R.id.txHistorico);
		txHistorico.setText(lancamentoSelecionado.getHistorico());
		
		TextView txObservacoes = (TextView) dialogDetalhar.findViewById(R.id.txObservacoes);
		txObservacoes.setText(lancamentoSelecionado.getObservacoes());
		
		TextView txNumDoc = (TextView) dialogDetalhar.findViewById(R.id.txNumDoc);
		txNumDoc.setText(lancamentoSelecionado.getNumeroDoc());
		
		Button btnFecharDetalharLancamento = (Button) dialogDetalhar.findViewById(R.id.btnFecharDetalharLancamento);
		btnFecharDetalharLancamento.setOnClickListener(this);

		dialogDetalhar.show();
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Positions match because the adapter was built over this same lancamentos list.
		this.lancamentoSelecionado = lancamentos.get(position);
		
		acaoRemover = false;
		acaoEditar = false;
		// Detail is preselected, so pressing select without touching a radio button shows the
		// details.
		acaoDetalhar = true;
		
		showDialogEditarRemover();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case (FORM_MANTER_LANCAMENTO) : {
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Reloads only when the form sets isAtualizacaoOK; a RESULT_OK without that extra
				// leaves the list as it is.
				boolean isAtualizacaoOK = data.getBooleanExtra("isAtualizacaoOK",false);
				if (isAtualizacaoOK) {
					carregarLancamentosAsync();
				}
				break;
			case Activity.RESULT_CANCELED:
				break;
			// Any result code other than OK or CANCELED is shown to the user with its number.
			default:
				showMensagem("Ocorreu um erro na operação: " + resultCode);
				break;
			}
			break;
		}
		}

	}

	public void showMensagem(String mensagem){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mensagem).setCancelable(true)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs one web-service operation chosen by metodo, either LISTAR_LANCAMENTOS or
	 * REMOVER_LANCAMENTO. Results travel through the outer wsRetorno field; the Boolean only says
	 * whether doInBackground finished without an exception.
	 */
	protected class ProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		private Activity activity;
		private Context context;
		private int metodo;

		public ProgressTask(Activity activity, int metodo) {
			this.activity = activity;
			context = activity;
			// A dialog exists from construction, so the finally block in onPostExecute can call
			// isShowing without a null check; onPreExecute replaces it with a shown dialog for
			// both methods.
			dialog = new ProgressDialog(context);
			this.metodo = metodo;
		}

		protected void onPreExecute() {
			if(this.metodo==LISTAR_LANCAMENTOS){
				dialog = ProgressDialog.show(activity, "Lançamentos", "Pesquisando lançamentos, por favor aguarde...", true,false); 
			}
			
			if(this.metodo==REMOVER_LANCAMENTO){
				dialog = ProgressDialog.show(activity, "Removendo", "Por favor aguarde...", true,false); 
			}
			
		}

		protected void onPostExecute(final Boolean success) {
			try
			{
				if(this.metodo==LISTAR_LANCAMENTOS){
					// wsRetorno is checked along with success because the value returned by
					// executarMetodo is stored without a check.
					if(!success || wsRetorno == null){
						Toast.makeText(getApplicationContext(), "Não houve retorno de dados na consulta", Toast.LENGTH_LONG).show();
					}else{
						// The service's "mensagem" must equal "OK" before its "xml" entry, a
						// StringBuffer, is parsed.
						if ("OK".equals(wsRetorno.get("mensagem").toString())) {
							StringBuffer retornoXml = (StringBuffer) wsRetorno.get("xml");

							LancamentoXMLParse xml = new LancamentoXMLParse();
							List<Lancamento> lista = xml.parse(retornoXml);
							
							// remove lancamentos repetidos, mantendo a ordem
							LinkedHashMap<Integer, Lancamento> map = new LinkedHashMap<Integer, Lancamento>();
							
							// Ids 5, 7, 5 give keys in first-seen order 5, 7, but the second 5
							// overwrites the value, so the later entry with id 5 ends up in the
							// first slot.
							for (Lancamento lancamento : lista) {
								map.put(lancamento.getIdLancamento(),lancamento);
							}
							
							lancamentos = new ArrayList<Lancamento>(map.values());
							
							setListAdapter(new EntradasAdapter(EntradasAct.this, lancamentos));
						} else {
							Toast.makeText(getApplicationContext(), "Problemas ao realizar a operação, tente novamente", Toast.LENGTH_LONG).show();
						}
					}
				}
				
				if(this.metodo==REMOVER_LANCAMENTO){
					if(!success || wsRetorno == null){
						Toast.makeText(getApplicationContext(), "Não houve retorno de dados na consulta", Toast.LENGTH_LONG).show();
					}else{
						if ("OK".equals(wsRetorno.get("mensagem").toString())) {
							OperacaoXMLParse xml = new OperacaoXMLParse();
							StringBuffer retornoXml = (StringBuffer)wsRetorno.get("xml");
							xml.parse(retornoXml);
							
							// The call can succeed while the operation fails; the parsed status
							// decides between reloading with a toast and showing the server's
							// mensagem.
							if("OK".equals(xml.getStatus())){
								carregarLancamentosAsync();
								Toast.makeText(getApplicationContext(), "Lançamento Removido", Toast.LENGTH_LONG).show();
							}else{
								showMensagem(xml.getMensagem());
							}
						}else{
							Toast.makeText(getApplicationContext(), "Problemas ao realizar a operação, tente novamente", Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception e) {
				// Any exception while parsing or binding is only logged; the finally block still
				// closes the progress dialog.
				Log.e("tag", "error", e);
			} finally {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		protected Boolean doInBackground(final String... args) {
			try {
				if(this.metodo==LISTAR_LANCAMENTOS){
					wsRetorno = new LinkedHashMap();
					parametros = new LinkedHashMap();
					parametros.put("usuario", idUsuario);
					parametros.put("tipoLancamento", Constantes.TIPO_ENTRADAS);
					// Sent as year, slash, month with no padding; a year Y and mesAtual 4 give
					// "Y/4", where the month is zero-based when it came from the Calendar default.
					parametros.put("anoMesReferencia", anoAtual + "/" + mesAtual);
					parametros.put("idContaSaldoCirculante", idContaSaldoCirculante);
					
					WebServiceLayer ws = new WebServiceLayer();
					wsRetorno = ws.executarMetodo("getListaLancamentos",parametros);
				}
				
				if(this.metodo==REMOVER_LANCAMENTO){
					wsRetorno = new LinkedHashMap();
					parametros = new LinkedHashMap();
					// lancamentoSelecionado is read on the worker thread, so it must still be set
					// when the task runs.
					parametros.put("idLancamento", lancamentoSelecionado.getIdLancamento());
					
					WebServiceLayer ws = new WebServiceLayer();
					wsRetorno = ws.executarMetodo("setRemoverLancamento",parametros);
				}
				
				// true only means no exception was thrown; wsRetorno may still be null or report
				// an error.
				return true;
			} catch (Exception e) {
				Log.e("tag", "error", e);
			}

			return false;
		}
	}

}
