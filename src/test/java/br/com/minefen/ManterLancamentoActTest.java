/*
 * Robolectric tests for ManterLancamentoAct, the form that creates and edits entries. They cover a
 * new income saved through the list's Novo, an edited amount, validation messages, and an edit
 * that keeps its own accounts and is refused. They also cover credit-card due dates, a form opened
 * with the service down, and typed values kept across recreation. Helpers open the form as the
 * lists do, pick dates through the real DatePickerDialog, confirm Gravar, and feed the form's
 * result back to EntradasAct to check the reloaded list.
 */
package br.com.minefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import br.com.minefen.model.Conta;
import br.com.minefen.model.Lancamento;
import br.com.minefen.util.Util;
import java.text.SimpleDateFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManterLancamentoActTest extends ServicoTeste {

    @Before
    public void dezembro2026() {
        escolherMes(2026, 11);
    }

    /** Starts the form as the lists do, once its accounts are loaded. */
    private static ManterLancamentoAct abrirFormulario(Intent intent) {
        // The accounts arrive after setup(), so the form counts as ready only once
        // spnListaContaDestino is set.
        ManterLancamentoAct form = Robolectric.buildActivity(ManterLancamentoAct.class, intent).setup().get();
        esperar(() -> form.spnListaContaDestino != null);
        // Lets queued work such as spinner selections settle before the test reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** An entry of that type and date, as the lists' Novo makes it. */
    private static Lancamento lancamento(int tipo, String data) {
        // Mirrors the entry Novo builds: one date serves as both launch and due date, and the id
        // stays 0.
        Lancamento lancamento = new Lancamento();
        lancamento.setIdTipoLancamento(tipo);
        lancamento.setDataLancamento(data);
        lancamento.setDataVencimento(data);
        return lancamento;
    }

    private static ManterLancamentoAct abrirFormulario(Lancamento lancamento) {
        return abrirFormulario(new Intent().putExtra("idUsuario", 1).putExtra("lancamento", lancamento));
    }

    private static Intent proximaTela(Activity tela) {
        Intent[] proxima = new Intent[1];
        // A lambda cannot assign a local variable, so the condition stores the next started
        // activity in a one-slot array while testing it.
        esperar(() -> (proxima[0] = shadowOf(tela).getNextStartedActivity()) != null);
        return proxima[0];
    }

    private static void escolherData(ManterLancamentoAct form, int botao, int dia) {
        form.findViewById(botao).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so 11 is December and dia 20 shows as 20/12/2026.
        picker.updateDate(2026, 11, dia);
        // The positive button fires the form's date listener, and that listener updates the button
        // text.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gravar, then Sim on the confirmation. */
    private static void gravar(ManterLancamentoAct form) {
        form.btnGravar.performClick();
        AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirma Gravação do Registro ?", shadowOf(confirmacao).getMessage().toString());
        confirmacao.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void devolverResultado(EntradasAct entradas, Intent pedido, ManterLancamentoAct form) {
        // Waits for the form to finish, passes its result code and intent to the list as the
        // activity stack would, then waits for the list to reload.
        esperar(form::isFinishing);
        ListAdapter anterior = entradas.getListAdapter();
        shadowOf(entradas).receiveResult(pedido, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        esperarNovaLista(entradas, anterior);
    }

    @Test
    public void novaEntradaGravadaApareceNaLista() {
        EntradasAct entradas = (EntradasAct) abrirLista(abrirTabs(0), "entradas");
        shadowOf(entradas).clickMenuItem(R.id.optNovo);
        Intent pedido = proximaTela(entradas);
        ManterLancamentoAct form = abrirFormulario(pedido);

        assertTrue(form.getTitle().toString().endsWith(" - Nova Entrada"));
        assertEquals("Conta Corrente Azul", form.spnListaContaOrigem.getSelectedItem().toString());
        escolherData(form, R.id.btnDataLancamento, 20);
        escolherData(form, R.id.btnDataVencimento, 21);
        assertEquals("21/12/2026", form.btnDataVencimento.getText().toString());
        // The row below starts with Salário, so index 1 of the destination spinner is that
        // account.
        form.spnListaContaDestino.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        form.txValor.setText("250.5");
        form.txHistorico.setText("Bônus");
        gravar(form);

        devolverResultado(entradas, pedido, form);
        assertEquals("Lançamento Incluído", ShadowToast.getTextOfLatestToast());
        // The new entry lands at position 1, after the month's existing income.
        assertEquals(2, entradas.getListAdapter().getCount());
        assertEquals("Salário|Receitas|" + Util.getRealFormatado(250.5f) + "|Pendente|", linha(entradas, 1));
    }

    @Test
    public void entradaEditadaMostraONovoValor() {
        EntradasAct entradas = (EntradasAct) abrirLista(abrirTabs(0), "entradas");
        entradas.getListView().performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rdEditar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSelecionarEditarRemover).performClick();
        Intent pedido = proximaTela(entradas);
        ManterLancamentoAct form = abrirFormulario(pedido);

        assertTrue(form.getTitle().toString().endsWith(" - Editando uma Entrada"));
        assertEquals("Conta Corrente Azul", form.spnListaContaOrigem.getSelectedItem().toString());
        assertEquals("Salário", form.spnListaContaDestino.getSelectedItem().toString());
        // The stored float shows in its plain Java form, 5000.0, not in the currency format the
        // list uses.
        assertEquals("5000.0", form.txValor.getText().toString());
        form.txValor.setText("5100");
        gravar(form);

        devolverResultado(entradas, pedido, form);
        assertEquals("Salário|Receitas|" + Util.getRealFormatado(5100f) + "|Pendente|", linha(entradas, 0));
    }

    @Test
    public void gravarSemDestinoNemValorMostraMensagens() {
        // escolherConta picks account 10 before the form opens.
        escolherConta(10);
        ManterLancamentoAct form = abrirFormulario(lancamento(1, "01/12/2026"));

        form.btnGravar.performClick();

        // Each failed check adds its own line with a trailing newline; with nothing else filled in
        // and a zero amount, two checks fail.
        assertEquals("Origem não selecionada\nValor Não pode ser igual a zero\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void editadaMantemSuasContasERecusaMantemOFormulario() {
        escolherConta(11);
        Lancamento inexistente = lancamento(2, "01/12/2026");
        // The service has no entry with id 999, so the save below is refused.
        inexistente.setIdLancamento(999);
        inexistente.setValorLancamento(10f);
        Conta origem = new Conta();
        origem.setIdConta(10);
        Conta destino = new Conta();
        destino.setIdConta(13);
        inexistente.setContaOrigem(origem);
        inexistente.setContaDestino(destino);
        ManterLancamentoAct form = abrirFormulario(inexistente);
        // the account chosen in DesktopAct is for new entries only
        assertEquals("Conta Corrente Azul", form.spnListaContaOrigem.getSelectedItem().toString());
        // The form keeps the entry's own origin, id 10, even though account 11 was chosen.
        assertEquals(10, form.lancamentoSelecionado.getContaOrigem().getIdConta());
        assertEquals("Supermercado", form.spnListaContaDestino.getSelectedItem().toString());

        gravar(form);

        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Problemas ao realizar a operação, tente novamente", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the form open with its values; only a successful save finishes it.
        assertFalse(form.isFinishing());
    }

    @Test
    public void cartaoDeCreditoDaOVencimentoDaNovaSaida() throws Exception {
        escolherConta(11);
        ManterLancamentoAct form = abrirFormulario(lancamento(2, "20/11/2026"));

        // Cartão Verde: due day 10, cut-off day 5
        assertEquals("Cartão Verde", form.spnListaContaOrigem.getSelectedItem().toString());
        // A launch on 20/11/2026 falls after cut-off day 5 and gives the next due day, 10/12/2026.
        // A launch on 10/12/2026, also after day 5, gives 10/01/2027.
        assertEquals("10/12/2026", form.btnDataVencimento.getText().toString());
        escolherData(form, R.id.btnDataLancamento, 10);
        assertEquals("10/01/2027", form.btnDataVencimento.getText().toString());

        // the rule: after the cut-off day the next due day, two months on when it comes first
        SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy");
        // 30/01 is after cut-off 15 and due day 10 comes first, so the date skips to March. 15/01
        // is on the cut-off, not after it, so it takes February's due day.
        assertEquals("10/03/2014", data.format(Util.getDataVencimentoCartaoDeCredito(10, 15, "30/01/2014")));
        assertEquals("10/02/2014", data.format(Util.getDataVencimentoCartaoDeCredito(10, 15, "15/01/2014")));
        // Before the cut-off, the same month's due day counts. A launch on the due day itself
        // moves to the next month, here into 2015.
        assertEquals("20/01/2014", data.format(Util.getDataVencimentoCartaoDeCredito(20, 15, "03/01/2014")));
        assertEquals("10/01/2015", data.format(Util.getDataVencimentoCartaoDeCredito(10, 15, "10/12/2014")));
        // a due day past the end of the due month falls on its last day
        assertEquals("28/02/2026", data.format(Util.getDataVencimentoCartaoDeCredito(31, 20, "25/01/2026")));
    }

    @Test
    public void semServicoOFormularioAbreSemContasEAvisa() throws Exception {
        servicoFora();
        try {
            // With the service down the form still opens: it shows the failure toast, the latest
            // dialog is no longer showing, the origin spinner holds one item, and the entry's date
            // is kept.
            ManterLancamentoAct form = abrirFormulario(lancamento(1, "01/12/2026"));

            assertEquals("Problemas ao realizar a operação, tente novamente", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(1, form.spnListaContaOrigem.getCount());
            assertEquals("01/12/2026", form.btnDataLancamento.getText().toString());
        } finally {
            servicoDeVolta();
        }
    }

    @Test
    public void valoresDigitadosFicamAoRecriarATela() {
        Intent intent = new Intent().putExtra("idUsuario", 1).putExtra("lancamento", lancamento(2, "01/12/2026"));
        // Keeps the controller so recreate() can rebuild the activity with its saved state.
        ActivityController<ManterLancamentoAct> tela = Robolectric.buildActivity(ManterLancamentoAct.class, intent).setup();
        esperar(() -> tela.get().spnListaContaDestino != null);
        escolherData(tela.get(), R.id.btnDataLancamento, 20);
        tela.get().txHistorico.setText("Feira");

        tela.recreate();
        ManterLancamentoAct recriada = tela.get();
        // The new instance loads its accounts again, so the test waits for them before reading the
        // restored fields.
        esperar(() -> recriada.spnListaContaDestino != null);
        assertEquals("20/12/2026", recriada.btnDataLancamento.getText().toString());
        assertEquals("Feira", recriada.txHistorico.getText().toString());
    }
}
