/*
 * Drives the query graph editor in its window with the fixture's synthetic clicks, drags, button
 * presses and table edits. Each job is checked by reading back the query as SPARQL, the cell
 * positions, the status text or table contents. The tests cover the initial layout into TBox, ABox
 * and RBox areas, adding nodes and edges, node and relation editors, and undo and redo. They also
 * cover stored layouts, running the query and working the result and variable tables, the prefix
 * editor, the class tree with and without the reasoner, variable name checks, and a query file the
 * parser refuses.
 */
package cz.alvidor.kbss.owl2query.graph.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.owl2query.graph.gui.components.LayoutStoreEditor;
import cz.alvidor.kbss.owl2query.graph.gui.components.PrefixEditor;
import cz.alvidor.kbss.owl2query.graph.gui.components.ResultPanel;
import cz.alvidor.kbss.owl2query.graph.gui.components.StatusHandler;
import cz.alvidor.kbss.owl2query.graph.gui.components.VariableEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.nodes.TBoxNodeEditor;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.Areas;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.layout.QueryLayout;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;
import org.junit.Test;

/**
 * The editor's jobs, done in its window as a user does them.
 */
public class QueryGraphEditorTest extends EditorFixture {

    /**
     * Undo is the toolbar's first component and redo its second; each press steps once through the
     * editor's history.
     */
    private void undo(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            run(() -> ((AbstractButton) panel.getToolbar().getComponent(0)).doClick());
        }
    }

    private void redo(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            run(() -> ((AbstractButton) panel.getToolbar().getComponent(1)).doClick());
        }
    }

    /**
     * Text of the status bar, which reports cancelled edits and errors.
     */
    private String status() throws Exception {
        return edt(() -> find(frame, StatusHandler.DefaultStatusHandler.class, null).getText());
    }

    @Test
    public void parsedQueryIsShownInItsAreasLaidOut() throws Exception {
        // A node cell's parent is its area's cell, so the parent shows which box the node was
        // placed in.
        Areas areas = graph.getAreas();
        assertEquals(areas.tbox, ((DefaultGraphCell) cell("?c")).getParent());
        assertEquals(areas.tbox, ((DefaultGraphCell) cell("pre0:Person")).getParent());
        assertEquals(areas.abox, ((DefaultGraphCell) cell("?person")).getParent());
        assertEquals(areas.abox, ((DefaultGraphCell) cell("pre0:worksFor")).getParent());
        // no two cells stacked at one place
        Set<String> places = new HashSet<String>();
        // Stripping the brackets and splitting on ", " leaves entries such as "?c@x,y"; adding
        // each "@x,y" part to a set fails on the first repeated place.
        for (String p : positions(false).replaceAll("[\\[\\]]", "").split(", ")) {
            assertTrue(p, places.add(p.substring(p.indexOf('@'))));
        }
    }

    @Test
    public void doubleClickInAnAreaAddsANodeOfThatBox() throws Exception {
        click(graph, inArea(graph.getAreas().abox), 2);
        click(graph, inArea(graph.getAreas().rbox), 2);
        click(graph, inArea(graph.getAreas().tbox), 2);
        // Each count is the nodes of the opened query plus the one node added in that box.
        assertEquals(4, graph.getQuery().getABoxNodes().size());
        assertEquals(1, graph.getQuery().getRBoxNodes().size());
        assertEquals(3, graph.getQuery().getTBoxNodes().size());
        assertEquals(graph.getAreas().rbox, ((DefaultGraphCell) cell("?p1")).getParent());
        // New nodes are named ?x1, ?p1 and ?C1 onward in the ABox, RBox and TBox, and the later
        // tests rely on these names.
        assertTrue(query().contains("?x1"));
        // outside the areas a popup offers the three kinds
        Point below = inArea(graph.getAreas().abox);
        // A point 40 pixels below the ABox area's inner corner is outside the areas, so the double
        // click opens the popup instead of adding a node.
        click(graph, new Point(below.x, below.y + 40), 2);
        press("New TBox node");
        assertEquals(graph.getAreas().tbox, ((DefaultGraphCell) cell("?C2")).getParent());
    }

    @Test
    public void draggingFromANodeBorderDrawsEachKindOfEdge() throws Exception {
        click(graph, inArea(graph.getAreas().abox), 2);    // ?x1
        click(graph, inArea(graph.getAreas().rbox), 2);    // ?p1
        Point p2 = inArea(graph.getAreas().rbox);
        click(graph, new Point(p2.x - 200, p2.y), 2);    // ?p2
        click(graph, inArea(graph.getAreas().tbox), 2);    // ?C1
        // A press on a node's border starts an edge, and the graph's cursor name shows whether the
        // current target is accepted or denied.
        Point start = border("?x1");
        mouse(graph, MouseEvent.MOUSE_MOVED, start, 0, false);
        assertEquals("myDragCrusor", graph.getCursor().getName());
        mouse(graph, MouseEvent.MOUSE_PRESSED, start, 1, false);
        mouse(graph, MouseEvent.MOUSE_DRAGGED, border("?name"), 0, false);
        assertEquals("myAcceptCrusor", graph.getCursor().getName());
        mouse(graph, MouseEvent.MOUSE_RELEASED, border("?name"), 1, false);
        // An edge between two ABox nodes asks for its kind in a popup; the next drag, to ?org,
        // gets a property edge.
        press("Same As relation");
        drag(border("?x1"), border("?org"));
        press("Object/Data property");
        // Edges from ABox to TBox, from TBox to TBox and from RBox to RBox open no popup, and they
        // appear in the query as rdf:type, owl:disjointWith and owl:equivalentProperty.
        drag(border("?x1"), border("?C1"));
        drag(border("?C1"), border("pre0:Person"));
        drag(border("?p1"), border("?p2"));
        String q = query();
        // The property edge gets a fresh property variable, ?p3, because ?p1 and ?p2 are already
        // taken by nodes.
        assertTrue(q, q.contains("?x1 ?p3 ?org"));
        assertTrue(q, q.contains("owl:sameAs ?name"));
        assertTrue(q, q.contains("rdf:type ?C1"));
        assertTrue(q, q.contains("?C1 owl:disjointWith <http://example.org/sample#Person>"));
        assertTrue(q, q.contains("?p1 owl:equivalentProperty ?p2"));
        // an edge from an ABox node to an RBox node is refused
        mouse(graph, MouseEvent.MOUSE_MOVED, border("?name"), 0, false);
        mouse(graph, MouseEvent.MOUSE_PRESSED, border("?name"), 1, false);
        mouse(graph, MouseEvent.MOUSE_DRAGGED, border("?p1"), 0, false);
        assertEquals("myDeniedCrusor", graph.getCursor().getName());
        mouse(graph, MouseEvent.MOUSE_RELEASED, border("?p1"), 1, false);
        // Releasing on a denied target leaves the query exactly as it was.
        assertEquals(q, query());
    }

    /** Selects the node, which docks its editor. */
    private void edit(String label) throws Exception {
        // A single click at the centre selects the node; only a press on the border starts an
        // edge.
        click(graph, center(label), 1);
    }

    @Test
    public void nodeEditorsApplyWithOkAndAnUnappliedEditIsReported() throws Exception {
        edit("?person");
        // Turns ?person into the individual pre0:bob; none of these choices reaches the query
        // until OK.
        press("Individual");
        checkTreeRow("pre0:Professor");
        checkListRow("pre0:bob");
        press("OK");
        edit("?name");
        press("Literal");
        checkTreeRow("xsd:string");
        run(() -> find(frame, JTextField.class, null).setText("Bob"));
        press("OK");
        edit("?c");
        press("Constant");
        checkTreeRow("pre0:Employee");
        press("OK");
        edit("pre0:worksFor");
        // Editing the property node replaces worksFor with headOf on the edge to ?org.
        checkTreeRow("pre0:headOf");
        press("OK");
        // A new RBox node is made the transitive constant property pre0:partOf.
        click(graph, inArea(graph.getAreas().rbox), 2);
        press("Transitive");
        press("Constant");
        checkTreeRow("pre0:partOf");
        press("OK");
        String q = query();
        assertTrue(q, q.contains("<http://example.org/sample#bob> <http"));
        assertTrue(q, q.contains("<http://example.org/sample#headOf> ?org"));
        assertTrue(q, q.contains("<http://example.org/sample#name> \"Bob\""));
        assertTrue(q, q.contains("rdf:type <http://example.org/sample#Employee>"));
        assertTrue(q, q.contains("<http://example.org/sample#partOf> rdf:type owl:TransitiveProperty"));
        // a renamed variable left without OK
        edit("?org");
        run(() -> find(frame, JTextField.class, null).setText("company"));
        // Selecting another node while the rename is still unapplied drops it, reports "Editing
        // canceled" and leaves the query unchanged.
        edit("pre0:Person");
        assertEquals("Editing canceled", status());
        assertEquals(q, query());
    }

    /** Opens the relation's editor by a double click on its label. */
    private void editRelation(String label) throws Exception {
        // Finds the edge by its displayed string and takes the centre of its label as the edge
        // renderer draws it; the result is null if no edge has that label.
        Point p = edt(() -> {
            for (Object c : DefaultGraphModel.getAll(graph.getModel())) {
                if (graph.getModel().isEdge(c) && label.equals(graph.convertValueToString(c))) {
                    EdgeView v = (EdgeView) graph.getGraphLayoutCache().getMapping(c, false);
                    Rectangle2D r = ((EdgeRenderer) v.getRenderer()).getLabelBounds(graph, v);
                    return new Point((int) r.getCenterX(), (int) r.getCenterY());
                }
            }
            return null;
        });
        click(graph, p, 2);
    }

    @Test
    public void relationEditorsChangeThePredicate() throws Exception {
        // Sets up one relation in each box: the opened query's SubClassOf, a SameAs between two
        // ABox nodes, and an EquivalentProperty between two new RBox nodes.
        click(graph, inArea(graph.getAreas().abox), 2);
        drag(border("?x1"), border("?name"));
        press("Same As relation");
        Point r = inArea(graph.getAreas().rbox);
        click(graph, r, 2);
        click(graph, new Point(r.x - 200, r.y), 2);
        drag(border("?p1"), border("?p2"));
        editRelation("SubClassOf");
        press("Equivalent class");
        press("OK");
        editRelation("SameAs");
        press("Different from");
        press("OK");
        editRelation("EquivalentProperty");
        press("Inverse of");
        press("OK");
        String q = query();
        assertTrue(q, q.contains("?c owl:equivalentClass <http://example.org/sample#Person>"));
        assertTrue(q, q.contains("?x1 owl:differentFrom ?name"));
        assertTrue(q, q.contains("?p1 owl:inverseOf ?p2"));
        // The edge cell's displayed label follows the changed predicate as well.
        assertEquals("EquivalentClass", graph.convertValueToString(graph.getCell(graph.getQuery().getTBoxPredicates().iterator().next())));
    }

    @Test
    public void undoAndRedoRestoreQueryAndPositions() throws Exception {
        // Six undoable steps of different kinds follow, each numbered at its end. Undoing all six
        // must give back the opened query and positions exactly, and redoing them must reach the
        // final state again.
        String q0 = query(), p0 = positions();
        editRelation("SubClassOf");
        press("Equivalent class");
        press("OK");                                          // 1 relation edit
        click(graph, inArea(graph.getAreas().abox), 2);       // 2 new node
        drag(border("?x1"), border("?org"));
        press("Object/Data property");                        // 3 new property
        edit("?x1");
        press("Individual");
        checkListRow("pre0:alice");
        press("OK");                                          // 4 node edit
        Point c = center("pre0:alice");
        drag(c, new Point(c.x - 100, c.y + 30));              // 5 move
        // A layout run directly on the layouter also counts as one undoable step.
        run(() -> graph.getLayouter().layoutRootCellContents(graph, QueryLayout.layoutStrategy1)); // 6 layout
        String q1 = query(), p1 = positions();
        assertNotEquals(q0, q1);
        undo(6);
        assertEquals(q0, query());
        assertEquals(p0, positions());
        redo(6);
        assertEquals(q1, query());
        assertEquals(p1, positions());
    }

    @Test
    public void layoutsTabStoresAppliesRenamesDeletesAndSavesLayouts() throws Exception {
        LayoutStoreEditor editor = panel.getLayoutStoreEditor();
        JTable table = edt(() -> findAll(editor, JTable.class, new ArrayList<JTable>()).get(0));
        // The layouts editor sits in a tabbed pane, and its tab is selected so that its buttons
        // are showing for press.
        run(() -> ((JTabbedPane) editor.getParent()).setSelectedComponent(editor));
        // Snapshot stores the current positions as the table's first row.
        press("Snapshot");
        String p0 = positions();
        Point c = center("?person");
        drag(c, new Point(c.x + 200, c.y + 40));
        assertNotEquals(p0, positions());
        run(() -> table.setRowSelectionInterval(0, 0));
        press("Apply");
        assertEquals(p0, positions());
        // Editing the name cell renames the stored layout.
        run(() -> table.setValueAt("first", 0, 0));
        assertEquals("first", edt(() -> table.getValueAt(0, 0)));
        // The store is written to a string before the row is deleted and loaded back afterwards,
        // so both the name and the positions must survive that round trip.
        String saved = edt(() -> editor.storeToString());
        run(() -> table.setRowSelectionInterval(0, 0));
        press("Delete");
        assertEquals(0, (int) edt(() -> table.getRowCount()));
        drag(center("?person"), c);
        run(() -> {
            try {
                editor.loadStoreFromString(saved);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        run(() -> table.setRowSelectionInterval(0, 0));
        press("Apply");
        assertEquals("first", edt(() -> table.getValueAt(0, 0)));
        assertEquals(p0, positions());
    }

    /**
     * Returns the first JTable inside the first showing component of the given class.
     */
    private JTable table(Class<? extends Container> owner) throws Exception {
        return edt(() -> findAll(find(frame, owner, null), JTable.class, new ArrayList<JTable>()).get(0));
    }

    @Test
    public void runShowsSortableCopyableResultsLinkedToTheVariableTable() throws Exception {
        // On the sample data the run gives six rows, which the label "Results (6)" reports.
        press("Run query");
        JTable results = table(ResultPanel.class);
        JTable vars = table(VariableEditor.class);
        assertTrue(edt(() -> findAll(frame, JLabel.class, new ArrayList<JLabel>()).stream()
                .anyMatch(l -> "Results (6)".equals(l.getText()))));
        assertEquals("?c", edt(() -> results.getColumnName(0)));
        // short names through the prefixes
        assertEquals("pre0:bob", edt(() -> ((JLabel) results.prepareRenderer(results.getCellRenderer(0, 1), 0, 1)).getText()));
        // sorting by a click on the header
        Rectangle h = edt(() -> results.getTableHeader().getHeaderRect(1));
        click(results.getTableHeader(), new Point(h.x + 5, h.y + 5), 1);
        click(results.getTableHeader(), new Point(h.x + 5, h.y + 5), 1);
        assertEquals("<http://example.org/sample#carol>", edt(() -> results.getValueAt(0, 1).toString()));
        // a selected variable row selects its result column, and a result cell its variable row
        run(() -> vars.setRowSelectionInterval(1, 1));
        assertEquals(2, (int) edt(() -> results.getColumnModel().getSelectionModel().getMinSelectionIndex()));
        run(() -> results.changeSelection(0, 0, false, false));
        assertEquals(0, (int) edt(() -> vars.getSelectedRow()));
        // Ctrl+C copies the selected block
        run(() -> {
            // Selects from (0,1) and extends to (1,2), a two by two block; the copy writes it tab
            // separated, with one line per row.
            results.changeSelection(0, 1, false, false);
            results.changeSelection(1, 2, false, true);
        });
        run(() -> results.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                ActionEvent.CTRL_MASK, false)).actionPerformed(new ActionEvent(results, 0, "Copy")));
        assertEquals("<http://example.org/sample#carol>\t\"Carol\"^^xsd:string\n<http://example.org/sample#carol>\t\"Carol\"^^xsd:string\n",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // flags: name no result, org not distinguished
        run(() -> vars.setValueAt(false, 1, 2));
        run(() -> vars.setValueAt(false, 2, 1));
        press("Run query");
        assertEquals(2, (int) edt(() -> results.getColumnCount()));
        assertEquals(8, (int) edt(() -> results.getRowCount()));
    }

    @Test
    public void prefixEditorRenamesSwitchesAndRestoresPrefixesOfTheLabels() throws Exception {
        JTable prefixes = table(PrefixEditor.class);
        // Row 0 holds the sample namespace; column 0 is its prefix and column 2 switches its use
        // in labels on or off.
        assertEquals("http://example.org/sample", edt(() -> prefixes.getValueAt(0, 1)));
        run(() -> prefixes.setValueAt("ex", 0, 0));
        cell("ex:Person");
        // After an attempt to rename the prefix to xsd, the labels still read ex:Person.
        run(() -> prefixes.setValueAt("xsd", 0, 0));
        cell("ex:Person");
        run(() -> prefixes.setValueAt(false, 0, 2));
        // With the prefix switched off, labels show the full IRI.
        cell("http://example.org/sample#Person");
        run(() -> prefixes.setValueAt(true, 0, 2));
        // Restore defaults brings the labels back to pre0, and the prefix can still be renamed
        // afterwards.
        press("Restore defaults");
        cell("pre0:Person");
        run(() -> prefixes.setValueAt("ex", 0, 0));
        assertEquals("ex", edt(() -> prefixes.getValueAt(0, 0)));
    }

    @Test
    public void classTreeShowsToldOrInferredHierarchy() throws Exception {
        // Without the reasoner the tree shows the told hierarchy, in which pre0:Teacher sits
        // directly under owl:Thing.
        edit("?c");
        press("Constant");
        checkTreeRow("pre0:Teacher");
        JTree tree = edt(() -> findAll(frame, JTree.class, new ArrayList<JTree>())
                .stream().filter(t -> t.isShowing()).findFirst().get());
        assertEquals("owl:Thing", edt(() -> panel.sys.getShortString(tree.getSelectionPath().getParentPath().getLastPathComponent())));
        run(() -> {
            // The reasoner is switched on and the same domain is set again on the panel; once ?c's
            // editor is reopened, Teacher is found under pre0:Person.
            panel.sys.getDomain().setUseReasoner(true);
            panel.sys.setDomain(panel.sys.getDomain());
        });
        edit("pre0:Person");
        edit("?c");
        press("Constant");
        checkTreeRow("pre0:Teacher");
        assertEquals("pre0:Person", edt(() -> panel.sys.getShortString(tree.getSelectionPath().getParentPath().getLastPathComponent())));
    }

    @Test
    public void aTBoxVariableIsNotRenamedToAnIllegalOrUsedName() throws Exception {
        // The new TBox node's editor is docked at once, so its name field is the first text field
        // found.
        click(graph, inArea(graph.getAreas().tbox), 2);
        TBoxNodeEditor editor = edt(() -> find(frame,
                TBoxNodeEditor.class, null));
        run(() -> find(frame, JTextField.class, null).setText("1 a"));
        // isFormValid maps each problem to a message: "1 a" breaks the naming rule and "c" clashes
        // with ?c from the opened query.
        assertEquals("[Not a legal variable name]", edt(() -> editor.isFormValid().values().toString()));
        run(() -> find(frame, JTextField.class, null).setText("c"));
        assertEquals("[The variable c is already used by another node]", edt(() -> editor.isFormValid().values().toString()));
        // Pressing OK with an invalid name keeps the node as ?C1 and reports the message in the
        // status bar.
        press("OK");
        cell("?C1");
        assertEquals("The variable c is already used by another node", status());
    }

    @Test
    public void undoAndRedoOfANewNodeWorkWhileItIsSelected() throws Exception {
        // Opens the editor a second time on the same query, and the fixture fields now point at
        // the new window.
        open(new File(getClass().getResource(queryFile()).toURI()));
        String q0 = query(), p0 = positions();
        click(graph, inArea(graph.getAreas().rbox), 2);
        String q1 = query();
        // The new node is still selected when undo and redo run.
        assertEquals(cell("?p1"), edt(() -> graph.getSelectionCell()));
        undo(1);
        assertEquals(q0, query());
        assertEquals(p0, positions());
        redo(1);
        assertEquals(q1, query());
    }

    @Test
    public void aRefusedQueryFileShowsTheParsersMessageAndAnEmptyQuery() throws Exception {
        // The file holds an OPTIONAL pattern, which the parser refuses. The editor still opens,
        // shows the exception in the status bar and starts from an empty query, so one new node
        // gives a query of only that variable typed as owl:Thing.
        File f = File.createTempFile("optional", ".rq");
        f.deleteOnExit();
        Files.write(f.toPath(), "SELECT ?x { ?x a ?c OPTIONAL { ?x ?p ?y } }".getBytes());
        open(f);
        assertTrue(status(), status().startsWith("java.lang.IllegalArgumentException: Only basic graph patterns"));
        click(graph, inArea(graph.getAreas().abox), 2);
        assertTrue(query(), query().endsWith("SELECT ?x1 WHERE { ?x1 rdf:type owl:Thing } "));
    }
}
