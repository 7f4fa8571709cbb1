/*
 * Shows and edits a variable name on a named graph element for one variable kind, given as type.
 * populateForm first allocates a fresh unused variable from the query's registered generator, then
 * replaces it with the element's own variable if it has one. isFormValid checks the name's syntax,
 * a clash with another node, and, for non-AVAR kinds, distinguished status. readElementFromForm
 * writes a new Variable with the typed name and consumes the allocation when that name is the new
 * one. The element must be set before any of these calls.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.nodes;

import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.Node;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.model.Variable;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;
import cz.alvidor.kbss.owl2query.graph.util.VariableGenerator;
import cz.alvidor.kbss.owl2query.graph.vocab.SyntaxVerifier;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Descriptor of the given bound entity.
 */
public class VarEditor extends AbstractPanelEditor
{
    /**
     * Set only by resetForm, so populateForm must run before readElementFromForm uses it.
     */
    protected VariableGenerator generator;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jTextField1;
    /**
     * Either the element's current variable or a freshly allocated one; it is used to restore the
     * text and to detect renames.
     */
    protected Variable var;
    /**
     * One of the Term variable constants; it picks the node lookup and decides whether the
     * distinguished check applies.
     */
    protected int type;

    /**
     * Creates a new form.
     */
    public VarEditor(SDLSystem sys, SymbolDomain domain, IQueryGraph query, int type)
    {
        super(sys, domain, query);
        initComponents();
        this.type = type;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();

        // The label in CENTER takes the leftover space, and the text field sits on the line below
        // it.
        setPreferredSize(new java.awt.Dimension(80, 40));
        setLayout(new java.awt.BorderLayout());

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel1.setText(ResourceLoader.getResource("varible_name", this));
        jLabel1.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        add(jLabel1, java.awt.BorderLayout.CENTER);
        add(jTextField1, java.awt.BorderLayout.AFTER_LAST_LINE);
    }

  @Override
    public void populateForm(){
        if (cantPopulateForm()) return;
        // Resetting first means var is set even when the id is a constant, in which case the field
        // shows a generated name.
        resetForm();
        INamedElement node = (INamedElement) element;
        if (node.getId() != null && node.getId().isVariable())
            this.var = node.getId().asVariable();
        jTextField1.setText(var.getName());
    }

    void resetForm(){
        // The generator is looked up per query, so allocations are tracked separately for each
        // query.
        this.generator = VariableGenerator.getRegisterd(element.getQuery());
        var = generator.allocateNextUnusedVar(type);
    }

    @Override
  public Map<JComponent, String> isFormValid(){
    HashMap<JComponent, String> ret = new HashMap<JComponent, String>();
    String name = jTextField1.getText();
    // A syntax error restores the last good name and returns early, which skips the clash and
    // usage checks.
    if(!SyntaxVerifier.isLegaVariableName(name)){
      ret.put(jTextField1, ResourceLoader.getResource("sintax_warning", this));
          jTextField1.setText(var.getName());
      return ret;
    }
    Variable v = new Variable(name, type);
    // existence
    if ((var == null || !v.equals(var)) &&
        getVarUser(v) != null)
      ret.put(jTextField1, ResourceLoader.getResource("existence_warning", this).replaceFirst("_name_", name));
    // usage
    if ((type != Term.AVAR) && !element.getQuery().isDistinguished(v)) {
      ret.put(jTextField1, ResourceLoader.getResource("usage_warning", this).replaceFirst("_name_", name));
    }
    return ret;
  }

  /**
   * Gets node that user the alocated var or null.
   * @param var
   * @return node that use the var or null.
   */
    public Node getVarUser(Variable var){
        // Uses this editor's own type to choose which kind of node to search.
        return getVarUser(var, type);
    }
    /**
     * AVAR looks in ABox nodes, TVAR in TBox nodes, RVAR in RBox nodes; any other type returns null,
     * so no clash is reported.
     */
    public Node getVarUser(Variable var, int type){
        switch (type) {
            case Term.AVAR: return element.getQuery().getABoxNode(var);
            case Term.TVAR: return element.getQuery().getTBoxNode(var);
            case Term.RVAR: return element.getQuery().getRBoxNode(var);
            default: return null;
        }
    }

    @Override
  public boolean readElementFromForm(IGraphElement ge) {
        String name = jTextField1.getText();
        INamedElement node = (INamedElement) ge;
        // The allocation is consumed only when the generator reports the typed name as new;
        // otherwise it stays unused.
        if(generator.isNewVar(name)){
        generator.useAlocatedVar(type);
        }
        // var is replaced so that later validation compares against the name that was actually
        // written.
        var = new Variable(name, type);
        node.setId(var);
        return isThereAChage(ge);
    }

    /**
     * Constrains the options of the editor according to the value of the {@link #type}
     */
    public void constrainEditor() {
      // Non-AVAR variables that are not distinguished make the text field read-only.
      if ((type != Term.AVAR) && !element.getQuery().isDistinguished(var)) {
         // disable edditing
        jTextField1.setEditable(false);
      } else {
        jTextField1.setEditable(true);
      }
    }

}
