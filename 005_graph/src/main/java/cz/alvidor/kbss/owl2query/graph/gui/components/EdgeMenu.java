/*
 * Transparent popup menu drawn as one of two images, chosen by its orientation flag, and filled
 * with count tiny blank buttons. setVertical and setHorisontal change both the flag and the box
 * layout. getPointClosestOnCellBounds snaps a point onto the nearest side of a cell's bounds and
 * sets the flag to match that side.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.jgraph.SDLJGraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.DefaultMenuLayout;

import org.jgraph.graph.CellView;

@SuppressWarnings("serial")
public class EdgeMenu extends JPopupMenu {

    SDLJGraph graph;
    protected boolean vertical;
    /**
     * ver lays items out along the X axis, as a row, and hor along the Y axis, as a column. A true
     * vertical flag selects ver.
     */
    protected DefaultMenuLayout ver = new DefaultMenuLayout(this, BoxLayout.X_AXIS);
    protected DefaultMenuLayout hor = new DefaultMenuLayout(this, BoxLayout.Y_AXIS);
    Image vimg;
    Image himg;
    int count;


    /**
     * Each of the count buttons is 5 by 5 pixels and transparent, so the image shows through.
     */
    public EdgeMenu(SDLJGraph graph,Image vimg,Image himg, int count) {
        this.vimg = vimg;
        this.himg = himg;
        this.graph = graph;
        setBorderPainted(false);
        setOpaque(false);
        setBackground(graph.getBackground());
        this.count = count;
        Dimension bsize = new Dimension(5, 5);
        for (int i = 0; i < count; i++) {
            JButton b = new JButton();
            b.setOpaque(false);
            b.setBackground(graph.getBackground());
            b.setPreferredSize(bsize);
            add(b);
        }
    }
    
    /**
     * Menu items built from actions are also transparent, on the graph's background.
     */
    @Override
    public JMenuItem add(Action a) {
        JMenuItem mi = new JMenuItem(a);
        mi.setOpaque(false);
        mi.setBackground(graph.getBackground());
        return super.add(mi);
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        if (vertical) {
           if(getLayout() != ver) setLayout(ver);
        } else {
            if (getLayout() != hor) setLayout(hor);
        }        
    }

    public void setVertical(){
        vertical = true;
        if (getLayout() != ver) setLayout(ver);
    }

    public void setHorisontal(){
        vertical = false;
        if (getLayout() != hor) setLayout(hor);
    }

    /**
     * The chosen image is stretched over the whole menu, and the graphics colour is restored
     * afterwards.
     */
    protected void paintComponent(Graphics g){
        super.paintComponent(g);
        Color oldc = g.getColor();
        g.setColor(graph.getForeground());
        if(vertical)
            g.drawImage(vimg, 0, 0, getWidth(), getHeight(), this);        
        else
            g.drawImage(himg, 0, 0, getWidth(),getHeight(), this);        
        g.setColor(oldc);
            
    }

    public class Button extends JButton{
        Dimension size = new Dimension(5,5);
        public Dimension getPreferredSize(){
            return super.getPreferredSize();
        }             

    }

    /**
     * Takes the nearer vertical edge as x and the nearer horizontal edge as y, then snaps p onto
     * whichever of those edges is closer. Only the vertical flag changes, not the layout. Example:
     * bounds x 0..100, y 0..50, p (90,20) gives x 100 (distance 10) and y 0 (distance 20); 10 <
     * 20, so the result is (100,20) with vertical false. On equal distances the top or bottom edge
     * is used.
     */
    public Point getPointClosestOnCellBounds(CellView cell,Point p){
        Point ret = new Point();
        Rectangle2D rect = cell.getBounds();
        vertical = true;
        double x,y;
        if(Math.abs(p.x - rect.getX()) > Math.abs(p.x - rect.getMaxX()))
            x =rect.getMaxX();
        else
            x = rect.getX();

        if(Math.abs(p.y - rect.getY()) > Math.abs(p.y - rect.getMaxY()))
            y = rect.getMaxY();
        else
            y = rect.getY();

        if(Math.abs(p.x - x) < Math.abs(p.y - y)){
            vertical = false;
            ret.setLocation(x,p.y);
        }else{
            ret.setLocation(p.x, y);
        }

        return ret;
    }

}
