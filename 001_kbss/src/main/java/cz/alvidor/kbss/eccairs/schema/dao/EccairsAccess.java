package cz.alvidor.kbss.eccairs.schema.dao;

import cz.alvidor.kbss.eccairs.Vocabulary;
import cz.alvidor.kbss.sparql.GenericSparqlBuilder;
import cz.alvidor.kbss.sparql.QueryExecFactory;

import org.apache.jena.query.QuerySolution;

/**
 * Look-ups in one version of the ECCAIRS taxonomy, queried through a {@link QueryExecFactory}.
 * Terms are IRIs under the version's context: entity {@code <context>/e-<id>}, attribute
 * {@code <context>/a-<id>}, value list of an attribute {@code <context>/vl-a-<attribute id>} and
 * its values {@code <value list>/v-<id>}. The taxonomy gives each term {@code e-m:has-id} and
 * {@code rdfs:label}, and each attribute {@code e-m:has-value-type} (e.g. "PredefinedValueList").
 * The default graph is queried, so the terms may sit in any graph of a Sesame repository.
 */
public class EccairsAccess extends GenericSparqlBuilder {

	public static final String ECCAIRS_MODEL = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/";

	public static final String hasValueType = ECCAIRS_MODEL + "has-value-type";

	protected String version;

	protected String context;

	public EccairsAccess(QueryExecFactory f, String version, String context) {
		this.queryFactory = f;
		this.version = version;
		this.context = context;
	}

	/**
	 * The context (vocabulary IRI) of this taxonomy version, e.g.
	 * "http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2".
	 */
	public String getUri() {
		return context;
	}

	/**
	 * @return The entity IRI, or null when the taxonomy has no entity with this id
	 */
	public String getEntityURI(String id) {
		return taxonomyTerm(context + "/e-" + id, id);
	}

	/**
	 * @return The attribute IRI, or null when the taxonomy has no attribute with this id
	 */
	public String getAttributeURI(String id) {
		return taxonomyTerm(context + "/a-" + id, id);
	}

	public String getValueListURI(String attributeId) {
		return context + "/vl-a-" + attributeId;
	}

	/**
	 * @param attributeURI IRI of the attribute the value belongs to
	 * @param id Id of the value in the attribute's value list
	 * @return The value IRI, or null when the value list has no value with this id
	 */
	public String getValueURI(String attributeURI, String id) {
		String attributeId = attributeURI.substring(attributeURI.lastIndexOf("/a-") + 3);
		return taxonomyTerm(getValueListURI(attributeId) + "/v-" + id, id);
	}

	/**
	 * @return The value type of the attribute, e.g. "PredefinedValueList", or null if none is given
	 */
	public String getValueType(String attributeURI) {
		return selectFirst(g(t(uri(attributeURI), uri(hasValueType), var("vt"))), "vt");
	}

	/**
	 * @param entity Entity id or IRI
	 */
	public String getEntityLabel(String entity) {
		return getLabel(isURI(entity) ? entity : getEntityURI(entity));
	}

	/**
	 * @param attribute Attribute id or IRI
	 */
	public String getAttributeLabel(String attribute) {
		return getLabel(isURI(attribute) ? attribute : getAttributeURI(attribute));
	}

	/**
	 * @return The id of the entity with this label, or null
	 */
	public String getEntityId(String label) {
		return selectFirst(g(
				t(var("t"), uri(Vocabulary.label), literal(label.replace("\\", "\\\\").replace("\"", "\\\""))),
				t(var("t"), uri(Vocabulary.hasId), var("id")),
				f(String.format("FILTER(strstarts(str(?t), \"%s/e-\"))", context))), "id");
	}

	protected String getLabel(String termURI) {
		return termURI == null ? null : selectFirst(g(t(uri(termURI), uri(Vocabulary.label), var("label"))), "label");
	}

	/**
	 * The term IRI if the taxonomy holds it with the given id, otherwise null.
	 */
	protected String taxonomyTerm(String termURI, String id) {
		return executeAsk(t(uri(termURI), uri(Vocabulary.hasId), literal(id))) ? termURI : null;
	}

	protected static boolean isURI(String s) {
		return s.contains(":");
	}

	/**
	 * The lexical form (or IRI) bound to v in the first solution, or null.
	 */
	protected String selectFirst(QueryLine[] trs, String v) {
		try {
			QuerySolution qs = getFirstSolution(executeSelect(trs, v));
			return getValue(qs, x -> getValue(x.get(v), n -> n.isLiteral() ? n.asLiteral().getLexicalForm() : n.toString(), null), null);
		} finally {
			close();
		}
	}
}
