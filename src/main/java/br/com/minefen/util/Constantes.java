/*
 * Gathers shared constants as the implicit public static final fields of an interface: numeric
 * type and status codes, the key name of an update flag, the SOAP endpoint, action, namespace,
 * method, parameter and reply-item names, the two reply status strings, and the Portuguese user
 * messages and screen titles.
 */
package br.com.minefen.util;

public interface Constantes {

	int TIPO_ENTRADAS = 1;
	
	int TIPO_STATUS_PENDENTE = 1;
	int TIPO_STATUS_PROCESSADO = 2;
	 
	/**
	 * Holds the name of a flag, not the flag value itself.
	 */
	String FLAG_IS_ATUALIZACAO_OK = "isAtualizacaoOK";

	//Webservice
	String WS_URL = "http://www.financas.example/webservice2.php?wsdl";
	
	String WS_SOAP_ACTION = "http://www.financas.example/webservice2.php";
	
	String WS_NAMESPACE = "http://www.financas.example/";
	
	String WS_METODO_LISTAR_LANCAMENTOS = "getListaLancamentos";
	String WS_METODO_REMOVER_LANCAMENTO = "setRemoverLancamento";
	
	String WS_STATUS_OK = "OK";
	String WS_STATUS_ERRO = "ERRO";
	
	String WS_PARAM_USUARIO = "usuario";
	String WS_PARAM_TIPO_LANCAMENTO = "tipoLancamento";
	/**
	 * The constant name orders month then year, but only the string value anoMesReferencia is used
	 * as a key.
	 */
	String WS_PARAM_MES_ANO_REFERENCIA = "anoMesReferencia";
	String WS_PARAM_ID_LANCAMENTO = "idLancamento";
	
	String WS_ITEM_RETORNO_STATUS = "status";
	String WS_ITEM_RETORNO_MENSAGEM = "mensagem";
	String WS_ITEM_RETORNO_XML = "xml";
	
	//Mensagens
	String TEXTO_BOTAO_NAO = "Não";
    String TEXTO_BOTAO_SIM = "Sim";
    String TEXTO_BOTAO_OK = "OK";
    String MENS_SERVICO_INDISPONIVEL = "Serviço indisponível, verifique a conexão";
    String MENS_REALIZANDO_LOGIN = "Realizando login...";
    String MENS_AGUARDE = "Por favor aguarde...";
    String MENS_PESQUISANDO_LANCAMENTOS = "Pesquisando lançamentos, por favor aguarde...";
    String MENS_PESQUISANDO_CONTAS = "Pesquisando contas, por favor aguarde...";
    String MENS_CONFIRMA_GRAVACAO = "Confirma Gravação do Registro ?";
    String MENS_CONFIRMA_REMOCAO = "Confirma Remoção do Lançamento ?";
    String MENS_LANCAMENTO_REMOVIDO = "Lançamento Removido";
    
    String MENS_NAO_HOUVE_RETORNO_CONSULTA = "Não houve retorno de dados na consulta";
    /**
     * Ends with a colon and a space so the error text can be appended directly.
     */
    String MENS_OCORREU_ERRO_OPERACAO = "Ocorreu um erro na operação: ";
    
    //Títulos
    String TITULO_LANCAMENTOS = "Lançamentos";
    String TITULO_SALDOS = "Saldos";
    String TITULO_CONTAS = "Contas";
    String TITULO_LOGIN = "Login";
    String TITULO_REMOVENDO = "Removendo";
}
