/*
 * Applies a new state to a graph element and reports it to the element's query graph, keeping the
 * previous state so the change can be reversed. Calling execute again applies the previous state,
 * because each run swaps the new and old values. When the edit sits inside a MyCompoundEdit, the
 * compound opens the transaction, so this edit does not open its own.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.undo;

import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;

public class GraphElementEdit extends MyUndoableEdit {
    IGraphElement newval;
    IGraphElement oldval;
    IGraphElement editedobject;

    public GraphElementEdit(IGraphElement newval,IGraphElement oldval,IGraphElement editedobject){
      this.newval=newval;
      this.oldval=oldval;
      this.editedobject=editedobject;
    }

    /**
     * Example: with new A and old B, this copies A into the edited object and reports the change
     * with B as the old value. After the swap, new is B and old is A, so the next call copies B
     * back.
     */
    public void execute() {
    	newval.copyTo(editedobject);
    	IQueryGraph query=editedobject.getQuery();
    	if(!isEmbedded())query.startTransanction();
    	query.elementChanged(editedobject,oldval);
    	if(!isEmbedded()) query.endTransanction();
    	swap();
    } 
    
    protected void executeStandAlone(){
    	newval.copyTo(editedobject);
    	IQueryGraph query=editedobject.getQuery();
    	query.startTransanction();
    	query.elementChanged(editedobject,oldval);
    	query.endTransanction();
    }
    
    public void swap(){
    	IGraphElement temp=newval;
    	newval=oldval;
    	oldval=temp;
    }

	@Override
	public Object getEditedObject() {
		return editedobject;
	}
	
	public Object getOldValue(){
		return oldval;
	}
	
	public Object getNewValue(){
		return newval;
	}

}
