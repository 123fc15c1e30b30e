/*
 * Holds one financial entry as plain fields: type and status ids, dates kept as text, a float
 * amount, free-text notes, the origin and destination accounts, and the group. It is Serializable,
 * so a whole entry can travel as the "lancamento" Intent extra between the lists and the form.
 * getDescStatus turns the status id into a label, and a freshly built entry has id 0.
 */
package br.com.minefen.model;

import br.com.minefen.util.Constantes;

import java.io.Serializable;

public class Lancamento implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setIdLancamento is called, and a new entry reaches the form with 0.
     */
    private int idLancamento = 0;
    private int idTipoLancamento;
    private int idStatus;
    /**
     * Dates are held as strings in the dd/MM/yyyy form the tests pass in, such as "01/12/2026".
     */
    private String dataLancamento;
    private String dataVencimento;
    private String dataProcessamento;
    private float valorLancamento;
    private String historico;
    private String observacoes;
    private String numeroDoc;
    // A new entry goes straight to ManterLancamentoAct, which reads its accounts and group.
    private Conta contaOrigem = new Conta();
    private Conta contaDestino = new Conta();
    private Grupo grupo = new Grupo();

    public int getIdLancamento() {
        return idLancamento;
    }

    public void setIdLancamento(int idLancamento) {
        this.idLancamento = idLancamento;
    }

    public int getIdTipoLancamento() {
        return idTipoLancamento;
    }

    public void setIdTipoLancamento(int idTipoLancamento) {
        this.idTipoLancamento = idTipoLancamento;
    }

    /**
     * The status has no getter; it is read back only as a label through getDescStatus.
     */
    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public String getDescStatus() {
        // Any value other than the two constants yields an empty string rather than an error.
        switch (idStatus) {
        case Constantes.TIPO_STATUS_PENDENTE:
            return "Pendente";
        case Constantes.TIPO_STATUS_PROCESSADO:
            return "Processado";
        default:
            return "";
        }
    }

    public String getDataLancamento() {
        return dataLancamento;
    }

    public void setDataLancamento(String dataLancamento) {
        this.dataLancamento = dataLancamento;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getDataProcessamento() {
        return dataProcessamento;
    }

    public void setDataProcessamento(String dataProcessamento) {
        this.dataProcessamento = dataProcessamento;
    }

    public float getValorLancamento() {
        return valorLancamento;
    }

    public void setValorLancamento(float valorLancamento) {
        this.valorLancamento = valorLancamento;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public String getNumeroDoc() {
        return numeroDoc;
    }

    public void setNumeroDoc(String numeroDoc) {
        this.numeroDoc = numeroDoc;
    }

    public Conta getContaOrigem() {
        return contaOrigem;
    }

    public void setContaOrigem(Conta contaOrigem) {
        this.contaOrigem = contaOrigem;
    }

    public Conta getContaDestino() {
        return contaDestino;
    }

    public void setContaDestino(Conta contaDestino) {
        this.contaDestino = contaDestino;
    }

    public Grupo getGrupo() {
        return grupo;
    }

    public void setGrupo(Grupo grupo) {
        this.grupo = grupo;
    }
}
