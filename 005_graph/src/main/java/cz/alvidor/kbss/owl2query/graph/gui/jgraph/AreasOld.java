/*
 * Divides one JGraph canvas into three fixed background area cells and keeps the user's cells
 * inside them. The areas are TBox (top left), ABox (bottom left) and RBox (right), split by two
 * draggable bar cells. All state is static and shared: the graph, the five system cells, the
 * minimum area sizes and the overall size. initCells must run and graph must be assigned before
 * most methods are called, since they dereference these fields. Requests for more room come from
 * expandParent or fixLayout and go to the rectangle form of layoutAreaCells. That form turns them
 * into bar positions and a total extent for the numeric layoutAreaCells, which resizes areas,
 * pulls children back inside, adjusts bar thickness to the zoom and repaints. Component resizes go
 * through MyAdapter and resizeLayout, which keep the bars at the same fractional positions.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.TextAttribute;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.tree.MutableTreeNode;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

public class AreasOld {
	
	/**
	 * Thickness of the bars between view panels.
	 */
	public static double thick=5;



	/**
	 * Scale last applied by fixScale; it starts at 0, so the first nonzero graph scale always
	 * triggers an adjustment.
	 */
	protected static double oldscale;
	/**
	 * The three area cells are created by initCells and stay null until then; getContainerCell
	 * treats a null abox as not yet initialised.
	 */
	public static DefaultGraphCell abox;
	public static DefaultGraphCell tbox;
	public static DefaultGraphCell rbox;
	/**
	 * Vertical line between view panels. Can move only horizontally.
	 */
	public static DefaultGraphCell hcell = new SystemGraphCell();
	/**
	 * Horizontal line between view panels. Can move only vertically.
	 */
	public static DefaultGraphCell vcell = new SystemGraphCell();
	/**
	 * Read by nearly every method and not assigned anywhere in this class, so it has to be set
	 * from outside before use.
	 */
	public static JGraph graph;
	
	/**
	 * Minimum size of area TBox.
	 */
	protected static Dimension minTBox=new Dimension(20,20);
	/**
	 * Minimum size of area ABox.
	 */
	protected static Dimension minABox=new Dimension(20,20);
	/**
	 * Minimum size of area RBox.
	 */
	protected static Dimension minRBox=new Dimension(20,45);
	
	/**
	 * Horizontal and vertical size of graph component
	 */
	protected static Dimension size = new Dimension(155, 105);

	protected static Rectangle2D view=new Rectangle2D.Double(0,0,500,500);

	/**
	 * While true, resizeLayout only records the new size and skips relayout.
	 */
	protected static boolean interactingWithGraph=false;
	
	/**
	 * True for the five area and bar cells, and for any other SystemGraphCell.
	 */
	public static boolean isSystemCell(Object cell){
		return cell instanceof SystemGraphCell;
	}
	
	/**
	 * Areas are told apart from bars by having a value: the bars are built with the no-argument
	 * constructor, so their user object is null.
	 */
	public static boolean isAreaCell(Object cell){
		return isSystemCell(cell)&& graph.getModel().getValue(cell)!=null;
	}
	
	
	
	
	/**
	 * Tests abox, then rbox, then tbox; returns null for a null point or before initCells.
	 */
	public static DefaultGraphCell getContainerCell(Point p){
		if(p==null||abox==null) return null;
		if(GraphConstants.getBounds(abox.getAttributes()).contains(p)) return abox;
		if(GraphConstants.getBounds(rbox.getAttributes()).contains(p)) return rbox;
		if(GraphConstants.getBounds(tbox.getAttributes()).contains(p)) return tbox;
		return null;
	}
	
	/**
	 * Yields the area's user object as a string, "h" or "v" for the two bars, and "null" for any
	 * other cell without a value; getRootCell reverses this mapping.
	 */
	static String getRootCellId(Object cell){
		Object obj=graph.getModel().getValue(cell);
		if(obj==null){
			if (cell.equals(hcell)) obj="h";
			else if (cell.equals(vcell)) obj="v";
		}
		return String.valueOf(obj);
	}
	/**
	 * For example "v" returns vcell and the ABox user object returns abox; unknown or null ids
	 * give null. Requires initCells to have run.
	 */
	static Object getRootCell(Object id){
		if(id!=null){
			if (id.equals(abox.getUserObject())) return abox;
			if (id.equals(tbox.getUserObject())) return tbox;
			if (id.equals(rbox.getUserObject())) return rbox;
			if (id.equals("v")) return vcell;
			if (id.equals("h")) return hcell;
		}
		return null;
	}
	
	
	/**
	 * Marker type: instanceof checks on it keep areas and bars out of selections, hit lists and
	 * the second repaint pass.
	 */
	public static class SystemGraphCell extends DefaultGraphCell{

		public SystemGraphCell(Object userObject, AttributeMap storageMap, MutableTreeNode[] children){
			super(userObject, storageMap, children);
		}

		public SystemGraphCell(Object userObject, AttributeMap storageMap){
			super(userObject, storageMap);
		}

		public SystemGraphCell(Object userObject){
			super(userObject);
		}

		public SystemGraphCell(){
			super();
		}
		
	}
	
	/**
	 * Starts from the cell's current font attributes and changes only the size to 20. Areas are
	 * made fixed (not moveable, sizeable or selectable) while their children stay selectable, and
	 * the label sits in the top left.
	 */
	public static void defaultAreaCellConfiguration(DefaultGraphCell cell){
		GraphConstants.setForeground(cell.getAttributes(), Color.LIGHT_GRAY);
		GraphConstants.setBorder(cell.getAttributes(), BorderFactory.createEmptyBorder(4, 4, 4, 4));
		Map attr = GraphConstants.getFont(cell.getAttributes()).getAttributes();
		attr.put(TextAttribute.SIZE, 20);
		GraphConstants.setFont(cell.getAttributes(), new Font(attr));
		GraphConstants.setOpaque(cell.getAttributes(), true);
		GraphConstants.setMoveable(cell.getAttributes(), false);
		GraphConstants.setSizeable(cell.getAttributes(), false);
		GraphConstants.setSelectable(cell.getAttributes(), false);
		GraphConstants.setChildrenSelectable(cell.getAttributes(), true);
		GraphConstants.setHorizontalAlignment(cell.getAttributes(),SwingConstants.LEFT);
		GraphConstants.setVerticalAlignment(cell.getAttributes(),SwingConstants.TOP);
		
		
	}
	
	public static DefaultGraphCell createDefaultAreaCellConfiguration(Object obj){
		DefaultGraphCell cell=new SystemGraphCell(obj);
		defaultAreaCellConfiguration(cell);
		return cell;
	}
	
	/**
	 * Runs once; later calls return early because abox is already set. With thick=5, TBox spans
	 * 0..100 x 0..50, vcell lies at y 50..55, ABox spans y 55..105, hcell lies at x 100..105 and
	 * RBox spans x 105..155. This matches the initial size of 155 x 105. The bar cells already
	 * exist statically; only their attributes are set here, with vcell limited to the Y axis and
	 * hcell to the X axis.
	 */
	public static void initCells(){
		if(abox!=null) return;
		abox=createDefaultAreaCellConfiguration("ABox");
		tbox=createDefaultAreaCellConfiguration("TBox");
		rbox=createDefaultAreaCellConfiguration("RBox");
		GraphConstants.setBounds(tbox.getAttributes(), new AttributeMap.SerializableRectangle2D(0,0,100,50));
		GraphConstants.setBackground(tbox.getAttributes(), new Color(230,230,255));
		GraphConstants.setBounds(abox.getAttributes(), new AttributeMap.SerializableRectangle2D(0,55,100,50));
		GraphConstants.setBackground(abox.getAttributes(), new Color(255,230,230));
		GraphConstants.setBounds(rbox.getAttributes(), new AttributeMap.SerializableRectangle2D(105,0,50,105));
		GraphConstants.setBackground(rbox.getAttributes(), new Color(255,255,200));
		
		GraphConstants.setBounds(vcell.getAttributes(), new AttributeMap.SerializableRectangle2D(0,50,100,thick));
		GraphConstants.setBackground(vcell.getAttributes(), Color.LIGHT_GRAY);
		GraphConstants.setOpaque(vcell.getAttributes(), true);
		GraphConstants.setEditable(vcell.getAttributes(), false);
		GraphConstants.setMoveableAxis(vcell.getAttributes(), GraphConstants.Y_AXIS);
		GraphConstants.setSizeable(vcell.getAttributes(), false);
		GraphConstants.setBorder(vcell.getAttributes(), BorderFactory.createRaisedBevelBorder());



		GraphConstants.setBounds(hcell.getAttributes(), new AttributeMap.SerializableRectangle2D(100,0,thick,105));
		GraphConstants.setBackground(hcell.getAttributes(), Color.LIGHT_GRAY);
		GraphConstants.setOpaque(hcell.getAttributes(), true);
		GraphConstants.setEditable(hcell.getAttributes(), false);
		GraphConstants.setMoveableAxis(hcell.getAttributes(), GraphConstants.X_AXIS);
		GraphConstants.setSizeable(hcell.getAttributes(), false);
		GraphConstants.setBorder(hcell.getAttributes(), BorderFactory.createRaisedBevelBorder());

	}
	
	
	public static void installAreas(JGraph graph){
		
	}
	
	/**
	 * Fully updates, reloads and refreshes every view in the layout cache. Cells returned for the
	 * given getCells flags that have no parent and are not system cells then get a second refresh
	 * before the component repaints.
	 */
	public static void repaintGraph(){
		GraphLayoutCache c=graph.getGraphLayoutCache();
		
		c.update();
		c.reload();
		c.refresh(c.getAllViews(), false);
		c.update(c.getAllViews());
		
		List cells=Arrays.asList(graph.getGraphLayoutCache().getCells(false,false,false,true));
		List nopar=new ArrayList();
		for(Object cell:cells){
			if(isSystemCell(cell)) continue;
			if (graph.getModel().getParent(cell)==null) nopar.add(cell);
		}
		graph.getGraphLayoutCache().refresh(graph.getGraphLayoutCache().getMapping(nopar.toArray()),false);
		graph.refresh();
	}
	
	
	
	/**
	 * Same tests as getContainerCell but in abox, tbox, rbox order and without null checks, so it
	 * fails before initCells.
	 */
	public static Object getAreaCellAt(Point p){
		if(GraphConstants.getBounds(abox.getAttributes()).contains(p)) return abox;
		if(GraphConstants.getBounds(tbox.getAttributes()).contains(p)) return tbox;
		if(GraphConstants.getBounds(rbox.getAttributes()).contains(p)) return rbox;
		return null;
	}
	
	
	
	/**
	 * Both bars are tested; if both contained p, hcell would win because it is checked second.
	 */
	public static Object getBarCellAt(Point p){
		Rectangle2D r=null;
		Object ret=null;
			r=GraphConstants.getBounds(vcell.getAttributes());
			if(r!=null&&r.contains(p)) ret=vcell;
			r=GraphConstants.getBounds(hcell.getAttributes());
			if(r!=null&&r.contains(p)) ret=hcell;
		return ret;
	}
	/**
	 * JGraph cycles through the cells under a point starting from the topmost one; the loop stops
	 * when it comes back to the first cell or gets null. Areas and bars are left out, and an empty
	 * list means nothing user-made is there.
	 */
	public static List getCellAt(Point p){
		List cells=new ArrayList();
		Object top=graph.getFirstCellForLocation(p.x, p.y);
		Object cell=top;
		if(cell==null) return cells;
		do{ 
			if (!(cell instanceof SystemGraphCell))cells.add(cell);
			cell=graph.getNextCellForLocation(cell, p.x, p.y);
		}while (cell!=null && !cell.equals(top));
		return cells;
	}
	
	/**
	 * Toggles selection in place on the given set. Each currently selected cell that is already in
	 * newcells is dropped, and each one that is not is added. For example, selection {a,b} with
	 * newcells {b,c} gives {c,a}. System cells are then removed, so they can never be selected.
	 */
	public static void ctrlSelection(Set newcells){
		for(Object cell:graph.getSelectionCells()){
			if(!newcells.remove(cell)) newcells.add(cell);
		}
		newcells.remove(abox);
		newcells.remove(tbox);
		newcells.remove(rbox);
		newcells.remove(vcell);
		newcells.remove(hcell);
		graph.setSelectionCells(newcells.toArray());
	}

	/**
	 * Edges use their view bounds. A port uses the union of its connected edges' view bounds,
	 * which is null when it has no edges. Any other cell uses the bounds in its model attributes.
	 */
	public static Rectangle2D getBounds(Object cell,Map attr){
		GraphModel model = graph.getModel();
		if(model.isEdge(cell)){
			return graph.getGraphLayoutCache().getMapping(cell,true).getBounds(); 
		}
		if(model.isPort(cell)){
			Rectangle2D r=null;
			for(Object edge:((DefaultPort)cell).getEdges()){
				if(r==null){
					r=new Rectangle2D.Double();
					r.setRect(graph.getGraphLayoutCache().getMapping(edge,true).getBounds());
				}else{
					Rectangle2D.union(r,graph.getGraphLayoutCache().getMapping(edge,true).getBounds(),r);
				}
			}
			return r;
		}
		return GraphConstants.getBounds(graph.getModel().getAttributes(cell));
	}
	
	/**
	 * Shifts interval [x1,x2] so it fits in [start,end] without changing its length. For example,
	 * 90..110 in 0..100 gives 80. When it overflows on both sides, the start check wins and it is
	 * aligned to start.
	 */
	protected static double projectInInterval(double x1,double x2,double start,double end){
		if (x1<start) return start;
		if (x2>end) return end-x2+x1;
		return x1;
	}
	
	/**
	 * A point is a zero-length interval, so this simply clamps each coordinate into bounds.
	 */
	public static void projectPointPosition(Point2D p,Rectangle2D bounds){
		double x=projectInInterval(p.getX(),p.getX(),bounds.getX(),bounds.getMaxX());
		double y=projectInInterval(p.getY(),p.getY(),bounds.getY(),bounds.getMaxY());
		p.setLocation(x, y);
	}
	/**
	 * Moves r in place so it lies inside bounds, keeping its width and height.
	 */
	public static void projectRectanglePosition(Rectangle2D r,Rectangle2D bounds){
		double x=projectInInterval(r.getX(),r.getMaxX(),bounds.getX(),bounds.getMaxX());
		double y=projectInInterval(r.getY(),r.getMaxY(),bounds.getY(),bounds.getMaxY());
		r.setRect(x,y,r.getWidth(),r.getHeight());
	}

	/**
	 * The first rectangle is cloned so the union never writes into a cell's stored bounds. Cells
	 * without bounds are skipped, and the result is null when none have bounds.
	 */
	public static Rectangle2D getUnionBounds(Object[] cells, Map m){
		Rectangle2D rect=null;
		Map mm=null;
		for(Object cell:cells){
			if(m!=null) mm=(Map)m.get(cell);
			Rectangle2D r=getBounds(cell,mm);
			if(rect==null&&r!=null) rect=(Rectangle2D)r.clone();
			else if (r!=null) {
					Rectangle2D.union(rect,r,rect);
			}
		}
		return rect;
	}
	
	/**
	 * Union of the bounds of p's children; p must be a DefaultGraphCell.
	 */
	public static Rectangle2D getParentBounds(Object p,Map m){
		if(graph==null||graph.getModel()==null) return null;
		if(m==null) m=graph.getModel().getAttributes(null);
		Object[] c=((DefaultGraphCell)p).getChildren().toArray();
		return getUnionBounds(c, m);
	}
	
	public static void layoutContents(Collection abox, Collection tbox, Collection rbox){
	}
	/**
	 * Snaps every non-edge cell to the parent's top-left corner by editing its stored bounds
	 * rectangle in place. Cells already there are skipped, and moved ones are collected in changed
	 * when it is not null.
	 */
	public static void layoutContents(Collection cells,Object parent,Collection changed){
		Rectangle2D r = GraphConstants.getBounds(graph.getAttributes(parent));
			for(Object cell:cells){
				if(cell instanceof DefaultEdge) continue;
				Rectangle2D rect=GraphConstants.getBounds(((DefaultGraphCell)cell).getAttributes());
				if(rect.getX()==r.getX()&&rect.getY()==r.getY()) continue;
				rect.setRect(r.getX(),r.getY(),rect.getWidth(),rect.getHeight());
				if(changed!=null) changed.add(cell);
			}
	}
	/**
	 * While true, fixLayout returns at once.
	 */
	public static boolean isLayouting=false;

	/**
	 * Passes r to the layoutAreaCells slot of the area p is; any other p does nothing.
	 */
	public static void fixLayout(Object p,Rectangle2D r){
		if(isLayouting) return;
		if(p==null) return;
		if(p.equals(abox)) layoutAreaCells(r,null,null);
		if(p.equals(tbox)) layoutAreaCells(null,r,null);
		if(p.equals(rbox)) layoutAreaCells(null,null,r);
		
	}

	/**
	 * On a zoom change, bar thickness becomes thick/scale; for example, scale 2 gives 2.5. ABox
	 * then starts right below vcell, hcell reaches ABox's bottom, and RBox starts right after
	 * hcell with hcell's height. TBox is not touched. Bounds are edited in place, because
	 * GraphConstants.getBounds returns the rectangle stored in the attribute map. Returns true
	 * only when it changed something; a scale of 0 is ignored.
	 */
	public static  boolean fixScale(){
		if(graph==null) return false;
		double scale=graph.getScale();
		if (scale!=0&&scale!=oldscale){
			Rectangle2D ra=GraphConstants.getBounds(abox.getAttributes());
			Rectangle2D rr=GraphConstants.getBounds(rbox.getAttributes());
			Rectangle2D rv=GraphConstants.getBounds(vcell.getAttributes());
			Rectangle2D rh=GraphConstants.getBounds(hcell.getAttributes());
			double t=thick/scale;
			rv.setRect(rv.getX(), rv.getY(),rv.getWidth(),t);
			ra.setRect(ra.getX(),rv.getMaxY(),ra.getWidth(),ra.getHeight());
			rh.setRect(rh.getX(),rh.getY(),t,ra.getMaxY());
			rr.setRect(rh.getMaxX(),rr.getY(),rr.getWidth(),rh.getMaxY());
			oldscale=scale;
			return true;
		}
		return false;
	}

	/**
	 * Tells the model that the four cells fixScale edits have changed, so their views are rebuilt.
	 */
	public static void fixScaleAndRefresh(){
		boolean ret=fixScale();
		if (ret){
			((DefaultGraphModel)graph.getModel()).cellsChanged(new Object[]{vcell,hcell,abox,rbox});
		}
	}
	
	/**
	 * Groups the changed cells by parent, then unions each group's bounds. A group that no longer
	 * fits in its parent becomes the request for that area. Parents other than the three areas are
	 * ignored. Nothing happens when the change carries no previous-attribute map.
	 */
	public static void expandParent(GraphModelEvent e){
		Object[] cells=e.getChange().getChanged();
		Object parent=null;
		Map<Object,List> ps=new HashMap<Object,List>();
		for(Object cell:cells){
			parent=graph.getModel().getParent(cell);
			if(parent!=null){
				List l=ps.get(parent);
				if(l==null){
					l=new ArrayList();
					ps.put(parent, l);
				}
				l.add(cell);
			}
		}
		Rectangle2D r=new Rectangle2D.Double();
		GraphModelEvent.GraphModelChange c=e.getChange();
		Map m=c.getPreviousAttributes();
		Rectangle2D ra=null;
		Rectangle2D rt=null;
		Rectangle2D rr=null;
		parent=null;
		if(m!=null)
		for(Object p:ps.keySet()){
			Rectangle2D rect=GraphConstants.getBounds(graph.getModel().getAttributes(p));
			r=null;
			for(Object child:ps.get(p)){
				if(r==null){
					r=new Rectangle2D.Double();
					Rectangle2D tmpr=getBounds(child, (Map)m.get(child));
					if(tmpr!=null) r.setRect(tmpr);
				}else{
					Rectangle2D tmpr=getBounds(child, (Map)m.get(child));
					if(tmpr!=null)
					Rectangle2D.union(r,tmpr, r);
				}
			}
			if(!rect.contains(r)){
				if(p==abox){
					ra=r;
				}
				if(p==tbox){
					rt=r;
				}
				if(p==rbox){
					rr=r;
				}
			}
		}
		layoutAreaCells(ra,rt,rr);
			
	}

	/**
	 * Starts from the current bar positions (TBox's right and bottom edges) and the current extent
	 * (RBox's far corner), then widens them to cover the requests. A TBox request pushes both bars
	 * out. An ABox request starting above ABox pulls the horizontal bar up to ra.y - thick; for
	 * example, ra.y 40 with bar 50 gives 35. An RBox request starting left of RBox pulls the
	 * vertical bar left in the same way.
	 */
	public static void layoutAreaCells(Rectangle2D ra,Rectangle2D rt,Rectangle2D rr){
		if(ra==null&&rt==null&&rr==null) return;
		Rectangle2D recta = GraphConstants.getBounds(abox.getAttributes());
		Rectangle2D rectt = GraphConstants.getBounds(tbox.getAttributes());
		Rectangle2D rectr = GraphConstants.getBounds(rbox.getAttributes());
		
		double bary=rectt.getMaxY();
		double barx=rectt.getMaxX();
		double width=rectr.getMaxX();
		double height=rectr.getMaxY();
		
		if(rt!=null){
			bary=Math.max(bary, rt.getMaxY());
			barx=Math.max(barx,rt.getMaxX());
			width=Math.max(width, rt.getMaxX());
			height=Math.max(height, rt.getMaxY());
		}
		
		if(ra!=null){
			if(ra.getY()<recta.getY()) bary=Math.min(ra.getY()-thick,bary);
			barx=Math.max(barx,ra.getMaxX());
			width=Math.max(width,ra.getMaxX());
			height=Math.max(height,ra.getMaxY());
		}
		if(rr!=null){
			if(rr.getX()<rectr.getX()) barx=Math.min(rr.getX()-thick,barx);
			width=Math.max(width,rr.getMaxX());
			height=Math.max(height,rr.getMaxY());
		}
		layoutAreaCells(barx,bary,width,height);
	}

	/**
	 * Only left overflow is corrected: a child starting left of rect is moved to rect's left edge.
	 * Each moved child is added to a.
	 */
	public static void encloseRBoxCells(Rectangle2D rect,List a){
		GraphModel model = graph.getModel();
		int size=model.getChildCount(rbox);
		for(int i=0;i<size;i++){
			Object cell=model.getChild(rbox,i);
			Rectangle2D r=GraphConstants.getBounds(model.getAttributes(cell));
			if (r==null) continue;
			if(!rect.contains(r)){
				double x=r.getX();
				if(r.getX()<rect.getX()) x=rect.getX();
				r.setRect(x,r.getY(),r.getWidth(),r.getHeight());
				a.add(cell);
			}
		}
	}
	/**
	 * Every child with bounds is moved by dx, dy in place and added to a.
	 */
	public static void translateChildren(Object root,double dx,double dy,List a){
		GraphModel model = graph.getModel();
		int size=model.getChildCount(root);
		for(int i=0;i<size;i++){
			Object cell=model.getChild(root,i);
			Rectangle2D r=GraphConstants.getBounds(model.getAttributes(cell));
			if (r==null) continue;
			r.setRect(r.getX()+dx, r.getY()+dy, r.getWidth(), r.getHeight());
			a.add(cell);
		}
	}
	/**
	 * Like translateChildren, but children already inside b stay where they are.
	 */
	public static void translateOutliengChildren(Object root,Rectangle2D b,double dx,double dy,List a){
		GraphModel model = graph.getModel();
		int size=model.getChildCount(root);
		for(int i=0;i<size;i++){
			Object cell=model.getChild(root,i);
			Rectangle2D r=GraphConstants.getBounds(model.getAttributes(cell));
			if (r==null) continue;
			if(!b.contains(r)) {
				r.setRect(r.getX() + dx, r.getY() + dy, r.getWidth(), r.getHeight());
				a.add(cell);
			}
		}
	}
	/**
	 * dx and dy are capped at 0, so children only move left or up. For example, rect maxX 100 and
	 * ps maxX 120 give dx = -20. Nothing moves when ps already lies inside rect.
	 */
	public static void translateTBox(Rectangle2D rect,Rectangle2D ps,List a){
		if(rect.equals(ps)||rect.contains(ps)) return;
		double dx=rect.getMaxX()-ps.getMaxX();
		double dy=rect.getMaxY()-ps.getMaxY();
		if(dx>0) dx=0;
		if(dy>0) dy=0;
		translateChildren(AreasOld.tbox,dx,dy,a);
	}
	/**
	 * dx is kept at or below 0 and dy at or above 0, so children move left by the right overflow
	 * and down by any gap between ps's bottom and rect's bottom.
	 */
	public static void translateABox(Rectangle2D rect,Rectangle2D ps,List a){
		if(rect.equals(ps)||rect.contains(ps)) return;
		double dx=rect.getMaxX()-ps.getMaxX();
		double dy=rect.getMaxY()-ps.getMaxY();
		if(dx>0) dx=0;
		if(dy<0) dy=0;
		translateChildren(AreasOld.abox,dx,dy,a);
	}
	/**
	 * Horizontal only: dx is kept at or above 0, so children move right by the gap between the
	 * right edges.
	 */
	public static void translateRBox(Rectangle2D rect,Rectangle2D ps,List a){
		if(rect.equals(ps)||rect.contains(ps)) return;
		double dx=rect.getMaxX()-ps.getMaxX();
		if(dx<0) dx=0;
		translateChildren(AreasOld.rbox,dx,0,a);
	}

	/**
	 * Children overflowing right or bottom are pulled back so their far edges meet rect's. Left
	 * and top are not checked, since layoutAreaCells anchors TBox at the origin.
	 */
	public static void encloseTBoxCells(Rectangle2D rect,List a){
		GraphModel model = graph.getModel();
		int size=model.getChildCount(tbox);
		for(int i=0;i<size;i++){
			Object cell=model.getChild(tbox,i);
			Rectangle2D r=GraphConstants.getBounds(model.getAttributes(cell));
			if (r==null) continue;
			if(!rect.contains(r)){
				double x=r.getX();
				double y=r.getY();
				if(r.getMaxX()>rect.getMaxX()) x=rect.getMaxX()-r.getWidth();
				if(r.getMaxY()>rect.getMaxY()) y=rect.getMaxY()-r.getHeight();
				r.setRect(x,y,r.getWidth(),r.getHeight());
				a.add(cell);
			}
		}

	}

	/**
	 * Right overflow is pulled back to rect's right edge and a child above rect is moved down to
	 * its top. Bottom overflow is not changed.
	 */
	public static void encloseABoxCells(Rectangle2D rect,List a){
		GraphModel model = graph.getModel();
		int size=model.getChildCount(abox);
		for(int i=0;i<size;i++){
			Object cell=model.getChild(abox,i);
			Rectangle2D r=GraphConstants.getBounds(model.getAttributes(cell));
			if (r==null) continue;
			if(!rect.contains(r)){
				double x=r.getX();
				double y=r.getY();
				if(r.getMaxX()>rect.getMaxX()) x=rect.getMaxX()-r.getWidth();
				if(r.getY()<rect.getY()) y=rect.getY();
				r.setRect(x,y,r.getWidth(),r.getHeight());
				a.add(cell);
			}
		}

	}

	/**
	 * Null when root has no children with bounds.
	 */
	public static Rectangle2D getChildrenBounds(Object root){
		return getUnionBounds(((DefaultGraphCell)root).getChildren().toArray(),null);
	}
	/**
	 * Reads each child's bounds from map instead of the model, so every child needs an entry with
	 * bounds there.
	 */
	public static Rectangle2D getChildrenBounds(Object root,Map map){
		Rectangle2D rect=null;
		GraphModel m = graph.getModel();
		for(int i=0;i<m.getChildCount(root);i++){
			Object cell = m.getChild(root, i);

			Rectangle2D r = GraphConstants.getBounds((Map)map.get(cell));
			if(rect==null){
				rect=new Rectangle2D.Double();
				rect.setRect(r);
			}else{
				Rectangle2D.union(rect, r, rect);
			}
		}
		return rect;
	}
	/**
	 * Union of the children that are not selected; null when all are selected or there are none.
	 */
	public static Rectangle2D getNotSelectedChildrenBounds(Object root){
		Rectangle2D rect=null;
		GraphModel m = graph.getModel();
		for(int i=0;i<m.getChildCount(root);i++){
			Object cell = m.getChild(root, i);
			if(!graph.isCellSelected(cell)){
				Rectangle2D r = GraphConstants.getBounds(m.getAttributes(cell));
				if(rect==null){
					rect=new Rectangle2D.Double();
					rect.setRect(r);
				}else{
					Rectangle2D.union(rect, r, rect);
				}
			}
		}
		return rect;
	}

	/**
	 * The minimum becomes the children's extent (not their far corner), at least 10 in each
	 * direction and truncated to int. For example, 7.5 x 30 gives 10 x 30. The minimum is left
	 * unchanged when there are no children.
	 */
	public static void updateMinimumSize(Object cell,Dimension size){
		Rectangle2D r=getChildrenBounds(cell);
		if(r==null) return;
		double width=r.getWidth();
		double height=r.getHeight();
		if(width<10) width=10;
		if(height<10) height=10;
		size.width=(int)width;
		size.height=(int)height;
	}
	public static void updateMinimumSize(){
		updateMinimumSize(AreasOld.abox,minABox);
		updateMinimumSize(AreasOld.tbox,minTBox);
		updateMinimumSize(AreasOld.rbox,minRBox);
	}
	/**
	 * Recorded call path, outermost frame first, kept by appendStackOrStartNew.
	 */
	protected static List<StackTraceElement> elements=new ArrayList<StackTraceElement>();
	
	/**
	 * builds list by stacktrace
	 */
	protected static void appendStackOrStartNew(){
		// The trace is walked from its outermost frame. Frames beyond the stored list are
		// appended, and the first mismatch clears the whole list.
		Exception e=new Exception();
		StackTraceElement[] a=e.getStackTrace();
		for(int i=0;i<a.length;i++){
			if(i>=elements.size()){
				elements.add(a[a.length-1-i]);
				continue;
			}
			if(!elements.get(i).equals(a[a.length-1-i])){
				i=0;
				elements.clear();
				break;
			}
			
		}
		
	}
	/**
	 * bx is the vertical bar's x, by the horizontal bar's y, and w, h the total extent. Values are
	 * first raised to the minimum sizes: bx=10, by=10, w=50, h=30 become bx=20, by=20,
	 * h=20+20+5=45 and w=20+45+5=70. Stored rectangles are edited in place. The cells list only
	 * decides whether a repaint is needed.
	 */
	public static void layoutAreaCells(double bx,double by,double w,double h){
		Rectangle2D rect = GraphConstants.getBounds(vcell.getAttributes());
		Rectangle2D rect1 = GraphConstants.getBounds(tbox.getAttributes());
		Rectangle2D rect2 = GraphConstants.getBounds(abox.getAttributes());
		if(by<minTBox.height) by=minTBox.height;
		if (bx<minTBox.width) bx=minTBox.width;
		if(h<by+minABox.height+thick) h=by+minABox.height+thick;
		if(w<bx+minRBox.width+thick) w=bx+minRBox.width+thick;

		List cells=new ArrayList();
		// The left column is rebuilt only when TBox's corner or ABox's bottom differs from the
		// target.
		if(rect1.getMaxY()!=by||rect1.getMaxX()!=bx||rect2.getMaxY()!=h){
			double oldTY=rect1.getMaxY();
			double oldTX=rect1.getMaxX();
			rect1.setRect(0,0,bx,by);
			if(rect.getY()!=by||rect.getMaxX()!=bx){
				rect.setRect(0,by,bx,thick);
				cells.add(vcell);
			}
			// ABox starts at vcell's current bottom, which keeps any zoom-adjusted bar thickness
			// set by fixScale.
			rect2.setRect(0,rect.getMaxY(),bx,h-rect.getMaxY());
			cells.add(tbox);
			cells.add(abox);
			// After the areas shrink, children are pulled back inside them.
			encloseTBoxCells(rect1,cells);
			encloseABoxCells(rect2,cells);
		}

		Rectangle2D rh = GraphConstants.getBounds(hcell.getAttributes());
		Rectangle2D rr = GraphConstants.getBounds(rbox.getAttributes());
		// The right column is rebuilt only when RBox's left edge, bottom or right edge differs
		// from the target.
		if(rr.getX()!=bx+thick||rr.getMaxY()!=h||rr.getMaxX()!=w){
			rh.setRect(bx, 0, thick, h);
			rr.setRect(rh.getMaxX(), 0, w-rh.getMaxX(), h);
			w=rr.getMaxX();
			encloseRBoxCells(rr,cells);
			cells.add(hcell);
			cells.add(rbox);
		}
		// size keeps the final extent; resizeLayout divides by it to find the bars' relative
		// positions.
		if(h!=size.height) size.height=(int)h;
		if(w!=size.width) size.width=(int)w;

		
		// Runs after the layout so a zoom change since the last call also forces the bar cells to
		// be redrawn.
		boolean ret=fixScale();
		if(ret){
			if (!cells.contains(AreasOld.abox)) cells.add(AreasOld.abox);
			if (!cells.contains(AreasOld.rbox)) cells.add(AreasOld.rbox);
			if (!cells.contains(AreasOld.vcell)) cells.add(AreasOld.vcell);
			if (!cells.contains(AreasOld.hcell)) cells.add(AreasOld.hcell);
		}
		if(!cells.isEmpty()){
			repaintGraph();
		}
		
	}
	public static void translateChildren(){
		Rectangle2D r = GraphConstants.getBounds(tbox.getAttributes());
		double dx=0;
		double dy=0;
		for(Object c:tbox.getChildren()){
			Rectangle2D r1 = GraphConstants.getBounds(((DefaultGraphCell)c).getAttributes());
			dx=Math.min(r.getMaxX()-r1.getMaxX(), dx);
			dy=Math.min(r.getMaxY()-r1.getMaxY(), dy);
		}
	}
	
	
	/**
	 * Updates dimension of graph component.
	 */
	public static void computeSize(){
		// Needs at least one root with bounds, or rect stays null. Roots without bounds (edges)
		// are skipped.
		Rectangle2D rect=null;
		// The size is the union's width and height, not its far corner; for example, roots
		// spanning x 10..160 give a width of 150.
		for(Object cell:graph.getRoots()){
			Rectangle2D r=GraphConstants.getBounds(graph.getAttributes(cell));
			if(r==null) continue;
			if(rect==null){
				rect=new Rectangle2D.Double();
				rect.setRect(r);
			}else{
				Rectangle2D.union(rect, r, rect);
			}
		}
		size.width=(int)rect.getWidth();
		size.height=(int)rect.getHeight();
	}
	/**
	 * Set while interacting, so the first resize afterwards only clears it and does not relayout.
	 */
	static boolean skip=false;
	/**
	 * Component whose resize events drive the relayout.
	 */
	protected static Component c;
	
	/**
	 * Keeps each bar at the same fraction of the total size. For example, hcell at x 100 of width
	 * 155 with a new width of 310 gives bx = round(0.645 * 310) = 200. vcell at y 50 of height 105
	 * with a new height of 210 gives by = 100.
	 */
	private static void resizeLayout(double w,double h){
		if(!interactingWithGraph){
			if(!skip){
				double qy=GraphConstants.getBounds(vcell.getAttributes()).getY()/size.height;
				double qx=GraphConstants.getBounds(hcell.getAttributes()).getX()/size.width;
				AreasOld.layoutAreaCells(Math.round(qx*w), Math.round(qy*h), w, h);
			}
			skip=false;
		}else{
			skip=true;
			size.width=(int)w;
			size.height=(int)h;
		}
	}

	/**
	 * Uses the graph component's size, not the resized container's, as the new extent.
	 */
	static class MyAdapter extends ComponentAdapter{

		@Override
		public void componentResized(ComponentEvent e){
			Dimension2D d = graph.getSize();
			d.setSize(d.getWidth(),d.getHeight());

			resizeLayout(d.getWidth(),d.getHeight());
		}

	}
	
	
	/**
	 * Registering the same component again is ignored; cont must not be null.
	 */
	public static void setContainerPane(Component cont){
		if(cont.equals(c)) return;
		c=cont;
		c.addComponentListener(new MyAdapter());
	}

	
	/**
	 * These instance methods write the shared static fields, so they affect every use of this
	 * class.
	 */
	public void setSize(double w,double h){
		size.setSize(w,h);
	}
	public void setViewRect(Rectangle2D rect){
		view.setRect(rect);
	}
	public void setViewRect(double x,double y,double width,double height){
		view.setRect(x, y, width, height);
	}
	/**
	 * Shows that Rectangle2D.union writes into its third argument: r1 becomes x 0, y 0, width 30,
	 * height 10.
	 */
	public static void main(String[] args) {
		Rectangle2D r1=new Rectangle2D.Double(0,0,10,10);
		Rectangle2D r2=new Rectangle2D.Double(20,0,10,10);
		Rectangle2D.union(r1, r2, r1);
		System.out.println(r1);
	}
	/**
	 * Returns a new array without system cells, keeping the order of the rest.
	 */
	public static Object[] cleareSystemCells(Object[] cells){
		List l=new ArrayList();
		for(Object cell:cells) if(!(cell instanceof SystemGraphCell)) l.add(cell);
		return l.toArray();
	}
}
