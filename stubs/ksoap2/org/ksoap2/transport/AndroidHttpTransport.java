package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Stand-in for ksoap2's AndroidHttpTransport: POSTs the envelope's request to the URL with the
 * SOAPAction header and reads the answer into the envelope. An unknown host throws
 * UnknownHostException; an HTTP error or a SOAP fault throws IOException.
 */
public class AndroidHttpTransport {

    private final String url;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapSerializationEnvelope envelopeSoap = (SoapSerializationEnvelope) envelope;
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexao.setDoOutput(true);
            conexao.setRequestMethod("POST");
            conexao.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conexao.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream saida = conexao.getOutputStream()) {
                saida.write(envelopeSoap.escreverRequisicao().getBytes(StandardCharsets.UTF_8));
            }
            int codigo = conexao.getResponseCode();
            if (codigo >= 400) {
                InputStream erro = conexao.getErrorStream();
                if (erro != null) {
                    // a SOAP fault throws its own message
                    envelopeSoap.lerResposta(erro);
                }
                throw new IOException("HTTP " + codigo + " " + conexao.getResponseMessage());
            }
            try (InputStream resposta = conexao.getInputStream()) {
                envelopeSoap.lerResposta(resposta);
            }
        } finally {
            conexao.disconnect();
        }
    }
}
