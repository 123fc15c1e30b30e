package br.com.minefen.webservice;

/**
 * Reads the answer of realizarLogin: one "login" element with the status and message of an
 * operation, and the signed-in user's "idUsuario" and "nome".
 */
public class LoginXMLParse extends OperacaoXMLParse {

	public int idUsuario;
	public String nome;

	@Override
	protected String getNomeElemento() {
		return "login";
	}

	@Override
	protected void setPropriedade(String name, String valor) {
		if (name.equalsIgnoreCase("idUsuario")) {
			idUsuario = Integer.parseInt(valor);
		} else if (name.equalsIgnoreCase("nome")) {
			nome = valor;
		} else {
			super.setPropriedade(name, valor);
		}
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public String getNome() {
		return nome;
	}
}
