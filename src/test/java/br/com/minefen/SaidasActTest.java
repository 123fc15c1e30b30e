/*
 * Robolectric tests for SaidasAct, the outgoing list. They check its December 2026 row and day
 * icon, and that the choice dialog acts on the last option selected. They also check that Novo
 * opens the form with an outgoing entry. Rows are compared as the pipe-joined text built by linha.
 */
package br.com.minefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import br.com.minefen.model.Lancamento;
import br.com.minefen.util.Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaidasActTest extends ServicoTeste {

    @Test
    public void listaSaidasDoMesEDetalhaDepoisDeMudarDeOpcao() {
        escolherMes(2026, 11);
        SaidasAct saidas = (SaidasAct) abrirLista(abrirTabs(0), "saidas");

        assertEquals(1, saidas.getListAdapter().getCount());
        assertEquals("Aluguel|Moradia|" + Util.getRealFormatado(1500f) + "|Pendente|", linha(saidas, 0));
        ImageView dia = saidas.getListAdapter().getView(0, null, null).findViewById(R.id.imgDia);
        // The icon follows the entry's day: dez here, as cinco was for the income due on the 5th.
        assertEquals(R.drawable.dez, shadowOf(dia.getDrawable()).getCreatedFromResId());

        // Editar, then back to Detalhar: the details show and no form opens
        saidas.getListView().performItemClick(null, 0, 0);
        Dialog escolha = ShadowDialog.getLatestDialog();
        escolha.findViewById(R.id.rdEditar).performClick();
        // Selecting Detalhar after Editar replaces the choice, so the button shows details instead
        // of opening the form.
        escolha.findViewById(R.id.rdDetalhar).performClick();
        escolha.findViewById(R.id.btnSelecionarEditarRemover).performClick();

        Dialog detalhe = ShadowDialog.getLatestDialog();
        assertEquals("Forma de Pagamento", ((TextView) detalhe.findViewById(R.id.lblContaOrigem)).getText().toString());
        assertEquals("Aluguel de dezembro", ((TextView) detalhe.findViewById(R.id.txHistorico)).getText().toString());
        esperar(() -> true);
        // Nothing was started, so the earlier Editar click had no effect.
        assertNull(shadowOf(saidas).getNextStartedActivity());
    }

    @Test
    public void novaSaidaVaiAoFormularioComoSaida() {
        SaidasAct saidas = (SaidasAct) abrirLista(abrirTabs(0), "saidas");

        shadowOf(saidas).clickMenuItem(R.id.optNovo);
        Intent[] form = new Intent[1];
        esperar(() -> (form[0] = shadowOf(saidas).getNextStartedActivity()) != null);
        // Type 2 marks an outgoing entry; the income list's Novo uses 1.
        assertEquals(2, ((Lancamento) form[0].getSerializableExtra("lancamento")).getIdTipoLancamento());
    }
}
