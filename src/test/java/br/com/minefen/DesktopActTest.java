/*
 * Robolectric tests for DesktopAct, the account list shown after login. They cover the rows, the
 * preferences and extras written when a row is picked, and the Sincronizar and Preferências menu
 * items, including a sync that fails while the service is down. Setup comes from ServicoTeste
 * helpers such as abrirDesktop, servicoFora and servicoDeVolta.
 */
package br.com.minefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DesktopActTest extends ServicoTeste {

    /**
     * Builds the row at posicao through the adapter itself and reads its txConta text, so it
     * checks what the adapter renders, not only the data list.
     */
    private static String linha(ListView lista, int posicao) {
        return ((TextView) lista.getAdapter().getView(posicao, null, lista).findViewById(R.id.txConta)).getText().toString();
    }

    @Test
    public void listaContasDoUsuarioEAbreAVisaoEscolhida() {
        DesktopAct desktop = abrirDesktop();
        ListView lista = desktop.getListView();

        assertEquals("Finanças v1.0 - Ana Souza", desktop.getTitle().toString());
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Conta Corrente Azul", linha(lista, 0));
        assertEquals("Cartão Verde", linha(lista, 1));

        // Clicks position 1, so the id 11 and the name stored below belong to the second listed
        // account.
        lista.performItemClick(null, 1, 1);

        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(desktop);
        assertEquals(11, preferencias.getInt("idContaSaldoCirculante", 0));
        assertEquals("Cartão Verde", preferencias.getString("nomeContaSaldoCirculante", ""));
        Intent tabs = shadowOf(desktop).getNextStartedActivity();
        assertEquals(TabHostAct.class.getName(), tabs.getComponent().getClassName());
        // The tab host receives the same user id and the name shown in the desktop title.
        assertEquals(1, tabs.getIntExtra("idUsuario", 0));
        assertEquals("Ana Souza", tabs.getStringExtra("nome"));
    }

    @Test
    public void menuSincronizaEAbrePreferencias() throws Exception {
        DesktopAct desktop = abrirDesktop();
        ListAdapter anterior = desktop.getListView().getAdapter();

        shadowOf(desktop).clickMenuItem(R.id.optSincronizar);
        // A sync installs a new adapter, so the test waits for the adapter object to change rather
        // than for a fixed delay.
        esperar(() -> desktop.getListView().getAdapter() != anterior);
        assertEquals("Cartão Verde", linha(desktop.getListView(), 1));

        shadowOf(desktop).clickMenuItem(R.id.optPreferencias);
        assertEquals(PreferenciasAct.class.getName(), shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());

        // a failed call shows its message and keeps the list
        ListAdapter atual = desktop.getListView().getAdapter();
        servicoFora();
        try {
            shadowOf(desktop).clickMenuItem(R.id.optSincronizar);
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
            assertSame(atual, desktop.getListView().getAdapter());
            // and a row of the kept list still opens its account
            desktop.getListView().performItemClick(null, 1, 1);
            assertEquals(TabHostAct.class.getName(), shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs in finally, so the service comes back even when an assertion fails and later
            // tests find it up.
            servicoDeVolta();
        }
    }
}
