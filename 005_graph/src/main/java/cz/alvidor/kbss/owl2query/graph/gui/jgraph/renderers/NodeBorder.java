/*
 * Describes a node's outline as drawn lines, as a Shape, and as the point where a ray from the
 * node centre through a target point leaves the outline. getPerimeterPoint hands the target to
 * getPoint. getPoint mirrors the target into the upper-left quarter, makes it relative to the box
 * origin, and solves there with the subclass corner method. It then mirrors the result back. Four
 * subclasses give a plain rectangle, a rounded rectangle, and rectangles rounded only at the top
 * or only at the bottom.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Border shape of a graph node
 */
public abstract class NodeBorder {

    /**
     * These codes match q in getPoint: 1 is added for the right half and 2 for the lower half.
     */
    protected static final int UPPER_LEFT = 0;
    protected static final int UPPER_RIGHT = 1;
    protected static final int DOWN_LEFT = 2;
    protected static final int DOWN_RIGHT = 3;

    /**
     * Only the target point to is used; from is ignored.
     */
    public Point2D getPerimeterPoint(Rectangle2D b, Point2D from, Point2D to, int d) {
        return getPoint(b, to, d);
    }

    /**
     * Example: b = (0,0,100,50) has centre (50,25); p = (90,40) is mirrored to (10,10) with q = 3.
     * The corner method solves with half-size (50,25), and both coordinates are mirrored back.
     * Points exactly on a centre line are not mirrored.
     */
    protected Point2D getPoint(Rectangle2D b, Point2D p, int d) {
        int q = 0;
        double cx = b.getCenterX(), cy = b.getCenterY(), x = p.getX(), y = p.getY();

        if (x > cx) {
            q = 1;
            x = 2 * cx - x;
        }

        if (y > cy) {
            q += 2;
            y = 2 * cy - y;
        }
        y -= b.getY();
        x -= b.getX();

        Point2D.Double point = getCornerIntersectionPoint(x, y, cx - b.getX(), cy - b.getY(), d, q);
        point.x += b.getX();
        point.y += b.getY();

        if (q == 1 || q == 3) {
            point.x = 2 * cx - point.x;
        }

        if (q > 1) {
            point.y = 2 * cy - point.y;
        }
        return point;
    }

    /**
     * Zjisti rohovy bod velikosti ulu v prislusnem rohu
     */
    protected abstract Point2D.Double getCornerIntersectionPoint(double px, double py, double cx, double cy, int d, int corner);

    public abstract Shape getShape(int w, int h, int d);

    public abstract void drawBorder(Graphics g, int w, int h, int d);

    /**
     * Extends the line from the centre (cx,cy) through p to the quarter's top edge y = 0 or left
     * edge x = 0, whichever comes first. Example: p = (10,10), c = (50,25): dx = 40, dy = 15, and
     * 0.8 is not below 0.6, so it takes the left edge with y = 10 - 10*15/40 = 6.25. A point at
     * the centre has no direction, so the centre is returned.
     */
    protected static Point2D.Double getIntersectionPointSimpleCorner(double px, double py, double cx, double cy) {
        double x = 0, y = 0;
        double dx = cx - px;
        double dy = cy - py;

        if (dx == 0 && dy == 0) {
            return new Point2D.Double(cx, cy);
        }

        if (dx / cx < dy / cy) {
            x = -py * dx / dy + px;
        } else {
            y = -px * dy / dx + py;
        }
        return new Point2D.Double(x, y);
    }

    /**
     * @param px relativne bod zkoumany
     * @param py relativne bod zkoumany
     * @param cx relativni vrchol (rohu) krajni oblasti!!!
     * @param cy relativni vrchol (rohu) krajni oblasti!!!
     */
    protected static Point2D.Double getIntersectionPointRoundCorner(double px, double py, double cx, double cy, int d) {
        // Works like the simple corner, but the corner is a quarter circle of radius d/2 centred
        // at (d/2, d/2).
        double x = 0, y = 0;
        double dx = cx - px;
        double dy = cy - py;
        double d2 = d / 2.0;

        if (dx == 0 && dy == 0) {
            return new Point2D.Double(cx, cy);
        }

        // The first branch means the ray meets the top edge beyond the arc; the second means it
        // meets the left edge below the arc.
        if (cx > d2 && dx / (cx - d2) < dy / cy) {
            //Normal
            x = -py * dx / dy + px;
        } else if (cy > d2 && dx / cx > dy / (cy - d2)) {
            //Sikma
            y = -px * dy / dx + py;
        } else {//Corner
            // Writing the point as p + t(dx,dy) on the circle gives t² + b·t + c = 0 after
            // dividing by a. The root (-b - √D)/2 is the crossing farther from the centre, that
            // is, on the outer side of the arc. The arithmetic is done in float precision.
            float a = (float) (dx * dx + dy * dy);
            float b = (float) (2 * (dx * (px - d2) + dy * (py - d2)) / a);
            float c = (float) (((px - d2) * (px - d2) + (py - d2) * (py - d2) - d2 * d2) / a);
            float D = b * b - 4 * c;
            D = (float) Math.sqrt(D);
            c = (-b - D) / 2;
            x = dx * c + px;
            y = dy * c + py;
        }
        return new Point2D.Double(x, y);
    }

    /**
     * Zobrazeni obdelnika
     */
    public static class BorderRect extends NodeBorder {

        public void drawBorder(Graphics g, int w, int h, int d) {
            // The width and height are reduced by one so the stroked outline stays inside a w×h
            // component; getShape uses the full size.
            g.drawRect(0, 0, w - 1, h - 1);
        }

        public Shape getShape(int w, int h, int d) {
            return new Rectangle2D.Float(0, 0, w, h);
        }

        protected Point2D.Double getCornerIntersectionPoint(double px, double py, double cx, double cy, int d, int corner) {
            return NodeBorder.getIntersectionPointSimpleCorner(px, py, cx, cy);
        }
    }

    /**
     * Zobrazeni obdelnika s kulatymi rohy
     */
    public static class BorderRoundRect extends NodeBorder {

        public void drawBorder(Graphics g, int w, int h, int d) {
            g.drawRoundRect(0, 0, w - 1, h - 1, d, d);
        }

        public Shape getShape(int w, int h, int d) {
            return new RoundRectangle2D.Float(0, 0, w, h, d, d);
        }

        protected Point2D.Double getCornerIntersectionPoint(double px, double py, double cx, double cy, int d, int corner) {
            return NodeBorder.getIntersectionPointRoundCorner(px, py, cx, cy, d);
        }
    }

    /**
     * Zobrazeni obdelnika s horními rohy zaoblenymi
     */
    public static class BorderUpCornersRound extends NodeBorder {

        public void drawBorder(Graphics g, int w, int h, int d) {
            // Arcs of diameter d round the two top corners, with the top line between them; the
            // sides and bottom are straight.
            g.drawArc(0, 0, d, d, 180, -90);//q1
            g.drawLine(d / 2, 0, w - d / 2, 0);//q2
            g.drawArc(w - 1 - d, 0, d, d, 90, -90);//q3
            g.drawLine(w - 1, d / 2, w - 1, h - 1);//dol
            g.drawLine(w - 1, h - 1, 0, h - 1);//dol
            g.drawLine(0, h - 1, 0, d / 2);//dol

        }

        public Shape getShape(int w, int h, int d) {
            // a1 starts the path without a connecting line and a2 is joined to it, which draws the
            // top edge. The path then runs down the right side and along the bottom, and closePath
            // draws the left side.
            Arc2D a1 = new Arc2D.Float(0, 0, d, d, 180, -90, Arc2D.OPEN);//q1
            Arc2D a2 = new Arc2D.Float(0, 0, d, d, 90, -90, Arc2D.OPEN);//q3
            Path2D gp = new Path2D.Float();
            gp.append(a1, false);
            a2.setFrame(w - d, 0, d, d);
            gp.append(a2, true);
            gp.lineTo(w - 1, h - 1);//dol
            gp.lineTo(0, h - 1);//dol
            gp.closePath();
            return gp;
        }

        protected Point2D.Double getCornerIntersectionPoint(double px, double py, double cx, double cy, int d, int corner) {
            // The corner codes 0 and 1 are the upper corners, which are round here; the lower ones
            // use the straight-corner rule.
            if (corner <= UPPER_RIGHT) {
                return NodeBorder.getIntersectionPointRoundCorner(px, py, cx, cy, d);
            } else {
                return NodeBorder.getIntersectionPointSimpleCorner(px, py, cx, cy);
            }
        }
    }

    /**
     * Zobrazeni obdelnika s dolnimi rohy zaoblenymi
     */
    public static class BorderDownCornersRound extends NodeBorder {

        public void drawBorder(Graphics g, int w, int h, int d) {
            g.drawArc(0, h - 1 - d, d, d, 180, 90);//q4
            g.drawLine(d / 2, h - 1, w - d / 2, h - 1);//q3
            g.drawArc(w - 1 - d, h - 1 - d, d, d, 270, 90);//q2
            g.drawLine(w - 1, h - 1 - d / 2, w - 1, 0);//right
            g.drawLine(w - 1, 0, 0, 0);//right
            g.drawLine(0, 0, 0, h - 1 - d / 2);//right

        }

        protected Point2D.Double getCornerIntersectionPoint(double px, double py, double cx, double cy, int d, int corner) {
            // Here the lower corners are round. getPoint mirrors them into the upper-left quarter
            // before this method solves them.
            if (corner >= DOWN_LEFT) {
                return NodeBorder.getIntersectionPointRoundCorner(px, py, cx, cy, d);
            } else {
                return NodeBorder.getIntersectionPointSimpleCorner(px, py, cx, cy);
            }
        }

        public Shape getShape(int w, int h, int d) {
            Arc2D a3 = new Arc2D.Float(0, 0, d, d, 180, 90, Arc2D.OPEN);//q4
            Arc2D a4 = new Arc2D.Float(0, 0, d, d, 270, 90, Arc2D.OPEN);//q2        
            Path2D gp = new Path2D.Float();
            // The path goes through the bottom-left arc, the bottom edge and the bottom-right arc,
            // then up the right side and across the top. closePath draws the left side.
            a3.setFrame(0, h - d, d, d);
            gp.append(a3, true);
            a4.setFrame(w - d, h - d, d, d);
            gp.append(a4, true);
            gp.lineTo(w, 0);//right
            gp.lineTo(0, 0);//right
            gp.closePath();
            return gp;
        }
    }
}
