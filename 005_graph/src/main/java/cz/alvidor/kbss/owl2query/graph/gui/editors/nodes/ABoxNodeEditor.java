/*
 * Edits an ABox query node as one of three kinds (variable, individual or literal), each handled
 * by its own child editor, with a radio button for each kind choosing which child is shown and
 * used. The constructor builds the three children before any Swing component, because the
 * listeners wired in initComponentsEx call into them. populateForm asks the query for the node's
 * element type, selects the matching button and populates that child while resetting the other
 * two. Reading and validation go to whichever child the selected button names, and domain and
 * element changes are passed to all three children so they stay in step.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.nodes;

import cz.alvidor.kbss.owl2query.graph.gui.components.BasicTreeCellRenderer;
import cz.alvidor.kbss.owl2query.graph.gui.components.MyJTree;
import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLClassTreeModel;
import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Editor for ABox nodes.
 * 
 */

public class ABoxNodeEditor extends AbstractPanelEditor {
	
	private ButtonGroup buttonGroup1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JRadioButton jRadioButton1;
	private JRadioButton jRadioButton2;
	private JRadioButton jRadioButton3;
	
	/**
	 * Child editors, one per node kind; the variable editor is built for Term.AVAR terms.
	 */
	IndividualEditor indeditor;
	VarEditor vareditor;
	LiteralEditor liteditor;
	/**
	 * Class tree shown above the individual editor in the split pane; selecting a class narrows
	 * the individuals offered below.
	 */
	JTree classTree;
	JScrollPane pane;
	JSplitPane split;
	JPanel panel;
	

	/**
	 * Child editors must exist before initComponentsEx, whose listeners reference them, and before
	 * the radio buttons are wired.
	 */
	public ABoxNodeEditor(SDLSystem sys, SymbolDomain domain,
			IQueryGraph query) {
		super(sys,domain,query);
		indeditor = new IndividualEditor(sys,domain,query);
		vareditor = new VarEditor(sys,domain,query,Term.AVAR);
		liteditor = new LiteralEditor(sys,domain,query);
		initComponents();
		initComponentsEx();
	}
	
	/**
	 * Builds no child editors or Swing components, while the other methods here use them directly.
	 */
	public ABoxNodeEditor(SDLSystem sys){
		super(sys,null,null);
	}

	private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        add(jPanel1, BorderLayout.CENTER);

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setText(ResourceLoader.getResource("variable", this)); // NOI18N
        jPanel2.add(jRadioButton1);

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText(ResourceLoader.getResource("individual", this)); // NOI18N
        jPanel2.add(jRadioButton2);

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText(ResourceLoader.getResource("literal", this)); // NOI18N
        jRadioButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });
        jPanel2.add(jRadioButton3);

        add(jPanel2, BorderLayout.PAGE_START);

	}

    private void jRadioButton3ActionPerformed(ActionEvent evt) {
    }

	protected void initComponentsEx() {
		classTree = new MyJTree(sys, false);
		classTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
			/**
			 * Called when the selected in tree element changes
			 * here I'm using it to filter available individuals
			 * according to the selected value for class
			 */
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Deselecting leaves the new lead path null, which passes a null class and so
				// offers an empty list of individuals.
				TreePath tp = e.getNewLeadSelectionPath();
				Object obj = null;
				if (tp != null)
					obj = tp.getLastPathComponent();
				indeditor.filterIndividuals(obj);
				
			}			
		});
		pane = new JScrollPane();
		pane.setViewportView(classTree);
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// A radio button fires change events on both selection and deselection, so setEditor
		// ignores the ones from the button that was not selected.
		ChangeListener cl = new ChangeListener(){
			/**
			 * Called when radio button value changes. 
			 */
			public void stateChanged(ChangeEvent e) {
				ABoxNodeEditor.this.setEditor(e);				
			}			
		};
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		split.setTopComponent(pane);
		split.setBottomComponent(panel);
		// Gives the class tree the top 200 pixels of the split pane.
		split.setDividerLocation(200);
		jRadioButton1.addChangeListener(cl);
		jRadioButton2.addChangeListener(cl);
		jRadioButton3.addChangeListener(cl);
	}
	
	/**
	 * Each child keeps its own domain, so it must be updated here too or its lists would still
	 * show the old ontology.
	 */
	@Override
	public void setDomain(SymbolDomain domain) {
		super.setDomain(domain);
		indeditor.setDomain(domain);
		vareditor.setDomain(domain);
		liteditor.setDomain(domain);
	}

	/**
	 * The cast requires the tree built by MyJTree to use a BasicTreeCellRenderer; the renderer's
	 * filtered set is limited to the domain's object classes.
	 */
	@Override
	public void populateFormInitialy() {
		classTree.setModel(new OWLClassTreeModel(domain));
		((BasicTreeCellRenderer)classTree.getCellRenderer()).setFilteredSet(domain.getObjectClasses());
	}

	@Override
	public void populateForm() {
		
		// The cast below relies on the element being an ABoxNode.
		if (cantPopulateForm()) return;
		
		ABoxNode n = (ABoxNode)element;
		constrainEditor();
		// An element type that matches none of the three cases leaves the buttons and the child
		// editors unchanged.
		int type = n.getQuery().getElementType(n);
				
		// OBJECT - individual, DATA - literal, OBJECT_DATA - variable
		switch (type){
			case QueryGraph.OBJECT:
				{jRadioButton2.setSelected(true);populateChild(indeditor);}; break;
			case QueryGraph.DATA:	
				{ jRadioButton3.setSelected(true);populateChild(liteditor);}; break;
			case QueryGraph.OBJECT_DATA:	
				{ jRadioButton1.setSelected(true);populateChild(vareditor);}; break;
				
		}
	}
	
	/**
	 * Populates the given child, then clears the other two so stale values from an earlier node
	 * cannot be read back; for example, populateChild(liteditor) fills the literal editor and
	 * resets the individual and variable editors.
	 */
	public void populateChild(AbstractPanelEditor ape){
		ape.populateForm();
		// do not reset if editor field is the same as a current editor just populated
		if (!ape.equals(indeditor))
			indeditor.resetForm();
		if (!ape.equals(vareditor))
			vareditor.resetForm();
		if (!ape.equals(liteditor))
			liteditor.resetForm();		
	}
	
	/**
	 * Constrain an editor according to the constrained type of the node:
	 * objects only, literals only, or both.
	 */
	public void constrainEditor(){
		ABoxNode n = ((ABoxNode)element);
		// OBJECT allows objects only, DATA literals only, OBJECT_DATA both; any other value leaves
		// the buttons' enabled state as it was.
		int type = n.getQuery().getConstrainedType(n);
		// Variable stays enabled in all three cases; only the individual and literal buttons
		// change.
		switch (type){
		case QueryGraph.OBJECT:
			setObjectEditor();
			break; 
		case QueryGraph.DATA:	
			setLiteralEditor();
			break; 
		case QueryGraph.OBJECT_DATA:	
			setAllEditor();
			break; 
				
		}
	}
	
	public void setObjectEditor(){
		this.setEnableEditor(true, false);
	}
	
	public void setLiteralEditor(){
		this.setEnableEditor(false, true);
	}
	
	public void setAllEditor(){
		this.setEnableEditor(true, true);
	}
	
	public void setEnableEditor(boolean obj,boolean lit){
		jRadioButton1.setEnabled(true); //variable is always possible
		jRadioButton2.setEnabled(obj); //set according to passed parameter
		jRadioButton3.setEnabled(lit);
	}

	/**
	 * Old assertions are dropped before the chosen child writes its data, so the node keeps only
	 * what that child produces.
	 */
	@Override
	public boolean readElementFromForm(IGraphElement ge) {
		// clear previous constraints
		((ABoxNode)ge).getAssertionList().clear();
		return getCurrentEditor().readElementFromForm(ge);
	}

	@Override
	public Map<JComponent, String> isFormValid() {
		return getCurrentEditor().isFormValid();
	}

	/**
	 * Falls back to the literal editor whenever neither the variable nor the individual button is
	 * selected, including when no button is selected yet.
	 */
	protected AbstractPanelEditor getCurrentEditor() {
		if (jRadioButton1.isSelected())
			return vareditor;
		else if (jRadioButton2.isSelected())
			return indeditor;
		return liteditor;
	}
	
	
	/**
	 * The element is passed to all three children because any of them may be asked to read or
	 * populate it after the kind is switched.
	 */
	public void setElement(IGraphElement element) {
		this.element = element;
		indeditor.setElement(element);
		vareditor.setElement(element);
		liteditor.setElement(element);
	}
	
	/**
	 * Rebuilds the centre panel for the selected kind. The individual kind shows the split pane,
	 * with the class tree on top and the individual editor in the lower panel. If the scroll pane
	 * has lost its view, the class tree is put back.
	 */
	public void setEditor(ChangeEvent evt){
		if (!(((JRadioButton)evt.getSource()).isSelected())) return;
		jPanel1.removeAll();
		if (jRadioButton1.isSelected()){
			jPanel1.add(vareditor,BorderLayout.CENTER);
		}
		else if (jRadioButton2.isSelected()){
			if (!isInstalled(split,jPanel1)){
				jPanel1.add(split,BorderLayout.CENTER);
				if (pane.getViewport().getView() == null)
					pane.setViewportView(classTree);				
			}
			if (!isInstalled(indeditor,panel))					
				panel.add(indeditor,BorderLayout.CENTER);					
		}
		else if  (jRadioButton3.isSelected()){
			if (!isInstalled(liteditor,jPanel1)) {
				jPanel1.add(liteditor,BorderLayout.CENTER);						
			}
		}
		// Revalidates the panel after its children were swapped.
		GUIUtil.revalidateGUIimpl(jPanel1);
	}
	
	/**
	 * Checks only the container's direct children, using equals.
	 */
	public boolean isInstalled(Component c,Container cont){
		for (Component comp: cont.getComponents())
		{
			if (comp.equals(c)){
				return true;
			}
		}
		return false;
	}
	
	

	/**
	 * A new list is created when out is null. Components come from the individual and literal
	 * editors plus the class tree; the variable editor is not asked.
	 */
	@Override
	public Collection<Component> getPrefixListeners(Collection<Component> out) {
		Collection<Component> l = out != null ? out : new ArrayList<Component>();
		indeditor.getPrefixListeners(l);
		liteditor.getPrefixListeners(l);
		l.add(classTree);
		return l;
	}
	
	public static String name = "examples\\data\\university0-0.owl";

	public static void main(String args[]){
	}
}
