/*
 * Shows a login form, checks that both fields are filled, then runs a background task that sends
 * the typed user and password to the web service method "realizarLogin". The task stores the raw
 * reply in the activity's wsRetorno field. Back on the UI thread, the reply's XML is parsed, and
 * DesktopAct is opened with the user id and name when both the reply status and the parsed status
 * are "OK". When the "manter_logado" preference is true, the typed credentials are saved after a
 * successful login and submitted again automatically in the next onCreate.
 */
package br.com.minefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.minefen.webservice.LoginXMLParse;
import br.com.minefen.webservice.WebServiceLayer;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class LoginAct extends Activity implements View.OnClickListener {

	public SharedPreferences app_preferences;
    public boolean manter_logado;
    private String login;
    private String senha;
	
	protected final static int FORM_DESKTOP = 1;
	
	public HashMap wsRetorno;
	public LinkedHashMap parametros;
	
	public Button btnLogin;
	public EditText txUsuario;
	public EditText txSenha;

	public ProgressDialog pd;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// permitAll lifts every StrictMode thread check for the UI thread on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		app_preferences = PreferenceManager.getDefaultSharedPreferences(LoginAct.this);
		// The default is true, so credentials are saved after the first successful login unless
		// this preference has been set to false.
		manter_logado   = app_preferences.getBoolean("manter_logado", true);
		login        	= app_preferences.getString("login", "");
		senha         	= app_preferences.getString("senha", "");
		
		btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        
        txUsuario = (EditText) findViewById(R.id.txUsuario);
        txSenha   = (EditText) findViewById(R.id.txSenha);

        // Auto-login starts only when the flag is set and both stored strings are non-empty, so it
        // does not go through consistirRealizarLogin.
        if (manter_logado && login.length() > 0 && senha.length() > 0) {
        	txUsuario.setText(login);
        	txSenha.setText(senha);
        	
        	callRealizarLoginAsync();
        }
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btnLogin) {
			this.consistirRealizarLogin();
		
		} 
	}
	
	/**
	 * Each empty field appends its own text. With both empty the message is "Usuário não
	 * Informado\nSenha não Informada". With only the password empty it starts with a line break.
	 * The task starts only when nothing was appended.
	 */
	public void consistirRealizarLogin() {
		
		String mensagem = "";

		if (txUsuario.getText().length() <= 0) {
			mensagem = mensagem + "Usuário não Informado";
		} 
		if (txSenha.getText().length() <= 0) {
			mensagem = mensagem + "\nSenha não Informada";
		} 
		
		if (mensagem.equals("")) {
			callRealizarLoginAsync();
		} else {
			this.showMensagem(mensagem);
		}
	}
	
	public void callRealizarLoginAsync() {
		// A new task is built on every call because an AsyncTask instance can be executed only
		// once.
		new ProgressTask(LoginAct.this).execute();
	}
	
	public void showMensagem(String mensagem) {
		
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
	
	
	/** ProgressTask **/
	protected class ProgressTask extends AsyncTask<String, Void, Boolean> {
		 
		/**
		 * The dialog built in the constructor is replaced in onPreExecute, and the finally block
		 * in onPostExecute dismisses the replacement.
		 */
		private ProgressDialog dialog;
		private int metodo;
	 
		private Activity activity;

	    private Context context;
	 
	    public ProgressTask(Activity activity) {
	        this.activity = activity;
	        context = activity;
	        dialog = new ProgressDialog(context);
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    	// The dialog is indeterminate and not cancelable, so it stays up until onPostExecute
	    	// dismisses it.
	    	this.dialog = ProgressDialog.show(activity, "Login", "Realizando login...", true, false);
	    }
	    
	    @Override
        protected void onPostExecute(Boolean success) {
	    	
	    	try {
	    		// success is false only when doInBackground caught an exception. The reply must
	    		// also be non-null and carry status "OK" before its "xml" entry is parsed.
	    		if (success && wsRetorno != null && wsRetorno.get("status").equals("OK")) {
	    			LoginXMLParse xml = new LoginXMLParse();

	    			StringBuffer retornoXml = (StringBuffer)wsRetorno.get("xml");

			    	xml.parse(retornoXml);

			    	String status = xml.getStatus();
			    	if ("OK".equals(status)) {
			    		Intent i = new Intent(LoginAct.this, DesktopAct.class);
			    		
			    		Bundle bundle = new Bundle();
			    		bundle.putInt("idUsuario", xml.getIdUsuario());
			    		bundle.putString("nome", xml.getNome());

			    		i.putExtras(bundle);

			    		// The current field text is saved, so credentials typed by hand overwrite
			    		// previously stored ones.
			    		if (manter_logado) {
			    			SharedPreferences.Editor editor = app_preferences.edit();
			    			editor.putString("login", txUsuario.getText().toString());
			    			editor.putString("senha", txSenha.getText().toString());
			    			editor.commit();
			    		}
			    		startActivityForResult(i, FORM_DESKTOP);
			    	
			    	} else if ("ERRO".equals(status)) {
			    		Toast.makeText(getApplicationContext(), xml.getMensagem(), Toast.LENGTH_LONG).show();
			    	
			    	} else {
			    		Toast.makeText(getApplicationContext(), "Por favor tente novamente", Toast.LENGTH_LONG).show();
			    	}
	    		} else {
	    			Toast.makeText(getApplicationContext(), "Não foi possível realizar o login, tente novamente.", Toast.LENGTH_LONG).show();
	    		}
	    	} catch (Exception e) {
	    		Log.e("tag", "error", e);
	    	} finally {
	    		// The dialog is dismissed on every path, including exceptions thrown while parsing
	    		// or starting the activity.
	    		if (dialog.isShowing()) {
	    			dialog.dismiss();
	    		}
	    	}
	    }
	    
	    @Override
        protected Boolean doInBackground(String... args) {
	    	try {
	    		// These fields belong to the outer activity. They are filled on the worker thread
	    		// and read in onPostExecute after the task finishes. The map holds the fields'
	    		// Editable objects, not copied strings.
	    		wsRetorno = new HashMap();

				parametros = new LinkedHashMap();

				parametros.put("usuario",txUsuario.getText());
				parametros.put("senha",txSenha.getText());
				
				WebServiceLayer ws = new WebServiceLayer();
				wsRetorno = ws.executarMetodo("realizarLogin",parametros);
				return true;
	    		
	    	} catch (Exception e) {
	    		Log.e("tag", "error", e);
	    		return false;
	    	}
	    }
	};
}
