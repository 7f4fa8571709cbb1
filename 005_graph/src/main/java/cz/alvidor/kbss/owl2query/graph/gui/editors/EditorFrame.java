/*
 * Dialog that hosts an AbstractPanelEditor above a row with ok and cancel buttons and reports the
 * outcome to the editor. Ok approves the edit, passing suppresEdit, and clears the editor
 * reference before disposing. Cancel only disposes, and the resulting windowClosed event reports
 * the cancel. Closing the window from its frame reports the cancel in windowClosing instead.
 * Clearing the reference after either report keeps the later windowClosed from reporting again.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class EditorFrame extends javax.swing.JDialog{
 protected AbstractPanelEditor paneleditor;
    /**
     * Passed to editAproved on ok; when true, listeners receive null instead of edits.
     */
    protected boolean suppresEdit=false;

    /** Creates new form EditorFrame */
    public EditorFrame() {
        initComponents();
    }
    
    public EditorFrame(AbstractPanelEditor paneleditor) {
        initComponents();
  
        this.paneleditor=paneleditor;
        // The editor fills the centre, while the button panel from initComponents sits at the
        // bottom.
        getContentPane().add(paneleditor, BorderLayout.CENTER);
        pack();
    }

    public EditorFrame(Frame owner, AbstractPanelEditor paneleditor) {
        super(owner);
        initComponents();
  
        this.paneleditor=paneleditor;
        // Unlike the constructor above, this one does not pack the dialog again after adding the
        // editor.
        getContentPane().add(paneleditor, BorderLayout.CENTER);
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        cancel = new javax.swing.JButton();
        ok = new javax.swing.JButton();

        // Disposing on close makes windowClosed follow windowClosing, so both handlers below run
        // when the window is closed from its frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        cancel.setText("cancel");
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });

        ok.setText("ok");
        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ok)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancel))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancel)
                    .addComponent(ok)))
        );
        getContentPane().add(jPanel1, BorderLayout.SOUTH);

        pack();
    }

    private void okActionPerformed(ActionEvent evt) {
        if (paneleditor!=null) {
            paneleditor.editAproved(suppresEdit);
            // Cleared so that the windowClosed event caused by dispose does not also report a
            // cancel.
            paneleditor=null;
        }
        setVisible(false);
        dispose();
    }

    private void cancelActionPerformed(ActionEvent evt) {
        // The editor reference is kept here, so formWindowClosed, triggered by dispose, calls
        // editCanceled.
        setVisible(false);
        dispose();
    }

    private void formWindowClosing(WindowEvent evt) {
        // Runs only for closes from the window frame. The reference is cleared so that the
        // following windowClosed does not cancel a second time.
        if (paneleditor!=null) {
            paneleditor.editCanceled();
            paneleditor=null;
        }
    }

    private void formWindowClosed(WindowEvent evt) {
        // After ok or a frame close the reference is already null, so this reports a cancel for
        // the cancel button and for any other disposal.
        if (paneleditor!=null) {
            paneleditor.editCanceled();
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens an empty frame, without an editor, on the event thread.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new EditorFrame().setVisible(true);
            }
        });
    }

    /** sets the panel editor of this editor frame
     */
    public void setPaneleditor(AbstractPanelEditor paneleditor) {
        // Does not add the panel to the content pane; it only sets which editor receives the ok or
        // cancel report.
        this.paneleditor=paneleditor;
        
    }
    
    public boolean isSuppresEdit() {
        return suppresEdit;
    }
    public void setSuppresEdit(boolean suppresEdit) {
        this.suppresEdit=suppresEdit;
    }
    

    private javax.swing.JButton cancel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JButton ok;

}
