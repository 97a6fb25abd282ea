/*
 * Parses a whole XML stream into a DOM tree once, in the constructor. load then reads the value
 * lists that Platform and Ball consume, by position rather than by tag name.
 */
package ru.zenrinex.util.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DOMXMLParser
{
	private Document document = null;


	public DOMXMLParser(InputStream is) throws IOException, SAXException, ParserConfigurationException
	{
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
	}


	/**
	 * The texts of the elements under the first element named tag, in document order.
	 */
	public ArrayList<String> load(String tag)
	{
		ArrayList<String> values = new ArrayList<String>();
		// getElementsByTagName searches the whole tree in document order. With no such element
		// item(0) is null, and the call throws NullPointerException.
		NodeList nodes = document.getElementsByTagName(tag).item(0).getChildNodes();
		// The type check skips the whitespace text nodes between elements. The child tags' names
		// are never read, so only their order counts. getTextContent joins all text under a child,
		// and trim drops the surrounding whitespace.
		for(int i = 0; i < nodes.getLength(); i++)
			if(nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				values.add(nodes.item(i).getTextContent().trim());
		return values;
	}
}
