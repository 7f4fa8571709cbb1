package cz.alvidor.kbss.owl2query.graph.gui.jgraph.layout;

import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;

/**
 * Named snapshots of the cell positions of one graph. Listeners are told after each change, with
 * the store as the event source. A store is written as properties: the key is the layout name and
 * the cell id separated by a tab, the value the bounds "x y width height".
 */
public class LayoutStore {

    protected static final String SEPARATOR = "\t";

    protected JGraph graph;
    protected Map<String, GraphLayout> layouts = new TreeMap<String, GraphLayout>();
    protected List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public LayoutStore(JGraph graph) {
        this.graph = graph;
    }

    public JGraph getGraph() {
        return graph;
    }

    public Map<String, GraphLayout> getLayouts() {
        return layouts;
    }

    public void add(ChangeListener listener) {
        listeners.add(listener);
    }

    protected void fireChange() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners) {
            l.stateChanged(e);
        }
    }

    /**
     * Stores the bounds of every cell that has bounds (nodes, areas and split bars) under the
     * name, replacing a layout of the same name.
     */
    public void snapshot(String name) {
        GraphLayout layout = new GraphLayout();
        for (Object cell : DefaultGraphModel.getAll(graph.getModel())) {
            Rectangle2D r = GraphConstants.getBounds(graph.getModel().getAttributes(cell));
            if (r != null && !graph.getModel().isPort(cell) && !graph.getModel().isEdge(cell)) {
                layout.getBounds().put(cell, (Rectangle2D) r.clone());
            }
        }
        layouts.put(name, layout);
        fireChange();
    }

    public void removeLayout(String name) {
        layouts.remove(name);
        fireChange();
    }

    public void removeAllLayouts() {
        layouts.clear();
        fireChange();
    }

    public void removeAllLayouts(Collection<String> names) {
        layouts.keySet().removeAll(names);
        fireChange();
    }

    /**
     * Nothing changes when the old name is unknown or the new one is taken.
     */
    public void renameLayout(String newName, String oldName) {
        if (layouts.containsKey(oldName) && !layouts.containsKey(newName)) {
            layouts.put(newName, layouts.remove(oldName));
            fireChange();
        }
    }

    /**
     * Identifies a cell across queries: areas and bars by their names, nodes by their kind and
     * id, property nodes by their kind and the ids of their argument and value.
     */
    protected String getCellId(Object cell) {
        Object val = graph.getModel().getValue(cell);
        if (val instanceof INamedElement) {
            return val.getClass().getSimpleName() + SEPARATOR + ((INamedElement) val).getId();
        }
        if (val instanceof ICompoundEdge) {
            ICompoundEdge e = (ICompoundEdge) val;
            return val.getClass().getSimpleName() + SEPARATOR + e.getArgument().getId() + SEPARATOR
                    + e.getValue().getId();
        }
        return String.valueOf(val);
    }

    /**
     * Adds the layouts read to the store. Entries of cells not in the graph are skipped.
     */
    public void readStore(Reader reader) throws IOException {
        Properties p = new Properties();
        p.load(reader);
        Map<String, Object> cells = new HashMap<String, Object>();
        for (Object cell : DefaultGraphModel.getAll(graph.getModel())) {
            if (!graph.getModel().isPort(cell) && !graph.getModel().isEdge(cell)) {
                cells.put(getCellId(cell), cell);
            }
        }
        for (String key : p.stringPropertyNames()) {
            int i = key.indexOf(SEPARATOR);
            Object cell = cells.get(key.substring(i + 1));
            if (cell != null) {
                String name = key.substring(0, i);
                GraphLayout layout = layouts.get(name);
                if (layout == null) {
                    layout = new GraphLayout();
                    layouts.put(name, layout);
                }
                String[] b = p.getProperty(key).split(" ");
                layout.getBounds().put(cell, new Rectangle2D.Double(Double.parseDouble(b[0]),
                        Double.parseDouble(b[1]), Double.parseDouble(b[2]), Double.parseDouble(b[3])));
            }
        }
        fireChange();
    }

    public void writeStore(OutputStream out) throws IOException {
        Properties p = new Properties();
        for (Map.Entry<String, GraphLayout> layout : layouts.entrySet()) {
            for (Map.Entry<Object, Rectangle2D> e : layout.getValue().getBounds().entrySet()) {
                Rectangle2D r = e.getValue();
                p.setProperty(layout.getKey() + SEPARATOR + getCellId(e.getKey()),
                        r.getX() + " " + r.getY() + " " + r.getWidth() + " " + r.getHeight());
            }
        }
        p.store(out, null);
        out.flush();
    }

    public String storeToString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeStore(out);
        return out.toString("ISO-8859-1");
    }
}
