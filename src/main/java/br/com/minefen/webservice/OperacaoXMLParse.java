/*
 * Parses an XML reply through two hooks. parse builds a DOM, finds every element named by
 * getNomeElemento, and hands the name and first-child text of each of its children to
 * setPropriedade. Subclasses override both hooks to pick another element and read extra fields,
 * and pass names they don't know back here. Any parse failure is printed and rethrown as a
 * RuntimeException.
 */
package br.com.minefen.webservice;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the answer of an operation: one "operacao" element with a "status" (OK or ERRO) and a
 * "mensagem".
 */
public class OperacaoXMLParse {

	public String status;
	public String mensagem;

	public void parse(StringBuffer xml) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Bloqueia DOCTYPE para evitar entidades externas
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Parser sem suporte ao recurso
		}

		try {

			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder
					.parse(new InputSource(new StringReader(xml.toString())));

			Element root = dom.getDocumentElement();
			NodeList items = root.getElementsByTagName(getNomeElemento());

			// If several matching elements exist, later ones overwrite the fields set by earlier
			// ones.
			for (int i = 0; i < items.getLength(); i++) {

				NodeList properties = items.item(i).getChildNodes();

				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					// Skips empty elements such as <mensagem/>, so their field keeps its earlier
					// value, null at first. Whitespace text nodes between elements have no child
					// and are skipped too.
					if (property.getFirstChild() != null) {
						setPropriedade(property.getNodeName(), property.getFirstChild().getNodeValue());
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			throw new RuntimeException(e);

		}
	}

	protected String getNomeElemento() {
		return "operacao";
	}

	protected void setPropriedade(String name, String valor) {
		if (name.equalsIgnoreCase("status")) {
			status = valor;
		} else if (name.equalsIgnoreCase("mensagem")) {
			mensagem = valor;
		}
	}

	public String getStatus() {
		return status;
	}

	public String getMensagem() {
		return mensagem;
	}
}
