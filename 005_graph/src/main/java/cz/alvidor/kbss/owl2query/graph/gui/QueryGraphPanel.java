/*
 * Assembles the query-graph editing view: an SDLJGraph in a scroll pane, a tabbed area with the
 * variable and layout-store editors, a prefix editor and an undo toolbar. Each constructor runs
 * init() to create and wire these parts, and layoutGraphPanel later arranges them, optionally with
 * the prefix editor and tabs split above the graph. setQuery swaps the query shown by the single
 * graph instance: it unregisters the old query's variables, then resets the layout store, undo
 * history, variable editor and any active editing for the new one. The domain is kept in a field
 * and is pushed to the editor manager only when a query is set.
 */
package cz.alvidor.kbss.owl2query.graph.gui;

import cz.alvidor.kbss.owl2query.graph.gui.components.LayoutStoreEditor;
import cz.alvidor.kbss.owl2query.graph.gui.components.PrefixEditor;
import cz.alvidor.kbss.owl2query.graph.gui.components.VariableEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.EditorManager;
import cz.alvidor.kbss.owl2query.graph.gui.editors.EditorPanel;
import cz.alvidor.kbss.owl2query.graph.gui.editors.MyUndoSupport;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.GraphInteractionLogic;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.SDLJGraph;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;
import cz.alvidor.kbss.owl2query.graph.util.VariableGenerator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class QueryGraphPanel extends AbstractPanel implements ChangeListener {
            private JPanel editorContainer;
                private JScrollPane graphcont;
                    private JPanel jPanel1;
                        private JPanel jPanel2;
                    private JSplitPane jSplitPane2;
                private JSplitPane jSplitPane3;
            private JTabbedPane jTabbedPane1;
        private JToolBar toolbar;
    protected SymbolDomain domain;

    public QueryGraphPanel(SDLSystem sys) {
        super(sys);
        init();
        setDomain(sys.getDomain());
    }

    /**
     * Same as the one-argument form, then shows qg. setQuery needs the graph and the editor
     * manager that init() builds, so the order matters.
     */
    public QueryGraphPanel(SDLSystem sys, IQueryGraph qg) {
        super(sys);
        init();
        setDomain(sys.getDomain());
        setQuery(qg);
    }

    
    private void initComponents() {

        toolbar = new JToolBar();
        jSplitPane2 = new JSplitPane();
        jPanel1 = new JPanel();
        jSplitPane3 = new JSplitPane();
        jTabbedPane1 = new JTabbedPane();
        editorContainer = new EditorPanel();
        jPanel2 = new JPanel();
        graphcont = new JScrollPane();

        setLayout(new BorderLayout());

        toolbar.setRollover(true);
        undoSupport.installActions(toolbar);
        add(toolbar, BorderLayout.NORTH);

        jSplitPane2.setDividerLocation(100);
        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jPanel1.setLayout(new BorderLayout());

        jSplitPane3.setDividerLocation(400);
        jSplitPane3.setResizeWeight(0.5);
        jSplitPane3.setOneTouchExpandable(true);

        editorContainer.setPreferredSize(new Dimension(0, 0));
        jTabbedPane1.addTab("editor", editorContainer);

        jPanel2.setLayout(new BorderLayout());
        jPanel2.add(varEditor, BorderLayout.CENTER);

        jTabbedPane1.addTab("var editor", jPanel2);

        jSplitPane3.setRightComponent(jTabbedPane1);

        jPanel1.add(jSplitPane3, BorderLayout.CENTER);
        jPanel1.add(prefixEditor, BorderLayout.CENTER);

        jSplitPane2.setTopComponent(jPanel1);

        graphcont.setPreferredSize(new Dimension(400, 300));

        jSplitPane2.setBottomComponent(graphcont);

        add(jSplitPane2, BorderLayout.CENTER);

    }      

    
    /**
     * These field initializers run after super(sys) and before the constructor calls init(), so
     * undoSupport, graphInteractionLogic and layoutStoreEditor already exist when init() wires
     * them to the graph.
     */
    protected MyUndoSupport undoSupport = new MyUndoSupport();
    protected GraphInteractionLogic graphInteractionLogic = new GraphInteractionLogic();//assembles all interaction logic
    protected VariableEditor varEditor;
    protected SDLJGraph graph;
    protected LayoutStoreEditor layoutStoreEditor = new LayoutStoreEditor();

    protected EditorManager editorManager;
    protected PrefixEditor prefixEditor;
    protected boolean layoutWithPrefixes = true;

    public SDLJGraph getGraph() {
        return graph;
    }

    /**
     * Only the viewport and the field change. The editor manager, interaction logic, layout store
     * and prefix-store listener set up in init() stay bound to the graph created there.
     */
    public void setGraph(SDLJGraph graph) {
        graphcont.setViewportView(graph);
        this.graph = graph;
    }
    

    public SymbolDomain getDomain() {
        return domain;
    }

    public void setDomain(SymbolDomain domain) {
        this.domain = domain;
    }

    
    
    /**
     * The domain is set first because setQuery passes the current domain on to the editor manager.
     */
    public void createGraph(IQueryGraph qg, SymbolDomain domain) {
        setDomain(domain);
        setQuery(qg);
    }

    /**
     * Requires init() to have run. When a query is already shown, its layout store is cleared and
     * its variables are unregistered from VariableGenerator before the new query replaces it.
     * Registration reads the query back from the graph after graph.setQuery. The undo manager is
     * reset afterwards so undo history does not carry over from one query to the next.
     */
    public void setQuery(IQueryGraph qg) {
        if (graph.getQuery() != null) {
            layoutStoreEditor.clearLayoutStore();
            VariableGenerator.unregister(graph.getQuery());
        }
        setEnabledPanel(true);
        graph.setQuery(qg);
        
        
        VariableGenerator.register(graph.getQuery());
        editorManager.setDomain(domain);
        undoSupport.resetUndoManager(graph);
        varEditor.reset(graph);
        // Ends any edit in progress so no editor keeps working on the replaced query.
        editorManager.stopEditing();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone split-pane demo. A resize weight of 1 gives all extra width to the left pane,
        // and the divider starts at the far right, so the right pane is hidden at first.
        JFrame f = new JFrame("test jsplitpain!!!");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final JPanel p1 = new JPanel();
        final JPanel p2 = new JPanel();
        p1.setLayout(new BorderLayout());

        p2.setLayout(new BorderLayout());

        final JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, p1, p2);

        JButton b = new JButton("hello there this is the right pane");
        b.addActionListener(new ActionListener() {
            boolean b = false;

            public void actionPerformed(ActionEvent e) {
                // The flag alternates on each click. The first click adds a button to the right
                // pane, and resetToPreferredSizes moves the divider so the button shows. The next
                // click pushes the divider back to the far right.
                if (b) {                            
                    jsp.setDividerLocation(1.0);
                    b = !b;
                    return;
                }
                b = !b;
                p2.add(new JButton("hello im the text in the left. I was just added!"), BorderLayout.CENTER);
                jsp.resetToPreferredSizes();
            }
        });

        p1.add(b, BorderLayout.CENTER);

        jsp.setOneTouchExpandable(true);
        jsp.setResizeWeight(1);
        jsp.setDividerLocation(1.0);

        f.add(jsp);
        f.setVisible(true);
    }

    public void setIcons(Icon undo, Icon redo) {
        undoSupport.setIcons(undo, redo);
    }

    public void removeIcons() {
        undoSupport.removeIcons();
    }

    /**
     * Builds the graph first because the editor manager, the interaction logic, the area container
     * and the layout store are all bound to it. The graph is also registered as a listener of the
     * system's prefix store. The layout store's snapshot action is placed at the head of the
     * layout menu.
     */
    private void init() {
        graph = new SDLJGraph(sys, null);
        varEditor = new VariableEditor(sys);
        prefixEditor = new PrefixEditor(sys);
        graphcont = new JScrollPane(graph);
        jTabbedPane1 = new JTabbedPane();
        editorContainer = new EditorPanel();
        jSplitPane2 = new JSplitPane();
        jSplitPane3 = new JSplitPane();
        toolbar = new JToolBar();
        editorManager = EditorManager.populateBasicEditorManager(sys, graph);
        graphInteractionLogic.setGraph(graph);
        graph.getAreas().setContainerPane(graphcont);
        sys.getPrefixStore().addListener(graph);
        toolbar.setRollover(true);
        undoSupport.installActions(toolbar);
        layoutStoreEditor.createStore(graph);
        graphInteractionLogic.prependActionToLayoutMenu(layoutStoreEditor.getSnapshotAction());
        
    }

    /**
     * Rebuilds the panel's content. The graph, as wrapped by the editor manager, fills the centre,
     * optionally below the general panel in a vertical split, with the toolbar on top when
     * useToolbar is set. removeAll drops any earlier arrangement before the new components are
     * added, and the result is then revalidated.
     */
    public void layoutGraphPanel(boolean withGeneralPanel,boolean useToolbar){
       Component c = layoutWithoutGeneralPanel();
       // layoutGeneralPanel runs even when the general panel is not shown, so after this call
       // getGeneralPanel returns a split pane that holds the prefix editor and the tabs.
       layoutGeneralPanel();
       if(withGeneralPanel)
          c = layoutWithGeneralPanel(c);
       if(!(getLayout() instanceof BorderLayout))
           setLayout(new BorderLayout());
       removeAll();
       if(useToolbar){
        add(toolbar,BorderLayout.NORTH);
       }
       add(c,BorderLayout.CENTER);
       GUIUtil.revalidateGUIimpl(c);      
    }
   
    public void layoutGeneralPanel(){
        jSplitPane3.setRightComponent(jTabbedPane1);
        jSplitPane3.setLeftComponent(prefixEditor);
        jSplitPane3.setResizeWeight(0.5);
        // Swing applies a proportional divider location only once the split pane has a size. The
        // 0.5 resize weight keeps the two halves even on later resizes.
        jSplitPane3.setDividerLocation(0.5);    
    }
   
    public Component layoutWithoutGeneralPanel(){
       graphcont.setViewportView(graph);
       graphcont.setPreferredSize(new Dimension(400, 300));       
       // The editor manager may wrap the scroll pane in its own container, and that returned
       // component, not the scroll pane itself, is what gets laid out.
       Component ret = editorManager.insertIntoContainer(graphcont);
       jTabbedPane1.addTab(ResourceLoader.getResource("var_editor",this) , varEditor);
       jTabbedPane1.addTab(ResourceLoader.getResource("layouts",this),layoutStoreEditor);
       return ret;
    }
   
   
   /**
    * Stacks the general panel (jSplitPane3) above the given component, with the divider 100 pixels
    * from the top and one-touch buttons to collapse either side.
    */
   public Component layoutWithGeneralPanel(Component bottom){
        jSplitPane2.setOneTouchExpandable(true);
        jSplitPane2.setDividerLocation(100);
        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);       
        jSplitPane2.setBottomComponent(bottom);
        jSplitPane2.setTopComponent(jSplitPane3);
        return jSplitPane2;      
    }
        
    
    public PrefixEditor getPrefixEditor() {
        return prefixEditor;
    }

    public JSplitPane getGeneralPanel() {
        return jSplitPane3;
    }

    public JToolBar getToolbar() {
        return toolbar;
    }

    /**
     * Only refreshes the domain field from the system. The editor manager receives the new domain
     * at the next setQuery.
     */
    public void stateChanged(ChangeEvent e) {
        setDomain(sys.getDomain());
    }

    /**
     * setQuery always re-enables both the graph and the tab bar.
     */
    public void setEnabledPanel(boolean enable) {
        graph.setEnabled(enable);
        jTabbedPane1.setEnabled(enable);
    }

    public LayoutStoreEditor getLayoutStoreEditor() {
        return layoutStoreEditor;
    }
    
    
    public void stopEditing(){
        editorManager.stopEditing();
    }

}
