package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import static org.junit.Assert.assertEquals;

import cz.alvidor.kbss.owl2query.engine.OWLAPIOntology;
import cz.alvidor.kbss.owl2query.graph.model.QuerySymbolDomain;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.StringDocumentSource;

public class OWLClassTreeModelTest {

    /**
     * Revealing a class in a tree looks its row up by index, so both must use the shown order, which
     * ignores case unlike the ontology's order.
     */
    @Test
    public void indexOfEachChildIsTheRowItIsShownIn() throws Exception {
        QuerySymbolDomain domain = new QuerySymbolDomain(new OWLAPIOntology(OWLManager.createOWLOntologyManager()
                .loadOntologyFromOntologyDocument(new StringDocumentSource("@prefix : <http://example.org/t#> .\n"
                        + "@prefix owl: <http://www.w3.org/2002/07/owl#> .\n"
                        + ":Zebra a owl:Class . :apple a owl:Class . :Mango a owl:Class . :banana a owl:Class .\n"))));
        OWLClassTreeModel model = new OWLClassTreeModel(domain);
        Object root = model.getRoot();
        for (int i = 0; i < model.getChildCount(root); i++) {
            assertEquals(i, model.getIndexOfChild(root, model.getChild(root, i)));
        }
    }
}
