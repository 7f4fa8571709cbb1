package cz.alvidor.kbss.owl2query.graph.util;

import cz.alvidor.kbss.owl2query.graph.gui.components.StatusHandler;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.model.prefixes.PrefixStore;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * State shared by all panels of the editor: the symbol domain, the one prefix store, the term
 * selection exchanged between panels and the status line.
 */
public class SDLSystem<D> {

    /**
     * Listener kind notified after the domain has changed.
     */
    public static final int DOMAIN_CHANGED = 2;

    protected SymbolDomain<D> domain;
    protected PrefixStore prefixStore = new PrefixStore();
    protected TermSelection selection = new TermSelection();
    protected StatusHandler statusHandler;
    protected Map<Integer, List<ChangeListener>> listeners = new HashMap<Integer, List<ChangeListener>>();

    public SymbolDomain<D> getDomain() {
        return domain;
    }

    /**
     * The prefixes of the new domain replace those in the prefix store before the listeners of
     * kind DOMAIN_CHANGED are told.
     */
    public void setDomain(SymbolDomain<D> domain) {
        this.domain = domain;
        if (domain != null) {
            prefixStore.extractPrefixes(domain);
        }
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : getListeners(DOMAIN_CHANGED)) {
            l.stateChanged(e);
        }
    }

    public PrefixStore getPrefixStore() {
        return prefixStore;
    }

    public TermSelection getSelection() {
        return selection;
    }

    public void addListener(ChangeListener listener, int kind) {
        getListeners(kind).add(listener);
    }

    protected List<ChangeListener> getListeners(int kind) {
        List<ChangeListener> l = listeners.get(kind);
        if (l == null) {
            l = new ArrayList<ChangeListener>();
            listeners.put(kind, l);
        }
        return l;
    }

    /**
     * Variables are shown with a leading '?', everything else through the prefix store, so IRIs
     * and ontology objects printed as &lt;IRI&gt; get their prefixed form.
     */
    public String getShortString(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Term && ((Term) o).isVariable()) {
            return "?" + o;
        }
        return prefixStore.getShortString(o.toString());
    }

    public void setStatusHandler(StatusHandler statusHandler) {
        this.statusHandler = statusHandler;
    }

    public void setStatus(String status) {
        if (statusHandler != null) {
            statusHandler.setStatus(status);
        }
    }

    /**
     * A listener that revalidates and repaints the component on each change.
     */
    public ChangeListener createGUIUpdateHandler(final Component c) {
        return new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                GUIUtil.revalidateGUIimpl(c);
            }
        };
    }
}
