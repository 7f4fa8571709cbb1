package cz.alvidor.kbss.eccairs.experiments.sparql.ext;

import org.apache.jena.sparql.expr.ExprEvalException;
import org.apache.jena.sparql.expr.NodeValue;
import org.apache.jena.sparql.function.FunctionBase1;

/**
 * Maps a version contained in the given URI to a numeric value (its index in
 * {@link #version}); if no known version is found, only this call fails (unbound in BIND, false in
 * FILTER).
 */
public class eccairsVersionOrder extends FunctionBase1 {

	public static final String[] version = { "3.4.0.2", "3.4.0.1", "2.5.0.0", "2.4.0.0", "1.3.0.12", "1.3.0.8" };

	public eccairsVersionOrder() {
		// default constructor
	}

	@Override
	public NodeValue exec(NodeValue v) {
		String versionUri = v.asString();
		for (int i = 0; i < version.length; i++) {
			// Substring match; the first listed version found in the URI wins.
			if (versionUri.contains(version[i]))
				return NodeValue.makeInteger(i);
		}
		throw new ExprEvalException("No known ECCAIRS version in " + versionUri);
	}
}
