/*
 * Shows one edge as two centered labels, the argument above and the value below, with a
 * stretchable blank panel and a vertical separator between them. setEdge stores both objects and
 * calls setLables, which turns each into text through the inherited sys.getShortString.
 * stateChanged runs the same refresh, so when this panel is registered as a ChangeListener the
 * labels are rebuilt from the stored objects without new ones being passed. Until setLables first
 * runs, the labels show their placeholder text.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.AbstractPanel;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import javax.swing.GroupLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EdgePreview extends AbstractPanel implements ChangeListener {

	public EdgePreview(SDLSystem sys) {
		super(sys);
		initComponents();
	}

	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JLabel jLabel2;

	private void initComponents() {
		jLabel1 = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		jSeparator1 = new javax.swing.JSeparator();
		jLabel2 = new javax.swing.JLabel();

		// In GridBag, REMAINDER ends a row: the argument label fills row one, the blank panel
		// (RELATIVE) and the separator (REMAINDER) share row two, and the value label forms row
		// three.
		setLayout(new java.awt.GridBagLayout());

		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel1.setText("jLabel1");
		jLabel1.setToolTipText(ResourceLoader.getResource("argument", this));
		java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(jLabel1, gridBagConstraints);

		jPanel1.setPreferredSize(new java.awt.Dimension(2, 10));

		GroupLayout jPanel1Layout = new GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 169,
				Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 329,
				Short.MAX_VALUE));
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.RELATIVE;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		// The equal weightx of 0.5 here and on the separator splits spare width evenly across the
		// middle row. The weighty of 1.0 gives that row all spare height, which pushes the two
		// labels to the top and bottom edges.
		gridBagConstraints1.weightx = 0.5;
		gridBagConstraints1.weighty = 1.0;
		add(jPanel1, gridBagConstraints1);

		jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
		jSeparator1.setAlignmentX(5.0F);
		jSeparator1.setPreferredSize(new java.awt.Dimension(2, 10));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 1.0;
		add(jSeparator1, gridBagConstraints);

		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel2.setText("jLabel2");
		jLabel2.setToolTipText(ResourceLoader.getResource("value", this));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(jLabel2, gridBagConstraints);
	}

	/**
	 * These are the last objects passed to setEdge, kept so that stateChanged can redraw them.
	 */
	protected Object arg;
	protected Object val;

	public void setEdge(Object arg, Object val) {
		this.arg = arg;
		this.val = val;
		setLables();
	}

	public void setLables() {
		jLabel1.setText(sys.getShortString(arg));
		jLabel2.setText(sys.getShortString(val));
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		setLables();
	}


}
