/*
 * Lets the user pick one individual for a URI node from a list, which a class chosen elsewhere can
 * narrow through filterIndividuals. The selection set is a single-selection MyHashSet shared by
 * the list renderer and the preview below the list, so it holds at most one individual, the one
 * written back as the node's id. populateForm copies a node's ground URI into that set and
 * readElementFromForm turns the set's element back into an individual constant; an empty set fails
 * both reading and validation.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.nodes;

import cz.alvidor.kbss.owl2query.graph.gui.components.MyListCellRenderer;
import cz.alvidor.kbss.owl2query.graph.gui.components.SingleSelectionPreview;
import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.ProposedListModel;
import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.GroundTerm;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;
import cz.alvidor.kbss.owl2query.graph.util.MyHashSet;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * Editor for the URI nodes
 * 
 */

public class IndividualEditor extends AbstractPanelEditor {

	private JComboBox jComboBox1;
	@Resource
	private JLabel jLabel1;
	private JList jList1;
	private JScrollPane jScrollPane1;
	private SingleSelectionPreview singleSelectionPreview1;

	public IndividualEditor(SDLSystem sys, SymbolDomain domain,
			IQueryGraph query) {
		super(sys, domain, query);
		initComponents();
		initComponentsEx();
	}
	
	public IndividualEditor(SDLSystem sys){
		this(sys,null,null);
	}

	private void initComponents() {

		jComboBox1 = new JComboBox();
		jLabel1 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jList1 = new IndividualEditor.List();
		singleSelectionPreview1 = new SingleSelectionPreview(sys);

		// Placeholder contents; the combo box is used only as the label's target and as the key
		// for the validation warning.
		jComboBox1
				.setModel(new DefaultComboBoxModel(new String[] {
						"Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBox1.setMaximumSize(new Dimension(32767, 20));
		jComboBox1.setMinimumSize(new Dimension(0, 18));
		jComboBox1.setPreferredSize(new Dimension(100, 20));

		setLayout(new BorderLayout());

		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel1.setLabelFor(jComboBox1);
		jLabel1.setText(ResourceLoader.getResource("individuals", this)); // NOI18N
		jLabel1.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
		jLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
		jLabel1.setMaximumSize(new Dimension(51, 20000));
		jLabel1.setPreferredSize(new Dimension(70, 14));
		jLabel1.setVerifyInputWhenFocusTarget(false);
		jLabel1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		add(jLabel1, BorderLayout.NORTH);

		// This placeholder model is replaced by the ProposedListModel in initComponentsEx.
		jList1.setModel(new AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4",
					"Item 5" };

			public int getSize() {
				return strings.length;
			}

			public Object getElementAt(int i) {
				return strings[i];
			}
		});
		jScrollPane1.setViewportView(jList1);

		add(jScrollPane1, BorderLayout.CENTER);
		add(singleSelectionPreview1, BorderLayout.PAGE_END);

	}

	/**
	 * Proposed when no class is selected, giving an empty list.
	 */
	Set filtered_empty = new HashSet();
	Set selection = new MyHashSet();
	ProposedListModel model;
	/**
	 * Forwards change events to the model, which is assigned in initComponentsEx; the constructor
	 * calls that right after initComponents.
	 */
	class List extends JList implements ChangeListener {
		/**
		 * Forwards the change to the list model.
		 */
		public void stateChanged(ChangeEvent e) {
				model.stateChanged(e);		
		}
	}
	
	/**
	 * A null class proposes the empty set; any other value asks the domain for that class's
	 * individuals.
	 */
	public void filterIndividuals(Object cls){
		Set filtered;
		if (cls == null){
			filtered = filtered_empty;
		}
		else {
			filtered = domain.getIndividuals(cls);
		}
		model.setProposedSet(filtered);
		GUIUtil.revalidateGUIimpl(jList1);
	}
	
	protected void initComponentsEx(){
		 // The renderer is given the shared selection set, and filtering is turned off on it.
		 MyListCellRenderer r = new MyListCellRenderer(sys,jList1,selection,false, true);
		r.setFiltered(false);
		 model = new ProposedListModel( );
		model.setRenderer(r);
		jList1.setModel(model);
		jList1.setCellRenderer(r);
		singleSelectionPreview1.setTitleLabel(ResourceLoader.getResource("selected_individual", this));
		
		((MyHashSet)selection).addChangeListener(singleSelectionPreview1);
		((MyHashSet)selection).setSingleSelection(true);
		
		// Clicking the preview reselects its individual in the list. If that value is already the
		// list's selected row, the selection is cleared first so that setSelectedValue registers a
		// real change; setSelectedValue is also asked to scroll the row into view.
		singleSelectionPreview1.getPreviewComponent().addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e) {
				if (!selection.isEmpty())
				{
					Object val = selection.iterator().next();
					int i = jList1.getSelectedIndex();
					if ((i > -1) && model.getElementAt(i).equals(val))					
						jList1.clearSelection();					
					jList1.setSelectedValue(val, true);					
				}				
			}	
		});
	}
	
	@Override
	public void populateFormInitialy() {
		// Fills the list with every individual in the domain as the starting set.
		model.setAll(domain.getIndividuals());		
	}

	@Override
	public void populateForm() {
		
		if (cantPopulateForm()) return;
		
		ABoxNode n = (ABoxNode)element;
		// Reset first so that a node with a variable or literal id shows no selection left over
		// from the previous node.
		resetForm();
		if (n.getId().isGround()){
			GroundTerm t = n.getId().asGroundTerm();
			if (t.isURI()){
				selection.add(t.getWrappedObject());	
			}
		}
	}

	public void resetForm() {
		selection.clear();
	}	
	
	@Override
	public boolean readElementFromForm(IGraphElement ge) {
		INamedElement ne = (INamedElement)ge;
		// With nothing selected, the node's id is left untouched and false is returned.
		if (selection.isEmpty()) return false;
		// Only the first element is used, and single selection keeps the set at no more than one
		// element.
		ne.setId(wrapConstant(selection.iterator().next(),Term.INDIVIDUAL));
		return isThereAChage(ge);
	}

	@Override
	public Map<JComponent, String> isFormValid() {
		// An empty map means the form is valid; otherwise the warning is keyed by the combo box.
		Map<JComponent,String> ret = new HashMap<JComponent,String>();
		if (selection.isEmpty()){
			ret.put(jComboBox1,ResourceLoader.getResource("no_sel_warning", this));
		}
		return ret;
	}	
	
	/**
	 * out must not be null, since items are added to it directly.
	 */
	public Collection<Component> getPrefixListeners(Collection<Component> out) {		
		out.add(jList1);
		out.add(jScrollPane1);	
		out.add(singleSelectionPreview1);						
		return out;
	}
	

	/**
	 * Opens the editor in a window with no domain or query; populateFormInitialy is never called,
	 * so the list keeps its empty model.
	 */
	public static void main(String arg[]) {
		JFrame f = new JFrame("testing TypeNodeEditor");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		IndividualEditor inde = new IndividualEditor(new SDLSystem<>());
		f.add(inde);
		f.pack();
		f.setVisible(true);
	}
}
