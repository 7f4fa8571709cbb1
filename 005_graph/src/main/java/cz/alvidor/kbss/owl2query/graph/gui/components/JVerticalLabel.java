/*
 * Paints a JLabel's text rotated a quarter turn counterclockwise, so it reads from bottom to top.
 * getPreferredSize measures the text with the current font and stores the swapped extents in the
 * shared field d. paintComponent uses d to place the rotated text, so painting follows the most
 * recent size query. The size and bounds overrides only call trace, which does nothing, and then
 * defer to JLabel.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class JVerticalLabel extends JLabel {

	private static final Logger LOG = Logger.getLogger(JVerticalLabel.class.
			getName());

	public JVerticalLabel() {
		super();
	}

	public JVerticalLabel(String text) {
		super(text);
	}

	/**
	 * Swaps the current size into the preferred size; for example, a 100×20 label asks for 20×100.
	 */
	public void calculateSize() {
		Dimension d = getSize();
		int tmp = d.height;
		d.height = d.width;
		d.width = tmp;
		setPreferredSize(d);
	}

	@Override
	public void setText(String text) {
		super.setText(text);
	}

	public Dimension getSize() {
		trace("getSize1");
		return super.getSize();
	}

	public Dimension getSize(Dimension rv) {
		trace("getSize2");
		return super.getSize(rv);
	}

	public void setSize(int width, int height) {
		trace("setSize1");
		super.setSize(width, height);
	}

	public void setSize(Dimension d) {
		trace("setSize2");
		super.setSize(d);
	}

	public Rectangle getBounds(Rectangle rv) {
		trace("getBounds1");
		return super.getBounds(rv);
	}

	public Rectangle getBounds() {
		trace("getBounds2");
		return super.getBounds();
	}

	public void setBounds(int x, int y, int width, int height) {
		trace("setBounds1");
		super.setBounds(x, y, width, height);
	}

	public void setBounds(Rectangle r) {
		trace("setBounds2");
		super.setBounds(r);
	}

	public Dimension getMinimumSize() {
		trace("getMinimumSize");
		return super.getMinimumSize();
	}

	public void setMinimumSize(Dimension minimumSize) {
		trace("setMinimumSize");
		super.setMinimumSize(minimumSize);
	}

	public Dimension getMaximumSize() {
		trace("getMaximumSize");
		return super.getMaximumSize();
	}

	public void setMaximumSize(Dimension maximumSize) {
		trace("setMaximumSize");
		super.setMaximumSize(maximumSize);
	}

	public void setPreferredSize(Dimension preferredSize) {
		trace("setPreferredSize");
		super.setPreferredSize(preferredSize);
	}
	/**
	 * Reused on every call: getPreferredSize returns this same object, and paintComponent reads
	 * it.
	 */
	protected Dimension d = new Dimension();

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		// For example, text 80 pixels wide and 15 high yields a preferred size of 15×80.
		Rectangle2D rect = fm.getStringBounds(getText(), getGraphics());
		// width and height of the text are swapped, as it is drawn vertically
		d.width = (int) rect.getHeight();


		d.height = (int) rect.getWidth();

		LOG.config("" + d);

		return d;
	}

	public void trace(String txt) {
	}

	@Override
	protected void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g.create();
		// Moving the origin to (d.width, d.height) and rotating by -π/2 makes the text run upward
		// from the bottom edge, with its ascent extending to the left, so it fills the column
		// d.width wide. For a 15×80 size, the string starts at (15, 80) and ends near the top.
		g2d.translate(d.getWidth(), d.getHeight());
		LOG.config("" + d);
		// Rotate the Graphics context...
		g2d.rotate(-Math.PI / 2);
		// and paint the text.
		g2d.drawString(getText(), 0, 0);
		// The copy from g.create() is disposed so that the translation and rotation do not carry
		// over into the Graphics the caller passed in.
		g2d.dispose();
	}

	/**
	 * Demo window: the opaque red background shows the area that the computed preferred size gives
	 * the label.
	 */
	public static void main(String[] args) {
		JVerticalLabel jl = new JVerticalLabel();
		jl.setText("vertical Text");
		jl.setOpaque(true);
		jl.setBackground(Color.red);
		JFrame f = new JFrame("Testing Vertical Labels!");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.add(jl);
		f.pack();
		f.setVisible(true);
	}
}
