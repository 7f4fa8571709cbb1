/*
 * Adds and removes whole graph elements in a query graph as one reversible step. Each execute adds
 * the toadd elements, then removes the toremove elements, then swaps the two collections, so the
 * next execute undoes the previous one. Transactions are opened here only when the edit is not
 * embedded in a MyCompoundEdit.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.undo;

import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;

import java.util.Collection;
import java.util.Collections;

public class QueryGraphEdit extends MyUndoableEdit  {
    protected IGraphElement element;
    protected Collection<IGraphElement> toadd;
    protected Collection<IGraphElement> toremove;
    protected IQueryGraph query;
    
    /**
     * For a single element, add=true gives toadd={element} and toremove=null; add=false gives the
     * reverse.
     */
    public QueryGraphEdit(IGraphElement element,IQueryGraph query,boolean add){
      this(add?Collections.singleton(element):null,!add?Collections.singleton(element):null,query);
    }
    
    public QueryGraphEdit(Collection<IGraphElement> toadd,Collection<IGraphElement> toremove,IQueryGraph query){
      this.toadd=toadd;
      this.toremove=toremove;
      this.query=query;
    }


    
    public void add(){
      // A null collection means there is nothing to do in that direction, for example after a
      // single-element add is swapped.
      if(toadd==null) return;
      for(IGraphElement element:toadd)query.addElement(element);
    }
    
    public void remove(){
      if(toremove==null) return;
      for(IGraphElement element:toremove)query.removeElement(element);
    }
    
    public void execute() {
    	if(!isEmbedded())query.startTransanction();
    	add();remove();
    	if(!isEmbedded()) query.endTransanction();
    	swap();
    }
    

	@Override
	public Object getEditedObject() {
		return query;
	}

	public void swap(){
    	Collection<IGraphElement> tmp=toadd;
    	toadd=toremove;
    	toremove=tmp;

	}


}
