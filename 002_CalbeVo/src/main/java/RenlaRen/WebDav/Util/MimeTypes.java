package RenlaRen.WebDav.Util;

import java.net.URLConnection;

/**
 * Maps file name extensions to MIME types.
 */
public class MimeTypes {

	/** The MIME type for an extension such as "txt"; "application/octet-stream" when unknown. */
	public static String ext2mimeType(String extension) {
		String type = URLConnection.guessContentTypeFromName("file." + extension);
		return type == null ? "application/octet-stream" : type;
	}
}
