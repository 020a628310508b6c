package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
    /**
     * current when it is loaded already, else the image /bin/img/name.png; null when there is
     * none.
     */
    public static Image loadImage(String name, Image current) {
        if (current != null) {
            return current;
        }
        try {
            return Image.createImage("/bin/img/" + name + ".png");
        } catch (IOException e) {
            return null;
        }
    }
}
