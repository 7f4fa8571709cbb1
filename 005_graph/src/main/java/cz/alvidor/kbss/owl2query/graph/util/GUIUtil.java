package cz.alvidor.kbss.owl2query.graph.util;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JComponent;

/**
 * Small helpers shared by the Swing parts.
 */
public class GUIUtil {

    /**
     * Orders tree and list items for display by their text, ignoring case first (so "b" comes
     * before "C"), then by case; null comes first.
     */
    public static Comparator<Object> comp = new Comparator<Object>() {
        public int compare(Object o1, Object o2) {
            if (o1 == o2) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            String s1 = StringRenderer.owl2String(o1);
            String s2 = StringRenderer.owl2String(o2);
            int ret = s1.compareToIgnoreCase(s2);
            return ret != 0 ? ret : s1.compareTo(s2);
        }
    };

    /**
     * Lays the component out again and repaints it after its contents changed.
     */
    public static void revalidateGUIimpl(Component c) {
        if (c == null) {
            return;
        }
        if (c instanceof JComponent) {
            ((JComponent) c).revalidate();
        } else {
            c.invalidate();
            c.validate();
        }
        c.repaint();
    }
}
