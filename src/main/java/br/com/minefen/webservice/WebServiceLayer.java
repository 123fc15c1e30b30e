/*
 * Calls a SOAP 1.1 web service by operation name, sending each entry of the ordered parameter map
 * as a string property, and returns a map with "xml", "status" and "mensagem" keys. The response
 * body is flattened to its toString text with square brackets removed, then
 * tratarRetornoWebService cuts it down to the value after "return=". Exceptions are caught and
 * reported in the same map as status "ERRO" with an empty xml.
 */
package br.com.minefen.webservice;

import android.util.Log;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WebServiceLayer {
    private static final String TAG = "WebServiceLayer";
    /**
     * When false, every Log.v call in this class is skipped.
     */
    private static final Boolean MOSTRAR_LOG = false;

    public LinkedHashMap executarMetodo(String nomeMetodo, LinkedHashMap parametros) {
        LinkedHashMap listaRetorno = new LinkedHashMap();
        StringBuffer retornoWs = new StringBuffer();

        SoapObject request = new SoapObject("http://www.servicos-financas.example/", nomeMetodo);
        Set set = parametros.entrySet();
        Iterator iter = set.iterator();

        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry) iter.next();
            // This loop runs before the try block, so a null key or value throws to the caller
            // instead of producing an ERRO map.
            request.addProperty(me.getKey().toString(), me.getValue().toString());

            if (MOSTRAR_LOG)
                Log.v(TAG, "Parâmetros: " + me.getKey().toString() + " - " + me.getValue().toString());
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);

        AndroidHttpTransport transport = new AndroidHttpTransport("http://www.servicos-financas.example/webservice2.php?wsdl");

        try {
            transport.call("http://www.servicos-financas.example/webservice2.php", envelope);

            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;

            if (MOSTRAR_LOG)
                Log.v(TAG, "recebido: " + resultsRequestSOAP.toString().replace("[", "").replace("]", ""));

            retornoWs.append(resultsRequestSOAP.toString().replace("[", "").replace("]", ""));

            StringBuffer retornoXML = tratarRetornoWebService(retornoWs);

            listaRetorno.put("xml", retornoXML);
            listaRetorno.put("mensagem", "OK");
            listaRetorno.put("status", "OK");
        } catch (UnknownHostException h) {
            h.printStackTrace();
            listaRetorno.put("xml", "");
            listaRetorno.put("status", "ERRO");
            listaRetorno.put("mensagem", "Serviço indisponível, verifique a conexão");
        } catch (Exception e) {
            e.printStackTrace();
            listaRetorno.put("xml", "");
            listaRetorno.put("status", "ERRO");
            listaRetorno.put("mensagem", e.getMessage());
        }

        return listaRetorno;
    }

    // Strips everything up to and including "return=" and the trailing three characters of the SOAP dump
    public static StringBuffer tratarRetornoWebService(StringBuffer retorno) {
        if (MOSTRAR_LOG)
            Log.v(TAG, "tratarRetornoWebServiceLista IN: " + retorno);

        // The buffer is edited in place and returned, so the caller's StringBuffer changes too.
        // For "Resp{return=<x/>; }", this step leaves "<x/>; }". If "return" is absent, indexOf
        // gives -1 and the first six characters are removed.
        StringBuffer novoRetorno = retorno.replace(0, retorno.indexOf("return") + 7, "");
        // Removing the last three characters of "<x/>; }" leaves "<x/>".
        novoRetorno = novoRetorno.replace(novoRetorno.length() - 3, novoRetorno.length(), "");


        if (MOSTRAR_LOG)
            Log.v(TAG, "tratarRetornoWebServiceLista OUT: " + novoRetorno);

        return novoRetorno;
    }
}
