package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ksoap2's SoapObject: an element of a SOAP body, with a namespace, a name and one
 * text property per child element, in order.
 */
public class SoapObject {

    final String namespace;
    final String name;
    final Map<String, Object> propriedades = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String nome, Object valor) {
        propriedades.put(nome, valor);
        return this;
    }

    /** name{prop=value; prop2=value2; } */
    @Override
    public String toString() {
        StringBuilder texto = new StringBuilder(name).append('{');
        for (Map.Entry<String, Object> propriedade : propriedades.entrySet()) {
            texto.append(propriedade.getKey()).append('=').append(propriedade.getValue()).append("; ");
        }
        return texto.append('}').toString();
    }
}
