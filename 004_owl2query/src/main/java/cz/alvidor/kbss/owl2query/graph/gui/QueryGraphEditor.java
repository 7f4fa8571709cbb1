/*
 * Starts a window for editing a query as a graph over one ontology and running it. main loads the
 * ontology through the OWL API on the calling thread, then open builds, on the Swing event thread,
 * an SDLSystem with a status handler and a symbol domain for the ontology, the graph panel and a
 * result panel. The run action converts the panel's graph into an OWL2Query, executes it and shows
 * the rows; a failure marks the results invalid and shows the exception in the status bar. A query
 * file, if given, is parsed after the frame is shown.
 */
package cz.alvidor.kbss.owl2query.graph.gui;

import cz.alvidor.kbss.owl2query.engine.OWLAPIOntology;
import cz.alvidor.kbss.owl2query.engine.QueryEngine;
import cz.alvidor.kbss.owl2query.engine.QueryGraphFactory;
import cz.alvidor.kbss.owl2query.graph.gui.components.OWL2QueryResultTableModel;
import cz.alvidor.kbss.owl2query.graph.gui.components.ResultPanel;
import cz.alvidor.kbss.owl2query.graph.gui.components.StatusHandler;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraphToOWL2QueryConverter;
import cz.alvidor.kbss.owl2query.graph.model.QuerySymbolDomain;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.semanticweb.owlapi.apibinding.OWLManager;

/**
 * The query-graph editor: the graph of a query over an ontology, its editors, and the results of
 * running it.
 */
public class QueryGraphEditor {

    /**
     * Arguments: the ontology file and, optionally, a SPARQL query file to show.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: QueryGraphEditor <ontology file> [<SPARQL query file>]");
            System.exit(1);
        }
        // Loading runs before any window exists; a load failure leaves main with that exception.
        final OWL2Ontology ontology = new OWLAPIOntology(OWLManager.createOWLOntologyManager()
                .loadOntologyFromOntologyDocument(new File(args[0])));
        final File queryFile = args.length > 1 ? new File(args[1]) : null;
        // Swing components are built on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                open(ontology, queryFile);
            }
        });
    }

    public static JFrame open(final OWL2Ontology ontology, File queryFile) {
        final SDLSystem sys = new SDLSystem();
        StatusHandler.DefaultStatusHandler status = new StatusHandler.DefaultStatusHandler();
        sys.setStatusHandler(status);
        sys.setDomain(new QuerySymbolDomain(ontology));
        final QueryGraphPanel panel = new QueryGraphPanel(sys);
        panel.layoutGraphPanel(true, true);
        final ResultPanel results = new ResultPanel(sys);
        panel.getToolbar().add(new AbstractAction(ResourceLoader.getResource("run", panel)) {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Graph to query through the domain, then QueryEngine.exec, then a table
                    // model; the status is cleared only when all steps succeed.
                    results.setResult(new OWL2QueryResultTableModel(QueryEngine.exec(
                            QueryGraphToOWL2QueryConverter.convertQueryGraph(panel.getGraph().getQuery(), sys.getDomain()))));
                    sys.setStatus("");
                } catch (RuntimeException ex) {
                    results.setValidResults(false);
                    sys.setStatus(String.valueOf(ex));
                }
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panel, results);
        // The graph panel gets 80% of any extra height when the split is resized.
        split.setResizeWeight(0.8);
        JFrame frame = new JFrame("Query graph editor");
        // Closing the window ends the whole JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(split, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        frame.setSize(1100, 800);
        frame.setVisible(true);
        // set once the window is shown and its resize events are handled, so that the query is
        // placed into areas that have their size; a query the parser refuses leaves an empty one
        IQueryGraph parsed = QueryGraphFactory.getFactory().createQuery();
        String refused = "";
        try {
            if (queryFile != null) {
                parsed = QueryGraphFactory.getFactory().createQuery(queryFile, ontology);
            }
        } catch (RuntimeException ex) {
            refused = String.valueOf(ex);
        }
        // Final copies so the Runnable can capture them, since parsed and refused are reassigned
        // above.
        final IQueryGraph query = parsed;
        final String message = refused;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel.setQuery(query);
                sys.setStatus(message);
            }
        });
        // The frame is already visible; the query arrives in a later event-thread task.
        return frame;
    }
}
