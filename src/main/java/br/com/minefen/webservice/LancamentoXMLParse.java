/*
 * Converts service XML into Lancamento objects, one for each element named lancamentos found
 * anywhere under the root. For each entry it fills the entry itself plus fresh origin and
 * destination Conta objects and a Grupo from flat child elements, then attaches all three, so
 * every Lancamento gets its own related objects even when the XML names none of them. Dates pass
 * through Util.formataDataWS and arrive as dd/MM/yyyy text. A malformed number or malformed XML is
 * printed and rethrown as RuntimeException, discarding every entry already built.
 */
package br.com.minefen.webservice;

import br.com.minefen.model.Conta;
import br.com.minefen.model.Grupo;
import br.com.minefen.model.Lancamento;
import br.com.minefen.util.Util;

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

public class LancamentoXMLParse {

	public List<Lancamento> parse(StringBuffer xml) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Bloqueia DOCTYPE para evitar entidades externas
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Parser sem suporte ao recurso
		}
		List<Lancamento> lancamentos = new ArrayList<Lancamento>();

		try {

			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(new InputSource(new StringReader(xml
					.toString())));

			Element root = dom.getDocumentElement();
			NodeList items = root.getElementsByTagName("lancamentos");

			for (int i = 0; i < items.getLength(); i++) {

				Lancamento lancamento = new Lancamento();
				Node item = items.item(i);

				NodeList properties = item.getChildNodes();

				// Created per entry so two entries never share these objects; fields absent from
				// the XML stay 0 or null.
				Conta contaOrigem = new Conta();
				Conta contaDestino = new Conta();
				Grupo grupo = new Grupo();

				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					// Empty elements and the whitespace nodes between tags are skipped, so those
					// fields keep their defaults.
					if (property.getFirstChild() != null) {

						String name = property.getNodeName();

						if (name.equalsIgnoreCase("dataLancamento")) {

							// 2014-01-30 becomes 30/01/2014; 0000-00-00 or an unparsable date
							// becomes an empty string instead of failing the parse.
							lancamento.setDataLancamento(Util
									.formataDataWS(property.getFirstChild()
											.getNodeValue()));

						} else if (name.equalsIgnoreCase("dataVencimento")) {

							lancamento
									.setDataVencimento(Util.formataDataWS(property.getFirstChild()
													.getNodeValue()));

						} else if (name.equalsIgnoreCase("dataProcessamento")) {

							lancamento.setDataProcessamento(Util.formataDataWS(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("idStatus")) {

							lancamento.setIdStatus(Integer.parseInt(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("idLancamento")) {

							lancamento.setIdLancamento(Integer.parseInt(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("valorLancamento")) {

							// Float.parseFloat expects a dot decimal such as 1234.56; Brazilian
							// text like 1.234,56 throws and fails the whole parse.
							lancamento.setValorLancamento(Float.parseFloat(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("idTipoLancamento")) {

							lancamento.setIdTipoLancamento(Integer.parseInt(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("idContaOrigem")) {

							// Only id and name are read for the two accounts, so their type and
							// day fields stay 0.
							contaOrigem.setIdConta(Integer.parseInt(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("nomeContaOrigem")) {

							contaOrigem.setNomeConta(property.getFirstChild().getNodeValue());

						} else if (name.equalsIgnoreCase("idContaDestino")) {

							contaDestino.setIdConta(Integer.parseInt(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("nomeContaDestino")) {

							contaDestino.setNomeConta(property.getFirstChild().getNodeValue());

						} else if (name.equalsIgnoreCase("historico")) {

							lancamento.setHistorico(property.getFirstChild().getNodeValue());

						} else if (name.equalsIgnoreCase("observacoes")) {

							lancamento.setObservacoes(property.getFirstChild().getNodeValue());

						} else if (name.equalsIgnoreCase("numeroDoc")) {

							lancamento.setNumeroDoc(property.getFirstChild().getNodeValue());

						} else if (name.equalsIgnoreCase("idGrupo")) {

							grupo.setIdGrupo(Integer.parseInt(property.getFirstChild().getNodeValue()));

						} else if (name.equalsIgnoreCase("nomeGrupo")) {

							grupo.setNomeGrupo(property.getFirstChild().getNodeValue());

						}
					}

				}

				// Attached after the loop because the related fields can appear in any order among
				// the children.
				lancamento.setContaOrigem(contaOrigem);
				lancamento.setContaDestino(contaDestino);
				lancamento.setGrupo(grupo);

				lancamentos.add(lancamento);

			}

			return lancamentos;

		} catch (Exception e) {

			e.printStackTrace();
			throw new RuntimeException(e);

		}
	}
}
