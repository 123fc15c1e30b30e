/*
 * Shows a list of Lancamento entries of type TIPO_SAIDAS (2) for the reference year, month and
 * account stored in shared preferences, and lets the user detail, edit, create or remove them.
 * Loading and removal both run through the inner ProgressTask: its doInBackground calls
 * WebServiceLayer and stores the reply in the shared wsRetorno field, and its onPostExecute parses
 * that reply on the UI thread. Tapping a row stores the entry in lancamentoSelecionado and opens a
 * choice dialog whose radio buttons set one of three action flags, and onClick acts on them.
 * Editing and creating both open ManterLancamentoAct for a result, and a reported update reloads
 * the list.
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

/**
 * Serves as the click listener for every button and radio button in the dialogs it builds, so all
 * of those choices are routed through the single onClick switch.
 */
public class SaidasAct extends ListActivity implements View.OnClickListener{

	public static final int optSincronizar = 2;
	public static final int optNovo = 3;
	public static final int optPreferencias = 4;
	protected static final int PREFERENCIAS = 2;
	protected static final int FORM_DESKTOP = 1;
	protected static final int FORM_MANTER_LANCAMENTO = 3;
	protected static final int LISTAR_LANCAMENTOS = 4;
	protected static final int REMOVER_LANCAMENTO = 5;
	/**
	 * Read once in onCreate and then sent with every list request and every ManterLancamentoAct
	 * launch; it stays 0 until onCreate runs.
	 */
	private int idUsuario = 0;
	/**
	 * Year and month are reloaded from preferences on every carregarLancamentosAsync call, so a
	 * change saved in PreferenciasAct takes effect on the next sync.
	 */
	public int anoAtual;
	public int mesAtual;
	public static final int TIPO_SAIDAS = 2;
	/**
	 * Stays 0 when the preference has never been stored; it is sent as is to getListaLancamentos.
	 */
	public int idContaSaldoCirculante;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * it holds the "mensagem" status and the "xml" StringBuffer of the last call.
     */
    public LinkedHashMap wsRetorno;
    public SharedPreferences app_preferences;
	public LinkedHashMap parametros;
    /**
     * The entry the current dialog acts on: set by a row tap or by novoLancamento, read by the
     * remove task and the detail dialog, and cleared when the choice or detail dialog is closed.
     */
    public Lancamento lancamentoSelecionado;
    
    /**
     * The same list object is handed to SaidasAdapter, so a row position taken in onListItemClick
     * indexes it directly.
     */
    private List<Lancamento> lancamentos;	
    private PopupWindow popupEditarRemover;
    private Dialog dialogEditarRemover;
    private Dialog dialogDetalhar;

    /**
     * Exactly one of these three is true after any radio click, and onListItemClick resets them to
     * detail; the select button refuses to go on only if all three are false.
     */
    public boolean acaoEditar = false;
    public boolean acaoRemover = false;
    public boolean acaoDetalhar = false;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Obtem parametros
		idUsuario = getIntent().getExtras().getInt("idUsuario"); 
		
		// The first load starts right away, before any menu action, so the list fills as the
		// screen opens.
		carregarLancamentosAsync();	    
	}

	public void mostrarMenu(){
		openOptionsMenu();
	}
	
	public void carregarLancamentosAsync() {
		
		//Obtem Ano/Mes e Conta Corrente
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the default sent for May is 4; this only applies when
		// no "mesAtual" preference has been saved.
		int mMonth = c.get(Calendar.MONTH);
		
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		anoAtual = app_preferences.getInt("anoAtual",mYear);
		mesAtual = app_preferences.getInt("mesAtual",mMonth);
		idContaSaldoCirculante = app_preferences.getInt("idContaSaldoCirculante",0);
			
		// Each call starts a new task, so a second sync started before the first finishes runs a
		// second request that writes to the same wsRetorno.
		new ProgressTask(SaidasAct.this,LISTAR_LANCAMENTOS).execute();
	}    
		

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_acoes, menu);
		return true;
	}
	
	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Starts as true and is set to false only for menu items this switch does not handle, so
		// the framework can handle those instead.
		boolean consumido = true;
		
		switch (item.getItemId()) {
		    
		    case R.id.optSincronizar:
				carregarLancamentosAsync();
		    	
				break;
				
		    case R.id.optNovo:
				novoLancamento();			    	
		    	break;
				
			
		    case R.id.optPreferencias:
		    		            
	        	Intent intent = new Intent(this, PreferenciasAct.class);
	        	// The PREFERENCIAS result is not handled in onActivityResult; the new settings are
	        	// only read on the next load.
	        	startActivityForResult(intent, PREFERENCIAS);
	        	
	            break;    

		    default:
		    	consumido = false;
		        break;
		}

		return consumido;
	}
	
	/**
	 * One task class serves two operations, chosen by metodo: LISTAR_LANCAMENTOS fetches and shows
	 * the list, and REMOVER_LANCAMENTO deletes lancamentoSelecionado and reloads on success.
	 */
	protected class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog;
		private Activity activity;
		private Context context;
		private int metodo;

		public ProgressTask(Activity activity,int metodo) {

			this.activity = activity;
			context = activity;
			// This placeholder dialog is never shown; for a metodo other than the two handled
			// values it stays the dialog, so the isShowing check in onPostExecute finds nothing to
			// dismiss.
			dialog = new ProgressDialog(context);
			this.metodo = metodo;
	    }

		protected void onPreExecute() {
		      
			if(metodo==LISTAR_LANCAMENTOS){
				// The dialog is not cancelable, so the user waits until onPostExecute dismisses
				// it.
				dialog = ProgressDialog.show(activity, "Lançamentos", "Pesquisando lançamentos, por favor aguarde...", true, false);
			}
		      
			if(metodo==REMOVER_LANCAMENTO){
				dialog = ProgressDialog.show(activity, "Removendo", "Por favor aguarde...", true, false);
			}
		      
	    }

		protected void onPostExecute(final Boolean success) {
			
				try {
					
					if (metodo == LISTAR_LANCAMENTOS) {
			
						// success is false when doInBackground caught an exception; a null
						// wsRetorno means the web service call returned no map.
						if (!success || wsRetorno == null)
							Toast.makeText(getApplicationContext(), "Não houve retorno de dados na consulta", Toast.LENGTH_LONG).show();
						else if ("OK".equals(wsRetorno.get("mensagem").toString())) {
							
							StringBuffer retornoXml = (StringBuffer) wsRetorno.get("xml");
							LancamentoXMLParse xml = new LancamentoXMLParse();
							List<Lancamento> lista = xml.parse(retornoXml);
							// Keyed by idLancamento: a repeated id replaces the stored value but
							// keeps its first position, so ids 7, 3, 7 give two rows, 7 (second
							// copy) then 3.
							LinkedHashMap<Integer, Lancamento> map = new LinkedHashMap<Integer, Lancamento>();
							
							//Elimina itens repetidos
							for (Lancamento lancamento : lista) {
								map.put(lancamento.getIdLancamento(), lancamento);
							}
		
							lancamentos = new ArrayList<Lancamento>(map.values());
							// A new adapter is set on each successful load, replacing the old
							// rows.
							setListAdapter(new SaidasAdapter(SaidasAct.this, lancamentos));
						}
						else 
		                	Toast.makeText(getApplicationContext(), "Problemas ao realizar a operação, tente novamente", Toast.LENGTH_LONG).show();
					}						
					
					if (metodo == REMOVER_LANCAMENTO) {
						// Mirrors the list branch: a transport error or missing map is reported
						// first, then the outer "mensagem" is checked before the operation's own
						// status.
						if (!success || wsRetorno == null)
							Toast.makeText(getApplicationContext(), "Não houve retorno de dados na consulta", Toast.LENGTH_LONG).show();
						else if ("OK".equals(wsRetorno.get("mensagem").toString())) {
							
							OperacaoXMLParse xml = new OperacaoXMLParse();
							StringBuffer retornoXml = (StringBuffer) wsRetorno.get("xml");
							// Two status levels are checked: the outer "mensagem" is the call's
							// result, and the parsed XML status is the removal's own outcome.
							xml.parse(retornoXml);
							
							if ("OK".equals(xml.getStatus())){
								// The reload starts another task, which shows its own progress
								// dialog, while this toast reports the removal.
								carregarLancamentosAsync();
								Toast.makeText(getApplicationContext(), "Lançamento Removido", Toast.LENGTH_LONG).show();
							}
							else
								showMensagem(xml.getMensagem());	
						}
						else 
		                	Toast.makeText(getApplicationContext(), "Problemas ao realizar a operação, tente novamente", Toast.LENGTH_LONG).show();						
					}						
					
				} catch (Exception e) {
					// Any exception, such as a parse error or a missing "mensagem" key, is only
					// logged, and the finally block still dismisses the dialog.
					Log.e("tag", "error", e);
				} finally {
				    // Runs on every path, so the progress dialog closes even when parsing throws.
				    if (dialog.isShowing()) {
				    	dialog.dismiss();
				    }
				}
		}

		/**
		 * Runs off the UI thread and touches only fields and the web service; results travel back
		 * through wsRetorno, not through the return value.
		 */
		protected Boolean doInBackground(final String... args) {
			
			try {
				
				if(metodo==LISTAR_LANCAMENTOS){
					wsRetorno = new LinkedHashMap();
					
				    parametros = new LinkedHashMap();
					parametros.put("usuario",idUsuario);
					parametros.put("tipoLancamento",TIPO_SAIDAS);
					// Sends the year and month joined by a slash with no zero padding, so month
					// index 4 is sent as "4".
					parametros.put("anoMesReferencia",anoAtual+"/"+mesAtual);
					parametros.put("idContaSaldoCirculante",idContaSaldoCirculante);
			
					WebServiceLayer ws = new WebServiceLayer();
					wsRetorno = ws.executarMetodo("getListaLancamentos",parametros);
				}
				
				if(metodo==REMOVER_LANCAMENTO){
					wsRetorno = new LinkedHashMap();
					
				    parametros = new LinkedHashMap();
					// lancamentoSelecionado must still be set when the task runs; it was chosen
					// before the confirmation dialog.
					parametros.put("idLancamento",lancamentoSelecionado.getIdLancamento());
			
					WebServiceLayer ws = new WebServiceLayer();
					wsRetorno = ws.executarMetodo("setRemoverLancamento",parametros);
				}
				
				// true only means no exception was thrown; whether the server accepted the call is
				// checked in onPostExecute.
				return true;
				
			} catch (Exception e) {
				Log.e("tag", "error", e);
				return false;
			}
		}

	}
	
	/**
	 * Handles clicks for the detail dialog, the choice dialog and the popup; ids not listed are
	 * ignored.
	 */
	public void onClick(View view) {		    
		switch (view.getId()) {
			case R.id.btnFecharDetalharLancamento:
				dialogDetalhar.dismiss();
				// Closing the detail view ends the current selection.
				lancamentoSelecionado = null;
				break;

			case R.id.rdDetalhar:
				acaoDetalhar = true;
				acaoEditar = false;
				acaoRemover = false;
				break;

			case R.id.rdEditar:
				acaoDetalhar = false;
				acaoEditar = true;
				acaoRemover = false;
				break;
				
			case R.id.rdRemover:
				acaoDetalhar = false;
				acaoEditar = false;
				acaoRemover = true;
				break;

			case R.id.btnSelecionarEditarRemover:
				
				// All three flags are false only if a caller cleared them, since onListItemClick
				// starts with detail set.
				if(acaoEditar==false && acaoRemover==false && acaoDetalhar==false)
					showMensagem("Favor indicar uma das opções");
				else{
					// The choice dialog is closed before the next step opens, so that step can
					// show its own dialog in its place.
					dialogEditarRemover.dismiss();
					if(acaoEditar)
						showManterLancamento();
					if(acaoRemover)
						removerLancamento();
					if(acaoDetalhar)
						showDialogDetalhar();
				}
				break;
				
			case R.id.btnCancelarEditarRemover:
				dialogEditarRemover.dismiss();
				// Cancelling drops the selection so no later action uses a stale entry.
				lancamentoSelecionado = null;
				break;
				
			default:
				break;			
		}		
	}
	
	/**
	 * Opens ManterLancamentoAct with lancamentoSelecionado, whether it is an existing entry or the
	 * new one from novoLancamento.
	 */
	public void showManterLancamento(){
		final ProgressDialog dialog = ProgressDialog.show(SaidasAct.this, "Lançamento", "Por favor aguarde...", false, true);
		// Created on the calling UI thread, so runnables posted to it run there, where starting an
		// activity is allowed.
		final Handler handler = new Handler();
		
		Thread thread = new Thread() {
	            @Override
	            public void run(){
	                try{
	                    // The worker thread only posts the launch back to the UI thread; the
	                    // progress dialog is dismissed in finally right after the post.
	                    handler.post(new Runnable(){

	                        @Override
	                        public void run() {
	                        	
	    						// Transferindo para a activity ManterLancamentoAct
	                        	Intent i = new Intent(SaidasAct.this,ManterLancamentoAct.class);
	
	                        	Bundle bundle = new Bundle();
	                        	bundle.putInt("idUsuario",idUsuario);
	                        	// Passed as a Serializable extra, so ManterLancamentoAct receives
	                        	// its own copy of the entry.
	                        	bundle.putSerializable("lancamento",lancamentoSelecionado);
	                        	
	                        	i.putExtras(bundle);
	                        	                        	
	                        	// The result comes back to onActivityResult under
	                        	// FORM_MANTER_LANCAMENTO.
	                        	SaidasAct.this.startActivityForResult(i,FORM_MANTER_LANCAMENTO);    							
	                        }
	                    });
	                } finally{
	                    dialog.dismiss();
	                }
	            }
	        };
	    thread.start();		
	}

	public void removerLancamento() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must press Sim or Não; only Sim starts the removal.
		builder.setMessage("Confirma Remoção do Lançamento ?")
	       .setCancelable(false)
	       .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   
		        	confirmaRemoverLancamentoAsync();
	        	   
	           }
	       })
	       .setNegativeButton("Não", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
	       });
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Starts a REMOVER_LANCAMENTO task, which reads lancamentoSelecionado on the worker thread.
	 */
	public void confirmaRemoverLancamentoAsync(){
		new ProgressTask(SaidasAct.this,REMOVER_LANCAMENTO).execute();		
	}    
	
	/**
	 * Builds a blank entry with today's launch and due dates, type TIPO_SAIDAS and pending status,
	 * then opens the same form used for editing.
	 */
	public void novoLancamento(){
		lancamentoSelecionado = new Lancamento();
		lancamentoSelecionado.setDataLancamento(Util.getDataAtual());
		lancamentoSelecionado.setDataVencimento(Util.getDataAtual());
		lancamentoSelecionado.setIdTipoLancamento(TIPO_SAIDAS);
		lancamentoSelecionado.setIdStatus(Constantes.TIPO_STATUS_PENDENTE);
		showManterLancamento();
	}
	
	/**
	 * Builds a focusable 300 by 310 popup with edit, remove, select and cancel controls wired to
	 * onClick; it has no detail option.
	 */
	public void showPopupEditarRemover(){
	     // We need to get the instance of the LayoutInflater
	     LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	     View layout = inflater.inflate(R.layout.popup_editar_remover,(ViewGroup) findViewById(R.id.popup_menu_root));
	     
	     popupEditarRemover = new PopupWindow(layout, 300, 310, true);
	     
	     Button btnSelecionarEditarRemover = (Button)layout.findViewById(R.id.btnSelecionarEditarRemover);
	     btnSelecionarEditarRemover.setOnClickListener(this);

	     Button btnCancelarEditarRemover = (Button)layout.findViewById(R.id.btnCancelarEditarRemover);
	     btnCancelarEditarRemover.setOnClickListener(this);

	     RadioButton rdEditar = (RadioButton)layout.findViewById(R.id.rdEditar);
	     rdEditar.setOnClickListener(this);

	     RadioButton rdRemover = (RadioButton)layout.findViewById(R.id.rdRemover);
	     rdRemover.setOnClickListener(this);
	      
	     popupEditarRemover.showAtLocation(layout, Gravity.CENTER_VERTICAL, 0, 0);	
	}
	
	/**
	 * The dialog used after a row tap; all five of its controls report to onClick, and the flags
	 * already default to detail.
	 */
	public void showDialogEditarRemover(){
		dialogEditarRemover = new Dialog(this);
		dialogEditarRemover.setContentView(R.layout.dialog_editar_remover);
		dialogEditarRemover.setTitle("Selecione a opção");

     Button btnSelecionarEditarRemover = (Button)dialogEditarRemover.findViewById(R.id.btnSelecionarEditarRemover);
     btnSelecionarEditarRemover.setOnClickListener(this);

     Button btnCancelarEditarRemover = (Button)dialogEditarRemover.findViewById(R.id.btnCancelarEditarRemover);
     btnCancelarEditarRemover.setOnClickListener(this);

     RadioButton rdEditar = (RadioButton)dialogEditarRemover.findViewById(R.id.rdEditar);
     rdEditar.setOnClickListener(this);

     RadioButton rdRemover = (RadioButton)dialogEditarRemover.findViewById(R.id.rdRemover);
     rdRemover.setOnClickListener(this);

     RadioButton rdDetalhar = (RadioButton)dialogEditarRemover.findViewById(R.id.rdDetalhar);
     rdDetalhar.setOnClickListener(this);

     dialogEditarRemover.show();
	}
	
	/**
	 * Fills the detail dialog from lancamentoSelecionado; the origin label is renamed to "Forma de
	 * Pagamento" for this list.
	 */
	public void showDialogDetalhar(){
		dialogDetalhar = new Dialog(this);
		dialogDetalhar.setContentView(R.layout.detalhe_lancamento);
		dialogDetalhar.setTitle("Detalhes da Saída");

	    TextView txStatus = (TextView)dialogDetalhar.findViewById(R.id.txStatus);
	    txStatus.setText(lancamentoSelecionado.getDescStatus());
		
	    TextView txDataLancamento = (TextView)dialogDetalhar.findViewById(R.id.txDataLancamento);
	    txDataLancamento.setText(lancamentoSelecionado.getDataLancamento());
	    
	    TextView lblContaOrigem = (TextView)dialogDetalhar.findViewById(R.id.lblContaOrigem);
	    lblContaOrigem.setText("Forma de Pagamento");
	    
	    TextView txContaOrigem = (TextView)dialogDetalhar.findViewById(R.id.txContaOrigem);
	    // getContaOrigem() and getContaDestino() must be non-null here, or this call throws before
	    // the dialog is shown.
	    txContaOrigem.setText(lancamentoSelecionado.getContaOrigem().getNomeConta());
	    	    	   	    
	    TextView txContaDestino = (TextView)dialogDetalhar.findViewById(R.id.txContaDestino);
	    txContaDestino.setText(lancamentoSelecionado.getContaDestino().getNomeConta());
	    	    	    	    
	    TextView txDataVencimento = (TextView)dialogDetalhar.findViewById(R.id.txDataVencimento);
	    txDataVencimento.setText(lancamentoSelecionado.getDataVencimento());

	    TextView txDataProcessamento = (TextView)dialogDetalhar.findViewById(R.id.txDataProcessamento);
	    txDataProcessamento.setText(lancamentoSelecionado.getDataProcessamento());
	    
	    TextView txValor = (TextView)dialogDetalhar.findViewById(R.id.txValor);
	    txValor.setText(Util.getRealFormatado(lancamentoSelecionado.getValorLancamento()));

	    TextView txHistorico = (TextView)dialogDetalhar.findViewById(R.id.txHistorico);
	    txHistorico.setText(lancamentoSelecionado.getHistorico());
	    
	    TextView txObservacoes = (TextView)dialogDetalhar.findViewById(R.id.txObservacoes);
	    txObservacoes.setText(lancamentoSelecionado.getObservacoes());
	    
	    TextView txNumDoc = (TextView)dialogDetalhar.findViewById(R.id.txNumDoc);
	    txNumDoc.setText(lancamentoSelecionado.getNumeroDoc());
	    
	     Button btnFecharDetalharLancamento = (Button)dialogDetalhar.findViewById(R.id.btnFecharDetalharLancamento);
	     btnFecharDetalharLancamento.setOnClickListener(this);
	     
	     dialogDetalhar.show();	    
	}
	
    /**
     * A row tap stores the entry and opens the choice dialog with detail preselected.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
		 lancamentoSelecionado = lancamentos.get(position);
		 acaoRemover = false;
		 acaoEditar = false;
		 acaoDetalhar = true;
		 
		 showDialogEditarRemover();
    }
	
    
    /**
     * Only FORM_MANTER_LANCAMENTO results are acted on; other request codes, such as PREFERENCIAS,
     * fall through with nothing done.
     */
    protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	 	switch (requestCode) {

	 		case FORM_MANTER_LANCAMENTO:
	 			
	            switch (resultCode) {
	            
	              case RESULT_OK:
	      	    	
	            	// The list is reloaded only when the form reports a change; RESULT_OK without
	            	// this extra leaves the list as it is.
	            	boolean isAtualizacaoOK = data.getBooleanExtra("isAtualizacaoOK", false);
	            	
	            	if(isAtualizacaoOK)
	            		carregarLancamentosAsync();
	            	
	                break;
	    
	              case RESULT_CANCELED:	    	
	            	  
	                break;
	    
	              default:
	            	  
		              // Any result code other than OK or CANCELED, such as a custom code set by
		              // the form, is shown to the user with its number.
		              showMensagem("Ocorrreu um erro na operação: "+resultCode);
		              break;
	                
	            }

		}		
	}
    
    /**
     * Shows a cancelable alert whose OK button has an empty handler, since the dialog closes
     * itself when the button is pressed.
     */
    public void showMensagem(String mensagem){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(mensagem)
    	       .setCancelable(true)
    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();    	
    }
    
}
