/*
 * List whose rows mirror a MyJTree: values the tree marks insignificant are drawn disabled, and
 * selecting a row selects and scrolls to that node in the tree.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.listeners.MouseListDelete;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.MyListModel;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MySelectionList extends JList {

    protected MyJTree tree;

    protected SDLSystem sys;

    public MySelectionList(SDLSystem sys, MyJTree tree){
        this(sys);
        this.tree = tree;
    }

    public MySelectionList(SDLSystem sys){
        super();
        this.sys = sys;
    }

    /**
     * The tree must be set before rows are drawn or selected, since the renderer and selection
     * listener call it directly. Each call adds another mouse and selection listener without
     * removing earlier ones. The delete listener gets the MyListModel's set, or null for other
     * models.
     */
    public void setListModel(ListModel model){
        Set set = null;
        if(model instanceof MyListModel) set = ((MyListModel)model).getSet();

        addMouseListener(new MouseListDelete(set));
        setCellRenderer(new DefaultListCellRenderer(){
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component c =  super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Renders the value as its SDLSystem short string, disabled when the tree marks it
                // insignificant.
                c.setEnabled(!tree.isInsignificantCell(value));
                
                ((JLabel)c).setText(sys.getShortString(value));
                return c;
            }
        });
        this.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                tree.scrollToNode(MySelectionList.this.getSelectedValue());
            }
            
        });
        setModel(model);
    }

    public MyJTree getTree() {
        return tree;
    }

    public void setTree(MyJTree tree) {
        this.tree = tree;
    }
}
