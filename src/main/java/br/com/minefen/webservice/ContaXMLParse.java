/*
 * Turns service XML text into a list of Conta objects: it builds a DOM, takes every element named
 * contas anywhere below the root, and copies the text of known child elements into a new Conta per
 * element. Child names match case-insensitively and unknown children are ignored. Any XML or
 * number error is printed and rethrown as RuntimeException, so no partial list is returned.
 */
package br.com.minefen.webservice;

import br.com.minefen.model.Conta;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ContaXMLParse {
	
	public List<Conta> parse(StringBuffer xml){
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// If the parser rejects the feature, parsing goes on with its default DOCTYPE handling
		// instead of failing.
		try {
			// Bloqueia DOCTYPE para evitar entidades externas
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Parser sem suporte ao recurso
		}
		List<Conta> contas = new ArrayList<Conta>();
		
		try {

			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse( new InputSource( new StringReader( xml.toString() ) ) );
		
			Element root = dom.getDocumentElement();
			// Searches all descendants in document order, matching the tag name exactly and
			// case-sensitively, unlike the child-name checks below; no match gives an empty list.
			NodeList items = root.getElementsByTagName("contas");
			
			for (int i=0;i<items.getLength();i++){
		
				Conta conta = new Conta();
				Node item = items.item(i);
		
				NodeList properties = item.getChildNodes();
				
				for (int j=0;j<properties.getLength();j++){
					Node property = properties.item(j);
					// Skips the whitespace text between tags and empty elements such as <dv/>,
					// leaving that field at its default.
					if (property.getFirstChild()!=null)	{
						
						String name = property.getNodeName(); 
						
						if (name.equalsIgnoreCase("nomeConta")){
							conta.setNomeConta(property.getFirstChild().getNodeValue());
						} else if (name.equalsIgnoreCase("idConta")) {
							// The text must be a bare integer; surrounding spaces raise
							// NumberFormatException, which aborts the whole parse.
							conta.setIdConta(Integer.parseInt(property.getFirstChild().getNodeValue()));
						} else if (name.equalsIgnoreCase("idTipo")) {
							conta.setIdTipoConta(Integer.parseInt(property.getFirstChild().getNodeValue()));
						} else if (name.equalsIgnoreCase("dv")) {
							conta.setDiaVencimento(Integer.parseInt(property.getFirstChild().getNodeValue()));
						} else if (name.equalsIgnoreCase("dl")) {
							conta.setDiaLimiteLancamento(Integer.parseInt(property.getFirstChild().getNodeValue()));
						}
					}
				}
				contas.add(conta);
			}
		
			return contas;
		
		} catch (Exception e){
		
			e.printStackTrace();
			throw new RuntimeException(e);
		
		}
	}
}
