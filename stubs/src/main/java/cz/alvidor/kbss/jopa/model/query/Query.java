package cz.alvidor.kbss.jopa.model.query;

import cz.alvidor.kbss.jopa.model.EntityManagerImpl;

import java.net.URI;

import org.openrdf.query.BindingSet;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQuery;
import org.openrdf.query.TupleQueryResult;
import org.openrdf.query.Update;
import org.openrdf.query.impl.DatasetImpl;

/**
 * Stand-in (module stubs) replacing JOPA's native SPARQL Query: added contexts become the
 * default and named graphs of the query's dataset.
 */
public class Query {

    protected final EntityManagerImpl em;
    protected final String sparql;
    protected DatasetImpl dataset;

    public Query(EntityManagerImpl em, String sparql) {
        this.em = em;
        this.sparql = sparql;
    }

    public Query addContext(URI context) {
        if (dataset == null) {
            dataset = new DatasetImpl();
        }
        org.openrdf.model.URI c = em.getValueFactory().createURI(context.toString());
        dataset.addDefaultGraph(c);
        dataset.addNamedGraph(c);
        return this;
    }

    public void executeUpdate() {
        em.run(c -> {
            Update u = c.prepareUpdate(QueryLanguage.SPARQL, sparql);
            if (dataset != null) {
                u.setDataset(dataset);
            }
            u.execute();
            return null;
        });
    }

    /**
     * The first value of the first result row: a URI for an IRI, else the value's string; null
     * when there is no row.
     */
    public Object getSingleResult() {
        return em.run(c -> {
            TupleQuery q = c.prepareTupleQuery(QueryLanguage.SPARQL, sparql);
            if (dataset != null) {
                q.setDataset(dataset);
            }
            TupleQueryResult r = q.evaluate();
            try {
                if (!r.hasNext()) {
                    return null;
                }
                BindingSet b = r.next();
                org.openrdf.model.Value v = b.getValue(r.getBindingNames().get(0));
                return v instanceof org.openrdf.model.URI ? URI.create(v.stringValue()) : v.stringValue();
            } finally {
                r.close();
            }
        });
    }
}
