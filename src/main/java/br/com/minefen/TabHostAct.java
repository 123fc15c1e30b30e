package br.com.minefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.minefen.util.Util;
import br.com.minefen.webservice.SaldosXMLParse;
import br.com.minefen.webservice.WebServiceLayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Main screen with three tabs, Entradas, Saídas and Saldos, and a sliding drawer holding year and month
 * spinners plus a balance summary. The chosen year and month live in the default SharedPreferences
 * under "anoAtual" and "mesAtual".
 */
public class TabHostAct extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener{

	public int idUsuario = 0;
	
	public Resources res;
	public TabHost tabHost;
	
	public TextView txValorSaldoAnterior;
	public TextView txValorEntradas;
	public TextView txValorSaidas;
	public TextView txValorSaldoAtual;
		
	public Spinner spnAnos;
	public Spinner spnMeses;
	public SlidingDrawer slidingDrawer;

	public SharedPreferences app_preferences;
	
	public int anoAtual;
	public int mesAtual;
	public int idContaSaldoCirculante;
	
	//RECURSOS PARA WEBSERVICE
	public LinkedHashMap wsRetorno;
	public LinkedHashMap parametros;
	
	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		
		/** Setup our activity content. Our content comes from a resource. */
		setContentView(R.layout.tabs); 
		
		// buscando o obj passado na classe anterior
		Bundle bundle = getIntent().getExtras();
		
		// recuperando o id do usuário que efetuou o login
		idUsuario = bundle.getInt("idUsuario");
	
        // Stays empty if the package lookup fails, and the title then reads "<title> v - <nome>".
        String versionName = ""; 

        // recuperando a versão da app atual
		try { 
		    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; 
		} catch (PackageManager.NameNotFoundException e){ 
		    e.printStackTrace(); 
		} 

		// alterando o nome da app com a versão incluída
		setTitle(getTitle() + " v" + versionName + " - " + bundle.getString("nome"));
				
		// buscando o texto a ser mostrado
		TextView lblNomeContaVisao = (TextView)findViewById(R.id.lblNomeContaVisao); 
		
		// buscando o nome da visão atual e trocando no label
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	// Shows "-" until a view has been chosen in the preferences.
    	lblNomeContaVisao.setText("Visão Atual: "+app_preferences.getString("nomeContaSaldoCirculante", "-"));
 
		//Resources to reference
		res = getResources();
		tabHost = getTabHost();
		
	    
		//Reusable TabSpec for each tab
        TabHost.TabSpec spec;
        
        //Reusable Intent for each tab
        Intent intent;
		
        //ativity para a tab entradas
        intent = new Intent().setClass(this, EntradasAct.class);
        //Inicializando a TabSpec para entradas
        spec = tabHost.newTabSpec("entradas");
        //definindo o título e o ícone da tab
        spec.setIndicator("Entradas",res.getDrawable(R.drawable.icone_entradas));
        // Forwards the whole login bundle, including idUsuario and nome, to the tab activity.
        intent.putExtras(bundle);
    //      definindo atividade da tab
        spec.setContent(intent);
        // The tag "entradas" is also the id verificarMetodo uses to fetch this tab's activity, so
        // both must match.
        tabHost.addTab(spec);
        
        //ativity para a tab de saídas
        intent = new Intent().setClass(this, SaidasAct.class);
        //Inicializando a TabSpec para saídas
        spec = tabHost.newTabSpec("saidas");
        //definindo o título e o ícone da tab
        spec.setIndicator("Saídas",res.getDrawable(R.drawable.icone_saidas));
        intent.putExtras(bundle);
    //      definindo atividade da tab
        spec.setContent(intent);
        tabHost.addTab(spec);
        
        //ativity para a tab de saldos
        intent = new Intent().setClass(this, SaldosAct.class);
        spec = tabHost.newTabSpec("saldos");
        spec.setIndicator("Saldos",res.getDrawable(R.drawable.icone_saldos));
        intent.putExtras(bundle);
        spec.setContent(intent);
        tabHost.addTab(spec);
        
        // Tab indexes follow addTab order: 0 is entradas, 1 is saidas and 2 is saldos.
        // verificarMetodo relies on this order.
        tabHost.setCurrentTab(0);

        //chamada ao método que buscará o mês/ano das preferências do usuário
        setAnoMesPreferencias();
        //criar a lista de anos para colocar dentro do spinner
		criarListaAnos();
		//criar a lista de meses para colocar dentro do spinner
		criarListaMeses();
		
        slidingDrawer =(SlidingDrawer) findViewById(R.id.slidingDrawer1);
		
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				slidingDrawer.setBackgroundColor(Color.parseColor("#cccccc"));
	            ((ImageView)findViewById(R.id.handle)).setImageResource(R.drawable.btn_close);
				// Opening the drawer always reloads the balances for the month held in
				// preferences. Closing it only restores the look.
				chamarCarregarSaldosAsync();
			}
		});
		
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// Fully transparent ARGB, so nothing is painted behind the closed drawer.
				slidingDrawer.setBackgroundColor(Color.parseColor("#00000000"));
	            ((ImageView)findViewById(R.id.handle)).setImageResource(R.drawable.btn_open);
			}
		});
		
		//BOTÃO DE HELPS DE CADA ABA
		ImageButton btn_help = (ImageButton)findViewById(R.id.btn_help);
			
		btn_help.setOnClickListener(this);
		
	}
	
	public void onTabChanged(String tabId) {
	}
	
	/*
	 * METODO REFERENTE AO CLICK DO BOTÃO DE HELP
	 * */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.btn_help:
				verificarMetodo(v);
				break;
		}
	}
	
	/*
	 * METODO PARA VERIFICAR A ABA ATUAL DISPARANDO O MENU DE ORIENTAÇÃO
	 * DA RESPECTIVA ABA
	 * */
	public void verificarMetodo(View v){
		
		// Maps the index to the tab tag by addTab order. Any other index does nothing.
		int tabAtual = tabHost.getCurrentTab();
		
		if(tabAtual == 0){
			// The cast must match the class set as content for the "entradas" tab.
			EntradasAct activity = (EntradasAct)this.getLocalActivityManager().getActivity("entradas");
			activity.mostrarMenu();
		}else if(tabAtual == 1){
			SaidasAct activity = (SaidasAct)this.getLocalActivityManager().getActivity("saidas");
			activity.mostrarMenu();
		}
	}
	
	//METODO PARA TODA VEZ QUE ESTA CLASSE FOR "GERADA", ELA SETE O
    //MES E O ANO ATUALS COM BASE NAS PREFERENCIAS OU DA DATA ATUAL DO
    //SISTEMA
	public void setAnoMesPreferencias(){
		
		// DECLARAÇÃO DE OBJETO PARA CARREGAR O CALENDÁRIO DE ACORDO COM 
		// O SISTEMA DA MÁQUINA ONDE O APP ESTÁ RODANDO
		Calendar c = Calendar.getInstance(); 
		int mYear = c.get(Calendar.YEAR);
    	int mMonth = c.get(Calendar.MONTH);
    	//VERIFICANDO SE EXISTE UM ANO E UM MES SELECIONADO ANTERIORMENTE
    	//SENÃO HOUVER, CARREGAR DA DATA ATUAL DO SISTEMA
    	app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	anoAtual = app_preferences.getInt("anoAtual", mYear);
    	mesAtual = app_preferences.getInt("mesAtual", mMonth);
	}
	
	/**
	 * INICIO DO CODIGO REFERENTE AOS COMBOS DE ANO E MES
	 */
	
	//CRIANDO A LISTA DE ANOS PARA POPULAR O COMBOBOX"
	public void criarListaAnos(){
		
		int idxAnoSelecionado = 0;
		
		LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
		
		// Keys equal values, so the list is the years 2009 to 2099 in ascending order.
		for(int i = 2009; i <= 2099; i++){
			map.put(i, i);
			if(i == anoAtual){
				// The position is the year minus 2009, so 2012 gives position 3. If anoAtual is
				// outside the range, the index stays 0 and 2009 is selected.
				idxAnoSelecionado = i-2009;
			}
		}
		List listaAnos = new ArrayList<Integer>(map.values());
		
		//Declarar o Spinner anos
		spnAnos = (Spinner) findViewById(R.id.spnAnos);
        //Definir os listeners
        spnAnos.setOnItemSelectedListener(this);
        //Definir os anos
        ArrayAdapter adapterAnos = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listaAnos);
        //Definir o layout do spinner ao exibir a lista
        adapterAnos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Definir o adaptador
        spnAnos.setAdapter(adapterAnos);
        //Selecionar o ano corrente
        spnAnos.setSelection(idxAnoSelecionado);
	}		    
	
	//CRIANDO A LISTA DE MESES PARA POPULAR O COMBOBOX"
		public void criarListaMeses(){
			
			//Definir os Spinner meses
			spnMeses = (Spinner) findViewById(R.id.spnMeses);
	        //Definir os listeners
			spnMeses.setOnItemSelectedListener(this);
	        //Definir as strings
			ArrayAdapter<CharSequence> adapterMeses = ArrayAdapter.createFromResource(this, R.array.meses, android.R.layout.simple_spinner_item);
	        //Definir o layout do spinner ao exibir a lista
			adapterMeses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        //Definir o adaptador
			spnMeses.setAdapter(adapterMeses);
	       //Selecionar a mês corrente
	        spnMeses.setSelection(mesAtual);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int posicao, long id) {
		
		switch(spinner.getId()){
			case R.id.spnAnos:
				// The adapter items are the Integer years, so the selected item is the year
				// itself, not its position.
				anoAtual = (Integer)spinner.getSelectedItem();
				break;
			case R.id.spnMeses:
				// The month is stored as the spinner position, which is zero-based like the
				// Calendar.MONTH default. A saved month therefore selects the same position again.
				mesAtual = posicao;
				break;
			default:
				break;
		}
		
		//CADA VEZ QUE HOUVER UMA ALTERAÇÃO DE VALOR NO COMBOBOX
		//O SLIDING MENU SERÁ ESCONDIDO
		slidingDrawer.close();
		
		// Saved at once with commit, so the next load here or in SaldosAct reads the new year and
		// month from preferences.
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putInt("anoAtual", anoAtual);
		editor.putInt("mesAtual", mesAtual);
	    
	    editor.commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * INICIO DO CODIGO REFERENTE AO METODO DE BUSCA DO SALDO
	 */
	
	public void chamarCarregarSaldos(){
		// DECLARAÇÃO DE OBJETO PARA CARREGAR O CALENDÁRIO DE ACORDO COM 
		// O SISTEMA DA MÁQUINA ONDE O APP ESTÁ RODANDO
		Calendar c = Calendar.getInstance(); 
		int mYear = c.get(Calendar.YEAR);
    	int mMonth = c.get(Calendar.MONTH);
    	//VERIFICANDO SE EXISTE UM ANO E UM MES SELECIONADO ANTERIORMENTE
    	//SENÃO HOUVER, CARREGAR DA DATA ATUAL DO SISTEMA
    	app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	anoAtual = app_preferences.getInt("anoAtual", mYear);
    	mesAtual = app_preferences.getInt("mesAtual", mMonth);
    	// 0 when no account has been stored in preferences.
    	idContaSaldoCirculante = app_preferences.getInt("idContaSaldoCirculante", 0);
       
		final ProgressDialog dialog = ProgressDialog.show(this, // parent view activity
		        "Saldos", // windows title
		        "Por favor aguarde...", // info text
		        false, // is indeterminate progress
		        true); // IS CANCELABLE?
		
		final Handler handler = new Handler();
		    
		new Thread() { // anonymous class
		  public void run() {
		     try {
		        handler.post(new Runnable() { 
		          public void run() { 
		          	carregarSaldos();
		          }
		        });
		    	} finally {
		        	dialog.dismiss();
		    	}
		  };
		}.start();
	}
	
	public void chamarCarregarSaldosAsync(){
		Calendar c = Calendar.getInstance(); 
		int mYear = c.get(Calendar.YEAR);
    	int mMonth = c.get(Calendar.MONTH);
    	//VERIFICANDO SE EXISTE UM ANO E UM MES SELECIONADO ANTERIORMENTE
    	//SENÃO HOUVER, CARREGAR DA DATA ATUAL DO SISTEMA
    	app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	anoAtual = app_preferences.getInt("anoAtual", mYear);
    	mesAtual = app_preferences.getInt("mesAtual", mMonth);
    	idContaSaldoCirculante = app_preferences.getInt("idContaSaldoCirculante", 0);
		
		// A new ProgressTask is needed on every call, since an AsyncTask instance can only be
		// executed once.
		new ProgressTask(this).execute();
	}
	
	public void carregarSaldos(){
		
		wsRetorno = new LinkedHashMap();
		parametros = new LinkedHashMap();
		
		parametros.put("idUsuario",idUsuario);
		parametros.put("anoMesReferencia",anoAtual+"/"+mesAtual);
		// The account comes from preferences, as in SaldosAct.
		parametros.put("idContaSaldoCirculante",idContaSaldoCirculante);
		
		WebServiceLayer ws = new WebServiceLayer();
		
		//CHAMANDO O MÉTODO GENÉRICO QUE CHAMA O WEBSERVICE
		//É ENVIADO O NOME DO METODO E UM MAPA COM OS PARAMETROS
		wsRetorno = ws.executarMetodo("getSaldoAnoMes",parametros);
		
		if(wsRetorno == null){
			//SE O RETORNO DO MÉTODO FOR NULO, OCORREU ALGUM PROBLEMA NA CHAMADA DO SERVIÇO
			Toast.makeText(getApplicationContext(), "Não houve retorno de dados na consulta", Toast.LENGTH_LONG).show();
		}else{
			//SE A MENSAGEM DE RETORNO FOR IGUAL A "OK" É SINAL QUE A CHAMADA FEZ RETORNO NORMALMENTE
			if("OK".equals(wsRetorno.get("mensagem").toString())){
				
				SaldosXMLParse xml = new SaldosXMLParse();
				StringBuffer retornoXml = (StringBuffer)wsRetorno.get("xml");
				
				//PARSE DA CADEIA DE TEXTO RETORNADA
				xml.parse(retornoXml);
				if("OK".equals(xml.getStatus())){
					
					// Looked up on each load because these views live inside the drawer layout.
					txValorSaldoAnterior = (TextView)findViewById(R.id.txValorSaldoAnterior);
					txValorEntradas = (TextView)findViewById(R.id.txValorEntradas);
					txValorSaidas = (TextView)findViewById(R.id.txValorSaidas);
					txValorSaldoAtual = (TextView)findViewById(R.id.txValorSaldoAtual);
					
					txValorSaldoAnterior.setText(Util.getRealFormatado(xml.getSaldoInicial().floatValue()));
					txValorSaldoAtual.setText(Util.getRealFormatado(xml.getSaldoAtual().floatValue()));
					txValorEntradas.setText(Util.getRealFormatado(xml.getTotalEntradas().floatValue()));
					txValorSaidas.setText(Util.getRealFormatado(xml.getTotalSaidas().floatValue()));
					
				}else{
					Toast.makeText(getApplicationContext(), "Não foi Possível Recuperar o Saldo", Toast.LENGTH_LONG).show();
				}
			}else{
				//SE A CHAMADA AO WEBSERVICE NÃO RETORNA "OK", UMA MENSAGEM GENÉRICA É EXIBIDA NO TOAST
				Toast.makeText(getApplicationContext(), "Problemas ao realizar a operação, tente novamente", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
     * Tarefa assíncrona que chama o web service de saldos
     * e mostra o resultado na tela.
     */
    protected class ProgressTask extends AsyncTask<String, Void, Boolean> {
     /** Referência à activity que instanciou */
     private Activity activity;
     
     /** Referência ao contexto onde a activity está rodando */
     private Context context;
     
     /** Caixa de diálogo exibida na tela de progresso */
     private ProgressDialog dialog;
     
     private int metodo;
     
     /**
      * Construtor. 
      * @param activity a activity que chamou a tarefa assíncrona.
      */
     public ProgressTask(Activity activity) {
         this.activity = activity;
         this.context = activity;
         dialog = new ProgressDialog(this.context);
     }
     
     /**
      * Executado ANTES do método doInBackground(). 
      * É utilizado aqui para exibir a caixa de diálogo.
      */
     protected void onPreExecute() {
         
         // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
         dialog = ProgressDialog.show(activity, "Saldos", "Por favor aguarde...", true, false);
     }
     
     /**
      * Executado DEPOIS do doInBackground(). É usado aqui
      * para mostrar os saldos e fechar a caixa de diálogo, indicando
      * que o trabalho já foi concluído.
      */
     protected void onPostExecute(final Boolean success) {
         
         // Runs on the UI thread after doInBackground and reads the wsRetorno written there. Any
         // exception while updating the screen is only logged, and the dialog closes either way.
         try {
        	 
         	//SE O RETORNO DO MÉTODO FOR NULO, OCORREU ALGUM PROBLEMA NA CHAMADA DO SERVIÇO
         	if(!success || wsRetorno == null){
     			
     			Toast.makeText(getApplicationContext(), "Não houve retorno de dados na consulta", Toast.LENGTH_LONG).show();
     			
     		}else{
     			
     			//SE A MENSAGEM DE RETORNO FOR IGUAL A "OK" É SINAL QUE A CHAMADA FEZ RETORNO NORMALMENTE
     			if("OK".equals(wsRetorno.get("mensagem").toString())){
     				
     				SaldosXMLParse xml = new SaldosXMLParse();
     				StringBuffer retornoXml = (StringBuffer)wsRetorno.get("xml");
     				
     				//PARSE DA CADEIA DE TEXTO RETORNADA
     				xml.parse(retornoXml);
     				if("OK".equals(xml.getStatus())){
     					
     					txValorSaldoAnterior = (TextView)findViewById(R.id.txValorSaldoAnterior);
     					txValorEntradas = (TextView)findViewById(R.id.txValorEntradas);
     					txValorSaidas = (TextView)findViewById(R.id.txValorSaidas);
     					txValorSaldoAtual = (TextView)findViewById(R.id.txValorSaldoAtual);
     					
     					txValorSaldoAnterior.setText(Util.getRealFormatado(xml.getSaldoInicial().floatValue()));
     					txValorSaldoAtual.setText(Util.getRealFormatado(xml.getSaldoAtual().floatValue()));
     					txValorEntradas.setText(Util.getRealFormatado(xml.getTotalEntradas().floatValue()));
     					txValorSaidas.setText(Util.getRealFormatado(xml.getTotalSaidas().floatValue()));
     					
     				}else{
     					Toast.makeText(getApplicationContext(), "Não foi Possível Recuperar o Saldo", Toast.LENGTH_LONG).show();
     				}
     			}else{
     				//SE A CHAMADA AO WEBSERVICE NÃO RETORNA "OK", UMA MENSAGEM GENÉRICA É EXIBIDA NO TOAST
     				Toast.makeText(getApplicationContext(), "Problemas ao realizar a operação, tente novamente", Toast.LENGTH_LONG).show();
     			}
     		}
         } catch (Exception e) {
         	 Log.e("tag", "error", e);
         } finally {
         	// Dismissed only after the views or Toasts have been handled.
         	if (dialog.isShowing()) {
                 dialog.dismiss();
             }
         }
     }
     
     /**
      * O trabalho pesado em si é executado aqui: a chamada
      * ao web service de saldos.
      */
     @Override
     protected Boolean doInBackground(final String... args) {

    	 Boolean result = false;
         
    	 try{
    		 
    		 // Runs off the UI thread and only fills wsRetorno and parametros. No views are
    		 // touched here; the screen is updated in onPostExecute.
    		 wsRetorno = new LinkedHashMap();
        	 parametros = new LinkedHashMap();
        		
        	 parametros.put("idUsuario",idUsuario);
        	 // The month is sent zero-based, as in SaldosAct.
        	 parametros.put("anoMesReferencia",anoAtual+"/"+mesAtual);
        	 parametros.put("idContaSaldoCirculante",idContaSaldoCirculante);
        		
    		 WebServiceLayer ws = new WebServiceLayer();
    		 
    		 //CHAMANDO O MÉTODO GENÉRICO QUE CHAMA O WEBSERVICE
    		 //É ENVIADO O NOME DO METODO E UM MAPA COM OS PARAMETROS
    		 wsRetorno = ws.executarMetodo("getSaldoAnoMes",parametros);
    		 // True only when executarMetodo returned without throwing. onPostExecute checks it, and
    		 // wsRetorno may still be null.
    		 result = true;
        
    	 }catch(Exception e){
    		 Log.e("tag", "error", e);
    	 }

         return result;
     }
     
    }
}
