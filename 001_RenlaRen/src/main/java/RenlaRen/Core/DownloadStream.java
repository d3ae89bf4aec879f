/*
 * Streams a stored, encrypted object back to the client. getObjectTokenizedPayload must run first:
 * it reads the encrypted 32-byte key and the recipe from the server result, unlocks the key in
 * initializeCrytoScheme, and picks either server range gets or an S3 connection as the source.
 * Each array read then pulls one padded segment from that source, decrypts it in decryptToken,
 * writes it into the object's temp file and hands out its bytes until they run out. A null segment
 * ends the stream, and finishDownload then deletes the crypto file and reports the download to the
 * server. persist drains the stream itself, decompresses 7-zip payloads, and only then calls
 * finishDownload.
 */
package RenlaRen.Core;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;

import S3.com.amazon.s3.AWSAuthConnection;
import S3.com.amazon.s3.GetResponse;

import com.renlaren.meta.ese.TrunxStub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axis2.AxisFault;

/**
 * Downloads a stored object token by token and decrypts it as a stream.
 * 
 */
public class DownloadStream extends InputStream {

	private Explorer explorer = null;
	/**
	 * Server interface used for range gets, key decoding and event submission.
	 */
	private MetaTrunxInterface objTrunx = null;

	private EFSObject efsObject;

	/**
	 * Filled from the first 32 bytes of the payload result, then opened in initializeCrytoScheme.
	 */
	byte[] bEncHashKey = null; // encrypted access key
	/**
	 * Replaced by the decrypted key in initializeCrytoScheme; finishDownload re-encrypts it when
	 * bSubmitNewKey is set.
	 */
	byte[] bHashKey = new byte[32]; // decrypted 256 bit key
	/**
	 * strPassX depends on the crypto method; strPassB is always the basic download phrase.
	 */
	String strPassX = "";
	String strPassB = "";
	/**
	 * Key handed to the cipher: decoded by the server for text keys, or the same array as bHashKey
	 * for binary keys.
	 */
	byte[] decodedHashKey = null;

	TrunxStub.Recipe getObjectInfoRecipe = null;
	/**
	 * Set only when the key could be opened just with the empty fallback passphrase.
	 */
	boolean bSubmitNewKey = false;
	/**
	 * Keeps read from calling finishDownload at end of stream, so persist can decompress first and
	 * then call it once.
	 */
	boolean bPersisting = false;
	/**
	 * Holds the local or S3 method-detail constant; if it holds neither, read never fills
	 * streamBytes and reports end of stream.
	 */
	String downloadSource = "";

	GetResponse getResponse = null;

	/**
	 * Number of segments requested so far, incremented before each fetch, so it is 1 while the
	 * first segment is handled.
	 */
	int currentToken = 0;
	/**
	 * streamBytes is the current decrypted segment and currentOffset the next unread byte in it.
	 */
	int currentOffset = 0;
	byte[] streamBytes = null;
	
	/**
	 * Offset of the next local range get, advanced by the full requested segment length after each
	 * success.
	 */
	long downRangeBytes = 0;

	/**
	 * Added to the token size to give the encrypted segment length; initializeCrytoScheme sets it
	 * to 8 for 3DES.
	 */
	private long lPadding = 16;// AES block padding

	/**
	 * Switched to DES_MODE by initializeCrytoScheme for the 3DES methods.
	 */
	private int encryptionMode = Crypto.AES_MODE;

	String tokenMethod = "";
	/** The crypto method to use for this file */
	String CryptoMethod = "";

	/**
	 * Only stores collaborators; getObjectTokenizedPayload must be called before any read.
	 */
	public DownloadStream(Explorer exp, MetaTrunxInterface trunkInterface, EFSObject efsObj) {
		this.explorer = exp;
		this.objTrunx = trunkInterface;
		this.efsObject = efsObj;
	}

	/**
	 * Drains the whole stream into the temp file, decompresses it when the token method says so,
	 * then reports completion.
	 */
	public void persist() throws Exception {
		byte[] plainBytes = new byte[5 * 1024];
		boolean startFile = true;
		boolean compressedFile = false;
		bPersisting = true;

		// getObjectInfoRecipe is set only by getObjectTokenizedPayload, so persist fails if that
		// has not run.
		tokenMethod = getObjectInfoRecipe.getTokenMethod().getValue();
		if (tokenMethod.equals(TrunxStub.TokenMethods._TokenNoneCompressed)
				|| tokenMethod.equals(TrunxStub.TokenMethods._TokenX500KCompressed)) {
			compressedFile = true;
		}

		try {
			int readBytes = 0;
			// The buffer is thrown away; each read writes its decrypted segment to the temp file
			// as a side effect, which is the real work here.
			while ((readBytes = read(plainBytes, 0, plainBytes.length)) != -1) {
				if (plainBytes != null) {
					continue;
				}
			}
			if (compressedFile) {
				// Renaming frees the temp file path so the decompressed output can be written
				// there.
				efsObject.getTempFile().renameTo(efsObject.getZipFile());
				

				BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(efsObject.getZipFile()));
				BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(efsObject.getTempFile()));
				boolean result;
				
				efsObject.setStatus(EFSObjectStatus.DECOMPRESSING);
				
				result = explorer.decode7zip(inStream, outStream,efsObject.getZipFile().length(),efsObject, null);

				if (!result)
					Util.error("Could not decompress compressed file!!");

				// The zip copy is removed whether or not decompression succeeded.
				if (efsObject.getZipFile().exists())
					efsObject.getZipFile().delete();
			} 
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// Runs only here during persist, because bPersisting stopped read from calling it at end
		// of stream.
		finishDownload();
	}

	/**
	 * read() method for InputStream
	 */
	@Override
	public int read() throws IOException {
		// The single-byte form always reports end of stream, so callers must use the array form.
		return -1;
	}

	/**
	 * tokenLength is not used; this returns the next decrypted segment, or null at the end or with
	 * no known source, without touching the temp file or streamBytes.
	 */
	public byte[] read(long tokenLength) throws Exception {

		byte[] plainBytes = null;
		try {
			if (downloadSource.equals(TrunxStub.MethodDetails._GetInfoLocal)) {
				plainBytes = decryptLocalStream();
			} else if (downloadSource.equals(TrunxStub.MethodDetails._GetInfoS3)) {
				plainBytes  = decryptS3Stream();
			}

		} catch (Exception e) {
			throw e;
		}
		return plainBytes;
	}

	@Override
	public int read(byte[] buf, int offset, int length) throws IOException {
		int copiedBytes = 0;

		// Fetches a new segment only when none is held or the held one has been fully copied out.
		if ((streamBytes == null) || (currentOffset >= streamBytes.length)) {
			currentOffset = 0;
			try {
				if (downloadSource.equals(TrunxStub.MethodDetails._GetInfoLocal)) {
					streamBytes = decryptLocalStream();
				} else if (downloadSource.equals(TrunxStub.MethodDetails._GetInfoS3)) {
					streamBytes = decryptS3Stream();
				}
				// The decrypt methods increment currentToken before fetching, so the first segment
				// sees 1 and starts a fresh temp file, and later segments are appended.
				if (currentToken == 1) { // see if token 1 and create new temp file
					efsObject.createTempFile(streamBytes, false);
				} else if (streamBytes != null) {
					efsObject.createTempFile(streamBytes, true);
				}
			} catch (IOException e) {
				throw e;
			}
		}

		if (streamBytes != null) {
			// Copies at most length bytes; a 1024-byte segment read with length 300 returns 300,
			// 300, 300, then 124, and the next call fetches a new segment.
			while ((currentOffset < streamBytes.length) && (copiedBytes < length)) {
				buf[offset + copiedBytes] = streamBytes[currentOffset];
				copiedBytes += 1;
				currentOffset += 1;
			} // keep copying until you run out of new bytes or copied request length.
		} else {
			// Finished with the download
			Calendar dtFinishDownload = Calendar.getInstance();
			efsObject.setLastAccessedDate(dtFinishDownload);
			if (!bPersisting)
				finishDownload();
			copiedBytes = -1; // end of stream
		}
		return copiedBytes;
	}

	/**
	 * Sets up a download from a get-info result: reads the encrypted key, records the recipe and
	 * token size, opens the key, and connects to the payload source.
	 */
	public void getObjectTokenizedPayload(TrunxStub.ResultObject objResult, boolean start) throws Exception {
		boolean bTryAgain = true;
		int iRetries = 0;

		String methodResult = null;
		String methodDetail = objResult.getMethodDetail().getValue();
		String message = objResult.getMessage();
		TrunxStub.Guid objectID = null;

		try {
			// This is the simple encrypted sharedSecret..
			bEncHashKey = new byte[32];
			// The first 32 bytes are the encrypted key; a shorter read is only logged.
			ByteArrayInputStream byteInputStream = (ByteArrayInputStream) objResult.getFiledata().getContent();
			int size = byteInputStream.read(bEncHashKey);
			Util.debug("EncHashKey size = " + size);
		} catch (Exception e) {
			throw e;
		}
		getObjectInfoRecipe = objResult.getRecipe();
		tokenMethod = getObjectInfoRecipe.getTokenMethod().getValue();
		CryptoMethod = getObjectInfoRecipe.getCryptoMethod().getValue();

		// Token methods not matched here keep whatever token size efsObject already has.
		if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX5MB))
			efsObject.setTokenSize(Explorer.TokenX5MB);
		if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX1MB))
			efsObject.setTokenSize(Explorer.TokenX1MB);
		if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX500K)
				|| tokenMethod.equals(TrunxStub.TokenMethods._TokenX500KCompressed))
			efsObject.setTokenSize(Explorer.TokenX500K); // use 500k chunks for dl

		if (efsObject != null) { // check for disabled object.
			objectID = efsObject.getObjectUUID();
			efsObject.setStatus(EFSObjectStatus.DOWNLOADING);

			// Must come before any read, because it can change lPadding and encryptionMode, which
			// set the segment length.
			initializeCrytoScheme(); // load the decryption keys

			// Deal with different payload delivery methods (from the method detail)
			if (methodDetail.equals(TrunxStub.MethodDetails._GetInfoLocal)) {
				Util.error("Slurping object from RenlaRen");
				downloadSource = new String(TrunxStub.MethodDetails._GetInfoLocal);
				bTryAgain = false;
			} else if (methodDetail.equals(TrunxStub.MethodDetails._GetInfoS3)) {
				downloadSource = new String(TrunxStub.MethodDetails._GetInfoS3);
				// The message holds five "|"-separated fields: body signature, resource, access
				// key, signature and HTTP date; the resource is split on "/" into bucket and key.
				StringTokenizer StringTokenizer1 = new StringTokenizer(message, "|");
				StringTokenizer1.nextToken(); // Body signature
				String strRes = StringTokenizer1.nextToken(); // resource
				String strAccessKey = StringTokenizer1.nextToken(); // Access
				String strSecSig = StringTokenizer1.nextToken(); // Signature
				String strHttpDate = StringTokenizer1.nextToken();

				StringTokenizer1 = new StringTokenizer(strRes, "/");
				String bucketName = StringTokenizer1.nextToken();
				String objectKey = StringTokenizer1.nextToken();

				HashMap headers = new HashMap();
				ArrayList valuesList;
				valuesList = new ArrayList();
				valuesList.add(strHttpDate);
				// The date goes out as the x-amz-date header, with its value wrapped in a list.
				headers.put("x-amz-date", valuesList);

				Util.error("Slurping object from S3");
				// establish connection
				AWSAuthConnection conn = new AWSAuthConnection(strAccessKey, strSecSig);
				// Allows up to MAX_CONNECTION_RETRIES + 1 attempts and reauthenticates after each
				// failure; a response code of 400 or more, or below 0, counts as a failure, and
				// the last failure's exception is thrown.
				while (bTryAgain && (iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)) { // Re-attempt after reauthenticating
					if (tokenMethod.equals(TrunxStub.TokenMethods._TokenNone)) { // single token
						try {
							getResponse = conn.getTokens(bucketName, objectKey, headers, efsObject);
							int responseCode = getResponse.getResponseCode();
							if ((responseCode >= 400) || (responseCode < 0)) {
								Util.error("S3 error = " + getResponse.getResponseMessage());
								Util.error("S3 error = " + getResponse.getResponseError());
								throw new Exception("S3 error = " + responseCode);
							}
						} catch (Exception e) {
							if (++iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
								throw e;
							explorer.reAuthenticate();
							continue;
						}
						bTryAgain = false;
					} else {
						try {
							getResponse = conn.getTokens(bucketName, objectKey, headers, efsObject);
							int responseCode = getResponse.getResponseCode();
							if ((responseCode >= 400) || (responseCode < 0)) {
								Util.error("S3 error = " + getResponse.getResponseMessage());
								Util.error("S3 error = " + getResponse.getResponseError());
								throw new Exception("S3 error = " + responseCode);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (++iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
								throw e;
							explorer.reAuthenticate();
							continue;
						}
						bTryAgain = false;
					}
				} // End retry loop
			}
		}
	}

	/**
	 * Fetches the next segment by a server range get and decrypts it; null means end of stream.
	 */
	private byte[] decryptLocalStream() throws IOException {
		// With a token size of 1024, AES gives 1024 + 16 = 1040 bytes per request, and 3DES gives
		// 1032.
		long lSegLen = efsObject.getTokenSize() + lPadding;
		int iSegs = (int) (efsObject.getCryptoFile().length() / lSegLen);
		int iMod = (int) (efsObject.getCryptoFile().length() % lSegLen);
		int iCount = (int) lSegLen;
		// The post-increment advances the segment counter that read tests.
		if (currentToken++ == iSegs)
			iCount = iMod;

		byte[] plainBytes = null;
		try {
			byte[] segBytes = slurpLocalStreamTokens((int) lSegLen);
			if (segBytes == null)
				return null;
			plainBytes = decryptToken(segBytes);
			efsObject.addTransferred(plainBytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
		return plainBytes;

	}

	/**
	 * Same as decryptLocalStream, but the segment comes from the S3 response stream opened in
	 * getObjectTokenizedPayload.
	 */
	private byte[] decryptS3Stream() throws IOException {
		long lSegLen = efsObject.getTokenSize() + lPadding;
		int iSegs = (int) (efsObject.getCryptoFile().length() / lSegLen);
		int iMod = (int) (efsObject.getCryptoFile().length() % lSegLen);
		int iCount = (int) lSegLen;
		if (currentToken++ == iSegs)
			iCount = iMod;

		byte[] plainBytes = null;
		try {
			byte[] segBytes = getResponse.slurpInputStreamTokens((int) lSegLen);
			if (segBytes == null)
				return null;
			plainBytes = decryptToken(segBytes);
			efsObject.addTransferred(plainBytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
		return plainBytes;
	}

	/**
	 * Decrypts one segment with the current keys, or passes it through unchanged for the none
	 * method; if that fails, it re-decodes the key and tries once more.
	 */
	private byte[] decryptToken(byte[] segBytes) throws Exception {
		byte[] plainBytes = null;
		try {
			if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoNone))
				plainBytes = (Crypto.decryptTheseBytes(segBytes, decodedHashKey, bHashKey, encryptionMode));
			else
				plainBytes = segBytes;
			return plainBytes;
		} catch (Exception e) {
			boolean bTryAgain = true;
			int iRetries = 0;
			while (bTryAgain && (iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)) {
				try {
					// On this retry path the key is decoded with decode_2, reauthenticating after
					// each AxisFault for up to MAX_CONNECTION_RETRIES + 1 tries.
					decodedHashKey = UTF8Encoding.decode_2(bHashKey, objTrunx);
					bTryAgain = false;
				} catch (AxisFault axisEx) {
					explorer.reAuthenticate();
					iRetries++;
					continue;
				}
				plainBytes = (Crypto.decryptTheseBytes(segBytes, decodedHashKey, bHashKey, encryptionMode));
			} // End while loop for hashkey decoding
			// If the key was never decoded, the original decryption error is rethrown.
			if (bTryAgain)
				throw e;
			return plainBytes;
		}
	}

	/**
	 * Deletes the encrypted copy and submits a download event carrying the size and duration;
	 * errors are printed, not thrown.
	 */
	private void finishDownload() {
		String methodResult = null;
		String methodDetail = "";
		boolean bMatch = true;

		if (efsObject.getCryptoFile().exists()) {
			efsObject.getCryptoFile().delete();
		}

		Calendar dtStartFile = Calendar.getInstance();
		long transferTime = efsObject.getEndTransferTime() - efsObject.getStartTransferTime();
		// send Event Object

		TrunxStub.EventObject downEvent = new TrunxStub.EventObject();
		downEvent.setType(TrunxStub.Types.GenericMessage);
		downEvent.setDtClientStampUTC(dtStartFile);
		downEvent.setGObjID(efsObject.getObjectUUID());
		// Read after persist's decompression, so it reports the decompressed size in that case.
		downEvent.setLLength(efsObject.getTempFile().length()); // bytes downloaded
		downEvent.setLTimeSpanMs(transferTime);
		downEvent.setMessage("");
		TrunxStub.Guid userID = new TrunxStub.Guid();
		userID.setGuid(explorer.getGGuidHolder());
		downEvent.setGUserID(userID);
		downEvent.setDtServiceStamp(dtStartFile);
		downEvent.setHost("");
		downEvent.setStrMAC("");
		downEvent.setStrMethod("");
		downEvent.setKeys(new TrunxStub.ArrayOfString());
		downEvent.setVals(new TrunxStub.ArrayOfString());

		try {
			// set when the key had to be decrypted with the fallback passphrase
			if (bSubmitNewKey) {
				// Re-encrypts the key with the proper passphrases so the server can store it under
				// them.
				byte[] bNewEncKey = (Crypto.encryptTheseBytes(bHashKey, UTF8Encoding.encode(strPassX),
						strPassB.getBytes()));
				ByteArrayDataSource ds = new ByteArrayDataSource(bNewEncKey);
				DataHandler dataHandler = new DataHandler(ds);
				downEvent.setBData(dataHandler);
			}

			if (bMatch) {
				downEvent.setType(TrunxStub.Types.DownloadSuccess);
				efsObject.setStatus(EFSObjectStatus.FINISHED);
				efsObject.setTransferred(efsObject.getSizePlainBytes());
			} else {
				downEvent.setType(TrunxStub.Types.DownloadFailure);
				downEvent.setMessage("Hash match failed");
			}

			// send event
			TrunxStub.ResultObject eventResult = null;
			try {
				// One resubmission after reauthenticating; a second failure goes to the outer
				// catch.
				eventResult = objTrunx.submitEvent(downEvent);
			} catch (AxisFault axisEx) {
				explorer.reAuthenticate();
				eventResult = objTrunx.submitEvent(downEvent);
			}
			methodResult = eventResult.getMethodResult().getValue();
			if (methodResult.equals(TrunxStub.MethodResults._Success)) {
				Util.debug("Submit event successful ..length updated =" + downEvent.getLLength());
			} else {
				methodDetail = eventResult.getMethodDetail().getValue();
				Util.error("Submit event unsuccessful = " + methodDetail);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the passphrases and cipher mode from the crypto method, opens the encrypted key, and
	 * prepares decodedHashKey; every error is printed and swallowed, which can leave the keys
	 * unset.
	 */
	private void initializeCrytoScheme() {
		boolean bTryAgain = true;
		boolean bMatch = true;

		boolean useBinKey = false;
		int iRetries = 0;

		try {
			
			CryptoMethod = getObjectInfoRecipe.getCryptoMethod().getValue();

			// User-key methods use the user phrase, or the user hash phrase for 3DES; only the
			// plain user key is treated as text and not binary.
			if (CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUserKey)
					|| CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUserBinKey)
					|| CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUser3DESKey)) {
				if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUser3DESKey))
					strPassX = explorer.buildUserPhrase();
				else
					strPassX = explorer.buildUserHashPhrase();
				if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUserKey))
					useBinKey = true;
			}
			// Elephant, EDV 3DES and none methods use the basic phrase; all of them except the
			// plain elephant key are binary.
			if (CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoElephantKey)
					|| CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoElephantBinKey)
					|| CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoEDV3DESKey)
					|| CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoNone)) {
				strPassX = explorer.buildBasicPhraseDown(efsObject);
				if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoElephantKey))
					useBinKey = true;
			}
			if (CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoEDV3DESKey)
					|| CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUser3DESKey)) {
				useBinKey = true;
				encryptionMode = Crypto.DES_MODE;
				lPadding = 8; // needed by 3DES
			}

			strPassB = explorer.buildBasicPhraseDown(efsObject);

			// This throw lands in the outer catch, so decryption later runs with the previous key
			// values.
			if (strPassX == null || strPassX.equals("") || strPassB == null || strPassB.equals(""))
				throw new Exception("Password is null or empty");

			try {
				bHashKey = (Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(strPassX), strPassB.getBytes()));
			} catch (Exception e) {
				// fall back to an empty passphrase and resubmit the key afterwards
				bHashKey = Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(""), "".getBytes());
				bSubmitNewKey = true;
			}
			if (bHashKey == null) {
				throw new Exception("Hashkey Null !! ");
			}

			bTryAgain = true;
			// Text keys are decoded by the server, with a reauthentication after each AxisFault;
			// binary keys are used as they are.
			if (!useBinKey) {
				while (bTryAgain && (iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)) {
					try {
						decodedHashKey = UTF8Encoding.decode(bHashKey, objTrunx);
						bTryAgain = false;
					} catch (AxisFault axisEx) {
						explorer.reAuthenticate();
						iRetries++;
						continue;
					}
				}
			} else {
				decodedHashKey = bHashKey;
			} // Binary key: disregard UTF8Encoding
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Range-gets segLen bytes at downRangeBytes, retrying on faults and session loss; returns null
	 * when out of range or when all attempts fail.
	 */
	private byte[] slurpLocalStreamTokens(int segLen) {
		int counter = 0;
		int iRetries = 0;
		boolean bTryAgain = true;

		String methodResult = "";
		String methodDetail = "";

		TrunxStub.ResultObject objResult = null;
		byte[] buf = null;
		// The strict comparison allows at most MAX_CONNECTION_RETRIES attempts.
		while (bTryAgain && (iRetries < ThreadXData.MAX_CONNECTION_RETRIES)) {
			try {
				counter++;
				System.out.println("Slurping local bytes " + downRangeBytes + " for " + segLen);
				// counter passes the attempt number along with the range.
				objResult = objTrunx.rangeGet(efsObject.getObjectUUID().getGuid(),
						downRangeBytes, segLen, counter);
			} catch (AxisFault axisEx) {
				axisEx.printStackTrace();
				try {
					explorer.reAuthenticate();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				iRetries++;
				continue;
			} catch (Exception ex1) {
				ex1.printStackTrace();
				iRetries++;
				continue;
			}

			// check for success
			methodResult = objResult.getMethodResult().getValue();
			if (methodResult.equals(TrunxStub.MethodResults._Success)) {
				try {
					// The offset moves by the requested length, not by the bytes actually
					// received.
					downRangeBytes += segLen;
					ByteArrayInputStream byteInputStream = (ByteArrayInputStream) objResult.getFiledata().getContent();
					int bufferLength = byteInputStream.available();
					System.out.println("Slurp successful ....");
					buf = new byte[bufferLength];
					int size = byteInputStream.read(buf);
					
					if (size != -1)
						efsObject.addTransferred(size);

					bTryAgain = false;
					System.out.println("Slurp successful for " + bufferLength + " downRangeBytes = " + downRangeBytes);

				} catch (Exception e) {
					iRetries++;
					continue;
				}
				objResult.setFiledata(null);
				// bTryAgain is false here, so this continue leaves the loop with buf set.
				continue;
			} else {
				methodDetail = objResult.getMethodDetail().getValue();
				System.out.println("Slurp unsuccessful " + methodDetail);
				// A missing session is reauthenticated and retried.
				if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
					try {
						explorer.reAuthenticate();
						iRetries++;
						continue;
					} catch (Exception e) {
						iRetries++;
						continue;
					}
				} else if (TrunxStub.MethodDetails._GetObjectMissing.equals(methodDetail)) {
					System.out.println("Slurp objectMissing" + methodDetail);
					try {
						// A missing object has its info refreshed, then it is retried and counted
						// as an attempt below.
						explorer.getObjectInfo(efsObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (TrunxStub.MethodDetails._GetOutOfRange.equals(methodDetail)) {
					// Out of range is the normal end-of-object signal; read turns this null into
					// end of stream.
					return null;
				}
			}
			iRetries++;
			bTryAgain = true;
		}

		// buf is still null if every attempt failed, which read also treats as end of stream.
		return buf;

	}
	
	
}
