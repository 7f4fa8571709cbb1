/*
 * Base panel for element editors: subclasses fill a form from element and read it back, and this
 * class turns the result into undoable edits for registered listeners. The constructor subscribes
 * to domain changes in the system. Each such change resets the domain, reruns the initial
 * population hook and forgets the current element. On approval, getEdits validates the form, reads
 * it into a copy of the element, checks that a changed id is not taken, then executes a
 * GraphElementEdit and hands it to the listeners. The hooks here are no-ops or return null or
 * false, so subclasses must override them before any edit is produced.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors;

import cz.alvidor.kbss.owl2query.graph.gui.AbstractPanel;
import cz.alvidor.kbss.owl2query.graph.gui.editors.undo.GraphElementEdit;
import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.GraphElementFactory;
import cz.alvidor.kbss.owl2query.graph.model.GroundTerm;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.TBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

abstract public class AbstractPanelEditor extends AbstractPanel implements BaseEditor, ChangeListener {

    /** Creates a new instance of AbstractPanelEditor */
    public AbstractPanelEditor(SDLSystem sys, SymbolDomain domain, IQueryGraph query) {
        super(sys);
        if (domain!=null) setDomain(domain);
        // Registers for DOMAIN_CHANGED; the system then calls stateChanged, which takes the domain
        // from sys.
        sys.addListener(this,SDLSystem.DOMAIN_CHANGED);
    }
    
    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }
        
        
    protected List<EditCreationListener> editListeners=new ArrayList<EditCreationListener>();

    protected IGraphElement element;
    protected SymbolDomain domain;
    /**
     * Set by populateFormInitialy, which runs when a non-null domain is set.
     */
    protected boolean initialized=false;

    public SymbolDomain getDomain() {
        return domain;
    }

    @SuppressWarnings("rawtypes")
	public Collection getUnwrapObjects(Collection<Term> in,Collection out) {
        for (Term i:in) {
            if (i.isGround())                
                out.add(i.asGroundTerm().getWrappedObject());
            else 
                out.add(i.asVariable().getName());
        }
        return out;
    }
        
    public void revalidateGUIimpl(Component c) {
        // Validation and repaint are deferred to the Swing event thread. init hands the component
        // to the anonymous Runnable, which cannot take constructor arguments.
        EventQueue.invokeLater(new Runnable(){
            Component cc;
            Runnable init(Component c) {
                cc = c;
                return this;
            }
            public void run() {
                cc.validate();
                cc.repaint();
            }
        }.init(c));
    }

    public Term wrapConstant(Object constant, int type) {
        return new GroundTerm(constant,type);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	public Collection<Term> wrapObjects(Collection in,Collection<Term> out, int type) {
        for (Object i:in)
            out.add(domain.wrap(i, type));
        return out;
    }


    public void setDomain(SymbolDomain domain) {
        this.domain=domain;
        if (domain!=null)
            populateFormInitialy();
        // The current element is cleared on every domain change, so the editor must be given its
        // element again afterwards.
        element=null;
    }
        
    public void addEditListener(EditCreationListener editListener) {
        editListeners.add(editListener);
    }

    public void removeEditListener(EditCreationListener editListener) {
        editListeners.remove(editListener);
    }
    public void fireEditDoneEvent(Collection<UndoableEdit> edits) {
        for (EditCreationListener listener:editListeners)
            listener.editDone(edits);
    }
    public void fireEditCanceledEvent(Object editedObject) {
        for (EditCreationListener listener:editListeners)
            listener.editCanceled(editedObject);
    }

    public boolean isVariableEditor() {
        return false;
    }
    public boolean isObjectEditor() {
        return false;
    }
    public Term getCommonTerm() {
        return null;
    }
    public void setCommonTerm() {
        return;
    }

    public Set getSelectedTypes() {
        return null;
    }
    
    
    public void editAproved(boolean suppressEdit) {
        // With suppressEdit set, the listeners get a null edit collection instead of the result of
        // getEdits.
        if (suppressEdit) {
            fireEditDoneEvent(null);
        } else {
            fireEditDoneEvent(getEdits());
        }
    }

    public void editCanceled() {
        fireEditCanceledEvent(element);
    }

    public Collection<UndoableEdit> getEdits() {        
        // Makes two fresh copies of the element: newelement receives the form values, and
        // oldelement keeps the prior state for the undo edit. element must be non-null.
        final IGraphElement newelement = GraphElementFactory.getFactory().createElement(element.getClass(),null);
        IGraphElement oldelement=GraphElementFactory.getFactory().createElement(element.getClass(),null);
        element.copyTo(newelement);
        element.copyTo(oldelement);
        Map<JComponent,String> result=isFormValid();
        if (result!=null && !result.isEmpty()) {
            String status="";
            // Messages are joined with " , " and the final three characters are removed, so
            // {"a","b"} builds "a , b , " and shows "a , b".
            for (String s:result.values())
                status+=s+" , ";
            sys.setStatus(status.substring(0,status.length()-3));
            
        } else {
            // The base readElementFromForm returns false, so without an override no edit is made.
            if (readElementFromForm(newelement) && isValidIdChange(element, newelement)) {
                List<UndoableEdit> edits=new ArrayList<UndoableEdit>();
                GraphElementEdit edit=new GraphElementEdit(newelement,oldelement,element);
                // The edit is applied at once and returned as a one-item list; the form is then
                // repopulated from the updated element.
                edit.execute();
                edits.add(edit);
                populateForm();
                return edits;
            }
        }
        // Reached when the form is invalid, was not read, or the id was rejected; the form is
        // reset and null is returned.
        populateForm();
        return null;
    }
        
    public boolean isThereAChage(IGraphElement newelement) {
        return !element.compareTo(newelement);
    }
        
    public boolean isThereAChage() {
        // Without an element there is nothing to compare. Otherwise the result is whatever
        // readElementFromForm returns for a copy of the element.
        if (element==null) return false;
        IGraphElement newelement = GraphElementFactory.getFactory().createElement(element.getClass(),null);
        element.copyTo(newelement);
        return readElementFromForm(newelement);
    }
        
    public boolean isValidIdChange(IGraphElement el, IGraphElement newel) {
        // Elements without an id always pass, and so does an unchanged id. A changed id must not
        // already name a node of the same kind; for example, renaming an ABox node to an id held
        // by another ABox node returns false.
        if (!(el instanceof INamedElement)) return true;
        Term t1=((INamedElement)el).getId();
        Term t2=((INamedElement)newel).getId();
        if (!(t1.equals(t2))) {
            if (el instanceof ABoxNode) {
                if (el.getQuery().getABoxNode(t2)!=null) return false;
            } else
            if (el instanceof TBoxNode) {
                if (el.getQuery().getTBoxNode(t2)!=null) return false;
            } else
            if (el instanceof RBoxNode) {
                if (el.getQuery().getRBoxNode(t2)!=null) return false;
            }
        }
        return true;
    }
    
    public void populateFormInitialy() {
        initialized=true;
    }
    
    public void populateForm() {}

    /**
     * Returns a map from each invalid component to its message; null or an empty map means the
     * form is valid.
     */
    public Map<JComponent,String> isFormValid() {
        return null;
    }

    public boolean readElementFromForm(IGraphElement ge) {
        return false;
    }

    public IGraphElement getElement() {
        return element;
    }

    public void setElement(IGraphElement element) {
        this.element = element;
    }

    public boolean cantPopulateForm() {
        return element==null ;
    }

    public Collection<Component> getPrefixListeners(Collection<Component> out) {
        return null;
    }

    public void stateChanged(ChangeEvent e) {
        // Called for the DOMAIN_CHANGED events registered in the constructor.
        setDomain(sys.getDomain());
    }

    protected void initComponentsEx() {}
}
