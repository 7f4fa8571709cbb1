/*
 * A panel with two cards switched by a pair of grouped radio buttons. configure must run before
 * anything else: it fills the cards under the keys "0" and "1" and records the two tab components.
 * selectTab, getSelectedTab and setEnableTab find tabs by comparing against those components by
 * identity. A button click and a direct selectTab call both go through selectTab, which shows the
 * card and notifies every listener.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Two tabs chosen by radio buttons. Selecting a tab fires a change event whose source is the
 * selected tab component.
 */
@SuppressWarnings("serial")
public class RadioTabs extends JPanel {

    protected JRadioButton first = new JRadioButton();
    protected JRadioButton second = new JRadioButton();
    protected JPanel cards = new JPanel(new CardLayout());
    protected Component firstTab;
    protected Component secondTab;
    protected List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public RadioTabs() {
        super(new BorderLayout());
        // The ButtonGroup keeps at most one of the two buttons selected.
        ButtonGroup group = new ButtonGroup();
        group.add(first);
        group.add(second);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        buttons.add(first);
        buttons.add(second);
        add(buttons, BorderLayout.NORTH);
        add(cards, BorderLayout.CENTER);
        first.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectTab(firstTab);
            }
        });
        second.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectTab(secondTab);
            }
        });
    }

    /**
     * Sets both tabs, the first one shown. With scroll, each tab is put in a scroll pane.
     */
    public void configure(String title1, Component tab1, String title2, Component tab2, boolean scroll) {
        cards.removeAll();
        first.setText(title1);
        second.setText(title2);
        firstTab = tab1;
        secondTab = tab2;
        // With scroll, the card is the scroll pane, but firstTab and secondTab keep the bare
        // components. Callers must pass those components, not the panes.
        cards.add(scroll ? new JScrollPane(tab1) : tab1, "0");
        cards.add(scroll ? new JScrollPane(tab2) : tab2, "1");
        // setSelected does not fire an ActionEvent, so configure notifies no listeners. CardLayout
        // already shows the first card added, "0".
        first.setSelected(true);
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public Component getSelectedTab() {
        // Only the second button decides: if it is not selected, even with no button selected, the
        // first tab counts as selected.
        return second.isSelected() ? secondTab : firstTab;
    }

    public boolean isSelectedTab(Component tab) {
        return getSelectedTab() == tab;
    }

    public void selectTab(Component tab) {
        // Any component other than secondTab, including null, selects the first tab.
        boolean isSecond = tab == secondTab;
        (isSecond ? second : first).setSelected(true);
        ((CardLayout) cards.getLayout()).show(cards, isSecond ? "1" : "0");
        // The event's source is the tab component given to configure, not its scroll pane.
        ChangeEvent e = new ChangeEvent(getSelectedTab());
        for (ChangeListener l : listeners) {
            l.stateChanged(e);
        }
    }

    public void setEnableTab(Component tab, boolean enable) {
        (tab == secondTab ? second : first).setEnabled(enable);
    }
}
