/*
 * Applies an XSLT stylesheet to an XML file with the JAXP TransformerFactory and writes the result
 * to standard output, printing progress messages along the way. Paths come from the first two
 * arguments, with defaults when they are missing.
 */
package cz.alvidor.kbss.ucl.experiments;

import java.io.File;
import java.util.Optional;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XSLExperiment {

    private static final Logger LOG = LoggerFactory.getLogger(XSLExperiment.class);

    /**
     * Arguments (optional): the XSL file, then the XML file to transform.
     */
    public static void main(String[] args)
            throws TransformerConfigurationException, TransformerException {
        String xsl = args.length > 0 ? args[0] : "d:\\downloads\\xml2rdf3.xsl";
        String xml = args.length > 1 ? args[1] : "d:\\downloads\\result\\1.xml";


        System.out.println(String.format("Creating a transformer factory"));
        // JAXP picks the implementation from system properties, service configuration or the
        // platform default, so the next two lines print which one was chosen.
        TransformerFactory tf = TransformerFactory.newInstance();
        System.out.println(String.format("The transformer factory toString method returns %s", tf.
                toString()));
        // If the class has no canonical name, map yields an empty Optional and an empty string is
        // printed.
        System.out.println(String.format("The transformer factory class is %s", Optional.of(tf).
                map(x -> x.getClass().getCanonicalName()).orElse("")));

        System.out.println(String.format("Creating a transformer from xsl file %s",
                xsl));
        // The stylesheet is compiled once into the Transformer; a malformed stylesheet fails here
        // with TransformerConfigurationException.
        Transformer t = tf.newTransformer(new StreamSource(new File(xsl)));
        System.out.println(String.format("Transforming file %s with the created transformer",
                xml));
        t.transform(new StreamSource(xml), new StreamResult(System.out));

        System.out.println(String.format("Transformation done."));

    }
}
