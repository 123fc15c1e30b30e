/*
 * Serves SOAP calls on the loopback address. The constructor loads users, accounts and entries
 * from semicolon-separated lines of the data file, then starts an HttpServer whose single handler
 * parses each request's Body and dispatches on the call element's name. It writes the result text
 * inside a return element, or a SOAP fault with HTTP 500 when anything throws. Entries that are
 * added, changed or removed stay in memory only, and new entry ids continue from the highest id
 * seen.
 */
package servico;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the finance web service that WebServiceLayer calls, which can't be had here: a
 * SOAP 1.1 server on this machine (127.0.0.1). It starts from a data file (users, accounts,
 * entries; see dados.txt) and keeps what the app adds, changes and removes while it runs.
 *
 * Alone: java stubs/webservice/servico/ServicoFinancas.java PORT [stubs/webservice/dados.txt]
 * The app reaches it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT.
 */
public class ServicoFinancas {

    record Usuario(int id, String login, String senha, String nome) {}

    record Conta(int id, int idUsuario, String nome, int idTipo, int idGrupo, String grupo, int diaVencimento, int diaLimite) {}

    /** Dates as yyyy-MM-dd; an entry with a processing date is processed, else pending. */
    record Lancamento(int id, int idTipo, int origem, int destino, String dataLancamento, String dataVencimento,
            String dataProcessamento, BigDecimal valor, String historico, String observacoes, String numeroDoc) {}

    private static final DateTimeFormatter DATA_APP = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Map<Integer, Usuario> usuarios = new LinkedHashMap<>();
    private final Map<Integer, Conta> contas = new LinkedHashMap<>();
    private final Map<Integer, Lancamento> lancamentos = new LinkedHashMap<>();
    private int ultimoIdLancamento;
    private final HttpServer servidor;

    public static void main(String[] args) throws IOException {
        ServicoFinancas servico = iniciar(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/webservice/dados.txt"));
        System.out.println("Serviço de finanças em 127.0.0.1:" + servico.getPorta());
    }

    /** Port 0 takes a free one. */
    public static ServicoFinancas iniciar(int porta, Path dados) throws IOException {
        return new ServicoFinancas(porta, dados);
    }

    private ServicoFinancas(int porta, Path dados) throws IOException {
        for (String linha : Files.readAllLines(dados, StandardCharsets.UTF_8)) {
            String[] c = linha.split(";", -1);
            switch (c[0]) {
            case "usuario" -> usuarios.put(Integer.parseInt(c[1]), new Usuario(Integer.parseInt(c[1]), c[2], c[3], c[4]));
            case "conta" -> contas.put(Integer.parseInt(c[1]), new Conta(Integer.parseInt(c[1]), Integer.parseInt(c[2]), c[3],
                    Integer.parseInt(c[4]), Integer.parseInt(c[5]), c[6], Integer.parseInt(c[7]), Integer.parseInt(c[8])));
            case "lancamento" -> guardar(new Lancamento(Integer.parseInt(c[1]), Integer.parseInt(c[2]), Integer.parseInt(c[3]),
                    Integer.parseInt(c[4]), c[5], c[6], c[7], new BigDecimal(c[8]), c[9], c[10], c[11]));
            default -> { } // comments and blank lines
            }
        }
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    public int getPorta() {
        return servidor.getAddress().getPort();
    }

    public void parar() {
        servidor.stop(0);
    }

    private void guardar(Lancamento lancamento) {
        lancamentos.put(lancamento.id(), lancamento);
        ultimoIdLancamento = Math.max(ultimoIdLancamento, lancamento.id());
    }

    /** One SOAP call: the Body's element names the method, its children are the parameters. */
    private void atender(HttpExchange troca) throws IOException {
        int codigo = 200;
        String corpo;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            Element body = (Element) fabrica.newDocumentBuilder().parse(troca.getRequestBody())
                    .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Element chamada = primeiroElemento(body.getFirstChild());
            Map<String, String> p = new HashMap<>();
            for (Element e = primeiroElemento(chamada.getFirstChild()); e != null; e = primeiroElemento(e.getNextSibling())) {
                p.put(e.getLocalName(), e.getTextContent());
            }
            String metodo = chamada.getLocalName();
            corpo = "<ns1:" + metodo + "Response xmlns:ns1=\"" + escapar(chamada.getNamespaceURI()) + "\"><return>"
                    + escapar(executar(metodo, p)) + "</return></ns1:" + metodo + "Response>";
        } catch (Exception e) {
            codigo = 500;
            corpo = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + escapar(String.valueOf(e.getMessage()))
                    + "</faultstring></SOAP-ENV:Fault>";
        }
        byte[] resposta = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<SOAP-ENV:Body>" + corpo + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        troca.sendResponseHeaders(codigo, resposta.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(resposta);
        }
    }

    private String executar(String metodo, Map<String, String> p) {
        switch (metodo) {
        case "realizarLogin": {
            Usuario usuario = usuarios.values().stream().filter(u -> u.login().equals(p.get("usuario"))).findFirst().orElse(null);
            if (usuario == null) {
                return operacao("login", "ERRO", "Usuário não cadastrado");
            }
            if (!usuario.senha().equals(p.get("senha"))) {
                return operacao("login", "ERRO", "Senha inválida");
            }
            return "<retorno><login>" + campo("status", "OK") + campo("idUsuario", usuario.id()) + campo("nome", usuario.nome())
                    + "</login></retorno>";
        }
        case "getContasSaldoCirculante":
            return listarContas(inteiro(p, "usuario"), 1);
        case "getListaContas":
            return listarContas(inteiro(p, "usuario"), inteiro(p, "tipoConta"));
        case "getListaLancamentos":
            return listarLancamentos(inteiro(p, "usuario"), inteiro(p, "tipoLancamento"), mes(p.get("anoMesReferencia")),
                    inteiro(p, "idContaSaldoCirculante"));
        case "setIncluirLancamento":
            return gravar(++ultimoIdLancamento, p, "Lançamento incluído");
        case "setAlterarLancamento":
            if (!lancamentos.containsKey(inteiro(p, "hIdLancamento"))) {
                return operacao("operacao", "ERRO", "Lançamento não encontrado");
            }
            return gravar(inteiro(p, "hIdLancamento"), p, "Lançamento alterado");
        case "setRemoverLancamento":
            if (lancamentos.remove(inteiro(p, "idLancamento")) == null) {
                return operacao("operacao", "ERRO", "Lançamento não encontrado");
            }
            return operacao("operacao", "OK", "Lançamento removido");
        case "getSaldoAnoMes":
            return saldos(inteiro(p, "idContaSaldoCirculante"), mes(p.get("anoMesReferencia")));
        default:
            throw new IllegalArgumentException("Método desconhecido: " + metodo);
        }
    }

    /** idTipo 0: every type. */
    private String listarContas(int idUsuario, int idTipo) {
        StringBuilder xml = new StringBuilder("<retorno>");
        for (Conta conta : contas.values()) {
            if (conta.idUsuario() == idUsuario && (idTipo == 0 || conta.idTipo() == idTipo)) {
                xml.append("<contas>").append(campo("idConta", conta.id())).append(campo("nomeConta", conta.nome()))
                        .append(campo("idTipo", conta.idTipo())).append(campo("dv", conta.diaVencimento()))
                        .append(campo("dl", conta.diaLimite())).append("</contas>");
            }
        }
        return xml.append("</retorno>").toString();
    }

    /** The month's entries (by due date) of that user and type; idConta 0: every account. */
    private String listarLancamentos(int idUsuario, int idTipo, String mes, int idConta) {
        StringBuilder xml = new StringBuilder("<retorno>");
        for (Lancamento l : lancamentos.values()) {
            Conta origem = contas.get(l.origem());
            Conta destino = contas.get(l.destino());
            if (origem.idUsuario() == idUsuario && l.idTipo() == idTipo && l.dataVencimento().startsWith(mes)
                    && (idConta == 0 || l.origem() == idConta || l.destino() == idConta)) {
                xml.append("<lancamentos>").append(campo("idLancamento", l.id())).append(campo("idTipoLancamento", l.idTipo()))
                        .append(campo("idStatus", l.dataProcessamento().isEmpty() ? 1 : 2))
                        .append(campo("dataLancamento", l.dataLancamento())).append(campo("dataVencimento", l.dataVencimento()))
                        .append(campo("dataProcessamento", l.dataProcessamento())).append(campo("valorLancamento", l.valor()))
                        .append(campo("idContaOrigem", origem.id())).append(campo("nomeContaOrigem", origem.nome()))
                        .append(campo("idContaDestino", destino.id())).append(campo("nomeContaDestino", destino.nome()))
                        .append(campo("idGrupo", destino.idGrupo())).append(campo("nomeGrupo", destino.grupo()))
                        .append(campo("historico", l.historico())).append(campo("observacoes", l.observacoes()))
                        .append(campo("numeroDoc", l.numeroDoc())).append("</lancamentos>");
            }
        }
        return xml.append("</retorno>").toString();
    }

    private String gravar(int id, Map<String, String> p, String mensagem) {
        int origem = inteiro(p, "cbIdContaOrigem");
        int destino = inteiro(p, "cbIdContaDestino");
        if (!contas.containsKey(origem) || !contas.containsKey(destino)) {
            return operacao("operacao", "ERRO", "Conta não encontrada");
        }
        guardar(new Lancamento(id, inteiro(p, "hIdTipoLancamento"), origem, destino, data(p.get("txDataLancamento")),
                data(p.get("txDataVencimento")), data(p.get("txDataProcessamento")), new BigDecimal(p.get("txValorLancamento")),
                p.get("txHistorico"), p.get("txObservacoes"), p.get("txNumeroDoc")));
        return operacao("operacao", "OK", mensagem);
    }

    /**
     * An Entrada adds its value to the origin account and a Saída takes it away; the destination
     * account gets the opposite. Index 0: pending, 1: processed.
     */
    private String saldos(int idConta, String mes) {
        if (!contas.containsKey(idConta)) {
            return operacao("saldos", "ERRO", "Conta não encontrada");
        }
        BigDecimal[] inicial = {BigDecimal.ZERO, BigDecimal.ZERO};
        BigDecimal[] periodo = {BigDecimal.ZERO, BigDecimal.ZERO};
        BigDecimal entradas = BigDecimal.ZERO;
        BigDecimal saidas = BigDecimal.ZERO;
        for (Lancamento l : lancamentos.values()) {
            if (l.origem() != idConta && l.destino() != idConta) {
                continue;
            }
            BigDecimal efeito = (l.idTipo() == 1) == (l.origem() == idConta) ? l.valor() : l.valor().negate();
            int status = l.dataProcessamento().isEmpty() ? 0 : 1;
            String mesLancamento = l.dataVencimento().substring(0, 7);
            if (mesLancamento.compareTo(mes) < 0) {
                inicial[status] = inicial[status].add(efeito);
            } else if (mesLancamento.equals(mes)) {
                periodo[status] = periodo[status].add(efeito);
                if (efeito.signum() > 0) {
                    entradas = entradas.add(efeito);
                } else {
                    saidas = saidas.subtract(efeito);
                }
            }
        }
        return "<retorno><saldos>" + campo("status", "OK")
                + campo("saldoInicialPendente", inicial[0]) + campo("saldoInicialProcessado", inicial[1])
                + campo("saldoInicial", inicial[0].add(inicial[1]))
                + campo("saldoPeriodoPendente", periodo[0]) + campo("saldoPeriodoProcessado", periodo[1])
                + campo("saldoPeriodo", periodo[0].add(periodo[1]))
                + campo("saldoAtualPendente", inicial[0].add(periodo[0])) + campo("saldoAtualProcessado", inicial[1].add(periodo[1]))
                + campo("saldoAtual", inicial[0].add(inicial[1]).add(periodo[0]).add(periodo[1]))
                + campo("totalEntradas", entradas) + campo("totalSaidas", saidas) + "</saldos></retorno>";
    }

    private static String operacao(String elemento, String status, String mensagem) {
        return "<retorno><" + elemento + ">" + campo("status", status) + campo("mensagem", mensagem) + "</" + elemento + "></retorno>";
    }

    private static String campo(String nome, Object valor) {
        return "<" + nome + ">" + escapar(String.valueOf(valor)) + "</" + nome + ">";
    }

    private static int inteiro(Map<String, String> p, String nome) {
        return Integer.parseInt(p.get(nome).trim());
    }

    /** "2026/10" (month 0-11, as the app sends it) gives "2026-11". */
    private static String mes(String anoMes) {
        String[] partes = anoMes.split("/");
        return String.format("%04d-%02d", Integer.parseInt(partes[0]), Integer.parseInt(partes[1]) + 1);
    }

    /** dd/MM/yyyy from the app, "" when not given. */
    private static String data(String texto) {
        return texto == null || texto.isBlank() ? "" : LocalDate.parse(texto.trim(), DATA_APP).toString();
    }

    private static Element primeiroElemento(Node no) {
        while (no != null && no.getNodeType() != Node.ELEMENT_NODE) {
            no = no.getNextSibling();
        }
        return (Element) no;
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
