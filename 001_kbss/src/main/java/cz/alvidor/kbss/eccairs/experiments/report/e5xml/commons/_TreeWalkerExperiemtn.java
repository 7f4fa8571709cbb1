/*
 * Parses an XML file named by the first argument, or a default path, into a DOM document with
 * external entities and external DTD loading turned off, then casts it for traversal.
 */
package cz.alvidor.kbss.eccairs.experiments.report.e5xml.commons;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.traversal.DocumentTraversal;
import org.xml.sax.SAXException;

public class _TreeWalkerExperiemtn {

	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException {

		// Argument (optional): the E4O file.
		File f = new File(args.length > 0 ? args[0] :
				"d:\\downloads\\inbas\\data-brno-376\\jane.doe@airline.example_1448871120\\OCCS\\D7820B4BDAADEAB6426E155AFC02EFA3.E4O");
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// This Xerces feature name is set through the factory; a parser that does not know it
		// makes the factory throw ParserConfigurationException, which main lets propagate.
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(f);

		// The cast throws ClassCastException if the DOM implementation lacks traversal support.
		DocumentTraversal dt = (DocumentTraversal) doc;
	}

}
