/*
 * Builds JGraph cells for query graph elements and inserts them into a graph, all sharing a set of
 * preconfigured edge prototypes. The static block styles those prototypes once, and createNewEdge
 * and createEdgeAttributes clone them by the index that getEdgeType picks for a predicate. Nodes
 * become sized cells, and compound edges become either one edge or a small node joined by two
 * edges. The insert methods record the new cells in the shared ncells map and ecells list, then
 * pass them to insertInGraph, which parents them under an abox, tbox or rbox area cell. ncells and
 * ecells are never assigned here, so they must be set before any insert method runs.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph;

import cz.alvidor.kbss.owl2query.graph.model.ABoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.PredicateTerm;
import cz.alvidor.kbss.owl2query.graph.model.PredicateType;
import cz.alvidor.kbss.owl2query.graph.model.RBoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.TBoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.TBoxNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.undo.UndoableEdit;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.ParentMap;
import org.jgraph.util.ParallelEdgeRouter;

public class GUIPrimitives {

	/**
	 * Size given to node and property cells placed at a point; for example, a node at (10,20) gets
	 * bounds (10,20,100,50).
	 */
	public static Dimension DEFSSIZE = new Dimension(100, 50);
	protected static UndoableEdit[] EDITS = new UndoableEdit[0];
	/**
	 * Templates cloned by createProperty: the argument edge runs from the argument cell to the
	 * property node, and the value edge runs from that node to the value cell.
	 */
	public static DefaultEdge propertyArgEdge = new SDLJGraph.MyDefaultEdge();
	public static DefaultEdge propertyValEdge = new SDLJGraph.MyDefaultEdge();
	/**
	 * Maps each graph element to the cell made for it by insertNode or insertProperty. When no
	 * graph is given, createProperty and createEdgeProperty look up the endpoint cells here.
	 */
	public static Map ncells;
	/**
	 * Collects the edge cells created by insertProperty and insertEdge.
	 */
	public static List ecells;
	public static DefaultEdge dashedEdge = new SDLJGraph.MyDefaultEdge();
	public static Object[] dashEdgeKeys = { GraphConstants.DASHPATTERN };

	public static DefaultEdge subClassEdge = new SDLJGraph.MyDefaultEdge();
	public static DefaultGraphCell defaultNode = new SDLJGraph.MyDefaultGraphCell();
	public static DefaultEdge symmetric;
	public static DefaultEdge type;
	public static DefaultEdge directType;
	public static DefaultEdge sub;
	public static DefaultEdge directSub;
	public static DefaultEdge strictSub;
	/**
	 * Indexed by the constants below, so prototypes[SUB] is sub; the array order built in the
	 * static block must match their values.
	 */
	public static DefaultEdge[] prototypes;
	public static final int SYMMETRIC = 0;
	public static final int TYPE = 1;
	public static final int DIRECTTYPE = 2;
	public static final int SUB = 3;
	public static final int DIRECTSUB = 4;
	public static final int STRICTSUB = 5;

	static {
		// Neither property edge is editable, and only the value edge ends in an arrow.
		defaultEdgeConfiguration(propertyArgEdge);
		defaultEdgeConfiguration(propertyValEdge);
		GraphConstants.setEditable(propertyArgEdge.getAttributes(), false);
		GraphConstants.setEditable(propertyValEdge.getAttributes(), false);
		GraphConstants.setLineEnd(propertyValEdge.getAttributes(), GraphConstants.ARROW_SIMPLE);

		defaultEdgeConfiguration(dashedEdge);
		GraphConstants.setDashPattern(dashedEdge.getAttributes(), new float[] {
				5, 5 });

		defaultEdgeConfiguration(subClassEdge);
		GraphConstants.setLineEnd(subClassEdge.getAttributes(), GraphConstants.ARROW_TECHNICAL);
		GraphConstants.setEndFill(subClassEdge.getAttributes(), false);

		defaultNodeConfiguration(defaultNode);

		/*
		 * property types
		 */
		symmetric = new SDLJGraph.MyDefaultEdge();
		type = new SDLJGraph.MyDefaultEdge();
		directType = new SDLJGraph.MyDefaultEdge();
		sub = new SDLJGraph.MyDefaultEdge();
		directSub = new SDLJGraph.MyDefaultEdge();
		strictSub = new SDLJGraph.MyDefaultEdge();
		prototypes = new DefaultEdge[] { symmetric, type, directType, sub,
				directSub, strictSub };
		// type, sub and symmetric are dashed, directType and directSub are solid, and strictSub
		// uses a dash-dot pattern. The type family ends in a simple arrow and the sub family in a
		// technical arrow; symmetric has no arrow.
		defaultEdgeConfiguration(symmetric);
		GraphConstants.setDashPattern(symmetric.getAttributes(), new float[] {
				5, 5 });

		defaultEdgeConfiguration(type);
		GraphConstants.setDashPattern(type.getAttributes(), new float[] { 5, 5 });
		GraphConstants.setLineEnd(type.getAttributes(), GraphConstants.ARROW_SIMPLE);

		defaultEdgeConfiguration(directType);
		GraphConstants.setLineEnd(directType.getAttributes(), GraphConstants.ARROW_SIMPLE);

		defaultEdgeConfiguration(sub);
		GraphConstants.setDashPattern(sub.getAttributes(), new float[] { 5, 5 });
		GraphConstants.setLineEnd(sub.getAttributes(), GraphConstants.ARROW_TECHNICAL);

		defaultEdgeConfiguration(directSub);
		GraphConstants.setLineEnd(directSub.getAttributes(), GraphConstants.ARROW_TECHNICAL);

		defaultEdgeConfiguration(strictSub);
		GraphConstants.setDashPattern(strictSub.getAttributes(), new float[] {
				5, 5, 2, 5 });
		GraphConstants.setLineEnd(strictSub.getAttributes(), GraphConstants.ARROW_TECHNICAL);

	}

	/**
	 * Builds one editable, bendable edge carrying prop, from the argument's cell to the value's
	 * cell, attached to each cell's port with no user object. A point p becomes a bend at index 1
	 * only if the edge already has a point list.
	 */
	public static Object[] createEdgeProperty(SDLJGraph graph,
			ICompoundEdge prop, Point2D p) {
		DefaultGraphCell sub = null;
		DefaultGraphCell obj = null;
		if (graph != null) {
			sub = (DefaultGraphCell) graph.getCell(prop.getArgument());
			obj = (DefaultGraphCell) graph.getCell(prop.getValue());
		} else {
			sub = (DefaultGraphCell) ncells.get(prop.getArgument());
			obj = (DefaultGraphCell) ncells.get(prop.getValue());
		}
		SDLJGraph.MyDefaultEdge e = new SDLJGraph.MyDefaultEdge();
		if (p != null) {
			List l = GraphConstants.getPoints(e.getAttributes());
			if (l != null) {
				l.add(1, p);
			}
		}
		defaultEdgeConfiguration(e);
		GraphConstants.setBendable(e.getAttributes(), true);
		GraphConstants.setEditable(e.getAttributes(), true);
		e.setUserObject(prop);
		e.setSource(getPropertyPort(sub));
		e.setTarget(getPropertyPort(obj));
		return new Object[] { e };
	}

	/**
	 * Represents prop as a transparent node cell plus two edges that meet at the node's single
	 * port. Returns {node, argument edge, value edge}; insertProperty relies on the node being
	 * first.
	 */
	public static Object[] createProperty(SDLJGraph graph, ICompoundEdge prop,
			Point2D p) {
		DefaultGraphCell sub = null;
		DefaultGraphCell obj = null;
		if (graph != null) {
			sub = (DefaultGraphCell) graph.getCell(prop.getArgument());
			obj = (DefaultGraphCell) graph.getCell(prop.getValue());
		} else {
			sub = (DefaultGraphCell) ncells.get(prop.getArgument());
			obj = (DefaultGraphCell) ncells.get(prop.getValue());
		}
		DefaultEdge ea = (DefaultEdge) propertyArgEdge.clone();
		DefaultEdge ev = (DefaultEdge) propertyValEdge.clone();
		DefaultGraphCell e = new SDLJGraph.MyDefaultGraphCell();
		if (p != null)
			GraphConstants.setBounds(e.getAttributes(),
					new AttributeMap.SerializableRectangle2D(p.getX(), p.getY(),
							DEFSSIZE.width, DEFSSIZE.height));
		defaultNodeConfiguration(e);
		GraphConstants.setOpaque(e.getAttributes(), false);
		addPropertyPorts(e, prop);
		e.setUserObject(prop);
		// When argument and value are the same cell, both edges would lie on each other, so they
		// are routed as parallel Bezier curves.
		if (sub == obj) {
			GraphConstants.setRouting(ea.getAttributes(),
							ParallelEdgeRouter.getSharedInstance());
			GraphConstants.setLineStyle(ea.getAttributes(), GraphConstants.STYLE_BEZIER);
			GraphConstants.setRouting(ev.getAttributes(),
					ParallelEdgeRouter.getSharedInstance());
			GraphConstants.setLineStyle(ev.getAttributes(), GraphConstants.STYLE_BEZIER);
		}
		ea.setSource(getPropertyPort(sub));
		// The node's only child is the port added by addPropertyPorts, so index 0 is that port.
		ea.setTarget(e.getChildren().get(0));
		ev.setSource(e.getChildren().get(0));
		ev.setTarget(getPropertyPort(obj));
		return new Object[] { e, ea, ev };
	}

	/**
	 * Records the node under prop in ncells and both edges in ecells even when graph is null, so
	 * later lookups without a graph still find them.
	 */
	public static void insertProperty(SDLJGraph graph, ICompoundEdge prop,
			Point2D p, UndoableEdit[] edits) {
		Object[] property = createProperty(graph, prop, p);
		ncells.put(prop, property[0]);
		for (int i = 1; i < property.length; i++)
			ecells.add(property[i]);
		if (graph != null) {

			insertInGraph(graph, prop, property, edits);
		}
	}

	/**
	 * Returns the first child with no user object, used as the cell's port, or null if there is
	 * none. cell must not be null.
	 */
	public static Object getPropertyPort(DefaultGraphCell cell) {
		for (Object obj : cell.getChildren())
			if (((DefaultGraphCell) obj).getUserObject() == null)
				return obj;
		return null;
	}

	/**
	 * Places the node's top-left corner at p with size DEFSSIZE; p must not be null. A port is
	 * added only for a named element with an id.
	 */
	public static DefaultGraphCell createNode(IGraphElement node, Point2D p) {
		DefaultGraphCell cell = defaultNodeConfiguration(new SDLJGraph.MyDefaultGraphCell());
		addTypeNodePorts(cell, node);
		cell.setUserObject(node);
		Rectangle2D r = new AttributeMap.SerializableRectangle2D();
		r.setFrame(p, DEFSSIZE);
		GraphConstants.setBounds(cell.getAttributes(), r);
		return cell;
	}

	public static DefaultGraphCell insertNode(SDLJGraph graph,
			IGraphElement node, Point2D p, UndoableEdit[] edits) {
		DefaultGraphCell cell = createNode(node, p);
		ncells.put(node, cell);
		if (graph != null) insertInGraph(graph, node, new Object[] { cell }, edits);
		return cell;
	}

	/**
	 * Picks the prototype from the predicate of the edge's first assertion and connects to child 0
	 * of each endpoint cell. This needs a non-null graph, and both endpoint cells must already
	 * have a port.
	 */
	public static DefaultEdge createEdge(SDLJGraph graph, CompoundEdge edge) {
		DefaultGraphCell sub = (DefaultGraphCell) graph.getCell(edge
				.getArgument());
		DefaultGraphCell obj = (DefaultGraphCell) graph.getCell(edge.getValue());
		DefaultEdge e = createNewEdge(((PredicateTerm) edge.getAssertionList().get(0)).getPredicate());
		e.setUserObject(edge);
		e.setSource(sub.getChildren().get(0));
		e.setTarget(obj.getChildren().get(0));
		return e;
	}

	public static DefaultEdge insertEdge(SDLJGraph graph, CompoundEdge edge,
			UndoableEdit[] edits) {

		DefaultEdge e = createEdge(graph, edge);

		ecells.add(e);
		if (graph != null) {
			Object[] cells = new Object[] { e };

			insertInGraph(graph, edge, cells, edits);
		}
		return e;
	}

	/**
	 * Insert query graph elements into the graph. Elements are sorted into
	 * three compartments specified as collections of given elements.
	 *
	 * @param graph
	 *            the jgraph
	 * @param abox
	 * @param tbox
	 * @param rbox
	 * @param types
	 *            special types of edges
	 */
	public static void insertQuery(JGraph graph, Collection abox,
			Collection tbox, Collection rbox, Collection types) {
		ParentMap map = null;
		Areas areas = null;
		// With areas, each non-empty compartment is parented under its area cell, and the areas
		// lay out their contents before insertion. Otherwise map stays null and the cells go in
		// without a parent.
		if (graph instanceof SDLJGraph
				&& ((SDLJGraph) graph).isUsingAreas()) {
			map = new ParentMap();
			areas = ((SDLJGraph) graph).getAreas();
			if(!abox.isEmpty()) map.addEntries(abox.toArray(), areas.abox);
			if(!tbox.isEmpty()) map.addEntries(tbox.toArray(), areas.tbox);
			if(!rbox.isEmpty())map.addEntries(rbox.toArray(), areas.rbox);
		}
		List array = new ArrayList();
		array.addAll(abox);
		array.addAll(tbox);
		array.addAll(rbox);
		array.addAll(types);
		if (areas != null) areas.layoutContents(abox, tbox, rbox);
		// All four collections go in through one insert call; types never get a parent entry.
		graph.getGraphLayoutCache().insert(array.toArray(), null, null, map);

	}

	public static void insertInGraph(JGraph graph, IGraphElement el,
			Object[] cells, UndoableEdit[] edits) {
		// Casts graph to SDLJGraph to read its areas, so a plain JGraph fails here. When no area
		// fits, map stays null and the cells are inserted at top level, with edits passed to the
		// layout cache's insert.
		DefaultGraphCell parent = getParnetCell(
				((SDLJGraph) graph).getAreas(), el);
		ParentMap map = null;
		if (parent != null)
			map = new ParentMap(cells, parent);
		graph.getGraphLayoutCache().insert(cells, null, null, map, edits);
	}

	/**
	 * Find appropriate parent cell from areas parial cells. null can be
	 * returned if the element does not belong to any one also. The object
	 * should be of IGraphElement interface, however due to implementation it
	 * cannot be strictly indicated, but it is checked against.
	 *
	 * @param areas
	 * @param val -
	 *            IGraphElement
	 * @return cell from areas appropriate to given value.
	 */
	public static DefaultGraphCell getParnetCell(Areas areas, Object val) {
		// ABoxNode, ABoxEdge and exactly CompoundEdge (not its subclasses) go to abox; RBox and
		// TBox nodes and edges go to their areas; any other type gets null. Example: an ABoxEdge
		// whose first predicate is Type returns null, and one with SameAs returns areas.abox.
		if (!(val instanceof ABoxNode) && val.getClass() != CompoundEdge.class
				&& !(val instanceof ABoxEdge)) {
			if (val instanceof RBoxNode || val instanceof RBoxEdge)
				return areas.rbox;
			else if (val instanceof TBoxNode || val instanceof TBoxEdge)
				return areas.tbox;
			return null;
		}
		if (val instanceof ABoxEdge) { // type edges are not placed in any area
			PredicateType type = ((PredicateTerm) ((ABoxEdge) val).getAssertionList().get(0))
					.getPredicate();
			if (type == PredicateType.Type || type == PredicateType.DirectType)
				return null;
		}
		return areas.abox;
	}

	/**
	 * A predicate that getEdgeType maps to -1 makes this index prototypes[-1], which throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static DefaultEdge createNewEdge(PredicateType t) {
		int index = getEdgeType(t);
		return (DefaultEdge) prototypes[index].clone();
	}

	public static Map createEdgeAttributes(PredicateType t) {
		int index = getEdgeType(t);
		// Clones the prototype's attribute map rather than returning it, since callers such as
		// updateChangedEdge add flags to the result.
		return (Map) prototypes[index].getAttributes().clone();
	}

	public static Map createEdgeAttributes(int type) {
		return (Map) prototypes[type].getAttributes().clone();
	}

	/**
	 * Empty cases fall through to the next return: SameAs reaches InverseOf and gives SYMMETRIC,
	 * and SubPropertyOf gives SUB. Any predicate not listed gives -1.
	 */
	public static int getEdgeType(PredicateType t) {
		switch (t) {
		case Type:
			return TYPE;
		case DirectType:
			return DIRECTTYPE;
		case DifferentFrom:
			;
		case SameAs:
			;
		case DisjointWith:
			;
		case EquivalentClass:
			;
		case ComplementOf:
			;
		case EquivalentProperty:
			;
		case InverseOf:
			return SYMMETRIC;
		case SubClassOf:
			;
		case SubPropertyOf:
			return SUB;
		case StrictSubClassOf:
			;
		case StrictSubPropertyOf:
			return STRICTSUB;
		case DirectSubClassOf:
			;
		case DirectSubPropertyOf:
			return DIRECTSUB;

		default:
			return -1;
		}
	}

	/**
	 * Applies only to subclasses of CompoundEdge. If the first predicates of e and e2 map to
	 * different prototype indices, map gets fresh attributes for e's cell, built from e's
	 * prototype and flagged to replace all existing ones. Example: e SubClassOf (SUB) against e2
	 * DirectSubClassOf (DIRECTSUB) restyles e's cell as sub. A null map is replaced by a new one.
	 */
	public static Map updateChangedEdge(SDLJGraph graph, IGraphElement e,
			IGraphElement e2, Map map) {
		Object cell = graph.getCell(e);
		Map attr = null;
		if (map == null)
			map = new HashMap();
		if (e instanceof CompoundEdge && e.getClass() != CompoundEdge.class) {
			CompoundEdge el1 = (CompoundEdge) e;
			CompoundEdge el2 = (CompoundEdge) e2;
			int edgetype1 = getEdgeType(((PredicateTerm) el1.getAssertionList().get(0))
					.getPredicate());
			int edgetype2 = getEdgeType(((PredicateTerm) el2.getAssertionList().get(0))
					.getPredicate());
			if (edgetype1 != edgetype2) {
				attr = createEdgeAttributes(edgetype1);
				GraphConstants.setRemoveAll(attr, true);
				map.put(cell, attr);
			}
		}
		return map;
	}

	/**
	 * Labels run along the edge, edges cannot be detached from their ports, and the edge is
	 * editable.
	 */
	public static void defaultEdgeConfiguration(DefaultEdge dgc) {
		GraphConstants.setLabelAlongEdge(dgc.getAttributes(), true);
		GraphConstants.setDisconnectable(dgc.getAttributes(), false);
		GraphConstants.setEditable(dgc.getAttributes(), true);
	}

	/**
	 * Nodes are auto-sized, resizable, opaque and not editable, with a 20-pixel empty border.
	 * Returns the same node so createNode can chain the call.
	 */
	public static DefaultGraphCell defaultNodeConfiguration(
			DefaultGraphCell node) {
		GraphConstants.setAutoSize(node.getAttributes(), true);
		GraphConstants.setResize(node.getAttributes(), true);
		GraphConstants.setOpaque(node.getAttributes(), true);
		GraphConstants.setEditable(node.getAttributes(), false);
		GraphConstants.setBorder(node.getAttributes(), BorderFactory
				.createEmptyBorder(20, 20, 20, 20));
		return node;
	}

	public static void defaultPortConfiguration(DefaultGraphCell port) {
		GraphConstants.setOpaque(port.getAttributes(), true);
		GraphConstants.setBackground(port.getAttributes(), Color.BLACK);
		GraphConstants.setForeground(port.getAttributes(), Color.BLACK);
	}

	public static void addPropertyPorts(DefaultGraphCell cell, IGraphElement el) {
		// Adds exactly one port, which createProperty reaches as child 0.
		DefaultGraphCell p = (DefaultGraphCell) cell
				.addPort();
		defaultPortConfiguration(p);
	}

	public static void addTypeNodePorts(DefaultGraphCell cell, IGraphElement el) {
		// Only a named element with a non-null id gets a port. Otherwise the cell has no children,
		// and getPropertyPort returns null for it.
		if (el instanceof INamedElement) {
			if (((INamedElement) el).getId() != null) {
				cell.addPort();
			}
		}

	}

	public Object[] getPrimitive(IGraphElement elment, Point2D p) {
		return null;
	}

	public void insertPrimitiveInGraph(Object[] primitive, SDLJGraph graph) {
		graph.getGraphLayoutCache().insert(primitive);
	}

	public void insertQueryGraph(IQueryGraph query, SDLJGraph graph) {
	}
}
