package cz.alvidor.kbss.owl2query.graph.gui.jgraph;

import cz.alvidor.kbss.owl2query.graph.gui.QueryGraphPanel;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.layout.QueryLayout;
import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.PredicateType;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.TBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.Images;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphSelectionModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;
import org.jgraph.layout.JGraphLayoutAlgorithm;
import org.jgraph.layout.JGraphLayoutRegistry;

/**
 * This class contains all interaction and input logic of the UI.
 */
public class GraphInteractionLogic extends BasicMarqueeHandler {

	// Action and menu labels; the values are replaced by loadResources().
	@Resource
	public static String NEW_ANODE = "new ANode";
	@Resource
	public static String NEW_TNODE = "new TNode";
	@Resource
	public static String NEW_APROPERTY = "Object/Data property";
	@Resource
	public static String NEW_RNODE = "new RNode";
	@Resource
	public static String NEW_ARELATION = "new ARelation";
	@Resource
	public static String NEW_SAMEAS_R = "Same As relation ";
	@Resource
	public static String NEW_DIFFERENTFROM_R = "Different From relation";
	@Resource
	public static String NEW_TRELATION = "new TRelation";
	@Resource
	public static String NEW_RRELATION = "new RRelation";
	@Resource
	public static String NEW_TYPEACTION = "new Type";
	@Resource
	public static String EXPAND_TBOX = "expand to node";
	@Resource
	public static String USE_ASTERM = "use as term";
	@Resource
	public static String layout_all;
	@Resource
	public static String layout_part;
	@Resource
	public static String layouts;
	@Resource
	public static String layout_settings;
	@Resource
	public static String apply;
	@Resource
	public static String cancel;
	@Resource
	public static String configure;

	/**
	 * Loads all resources for this class via Reflections. Have a look at the
	 * {@link Resource} annotation.
	 */
	public void loadResources() {
		// The fields are static, so they are set with a null target. On any failure the trace is
		// printed and the remaining fields keep their defaults, which are null for the layout
		// labels.
		try {
			// work thru all fields
			for (Field f : ResourceLoader.getAllResourceFields(GraphInteractionLogic.class)) {
				// and load all the resources
				f.set(null, ResourceLoader.getResource(f));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected SDLJGraph graph;
	/** The first node in drawing a edge */
	protected Object o1;
	/** The secondary node in drawing a edge */
	protected Object o2;
	/** The container that is being clicked */
	protected Object containerCell;
	protected Point2D start;
	protected Point2D current;
	protected Point2D click;
	protected PortView port;
	protected PortView firstPort;
	Cursor edgetoolcursor;
	Cursor badCursor;
	Cursor okCursor;
	Cursor defaultCursor;
	JPopupMenu nodemenu;
	JPopupMenu fedgemenu;
	JPopupMenu pedgemenu;
	JPopupMenu layoutMenu;

	protected Map<Object, Action> actions = new HashMap<Object, Action>();
	QueryGraphPanel queryPanel;

	ReferenceLocator rl = new ReferenceLocator();

	public GraphInteractionLogic() {
		// Resources must load before initActions, because the action and menu labels are read when
		// the actions and menus are built; a later reload does not rename them.
		loadResources();
		initCursors();
		initActions();
	}

	protected void initCursors() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image img = Images.getImage("startEdge");
		edgetoolcursor = toolkit.createCustomCursor(img, new Point(5, 5), "myDragCrusor");
		img = Images.getImage("denyEdge");
		badCursor = toolkit.createCustomCursor(img, new Point(5, 5), "myDeniedCrusor");
		img = Images.getImage("acceptEdge");
		okCursor = toolkit.createCustomCursor(img, new Point(5, 5), "myAcceptCrusor");
	}

	protected void installHighLevelGraphSelectionListener() {
		graph.setSelectionModel(new DefaultGraphSelectionModel(graph) {
			@Override
			public void setSelectionCells(Object[] cells) {
				// In override mode the given cells are ignored. The selection is rebuilt from the
				// areas and transformed by the model, and it is only applied when the area
				// selection differs from the current one.
				if (((SDLJGraph) graph).isOverrideSeslection()) {
					Set set1 = ((SDLJGraph) graph).getAreas().getSelectionCells();
					Set newsel = ((SDLJGraph) graph).getSdlmodel().transformSelection(set1);
					if (!set1.equals(new HashSet(Arrays.asList(graph.getSelectionCells())))) {
						super.setSelectionCells(newsel.toArray());
					}
				} else {
					super.setSelectionCells(cells);
				}
			}

			@Override
			public void addSelectionCells(Object[] cells) {
				// Adding replaces the selection, so there is never a cumulative selection.
				setSelectionCells(cells);
			}
		});
	}

	/**
	 * This method wraps every action to an AbstractAction with standardized
	 * signature and Action name. After that, action is additionally installed
	 * to actions Map.
	 * 
	 * @param a
	 *            Action to install
	 * @return The wrapped action
	 */
	protected Action wrapAndInstallAction(Action a) {
		Action ret = new HighLevelGraphAction.SimpleContainerAction(this, a);
		actions.put(ret.getValue(Action.NAME).toString(), ret);
		return ret;
	}

	/**
	 * The method for initialization of all actions and popup menu related to
	 * them
	 */
	public void initActions() {
		nodemenu = new JPopupMenu();
		nodemenu.add(wrapAndInstallAction(new HighLevelGraphAction.NewAbox(this)));
		nodemenu.add(wrapAndInstallAction(new HighLevelGraphAction.NewTbox(this)));
		nodemenu.add(wrapAndInstallAction(new HighLevelGraphAction.NewRbox(this)));

		fedgemenu = new JPopupMenu();
		fedgemenu.add(wrapAndInstallAction(new HighLevelGraphAction.PropertyAction(this)));
		fedgemenu.add(wrapAndInstallAction(new HighLevelGraphAction.IDRelation(NEW_SAMEAS_R, PredicateType.SameAs, this)));
		fedgemenu.add(wrapAndInstallAction(new HighLevelGraphAction.IDRelation(NEW_DIFFERENTFROM_R, PredicateType.DifferentFrom, this)));
		// Registering again under the label constant lets mouseReleased look these up by that
		// constant.
		actions.put(NEW_TRELATION, wrapAndInstallAction(new HighLevelGraphAction.IDRelation(NEW_TRELATION, this)));
		actions.put(NEW_RRELATION, wrapAndInstallAction(new HighLevelGraphAction.IDRelation(NEW_RRELATION, this)));
		actions.put(NEW_TYPEACTION, wrapAndInstallAction(new HighLevelGraphAction.IDRelation(NEW_TYPEACTION, this)));
		initLayoutMenu();
	}

	@Override
	public boolean isForceMarqueeEvent(MouseEvent e) {
		if (e.isShiftDown())
			return false;
		// On right click, force marquee unless over an edge
		if (SwingUtilities.isRightMouseButton(e)) {
			List l = graph.getAreas().getCellsAt(e.getPoint());
			for (Object o : l) {
				if (graph.getModel().isEdge(o))
					return false;
			}
			return true;
		} else {
			// The port is kept as a side effect; mousePressed uses it to start an edge.
			port = getSourcePortAt(e.getPoint());
			// If we are over a port, we want a marqee
			if (port != null && graph.isPortsVisible()) {
				return true;
			} else {
				return super.isForceMarqueeEvent(e);
			}
		}

	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getClickCount() > 1) {
			// A double-click that mouseClicked handled skips the default press handling.
			if (!mouseClicked(e))
				super.mousePressed(e);
			if (e.isConsumed())
				return;
		}
		// If remembered port is valid
		if (port != null && graph.isPortsVisible() && graph.getCursor().equals(edgetoolcursor)) {
			// Remember Starting Point (Offset from Origin)
			start = graph.toScreen(port.getLocation());
			// Remember First Port
			firstPort = port;
			Object cell = firstPort.getParentView().getCell();
			o1 = graph.getModel().getValue(cell);
		} else
			super.mousePressed(e);

	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// If we are in edge tools mode
		if (start != null && !SwingUtilities.isRightMouseButton(e)) {
			// Fetch graphics from graph
			Graphics g = graph.getGraphics();
			// Find the port under the mouse
			PortView newPort = getTargetPortAt(e.getPoint());
			// If cell is null (no port) or not valid, snap
			if (newPort == null || newPort != port) {
				// Erase the old connector
				paintConnector(Color.black, graph.getBackground(), g);
				port = newPort;
				if (port != null) {
					current = graph.toScreen(port.getLocation());
					Object cell = port.getParentView().getCell();
					o2 = graph.getModel().getValue(cell);
					if (!acceptsEdge()) {
						graph.setCursor(badCursor);
						// Clearing o2 on rejection makes mouseReleased create no edge.
						o2 = null;
					} else {
						graph.setCursor(okCursor);
					}

				} else {
					o2 = null;
					graph.setCursor(edgetoolcursor);
					// port==null is a terminal point on the bg..
					current = graph.snap(e.getPoint());
				}
				paintConnector(graph.getBackground(), Color.black, g);
			}
		}
		super.mouseDragged(e);
	}

	/**
	 * Decides whether an edge may be drawn from o1 to o2.
	 * 
	 * @return true if the edge is allowed
	 */
	public boolean acceptsEdge() {
		// Only exact CompoundEdge instances are rejected, not subclasses.
		if (o2 != null && o2.getClass().equals(CompoundEdge.class)) {
			return false;
		}
		if (o1 instanceof ABoxNode) {
			if (o2 instanceof TBoxNode) {
				IGraphElement el1 = (IGraphElement) o1;
				int t = el1.getQuery().getElementType(el1);
				int c = el1.getQuery().getConstrainedType(el1);
				// element type OBJECT_DATA is resolved to its constrained type
				if (t == QueryGraph.OBJECT_DATA)
					t = c;
				return t == QueryGraph.OBJECT || t == QueryGraph.OBJECT_DATA;
			} else if (o2 instanceof ABoxNode) {
				return true;
			}
		}
		// Apart from the ABox cases above, self-links and elements that compareTo reports as equal
		// are refused.
		if (o1 == o2 || ((IGraphElement) o1).compareTo((IGraphElement) o2)) {
			return false;
		}
		if (o1.getClass() == o2.getClass()) {
			// fetches the node type
			IGraphElement el1 = (IGraphElement) o1;
			IGraphElement el2 = (IGraphElement) o2;
			int t1 = el1.getQuery().getElementType(el1);
			int c = el1.getQuery().getConstrainedType(el1);
			if (t1 == QueryGraph.OBJECT_DATA)
				t1 = c;
			int t2 = el2.getQuery().getElementType(el2);
			c = el2.getQuery().getConstrainedType(el2);
			if (t2 == QueryGraph.OBJECT_DATA)
				t2 = c;
			// Both types are resolved first. They must then match, unless either one is still
			// OBJECT_DATA after resolving.
			return t2 == t1 || t1 == QueryGraph.OBJECT_DATA || t2 == QueryGraph.OBJECT_DATA;
		}
		return false;
	}

	public PortView getSourcePortAt(Point2D point) {
		// Jumping to the default port is turned off only for this lookup. The finally block
		// restores it even if the lookup throws.
		graph.setJumpToDefaultPort(false);
		try {
			PortView result;
			result = graph.getPortViewAt(point.getX(), point.getY());
			// Find a Cell at point
			Object cell = graph.getFirstCellForLocation(point.getX(), point.getY());
			// if over a Areas do other
			if (cell != null && graph.getAreas().isAreaCell(cell))
				cell = graph.getNextCellForLocation(cell, point.getX(), point.getY());
			// A port is returned only if it belongs to the topmost non-area cell at the point.
			// This stops ports of covered cells from starting an edge.
			if (result != null && !result.getParentView().getCell().equals(cell)) {
				result = null;
			}

			return result;
		} finally {
			graph.setJumpToDefaultPort(true);
		}
	}

	protected PortView getTargetPortAt(Point2D point) {
		return graph.getPortViewAt(point.getX(), point.getY());
	}

	@Override
	public void mouseReleased(MouseEvent e) {

		// If Valid Event, Current Port and Start Port
		if (e != null && port != null && firstPort != null && (firstPort != port || o1 instanceof ABoxNode) && (o1 != null && o2 != null)) {
			if (o1 instanceof ABoxNode) {
				Rectangle2D r = port.getBounds(); // Returns Bounds in Pixel Coordinates
				Term t = ((INamedElement) o2).getId();

				if (o2 instanceof TBoxNode) {
					actions.get(NEW_TYPEACTION).actionPerformed(null);
				} else if (o2 instanceof ABoxNode) {
					// A literal target or a self-link can only be a property, so no relation menu
					// is shown.
					if ((t.isGround() && t.asGroundTerm().isLiteral()) || o1 == o2) {
						actions.get(NEW_APROPERTY).actionPerformed(null);
					} else {
						// let the user choose the kind of relation
						fedgemenu.show(graph, (int) r.getX(), (int) r.getY());
					}

				}
			} else if (o1 instanceof TBoxNode)
				actions.get(NEW_TRELATION).actionPerformed(null);
			else if (o1 instanceof RBoxNode)
				actions.get(NEW_RRELATION).actionPerformed(null);
			else
				resetEdgeTool();
			e.consume(); // we are done with this cell

		} else if (e != null) {
			// The container is remembered for the partial-layout actions, which lay out this cell
			// when chosen from the menu.
			containerCell = graph.getAreas().getContainerCell(e.getPoint());
			if (containerCell != null && SwingUtilities.isRightMouseButton(e))
				layoutMenu.show(graph, e.getX(), e.getY());
			// Every release that does not finish an edge clears the edge tool state.
			resetEdgeTool();
			graph.repaint();
		}
		super.mouseReleased(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Find Cell at point (No ScaledPointers)
		Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
		if (cell != null && graph.getAreas().isAreaCell(cell))
			cell = graph.getNextCellForLocation(cell, e.getX(), e.getY());
		rl.setCell(cell, e, graph);
		PortView pv1;
		if (e != null && (pv1 = getSourcePortAt(e.getPoint())) != null && graph.isPortsVisible()) {
			// If Valid Event, Current Port and (Above Cell or Above Port)
			if (pv1 != null) {
				Object value = graph.getModel().getValue(cell);
				if (value != null && value instanceof INamedElement) {
					Term t = ((INamedElement) value).getId();
					// Literal nodes cannot start an edge, so the cursor stays unchanged over them.
					// The event is still consumed.
					if (t.isVariable() || !t.asGroundTerm().isLiteral()) {
						// it is not property
						// set Cursor on Graph (Legal Connection Point)
						graph.setCursor(edgetoolcursor);
					}
				}
				// Consume Event
				// Note: This is to signal the BasicGraphUI's
				// MouseHandle to stop further event processing.
				e.consume();
			} else
				super.mouseMoved(e);
		}
	}

	/**
	 * Use this method to draw the connection given the current points and port.
	 * 
	 * @param g
	 *            the graphics object used to paint
	 */
	protected void paintConnector(Color fg, Color bg, Graphics g) {
		// Set the color

		g.setColor(fg);
		// In XOR mode, painting the same figure twice restores the background. The same call
		// therefore both erases and draws.
		g.setXORMode(bg);

		// XOR Draws the same function twice, thus erases itself
		// Hence the first drawFigure erases the old figure and the
		// second renders the new figure
		paintPort(graph.getGraphics());
		if (firstPort != null && (start != null) && (current != null)) {
			g.drawLine((int) start.getX(), (int) start.getY(), (int) current.getX(), (int) current.getY());
		}
	}

	/**
	 * Use this method to paint the port given the current port.
	 * 
	 * @param g
	 *            the graphics object used to paint
	 */
	protected void paintPort(Graphics g) {
		if (port != null) {
			boolean hasOffset = (GraphConstants.getOffset(port.getAllAttributes()) != null);
			// The port's own bounds are used only when it has an offset; otherwise the whole
			// parent cell is highlighted.
			Rectangle2D r = (hasOffset) ? port.getBounds() : port.getParentView().getBounds();
			r = graph.toScreen((Rectangle2D) r.clone());
			// The bounds grow by 3 pixels on each side. For example, 10x10 at (20,20) becomes
			// 16x16 at (17,17).
			r.setFrame(r.getX() - 3, r.getY() - 3, r.getWidth() + 6, r.getHeight() + 6);
			// Draw the Port
			graph.getUI().paintCell(g, port, r, true);
		}
	}

	@Override
	public void overlay(JGraph graph, Graphics g, boolean clear) {
		super.overlay(graph, g, clear);

	}

	public boolean mouseClicked(MouseEvent e) {
		// Only a left double-click is handled. The method returns true whenever such a click is
		// not on a labelled edge, even if no action exists for the container.
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			// Edges with a user object are left to the default handling
			Object c = graph.getFirstCellForLocation(e.getX(), e.getY());
			if (c instanceof DefaultEdge && ((DefaultEdge) c).getUserObject() != null)
				return false;

			c = graph.getAreas().getContainerCell(e.getPoint());
			if (c == null) {
				// The click point is stored before the menu opens, so a chosen node action can
				// read it through getPc.
				click = e.getPoint();
				nodemenu.show(graph, (int) click.getX(), (int) click.getY());
			} else {
				Action a = actions.get(c);
				if (a != null) {
					click = e.getPoint();
					a.actionPerformed(null);
					this.endTool();
					e.consume();
				}

			}
			return true;
		}
		return false;
	}

	public void endTool() {
		resetEdgeTool();
		// Unlike resetEdgeTool, this also drops the remembered click point.
		click = null;
	}

	protected void resetEdgeTool() {
		port = null;
		firstPort = null;
		current = null;
		start = null;
		o2 = null;
		o1 = null;
		graph.setCursor(defaultCursor);
	}

	// ////////////////////////////////////////////////////////////////
	// Getters/Setters

	public QueryGraphPanel getQueryPanel() {
		return queryPanel;
	}

	public void setQueryPanel(QueryGraphPanel queryPanel) {
		this.queryPanel = queryPanel;
	}

	public Object getO1() {
		return o1;
	}

	public void setO1(Object o1) {
		this.o1 = o1;
	}

	public Object getO2() {
		return o2;
	}

	public void setO2(Object o2) {
		this.o2 = o2;
	}

	public Point2D getP1() {
		return start;
	}

	public void setP1(Point2D p1) {
		this.start = p1;
	}

	public Point2D getP2() {
		return current;
	}

	public void setP2(Point2D p2) {
		this.current = p2;
	}

	public Point2D getPc() {
		return click;
	}

	public void setPc(Point2D pc) {
		this.click = pc;
	}

	public SDLJGraph getGraph() {
		return graph;
	}

	/**
	 * Area cells are keyed to the node-creation actions here, so a double-click inside an area
	 * runs the matching action in mouseClicked. Every mouse handler dereferences graph, so this
	 * must be called before events arrive.
	 */
	public void setGraph(SDLJGraph graph) {
		this.graph = graph;
		Areas areas = graph.getAreas();
		actions.put(areas.abox, actions.get(NEW_ANODE));
		actions.put(areas.tbox, actions.get(NEW_TNODE));
		actions.put(areas.rbox, actions.get(NEW_RNODE));
		graph.setMarqueeHandler(this);
		// The cursor the graph has now is the one resetEdgeTool restores later; initCursors does
		// not set it.
		defaultCursor = graph.getCursor();
		installHighLevelGraphSelectionListener();
	}

	// ****************************************
	// Methods for layouting
	// ****************************************

	public void initLayoutMenu() {
		layoutMenu = new JPopupMenu();
		layoutMenu.add(new DefaultGraphLayuotAction());
		layoutMenu.add(new DefaultSubGraphLayuotAction());
		JMenu layoutsMenu = new JMenu(layouts);
		// One submenu is added for every layout registered in the shared registry at this moment.
		List<JGraphLayoutAlgorithm> las = JGraphLayoutRegistry.getSharedJGraphLayoutRegistry().getLayouts();

		for (JGraphLayoutAlgorithm la : las) {
			layoutsMenu.add(new CustomeGraphLayuotMenu(la));
		}
		layoutMenu.add(layoutsMenu);
	}

	public void prependActionToLayoutMenu(Action a) {
		JMenuItem item = new JMenuItem(a);
		// Index 0 places the item above the default layout entries. initLayoutMenu must have run
		// first.
		layoutMenu.add(item, 0);
	}

	class DefaultGraphLayuotAction extends AbstractAction {

		public DefaultGraphLayuotAction() {
			super(layout_all);
		}

		public void actionPerformed(ActionEvent e) {
			graph.getLayouter().layoutRootCellContents(graph, QueryLayout.layoutStrategy1);
		}

	}

	class DefaultSubGraphLayuotAction extends AbstractAction {

		public DefaultSubGraphLayuotAction() {
			super(layout_part);
		}

		public void actionPerformed(ActionEvent e) {
			// The layout uses containerCell from the last mouse release; it is null if that
			// release was outside every container.
			graph.getLayouter().layoutRootCellContents(graph, containerCell, QueryLayout.layoutStrategy1);
		}

	}

	class CustomeGraphLayuotMenu extends JMenu {

		protected JGraphLayoutAlgorithm la;

		public CustomeGraphLayuotMenu(JGraphLayoutAlgorithm gla) {
			// The submenu is labelled with the algorithm's toString. The item labels are read from
			// the static fields when the menu is constructed.
			super(gla.toString());
			la = gla;

			Action a = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					graph.getLayouter().layoutRootCellContents(graph, Collections.singleton(la) );
				}
			};
			a.putValue(Action.NAME, layout_all);
			this.add(a);

			a = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					graph.getLayouter().layoutRootCellContents(graph, containerCell, Collections.singleton(la) );
				}
			};
			a.putValue(Action.NAME, layout_part);
			this.add(a);
			a = new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					// The dialog gets no owner frame.
					JDialog d = JGraphLayoutAlgorithm.createDialog(CustomeGraphLayuotMenu.this.la.createSettings(), (JFrame)null, layout_settings, apply, cancel);
					// null for an algorithm without settings
					if (d == null)
						return;
					d.pack();
					d.setVisible(true);
				}				
			};
			a.putValue(Action.NAME, configure);
			this.add(a);
		}
	}

}
