/*
 * Shows a form to create or edit one financial launch (lancamento) received in the intent, and
 * saves it through a web service. onCreate sets the title and starts a ProgressTask that loads the
 * user's accounts; only when that task finishes are the date buttons and text fields bound, the
 * two account spinners filled and any restored state reapplied, so those views are null until
 * then. Spinner selections and date pickers write into lancamentoSelecionado and the shared mYear,
 * mMonth and mDay fields. Gravar validates, asks for confirmation, copies the views into the model
 * and runs a second ProgressTask that inserts or updates, finishing with RESULT_OK on success.
 */
package br.com.minefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.minefen.model.Conta;
import br.com.minefen.model.Lancamento;
import br.com.minefen.util.Constantes;
import br.com.minefen.util.Util;
import br.com.minefen.webservice.ContaXMLParse;
import br.com.minefen.webservice.OperacaoXMLParse;
import br.com.minefen.webservice.WebServiceLayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as the click listener for the date and save buttons and as the item listener for both
 * account spinners, so onClick and onItemSelected dispatch on the view id.
 */
public class ManterLancamentoAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * The picker dialog ids 0 to 2 and the task codes 3 to 5 do not overlap. updateDataDisplay
	 * compares its argument against the dialog ids only.
	 */
	static final int DATA_LANCAMENTO_DIALOG_ID = 0;
	static final int DATA_VENCIMENTO_DIALOG_ID = 1;
	static final int DATA_PROCESSAMENTO_DIALOG_ID = 2;

	/**
	 * Passed to ProgressTask as metodo: a launch id above 0 leads to ALTERAR_LANCAMENTO, any other
	 * id to GRAVAR_NOVO_LANCAMENTO.
	 */
	static final int GRAVAR_NOVO_LANCAMENTO = 3;
	static final int ALTERAR_LANCAMENTO = 4;
	static final int LISTAR_CONTAS = 5;

	/**
	 * Written by ProgressTask.doInBackground and read by onPostExecute; wsRetorno is expected to
	 * carry a "mensagem" string and an "xml" StringBuffer.
	 */
	public LinkedHashMap parametros;
	public LinkedHashMap wsRetorno;

	public Spinner spnListaContaOrigem;
	public Spinner spnListaContaDestino;

	/**
	 * Comes from the intent; an id above 0 means editing and 0 means new. Spinners, pickers and
	 * setViewToModelValues write into it, and the save task reads from it rather than from the
	 * views.
	 */
	public Lancamento lancamentoSelecionado;

	/**
	 * Taken from the intent extras and sent as "usuario" when listing accounts.
	 */
	private int idUsuario = 0;
	/**
	 * Copied from the launch; only Constantes.TIPO_ENTRADAS and SaidasAct.TIPO_SAIDAS give the
	 * combos labels and destination accounts.
	 */
	private int idTipoLancamento = 0;

	/**
	 * The deduplicated account list from the last list call; separarContasPorTipo splits it into
	 * the three lists below.
	 */
	private List<Conta> contas;
	private List<Conta> contasOrigem;
	private List<Conta> contasDestino;
	/**
	 * Built from idTipoConta 1, 2 and 3 respectively; accounts of other types end up in none of
	 * them and are never offered.
	 */
	private List<Conta> contasSaldoCirculante;
	private List<Conta> contasEntradasReceitas;
	private List<Conta> contasSaidasDespesas;

	/**
	 * Default origin account from preferences; 0, the fallback when unset, means no default.
	 */
	public int idContaSaldoCirculante;
	public String nomeContaSaldoCirculante;

	/**
	 * Shared by all three pickers and by atualizarDataVencimento: each writes them before
	 * rendering, and a picker created for the first time starts from their current values.
	 */
	private int mYear, mMonth, mDay, mDiaAtual;

	/**
	 * Used both as combo labels and inside the validation messages.
	 */
	public String labelContaOrigem = "";
	public String labelContaDestino = "";

	public Button btnDataLancamento;
	public Button btnDataVencimento;
	public Button btnDataProcessamento;
	public Button btnGravar;

	public TextView lblContaOrigem;
	public TextView lblContaDestino;
	
	public EditText txValor;
	public EditText txHistorico;
	public EditText txObservacoes;
	public EditText txNumDoc;

	public SharedPreferences app_preferences;

	/** The state restored after a recreation, set again once the account list has bound the views. */
	private Bundle estadoRestaurado;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manter_lancamento);
		
		// Seeds the picker fields with today so a picker opened before any date is chosen starts
		// there.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDiaAtual = c.get(Calendar.DAY_OF_MONTH);

		// recupera dados repassados para esta tela
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry "idUsuario" and a serializable "lancamento"; the launch
		// type is read from the launch itself.
		idUsuario = bundle.getInt("idUsuario");
		lancamentoSelecionado = (Lancamento) bundle.getSerializable("lancamento");
		idTipoLancamento = lancamentoSelecionado.getIdTipoLancamento();

		// adcionar click listner aos botões de gravação
		btnGravar = (Button) findViewById(R.id.btnGravar);
		btnGravar.setOnClickListener(this);
		
		// label dos combos
		lblContaOrigem = (TextView) findViewById(R.id.lblContaOrigem);
		lblContaDestino = (TextView) findViewById(R.id.lblContaDestino);
		
		// recuperar informacoes das preferencias do usuario
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// An unset preference yields 0 and "", so no default account is applied.
		idContaSaldoCirculante = app_preferences.getInt("idContaSaldoCirculante", 0);
		nomeContaSaldoCirculante =app_preferences.getString("nomeContaSaldoCirculante", "");

		// Must follow the binding of lblContaOrigem and lblContaDestino, since it sets their text.
		atualizarBarraStatus();

		// The remaining views are bound only when this task finishes, in its onPostExecute.
		new ProgressTask(this, LISTAR_CONTAS).execute();
	}

	/**
	 * Appends to the current title rather than replacing it, so it is called once, from onCreate.
	 * For a new exit launch a title T becomes "T - Nova Saída".
	 */
	public void atualizarBarraStatus() {
		// mostra dados do lancamento selecionado
		setTitle(getTitle() + " - ");
		String tipoLancamento = "";

		if (lancamentoSelecionado.getIdLancamento() > 0) {
			setTitle(getTitle() + "Editando uma ");
		} else {
			setTitle(getTitle() + "Nova ");
		}

		// For any other type both labels stay empty and the title ends in "Nova " or "Editando uma
		// ".
		switch (idTipoLancamento) {
		case Constantes.TIPO_ENTRADAS:
			tipoLancamento = "Entrada";
			labelContaOrigem = "Forma de Recebimento";
			labelContaDestino = "Origem";
			break;
		case SaidasAct.TIPO_SAIDAS:
			tipoLancamento = "Saída";
			labelContaOrigem = "Forma de Pagamento";
			labelContaDestino = "Classificação";
			break;
		}

		setTitle(getTitle() + tipoLancamento);
		lblContaOrigem.setText(labelContaOrigem);
		lblContaDestino.setText(labelContaDestino);

	}

	/**
	 * Binds the date buttons and text fields and fills them from the launch. Validation, saving,
	 * due date recalculation and state restore all use these fields, so it runs in the list task
	 * before the combos are built.
	 */
	public void setValoresLancamentoSelecionado() {
		// botoes
		btnDataLancamento = (Button) findViewById(R.id.btnDataLancamento);
		btnDataLancamento.setOnClickListener(this);
		btnDataLancamento.setText(lancamentoSelecionado.getDataLancamento());

		btnDataVencimento = (Button) findViewById(R.id.btnDataVencimento);
		btnDataVencimento.setOnClickListener(this);
		btnDataVencimento.setText(lancamentoSelecionado.getDataVencimento());

		btnDataProcessamento = (Button) findViewById(R.id.btnDataProcessamento);
		btnDataProcessamento.setOnClickListener(this);
		btnDataProcessamento.setText(lancamentoSelecionado
				.getDataProcessamento());

		// inputs de texto
		txValor = (EditText) findViewById(R.id.txValor);
		txValor.setText(String.valueOf(lancamentoSelecionado.getValorLancamento()));

		txHistorico = (EditText) findViewById(R.id.txHistorico);
		txHistorico.setText(lancamentoSelecionado.getHistorico());

		txObservacoes = (EditText) findViewById(R.id.txObservacoes);
		txObservacoes.setText(lancamentoSelecionado.getObservacoes());

		txNumDoc = (EditText) findViewById(R.id.txNumDoc);
		txNumDoc.setText(lancamentoSelecionado.getNumeroDoc());
	}

	/**
	 * Rebuilds the three typed lists from scratch on each call, so repeated loads do not
	 * accumulate accounts; contas must be non-null, which the list task guarantees.
	 */
	public void separarContasPorTipo() {
		contasSaldoCirculante = new ArrayList<Conta>();
		contasEntradasReceitas = new ArrayList<Conta>();
		contasSaidasDespesas = new ArrayList<Conta>();

		// ordena as contas em seus devidos tipos
		for (Conta conta : contas) {
			switch (conta.getIdTipoConta()) {
			case 1:
				contasSaldoCirculante.add(conta);
				break;
			case 2:
				contasEntradasReceitas.add(conta);
				break;
			case 3:
				contasSaidasDespesas.add(conta);
				break;
			}
		}
		
	}

	/**
	 * The origin combo offers the separator followed by type 1 accounts only.
	 */
	public void montarComboContasOrigem() {
		
		
		// Starts at 0, so setSelection below always runs and, with no match, the separator stays
		// selected.
		int idxContaOrigemSelecionada = 0;
		contasOrigem = new ArrayList<Conta>();

		// adiciona um '<< Selecione >>' no inicio da lista
		contasOrigem.add(getSeparador("Selecione"));
		contasOrigem.addAll(contasSaldoCirculante);

		// Position 0 is the separator, so a real account is always at position 1 or later. The
		// loop never breaks, so the last matching entry wins. For a new launch, a match on the
		// configured default account also writes that account into the model, not just the spinner.
		for (int i = 0; i < contasOrigem.size(); i++) {
			if (contasOrigem.get(i).getIdConta() == lancamentoSelecionado.getContaOrigem().getIdConta()) {
				idxContaOrigemSelecionada = i;
			} else {
				//abaixo seleciona o que estiver configurado no preferences como conta padrao para novoslancamentos
				if (idContaSaldoCirculante >0 && lancamentoSelecionado.getIdLancamento() == 0) {
					if (contasOrigem.get(i).getIdConta() == idContaSaldoCirculante) {
						idxContaOrigemSelecionada = i;
						lancamentoSelecionado.setContaOrigem(contasOrigem.get(i));
					}	
				}
			}
		}
		// A real account (index above 0) on a new launch recalculates the due date; this reads
		// btnDataLancamento, which the list task binds before calling this method.
		if (idxContaOrigemSelecionada >0 && lancamentoSelecionado.getIdLancamento() == 0) {
			atualizarDataVencimento();
		}

		spnListaContaOrigem = (Spinner) findViewById(R.id.spnListaContaOrigem);  
        // The listener is set before the adapter, so any selection the spinner reports after
        // setAdapter and setSelection is copied into the model by onItemSelected.
        spnListaContaOrigem.setOnItemSelectedListener(this);
          
        ArrayAdapter<Conta> adapter = new ArrayAdapter<Conta>(this, android.R.layout.simple_spinner_item, contasOrigem);  
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        spnListaContaOrigem.setAdapter(adapter);  
        
        if(idxContaOrigemSelecionada >= 0){
        	spnListaContaOrigem.setSelection(idxContaOrigemSelecionada);
        }
	}

	/**
	 * Builds the placeholder entry shown as "<< texto >>" with user id 0. It always sits at
	 * position 0, which validation treats as nothing chosen.
	 */
	public Conta getSeparador(String texto) {
		Conta separadora = new Conta();
		separadora.setIdUsuario(0);
		separadora.setNomeConta( "<< "+texto+" >>" );
		
		return separadora;
	}
	
	public void montarComboContasDestino() {
		// -1 marks no match; setSelection is then skipped and the spinner stays on the separator
		// at position 0.
		int idxContaDestinoSelecionada = -1;

		contasDestino = new ArrayList<Conta>();

		// adiciona um '<< Selecione >>' no inicio da lista
		contasDestino.add(getSeparador("Selecione"));
		
		// abaixo carrega as contas de acordo com o seu tipo 
		if (idTipoLancamento == Constantes.TIPO_ENTRADAS) {
			// entradas
			contasDestino.addAll(contasEntradasReceitas);
			contasDestino.addAll(contasSaldoCirculante);
		}
		if (idTipoLancamento == SaidasAct.TIPO_SAIDAS) {
			// saidas
			contasDestino.addAll(contasSaldoCirculante);	
			contasDestino.addAll(contasSaidasDespesas);
		}
			
		for (int i = 0; i < contasDestino.size(); i++) {
			if (contasDestino.get(i).getIdConta() == lancamentoSelecionado.getContaDestino().getIdConta()) {
				idxContaDestinoSelecionada = i;
			}
		}
		
		spnListaContaDestino = (Spinner) findViewById(R.id.spnListaContaDestino);  
        spnListaContaDestino.setOnItemSelectedListener(this);  
          
        ArrayAdapter<Conta> adapter = new ArrayAdapter<Conta>(this, android.R.layout.simple_spinner_item, contasDestino);  
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        spnListaContaDestino.setAdapter(adapter);  
        
        if (idxContaDestinoSelecionada >= 0) {
        	spnListaContaDestino.setSelection(idxContaDestinoSelecionada);
        }
			
	}
	
	@Override
	public void onClick(View v) {
		
		// The ids are distinct, so at most one branch acts per click.
		if (v.getId() == R.id.btnDataLancamento) 
			showDialog(DATA_LANCAMENTO_DIALOG_ID);
		
		if (v.getId() == R.id.btnDataVencimento)
			showDialog(DATA_VENCIMENTO_DIALOG_ID);

		if (v.getId() == R.id.btnDataProcessamento) 
			showDialog(DATA_PROCESSAMENTO_DIALOG_ID);

		if (v.getId() == R.id.btnGravar) 
			consistirGravarLancamento();
		
	}
	
	/**
	 * Gathers every problem into one message instead of stopping at the first. Example: with both
	 * dates and the value empty, the dialog lists three lines at once.
	 */
	public void consistirGravarLancamento() {
		StringBuilder mensagemErro = new StringBuilder();
		
		if (btnDataLancamento.getText().length() <= 0) 
			mensagemErro.append("Data de Lançamento não informada\n");

		if (btnDataVencimento.getText().length() <= 0)
			mensagemErro.append("Data de Vencimento não informada\n");

		// ArrayAdapter reports the position as the item id, so 0 means the separator is still
		// selected.
		if (spnListaContaOrigem.getSelectedItemId() == 0) 
			mensagemErro.append(labelContaOrigem + " não selecionada\n");

		if (spnListaContaDestino.getSelectedItemId() == 0) 
			mensagemErro.append(labelContaDestino+ " não selecionada\n");

		if (txValor.getText().length() <= 0) {
			mensagemErro.append("Valor Não informado\n");
		} else if(Float.parseFloat(txValor.getText().toString()) < 0.01) {
			mensagemErro.append("Valor Não pode ser igual a zero\n");
		}

		if (mensagemErro.length() > 0) {
			showMensagem(mensagemErro.toString());
		} else {
			//exibe mensagem de confimacao 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so only Sim or Não closes it; Sim starts the save, Não leaves the
			// form as it was.
			builder.setMessage("Confirma Gravação do Registro ?")
					.setCancelable(false)
					.setPositiveButton("Sim",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									confirmaManterLancamentoAsync();
								}
							})
					.setNegativeButton("Não",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}	
	
	/**
	 * The model is refreshed first because doInBackground reads lancamentoSelecionado, not the
	 * views.
	 */
	public void confirmaManterLancamentoAsync() {

		// atualiza dados do lancamento
		setViewToModelValues();

		if (lancamentoSelecionado.getIdLancamento() > 0) {
			new ProgressTask(this, ALTERAR_LANCAMENTO).execute();
		} else {
			new ProgressTask(this, GRAVAR_NOVO_LANCAMENTO).execute();
		}

	}
	
	/**
	 * Accounts are not copied here; onItemSelected already keeps them in the model.
	 * Float.parseFloat relies on validation having rejected an empty value.
	 */
	public void setViewToModelValues() {

		lancamentoSelecionado.setDataLancamento(btnDataLancamento.getText().toString());
		lancamentoSelecionado.setDataVencimento(btnDataVencimento.getText().toString());
		lancamentoSelecionado.setDataProcessamento(btnDataProcessamento.getText().toString());
		lancamentoSelecionado.setValorLancamento(Float.parseFloat(txValor.getText().toString()));
		lancamentoSelecionado.setHistorico(txHistorico.getText().toString());
		lancamentoSelecionado.setObservacoes(txObservacoes.getText().toString());
		lancamentoSelecionado.setNumeroDoc(txNumDoc.getText().toString());

	}
	
	public void showMensagem(String mensagem) {

		// The OK handler is empty because an AlertDialog button closes the dialog on its own.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mensagem).setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.spnListaContaOrigem:
			// The separator can be stored here too; validation catches that case by its position
			// 0.
			lancamentoSelecionado.setContaOrigem((Conta) parent.getSelectedItem());
			
			//se for conta de cartao de credito, carrega a data de vencimento baseado no dia de corte
			if (lancamentoSelecionado.getContaOrigem().getDiaVencimento() > 0 && lancamentoSelecionado.getIdLancamento() == 0) {
				// An edited launch keeps its stored due date.
				atualizarDataVencimento();
			}
			
			break;
		case R.id.spnListaContaDestino:
			lancamentoSelecionado.setContaDestino((Conta) parent.getSelectedItem());
			break;
		default:
			break;
		}
	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Asks Util for the card due date from the account's due day, its cutoff day and the launch
	 * date text, then puts that date into the shared picker fields and shows it on the due date
	 * button. Accounts with a due day of 0 or less are skipped.
	 */
	private void atualizarDataVencimento() {
		if (lancamentoSelecionado.getContaOrigem().getDiaVencimento() > 0) {
			int diaVencimento = lancamentoSelecionado.getContaOrigem().getDiaVencimento();
			int diaLimiteLancamento = lancamentoSelecionado.getContaOrigem().getDiaLimiteLancamento();
			String dataLancamento = btnDataLancamento.getText().toString().trim();
			Date dataVencimento = Util.getDataVencimentoCartaoDeCredito(diaVencimento, diaLimiteLancamento, dataLancamento);
			
			GregorianCalendar cal = new GregorianCalendar();  
	        cal.setTime(dataVencimento);
	        mDay = cal.get( Calendar.DAY_OF_MONTH );
	        mMonth = cal.get( Calendar.MONTH );
	        mYear = cal.get( Calendar.YEAR );	        
	        updateDataDisplay(DATA_VENCIMENTO_DIALOG_ID);			
		}		
	}
	
	/**
	 * Calendar months start at 0, hence mMonth + 1: mDay 5, mMonth 0 and mYear y build "5/1/y "
	 * before Util.reFormataData reformats it.
	 */
	private void updateDataDisplay(int dialog) {
		StringBuilder data = new StringBuilder();
		data.append(mDay).append("/").append(mMonth + 1).append("/")
				.append(mYear).append(" ");

		if (dialog == DATA_LANCAMENTO_DIALOG_ID)
			btnDataLancamento.setText(Util.reFormataData(data.toString()));
		if (dialog == DATA_VENCIMENTO_DIALOG_ID)
			btnDataVencimento.setText(Util.reFormataData(data.toString()));
		if (dialog == DATA_PROCESSAMENTO_DIALOG_ID)
			btnDataProcessamento.setText(Util.reFormataData(data.toString()));

	}

	/**
	 * The launch date is set first so that a card account's due date is computed from the new
	 * launch date.
	 */
	private DatePickerDialog.OnDateSetListener mDataLancamentoListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDataDisplay(DATA_LANCAMENTO_DIALOG_ID);
			
			//se for conta de cartao de credito, carrega a data de vencimento baseado no dia de corte
			if (lancamentoSelecionado.getContaOrigem().getDiaVencimento() > 0 && lancamentoSelecionado.getIdLancamento() == 0) {
				atualizarDataVencimento();
			}

		}
	};

	/**
	 * For an account with a fixed due day the picked day is replaced while month and year are
	 * kept. Example: due day 10 and day 25 picked shows day 10 with a toast.
	 */
	private DatePickerDialog.OnDateSetListener mDataVencimentoListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			//concatena toast quando for exibir um dia diferente do proprio dia para conta com dia de vencimento fixo
			if (lancamentoSelecionado.getContaOrigem().getDiaVencimento() > 0) {

				dayOfMonth = lancamentoSelecionado.getContaOrigem()
						.getDiaVencimento();

				Toast.makeText(
						getApplicationContext(),
						"A conta: "
								+ lancamentoSelecionado.getContaOrigem()
										.getNomeConta()
								+ "\nTem vencimento fixo. Todo dia "
								+ dayOfMonth, Toast.LENGTH_LONG).show();
			}

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDataDisplay(DATA_VENCIMENTO_DIALOG_ID);

		}
	};

	/**
	 * Only sets the shared fields and shows the processing date.
	 */
	private DatePickerDialog.OnDateSetListener mDataProcessamentoListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDataDisplay(DATA_PROCESSAMENTO_DIALOG_ID);

		}
	};

	/**
	 * The Activity caches the dialog returned here for each id and reuses it, so the initial date
	 * from the shared fields matters only on the first showing; onPrepareDialog syncs later
	 * showings. An unknown id returns null.
	 */
	public Dialog onCreateDialog(int id) {
		DatePickerDialog dialog;

		switch (id) {
		case DATA_LANCAMENTO_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDataLancamentoListener, mYear,
					mMonth, mDay);
			break;
		case DATA_VENCIMENTO_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDataVencimentoListener, mYear,
					mMonth, mDay);
			break;
		case DATA_PROCESSAMENTO_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDataProcessamentoListener,
					mYear, mMonth, mDay);
			break;
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATA_LANCAMENTO_DIALOG_ID:
			if (btnDataLancamento.getText().toString().length() > 0) {
				try {
					Date data = Util.formataData(btnDataLancamento.getText()
							.toString().trim());
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(data);

					((DatePickerDialog) dialog).updateDate(
							cal.get(GregorianCalendar.YEAR),
							cal.get(GregorianCalendar.MONTH),
							cal.get(GregorianCalendar.DAY_OF_MONTH));

				} catch (Exception e) {
					Toast.makeText(
							this,
							"Ocorrreu um erro na operação: " + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case DATA_VENCIMENTO_DIALOG_ID:
			if (btnDataVencimento.getText().toString().length() > 0) {
				try {
					Date data = Util.formataData(btnDataVencimento.getText()
							.toString().trim());
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(data);
					((DatePickerDialog) dialog).updateDate(
							cal.get(GregorianCalendar.YEAR),
							cal.get(GregorianCalendar.MONTH),
							cal.get(GregorianCalendar.DAY_OF_MONTH));

				} catch (Exception e) {
					Toast.makeText(
							this,
							"Ocorrreu um erro na operação: " + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case DATA_PROCESSAMENTO_DIALOG_ID:
			if (btnDataProcessamento.getText().toString().length() > 0) {
				try {
					Date data = Util.formataData(btnDataProcessamento.getText()
							.toString().trim());
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(data);
					((DatePickerDialog) dialog).updateDate(
							cal.get(GregorianCalendar.YEAR),
							cal.get(GregorianCalendar.MONTH),
							cal.get(GregorianCalendar.DAY_OF_MONTH));
				} catch (Exception e) {
					Toast.makeText(
							this,
							"Ocorrreu um erro na operação: " + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// Before the list task has bound the views these reads fail, the exception is logged and
		// none of these keys are saved.
		try {
			savedInstanceState.putString("dataLancamento", btnDataLancamento
					.getText().toString());
			savedInstanceState.putString("dataVencimento", btnDataVencimento
					.getText().toString());
			savedInstanceState.putString("dataProcessamento",
					btnDataProcessamento.getText().toString());
			savedInstanceState.putString("valor", txValor.getText().toString());
			savedInstanceState.putString("historico", txHistorico.getText()
					.toString());
			savedInstanceState.putString("observacoes",
					txObservacoes.getText().toString());
			savedInstanceState.putString("numDoc", txNumDoc.getText()
					.toString());
		} catch (Exception e) {
			Log.e("tag", "error", e);
		}

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept so the list task can reapply this state once the views exist.
		estadoRestaurado = savedInstanceState;

		// Until the account list has loaded, the views are unbound and this fails; the task then
		// calls it again. Nothing was saved if the state was saved before they were bound.
		try {
			if (savedInstanceState.containsKey("dataLancamento")) {
				btnDataLancamento.setText(savedInstanceState
						.getString("dataLancamento"));
				btnDataVencimento.setText(savedInstanceState
						.getString("dataVencimento"));
				btnDataProcessamento.setText(savedInstanceState
						.getString("dataProcessamento"));
				txValor.setText(savedInstanceState.getString("valor"));
				txHistorico.setText(savedInstanceState.getString("historico"));
				txObservacoes.setText(savedInstanceState
						.getString("observacoes"));
				txNumDoc.setText(savedInstanceState.getString("numDoc"));
			}
		} catch (Exception e) {
			Log.e("tag", "error", e);
		}
	}

	/*
	 * classe que executa o sistema em segundo plano, para nao travar a
	 * interface grafica. uma especie de threadpara webservices
	 */
	protected class ProgressTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * context and activity refer to the same Activity; the ProgressDialog made in the
		 * constructor is replaced in onPreExecute.
		 */
		private Context context;
		private Activity activity;
		private ProgressDialog dialog;
		/**
		 * One of GRAVAR_NOVO_LANCAMENTO, ALTERAR_LANCAMENTO or LISTAR_CONTAS; it picks the work in
		 * both doInBackground and onPostExecute.
		 */
		private int metodo;

		public ProgressTask(Activity activity, int metodo) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
			this.metodo = metodo;
		}

		/**
		 * The progress dialog is indeterminate and not cancelable, so the form is blocked until
		 * onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			if (metodo == LISTAR_CONTAS) {
				dialog = ProgressDialog.show(activity, "Contas",
						"Por favor aguarde...", true, false);
			} else {
				dialog = ProgressDialog.show(activity, "Lançamentos",
						"Confirma Gravação do Registro ?", true, false);
			}
		}

		protected void onPostExecute(final Boolean success) {
			// Runs on the UI thread. Any exception raised here, such as a missing "mensagem" key,
			// is logged, and the finally block still closes the progress dialog.
			try {
				// atualizacao de dados
				if (metodo == GRAVAR_NOVO_LANCAMENTO) {
					if (!success || wsRetorno == null) {
						Toast.makeText(getApplicationContext(),
								"Não houve retorno de dados na consulta",
								Toast.LENGTH_LONG).show();
					} else {
						// Two checks: the call's "mensagem" must be "OK", then the status parsed
						// from the returned "xml" must also be "OK".
						if ("OK".equals(wsRetorno.get("mensagem").toString())) {
							OperacaoXMLParse xml = new OperacaoXMLParse();
							StringBuffer retornoXml = (StringBuffer) wsRetorno
									.get("xml");
							xml.parse(retornoXml);

							if ("OK".equals(xml.getStatus())) {
								Toast.makeText(getApplicationContext(),
										"Lançamento Incluído", Toast.LENGTH_LONG)
										.show();

								// volta para a tela principal
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("isAtualizacaoOK", true);
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(
										getApplicationContext(),
										"Problemas ao realizar a operação, tente novamente",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									wsRetorno.get("mensagem").toString(),
									Toast.LENGTH_LONG).show();
						}
					}
				}

				// alteracao de dados
				if (metodo == ALTERAR_LANCAMENTO) {
					if (!success || wsRetorno == null) {
						Toast.makeText(getApplicationContext(),
								"Não houve retorno de dados na consulta",
								Toast.LENGTH_LONG).show();
					} else {
						// Same two-level check as the insert branch; only the success text
						// differs.
						if ("OK".equals(wsRetorno.get("mensagem").toString())) {
							OperacaoXMLParse xml = new OperacaoXMLParse();
							StringBuffer retornoXml = (StringBuffer) wsRetorno
									.get("xml");
							xml.parse(retornoXml);

							if ("OK".equals(xml.getStatus())) {
								Toast.makeText(getApplicationContext(),
										"Lançamento Alterado", Toast.LENGTH_LONG)
										.show();

								// volta para a tela principal
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("isAtualizacaoOK", true);
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(
										getApplicationContext(),
										"Problemas ao realizar a operação, tente novamente",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									wsRetorno.get("mensagem").toString(),
									Toast.LENGTH_LONG).show();
						}
					}
				}

				// listar contas
				if (metodo == LISTAR_CONTAS) {

					// obtem a lista de contas
					if (!success || wsRetorno == null) {
						Toast.makeText(getApplicationContext(),
								"Não houve retorno de dados na consulta",
								Toast.LENGTH_LONG).show();
					} else {
						if ("OK".equals(wsRetorno.get("mensagem").toString())) {
							StringBuffer retornoXml = (StringBuffer) wsRetorno
									.get("xml");
							ContaXMLParse xml = new ContaXMLParse();
							List<Conta> lista = xml.parse(retornoXml);

							// retira os contas duplicadas da lista.(Filtro para
							// o resultado obtido do webservice)
							LinkedHashMap<Integer, Conta> map = new LinkedHashMap<Integer, Conta>();
							for (Conta conta : lista) {
								map.put(conta.getIdConta(), conta);
							}

							List<Conta> retorno = new ArrayList<Conta>(map
									.values());

							contas = retorno;
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Problemas ao realizar a operação, tente novamente",
									Toast.LENGTH_LONG).show();
						}
					}

					// ordena as contas por tipo
					separarContasPorTipo();

					// atualiza as informacoes dos controles de acordo com o
					// lancamento selecionado
					setValoresLancamentoSelecionado();
					// The order matters: fields are bound, then restored texts overwrite the
					// launch values, then the combos are built, so a due date recalculated for a
					// default card account reads the restored launch date. These steps also run
					// after a failed load, with contas still the empty list, leaving only the
					// separators.
					if (estadoRestaurado != null) {
						onRestoreInstanceState(estadoRestaurado);
					}

					// atualiza os dados dos combos de contas
					montarComboContasOrigem();
					montarComboContasDestino();
				}

			} catch (Exception e) {
				Log.e("tag", "error", e);
			} finally {
				// Closes the progress dialog on every path, including after an exception.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		/**
		 * Runs off the UI thread and communicates only through the activity's wsRetorno,
		 * parametros and contas fields; it returns false only when an exception occurs.
		 */
		protected Boolean doInBackground(final String... args) {

			try {

				if (metodo == GRAVAR_NOVO_LANCAMENTO) {
					wsRetorno = new LinkedHashMap();

					parametros = new LinkedHashMap();

					// monta os parametros
					parametros.put("txDataVencimento", lancamentoSelecionado.getDataVencimento());
					parametros.put("txDataLancamento",lancamentoSelecionado.getDataLancamento());
					parametros.put("txDataProcessamento",lancamentoSelecionado.getDataProcessamento());
					parametros.put("txValorLancamento",lancamentoSelecionado.getValorLancamento());
					parametros.put("cbIdContaOrigem",lancamentoSelecionado.getContaOrigem().getIdConta());
					parametros.put("cbIdContaDestino",lancamentoSelecionado.getContaDestino().getIdConta());
					parametros.put("txHistorico",lancamentoSelecionado.getHistorico());
					parametros.put("txObservacoes",lancamentoSelecionado.getObservacoes());
					parametros.put("txNumeroDoc",lancamentoSelecionado.getNumeroDoc());
					// Fixed zeros send the launch as a single entry with no installments.
					parametros.put("chkParcelamento", 0);
					parametros.put("cbNumeroParcelas", 0);
					parametros.put("cbNumeroParcelasDe", 0);
					parametros.put("hIdTipoLancamento",lancamentoSelecionado.getIdTipoLancamento());
					
					// executa o WebService de gravacao
					contas = null;
					WebServiceLayer ws = new WebServiceLayer();
					wsRetorno = ws.executarMetodo("setIncluirLancamento",parametros);
				}

				if (metodo == ALTERAR_LANCAMENTO) {		
					wsRetorno = new LinkedHashMap();

					parametros = new LinkedHashMap();

					// monta os parametros
					parametros.put("hIdLancamento",lancamentoSelecionado.getIdLancamento());
					parametros.put("txDataVencimento",lancamentoSelecionado.getDataVencimento());
					parametros.put("txDataLancamento",lancamentoSelecionado.getDataLancamento());
					parametros.put("txDataProcessamento",lancamentoSelecionado.getDataProcessamento());
					parametros.put("txValorLancamento",lancamentoSelecionado.getValorLancamento());
					parametros.put("cbIdContaOrigem",lancamentoSelecionado.getContaOrigem().getIdConta());
					parametros.put("cbIdContaDestino",lancamentoSelecionado.getContaDestino().getIdConta());
					parametros.put("txHistorico",lancamentoSelecionado.getHistorico());
					parametros.put("txObservacoes",lancamentoSelecionado.getObservacoes());
					parametros.put("txNumeroDoc",lancamentoSelecionado.getNumeroDoc());
					parametros.put("hIdTipoLancamento",lancamentoSelecionado.getIdTipoLancamento());
					parametros.put("hIdParcelamento",0);
					parametros.put("hFlagAlterarDemaisLancamentos",0);

					// executa o WebService de alteracao
					contas = null;
					WebServiceLayer ws = new WebServiceLayer();
					wsRetorno = ws.executarMetodo("setAlterarLancamento", parametros);
				}

				if (metodo == LISTAR_CONTAS) {

					wsRetorno = new LinkedHashMap();

					parametros = new LinkedHashMap();

					// monta os parametros
					parametros.put("usuario", idUsuario);
					// The returned list is split by type locally in separarContasPorTipo.
					parametros.put("tipoConta", 0);

					// executa o WebService de lista; if it fails, the form opens with no accounts
					contas = new ArrayList<Conta>();
					WebServiceLayer ws = new WebServiceLayer();
					wsRetorno = ws.executarMetodo("getListaContas", parametros);
				}

				return true;

			} catch (Exception e) {
				// false leads onPostExecute to show "Não houve retorno de dados na consulta".
				Log.e("tag", "error", e);
				return false;
			}
		}
	}

}
