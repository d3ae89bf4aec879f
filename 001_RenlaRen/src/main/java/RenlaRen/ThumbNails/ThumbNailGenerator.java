package RenlaRen.ThumbNails;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * @desc Writes a JPEG thumbnail of an image file, for upload next to the file.
 */
public class ThumbNailGenerator {

	/**
	 * @param sourceFile -- path of the file to make a thumbnail of
	 * @param thumbFile -- path of the JPEG to write
	 * @param size -- longest side of the thumbnail in pixels; smaller images keep their size
	 * @return true if the thumbnail was written; false (and no file) when the source is not an
	 * image ImageIO can read, or on error
	 */
	public boolean createThumbnail(String sourceFile, String thumbFile, int size) {
		try {
			BufferedImage image = ImageIO.read(new File(sourceFile));
			if (image == null)
				return false;

			double scale = Math.min(1.0, (double) size / Math.max(image.getWidth(), image.getHeight()));
			int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
			int height = Math.max(1, (int) Math.round(image.getHeight() * scale));

			// JPEG has no alpha: transparent parts are drawn on white
			BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = thumb.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, width, height, Color.WHITE, null);
			g.dispose();

			return ImageIO.write(thumb, "jpg", new File(thumbFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
