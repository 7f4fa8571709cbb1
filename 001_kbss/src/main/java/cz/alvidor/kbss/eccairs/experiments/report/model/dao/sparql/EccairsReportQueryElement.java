/*
 * Builds the text of a SPARQL graph pattern from a tree of query elements. A Report root binds the
 * report variable, and each element renders its own triples followed by its children's. Just
 * before a child is rendered, the parent hands it its element id as parentCtxId, so children
 * always reference their parent's variable. Block wraps its children in a named group and passes
 * the parent id through, Ctx links a typed context node to its parent, and Attr emits a value
 * triple.
 */
package cz.alvidor.kbss.eccairs.experiments.report.model.dao.sparql;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EccairsReportQueryElement {

	/**
	 * Ctx.getFilters uses this prefix to keep only type IRIs from the versioned aviation ontology.
	 */
	protected String eccairsVersionPattern = "http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-";

	protected String graphPattern;
	protected String filters;
	/**
	 * Holds a value only after the parent has rendered this element; it is null for the root.
	 */
	protected String parentCtxId;
	protected List<EccairsReportQueryElement> childElements = new ArrayList<>();

	public String getSparqlGraphPattern() {
		return "";
	}

	public String getSparqlFilter() {
		return "";
	}

	public String getParentCtxId() {
		return parentCtxId;
	}

	public void setParentCtxId(String parentCtxId) {
		this.parentCtxId = parentCtxId;
	}

	/**
	 * The base returns null; subclasses give the variable that their children attach to.
	 */
	public String getElementId() {
		return null;
	}

	/**
	 * Children are kept in call order, duplicates included, and this element is returned so that
	 * calls can be chained as in main.
	 */
	public EccairsReportQueryElement addQueryElements(EccairsReportQueryElement... elements) {
		Stream.of(elements).forEach(el -> childElements.add(el));
		return this;
	}

	/**
	 * The parent id must be set before rendering because subclass patterns read parentCtxId; an
	 * element with no children yields an empty string.
	 */
	protected String getChildSparqlGraphPattern() {
		return childElements.stream().map(el -> {
			el.setParentCtxId(getElementId());
			return el.getSparqlGraphPattern();
		}).collect(Collectors.joining("\n"));
	}

	public static class Report extends EccairsReportQueryElement {
		@Override
		public String getSparqlGraphPattern() {
			// Produces "?eccreport a <…eccairs_report>." and a blank line, then the child
			// patterns.
			return String.format("%s a <%s>.\n", getElementId(),
					"http://onto.fel.alvidor.cz/ontologies/eccairs/model/eccairs_report") + "\n"
					+ getChildSparqlGraphPattern();
		}

		@Override
		public String getElementId() {
			return "?eccreport";
		}
	}

	public static enum Blocks {
		Optional
	}

	public static class Block extends EccairsReportQueryElement {
		protected String blockName;

		public Block(String blockName) {
			this.blockName = blockName;
		}

		@Override
		public String getSparqlGraphPattern() {
			// For Block.optional() this gives "Optional{…\n}", which SPARQL reads as an OPTIONAL
			// group because keywords are case-insensitive.
			return String.format("%s{%s\n}", blockName, getChildSparqlGraphPattern());
		}

		public static Block optional() {
			return new Block(Blocks.Optional.toString());
		}
		
		@Override
		public String getElementId() {
			// Returns its own parent's id, so the block adds no variable and its children link to
			// the element that encloses it.
			return getParentCtxId();
		}

	}

	public static class Ctx extends EccairsReportQueryElement {

		protected String id;
		protected String relationToParent;

		public Ctx(String id, String relationToParent) {
			this.id = id;
			this.relationToParent = relationToParent;
		}

		/**
		 * Pairs a has-child-instance context with one Attr of the same id, so the Attr's parent
		 * variable is this context's variable.
		 */
		public static Ctx getAttributeContext(String attrId, String valProperty) {
			Ctx attribute = new Ctx(attrId, "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-child-instance");

			attribute.addQueryElements(new Attr(attrId, valProperty));

			return attribute;
		}

		public String getId() {
			return id;
		}

		@Override
		public String getElementId() {
			return getCtxVar();
		}

		@Override
		public String getSparqlGraphPattern() {
			String typeIdVar = getTypeIdVar();
			String ctxVar = getCtxVar();

			// For id "e-24" under the report this renders "?eccreport <rel> ?ctx_e_24." and
			// "?ctx_e_24 a ?Type_e_24.", then the filters.
			return String.format("%s <%s> %s.\n%s a %s.\n", parentCtxId, relationToParent, ctxVar, ctxVar, typeIdVar)
					+ getFilters() + "\n" + getChildSparqlGraphPattern();
		}

		protected String getIdBasedVar(String prefix) {
			// Hyphens become underscores because SPARQL variable names cannot contain '-', so
			// "a-433" with prefix "val" gives "?val_a_433".
			return String.format("?%s_%s", prefix, id.replace("-", "_"));
		}

		protected String getTypeIdVar() {
			return getIdBasedVar("Type");
		}

		protected String getCtxVar() {
			return getIdBasedVar("ctx");
		}

		public String getFilters() {
			String filters = "";

			String typeIdVar = getTypeIdVar();
			// The type IRI must contain "/" followed by the id, as well as the version prefix.
			filters += String.format("FILTER(contains(str(%s), \"/%s\"))\n", typeIdVar, id);
			filters += String.format("FILTER(contains(str(%s), \"%s\"))", typeIdVar, eccairsVersionPattern);

			return filters;
		}
	}

	public static class Attr extends Ctx {

		protected String valProperty;
		protected Ctx attribute;

		public Attr(String attrId, String valProperty) {
			// relationToParent is null because Attr renders its own triple and never reads it.
			super(attrId, null);
			this.valProperty = valProperty;

		}

		protected String getValVar() {
			return getIdBasedVar("val");
		}

		@Override
		public String getSparqlGraphPattern() {
			// Example: "?ctx_a_433 <…has-value> [ <…has-text-value> ?val_a_433]." with the value
			// held in a blank node.
			return String.format("%s <%s> [ <%s> %s].\n", parentCtxId,
					"http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-value", valProperty, getValVar());
		}

	}
	
	// no filter is applied; returns this element for chaining
	public EccairsReportQueryElement filterTypeVar(String var, String predicate) {
		return this;
	}

	/**
	 * Builds a report with a nested context, two attributes and nested OPTIONAL blocks, then
	 * prints the query pattern.
	 */
	public static void main(String[] args) {
		Report r = new Report();
		r.addQueryElements(
				new Ctx("e-24", "http://onto.fel.alvidor.cz/ontologies/documentation/documents")
				.addQueryElements(
						Block.optional().addQueryElements(
									Ctx.getAttributeContext("a-433", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value"), 
									Block.optional().addQueryElements(
											Ctx.getAttributeContext("a-457", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value")
											)
								)
						)
					);
		System.out.println(r.getSparqlGraphPattern());
	}
}
