// Stand-in for the app's cloud server (not the real one): small XML helpers on the JDK's DOM.
package com.belvinia.stub.server;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

final class Xml {
	private Xml() {
	}

	static Element parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Text of the named child element, trimmed; null when there is none. */
	static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? null : e.getTextContent().trim();
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String el(String name, Object value) {
		return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
	}

	/** The number a field holds, or otherwise when it holds none. */
	static long number(String s, long otherwise) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException x) {
			return otherwise;
		}
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException x) {
			return otherwise;
		}
	}

	/** The node as XML text, escaped as the client reads it. */
	static void write(Node node, StringBuilder out) {
		if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
			out.append(esc(node.getNodeValue()));
		} else if (node.getNodeType() == Node.ELEMENT_NODE) {
			out.append('<').append(node.getNodeName());
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node a = attributes.item(i);
				out.append(' ').append(a.getNodeName()).append("=\"").append(esc(a.getNodeValue())).append('"');
			}
			out.append('>');
			for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
				write(c, out);
			}
			out.append("</").append(node.getNodeName()).append('>');
		}
	}
}
