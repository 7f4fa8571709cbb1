/*
 * Builds an in-memory Jena model that declares documentation terms (the logical document and
 * question classes, plus has_question) and a document individual typed as a logical document. It
 * also declares the ecc_usage and attributeId datatype properties with English labels. initModel
 * replaces the shared static model and fills the resource and property fields from it.
 */
package cz.alvidor.kbss.eccairs.schema.rit.processing;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.vocabulary.OWL2;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;

public class AttributeConversionTool {

	/**
	 * The model is static, so every instance shares it, and each initModel call discards the
	 * previous model.
	 */
	protected static Model model;

	protected Property hasQuestion;

	protected Resource Doc;

	protected Resource Question;

	protected Resource doc;

	protected Resource group;

	protected Resource entity;

	protected Resource cat1;

	protected Resource cat2;

	protected Property eccusage;

	protected Property attributeId;

	protected String docpref = "http://onto.fel.alvidor.cz/ontologies/documentation/";

	protected String ritbase = "http://onto.fel.alvidor.cz/ontologies/aviation/eccairs/rit";

	protected String ritpref = ritbase + '/';

	protected String attrpref;

	public void initModel(String attruri, String vluesAsText) {
		model = ModelFactory.createDefaultModel();
		// getResource by itself adds no statement, so this line leaves the model unchanged.
		model.getResource(ritbase);
		Doc = model.createResource(docpref + "logical_document");
		Doc.addProperty(RDF.type, OWL2.Class);
		Question = model.createResource(docpref + "question");
		Question.addProperty(RDF.type, OWL2.Class);
		hasQuestion = model.createProperty(docpref + "has_question");
		hasQuestion.addProperty(RDF.type, OWL2.ObjectProperty);
		// The document individual's IRI is the RIT base with "-doc" appended, not a path under
		// ritpref.
		doc = model.getResource(ritbase + "-doc");
		doc.addProperty(RDF.type, Doc);
		eccusage = model.createProperty(ritpref + "ecc_usage");
		eccusage.addProperty(RDF.type, OWL2.DatatypeProperty);
		eccusage.addProperty(RDFS.label, "ECR Use", "en");
		eccusage
				.addProperty(RDFS.comment, "The use of rit attributes in occurrence reports found in the ECCAIRS information system.", "en");
		attributeId = model.createProperty(ritpref + "attributeId");
		attributeId.addProperty(RDF.type, OWL2.DatatypeProperty);
		attributeId.addProperty(RDFS.label, "Attribute ID", "en");
		// Attribute IRIs become fragments: for example, id "430" would give ritpref +
		// "attribute#430".
		attrpref = ritpref + "attribute#";
	}

	public static void main(String[] args) {
	}
}
