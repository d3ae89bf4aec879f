// Stand-in for the Amazon S3 REST sample's S3Utils (com.amazon.s3.S3Utils): the host names only.
// They only name buckets for the local stand-in (see AWSAuthConnection); nothing connects to them.
package S3.com.amazon.s3;

public class S3Utils
{
	public static final String DEFAULT_HOST = "s3.amazonaws.com";
	public static final String EUROPE_DEFAULT_HOST = "s3-eu-west-1.amazonaws.com";
}
