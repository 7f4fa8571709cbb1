/*
 * Provides a two-argument SPARQL function that turns an unversioned aviation term IRI into the
 * versioned IRI for a version index from eccairsVersionOrder.
 */
package cz.alvidor.kbss.eccairs.experiments.sparql.ext;

import org.apache.jena.sparql.expr.NodeValue;
import org.apache.jena.sparql.function.FunctionBase2;

public class versionedTerm extends FunctionBase2 {

	protected static final String base = "http://onto.fel.alvidor.cz/ontologies/eccairs/aviation";

	protected static final String versionBase = base + "-";
	protected static final String nonversioned = base + "/";
	/**
	 * This is the length of the unversioned prefix, so the substring that follows keeps only the
	 * term name.
	 */
	protected static final int split = nonversioned.length();

	public versionedTerm() {
		// default constructor
	}

	@Override
	public NodeValue exec(NodeValue v1, NodeValue v2) {
		String term = v1.asString();
		// The first split characters are dropped without checking that they match the prefix.
		String name = term.substring(split);
		return NodeValue.makeString(versionBase + eccairsVersionOrder.version[(int)v2.getDouble()] + "/" + name);
	}

}
