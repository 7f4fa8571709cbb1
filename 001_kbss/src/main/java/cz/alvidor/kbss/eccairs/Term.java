/*
 * Holds one term's versioned and unversioned IRIs, label, nvlabel and description. setNvlabel and
 * setDescription report whether the stored value changed. The instance toStatements turns a term
 * into RDF statements, and the static toStatements flattens many terms into one lazily built
 * sequence. That sequence takes each term's statements only once the previous term's are used up.
 */
package cz.alvidor.kbss.eccairs;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Function;

import org.openrdf.model.Statement;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.vocabulary.RDFS;

public class Term {
    protected String versionedIRI;
    protected String IRI;
    protected String label;
    protected String nvlabel;
    protected String description;

    public Term(String versionedIRI, String IRI, String label, String description, String nvlabel) {
        this.versionedIRI = versionedIRI;
        this.IRI = IRI;
        this.label = label;
        this.description = description;
        this.nvlabel = nvlabel;
    }

    public Term() {
    }
    
    public String getVersionedIRI() {
        return versionedIRI;
    }

    public void setVersionedIRI(String versionedIRI) {
        this.versionedIRI = versionedIRI;
    }

    public String getIRI() {
        return IRI;
    }

    public void setIRI(String IRI) {
        this.IRI = IRI;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNvlabel() {
        return nvlabel;
    }

    public boolean setNvlabel(String nvlabel) {
        // Null-aware comparison: null to null gives false, null to "a" true, "a" to null true
        // (equals(null) is false), "a" to "a" false. The new value is stored in every case.
        boolean ret = this.nvlabel == null? nvlabel != null : !this.nvlabel.equals(nvlabel);
        this.nvlabel = nvlabel;
        return ret;
    }

    public String getDescription() {
        return description;
    }

    public boolean setDescription(String description) {
        boolean ret = this.description == null ? description != null : !this.description.equals(description);
        this.description = description;
        return ret;
    }

    /**
     * Emits three statements about versionedIRI: is-version-of pointing to IRI, rdfs:label from
     * label, and rdfs:comment from description; nvlabel is not written.
     */
    public Iterable<Statement> toStatements(ValueFactory vf) {
        return Arrays.asList(
                vf.createStatement(
                        vf.createURI(versionedIRI),
                        vf.createURI("http://onto.fel.alvidor.cz/ontologies/eccairs/model/is-version-of"),
                        vf.createURI(IRI)),
                vf.createStatement(
                        vf.createURI(versionedIRI),
                        RDFS.LABEL,
                        vf.createLiteral(label)),
                vf.createStatement(
                        vf.createURI(versionedIRI),
                        RDFS.COMMENT,
                        vf.createLiteral(description)));
    }
    
    public static Iterable<Statement> toStatements(Iterable<Term> terms, Function<Term, Iterable<Statement>> f) {
        // The term iterator and currentTerm are created once and shared by every iterator() call,
        // so the returned Iterable can be traversed only once.
        final Iterator<Term> termIter = terms.iterator();
        return new Iterable<Statement>() {
            protected Iterator<Statement> currentTerm;

            @Override
            public Iterator<Statement> iterator() {
                return new Iterator<Statement>() {
                    @Override
                    public boolean hasNext() {
                        return (currentTerm != null && currentTerm.hasNext()) || termIter.hasNext();
                    }

                    @Override
                    public Statement next() {
                        // Moves to the next term only when the current term's statements are used
                        // up. f must return a non-empty iterable for each term; otherwise next
                        // fails after hasNext has reported true.
                        if(currentTerm == null || !currentTerm.hasNext()) {
                            currentTerm = f.apply(termIter.next()).iterator();
                        }
                        return currentTerm.next();
                    }
                    
                };
            }
            
        };
    }

}
