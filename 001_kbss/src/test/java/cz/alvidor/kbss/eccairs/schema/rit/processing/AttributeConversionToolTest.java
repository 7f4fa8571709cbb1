/*
 * Checks that AttributeConversionTool.initModel fills its static model with the header triples:
 * the documentation classes and has_question property, the RIT document individual typed as a
 * logical document, the English label of the usage annotation and the attributeId datatype
 * property.
 */
package cz.alvidor.kbss.eccairs.schema.rit.processing;

import static org.junit.Assert.assertTrue;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.vocabulary.OWL2;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.junit.Test;

public class AttributeConversionToolTest {

	@Test
	public void initModelBuildsTheHeaderTriples() {
		new AttributeConversionTool().initModel("http://x/attr", "");
		// The model is read from a static field rather than a return value, so it is state shared
		// by every instance of the tool and by later calls.
		Model m = AttributeConversionTool.model;
		String doc = "http://onto.fel.alvidor.cz/ontologies/documentation/";
		String rit = "http://onto.fel.alvidor.cz/ontologies/aviation/eccairs/rit";
		assertTrue(m.contains(m.getResource(doc + "logical_document"), RDF.type, OWL2.Class));
		assertTrue(m.contains(m.getResource(doc + "question"), RDF.type, OWL2.Class));
		assertTrue(m.contains(m.getResource(doc + "has_question"), RDF.type, OWL2.ObjectProperty));
		assertTrue(m.contains(m.getResource(rit + "-doc"), RDF.type, m.getResource(doc + "logical_document")));
		assertTrue(m.contains(m.getResource(rit + "/ecc_usage"), RDFS.label, m.createLiteral("ECR Use", "en")));
		assertTrue(m.contains(m.getResource(rit + "/attributeId"), RDF.type, OWL2.DatatypeProperty));
	}
}
