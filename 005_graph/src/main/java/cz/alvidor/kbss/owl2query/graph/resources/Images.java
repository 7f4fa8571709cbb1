package cz.alvidor.kbss.owl2query.graph.resources;

import java.awt.Image;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Gives the icons and cursor images shipped as PNG files in
 * cz/alvidor/kbss/owl2query/graph/resources/images/, by file name without ".png".
 */
public class Images {

    /**
     * @return the image images/name.png, or null when there is no such file
     */
    public static Image getImage(String name) {
        URL url = Images.class.getResource("images/" + name + ".png");
        if (url == null) {
            return null;
        }
        try {
            return ImageIO.read(url);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * @return the image images/name.png as an icon, or null when there is no such file
     */
    public static Icon getIcon(String name) {
        Image img = getImage(name);
        return img != null ? new ImageIcon(img) : null;
    }
}
