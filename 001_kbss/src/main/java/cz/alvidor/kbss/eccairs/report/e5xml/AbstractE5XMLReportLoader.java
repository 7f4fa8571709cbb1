package cz.alvidor.kbss.eccairs.report.e5xml;

import cz.alvidor.kbss.commons.io.NamedStream;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractE5XMLReportLoader extends DefaultHandler implements E5XMLReportParser {

    protected NamedStream currentStream;

    @Override
    public void parseDocument(NamedStream ns) throws IOException {
	// Stored before parsing so handler callbacks can tell which stream they are reading.
	currentStream = ns;
	SAXParserFactory spf = SAXParserFactory.newInstance();
	try {
	    // do not resolve external entities or DTDs
	    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    // A Xerces feature name; a parser without it throws SAXNotRecognizedException, reported
	    // below.
	    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    SAXParser sp = spf.newSAXParser();
	    sp.parse(new InputSource(ns.getContent()), this);
	} catch (SAXException | ParserConfigurationException se) {
	    // Parse failures are rethrown as IOException, like I/O failures, so no partial report
	    // passes for a parsed one.
	    throw new IOException(se);
	}
    }

    @Override
    public void parseDocument(String file) throws IOException {
	parseDocument(new NamedStream(file));
    }

}
