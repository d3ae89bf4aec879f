// Stand-in for the Amazon S3 REST sample client (com.amazon.s3.AWSAuthConnection), in the form this
// program customised it (EFSObject/BackupSet parameters). Nothing goes over the network: object bytes
// are kept through servicestore.ServiceStore, under the name UploadStore.s3Id gives bucket/key, so a
// key that is an object's GUID reads and writes the very bytes the backup service stubs see.
package S3.com.amazon.s3;

import java.io.*;
import java.util.Arrays;
import java.util.Map;

import RenlaRen.Core.Util;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import servicestore.ServiceStore;
import servicestore.UploadStore;

public class AWSAuthConnection
{
	private static final int CHUNK = 1 << 20;
	private final String awsAccessKeyId, awsSecretAccessKey, server;
	private final boolean isSecure;
	private final ServiceStore store = ServiceStore.get();

	public AWSAuthConnection(String awsAccessKeyId, String awsSecretAccessKey)
	{
		this(awsAccessKeyId, awsSecretAccessKey, true, S3Utils.DEFAULT_HOST);
	}

	/** server may carry the bucket as "bucket.<S3 host>", for calls that then pass an empty bucket. */
	public AWSAuthConnection(String awsAccessKeyId, String awsSecretAccessKey, boolean isSecure, String server)
	{
		this.awsAccessKeyId = awsAccessKeyId;
		this.awsSecretAccessKey = awsSecretAccessKey;
		this.isSecure = isSecure;
		this.server = server;
	}

	/**
	 * Stores the object's encrypted bytes (efsObject.encBytes, else its crypto file) as bucket/key,
	 * counting them as transferred on the object and the backup set. False when the transfer is
	 * stopped on the way.
	 */
	public boolean putToS3(String bucket, String key, Map headers, EFSObject efsObject, BackupSet backupSet) throws IOException
	{
		String id = UploadStore.s3Id(store, bucket(bucket), key);
		if (store.dataSize(id) > 0) UploadStore.clearData(store, id);
		try (InputStream in = efsObject.encBytes != null ? new ByteArrayInputStream(efsObject.encBytes) : new FileInputStream(efsObject.getCryptoFile()))
		{
			byte[] buf = new byte[CHUNK];
			long at = 0;
			store.writeData(id, 0, new byte[0]);
			for (int n; (n = in.readNBytes(buf, 0, CHUNK)) > 0; at += n)
			{
				if (Util.stopOrPauseTransfer(null, backupSet, efsObject)) return false;
				store.writeData(id, at, Arrays.copyOf(buf, n));
				efsObject.addTransferred(n);
				if (backupSet != null) backupSet.incrementTransferredLength(n);
			}
		}
		return true;
	}

	/** Writes the bytes of bucket/key to efsObject's crypto file. */
	public GetResponse get(String bucket, String key, Map headers, EFSObject efsObject, BackupSet backupSet) throws IOException
	{
		GetResponse r = getTokens(bucket, key, headers, efsObject);
		if (r.getResponseCode() == 200)
			try (OutputStream out = new BufferedOutputStream(new FileOutputStream(efsObject.getCryptoFile())))
			{
				for (byte[] b; (b = r.slurpInputStreamTokens(CHUNK)) != null; efsObject.addTransferred(b.length))
					out.write(b);
			}
		return r;
	}

	/** A response whose bytes are read in pieces with slurpInputStreamTokens. */
	public GetResponse getTokens(String bucket, String key, Map headers, EFSObject efsObject)
	{
		String id = UploadStore.s3Id(store, bucket(bucket), key);
		return store.dataSize(id) < 0 ? new GetResponse(404, "Not Found", "NoSuchKey", store, null) : new GetResponse(200, "OK", "", store, id);
	}

	private String bucket(String bucket)
	{
		if (bucket != null && !bucket.isEmpty()) return bucket;
		for (String host : new String[] { S3Utils.DEFAULT_HOST, S3Utils.EUROPE_DEFAULT_HOST })
			if (server.endsWith("." + host)) return server.substring(0, server.length() - host.length() - 1);
		return "";
	}
}
