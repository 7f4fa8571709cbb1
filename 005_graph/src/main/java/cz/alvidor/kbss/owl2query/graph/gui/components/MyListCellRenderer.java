/*
 * List cell renderer that draws each value as one reused panel: an optional delete button, then a
 * checkbox or radio button when a selection set is given, otherwise a plain label. Because the
 * drawn panel is not a live component, the constructor adds key and mouse listeners to the list.
 * These map clicks back onto the panel's children to toggle membership in the selected set or
 * delete the value from the list's model. A map of named filter sets decides which rows are greyed
 * out, and the filtered flag decides whether that happens to values inside or outside the sets.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.AbstractPanel;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.DoubleSourceListModel;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.MyListModel;
import cz.alvidor.kbss.owl2query.graph.resources.Images;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class MyListCellRenderer extends AbstractPanel implements ListCellRenderer {
    protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    private static final Border SAFE_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    protected Set selected;
    protected boolean delete = true;
    protected boolean singleSelection = false;
    Icon delico;
    JToggleButton but;
    JLabel label;
    JButton del;

    /**
     * Filter sets keyed by caller-chosen objects; a value counts as filtered when any set holds
     * it.
     */
    protected Map<Object,Set> filters = new HashMap<Object,Set>();
    protected boolean filtered = true;
    Color filterColor = Color.GRAY;

    /**
     * No selection set and no delete button, so each row is a label only.
     */
    public MyListCellRenderer(SDLSystem sys, final JList list){
        this(sys,list,null,false,false);
    }

    public MyListCellRenderer(SDLSystem sys, final JList list, Set selected, boolean delete, boolean singleSelection) {
        super(sys);
        if(list != null){
            // Space toggles the value of the list's currently selected row.
            list.addKeyListener(new KeyAdapter(){
               @Override
               public void keyPressed(KeyEvent e) {
                   if(e.getKeyChar()==' ')toggleSelected(e,list.getModel().getElementAt(list.getSelectedIndex()));
               }
            });

            // The click point is moved into cell coordinates and matched against the panel's
            // children, whose bounds come from the last layout, since the panel itself never
            // receives the click.
            list.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    Point p = e.getPoint();
                    int index = list.locationToIndex(p);
                    Rectangle r = list.getCellBounds(index, index);
                    if (r == null)return;
                    p.translate(-r.x, -r.y);

                    Component c = getAt(p);
                    if (c == null)return;
                    
                    if (c.equals(but)) {
                        // Only the leftmost 20 pixels of the toggle button, roughly the box,
                        // toggle; a click on its text does not.
                        p.translate(-c.getBounds().x, 0);
                        if(p.x<20)toggleSelected(e,list.getModel().getElementAt(index));
                    } else if(c.equals(del)) {
                        deleteSingle(list,index);
                    }
                }

            });
        }

        this.selected=selected;
        this.delete=delete;
        this.singleSelection=singleSelection;

        initComponents();
    }

    /**
     * Returns the first child in add order whose bounds contain p, or null over gaps between
     * children.
     */
    public Component getAt(Point p){
        for(Component c:getComponents())
            if(c.getBounds().contains(p)) return c;
        return null;
    }

    /**
     * Must run after delete, selected and singleSelection are set, which is why the constructor
     * calls it last; components sit left to right in the order added.
     */
    public void initComponents() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 0,0));
        if(delete){
            del = new JButton(Images.getIcon("delicon"));
            del.setBorder(null);

            del.setMaximumSize(new Dimension(18,18));
            del.setPreferredSize(new Dimension(18,18));
            del.setOpaque(false);
            del.setBackground(Color.WHITE);

            del.setToolTipText(ResourceLoader.getResource("remove_single_tooltip", this));
            add(del);

        }
        if(selected!=null){
            if(singleSelection) but = new JRadioButton();
            else but = new JCheckBox();
            add(but);
        }
        else{
            label = new JLabel();
            add(label);
        }
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Color b;
        Color f;
        if (isSelected) {
            b=list.getSelectionBackground();
            f=list.getSelectionForeground();
        } else {
            b=list.getBackground();
            f=list.getForeground();
        }
        // Greying needs at least one non-empty filter set. With filtered true, values in a filter
        // set turn grey; with filtered false, values outside all sets turn grey.
        if(!isEmpty() && filtered == contains(value))
            f = filterColor;

        setBackground(b);
        setForeground(f);
        for(Component c:getComponents()){
            // The delete button keeps its own white, non-opaque look.
            if(!c.equals(del)){
                c.setBackground(b);
                c.setForeground(f);
            }
        }

        // The toggle button shows membership in selected, and it exists exactly when selected was
        // non-null at construction.
        if(selected!=null){
            but.setSelected(selected.contains(value));
            but.setText(sys.getShortString(value));
        }else{
            label.setText(sys.getShortString(value));
        }
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        return this;
    }


    /**
     * Does nothing for a null value or when there is no selection set; otherwise flips membership
     * and refreshes the component that raised the event.
     */
    protected void toggleSelected(InputEvent evt,Object val) {
        if(val==null)return;
        if(selected==null)return;
        if(selected.contains(val)) selected.remove(val);
        else selected.add(val);
        GUIUtil.revalidateGUIimpl((Component)evt.getSource());
    }
    
    /**
     * Removes the value from a MyListModel's backing set or via
     * DoubleSourceListModel.removeElement. Only if that removal changed something is the value
     * also unchecked. When the model is both types, the second result decides.
     */
    public void deleteSingle(JList list,int index){
        Object val = list.getModel().getElementAt(index);
        boolean change = false;
        if(list.getModel() instanceof MyListModel){
            Set set=((MyListModel)list.getModel()).getSet();
            if(set!=null)change = set.remove(val);
        }
        if(list.getModel() instanceof DoubleSourceListModel)
            change = ((DoubleSourceListModel)list.getModel()).removeElement(val);


        if(change && selected!=null)selected.remove(val);
    }
    
    public Set getSelected() {
        return selected;
    }

    public void setSelected(Set selected) {
        this.selected = selected;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public Set remove(Object key){
        return filters.remove(key);
    }

    public Set put(Object key,Set value){
        return filters.put(key,value);
    }

    public Set<Object> keySet(){
        return filters.keySet();
    }

    public Set get(Object key) {
        return filters.get(key);
    }

    public boolean containsValue(Object value) {
        return filters.containsValue(value);
    }

    public boolean containsKey(Object key) {
        return filters.containsKey(key);
    }

    /**
     * True if any filter set holds the value; false when there are no filters.
     */
    public boolean contains(Object val){
        for(Set set:filters.values())
            if(set.contains(val))return true;
        return false;
    }

    /**
     * True when there are no filter sets or all of them are empty.
     */
    public boolean isEmpty(){
        for(Set set:filters.values())
            if(!set.isEmpty())return false;
        return true;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

}
