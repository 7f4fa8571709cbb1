package cz.alvidor.kbss.owl2query.graph.gui.editors.undo;

import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.jgraph.JGraph;

/**
 * Compound edit whose inner edits can be executed later on. Edits and CompoundEdits have to
 * implement ExecutableEdit to be executable.
 * 
 * On undo/redo the underlying Query Graph is set to a transanction state, so that no other
 * elements in the list can make
 * changes to IGraph graph.
 *
 */
public class MyCompoundEdit extends CompoundEdit implements ExecutableEdit{
	protected IGraphElement editedObject;
	protected IQueryGraph query;
	/**
	 * If ensureSignificantUse==true then this variable stores the actual significance of comppound edit,
	 * otherwise it is ignored.
	 */
	protected boolean significant=true;
	protected boolean ensureSignificantUse=false;
	
	//accepts edits until limit number of edits is in CompoundEdit
	protected int limit=-1;
	/**
	 * Counts accepted edits only while a positive limit is set. Edits added before acceptEdits are
	 * not counted.
	 */
	protected int count=0;
	protected JGraph graph;
	
	public MyCompoundEdit(IQueryGraph query, JGraph graph){
		this.query = query;
		this.graph = graph;
	}
	
	public MyCompoundEdit(IQueryGraph query, boolean significant, JGraph graph){
		this.query = query;
		this.significant=significant;
		ensureSignificantUse=true;
		this.graph = graph;
	}

	public IGraphElement getEditedObject() {
		return editedObject;
	}

	public void setEditedObject(IGraphElement editedObject) {
		this.editedObject = editedObject;
	}
	
	/**
	 * Locks Query Graph - see class documentation.
	 */
	public void redo() throws CannotRedoException {
		// One transaction covers all inner edits. The view is refreshed only after it ends, so it
		// shows the final state.
		query.startTransanction();
		super.redo();
		query.endTransanction();
		graph.refresh();
	}
	
	
	/**
	 * Locks Query Graph - see class documentation.
	 */
	public void undo() throws CannotUndoException {
		query.startTransanction();
		super.undo();
		query.endTransanction();
		graph.refresh();
	}
	
	/**
	 * If ensureSignificantUse is true significance is decided by the value used in constructor, otherwise the default policy of superclass is used.
	 */
	@Override
	public boolean isSignificant() {		
		// With the two-argument constructor the flag is never consulted, and significance follows
		// the inner edits.
		if(ensureSignificantUse)return significant;
		return super.isSignificant();
	}
	
	/**
	 * Added inner class edits are set as embedded. 
	 * If edit limit is set and achieved ends edit.
	 */
	@Override
	public boolean addEdit(UndoableEdit anEdit) {
		//calls inherited method
		boolean ret=super.addEdit(anEdit);
		// CompoundEdit refuses edits once it has ended, and such edits are neither marked embedded
		// nor counted.
		if(!ret) return false;
		
		// Marking inner edits as embedded stops them opening a nested transaction inside the one
		// this edit holds.
		if(anEdit instanceof MyUndoableEdit){
			((MyUndoableEdit)anEdit).setEmbedded(true);
		}
		//accept edits up to limit - a non-positive limit means no limit
		if(limit>0 && count <limit){
			count++;
			// Example: after acceptEdits(2), the second accepted edit ends this compound edit, and
			// later additions are refused.
			if(count==limit)super.end();
		}
		return ret;
	}
	
	/**
	 * Currently nothing
	 */
	@Override
	public boolean replaceEdit(UndoableEdit anEdit) {
		return super.replaceEdit(anEdit);
	}
	
	public boolean isEmpty(){
		return edits.isEmpty();
	}
	
	/**
	 * The edits within this compund edit are executed in order of their occurance. 
	 * 
	 * Locks Query Graph - see class documentation.
	 * 
	 */
	public void execute() {
		// Inner edits that do not implement ExecutableEdit are skipped. The rest run in insertion
		// order inside a single transaction.
		query.startTransanction();
		for(UndoableEdit edit:edits){
			if (edit instanceof ExecutableEdit){
				((ExecutableEdit)edit).execute();
			}
		}
		query.endTransanction();
	}
	
	
	/**
	 * A non-positive count means no limit. Call this before adding edits, because earlier edits do
	 * not count toward it.
	 */
	public void acceptEdits(int editCount){
		limit=editCount;
	}

	

}
