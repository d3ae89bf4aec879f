// Stand-in for the Base64 coder shipped with the Amazon S3 REST sample (com.amazon.thirdparty.Base64);
// hands on to java.util.Base64.
package S3.com.amazon.thirdparty;

public class Base64
{
	/** Standard Base64 with padding, no line breaks. */
	public static String encodeBytes(byte[] source)
	{
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
