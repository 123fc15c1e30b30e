/*
 * Robolectric tests for EntradasAct, the income list inside the tab host. They cover its rows and
 * day icon for a chosen month, and the choice dialog that details, edits or removes an entry. They
 * also cover removal with confirmation, the service's refusal, and the Novo, Sincronizar and
 * Preferências menu items. Each test starts on December 2026 and may pick another month, and rows
 * are compared as the pipe-joined text built by linha.
 */
package br.com.minefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import br.com.minefen.model.Lancamento;
import br.com.minefen.util.Util;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntradasActTest extends ServicoTeste {

    @Before
    public void dezembro2026() {
        // The month argument is 0-based, so 11 gives the December entries whose due date is
        // asserted below as 05/12/2026.
        escolherMes(2026, 11);
    }

    private static String texto(Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }

    @Test
    public void listaEntradasDoMesEDetalhaUma() {
        EntradasAct entradas = (EntradasAct) abrirLista(abrirTabs(0), "entradas");

        assertEquals(1, entradas.getListAdapter().getCount());
        // The first field is the destination account, not the history, followed by Receitas, the
        // amount formatted by the same Util call the app uses, and the status label.
        assertEquals("Salário|Receitas|" + Util.getRealFormatado(5000f) + "|Pendente|", linha(entradas, 0));
        ImageView dia = entradas.getListAdapter().getView(0, null, null).findViewById(R.id.imgDia);
        // The icon follows the entry's day: the income due on the 5th gets cinco.
        assertEquals(R.drawable.cinco, shadowOf(dia.getDrawable()).getCreatedFromResId());

        entradas.getListView().performItemClick(null, 0, 0);
        // No radio button is touched, so the dialog's button opens the details, which makes
        // Detalhar the default.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSelecionarEditarRemover).performClick();

        Dialog detalhe = ShadowDialog.getLatestDialog();
        assertEquals("Pendente", texto(detalhe, R.id.txStatus));
        // For an income the origin label reads Forma de Recebimento, while the outgoing list shows
        // Forma de Pagamento.
        assertEquals("Forma de Recebimento", texto(detalhe, R.id.lblContaOrigem));
        assertEquals("Conta Corrente Azul", texto(detalhe, R.id.txContaOrigem));
        assertEquals("Salário", texto(detalhe, R.id.txContaDestino));
        assertEquals("05/12/2026", texto(detalhe, R.id.txDataVencimento));
        assertEquals("Salário de dezembro", texto(detalhe, R.id.txHistorico));
    }

    @Test
    public void removeDepoisDeConfirmarOuMostraARecusa() {
        // Overrides the @Before month: November 2026 holds exactly one entry, and this test
        // removes it.
        escolherMes(2026, 10);
        EntradasAct entradas = (EntradasAct) abrirLista(abrirTabs(0), "entradas");
        ListAdapter anterior = entradas.getListAdapter();
        assertEquals(1, anterior.getCount());

        entradas.getListView().performItemClick(null, 0, 0);
        Dialog escolha = ShadowDialog.getLatestDialog();
        escolha.findViewById(R.id.rdRemover).performClick();
        escolha.findViewById(R.id.btnSelecionarEditarRemover).performClick();
        AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirma Remoção do Lançamento ?", shadowOf(confirmacao).getMessage().toString());
        confirmacao.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work queued by the confirmation runs before the test waits
        // for the reloaded list.
        shadowOf(Looper.getMainLooper()).idle();

        esperarNovaLista(entradas, anterior);
        assertEquals(0, entradas.getListAdapter().getCount());
        assertEquals("Lançamento Removido", ShadowToast.getTextOfLatestToast());

        // an entry the service no longer has: its message
        Lancamento removido = new Lancamento();
        removido.setIdLancamento(1);
        // Skips the dialogs by setting the selected entry and calling the removal directly; the
        // service's refusal then appears in an alert, not a toast.
        entradas.lancamentoSelecionado = removido;
        entradas.confirmaRemoverLancamentoAsync();
        esperar(() -> "Lançamento não encontrado".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void menuNovoSincronizarEPreferencias() {
        EntradasAct entradas = (EntradasAct) abrirLista(abrirTabs(0), "entradas");

        shadowOf(entradas).clickMenuItem(R.id.optNovo);
        Intent[] form = new Intent[1];
        esperar(() -> (form[0] = shadowOf(entradas).getNextStartedActivity()) != null);
        assertEquals(ManterLancamentoAct.class.getName(), form[0].getComponent().getClassName());
        Lancamento novo = (Lancamento) form[0].getSerializableExtra("lancamento");
        // Novo on the income list builds type 1, id 0, and both dates set to Util.getDataAtual.
        assertEquals(1, novo.getIdTipoLancamento());
        assertEquals(0, novo.getIdLancamento());
        assertEquals(Util.getDataAtual(), novo.getDataLancamento());
        assertEquals(Util.getDataAtual(), novo.getDataVencimento());

        // a form that saved nothing leaves the list; one that saved reloads it
        ListAdapter anterior = entradas.getListAdapter();
        // The order matters. The first result lacks isAtualizacaoOK, and the unchanged adapter
        // shows no reload happened; only then is the flag sent.
        shadowOf(entradas).receiveResult(form[0], Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(anterior, entradas.getListAdapter());
        shadowOf(entradas).receiveResult(form[0], Activity.RESULT_OK, new Intent().putExtra("isAtualizacaoOK", true));
        esperarNovaLista(entradas, anterior);

        anterior = entradas.getListAdapter();
        shadowOf(entradas).clickMenuItem(R.id.optSincronizar);
        esperarNovaLista(entradas, anterior);

        shadowOf(entradas).clickMenuItem(R.id.optPreferencias);
        assertEquals(PreferenciasAct.class.getName(), shadowOf(entradas).getNextStartedActivity().getComponent().getClassName());
        // Each started activity has been read, so the null shows the menu clicks launched nothing
        // more.
        assertNull(shadowOf(entradas).getNextStartedActivity());
    }
}
