package game;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Loads images and other files from the classpath (src/main/resources). One shared instance is
 * reached through instance().
 */
public class ResourceLoader {
	private static final ResourceLoader SINGLETON = new ResourceLoader();
	
	public static ResourceLoader instance() {
		return SINGLETON;
	}
	
	/**
	 * The file is the common name plus ".png", e.g. "Hero1" reads Hero1.png.
	 */
	public BufferedImage getImage(String commonName) {
		try (InputStream in = getResourceAsStream(commonName + ".png")) {
			return ImageIO.read(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read image " + commonName, e);
		}
	}
	
	/**
	 * path is relative to the classpath root, e.g. "maps/map2.txt".
	 */
	public InputStream getResourceAsStream(String path) {
		return ResourceLoader.class.getResourceAsStream("/" + path);
	}
}
