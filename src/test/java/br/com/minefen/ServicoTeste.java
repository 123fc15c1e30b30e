package br.com.minefen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import servico.ServicoFinancas;

/**
 * Starts the web service's stand-in from its data file, one instance per test class, and points
 * the app's unchanged URL at it (http.proxyHost/http.proxyPort). Helpers walk the app from its
 * start, LoginAct, as a user would.
 */
public abstract class ServicoTeste {

    private static ServicoFinancas servico;
    private static String proxyHost, proxyPort;

    @BeforeClass
    public static void iniciarServico() throws IOException {
        servico = ServicoFinancas.iniciar(0, Paths.get("stubs/webservice/dados.txt"));
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
        apontarPara(servico.getPorta());
    }

    @AfterClass
    public static void pararServico() {
        servico.parar();
        restaurar("http.proxyHost", proxyHost);
        restaurar("http.proxyPort", proxyPort);
    }

    private static void restaurar(String chave, String valor) {
        if (valor == null) System.clearProperty(chave); else System.setProperty(chave, valor);
    }

    static void apontarPara(int porta) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(porta));
    }

    /** Points the app at a port where nothing listens, until the next apontarPara. */
    static void servicoFora() throws IOException {
        try (ServerSocket livre = new ServerSocket(0)) {
            apontarPara(livre.getLocalPort());
        }
    }

    static void servicoDeVolta() {
        apontarPara(servico.getPorta());
    }

    /** Runs the main looper until the condition holds (background calls finish on their own threads). */
    static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timeout");
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** The month the app shows: stored as TabHostAct's spinners store it (month 0-11). */
    static void escolherMes(int ano, int mes) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("anoAtual", ano).putInt("mesAtual", mes).commit();
    }

    /** The account chosen in DesktopAct, as it stores it. */
    static void escolherConta(int idConta) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("idContaSaldoCirculante", idConta).commit();
    }

    /** Opens LoginAct, types user and password and presses Entrar. */
    static LoginAct clicarEntrar(String usuario, String senha) {
        LoginAct login = Robolectric.setupActivity(LoginAct.class);
        login.txUsuario.setText(usuario);
        login.txSenha.setText(senha);
        login.btnLogin.performClick();
        return login;
    }

    /** Signs in through LoginAct and returns the Intent that starts DesktopAct. */
    static Intent entrar(String usuario, String senha) {
        LoginAct login = clicarEntrar(usuario, senha);
        Intent[] proxima = new Intent[1];
        esperar(() -> (proxima[0] = shadowOf(login).getNextStartedActivity()) != null);
        return proxima[0];
    }

    static DesktopAct abrirDesktop() {
        DesktopAct desktop = Robolectric.buildActivity(DesktopAct.class, entrar("ana", "ana123")).setup().get();
        esperar(() -> desktop.getListView().getAdapter() != null);
        return desktop;
    }

    /** Chooses the account at that row of DesktopAct and opens TabHostAct as the click does. */
    static TabHostAct abrirTabs(int linhaConta) {
        DesktopAct desktop = abrirDesktop();
        ListView lista = desktop.getListView();
        lista.performItemClick(null, linhaConta, linhaConta);
        Intent tabs = shadowOf(desktop).getNextStartedActivity();
        assertNotNull(tabs);
        return Robolectric.buildActivity(TabHostAct.class, tabs).setup().get();
    }

    /** The tab's list activity ("entradas" or "saidas") of the first account, once its list is loaded. */
    static ListActivity abrirLista(TabHostAct tabs, String aba) {
        tabs.getTabHost().setCurrentTabByTag(aba);
        ListActivity lista = (ListActivity) tabs.getLocalActivityManager().getActivity(aba);
        esperar(() -> lista.getListAdapter() != null);
        return lista;
    }

    /** Texts of a list row (item_listview): account, group, value, status. */
    static String linha(ListActivity tela, int posicao) {
        View linha = tela.getListAdapter().getView(posicao, null, tela.getListView());
        StringBuilder texto = new StringBuilder();
        for (int id : new int[] {R.id.txConta, R.id.txGrupo, R.id.txValor, R.id.txStatus}) {
            texto.append(((TextView) linha.findViewById(id)).getText()).append('|');
        }
        return texto.toString();
    }

    /** Waits until the list activity loads a new list (a new adapter). */
    static void esperarNovaLista(ListActivity tela, ListAdapter anterior) {
        esperar(() -> tela.getListAdapter() != anterior);
    }
}
