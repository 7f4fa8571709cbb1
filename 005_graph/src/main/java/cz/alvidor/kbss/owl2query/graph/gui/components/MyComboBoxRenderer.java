/*
 * List cell renderer that shows each value as sys's short string and greys values out according to
 * a map of keyed filter sets. Callers add and remove filter sets by key through the map-like
 * methods. Rendering then checks whether any set is non-empty and whether the value is contained
 * in any of them.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class MyComboBoxRenderer extends DefaultListCellRenderer {

        Color bg = Color.WHITE;
        Color filterColor = Color.GRAY;
        /**
         * Each key names one filter set; a value counts as matched if any set contains it.
         */
        Map<Object, Set> filters = new HashMap<Object, Set>();

        /**
         * True greys values found in the filter sets; false greys values found in none of them.
         */
        protected boolean filtered = true;

        protected SDLSystem sys;

        public MyComboBoxRenderer(SDLSystem sys) {
            this.sys = sys;
        }

        public MyComboBoxRenderer(SDLSystem sys, boolean filtered) {
            this(sys);
            this.filtered = filtered;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);

            // Colors are taken from the list because the foreground may be replaced by filterColor
            // below.
            Color f = list.getForeground();
            Color b = list.getBackground();
            if (isSelected) {
                f = list.getSelectionForeground();
                b = list.getSelectionBackground();
            }


            setText(sys.getShortString(value));

            // grey out values matching (or not matching) the active filters
            if (!isEmpty()) {
                // Example: with filtered true and one filter set {A}, A is drawn grey and B
                // normally; with filtered false, B is grey and A normal. When every set is empty,
                // nothing is greyed.
                if(filtered == contains(value)){
                    f = filterColor;
                    
                }
                
            }
            // DefaultListCellRenderer returns itself, so these setters style the returned
            // component c.
            setBackground(b);
            setForeground(f);
            return c;
            
        }

        public Set remove(Object key) {
            return filters.remove(key);
        }

        public Set put(Object key, Set value) {
            return filters.put(key, value);
        }

        public Set<Object> keySet() {
            return filters.keySet();
        }

        
        public Set get(Object key) {
            return filters.get(key);
        }

        
        public boolean containsValue(Object value) {
            return filters.containsValue(value);
        }

        
        public boolean containsKey(Object key) {
            return filters.containsKey(key);
        }

        public boolean contains(Object val) {
            // Checks the sets in map order and stops at the first one containing the value.
            for(Set set : filters.values()){
                if(set.contains(val)) return true;
            }
            return false;
        }

        public boolean isEmpty() {
            // Also true when the map holds no sets at all.
            for(Set set: filters.values()){
                if(!set.isEmpty()) return false;
            }
            return true;
        }

        public boolean isFiltered() {
            return filtered;
        }

        public void setFiltered(boolean filtered) {
            this.filtered = filtered;
        }
    }
