/*
 * Builds a single "latest" view of terms from every taxonomy version listed in
 * eccairsVersionOrder.version and stores it in one target repository. run goes through the
 * versions from the last array entry to the first. For each one it queries that version's SPARQL
 * endpoint and folds the rows into a map keyed by unversioned term IRI, so a version handled later
 * overwrites values set earlier. The finished map is turned into RDF statements through Term and
 * added in one transaction. repoSource (or the endpoint list) and repoTarget must be set before
 * run is called.
 */
package cz.alvidor.kbss.eccairs;

import cz.alvidor.kbss.commons.utils.StreamUtils;
import cz.alvidor.kbss.eccairs.experiments.sparql.ext.eccairsVersionOrder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.query.ResultSet;
import org.apache.jena.query.ResultSetFactory;
import org.openrdf.model.ValueFactory;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.config.RepositoryConfigException;
import org.openrdf.repository.manager.RemoteRepositoryManager;

public class EccairsMergeModule {

    /**
     * Holds a server base URL: the source one is extended with per-version repository paths, and
     * the target one is handed to the remote repository manager.
     */
    public static class RepoLocation {
        
        protected String endpoint;

        public RepoLocation(String endpoint) {
            this.endpoint = endpoint;
        }
    }
    
    
    protected RepoLocation repoSource;
    
    protected RepoLocation repoTarget;

    /**
     * Optional per-version query endpoints, one per entry of the version array; when null,
     * endpoints are derived from repoSource.
     */
    protected List<String> eccairsVersionRepoEndpoints;
    
    public EccairsMergeModule(RepoLocation repoSource, RepoLocation repoTarget) {
        this();
        this.repoSource = repoSource;
        this.repoTarget = repoTarget;
    }
    
    public EccairsMergeModule() {
    }

    public RepoLocation getRepoSource() {
        return repoSource;
    }

    public void setRepoSource(RepoLocation repoSource) {
        this.repoSource = repoSource;
    }

    public RepoLocation getRepoTarget() {
        return repoTarget;
    }

    public void setRepoTarget(RepoLocation repoTarget) {
        this.repoTarget = repoTarget;
    }

    public List<String> getEccairsVersionRepoEndpoints() {
        return eccairsVersionRepoEndpoints;
    }

    public void setEccairsVersionRepoEndpoints(List<String> eccairsVersionRepoEndpoints) {
        this.eccairsVersionRepoEndpoints = eccairsVersionRepoEndpoints;
    }

    public void run() {
        String[] versions = eccairsVersionOrder.version;
        
        Map<String, Term> merged = new HashMap<>();
        long tt = 0l;
        // Index 0 is processed last, so for a term found in several versions the stored values
        // come from the lowest-index version that has it. With an empty version array the loop is
        // skipped and an empty map is still persisted.
        for(int i=versions.length-1;i>-1;i--) {
            long st = System.currentTimeMillis();
            System.out.println("merging version "+versions[i]+" ...");
            ResultSet resultSetTerms = fetchTermsFromVersion(versions[i]);
            long changed = merge(merged, resultSetTerms);
            // st now holds elapsed milliseconds, printed as seconds, e.g. 2500 ms shows as 2.5.
            st = System.currentTimeMillis() - st;
            tt+=st;
            System.out.println(i+"-th iteration duration - "+st/1000.0);
            System.out.println("current merge size "+merged.size()+"; actual number of changes "+changed);
        }
        System.out.println("merge duration - "+tt/1000.0);
        System.out.println("total merge size "+merged.size());
        
        tt = System.currentTimeMillis();
        sendResultToRepo(merged);
        tt = System.currentTimeMillis() - tt;
        System.out.println("merge persist duration - "+tt/1000.0);
    }
    
    /**
     * Merge the final Term instances into {@code merged}.
     * @param merged
     * @param terms
     * @return Number of changes
     */
    protected long merge(Map<String, Term> merged, ResultSet terms) {
        // Each row's map step finds or creates the Term for its unversioned IRI and yields whether
        // nvlabel or description differed from the stored value; filter and count tally those
        // rows. Label and versioned IRI are overwritten without counting. A term seen for the
        // first time counts as changed, since its null nvlabel differs from the fetched string.
        return StreamUtils
                .toStream(terms, 0, false)
                // side-effect: update merged
                .map(x -> {
                    String termIri = x.getResource("unversionedTerm").getURI();
                    Term t = merged.get(termIri);
                    if (t == null) {
                        t = new Term();
                        merged.put(termIri, t);
                    }
                    boolean changed = false;
                    t.setIRI(termIri);
                    t.setVersionedIRI(x.getResource("termVersion").getURI());
                    t.setLabel(x.getLiteral("label").getString());

                    // The |= operator evaluates both setters, so description is still updated
                    // after nvlabel has reported a change.
                    changed |= t.setNvlabel(x.getLiteral("nvlabel").getString());
                    changed |= t.setDescription(x.getLiteral("desc").getString());
                    
                    return changed;
                })
                .filter(x -> x)
                // return the number of changed items
                .count();
    }

    protected void sendResultToRepo(Map<String, Term> merged) {
        try {
            RemoteRepositoryManager rrm = RemoteRepositoryManager
                    .getInstance(repoTarget.endpoint);
            // All merged terms go to this fixed repository id and to the named graph below in one
            // transaction, so a failure before commit adds none of them.
            final Repository repo = rrm.getRepository("eccairs-merge-latest");
            repo.initialize();
            RepositoryConnection con = repo.getConnection();
            try {
                ValueFactory vf = repo.getValueFactory();
                con.begin();
                con.add(
                        Term.toStatements(merged.values(), x -> x.toStatements(vf)),
                        vf.createURI("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-latest"));
                con.commit();
            } finally {
                // rolls back the transaction if it is still active
                con.close();
                rrm.shutDown();
            }
        } catch (RepositoryException ex) {
            Logger.getLogger(EccairsMergeModule.class.getName()).log(Level.SEVERE, null, ex);
        } catch (RepositoryConfigException ex) {
            Logger.getLogger(EccairsMergeModule.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    protected ResultSet fetchTermsFromVersion(String version) {
        // Matches only versioned terms that have all four bindings, so merge reads each one
        // without null checks; has-description feeds nvlabel and has-detailed-description feeds
        // desc. Without an endpoint list, version V resolves to "<source
        // endpoint>/repositories/eccairs-aviation-V". With a list, a version missing from the
        // array gives index -1, and get throws IndexOutOfBoundsException.
        String query = "PREFIX e-model: <http://onto.fel.alvidor.cz/ontologies/eccairs/model/>\n"
                        + "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
                        + "SELECT DISTINCT *\n"
                        + "{\n"
                        + "    ?termVersion e-model:is-version-of ?unversionedTerm;\n"
                        + "      rdfs:label ?label;\n"
                        + "      e-model:has-description ?nvlabel;\n"
                        + "      e-model:has-detailed-description ?desc.\n"
                        + "}";
        // An endpoint list gives one endpoint per entry of eccairsVersionOrder.version, in its order.
        String service = eccairsVersionRepoEndpoints != null
                ? eccairsVersionRepoEndpoints.get(Arrays.asList(eccairsVersionOrder.version).indexOf(version))
                : String.format("%s/repositories/eccairs-aviation-%s", repoSource.endpoint, version);
        // The rows are copied, so the execution (and its HTTP connection) can be closed here.
        try (QueryExecution qe = QueryExecutionFactory.sparqlService(service, query)) {
            return ResultSetFactory.copyResults(qe.execSelect());
        }
    }
    
    public static void main(String[] args) {
        
        // The sesame.server system property replaces the default URL; one server is used as both
        // source and target.
        String server = System.getProperty("sesame.server", "http://sesame-host.example/openrdf-sesame");
        EccairsMergeModule emm = new EccairsMergeModule(new RepoLocation(server), new RepoLocation(server));
        emm.run();
    }
}
