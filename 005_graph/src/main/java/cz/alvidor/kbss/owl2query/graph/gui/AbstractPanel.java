/*
 * Base Swing panel that keeps the shared SDLSystem in a field that subclasses read directly.
 */
package cz.alvidor.kbss.owl2query.graph.gui;

import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class AbstractPanel extends JPanel {
    protected SDLSystem sys;

    public AbstractPanel(SDLSystem sys) {
        this.sys = sys;
    }
}
