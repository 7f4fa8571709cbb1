/*
 * Pairs a text field with a toggle button that drops a list-selection popup below the field. While
 * idle, the field shows a gray "<< message >>" prompt; gaining focus clears it for typing, and
 * Enter or losing focus restores the prompt, with Enter first copying the typed text into
 * inputString for getInputText. The button opens a JPopupMenu holding a ScrollableMenu that is set
 * up through configure. Flags fed by mouse listeners keep the button state and field focus
 * consistent when the popup closes. The constructor must run initComponents before init, because
 * init wires listeners onto the widgets it creates.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.AbstractPanel;
import cz.alvidor.kbss.owl2query.graph.resources.Images;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class EditableMultySelectionCB extends AbstractPanel {

	public EditableMultySelectionCB(SDLSystem sys) {
		super(sys);
		initComponents();
		init();
	}

	private void initComponents() {

		jTextField1 = new javax.swing.JTextField();
		jToggleButton1 = new javax.swing.JToggleButton();

		setLayout(new java.awt.GridBagLayout());

		jTextField1.setText("jTextField1");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		add(jTextField1, gridBagConstraints);

		jToggleButton1.setIcon(Images.getIcon("unroll_icon"));
		jToggleButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		add(jToggleButton1, new java.awt.GridBagConstraints());

	}

	Color messageColor = Color.GRAY;
	Color editColor;

	String message = "message";
	String pre = "<< ";
	String post = " >>";
	private javax.swing.JTextField jTextField1;
	private javax.swing.JToggleButton jToggleButton1;

	/**
	 * Lets a ListSelectionPriview panel sit inside a JPopupMenu as a MenuElement. Menu key, mouse
	 * and selection calls go to a private, empty popupMenu, while getComponent returns this panel
	 * itself.
	 */
	public class ScrollableMenu extends ListSelectionPriview implements MenuElement {

		JPopupMenu popupMenu = new JPopupMenu();

		public ScrollableMenu(SDLSystem sys) {
			super(sys);
		}

		public ScrollableMenu(SDLSystem sys, String title) {
			this(sys);
			setTitleLabel(title);
		}

		@Override
		public void processMouseEvent(MouseEvent event, MenuElement[] path,
				MenuSelectionManager manager) {
			popupMenu.processMouseEvent(event, path, manager);
		}

		@Override
		public void processKeyEvent(KeyEvent event, MenuElement[] path,
				MenuSelectionManager manager) {
			popupMenu.processKeyEvent(event, path, manager);
		}

		@Override
		public void menuSelectionChanged(boolean isIncluded) {
			popupMenu.menuSelectionChanged(isIncluded);
		}

		@Override
		public MenuElement[] getSubElements() {
			return popupMenu.getSubElements();
		}

		@Override
		public java.awt.Component getComponent() {
			return this;
		}

		public ListSelectionPriview getListSelectionPriview() {
			return this;
		}
	}

	ScrollableMenu menuItem;

	JPopupMenu menu;

	Set set1;
	protected String inputString;
	protected ActionListener finalAction;
	/**
	 * True while the pointer is off the toggle button; set by the button's mouse listener and read
	 * when the popup hides.
	 */
	boolean mouseOutside;
	/**
	 * True when the pointer enters the text field while the popup is open, so the focus that a
	 * click there brings is handed back instead of starting an edit.
	 */
	boolean ignorTextSelected = false;

	public void init() {
		menuItem = new ScrollableMenu(sys);
		menu = new JPopupMenu() {
			@Override
			public void setVisible(boolean b) {
				super.setVisible(b);
				// closing the popup by a click outside the toggle button also releases the button
				if (b == false) {
					// This branch handles only a close made with the pointer off the button; a
					// click on the button changes its selection by itself.
					if (mouseOutside) {
						jToggleButton1.setSelected(false);
					}
				}
			}
		};
		jToggleButton1.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				mouseOutside = true;
			}

			public void mouseEntered(MouseEvent e) {
				mouseOutside = false;
			}
		});

		menu.add(menuItem);
		jToggleButton1.addChangeListener(new javax.swing.event.ChangeListener() {

			boolean last_state = false;

			public void stateChanged(javax.swing.event.ChangeEvent e) {
				// Toggle buttons also fire ChangeEvents for rollover, press and arm, so the last
				// seen selection is compared in order to react only to real toggles.
				if (last_state != jToggleButton1.isSelected()) {
					last_state = jToggleButton1.isSelected();
					if (jToggleButton1.isSelected()) {
						// On opening, the popup is sized to the field's current width and 200
						// pixels high, and shown just below the field.
						menu.setPreferredSize(new Dimension((int) jTextField1.
								getSize().getWidth(), 200));
						menu.show(jTextField1, 0, jTextField1.getHeight());
					}
				}
			}
		});


		// Kept in finalAction so that addActionListenerForInput can re-add it; it saves the typed
		// text before the field is reset to the prompt.
		jTextField1.addActionListener(finalAction = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				inputString = jTextField1.getText();
				setWaitingForEditState();
			}
		});

		jTextField1.addMouseListener(new MouseAdapter() {

			public void mouseEntered(MouseEvent e) {
				ignorTextSelected = menu.isVisible();
			}

			public void mouseExited(MouseEvent e) {
				ignorTextSelected = false;
			}
		});

		// Captured before setWaitingForEditState turns the text gray, so that editing can restore
		// the field's original color.
		editColor = jTextField1.getForeground();
		setWaitingForEditState();
		jTextField1.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				if (ignorTextSelected) {
					// Focus goes back to the button and the flag is cleared, so the prompt stays
					// and only this one focus gain is skipped.
					jToggleButton1.requestFocusInWindow();
					ignorTextSelected = false;
					return;
				}
				setEditingState();
			}

			public void focusLost(FocusEvent e) {
				setWaitingForEditState();
			}
		});
	}

	/**
	 * Swing notifies a text field's action listeners starting from the most recently added.
	 * Re-adding finalAction after al therefore makes it run first: inputString is filled before al
	 * runs, so al can read it through getInputText even though finalAction has already put the
	 * prompt back into the field.
	 */
	public void addActionListenerForInput(ActionListener al) {
		jTextField1.removeActionListener(finalAction);
		jTextField1.addActionListener(al);
		jTextField1.addActionListener(finalAction);
	}

	public String getInputText() {
		return inputString;
	}

	/**
	 * Everything is passed to the popup's list panel; set1 is also kept on this component.
	 */
	public void configure(String label, Set set1, Set set2, Set selection, boolean dblCLickDelete) {
		jToggleButton1.setToolTipText(label);
		this.set1 = set1;
		ListSelectionPriview lsp = menuItem.getListSelectionPriview();
		lsp.configure(label, set1, set2, selection, dblCLickDelete);
	}

	/**
	 * Writes the prompt into the field immediately and leaves the text color as it is.
	 */
	public void setMessage(String message) {
		this.message = message;
		jTextField1.setText(getMessageString());
	}

	public String getMessageString() {
		return pre + message + post;
	}

	public void setWaitingForEditState() {
		jTextField1.setForeground(messageColor);
		jTextField1.setText(getMessageString());
		// Moving focus to the button takes it off the field, so the next click in the field fires
		// focusGained again and restarts editing.
		jToggleButton1.requestFocusInWindow();
	}

	public void setEditingState() {
		jTextField1.setForeground(editColor);
		jTextField1.setText("");
		// Clears inputString too, so getInputText returns an empty string until Enter is pressed.
		inputString = "";
	}
}
