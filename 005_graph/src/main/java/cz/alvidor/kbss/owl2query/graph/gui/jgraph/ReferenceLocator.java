/*
 * Highlights, on hover, the other graph cells that share a term with the cell under the mouse.
 * setCell finds the term at the mouse point. It gathers the cells of nodes whose id equals that
 * term and of edges whose property list contains it. Then it paints dashed links between the cell
 * perimeters and frames around all involved cells straight onto the graph's Graphics. The fields
 * cell, t and directions hold this state between setCell and overlay. A graph refresh removes the
 * overlay.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph;

import cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers.MyCellViewFactory;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundAssertionElement;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.Term;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

public class ReferenceLocator  {



	/**
	 * The cell under the mouse; it is the source end of every drawn link.
	 */
	Object cell;
	
	/**
	 * The term currently highlighted, or null when no overlay is shown.
	 */
	Term t;

	/**
	 * Cells of the other elements sharing t; the hovered cell itself is removed from it.
	 */
	Set directions = new HashSet();
	
	public static Color refColor = Color.BLACK;
	
	/**
	 * Stroke width, also used to pad frame bounds.
	 */
	public static int w = 4;
	
	
	public void setCell(Object cell,MouseEvent evt,JGraph graph){
		Term t = null;
		this.cell = cell;
		if(cell != null){
			t = findTermInCell(cell,evt.getPoint(),graph);
		}
		
		// When an overlay is showing, any change of term clears it rather than switching directly,
		// so a new term is shown only from the empty state.
		if(t!=this.t){
			this.t = this.t != null ? null : t;
			directions.clear();
			
			if(this.t == null){
				graph.refresh();
				return;
			}
			
			SDLJGraph g = (SDLJGraph)graph;
			IQueryGraph query = g.getQuery();
			appendToSet(directions,query.getABoxNodes(),t,g);
			appendToSet(directions, query.getTBoxNodes(), t, g);
			appendToSet( directions, query.getRBoxNodes(), t, g);
			appendPropertiesToSet(directions, query.getProperties(),t,g);
			
			// The hovered cell matches its own term; without this removal a lone element would
			// draw a link to itself.
			directions.remove(cell);
			if(!directions.isEmpty()){
				//only overlay
				Graphics gr = graph.getGraphics();
				overlay(gr,graph);
				gr.dispose();
			}else{
				this.t=null;
				this.cell =null;
				graph.refresh();
				
			}
			
			
			
		}

	}
	
	protected void appendPropertiesToSet(Set set,Collection<ICompoundEdge> in,Term t,SDLJGraph graph){
		for(ICompoundEdge n:in){
			if(n.getProperties().contains(t)){
				Object cell = graph.getCell(n);
				if(cell != null){
					set.add(cell); 
				}
			}
		}
	}
	
	
	/**
	 * Adds at most one cell, stopping at the first node with that id that has a cell;
	 * appendPropertiesToSet adds every matching edge.
	 */
	protected void appendToSet(Set set,Collection<? extends INamedElement> in,Term t,SDLJGraph graph){
		
		for(INamedElement n:in){
			if(!n.getId().equals(t)){
				continue;
			}
			Object cell = graph.getCell(n); 
			if(cell != null){
				set.add(cell);
				break;
			}
		}

	}
	protected Term findTermInCell(Object cell,Point p,JGraph g){
		Term ret = null;
		Object val = g.getModel().getValue(cell);
		if(val !=null ){
			if(val instanceof INamedElement){
				ret = ((INamedElement)val).getId();
			}
			//special case
			if(ret == null){
				if(val instanceof ICompoundAssertionElement){
					ICompoundAssertionElement l = (ICompoundAssertionElement)val; 
					int size = l.getAssertionList().size();
					
					if(size == 1){
						 ret = l.getAssertionList().get(0);
					}else if(size >1){
						Rectangle2D rect = GraphConstants.getBounds(((DefaultGraphCell)cell).getAttributes());
						
						
						
						// Example: height 60 with 3 assertions and a click 25 below the top gives
						// 25*3/60 = 1.25, truncated to index 1, the middle band.
						int index = (int)((p.getY() - rect.getY())*size/rect.getHeight());
						if(index < size)
							ret = l.getAssertionList().get(index);
					}
					
					
					
					
					
					
				}
			}
		}
		return ret;
		
		
	}
	
	
	protected Rectangle2D getBounds(Object cell,JGraph graph){
		CellView cv = graph.getGraphLayoutCache().getMapping(cell, false); 
		
		Rectangle2D r = ((MyCellViewFactory.MyCellView)cv).getBorderBounds();
		// w/2 is integer division; with w=4 each side grows by 2, so the frame sits just outside
		// the border.
		r.setRect(r.getX() - w/2, r.getY() - w/2, r.getWidth() + w , r.getHeight() + w);
		return r;
	}
	
	public void  overlay(Graphics g,JGraph graph){
		if(t == null || directions.isEmpty())
			return;

		Rectangle2D r1 = getBounds(cell,graph);
		Point2D c1 = new Point2D.Double(r1.getCenterX(),r1.getCenterY());
		GraphLayoutCache gil = graph.getGraphLayoutCache();
		
		
		List<Point2D> points = new ArrayList<Point2D>();
		List<Rectangle2D> rects = new ArrayList<Rectangle2D>();
		rects.add(r1);
		for(Object c : directions){
			Rectangle2D r2 = getBounds(c,graph);
			rects.add(r2);
			Point2D c2 = new Point2D.Double(r2.getCenterX(),r2.getCenterY());
						
			// Each link runs between the two perimeter points facing each other's centre, so lines
			// don't cross the cells.
			Point2D pp1  = gil.getMapping(cell, false).getPerimeterPoint(null, null, c2);			
			Point2D pp2  = gil.getMapping(c, false).getPerimeterPoint(null, null, c1);
			
			points.add(pp1);
			points.add(pp2);
		}
		// Colour and stroke are saved and restored because this Graphics comes from the graph and
		// is still used by it.
		Color c = g.getColor();
		Stroke s = ((Graphics2D)g).getStroke();
		
		drawReferenceEdge(g,points);	
		drawReferenceFrames(g,rects);
		
		g.setColor(c);
		((Graphics2D)g).setStroke(s);
	}
	
	protected void drawReferenceEdge(Graphics g,List<Point2D> points){
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(refColor);
		// Dash pattern of 5 on, 10 off; entries in points are read as pairs, start then end, as
		// overlay adds them.
		g2.setStroke(new BasicStroke(w,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,1,new float[]{5,10},0));
		for(int i=0;i< points.size();i+=2){
			Point2D p1 = points.get(i);
			Point2D p2 = points.get(i+1);
			g.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
		}
	
	}
	
	protected void drawReferenceFrames(Graphics g,List<Rectangle2D> rects){
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(refColor);
		// Draws a solid frame round the hovered cell, which is the first entry, and round each
		// related cell.
		g2.setStroke(new BasicStroke(w));
		for(Rectangle2D r1 : rects){
			g.drawRect((int) r1.getX(),(int)  r1.getY(),(int) r1.getWidth(), (int) r1.getHeight());																									
		}		
	
	}
}
