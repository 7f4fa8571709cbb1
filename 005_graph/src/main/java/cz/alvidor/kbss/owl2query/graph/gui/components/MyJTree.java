/*
 * Swing tree that draws some nodes as disabled ("insignificant") and shows each node through the
 * SDLSystem's short string. Membership in two sets decides whether a node is insignificant, and
 * the ignoreInsignificant flag decides which of them counts. When built selectable, it delegates
 * checkbox drawing and toggling to a MyTreeCellRenderer whose checked-value set is attached with
 * installSet. It also listens to an AbstractHierachyTreeModel's change events. It answers them by
 * re-firing treeNodesChanged for every visible row, so labels are re-rendered.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.listeners.AbstractHierachyTreeModel;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLHierarchyTreeModel;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;
import cz.alvidor.kbss.owl2query.graph.util.MyHashSet;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class MyJTree extends JTree implements ChangeListener{
    /**
     * Nodes marked along whole paths by addInsignificant and pruned upward by removeInsignificant;
     * setInsignificantSet swaps in the caller's set instead.
     */
    protected Set insignificantSet = new HashSet();
    /**
     * Unlike insignificantSet, this set still counts while ignoreInsignificant is true.
     */
    protected Set insignificantSet2 = new HashSet();
    protected boolean ignoreInsignificant = false;

    protected SDLSystem sys;

    public MyJTree(SDLSystem sys){
        this(sys,true);
    }

    public MyJTree(SDLSystem sys,boolean selectable){
        super();
        this.sys = sys;

        if (selectable) setCellRenderer(new MyTreeCellRenderer(this));
        else {
            setCellRenderer(new BasicTreeCellRenderer());
            setRowHeight(23);
        }     
        
        setShowsRootHandles(true);
    }

    public void addInsignificant(TreePath path){
        addInsignificant(path.getPath());
    }

    /**
     * Every node on the path is added, root included, so a marked node's ancestors are drawn
     * disabled too; the GUIUtil call then refreshes the tree.
     */
    public void addInsignificant(Object[] path){
        for (Object o : path) insignificantSet.add(o);
        GUIUtil.revalidateGUIimpl(this);
    }

    public void removeInsignificant(TreePath treepath){
        Object[] path = treepath.getPath();
        removeInsignificant(path);
    }


    /**
     * Unmarks the last node, then walks up the ancestors and unmarks each parent that has no
     * marked child left. For path [root, A, B], if A has no other marked child, A is unmarked and
     * root is checked next; the loop stops at the first parent that still has one. The path must
     * be non-empty.
     */
    public void removeInsignificant(Object[] path){
        insignificantSet.remove(path[path.length-1]);

        TreeModel model = getModel();

        int j=0;
        for (int i=path.length-2; i>-1; i--){
            Object parent = path[i];
            for (j=0; j< model.getChildCount(parent) && !insignificantSet.contains(model.getChild(parent, j)); j++);
            if (j<model.getChildCount(parent)) break;
            insignificantSet.remove(parent);
        }

        GUIUtil.revalidateGUIimpl(this);
    }

    /**
     * Only valid on a tree built selectable, since the other renderer is not a MyTreeCellRenderer
     * and the cast would throw ClassCastException; changes to the set trigger a refresh.
     */
    public void installSet(MyHashSet set){
        ((MyTreeCellRenderer)cellRenderer).setSelectedCheckboxes(set);
        set.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e) {
                GUIUtil.revalidateGUIimpl(MyJTree.this);
            }

        });
    }

    public Set getInstaledSet(){
        return ((MyTreeCellRenderer)cellRenderer).getSelectedCheckboxes();
    }

    public Set getInsignificantSet() {
        return insignificantSet;
    }

    public void setInsignificantSet(Set insignificantSet) {
        this.insignificantSet = insignificantSet;
        GUIUtil.revalidateGUIimpl(this);
    }

    public Set getInsignificantSet2() {
        return insignificantSet2;
    }

    public void setInsignificantSet2(Set insignificantSet2) {
        this.insignificantSet2 = insignificantSet2;
        GUIUtil.revalidateGUIimpl(this);
    }

    /**
     * With ignoreInsignificant set, only insignificantSet2 is consulted; otherwise a node in
     * either set is insignificant.
     */
    public boolean isInsignificantCell(Object cell){
       if (ignoreInsignificant) return insignificantSet2.contains(cell);
       else return insignificantSet.contains(cell)| insignificantSet2.contains(cell);
    }

    public boolean isIgnoreInsignificant() {
        return ignoreInsignificant;
    }

    public void setIgnoreInsignificant(boolean ignoreInsignificant) {
        this.ignoreInsignificant = ignoreInsignificant;
    }

    /**
     * MyTreeCellRenderer takes its labels from here, so this is where the SDLSystem short form
     * reaches the tree.
     */
    public String convertValueToText(Object value, boolean selected,
    boolean expanded, boolean leaf, int row,
    boolean hasFocus) {
        if(sys==null)return String.valueOf(value);
        else return sys.getShortString(value);
    }
    
    /**
     * Requires the current model to be an OWLHierarchyTreeModel, otherwise the cast throws
     * ClassCastException.
     */
    public void scrollToNode(Object node){
        OWLHierarchyTreeModel treeOWLModel=(OWLHierarchyTreeModel)this.getModel();
        TreePath path=treeOWLModel.getPathFor(node);
        this.setSelectionPath(path); 
        this.scrollPathToVisible(path);
    }

    /**
     * Detaches from the old model before attaching to the new one, so a replaced model no longer
     * drives this tree's refreshes.
     */
    public void setModel(TreeModel newModel) {
        if(getModel() instanceof AbstractHierachyTreeModel)
            ((AbstractHierachyTreeModel)getModel()).removeChangeModelListener(this);
        super.setModel(newModel);
        if(newModel!=null && newModel instanceof AbstractHierachyTreeModel){
            AbstractHierachyTreeModel abstractModel=(AbstractHierachyTreeModel)newModel;
            abstractModel.addChangeModelListener(this);
        }
    }

    /**
     * Builds one TreeModelEvent per visible row, with this tree as source, and hands it to every
     * listener of the model so each shown row is redrawn.
     */
    public void stateChanged(ChangeEvent e) {
        if(!(this.getModel() instanceof AbstractHierachyTreeModel))return;
        AbstractHierachyTreeModel model=(AbstractHierachyTreeModel)this.getModel();
        List<TreeModelListener> list=model.getTreeModelListeners();
        for(int i=0;i<this.getRowCount();i++){
           TreePath tp=this.getPathForRow(i);
           TreeModelEvent ee=new TreeModelEvent(this,tp);
           for(TreeModelListener l:list){
               l.treeNodesChanged(ee);
           }
        }        
    }
}
