/*
 * Lists the logged-in user's accounts with their circulating balances and opens a tabbed screen
 * for the account the user taps. onCreate reads the user id and name from the launching intent,
 * puts the app version and user name in the title, then calls carregarContasVisao. That method
 * runs listarContas on a worker thread, which asks the web service for the accounts, parses the
 * returned XML and stores the result in contas; a Handler then binds contas to the list on the UI
 * thread. A tapped row's account is saved to default preferences before TabHostAct starts.
 */
package br.com.minefen;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.minefen.model.Conta;
import br.com.minefen.webservice.ContaXMLParse;
import br.com.minefen.webservice.WebServiceLayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class DesktopAct extends ListActivity implements View.OnClickListener {

	protected static final int FORM_MANTER_LANCAMENTO = 3;
	protected static final int TAB_HOST = 1;
	protected static final int PREFERENCIAS = 2;
	protected static final int UPDATE_SALDOS = 4;

	public static final int optSincronizar = Menu.FIRST + 1;
	public static final int optNovo = Menu.FIRST + 2;
	public static final int optPreferencias = Menu.FIRST + 3;
	
	
	/**
	 * Stays null until a load succeeds, and listarContas resets it to null before each new
	 * request.
	 */
	private List<Conta> contas;

	public LinkedHashMap wsRetorno;
	public LinkedHashMap parametros;

	public TextView txValorEntradas;
	public TextView txValorSaidas;
	public TextView txValorSaldoAtual;
	public TextView txValorSaldoAnterior;

	/**
	 * Defaults to Calendar.MONTH, which is zero-based: March gives 2.
	 */
	public int mesAtual;
	public int anoAtual;

	public Conta contaSelecionada;
	private PopupWindow popupEditarRemover;

	public SharedPreferences app_preferences;

	private int idUsuario = 0;
	private String nomeUsuario;

	/**
	 * onClick keeps these two flags opposite to each other.
	 */
	public boolean acaoEditar = false;
	public boolean acaoRemover = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desktop);

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; getInt returns 0 when idUsuario is absent.
		idUsuario = bundle.getInt("idUsuario");
		nomeUsuario = bundle.getString("nome");

		// If the package lookup fails, versionName stays empty and the title reads " v - "
		// followed by the name.
		String versionName = "";
		try {
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		this.setTitle(this.getTitle() + " v" + versionName + " - "
				+ bundle.getString("nome"));

		carregarContasVisao();
	}

	public void carregarContasVisao() {

		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);

		app_preferences = PreferenceManager
				.getDefaultSharedPreferences(DesktopAct.this);

		// Month and year saved in preferences win over today's date.
		anoAtual = app_preferences.getInt("anoAtual", mYear);
		mesAtual = app_preferences.getInt("mesAtual", mMonth);

		// The last two arguments make the dialog non-indeterminate and cancelable.
		final ProgressDialog dialog = ProgressDialog.show(DesktopAct.this,
				"Contas", "Pesquisando contas, por favor aguarde...", false,
				true);

		// Created on the UI thread, so the runnable posted from the worker runs there and may
		// touch the ListView.
		final Handler handler = new Handler();

		new Thread() {
			public void run() {
				try {
					listarContas();
					// On a failed load contas is null, nothing is posted, and the list keeps its
					// previous adapter.
					if (contas != null)
						handler.post(new Runnable() {
							public void run() {
								ListView listView = getListView();
								ContasVisaoAdapter adapter = new ContasVisaoAdapter(
										DesktopAct.this, contas);
								listView.setAdapter(adapter);
							}
						});
				} finally {
					// In finally, so the progress dialog closes whether or not the load succeeded.
					dialog.dismiss();
				}

			}
		}.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_acoes_saldos, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Matches the ids from the inflated menu resource, not the optSincronizar or
		// optPreferencias constants.
		switch (item.getItemId()) {
		case R.id.optSincronizar:
			carregarContasVisao();
			return true;

		case R.id.optPreferencias:
			Intent i = new Intent(DesktopAct.this, PreferenciasAct.class);
			startActivityForResult(i, PREFERENCIAS);
			return true;
		}

		// Returning false leaves unhandled items to other handlers.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rdEditar:
			acaoEditar = true;
			acaoRemover = false;
			break;
		case R.id.rdRemover:
			acaoEditar = false;
			acaoRemover = true;
			break;
		case R.id.btnCancelarEditarRemover:
			this.popupEditarRemover.dismiss();
			contaSelecionada = null;
			break;
		default:
			break;
		}
	}

	public void listarContas() {

		try {

			// Fresh maps on every call, so repeated syncs never reuse an earlier request or
			// response.
			wsRetorno = new LinkedHashMap<String, Object>();
			parametros = new LinkedHashMap<String, Object>();

			parametros.put("usuario", idUsuario);
			contas = null;

			WebServiceLayer ws = new WebServiceLayer();
			wsRetorno = ws.executarMetodo("getContasSaldoCirculante",
					parametros);

			if (wsRetorno == null) {

				// Runs on a worker thread; toasts must be shown on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Não houve retorno de dados na consulta",
								Toast.LENGTH_LONG).show();
					}
				});

			} else {

				// Only the message "OK" counts as success. Any exception, including a missing
				// mensagem entry, reaches the catch below and leaves contas null.
				if ("OK".equals(wsRetorno.get("mensagem").toString())) {

					StringBuffer retornoXml = (StringBuffer) wsRetorno
							.get("xml");

					ContaXMLParse xml = new ContaXMLParse();
					List<Conta> lista = xml.parse(retornoXml);

					// Keyed by account id, so duplicates collapse. For ids 5, 7, 5 the list has
					// two entries: 5 stays first but holds the later Conta, and 7 follows.
					LinkedHashMap<Integer, Conta> map = new LinkedHashMap<Integer, Conta>();

					for (Conta conta : lista) {
						map.put(conta.getIdConta(), conta);
					}

					List<Conta> retorno = new ArrayList<Conta>(map.values());

					// Assigned only after the list is fully built, so the posted runnable never
					// sees a partial list.
					this.contas = retorno;

				} else {
					final String mensagem = wsRetorno.get("mensagem").toString();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									mensagem,
									Toast.LENGTH_LONG).show();
						}
					});
				}

			}

		} catch (Exception e) {
			// Errors are only logged; the user sees no toast for them.
			Log.e("listarContas", "error", e);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row's account comes from the list shown, since contas is null while a sync runs or
		// after one has failed.
		contaSelecionada = (Conta) l.getItemAtPosition(position);

		
		if (contaSelecionada != null) {
			// commit writes the selected account's id and name synchronously, before TabHostAct
			// starts.
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putInt("idContaSaldoCirculante",
					contaSelecionada.getIdConta());
			editor.putString("nomeContaSaldoCirculante",
					contaSelecionada.getNomeConta());
			editor.commit();

			Intent i = new Intent(DesktopAct.this, TabHostAct.class);
			Bundle bundle = new Bundle();
			bundle.putInt("idUsuario", idUsuario);
			bundle.putString("nome", nomeUsuario);
			i.putExtras(bundle);

			startActivityForResult(i, TAB_HOST);
		}

	}

	/**
	 * Cancelable alert whose OK button only closes the dialog.
	 */
	public void showMensagem(String mensagem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mensagem).setCancelable(true).setPositiveButton(
				"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
