/*
 * Tree cell renderer that draws each node as a checkbox whose state is membership in a shared
 * selectedCheckboxes set, or as a radio button in single-selection trees. One instance serves
 * every row, reconfigured in getTreeCellRendererComponent. The constructor hooks the tree's key
 * and mouse events so space, or a click on the box of the already selected row, toggles the
 * selected node's value in the set and refreshes the tree. Nodes that are DefaultMutableTreeNodes
 * are unwrapped to their user object both when toggling and when drawing, so the set holds user
 * objects.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MyTreeCellRenderer extends JCheckBox implements TreeCellRenderer {
    
    private static final Logger LOG = Logger.getLogger(MyTreeCellRenderer.class.getName());
    
    boolean treesel;
    /** Icon used to show non-leaf nodes that aren't expanded. */
    protected transient Icon closedIcon;
    /** Icon used to show leaf nodes. */
    protected transient Icon leafIcon;
    /** Icon used to show non-leaf nodes that are expanded. */
    protected transient Icon openIcon;
    /** Color to use for the foreground for selected nodes. */
    protected Color textSelectionColor;
    /** Color to use for the foreground for non-selected nodes. */
    protected Color textNonSelectionColor;
    /** Color to use for the background when a node is selected. */
    protected Color backgroundSelectionColor;
    /** Color to use for the background when the node isn't selected. */
    protected Color backgroundNonSelectionColor;
    /** Color to use for the focus indicator when the node has focus. */
    protected Color borderSelectionColor;
    /** Values whose checkbox is checked; null when the tree is not selectable. */
    protected Set selectedCheckboxes;
    /** reference to tree object */
    protected JTree tree;
    
    /**
     * Second reused button, returned instead of this checkbox when the tree allows only one
     * selection.
     */
    protected JRadioButton rbutton = new JRadioButton();

    public MyTreeCellRenderer(JTree tree) {

        setLeafIcon(UIManager.getIcon("Tree.leafIcon"));
        setClosedIcon(UIManager.getIcon("Tree.closedIcon"));
        setOpenIcon(UIManager.getIcon("Tree.openIcon"));

        setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
        setTextNonSelectionColor(UIManager.getColor("Tree.textForeground"));
        setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
        setBackgroundNonSelectionColor(UIManager.getColor("Tree.textBackground"));
        setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));

        if (tree != null) {
            // Space toggles the tree's current selection, not the row under the mouse.
            tree.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyChar() == ' ') {
                        MyTreeCellRenderer.this.toggleSelected(e);
                    }
                }
            });

            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e){
                    JTree tree = (JTree) e.getComponent();
                    TreePath pt = tree.getPathForLocation(e.getX(),e.getY());
                    // A click counts as hitting the box when a row is found at x but none at x-20:
                    // e.g. a row starting at x=40, clicked at x=50, finds nothing at 30.
                    TreePath ptout = tree.getPathForLocation(e.getX()-20,e.getY());
                    if (e.getButton() == MouseEvent.BUTTON1 && pt != null && ptout == null) {
                        // Only a click on the row that is already selected toggles, so the first
                        // click selects the row and a second one checks it.
                        if (pt.equals(tree.getSelectionPath())) MyTreeCellRenderer.this.toggleSelected(e);
                    }
                }

            });
        }
        this.tree = tree;
    }

    /**
     * Does nothing when no set is installed or nothing is selected; otherwise flips membership of
     * the first selected path's last node.
     */
    protected void toggleSelected(InputEvent evt) {
        JTree tree = (JTree) evt.getComponent();
        if (selectedCheckboxes == null) {
            return;
        }
        if (tree.getSelectionCount() > 0) {
            Object node = tree.getSelectionPath().getLastPathComponent();
            if (node instanceof DefaultMutableTreeNode) {
                node = ((DefaultMutableTreeNode) node).getUserObject();
            }
            if (selectedCheckboxes.contains(node)) {
                selectedCheckboxes.remove(node);
            } else {
                selectedCheckboxes.add(node);
            }

            GUIUtil.revalidateGUIimpl(tree);
        }

    }

    public MyTreeCellRenderer() {
        this(null);
    }

    // compute tree cell
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded,
            boolean leaf, int row,
            boolean hasFocus) {
        JToggleButton button = this;
        // In single-selection mode the radio button is reused instead, so both buttons must be
        // configured the same way below.
        if (tree.getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION) button = rbutton;

        // compute node label
        button.setText(tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus));

        button.setEnabled(tree.isEnabled());

        if (tree instanceof MyJTree) {
            // For a MyJTree, insignificance replaces the tree's enabled state rather than
            // combining with it.
            button.setEnabled(!((MyJTree) tree).isInsignificantCell(value));
        }

        // check selection states
        if (sel) {
            button.setForeground(textSelectionColor);
            button.setBackground(backgroundSelectionColor);
        } else {
            button.setForeground(textNonSelectionColor);
            button.setBackground(backgroundNonSelectionColor);
        }

        // check if not selectable
        if (selectedCheckboxes == null) {
            return button;
        }
        // draw checkbox
        if (value instanceof DefaultMutableTreeNode) {
            button.setSelected(selectedCheckboxes.contains(((DefaultMutableTreeNode) value).getUserObject()));
        } else {
            button.setSelected(selectedCheckboxes.contains(value));
        }
        return button;
    }

    public Set getSelectedCheckboxes() {
        return selectedCheckboxes;
    }

    /**
     * The renderer keeps the caller's set, so toggles show up directly in that set.
     */
    public void setSelectedCheckboxes(Set selectedCheckboxes) {
        this.selectedCheckboxes = selectedCheckboxes;
    }

    // renderer properties
    public Color getBackgroundNonSelectionColor() {
        return backgroundNonSelectionColor;
    }

    public void setBackgroundNonSelectionColor(Color backgroundNonSelectionColor) {
        this.backgroundNonSelectionColor = backgroundNonSelectionColor;
    }

    public Color getBackgroundSelectionColor() {
        return backgroundSelectionColor;
    }

    public void setBackgroundSelectionColor(Color backgroundSelectionColor) {
        this.backgroundSelectionColor = backgroundSelectionColor;
    }

    public Color getBorderSelectionColor() {
        return borderSelectionColor;
    }

    public void setBorderSelectionColor(Color borderSelectionColor) {
        this.borderSelectionColor = borderSelectionColor;
    }

    public Icon getClosedIcon() {
        return closedIcon;
    }

    public void setClosedIcon(Icon closedIcon) {
        this.closedIcon = closedIcon;
    }

    public Icon getLeafIcon() {
        return leafIcon;
    }

    public void setLeafIcon(Icon leafIcon) {
        this.leafIcon = leafIcon;
    }

    public Icon getOpenIcon() {
        return openIcon;
    }

    public void setOpenIcon(Icon openIcon) {
        this.openIcon = openIcon;
    }

    public Color getTextNonSelectionColor() {
        return textNonSelectionColor;
    }

    public void setTextNonSelectionColor(Color textNonSelectionColor) {
        this.textNonSelectionColor = textNonSelectionColor;
    }

    public Color getTextSelectionColor() {
        return textSelectionColor;
    }

    public void setTextSelectionColor(Color textSelectionColor) {
        this.textSelectionColor = textSelectionColor;
    }

    public boolean isTreesel() {
        return treesel;
    }

    public void setTreesel(boolean treesel) {
        this.treesel = treesel;
    }
}
