// Stand-in for the Amazon S3 REST sample's GetResponse (com.amazon.s3.GetResponse), as this program
// customised it: status of the request and the object's bytes read in pieces from servicestore.
package S3.com.amazon.s3;

import servicestore.ServiceStore;

public class GetResponse
{
	private final int code;
	private final String message, error, id;
	private final ServiceStore store;
	private long at;

	GetResponse(int code, String message, String error, ServiceStore store, String id)
	{
		this.code = code;
		this.message = message;
		this.error = error;
		this.store = store;
		this.id = id;
	}

	public int getResponseCode()
	{
		return code;
	}

	public String getResponseMessage()
	{
		return message;
	}

	public String getResponseError()
	{
		return error;
	}

	/** The next count bytes of the object (fewer at its end), or null once it is all read. */
	public byte[] slurpInputStreamTokens(int count)
	{
		byte[] b = id == null ? new byte[0] : store.readData(id, at, count);
		at += b.length;
		return b.length == 0 ? null : b;
	}
}
