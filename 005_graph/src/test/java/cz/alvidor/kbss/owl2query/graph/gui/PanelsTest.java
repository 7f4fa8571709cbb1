/*
 * Runs the static main of each listed editor class on the Swing event thread and checks that each
 * opens exactly one new showing window. It then runs two console mains with System.out captured
 * and checks the text they print. A second test places a property between two node points through
 * GraphInteractionLogic and HighLevelGraphAction.PropertyAction and checks the point it gets.
 * Every window is disposed after each test.
 */
package cz.alvidor.kbss.owl2query.graph.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.owl2query.graph.gui.components.DoubleList;
import cz.alvidor.kbss.owl2query.graph.gui.components.JVerticalLabel;
import cz.alvidor.kbss.owl2query.graph.gui.components.ResultPanel;
import cz.alvidor.kbss.owl2query.graph.gui.components.StrongWeakSplitPanel;
import cz.alvidor.kbss.owl2query.graph.gui.editors.EditorFrame;
import cz.alvidor.kbss.owl2query.graph.gui.editors.EditorPanel;
import cz.alvidor.kbss.owl2query.graph.gui.editors.nodes.IndividualEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.relations.TBoxRelationEditor;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.GraphInteractionLogic;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.HighLevelGraphAction;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.SDLJGraph;
import cz.alvidor.kbss.owl2query.graph.model.PredicateTerm;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Window;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The demo mains of the editor's panels, and the placement of a new property.
 */
public class PanelsTest {

    @After
    public void dispose() throws Exception {
        // Disposal runs on the event thread, so windows a test leaves open are gone before the
        // next test begins.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    /**
     * Hidden and disposed windows are left out, so only windows on screen count as opened.
     */
    private static Set<Window> showing() {
        Set<Window> s = new HashSet<Window>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                s.add(w);
            }
        }
        return s;
    }

    @Test
    public void demoMainsOpenTheirWindowsOrPrint() throws Exception {
        for (Class<?> demo : new Class<?>[] {QueryGraphPanel.class, EditorFrame.class, EditorPanel.class, DoubleList.class,
                StrongWeakSplitPanel.class, ResultPanel.class, JVerticalLabel.class, IndividualEditor.class,
                TBoxRelationEditor.class}) {
            Set<Window> before = showing();
            // Every listed class must declare a public static main(String[]); getMethod throws
            // NoSuchMethodException for any class that does not.
            Method main = demo.getMethod("main", String[].class);
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // The cast makes the empty array the single String[] argument; passed uncast,
                    // it would be spread as zero varargs and invoke would fail on the argument
                    // count.
                    main.invoke(null, (Object) new String[0]);
                } catch (Exception e) {
                    // The class name goes into the exception; invokeAndWait rethrows it as an
                    // InvocationTargetException, which fails the test.
                    throw new RuntimeException(demo.getName(), e);
                }
            });
            // The event thread runs its queue in order, so this empty task returns only after
            // events the main posted, such as showing a window later, have run.
            SwingUtilities.invokeAndWait(() -> { });
            Set<Window> after = showing();
            after.removeAll(before);
            // before is removed from after, so windows left from an earlier demo in the loop are
            // not counted again; none or two new windows fail with the class's simple name.
            assertEquals(demo.getSimpleName(), 1, after.size());
        }
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so printed already holds every line once System.out is restored.
        System.setOut(new PrintStream(printed, true));
        try {
            PredicateTerm.main(new String[0]);
            QueryGraph.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The first two lines printed must both be "Transitive"; on failure the whole captured
        // text is the message.
        assertTrue(printed.toString(), printed.toString().startsWith("Transitive" + System.lineSeparator() + "Transitive"));
        assertTrue(printed.toString().contains("QueryGraph.getProperties()"));
    }

    @Test
    public void aPropertyBetweenNodesOnOneRowIsPlacedBesideTheirMiddle() throws Exception {
        GraphInteractionLogic logic = new GraphInteractionLogic();
        logic.setGraph(new SDLJGraph(new SDLSystem<>(), null));
        logic.setP1(new Point2D.Double(0, 100));
        logic.setP2(new Point2D.Double(200, 100));
        // With P1 (0,100) and P2 (200,100) on one row, the test expects x at their middle, 100,
        // and y 50 units off the row, 50.
        assertEquals(new Point2D.Double(100, 50), new HighLevelGraphAction.PropertyAction(logic).layoutProperty(null));
        logic.setP2(new Point2D.Double(0, 300));
        // With P2 moved to (0,300) the points share a column: y is their middle, 200, and x is 50
        // units off it, 50.
        assertEquals(new Point2D.Double(50, 200), new HighLevelGraphAction.PropertyAction(logic).layoutProperty(null));
    }
}
