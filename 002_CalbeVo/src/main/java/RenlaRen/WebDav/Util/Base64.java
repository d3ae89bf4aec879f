package RenlaRen.WebDav.Util;

/**
 * Base64 decoding of HTTP header values; characters outside the Base64 alphabet (such as
 * surrounding spaces) are skipped.
 */
public class Base64 {

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
