/*
 * Converts spreadsheet sheets of RIT attributes into versioned OWL ontologies written as Turtle.
 * processSheet creates a tool, calls initModel to build the ontology header, namespace prefixes
 * and four context classes, then calls transform to turn each row into triples, and returns the
 * model. main does this for the first three sheets of one workbook, each with a fixed version, and
 * writes each result to its own file. The model sits in a static field, so conversions must not
 * overlap.
 */
package cz.alvidor.kbss.eccairs.schema.rit.processing;

import cz.alvidor.kbss.commons.utils.PoiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.vocabulary.OWL2;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RITCoversionTool {

	/**
	 * The model is shared by all instances. initModel overwrites it, and getModel returns the most
	 * recent one.
	 */
	protected static Model model;

	protected Property hasChild;

	protected Resource ont;

	protected Resource doc;

	protected Resource group;

	protected Resource entity;

	protected Resource cat1;

	protected Resource cat2;

	protected Property eccusage;

	protected Property attributeRemarks;

	protected String docpref = "http://onto.fel.alvidor.cz/ontologies/documentation/";

	protected String ECCAIRSBASE = "http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-";

	protected String ECCAIRSMODEL = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/";

	protected String eccpref;

	protected String ritbaseTemplate = "http://onto.fel.alvidor.cz/ontologies/aviation/rit-";

	/**
	 * Until initModel appends the version, this holds only the template.
	 */
	protected String ritbase = ritbaseTemplate;

	protected String ritmodel = "http://onto.fel.alvidor.cz/ontologies/aviation/rit/model/";

	protected String ritpref;

	protected String attrpref;

	public void initModel(String label, String version) {
		ritbase = ritbaseTemplate + version;
		ritpref = ritbase + '/';
		model = ModelFactory.createDefaultModel();
		model.setNsPrefix("e-m", this.ECCAIRSMODEL);
		model.setNsPrefix("e-a-" + version, this.ECCAIRSBASE + version + '/');
		model.setNsPrefix("rit-m", this.ritmodel);
		model.setNsPrefix("rit-" + version, this.ritpref);
		model.setNsPrefix("owl", "http://www.w3.org/2002/07/owl#");
		model.setNsPrefix("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
		model.setNsPrefix("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		hasChild = model.createProperty(ritmodel + "has_child");
		hasChild.addProperty(RDF.type, OWL2.ObjectProperty);
		doc = model.getResource(ritbase);
		doc.addProperty(RDF.type, OWL2.Ontology);
		doc.addProperty(RDFS.label, label);
		doc
				.addProperty(RDFS.comment, "Compiled from file rit-fields-for-european-occurrence-report-set.xlsx.");
		// The version IRI is the same IRI as the ontology itself.
		doc.addProperty(OWL2.versionIRI, model.createResource(this.ritbase));
		group = createTypeContext("group", "group");
		entity = createTypeContext("entity", "entity");
		cat1 = createTypeContext("cat1", "cat1");
		cat2 = createTypeContext("cat2", "cat2");
		eccpref = this.ECCAIRSBASE + version + '/';
		eccusage = model.createProperty(ritpref + "ecc_usage");
		eccusage.addProperty(RDF.type, OWL2.DatatypeProperty);
		eccusage.addProperty(RDFS.label, "ECR Use", "en");
		eccusage
				.addProperty(RDFS.comment, "The use of rit attributes in occurrence reports found in the ECCAIRS information system.", "en");
		attributeRemarks = model.createProperty(ritpref + "remarks");
		attributeRemarks.addProperty(RDF.type, OWL2.DatatypeProperty);
		attributeRemarks.addProperty(RDFS.label, "Remarks", "en");
		// Attributes live in the versioned ECCAIRS namespace, not under ritpref, so id "24"
		// becomes eccpref + "a-24".
		attrpref = eccpref + "a-";
	}

	public Model getModel() {
		return model;
	}

	protected Resource createTypeContext(String localURI, String name) {
		Resource res = model.createResource(ritmodel + localURI);
		res.addProperty(RDF.type, OWL2.Class);
		res.addProperty(RDFS.label, name, "en");
		return res;
	}

	/**
	 * Columns read: 0 id, 1 name, 2 group, 3 entity, 4 usage, 5 remarks, 6 cat1, 7 cat2. The first
	 * row is skipped as a header, and a sheet with no rows makes that first next() call throw
	 * NoSuchElementException.
	 */
	public void transform(Sheet sheet) throws IOException {
		Iterator<Row> iter = sheet.iterator();
		// skip the header row
		iter.next();
		Map<String, Resource> groups = new HashMap<>();
		Map<String, Resource> enties = new HashMap<String, Resource>();
		Map<String, Resource> cats1 = new HashMap<>();
		Map<String, Resource> cats2 = new HashMap<>();
		while (iter.hasNext()) {
			Row row = iter.next();
			// The arguments are passed in the order name, id, remarks, usage, matching
			// getAttribute's parameters rather than the column order.
			Resource attr = getAttribute(PoiUtils.getAsString(row.getCell(1)),
					PoiUtils.getAsString(row.getCell(0)), PoiUtils.getAsString(row.getCell(5)), PoiUtils.getAsString(row.getCell(4)));
			processContext(attr, PoiUtils.getAsString(row.getCell(2)),
					"group", this.group, groups);
			processContext(attr, PoiUtils.getAsString(row.getCell(3)),
					"entity", this.entity, enties);
			Resource c1 = processContext(attr, PoiUtils.getAsString(row.getCell(6)), 
					"cat1", this.cat1, cats1);
			Resource c2 = processContext(attr, PoiUtils.getAsString(row.getCell(7)), 
					"cat2", this.cat2, cats2);
			// When a row fills both categories, cat1 is linked to cat2 as well as to the
			// attribute. A repeated row adds the same triple again, and the graph stores it once.
			if (c2 != null) {
				c1.addProperty(hasChild, c2);
			}
		}
	}

	public Resource processContext(Resource attr, String name, String ctxTypeLabel, Resource ctxType,
			Map<String, Resource> container) {
		// An empty cell means the row has no context of this type, so the caller gets null and no
		// link is made.
		if (name.isEmpty()) {
			return null;
		}
		String pref = ritpref + ctxTypeLabel + '-';
		Resource ctx = container.get(name);
		if (ctx == null) {
			// Every character that is neither a digit nor a word character becomes '_'. For
			// example, group "Air Traffic/ATM" gives ritpref + "group-Air_Traffic_ATM", so labels
			// that differ only in such characters share one IRI.
			ctx = model.createResource(pref + name.replaceAll("[^\\d\\w]", "_"));
			ctx.addProperty(RDF.type, OWL2.NamedIndividual);
			ctx.addProperty(RDF.type, ctxType);
			ctx.addProperty(RDFS.label, name, "en");
		}
		// The link to the attribute is added whether the context was just created or found.
		ctx.addProperty(hasChild, attr);
		return ctx;
	}

	public Resource getAttribute(String name, String id, String remarks, String usage) {
		// A repeated id yields the same node, so its labels and remarks accumulate on one
		// individual. For example, id "430" with name "Location" gets the label "430 -
		// Location"@en.
		Resource attribute = model.createResource(this.attrpref + id);
		attribute.addProperty(RDF.type, OWL2.NamedIndividual);
		attribute.addProperty(RDFS.label, id + " - " + name, "en");
		if (remarks != null && !remarks.isEmpty()) {
			attribute.addProperty(this.attributeRemarks, remarks, "en");
		}
		if (usage !=null && !usage.isEmpty()) {
			// Usage is stored as a plain literal without a language tag, unlike remarks.
			attribute.addProperty(this.eccusage, usage);
		}
		return attribute;
	}

	public static File getRitVersionFile(String ritBaseDir, String version) throws IOException {
		File file = new File(ritBaseDir, String.format("rit-%s%srit-%s.ttl",
				version, File.separator, version));
		if (!file.exists()) {
			File parentDir = file.getParentFile();
			if (parentDir != null && !parentDir.exists()) {
				parentDir.mkdirs();
			}
		}
		return file;
	}

	/**
	 * Arguments (optional): the workbook file, then the output base directory.
	 */
	public static void main(String[] args) throws IOException {
		// args[1] is the output base directory and args[0] is the workbook; a fixed default is
		// used for each one that is absent.
		String ritBaseDir = args.length > 1 ? args[1] : "c:\\Users\\user\\Documents\\skola\\projects\\inbas\\code\\inbas-model\\vocabularies\\rit\\";
		File workbookFile = new File(args.length > 0 ? args[0] : "c:\\Users\\user\\Documents\\skola\\projects\\inbas\\"
				+ "rit\\rit-plain-attributes-contexts.xlsx");
		// try-with-resources closes the workbook and the input stream, and each output stream is
		// closed right after its write.
		try (FileInputStream in = new FileInputStream(workbookFile); Workbook myWorkBook = new XSSFWorkbook(in)) {
			Model model = processSheet(myWorkBook.getSheetAt(0),
					"Reduced Inerface Taxonomy", "1.3.0.8");
			FileOutputStream fos = new FileOutputStream(getRitVersionFile(ritBaseDir, "1.3.0.8"));
			// Serializes as Turtle, using the prefixes registered in initModel.
			model.write(fos, "TTL");
			fos.close();

			model = processSheet(myWorkBook.getSheetAt(1), "Reduced Inerface Taxonomy", "2.4.0.0");
			fos = new FileOutputStream(getRitVersionFile(ritBaseDir, "2.4.0.0"));
			model.write(fos, "TTL");
			fos.close();

			model = processSheet(myWorkBook.getSheetAt(2), "Reduced Inerface Taxonomy", "3.4.0.2");
			fos = new FileOutputStream(getRitVersionFile(ritBaseDir, "3.4.0.2"));
			model.write(fos, "TTL");
			fos.close();
		}
	}

	public static Model processSheet(Sheet s, String label, String version) throws IOException {
		// Each sheet gets a fresh instance, but initModel replaces the shared static model, so the
		// model returned here must be captured before the next call.
		RITCoversionTool tool = new RITCoversionTool();
		tool.initModel(label, version);
		tool.transform(s);
		return tool.getModel();
	}

	/**
	 * Creates an OWL axiom resource in the given model annotating the statement
	 * s,p,v.
	 *
	 * @param m Model to create the axiom in
	 * @param s Subject
	 * @param p Predicate
	 * @param v Value
	 * @return Axiom resource
	 */
	public static Resource reify(Model m, Resource s, Property p, RDFNode v) {
		// createResource with a type creates a blank node carrying rdf:type owl:Axiom; the
		// annotated triple s, p, v itself is not added.
		Resource axiom = m.createResource(OWL2.Axiom);
		axiom.addProperty(OWL2.annotatedSource, s);
		axiom.addProperty(OWL2.annotatedProperty, p);
		axiom.addProperty(OWL2.annotatedTarget, v);
		return axiom;
	}
}
