/*
 * Shows two vertically stacked single-selection lists as one chooser. The upper list stays
 * collapsed and locked until setUpListData gives it items, while the lower list always shows its
 * data. A selection in either list is mirrored in the other, and each finished change is passed
 * once to the listeners added through addListSelectionListener. The skipChange flag makes
 * valueChanged ignore the events raised while the other list is being cleared.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.listeners.CollectionListModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DoubleList extends JPanel implements ListSelectionListener {
        /**
         * Minimum size given to the upper scroll pane so the divider can close it completely.
         */
        public static final Dimension ZEROSIZE = new Dimension(0, 0);
        public static final Object[] EMPTYLIST = new Object[]{};
                /**
                 * Divider thickness used once the upper list is shown.
                 */
                public static int DEVIDERSIZE = 10;
                /**
                 * The upper list never asks for more visible rows than this.
                 */
                public static int SHOWNUMBER = 10;
                       
    public static boolean DBGB = true;
        /**
         * Creates new form DoubleList
         */
        public DoubleList() {
                initComponents();
        }

        private void initComponents() {

            jSplitPane1 = new JSplitPane();
            jScrollPane1 = new JScrollPane() {
            };
            jList1 = new JList<>();
            jScrollPane2 = new JScrollPane();
            jList2 = new JList<>();

            setLayout(new BorderLayout());

            jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
            jSplitPane1.setOneTouchExpandable(true);

            // Placeholder model. clearUpList empties the upper list right away, and the
            // set*ListData methods replace both models.
            jList1.setModel(new AbstractListModel() {
                String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};
                public int getSize() { return strings.length; }
                public Object getElementAt(int i) { return strings[i]; }
            });
            jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            clearUpList();
            jScrollPane1.setViewportView(jList1);

            jSplitPane1.setTopComponent(jScrollPane1);

            jList2.setModel(new AbstractListModel() {
                String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};
                public int getSize() { return strings.length; }
                public Object getElementAt(int i) { return strings[i]; }
            });
            jList2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jScrollPane2.setViewportView(jList2);

            // In a vertical split the right component is the bottom one.
            jSplitPane1.setRightComponent(jScrollPane2);

            jList1.addListSelectionListener(this);
            jList2.addListSelectionListener(this);
            
            add(jSplitPane1, BorderLayout.CENTER);

        }

    /**
     * Listeners that receive forwarded selection events; each event's source is the JList that
     * changed.
     */
    protected List<ListSelectionListener> list = new ArrayList<ListSelectionListener>();

        /**
         * Collapses the upper list: empty data, zero rows, the divider at 0 with zero thickness,
         * and the split pane disabled so the user cannot drag it open.
         */
        public void clearUpList() {
                jScrollPane1.setMinimumSize(ZEROSIZE);
                jList1.setListData(EMPTYLIST);
                jList1.setVisibleRowCount(0);
                jSplitPane1.setDividerLocation(0);
                jSplitPane1.setOneTouchExpandable(false);
                jSplitPane1.setEnabled(false);
                jSplitPane1.setDividerSize(0);
                jSplitPane1.setResizeWeight(0);
        }

        

        /**
         * c must be a Set, since it is cast to one. Reopens the upper list and sizes it to at most
         * SHOWNUMBER rows: 25 items give 10 visible rows, and 3 items give 3.
         * resetToPreferredSizes then moves the divider to fit those rows.
         */
        public void setUpListData(Collection c) {
                CollectionListModel<Set> indListModel = new CollectionListModel<Set>((Set) c);
                jList1.setModel(indListModel);
                // Null lets the scroll pane compute its minimum size again, instead of keeping the
                // zero size set by clearUpList.
                jScrollPane1.setMinimumSize(null);
                jSplitPane1.setEnabled(true);
                jSplitPane1.setDividerSize(DEVIDERSIZE);
                jSplitPane1.setOneTouchExpandable(true);
                if (jList1.getModel().getSize() > SHOWNUMBER) {
                        jList1.setVisibleRowCount(SHOWNUMBER);
                } else {
                        jList1.setVisibleRowCount(jList1.getModel().getSize());
                }
                jSplitPane1.resetToPreferredSizes();
        }

        /**
         * c is also cast to a Set here; the split layout is left unchanged.
         */
        public void setDownListData(Collection c) {
                CollectionListModel<Set> indListModel = new CollectionListModel<Set>((Set) c);
                jList2.setModel(indListModel);
        }

        public void addListSelectionListener(ListSelectionListener l) {
                list.add(l);
        }

        public boolean removeListSelectionListener(ListSelectionListener l) {
                return list.remove(l);
        }
    /**
     * True only while cleareSelection runs, so the events raised by clearing the other list are
     * ignored.
     */
    protected boolean skipChange = false;

        /**
         * Handles events from both lists and forwards each finished change once. Trace: the upper
         * list holds Y and the user picks X in the lower one. obj1 is Y, not X, so the upper list
         * is cleared (its event is skipped), then X is selected in it. That nested event sees both
         * lists holding X and returns, and the outer call notifies the listeners.
         */
        public void valueChanged(ListSelectionEvent e) {
                if (skipChange) {
                        return;
                }
                if (e.getValueIsAdjusting()) {
                        return;
                }
                Object obj1 = jList1.getSelectedValue();
                Object obj2 = jList2.getSelectedValue();
                if (obj1 != null) {
                        if (obj1.equals(obj2)) {
                                return;
                        }
                        cleareSelection(e.getSource());
                } else {
                        // Nothing is selected in either list, as after a clear, so there is
                        // nothing to forward.
                        if (obj2 == null) {
                                return;
                        }
                        if (obj2.equals(obj1)) {
                                return;
                        }
                        cleareSelection(e.getSource());
                }
                ensureConsistnetSelection(e.getSource());
                for (ListSelectionListener lsl : list) {
                        lsl.valueChanged(e);
                }
        }

        /**
         * Copies the selection of the list that changed into the other list, scrolling it into
         * view.
         */
        protected void ensureConsistnetSelection(Object newList) {
                if (newList == jList1) {
                        jList2.setSelectedValue(jList1.getSelectedValue(), true);
                } else {
                        jList1.setSelectedValue(jList2.getSelectedValue(), true);
                }
        }

        protected void cleareSelection(Object newList) {
                skipChange = true;
                if (newList == jList1) {
                        jList2.clearSelection();
                } else {
                        jList1.clearSelection();
                }
                skipChange = false;
        }

        /**
         * The upper list's value wins; after a synchronized change both lists hold the same value.
         */
        public Object getSelectedValue() {
                Object obj1 = jList1.getSelectedValue();
                Object obj2 = jList2.getSelectedValue();
                if (obj1 == null) {
                        return obj2;
                }
                return obj1;
        }

        /**
         * Each selection raises events that valueChanged handles as usual.
         */
        public void setSelectedValue(Object value, boolean scroll) {
                jList1.setSelectedValue(value, scroll);
                jList2.setSelectedValue(value, scroll);
        }

        public static void main(String args[]) {
                // Demo: the text field shows a running count and the value selected in the list
                // that fired the event.
                JFrame f = new JFrame("test double list!");
                f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                final DoubleList dl = new DoubleList();
                JPanel p = new JPanel();
                p.setLayout(new BorderLayout());
                p.add(dl,BorderLayout.CENTER);
                final JTextField tf = new JTextField();
                p.add(tf,BorderLayout.SOUTH);
                
                dl.addListSelectionListener(new ListSelectionListener() {
                        int i = 0;

                        public void valueChanged(ListSelectionEvent e) {
                                tf.setText(i + "\t\t" + ((JList) e.getSource()).getSelectedValue());
                                i++;
                        }
                });
                f.add(p);
                f.pack();
                f.setVisible(true);
        }               
        private JList jList1;
        private JList jList2;
        private JScrollPane jScrollPane1;
        private JScrollPane jScrollPane2;
        private JSplitPane jSplitPane1;
        
}
