/*
 * Swing actions that add or reuse nodes and edges in the query graph behind the editor. Each
 * action depends on three calls in order. First, actionStarted copies the current query. Next, the
 * subclass's actionPerformed builds or finds an element from the picks and points held by
 * GraphInteractionLogic and stores it in element. Last, actionComplited selects that element's
 * cell and clears the picks. SimpleContainerAction runs this sequence around a wrapped action: it
 * passes that action the query and takes back its element.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph;

import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.GraphElementFactory;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.PredicateTerm;
import cz.alvidor.kbss.owl2query.graph.model.PredicateType;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.TBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.util.VariableGenerator;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class HighLevelGraphAction extends AbstractAction {
	
	/**
	 * Shared editor state: the graph, the picked objects O1 and O2, the points P1, P2 and Pc, and
	 * the active tool.
	 */
	GraphInteractionLogic params;
	public HighLevelGraphAction(GraphInteractionLogic params) {
		super();
		this.params = params;
	}

	public HighLevelGraphAction(String name, GraphInteractionLogic params) {
		super(name);
		this.params = params;
	}

	/**
	 * Set only by actionStarted, or copied in by SimpleContainerAction; subclasses read it in
	 * actionPerformed, so they fail on null if run without that step.
	 */
	IQueryGraph query;

	public void actionStarted(){
		query = params.getGraph().getQuery();
	};
	
	/**
	 * Selects the cell of whatever element the action produced or found, then resets all five
	 * picks and ends the tool so the next gesture starts from nothing.
	 */
	public void actionComplited(){
		Object cell = params.getGraph().getCell(element);
		params.getGraph().setSelectionCell(cell);
		
		params.setO1(null);
		params.setO2(null);
		params.setP1(null);
		params.setP2(null);
		params.setPc(null);
		
		params.endTool();
	};
	
	/**
	 * Result of the last actionPerformed; actionComplited uses it to pick the cell to select.
	 */
	IGraphElement element;
	
	/**
	 * @return the element
	 */
	public IGraphElement getElement() {
		return element;
	}

	/**
	 * @param element the element to set
	 */
	public void setElement(IGraphElement element) {
		this.element = element;
	}


	
	
	
	public static class SimpleContainerAction extends HighLevelGraphAction{
		protected Action action;
		public SimpleContainerAction(GraphInteractionLogic params,Action action) {
			// A null wrapped action gives an empty name, and actionPerformed then only runs the
			// start and completion steps.
			super(action!=null ? action.getValue(Action.NAME).toString() : "",params);
			setAction(action);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			actionStarted();
			// The wrapped action never calls actionStarted itself, so it gets the query from here.
			if(action instanceof HighLevelGraphAction){
				((HighLevelGraphAction)action).query = query;
				
			}
			
			if(action!=null){
				action.actionPerformed(e);
				if(action instanceof HighLevelGraphAction){
					// Taken back so that this wrapper's actionComplited selects what the wrapped
					// action created.
					element = ((HighLevelGraphAction)action).getElement();
				}
			}
			actionComplited();
			
		}

		/**
		 * @return the action
		 */
		public Action getAction() {
			return action;
		}
		
		
		/**
		 * @param action the action to set
		 */
		public void setAction(Action action) {
			
			
			// Records this action's enabled flag under the wrapped action's name as the key.
			if(action!=null)
				putValue(action.getValue(Action.NAME).toString(),enabled);
			this.action = action;
		}
	}
	
	

	public static class NewAbox extends HighLevelGraphAction{


		public NewAbox(GraphInteractionLogic params) {
			super(GraphInteractionLogic.NEW_ANODE,params);
			putValue(Action.NAME,GraphInteractionLogic.NEW_ANODE);
			putValue(Action.SHORT_DESCRIPTION,GraphInteractionLogic.NEW_ANODE);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The id comes from the variable generator registered for this query, so fresh A-box
			// variables don't collide with earlier ones; the node is placed at point Pc.
			ABoxNode node = GraphElementFactory.getFactory().createNode(query); 
			node.setId(VariableGenerator.getRegisterd(query).useAlocatedVar(Term.AVAR));
			params.getGraph().createNode(node,params.getPc());
			element = node;
		}
		
		
	}
	
	public static class NewTbox extends HighLevelGraphAction{

		public NewTbox(GraphInteractionLogic params) {
			super(GraphInteractionLogic.NEW_TNODE,params);
		}

		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Same steps as NewAbox, but builds a T-box node with a TVAR id.
			TBoxNode node = GraphElementFactory.getFactory().createTBoxNode(query); 
			node.setId(VariableGenerator.getRegisterd(query).useAlocatedVar(Term.TVAR));
			params.getGraph().createNode(node,params.getPc());
			element = node;
		}

	}
	
	public static class NewRbox extends HighLevelGraphAction{
		
			public NewRbox(GraphInteractionLogic params) {
				super(GraphInteractionLogic.NEW_RNODE,params);
			}
		
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same steps as NewAbox, but builds an R-box node with an RVAR id.
				RBoxNode node = GraphElementFactory.getFactory().createTBoxPropertyNode(query); 
				node.setId(VariableGenerator.getRegisterd(query).useAlocatedVar(Term.RVAR));
				params.getGraph().createNode(node,params.getPc());
				element = node;
			}
		
		}
	
	public static class PropertyAction extends HighLevelGraphAction{

		public PropertyAction(GraphInteractionLogic params) {
			super(GraphInteractionLogic.NEW_APROPERTY,params);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			INamedElement node1 = (INamedElement)params.getO1();
			INamedElement node2 = (INamedElement)params.getO2();
			// Looks up only in the O1-to-O2 direction. If a property already links the pair, no
			// edge is created and that property becomes the element to select.
			ICompoundEdge prop = query.getProperty(node1.getId(), node2.getId());
			if(prop == null){
				prop = GraphElementFactory.getFactory().createEdge(query);
				prop.setArgument((INamedElement)params.getO1());
				prop.setValue((INamedElement)params.getO2());
				// A new property starts with one fresh RVAR term, and its label is placed at the
				// point from layoutProperty.
				prop.add(VariableGenerator.getRegisterd(query).useAlocatedVar(Term.RVAR));
				Point2D p =layoutProperty(prop);
				params.getGraph().createProperty(prop,p);
				
				
			}
			element = prop;
		}

		/**
		 * Places the property label 50 units off the midpoint of P1 and P2. For example, P1=(0,0)
		 * and P2=(100,40) give half-differences cx=50, cy=20. Then x = 50+50 = 100, and y is
		 * computed from the sign of cx: 20-50 = -30, giving (100,-30). A zero half-difference
		 * leaves that coordinate at the midpoint.
		 */
		public Point2D layoutProperty(Object prop){
			 double distance = 50;

			 Point2D p1 = params.getP1();
			 Point2D p2 = params.getP2();
			 // When both points are the same, cx and cy would be zero, so the label is shifted 50
			 // right and 50 down instead.
			 if(p1.equals(p2)){
				return new Point2D.Double(p1.getX()+distance,p1.getY()+distance);
			 }
			 double cx = (p2.getX() - p1.getX())/2;
			 double cy = (p2.getY()- p1.getY()) /2;

			 double x = (p2.getX() + p1.getX())/2 + distance * Math.signum(cy);
			 cy = (p2.getY() + p1.getY())/2 - distance * Math.signum(cx);
			 return new Point2D.Double(x,cy);
		 }

		
		
		
		

		
	}
	
	
	public static class IDRelation extends HighLevelGraphAction{
		
		public IDRelation(GraphInteractionLogic params){
			super(params);
		}
		
		public IDRelation(String name,GraphInteractionLogic params){
			super(name,params);
		}
		
		/**
		 * The predicate used only by the A-relation, same-as and different-from branches; the
		 * other branches use a fixed predicate type.
		 */
		PredicateType aboxrelation; 
		public IDRelation(String name,PredicateType aboxrelation,GraphInteractionLogic params){
			super(name,params);
			this.aboxrelation = aboxrelation;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ICompoundEdge edge = null;
			ICompoundEdge existingEdge = null;
			
			INamedElement arg = (INamedElement)params.getO1();
			INamedElement val = (INamedElement)params.getO2();
			
			// The branch is chosen by comparing this action's NAME value with the editor's action
			// constants, so the name given to the constructor decides which kind of edge is built.
			if(getValue(Action.NAME).equals(GraphInteractionLogic.NEW_ARELATION) || getValue(Action.NAME).equals(GraphInteractionLogic.NEW_SAMEAS_R) || 
					getValue(Action.NAME).equals(GraphInteractionLogic.NEW_DIFFERENTFROM_R)){
				// Both directions are checked because these relations are looked up as unordered
				// pairs between two nodes.
				existingEdge = query.getABoxPredicate(arg.getId(), val.getId());
				if(existingEdge==null)
					existingEdge = query.getABoxPredicate(val.getId(), arg.getId());
				edge = GraphElementFactory.getFactory().createABoxEdge(query);
				edge.add(PredicateTerm.convert(aboxrelation));
			}

			else if(getValue(Action.NAME).equals(GraphInteractionLogic.NEW_TYPEACTION)){
				// Type assertions are looked up only from argument to value.
				existingEdge = query.getABoxPredicate(arg.getId(), val.getId());
				edge = GraphElementFactory.getFactory().createABoxEdge(query);
				edge.add(PredicateTerm.convert(PredicateType.Type));
			}
			else if(getValue(Action.NAME).equals(GraphInteractionLogic.NEW_TRELATION)){
				existingEdge = query.getTBoxPredicate(arg.getId(), val.getId());
				if(existingEdge==null)
					existingEdge = query.getTBoxPredicate(val.getId(), arg.getId());
				
				edge = GraphElementFactory.getFactory().createTBoxEdge(query);
				// T-box relations are always created as disjointness.
				edge.add(PredicateTerm.convert(PredicateType.DisjointWith));
			}	
			else if(getValue(Action.NAME).equals(GraphInteractionLogic.NEW_RRELATION)){

				existingEdge = query.getRBoxPredicate(arg.getId(), val.getId());
				if(existingEdge==null)
					existingEdge = query.getRBoxPredicate(val.getId(), arg.getId());
				edge = GraphElementFactory.getFactory().createRBoxEdge(query);
				// R-box relations are always created as property equivalence.
				edge.add(PredicateTerm.convert(PredicateType.EquivalentProperty));
			}
					
			// Reusing an existing edge in either direction stops a second predicate from being
			// added between the same two nodes.
			if(existingEdge!=null){ // if there is already existing one then show it
				element = existingEdge;
				return;
			}
			edge.setArgument(arg);
			edge.setValue(val);
			params.getGraph().createPredicate((CompoundEdge)edge);
			element = edge;
		}

	
		
		
	}
	
	
	
}
