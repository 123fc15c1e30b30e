/*
 * Writes the outgoing SoapObject as SOAP 1.1 request text and reads the answer's first Body
 * element into bodyIn as a flat SoapObject of child element texts, where ksoap2's own class gives
 * each child as a SoapPrimitive or a nested SoapObject.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 request for the
 * SoapObject given to setOutputSoapObject and reads the answer's body element into bodyIn.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String escreverRequisicao() {
        SoapObject pedido = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append("<n:").append(pedido.name).append(" xmlns:n=\"").append(escapar(pedido.namespace)).append("\">");
        for (Map.Entry<String, Object> propriedade : pedido.propriedades.entrySet()) {
            xml.append('<').append(propriedade.getKey()).append('>')
                    .append(escapar(String.valueOf(propriedade.getValue())))
                    .append("</").append(propriedade.getKey()).append('>');
        }
        return xml.append("</n:").append(pedido.name).append("></soap:Body></soap:Envelope>").toString();
    }

    /** The first element of the answer's Body; a SOAP fault is thrown with its faultstring. */
    public void lerResposta(InputStream resposta) throws IOException {
        Element corpo;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            corpo = (Element) fabrica.newDocumentBuilder().parse(resposta)
                    .getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Resposta SOAP inválida: " + e.getMessage(), e);
        }
        if (corpo == null) {
            throw new IOException("Resposta SOAP sem Body");
        }
        Element elemento = proximoElemento(corpo.getFirstChild());
        if (elemento == null) {
            throw new IOException("Resposta SOAP vazia");
        }
        if ("Fault".equals(elemento.getLocalName())) {
            Node mensagem = elemento.getElementsByTagName("faultstring").item(0);
            throw new IOException(mensagem != null ? mensagem.getTextContent() : "SOAP Fault");
        }
        SoapObject objeto = new SoapObject(elemento.getNamespaceURI(), elemento.getLocalName());
        for (Element filho = proximoElemento(elemento.getFirstChild()); filho != null; filho = proximoElemento(filho.getNextSibling())) {
            objeto.addProperty(filho.getLocalName(), filho.getTextContent());
        }
        bodyIn = objeto;
    }

    private static Element proximoElemento(Node no) {
        while (no != null && no.getNodeType() != Node.ELEMENT_NODE) {
            no = no.getNextSibling();
        }
        return (Element) no;
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
