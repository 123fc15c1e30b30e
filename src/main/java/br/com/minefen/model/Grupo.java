/*
 * A Serializable holder for an entry's group, with a numeric id that starts at 0 and a name; only
 * the name can be read back.
 */
package br.com.minefen.model;

import java.io.Serializable;

public class Grupo implements Serializable {

	private static final long serialVersionUID = 1L;

    private int idGrupo = 0;
    private String nomeGrupo;

    public void setIdGrupo(int idGrupo) {
        this.idGrupo = idGrupo;
    }

    public String getNomeGrupo() {
        return nomeGrupo;
    }

    public void setNomeGrupo(String nomeGrupo) {
        this.nomeGrupo = nomeGrupo;
    }
}
