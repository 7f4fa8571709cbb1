/*
 * Tests GraphInteractionLogic, the graph's marquee handler, through the fixture's simulated mouse
 * input: hover highlighting and the layout menu opened by a right click in the ABox. Menu items
 * are found by their text path, clicked with run, and state is read back through edt. The layout
 * test compares the positions() text before and after each step to see whether cells moved.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.owl2query.graph.gui.EditorFixture;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.jgraph.layout.JGraphLayoutAlgorithm;
import org.jgraph.layout.JGraphLayoutRegistry;
import org.junit.Test;

/**
 * Hover highlighting and the layout menu of the graph.
 */
public class GraphInteractionLogicTest extends EditorFixture {

    /**
     * The cast fails if the graph has some other marquee handler installed.
     */
    private GraphInteractionLogic logic() {
        return (GraphInteractionLogic) graph.getMarqueeHandler();
    }

    @Test
    public void hoverOverAPropertyHighlightsTheRBoxNodeOfTheSameProperty() throws Exception {
        // These steps put the property pre0:worksFor into the query, so the query has an RBox node
        // that can be highlighted.
        click(graph, inArea(graph.getAreas().rbox), 2);
        press("Constant");
        checkTreeRow("pre0:worksFor");
        press("OK");
        mouse(graph, MouseEvent.MOUSE_MOVED, center("pre0:worksFor"), 0, false);
        Object rboxNode = graph.getCell(graph.getQuery().getRBoxNodes().iterator().next());
        // Hovering over the property puts exactly its RBox node into rl.directions. Moving into an
        // empty part of the ABox empties the set again.
        assertEquals(Collections.singleton(rboxNode), edt(() -> logic().rl.directions));
        mouse(graph, MouseEvent.MOUSE_MOVED, inArea(graph.getAreas().abox), 0, false);
        assertTrue(edt(() -> logic().rl.directions.isEmpty()));
    }

    /** The item of the layout menu opened by a right click in the ABox. */
    private JMenuItem item(String... path) throws Exception {
        // Every call opens the menu again with a new right click, so each item is fetched just
        // before it is clicked.
        rightClick(graph, inArea(graph.getAreas().abox));
        return edt(() -> {
            MenuElement menu = logic().layoutMenu;
            // For each name the last matching sub-element becomes the new menu. A JMenu is
            // searched through its popup menu. A name with no match leaves the menu unchanged, and
            // the final cast fails if what is left is not a JMenuItem.
            for (String name : path) {
                for (MenuElement e : (menu instanceof JMenu ? ((JMenu) menu).getPopupMenu() : menu).getSubElements()) {
                    if (e instanceof JMenuItem && name.equals(((JMenuItem) e).getText())) {
                        menu = e;
                    }
                }
            }
            return (JMenuItem) menu;
        });
    }

    @Test
    public void layoutMenuLaysOutAllOrPartWithEachAlgorithmAndConfiguresIt() throws Exception {
        String before = positions();
        JMenuItem snapshot = item("Snapshot");
        run(() -> snapshot.doClick());
        // The snapshot stores exactly one layout in the layout store.
        assertEquals(1, panel.getLayoutStoreEditor().getStore().getLayouts().size());
        // Each registered algorithm is run once on the clicked area; only the absence of an
        // exception is checked.
        for (Object o : JGraphLayoutRegistry.getSharedJGraphLayoutRegistry().getLayouts()) {
            JGraphLayoutAlgorithm la = (JGraphLayoutAlgorithm) o;
            JMenuItem part = item("Layouts", la.toString(), "Layout this area");
            run(() -> part.doClick());
        }
        JMenuItem sugiyama = item("Layouts", "Sugiyama", "Layout all");
        run(() -> sugiyama.doClick());
        // a circle moves the cells, whatever the layout before
        JMenuItem circle = item("Layouts", "Simple Circle", "Layout this area");
        String other = positions();
        run(() -> circle.doClick());
        assertNotEquals(other, positions());
        // an algorithm without settings has nothing to configure
        JMenuItem none = item("Layouts", "Simple Circle", "Configure...");
        run(() -> none.doClick());
        // the default layout of all areas moves the circle back into rows
        String circled = positions();
        JMenuItem all = item("Layout all");
        run(() -> all.doClick());
        assertNotEquals(circled, positions());
        // The regex removes the digits between "@" and the next comma, for example "a@120,40"
        // becomes "a@40". Only the rest of each position has to match the state before any layout.
        assertEquals(before.replaceAll("@\\d+,", "@"), positions().replaceAll("@\\d+,", "@"));
        JMenuItem configure = item("Layouts", "Sugiyama", "Configure...");
        // invokeLater returns at once, so the test can go on to look for the settings dialog while
        // it is open.
        SwingUtilities.invokeLater(() -> configure.doClick());
        JDialog dialog = null;
        // Polls up to 50 times at 100 ms intervals for any showing JDialog.
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            dialog = edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        return (JDialog) w;
                    }
                }
                return null;
            });
        }
        // If no dialog appeared within about five seconds, dialog is still null and this line
        // throws.
        assertEquals("Layout settings", dialog.getTitle());
        press("Cancel");
    }
}
