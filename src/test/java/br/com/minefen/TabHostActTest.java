/*
 * Drives TabHostAct through the ServicoTeste helpers against the local SOAP service. Each test
 * signs in, picks an account row in DesktopAct and opens the tabs on December 2026. It then checks
 * the header, the spinners, the drawer's balance figures, the help button's options menu and the
 * Saldos tab. Error paths either store an account id the service rejects or point the proxy at a
 * dead or silent port, and they point back at the service in a finally block so later tests in the
 * class still reach it.
 */
package br.com.minefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.Window;
import android.widget.SlidingDrawer;
import br.com.minefen.util.Util;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TabHostActTest extends ServicoTeste {

    @Before
    public void dezembro2026() {
        // The month is stored 0-11, so 11 is December; setting it before each test makes every
        // test open on the same month, which all the figures asserted below depend on.
        escolherMes(2026, 11);
    }

    /**
     * Closing first makes each call a change from closed to open, so the drawer opens again even
     * when an earlier call left it open; the second round of figures in the first test relies on
     * this.
     */
    private static void abrirGaveta(TabHostAct tabs) {
        SlidingDrawer gaveta = (SlidingDrawer) tabs.findViewById(R.id.slidingDrawer1);
        gaveta.close();
        gaveta.open();
    }

    @Test
    public void visaoDoMesComAbasMesesESaldoDaGaveta() {
        TabHostAct tabs = abrirTabs(0);

        assertEquals("Visão Atual: Conta Corrente Azul", texto(tabs, R.id.lblNomeContaVisao));
        assertEquals(3, tabs.getTabHost().getTabWidget().getTabCount());
        EntradasAct entradas = (EntradasAct) tabs.getLocalActivityManager().getActivity("entradas");
        assertEquals(1, entradas.getIntent().getIntExtra("idUsuario", 0));
        // assertEquals(Object, Object) is chosen here with 2026 boxed, so this passes only if the
        // year spinner's items are Integer, while the month spinner's items are month names.
        assertEquals(2026, tabs.spnAnos.getSelectedItem());
        assertEquals("Dezembro", tabs.spnMeses.getSelectedItem());

        abrirGaveta(tabs);
        esperar(() -> texto(tabs, R.id.txValorSaldoAtual).length() > 0);
        // December through the drawer: previous balance 3179.50, plus entries of 5000, minus
        // outflows of 1500, gives the current 6679.50.
        assertEquals(Util.getRealFormatado(3179.50f), texto(tabs, R.id.txValorSaldoAnterior));
        assertEquals(Util.getRealFormatado(5000f), texto(tabs, R.id.txValorEntradas));
        assertEquals(Util.getRealFormatado(1500f), texto(tabs, R.id.txValorSaidas));
        assertEquals(Util.getRealFormatado(6679.50f), texto(tabs, R.id.txValorSaldoAtual));

        // another month is stored and the drawer then shows November's figures
        tabs.spnMeses.setSelection(10);
        // Index 10 is November in the 0-11 scheme; idling the main looper delivers the spinner's
        // selection callback, and only after that is mesAtual expected to be stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(tabs).getInt("mesAtual", -1));
        abrirGaveta(tabs);
        // November's current balance equals December's previous one (3179.50), and its own
        // previous balance is 0.
        esperar(() -> texto(tabs, R.id.txValorSaldoAtual).equals(Util.getRealFormatado(3179.50f)));
        assertEquals(Util.getRealFormatado(0f), texto(tabs, R.id.txValorSaldoAnterior));
    }

    @Test
    public void ajudaAbreMenuDaAbaAtual() {
        TabHostAct tabs = abrirTabs(0);
        EntradasAct entradas = (EntradasAct) tabs.getLocalActivityManager().getActivity("entradas");
        tabs.findViewById(R.id.btn_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the tab's window holds its options panel, open, with the menu EntradasAct made
        Object painel = ReflectionHelpers.callInstanceMethod(entradas.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        // getPanelState(feature, false) reads the options panel held by the entradas activity's
        // own window, not TabHostAct's, so the open flag and the optNovo item show the help button
        // reached the current tab's activity.
        assertTrue(ReflectionHelpers.<Boolean>getField(painel, "isOpen"));
        assertNotNull(ReflectionHelpers.<Menu>getField(painel, "menu").findItem(R.id.optNovo));
    }

    @Test
    public void gavetaSemContaOuSemServicoAvisa() throws Exception {
        TabHostAct tabs = abrirTabs(0);
        // This overwrites the account id DesktopAct stored. The service answers status ERRO for an
        // id missing from its accounts, and the drawer shows that as this toast.
        escolherConta(999);
        abrirGaveta(tabs);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Não foi Possível Recuperar o Saldo", ShadowToast.getTextOfLatestToast());

        // servicoFora gives a port where nothing listens, so the call is refused; the drawer shows
        // a fixed text for it rather than the exception's message.
        servicoFora();
        try {
            // The reset is needed so that the wait below cannot be satisfied by the earlier toast.
            ShadowToast.reset();
            abrirGaveta(tabs);
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Problemas ao realizar a operação, tente novamente", ShadowToast.getTextOfLatestToast());
        } finally {
            servicoDeVolta();
        }
    }

    @Test
    public void abaSaldosMostraSaldosDetalhadosDaContaEscolhida() {
        TabHostAct tabs = abrirTabs(0);
        // Tab index 2 is the one registered under the tag saldos.
        tabs.getTabHost().setCurrentTab(2);
        SaldosAct saldos = (SaldosAct) tabs.getLocalActivityManager().getActivity("saldos");
        esperar(() -> texto(saldos, R.id.txValorPendenteProcessadoSaldoFinal).length() > 0);

        // Pending: -320.50 before December plus 3500 in December gives 3179.50. Processed: 3500
        // plus 0 gives 3500. The combined rows add the two: 3179.50, 3500 and 6679.50, matching
        // the drawer's previous and current balances.
        assertEquals(Util.getRealFormatado(-320.50f), texto(saldos, R.id.txValorPendenteMesesAnteriores));
        assertEquals(Util.getRealFormatado(3500f), texto(saldos, R.id.txValorPendenteMesAtual));
        assertEquals(Util.getRealFormatado(3179.50f), texto(saldos, R.id.txValorPendenteSaldoFinal));
        assertEquals(Util.getRealFormatado(3500f), texto(saldos, R.id.txValorProcessadoMesesAnteriores));
        assertEquals(Util.getRealFormatado(0f), texto(saldos, R.id.txValorProcessadoMesAtual));
        assertEquals(Util.getRealFormatado(3500f), texto(saldos, R.id.txValorProcessadoSaldoFinal));
        assertEquals(Util.getRealFormatado(3179.50f), texto(saldos, R.id.txValorPendenteProcessadoMesesAnteriores));
        assertEquals(Util.getRealFormatado(3500f), texto(saldos, R.id.txValorPendenteProcessadoMesAtual));
        assertEquals(Util.getRealFormatado(6679.50f), texto(saldos, R.id.txValorPendenteProcessadoSaldoFinal));

        // the card account, chosen in DesktopAct, gives its own balances
        TabHostAct cartao = abrirTabs(1);
        cartao.getTabHost().setCurrentTab(2);
        SaldosAct saldosCartao = (SaldosAct) cartao.getLocalActivityManager().getActivity("saldos");
        esperar(() -> texto(saldosCartao, R.id.txValorPendenteProcessadoSaldoFinal).length() > 0);
        assertEquals(Util.getRealFormatado(-210f), texto(saldosCartao, R.id.txValorPendenteProcessadoSaldoFinal));
    }

    @Test
    public void saldosEsperaOServicoSemPrenderATela() throws Exception {
        TabHostAct tabs = abrirTabs(0);
        // The entradas list is loaded first, so its request has finished before the proxy is moved
        // to the silent port.
        abrirLista(tabs, "entradas");
        // a service that takes the call and answers nothing for two seconds, then closes
        ServerSocket mudo = new ServerSocket(0);
        // The thread accepts the connection but never writes, so the app's request hangs until the
        // socket closes after 2000 ms; the try-with-resources also closes the listening socket.
        apontarPara(mudo.getLocalPort());
        new Thread(() -> {
            try (ServerSocket servidor = mudo; Socket chamada = servidor.accept()) {
                Thread.sleep(2000);
            } catch (Exception e) {
                // closed: the call fails
            }
        }).start();
        try {
            tabs.getTabHost().setCurrentTab(2);
            // After a single idle the wait dialog is showing while the call is still unanswered,
            // which shows the request runs off the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog aguarde = ShadowDialog.getLatestDialog();
            assertTrue(aguarde.isShowing());

            // esperar keeps idling until the failed call dismisses the dialog; only the presence
            // of a toast is checked, since its text comes from the broken connection.
            esperar(() -> !aguarde.isShowing());
            assertNotNull(ShadowToast.getTextOfLatestToast());
        } finally {
            servicoDeVolta();
        }
    }

    @Test
    public void saldosMostraErroDoServicoOuStatusDiferenteDeOK() throws Exception {
        TabHostAct tabs = abrirTabs(0);
        tabs.getTabHost().setCurrentTab(2);
        SaldosAct saldos = (SaldosAct) tabs.getLocalActivityManager().getActivity("saldos");
        esperar(() -> texto(saldos, R.id.txValorPendenteProcessadoSaldoFinal).length() > 0);

        escolherConta(999);
        // The sync menu item asks again for the stored account, now 999.
        shadowOf(saldos).clickMenuItem(R.id.optSincronizar);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Não foi Possível Recuperar o Saldo", ShadowToast.getTextOfLatestToast());

        servicoFora();
        try {
            ShadowToast.reset();
            shadowOf(saldos).clickMenuItem(R.id.optSincronizar);
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            // Here the connection's exception message reaches the toast as is, unlike the drawer,
            // which shows a fixed text for the same refused connection.
            assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        } finally {
            servicoDeVolta();
        }
    }
}
