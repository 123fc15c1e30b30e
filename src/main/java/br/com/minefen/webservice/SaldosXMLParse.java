/*
 * Reads balance figures from service XML into this object's own fields instead of returning a
 * result: parse walks each element named saldos below the root and calls the matching setter for
 * each known child, after which callers read the values through the getters or the public fields,
 * which hold the same data. Fields are boxed Float and String, so a figure missing from the XML
 * stays null. State persists across calls, so reusing an instance keeps earlier values for any
 * figure the new XML lacks, and with several saldos elements the last one's values win.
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

public class SaldosXMLParse {

	/**
	 * Public and also returned by its getter; null means no XML given to this instance has
	 * supplied this figure.
	 */
	public Float saldoPeriodoPendente;
	public Float saldoPeriodoProcessado;
	public Float saldoInicialPendente;
	public Float saldoInicialProcessado;
	public Float saldoPeriodo;
	public Float saldoInicial;
	public Float saldoAtual;
	public Float saldoAtualPendente;
	public Float saldoAtualProcessado;
	/**
	 * Raw text of the status child, kept as is without trimming or any check against expected
	 * values.
	 */
	public String status;
	public Float totalEntradas;
	public Float totalSaidas;

	/**
	 * Must be called before the getters carry data. On failure it throws RuntimeException but
	 * keeps every field set before the bad value, so a caught failure can leave a mix of new and
	 * earlier figures.
	 */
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
			// Several saldos elements are allowed; each one overwrites the figures set by the
			// previous one.
			NodeList items = root.getElementsByTagName("saldos");

			for (int i = 0; i < items.getLength(); i++) {

				Node item = items.item(i);

				NodeList properties = item.getChildNodes();

				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					// Empty elements and whitespace text are skipped, so those figures keep their
					// current value rather than becoming null.
					if (property.getFirstChild() != null) {

						String name = property.getNodeName();

						// Whole names are compared ignoring case, so saldoPeriodo never matches
						// saldoPeriodoPendente and the order of these checks does not matter.
						if (name.equalsIgnoreCase("saldoPeriodoPendente")) {

							// Float.parseFloat needs dot decimals, as in 1234.56; a value like
							// 1.234,56 throws NumberFormatException, which the catch below
							// rethrows.
							setSaldoPeriodoPendente(Float.parseFloat(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("saldoPeriodoProcessado")) {

							setSaldoPeriodoProcessado(Float.parseFloat(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("saldoInicialPendente")) {

							setSaldoInicialPendente(Float.parseFloat(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("saldoInicialProcessado")) {

							setSaldoInicialProcessado(Float.parseFloat(property.getFirstChild().getNodeValue()));
							
						} else if (name.equalsIgnoreCase("saldoPeriodo")) {

							setSaldoPeriodo(Float.parseFloat(property.getFirstChild().getNodeValue()));
							
						} else if (name.equalsIgnoreCase("saldoInicial")) {

							setSaldoInicial(Float.parseFloat(property.getFirstChild().getNodeValue()));
							
						} else if (name.equalsIgnoreCase("saldoAtual")) {

							setSaldoAtual(Float.parseFloat(property.getFirstChild().getNodeValue()));
							
						} else if (name.equalsIgnoreCase("saldoAtualPendente")) {

							setSaldoAtualPendente(Float.parseFloat(property.getFirstChild().getNodeValue()));
							
						} else if (name.equalsIgnoreCase("saldoAtualProcessado")) {

							setSaldoAtualProcessado(Float.parseFloat(property.getFirstChild().getNodeValue()));
							
						} else if (name.equalsIgnoreCase("status")) {

							setStatus(property.getFirstChild().getNodeValue());
							
						} else if (name.equalsIgnoreCase("totalEntradas")) {

							setTotalEntradas(Float.parseFloat(property.getFirstChild().getNodeValue()));
							
						} else if (name.equalsIgnoreCase("totalSaidas")) {

							setTotalSaidas(Float.parseFloat(property.getFirstChild().getNodeValue()));
							
						}
					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();
			throw new RuntimeException(e);

		}
	
	}

	/**
	 * Returns the boxed value, so unboxing a null result into a float in calling code throws
	 * NullPointerException.
	 */
	public Float getSaldoPeriodoPendente() {
		return saldoPeriodoPendente;
	}

	/**
	 * The setters are what parse uses; calling one directly replaces a parsed figure in the same
	 * way, and the next parse may overwrite it again.
	 */
	public void setSaldoPeriodoPendente(Float saldoPeriodoPendente) {
		this.saldoPeriodoPendente = saldoPeriodoPendente;
	}

	public Float getSaldoPeriodoProcessado() {
		return saldoPeriodoProcessado;
	}

	public void setSaldoPeriodoProcessado(Float saldoPeriodoProcessado) {
		this.saldoPeriodoProcessado = saldoPeriodoProcessado;
	}

	public Float getSaldoInicialPendente() {
		return saldoInicialPendente;
	}

	public void setSaldoInicialPendente(Float saldoInicialPendente) {
		this.saldoInicialPendente = saldoInicialPendente;
	}

	public Float getSaldoInicialProcessado() {
		return saldoInicialProcessado;
	}

	public void setSaldoInicialProcessado(Float saldoInicialProcessado) {
		this.saldoInicialProcessado = saldoInicialProcessado;
	}

	public Float getSaldoPeriodo() {
		return saldoPeriodo;
	}

	public void setSaldoPeriodo(Float saldoPeriodo) {
		this.saldoPeriodo = saldoPeriodo;
	}

	public Float getSaldoInicial() {
		return saldoInicial;
	}

	public void setSaldoInicial(Float saldoInicial) {
		this.saldoInicial = saldoInicial;
	}

	public Float getSaldoAtual() {
		return saldoAtual;
	}

	public void setSaldoAtual(Float saldoAtual) {
		this.saldoAtual = saldoAtual;
	}

	public Float getSaldoAtualPendente() {
		return saldoAtualPendente;
	}

	public void setSaldoAtualPendente(Float saldoAtualPendente) {
		this.saldoAtualPendente = saldoAtualPendente;
	}

	public Float getSaldoAtualProcessado() {
		return saldoAtualProcessado;
	}

	public void setSaldoAtualProcessado(Float saldoAtualProcessado) {
		this.saldoAtualProcessado = saldoAtualProcessado;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Float getTotalEntradas() {
		return totalEntradas;
	}

	public void setTotalEntradas(Float totalEntradas) {
		this.totalEntradas = totalEntradas;
	}

	public Float getTotalSaidas() {
		return totalSaidas;
	}

	public void setTotalSaidas(Float totalSaidas) {
		this.totalSaidas = totalSaidas;
	}

}
