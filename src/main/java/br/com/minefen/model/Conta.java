/*
 * Holds one account record as a serializable bean of plain fields with getters and setters.
 * ContaXMLParse creates these from service XML and fills only the id, name, type id and the two
 * day fields, so the other fields keep their Java defaults (0, false or null). The day-of-month
 * fields are plain ints with no range check here.
 */
package br.com.minefen.model;

import java.io.Serializable;

public class Conta implements Serializable {

	/**
	 * Fixed value, so Java serialization accepts streams written by code with the same id;
	 * changing fields without changing it lets mismatched data deserialize silently.
	 */
	private static final long serialVersionUID = -211482188458399305L;

    /**
     * The explicit 0 equals the int default; an account parsed from XML without an idConta element
     * keeps 0.
     */
    private int idConta = 0;
    private String nomeConta;
    /**
     * ContaXMLParse never sets this, so it stays null unless a caller sets it.
     */
    private Grupo grupo;
    private int idUsuario;
    private int idContaMae;
    private int idTipoConta;
    private boolean isMensal;
    private boolean isDedutivelIrpf;
    private int diaVencimento;
    private int diaLimiteLancamento;

    public int getIdConta() {
        return idConta;
    }

    public void setIdConta(int idConta) {
        this.idConta = idConta;
    }

    public String getNomeConta() {
        return nomeConta;
    }

    public void setNomeConta(String nomeConta) {
        this.nomeConta = nomeConta;
    }

    public Grupo getGrupo() {
        return grupo;
    }

    public void setGrupo(Grupo grupo) {
        this.grupo = grupo;
    }
    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getIdContaMae() {
        return idContaMae;
    }

    public void setIdContaMae(int idContaMae) {
        this.idContaMae = idContaMae;
    }

    public int getIdTipoConta() {
        return idTipoConta;
    }

    public void setIdTipoConta(int idTipoConta) {
        this.idTipoConta = idTipoConta;
    }

    public boolean isMensal() {
        return isMensal;
    }

    public void setMensal(boolean isMensal) {
        this.isMensal = isMensal;
    }

    public boolean isDedutivelIrpf() {
        return isDedutivelIrpf;
    }

    public void setDedutivelIrpf(boolean isDedutivelIrpf) {
        this.isDedutivelIrpf = isDedutivelIrpf;
    }

    public int getDiaVencimento() {
        return diaVencimento;
    }

    public void setDiaVencimento(int diaVencimento) {
        this.diaVencimento = diaVencimento;
    }

    public int getDiaLimiteLancamento() {
        return diaLimiteLancamento;
    }

    public void setDiaLimiteLancamento(int diaLimiteLancamento) {
        this.diaLimiteLancamento = diaLimiteLancamento;
    }

    @Override
    public String toString() {
        return getNomeConta();
    }
}
