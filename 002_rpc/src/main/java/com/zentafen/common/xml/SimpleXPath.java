/*
 * Wraps a DOM document for XPath queries and serialization. One constructor parses bytes. The
 * other deep-copies a node into a new empty document, so that node becomes the root and queries
 * start from it.
 */
package com.zentafen.common.xml;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 用XPath读取XML文档；由节点构造时该节点成为新文档的根
 */
public class SimpleXPath {
	private Document document;

	public SimpleXPath(byte[] xml) throws Exception {
		document = newFactory().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	public SimpleXPath(Node node) throws Exception {
		document = newFactory().newDocumentBuilder().newDocument();
		// importNode with deep=true copies the whole subtree, so changes here do not affect the
		// source document.
		document.appendChild(document.importNode(node, true));
	}

	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references are kept as reference nodes rather than replaced by their text.
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Creates a new XPath object on each call and copies the matches into a list in document
	 * order.
	 */
	public List<Node> getNodeList(String xpath) throws Exception {
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath,
				document, XPathConstants.NODESET);
		List<Node> list = new ArrayList<Node>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(nodes.item(i));
		}
		return list;
	}

	/**
	 * @return 第index个匹配节点的文本，没有时为null
	 */
	public String getValue(String xpath, int index) throws Exception {
		List<Node> nodes = getNodeList(xpath);
		// An index past the last match gives null; a negative index throws from List.get.
		return index < nodes.size() ? nodes.get(index).getTextContent() : null;
	}

	/**
	 * @return 文档的XML文本，不带XML声明
	 */
	public String convert2String() throws Exception {
		// The declaration is omitted, so the output starts at the root element.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}
}
