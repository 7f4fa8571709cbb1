package cz.alvidor.kbss.owl2query.graph.resources;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.annotation.Resource;

/**
 * Gives the user interface texts, kept in the resource bundle
 * cz/alvidor/kbss/owl2query/graph/resources/texts.properties.
 */
public class ResourceLoader {

    public static final String BUNDLE = "cz.alvidor.kbss.owl2query.graph.resources.texts";

    /**
     * The text of key, looked up with the class loader of the requester. A missing key throws
     * java.util.MissingResourceException.
     */
    public static String getResource(String key, Object requester) {
        Class<?> c = requester != null ? requester.getClass() : ResourceLoader.class;
        return getResource(key, c);
    }

    /**
     * The text whose key is the name of the field.
     */
    public static String getResource(Field f) {
        return getResource(f.getName(), f.getDeclaringClass());
    }

    /**
     * The fields of the class (its own, not inherited) that carry the {@link Resource} annotation.
     */
    public static List<Field> getAllResourceFields(Class<?> c) {
        List<Field> ret = new ArrayList<Field>();
        for (Field f : c.getDeclaredFields()) {
            if (f.isAnnotationPresent(Resource.class)) {
                ret.add(f);
            }
        }
        return ret;
    }

    protected static String getResource(String key, Class<?> c) {
        ClassLoader cl = c.getClassLoader() != null ? c.getClassLoader() : ResourceLoader.class.getClassLoader();
        return ResourceBundle.getBundle(BUNDLE, Locale.getDefault(), cl).getString(key);
    }
}
