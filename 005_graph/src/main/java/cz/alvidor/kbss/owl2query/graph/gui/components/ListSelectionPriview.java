/*
 * Titled list panel that previews the contents of one or two sets and can optionally mark and
 * track a set of selected items through a custom cell renderer. setPriviewParams picks a single-
 * or two-source list model. setSelectionList installs the renderer and links a MyHashSet selection
 * to the list model. configure runs these steps in that order so the link goes to the newly built
 * model. Later set changes are pushed into whichever model is installed, and deleteSelectedItems
 * removes the highlighted values from the sets and the selection.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.AbstractPanel;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.DoubleSourceListModel;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.MyListModel;
import cz.alvidor.kbss.owl2query.graph.util.MyHashSet;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ListSelectionPriview extends AbstractPanel implements ChangeListener{

    /** Creates new form ListSelectionPriview */
    public ListSelectionPriview(SDLSystem sys) {
        super(sys);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new JList();
        jLabel1 = new javax.swing.JLabel();

        jList1.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jList1);

        jLabel1.setText("Parameter 1");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addContainerGap())
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE))
        );
    }

    /**
     * A lone set given as the second argument is moved to set1, so set1 is the primary source
     * whenever at least one set is given. With one set a MyListModel is used, with two a
     * DoubleSourceListModel.
     */
    public void setPriviewParams(Set set1, Set set2){
        if(set1 == null && set2 != null){
            set1 = set2;
            set2 = null;
        }
        this.set1 = set1;
        this.set2 = set2;
        ListModel listModel = null;
        if(set2 == null){
            listModel = new MyListModel(set1);
        }else{
            listModel = new DoubleSourceListModel(set1, set2);
        }
        jList1.setModel(listModel);
    }
    public boolean isSelectionList() {
        return selectionList;
    }

    public void setTitleLabel(String label){
        jLabel1.setText(label);
    }
    public void setSelectionList(boolean selectionList) {
        this.selectionList = selectionList;
        // This variant switches renderers without a selection set: MyListCellRenderer when true,
        // the default renderer when false.
        if(selectionList){
            jList1.setCellRenderer(new MyListCellRenderer(sys, jList1));
        }else{
            jList1.setCellRenderer(new DefaultListCellRenderer());
        }
    }

    public void setSelectionList(Set selection,boolean delete){
        // Selection mode is on exactly when a selection set is given. The renderer is always
        // replaced. When the current list model is a ChangeListener and the selection is a
        // MyHashSet, the model is registered with that set, so this must run after the list model
        // is installed.
        this.selectionList = selection != null;
        MyListCellRenderer lcr = new MyListCellRenderer(sys, jList1, selection, delete, false);
        ListModel model = jList1.getModel();
        if(model instanceof ChangeListener && selection instanceof MyHashSet){
            ((MyHashSet)selection).addChangeListener((ChangeListener)model);
        }
        jList1.setCellRenderer(lcr);
    }

    public void configure(String label, Set set1, Set set2, Set selection, boolean dblCLickDelete){
        setTitleLabel(label);
        setPriviewParams(set1, set2);
        setSelectionList(selection, dblCLickDelete);
    }

    public Set getSelectedItems(){
        // Null when selection mode is off or when the installed renderer is not a
        // MyListCellRenderer.
        if(!selectionList) return null;
        ListCellRenderer cr = jList1.getCellRenderer();
        if(cr instanceof MyListCellRenderer){
            return ((MyListCellRenderer)cr).getSelected();
        }
        return null;
    }

    public void changeSet1(Set set1){
        this.set1 = set1;
        ListModel lm = jList1.getModel();
        // Updates the installed model in place; with a single-source model, set1 replaces its only
        // set.
        if(lm instanceof DoubleSourceListModel){
            ((DoubleSourceListModel)lm).setSrc1(set1);
        }else if(lm instanceof MyListModel){
            ((MyListModel)lm).setSet(set1);
        }
    }

    public void changeSet2(Set set2){
        this.set2 = set2;
        ListModel lm = jList1.getModel();
        // Only a two-source model shows set2; with a MyListModel installed, the new set is stored
        // in the field but not displayed.
        if(lm instanceof DoubleSourceListModel){
            ((DoubleSourceListModel)lm).setSrc2(set2);
        }
    }

    public Set getSet1() {
        return set1;
    }

    public Set getSet2() {
        return set2;
    }

    public void deleteSelectedItems(){
        // Selected values are removed from set1, from set2 if present, and from the selection set
        // if selection mode is on. set1 must be non-null, so setPriviewParams must have received
        // at least one set.
        List list = Arrays.asList(jList1.getSelectedValues());
        set1.removeAll(list);
        if(set2 != null)
            set2.removeAll(list);
        Set sel = getSelectedItems();
        if(sel != null)
            sel.removeAll(list);
    }

    public void stateChanged(ChangeEvent e) {
        // Change events received by this panel are forwarded to the list model when it is itself a
        // ChangeListener.
        if(jList1.getModel() instanceof ChangeListener)
            ((ChangeListener)jList1.getModel()).stateChanged(e);
    }

    public JList getPreviewList() {
        return jList1;
    }
    private javax.swing.JLabel jLabel1;
    private JList jList1;
    private javax.swing.JScrollPane jScrollPane1;

    Set set1;
    Set set2;
    protected boolean selectionList;
    protected boolean dblCLickDelete;
}
