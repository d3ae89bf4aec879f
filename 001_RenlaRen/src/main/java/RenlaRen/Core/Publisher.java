/*
 * Downloads an encrypted object from S3, decrypts it, optionally LZMA-decompresses it and uploads
 * the result to S3 again. initialize must succeed first, because it creates the PartnersInterface
 * that publishEFSObject uses to fetch restore info. publishEFSObject then fills a PublishObject
 * and calls getObjectPayload and uploadFileToS3 in that order. The EFSObject inside the
 * PublishObject carries the crypto, temp and zip files from stage to stage. The stages share
 * startTime, endTime and reportingStr: each stage reports the seconds since startTime, resets it
 * and appends the figure to reportingStr.
 */
package RenlaRen.Core;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.DataSet.PublishObject;

import S3.com.amazon.s3.AWSAuthConnection;
import S3.com.amazon.s3.GetResponse;
import S3.com.amazon.s3.S3Utils;

import SevenZip.Compression.LZMA.Decoder;

import com.renlaren.svc.ese.PtoolsStub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.axis2.AxisFault;

public class Publisher {
	/**
	 * Plaintext segment lengths in bytes for tokenized payloads. The 5MB value is decimal, while
	 * 1MB is 1024*1024 and 500K is 500*1024.
	 */
	public static final long TokenX5MB 					= 5000000L;
	public static final long TokenX1MB 					= 1048576L;
	public static final long TokenX500K 					= 512000L;
	
	
	private PartnersInterface partnersInterface 	= null;
	private String strHashPassword							= "";
	private String reportingStr									= "";
	
	/**
	 * Shared stage timers. getObjectPayload sets both at its start, and every later stage measures
	 * from the startTime left by the stage before it.
	 */
	Calendar startTime													= Calendar.getInstance();
	Calendar endTime														= Calendar.getInstance();
	long timeForOperation												= 0;
	
	public Publisher (){
	}
	
	/**
	 * Logs in, then publishes one fixed object id; the publish result is not used further.
	 */
	public static void main (String[] args) 
		throws Exception {
		Publisher publisher						= new Publisher();
			boolean result								= publisher.initialize();
			
			if (result == true) {
				result = publisher.publishEFSObject("db59c92f-1e87-4033-b087-ea213eb583f4");
			}
		
	}
		
	/**
	 * Returns true only when the partner login reports success; any exception during construction
	 * or login yields false.
	 */
	public boolean initialize () {
		try {
			partnersInterface	= new PartnersInterface(1);
			
			if (partnersInterface.partnerLogin() == true) {
				return true;
			} else {
				return false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns false when no restore info comes back, when download or decryption reports false, or
	 * on any exception; otherwise it returns the upload result.
	 */
	public boolean publishEFSObject (String publishObjectID)
		throws Exception {
		PtoolsStub.ResultObject objResult						= null;
		boolean result																= false;
		PublishObject publishObject										= null;
		
		try {
			reportingStr														= "Object = " + publishObjectID;
			PtoolsStub.ListRestoreResponse listRestoreResponse = partnersInterface.handleListRestoreInfo(publishObjectID);
			if (listRestoreResponse != null) {
				//Put the needed info in a PublishObject
				publishObject														= new PublishObject();
				publishObject.setCryptoMethod(listRestoreResponse.getRecipe().getCryptoMethod().toString());
				publishObject.setTokenMethod(listRestoreResponse.getRecipe().getTokenMethod().toString());
				publishObject.setStrGetString(listRestoreResponse.getStrGetString());
				publishObject.setStrPutString(listRestoreResponse.getStrPutString());
				publishObject.setStrPassphrase(listRestoreResponse.getStrPassphrase());
				reportingStr														= reportingStr + " | Crypto = " + publishObject.getCryptoMethod();
				reportingStr														= reportingStr + " | Token = " + publishObject.getTokenMethod();
				reportingStr														= reportingStr + " | GetString = " + listRestoreResponse.getStrGetString();
				reportingStr														= reportingStr + " | PutString = " + listRestoreResponse.getStrPutString();
				// The recipe summary is logged here and reportingStr is reset to the object id
				// alone, so the timings appended by the later stages are logged separately after
				// the upload.
				Util.error(reportingStr);
				
				reportingStr														= "Object = " + publishObjectID;
		
				//Read the encrypted hash key
				listRestoreResponse.getBKey();
				// The encrypted hash key is taken as the first 32 bytes of the key content; if the
				// stream holds fewer, the remaining bytes of the array stay zero.
				byte[] bEncHashKey											= new byte[32];
				ByteArrayInputStream byteInputStream		= (ByteArrayInputStream) listRestoreResponse.getBKey().getContent();
			byteInputStream.read(bEncHashKey);
				publishObject.setBEncHashKey(bEncHashKey);
				
				//Download the object
				result 																	= getObjectPayload(publishObject);
				// A failed download or decrypt stops here, so nothing is uploaded.
				if (result == false) {
					return result;
				}
				
				//Upload this object to S3
				result = uploadFileToS3(publishObject);
				Util.error(reportingStr);
			} else {
				reportingStr														= reportingStr + " | listRestoreInfoResult = NULL";
			}				
			return result;
		} catch (AxisFault fault) {
			Util.error("AxisFault: " + fault.getMessage());
			objResult									= null;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Fetches the payload into the EFSObject's crypto file and decrypts it, either whole or
	 * segment by segment, into the temp file. Compressed variants are then LZMA-decoded. At the
	 * end the crypto file is replaced by the temp file, which uploadFileToS3 sends on.
	 */
	public boolean getObjectPayload (PublishObject publishObject)
		throws Exception {
		EFSObject efsObject															= publishObject.getEFSObject();
		boolean bTryAgain																	= true;
		boolean bSubmitNewKey															= false;
		boolean bMatch																		= true;
		int iRetries																			= 0;
		String methodResult																= null;
		MessageDigest md5																	= null;
		String message																		= publishObject.getStrGetString();
		
		startTime																			= Calendar.getInstance();
		endTime																				= Calendar.getInstance();
		
		//Default objects
		byte[] fileData																		= null;
		byte[] bEncHashKey																= null;
	
		
		//Set up the encHashKey
		try {
			bEncHashKey																			= publishObject.getBEncHashKey();
		} catch (Exception e) {
			throw e;
		}
		
		//Parse out the parms from the GET object method to get object
		StringTokenizer tokenizer													= new StringTokenizer(message, "|");
		tokenizer.nextToken();																		// EFS getObject |
		String strRes																			= tokenizer.nextToken();	// bucket/filename |
		String strAccessKey																= tokenizer.nextToken(); 	// AWSAccessKeyId |
		String strSecSig																	= tokenizer.nextToken();	// Signature |
		String strHttpDate																= tokenizer.nextToken();	// httpDate value |
		
		//Parse out the bucketname & the filename
		tokenizer																					= new StringTokenizer(strRes, "/");
		String bucketName																	= tokenizer.nextToken();
		String objectKey																	= tokenizer.nextToken();
		efsObject.setObjectUUID(objectKey);
		efsObject.setTempFile(objectKey);
		
		//Set up headers
		HashMap headers																		= new HashMap();
		ArrayList valuesList															= new ArrayList();
		// The supplied date string is sent as the x-amz-date header alongside the supplied
		// signature.
		valuesList.add(strHttpDate);
		headers.put("x-amz-date", valuesList);

		//Get payload from S3 in file
		AWSAuthConnection conn														= new AWSAuthConnection (strAccessKey, strSecSig);
		publishObject.getTokenMethod();
		// Makes up to MAX_CONNECTION_RETRIES + 1 attempts. A response code that is negative or 400
		// and above counts as a failure, as does any exception. When the attempts run out, the
		// loop simply ends and processing continues with whatever the crypto file holds.
		while ((bTryAgain == true) && (iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)) {
			try {
				GetResponse getResponse												= null;
				getResponse																= conn.get (bucketName, objectKey, headers, efsObject, null);
				int responseCode													= getResponse.getResponseCode();
				if ((responseCode >= 400) || (responseCode < 0)) {
					Util.error("S3 error = " + getResponse.getResponseMessage());
					Util.error("S3 error = " + getResponse.getResponseError());
					iRetries++;
					continue;
				}
				bTryAgain															= false;
			} catch (Exception e) {
				e.printStackTrace();
				iRetries++;
				continue;
			}
		}
		
		endTime																		= Calendar.getInstance();
		// Milliseconds are divided by 1000 with integer division, so 2999 ms is reported as 2.
		timeForOperation													= ((endTime.getTimeInMillis()) - (startTime.getTimeInMillis())) / 1000L;
		startTime																	= Calendar.getInstance();
		reportingStr															= reportingStr + " | DownloadTime = " + timeForOperation;
		byte[] plainBytes																	= null;		//Temp. byte array
		
		byte[] bHashKey																		= new byte[32];
		String strPassX																		= "";
		String strPassB																		= "";
		
		String CryptoMethod																= "";
		boolean useBinKey																	= false;
		int encryptionMode																= Crypto.AES_MODE;
		// 16 bytes of padding per segment for AES; the 3DES methods below switch this to 8.
		long lPadding																			= 16L;					//Padding size in bytes in order to obtain original size of payload
		
		CryptoMethod															= publishObject.getCryptoMethod();
		
		// User-key methods take the passphrase; every method except plain CryptoUserKey uses the
		// decrypted key as a binary key.
		if ((CryptoMethod.equals(PublishObject.CryptoUserKey)) || (CryptoMethod.equals(PublishObject.CryptoUserBinKey)) || (CryptoMethod.equals(PublishObject.CryptoUser3DESKey))) {
			//User Key
			if (!(CryptoMethod.equals(PublishObject.CryptoUser3DESKey))) {
				strPassX															= publishObject.getStrPassphrase();
			} else {
				strPassX															= publishObject.getStrPassphrase();
			}
			if (!(CryptoMethod.equals(PublishObject.CryptoUserKey))) {
				useBinKey															= true;
			}
		}
		
		// Elephant, EDV and None methods also take the passphrase; every method except
		// CryptoElephantKey uses a binary key.
		if ((CryptoMethod.equals(PublishObject.CryptoElephantKey)) || (CryptoMethod.equals(PublishObject.CryptoElephantBinKey)) || (CryptoMethod.equals(PublishObject.CryptoEDV3DESKey)) ||
			(CryptoMethod.equals(PublishObject.CryptoNone)) ) {
			strPassX																= publishObject.getStrPassphrase();		// EFS Key
		 	if (!(CryptoMethod.equals(PublishObject.CryptoElephantKey))) {
				useBinKey															= true;
		 	}
		}
			
		// Both 3DES methods force a binary key, DES mode and 8-byte padding, overriding the values
		// set above.
		if ((CryptoMethod.equals(PublishObject.CryptoEDV3DESKey)) || (CryptoMethod.equals(PublishObject.CryptoUser3DESKey))) {
		 	useBinKey																	= true;
		 	encryptionMode														= Crypto.DES_MODE;
		 	lPadding																	= 8L;
		}
		
		strPassB																		= publishObject.getStrPassphrase();
				
		if ((strPassX == null) || (strPassX.equals("")) || (strPassB == null) || (strPassB.equals(""))) {
			new Exception("Password is null or empty");
			Util.error( "Exception: Password is null or empty");
		}
		
	  	try {	
	  		// Decrypts the 32-byte encrypted hash key with the UTF-8 encoded passphrase and its
	  		// raw bytes. If that throws, it decrypts once more with empty inputs and sets
	  		// bSubmitNewKey; an exception from that second call propagates.
	  		bHashKey																= Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(strPassX), strPassB.getBytes());
	  	} catch (Exception e) {
	  		Util.error("Caught exception =" + e.getMessage());
	  		bHashKey																= Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(""), "".getBytes());
	  		bSubmitNewKey														= true;
	  	}
		
		if (bHashKey == null) {
			throw new Exception("Hashkey Null !! ");
		}
		
		// Decode the hash key through MetaTrunx unless a binary key is used
		byte[] decodedHashKey																= null;
		bTryAgain																		= true;
		// Non-binary keys are decoded through a fresh MetaTrunxInterface on each attempt, with up
		// to MAX_CONNECTION_RETRIES + 1 attempts. Only an AxisFault leads to another attempt;
		// other exceptions leave the method.
		if (useBinKey == false) {
			iRetries								= 0;
			while ((bTryAgain == true) && (iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)) {
				iRetries++;
				try {
					MetaTrunxInterface objTrunx								= new MetaTrunxInterface();
					decodedHashKey														= UTF8Encoding.decode(bHashKey, objTrunx);
					bTryAgain															= false;
				} catch (AxisFault fault) {
					Util.error("AxisFault: " + fault.getMessage());
				}
			}
			if (decodedHashKey == null) {
				throw new Exception("Decoded hashkey Null !! ");
			}
		} else {
			decodedHashKey													= bHashKey;
		}
		
		//Check the token method
		String tokenMethod														= publishObject.getTokenMethod();
		// Untokenized payloads are read whole into memory and decrypted in a single call.
		if ((tokenMethod.equals(PublishObject.TokenNone)) || (tokenMethod.equals(PublishObject.TokenNoneCompressed))) {
			//Untokenized file - decrypt in one piece
			efsObject.setTokenMethod(EFSObjectStatus.TOKENNONE);
			
			DataInputStream dataInputStream 									= null;
			try {
				byte[] buffer = new byte[2048];
				dataInputStream 	= new DataInputStream(new BufferedInputStream(new FileInputStream(efsObject.getCryptoFile()), 2048));
				
				// The array is sized from the file length cast to int, so the whole crypto file
				// must fit in one array; the copy loop fills it in chunks of up to 2048 bytes.
				fileData										= new byte[(int) efsObject.getCryptoFile().length()];
				int readBytes = 0;
				int offset															= 0;
				while ((readBytes = dataInputStream.read(buffer, 0, buffer.length)) 
						!= -1) {
					System.arraycopy(buffer,0,fileData,offset, readBytes);
					offset										= offset + readBytes;
				}
				
			} catch (Exception e) {
				throw e;
			} finally {
				if (dataInputStream != null) {
					dataInputStream.close();
				}
			}
			
			Crypto.hash(fileData, "SHA1");
			
			try {
				//Decrypt file
				iRetries								= 0;
				try {
					//Decrypt
					if (CryptoMethod.equals(PublishObject.CryptoNone) != true) {
						// The decoded key and the raw hash key both go to the decryptor, using the
						// mode chosen above.
						plainBytes					= Crypto.decryptTheseBytes(fileData, decodedHashKey, bHashKey, encryptionMode);
					} else {
						plainBytes				= fileData;
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				// The plaintext replaces any previous temp file rather than being appended to it.
				if (plainBytes != null) {
					efsObject.createTempFile(plainBytes, false);
				}
			} catch (Exception e) {
				throw e;
			}
		}
		
		if (tokenMethod.equals(PublishObject.TokenX5MB)) {
			efsObject.setTokenSize(TokenX5MB);
		}
		
		if (tokenMethod.equals(PublishObject.TokenX1MB)) {
			efsObject.setTokenSize(TokenX1MB);
		}
		
		if ((tokenMethod.equals(PublishObject.TokenX500K)) || (tokenMethod.equals(PublishObject.TokenX500KCompressed)))  {
			efsObject.setTokenSize(TokenX500K);
		}
		
		// Any method other than the None, NoneCompressed and Unknown ones is treated as tokenized.
		// TokenUnknown matches neither branch, so nothing is decrypted for it.
		if ((tokenMethod.equals(PublishObject.TokenNone) != true) && (tokenMethod.equals(PublishObject.TokenNoneCompressed) != true) && (tokenMethod.equals(PublishObject.TokenUnknown) != true)) {
			//Tokenized file - decrypt segment by segment
			efsObject.setTokenMethod(tokenMethod);
			
			//Build a buffered file stream
			DataInputStream dataInputStream 						= null;
			
			//Segment sizes
			long lSegLen														= efsObject.getTokenSize() + lPadding;		// token size plus encryption padding (16 bytes AES, 8 bytes 3DES)
			// For example, TokenX1MB with AES gives lSegLen = 1048576 + 16 = 1048592. A
			// 2,500,000-byte file then gives iSegs = 2 and iMod = 402816, so two full segments are
			// read, followed by one final segment of 402816 bytes.
			int iSegs															= (int) (efsObject.getCryptoFile().length() / lSegLen);
			int iMod															= (int) (efsObject.getCryptoFile().length() % lSegLen);
			int iCount														= (int) lSegLen;	
			int iOffset														= 0;
			
			try {
				dataInputStream 	= new DataInputStream(new BufferedInputStream(new FileInputStream(efsObject.getCryptoFile()), 2048));
				
				byte[] segBytes													= null;
				// The loop runs iSegs + 1 times. Its last pass reads the remainder and is skipped
				// when iMod is 0, so a file that is an exact multiple of lSegLen produces no empty
				// segment.
				for (int i = 0; i <= iSegs; i++) {
					//File read
					if ((i == iSegs) && (iMod == 0)) {
						//Last segments is 0 length - end of file
					} else {
						if ((i == iSegs)) {
							iCount							= iMod;
						}
						segBytes										= new byte[iCount];
						dataInputStream.read(segBytes, 0, iCount);
						
						//File decrypt
						iOffset											= iOffset + iCount;
						try {
								//Decrypt
							if (CryptoMethod.equals(PublishObject.CryptoNone) != true) {
								plainBytes					= Crypto.decryptTheseBytes(segBytes, decodedHashKey, bHashKey, encryptionMode);
							} else {
								//Payload is already decrypted
								plainBytes				= segBytes;
							}
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}

						//File write
						if (i == 0) {
							//new file
							efsObject.createTempFile(plainBytes, false);
						} else {
							//append to existing file
							efsObject.createTempFile(plainBytes, true);
						}
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				if (dataInputStream != null) {
					dataInputStream.close();
				}
			}
		}
		endTime																= Calendar.getInstance();
		timeForOperation											= ((endTime.getTimeInMillis()) - (startTime.getTimeInMillis())) / 1000L;
		startTime															= Calendar.getInstance();
		reportingStr													= reportingStr + " | DecryptionTime = " + timeForOperation;
		
		//7zip
		boolean result7zip								= false;
		
		// Compressed methods rename the decrypted temp file to the zip file and decode it back
		// into the temp file. The zip file is deleted whether decoding succeeded or not, and a
		// failure returns false.
		if ((tokenMethod.equals(PublishObject.TokenX500KCompressed)) || (tokenMethod.equals(PublishObject.TokenNoneCompressed))) {
			//rename the compressed file
			efsObject.getTempFile().renameTo(efsObject.getZipFile());
			//decompress the file
			BufferedInputStream inStream_7zip						= new BufferedInputStream (new FileInputStream(efsObject.getZipFile()));
			BufferedOutputStream outStream_7zip					= new BufferedOutputStream (new FileOutputStream(efsObject.getTempFile()));
			
			efsObject.setStatus(EFSObjectStatus.DECOMPRESSING);
			result7zip													= decode7zip(inStream_7zip, outStream_7zip, efsObject.getZipFile().length(), efsObject);
			if (result7zip != true) {
				Util.error("Could not decompress compressed file!!");
			}
			if (efsObject.getZipFile().exists()) {
				efsObject.getZipFile().delete();
			}
			if (result7zip != true) {
				return false;
			}
		endTime															= Calendar.getInstance();
		timeForOperation										= ((endTime.getTimeInMillis()) - (startTime.getTimeInMillis())) / 1000L;
		startTime														= Calendar.getInstance();
		reportingStr												= reportingStr + " | DecompressionTime = " + timeForOperation;
		}
		
		if (plainBytes!= null) {
			plainBytes															= null;
			fileData																= null;
		}
		
		//Set up file objects
		if (efsObject.getCryptoFile().exists()) {
			efsObject.getCryptoFile().delete();
		}
		if (efsObject.getTempFile().exists()) {
			efsObject.setCryptoFile(efsObject.getTempFile());
		}
	
		return true;
	}

	/**
	 * Reads an LZMA header of 5 property bytes and an 8-byte little-endian uncompressed size, then
	 * decodes the rest into outStream. It returns false on any exception, and both streams are
	 * closed in the finally block in every case.
	 */
	public boolean decode7zip (BufferedInputStream inStream, BufferedOutputStream outStream, long inFileLength, EFSObject efsObject) {
		try {
			Decoder decoder								= new Decoder();

			//LZMA header: 5 property bytes followed by the 8 byte uncompressed size
			int propertiesSize							= 5;
			byte[] properties 							= new byte[propertiesSize];
			if (inStream.read(properties, 0, propertiesSize) != propertiesSize) {
				throw new Exception("input .lzma file is too short");
			}
			if (!decoder.SetDecoderProperties(properties)) {
				throw new Exception("Incorrect stream properties");
			}
			long outSize								= 0;
			// Each byte is shifted by 8 bits times its index: bytes 00 10 00 00 00 00 00 00 give
			// 0x1000 = 4096. A short stream throws.
			for (int i = 0; i < 8; i++) {
				int v									= inStream.read();
				if (v < 0) {
					throw new Exception("Can't read stream size");
				}
				outSize									|= ((long) v) << (8 * i);
			}
			if (!decoder.Code(inStream, outStream, outSize, efsObject, null)) {
				throw new Exception("Error in data stream");
			}
			
			outStream.flush();
			outStream.close();
			inStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the EFSObject to S3 using the EFSObject's create message, not the PublishObject's put
	 * string. It returns true on the first successful put; in all cases the finally block deletes
	 * the crypto file.
	 */
	public boolean uploadFileToS3(PublishObject publishObject)
		throws Exception {
		EFSObject efsObject											= null;
		try {
			efsObject											= publishObject.getEFSObject();
			boolean bTryAgain									= true;
			int iRetries										= 0;
			String message										= efsObject.getCreateMessage();
			
			//Parse out the parms from the putObject method to get object
			StringTokenizer tokenizer							= new StringTokenizer(message, "|");
			tokenizer.nextToken();																// EFS putObject |
			String strRes										= tokenizer.nextToken();	 	// bucket/filename |
			String strAccessKey									= tokenizer.nextToken();	 	// AWSAccessKeyId |
			String strSecSig									= tokenizer.nextToken();		// Signature |
			String strHttpDate									= tokenizer.nextToken();		// httpDate value |
			
			//Parse out the bucketname & the filename
			int index											= strRes.indexOf("/");
			String bucketName									= strRes.substring(0, index);
			String objectKey									= strRes.substring(index + 1);
			
			//Set up headers
			HashMap headers										= new HashMap();
			ArrayList valuesList;
			try {
				// Each remaining "key:value" token becomes a header holding a one-value list. A
				// later duplicate key replaces an earlier one, only the text up to a second colon
				// is kept, and a token without a colon throws, which returns false.
				while (tokenizer.hasMoreTokens()){
					String keyValues							= tokenizer.nextToken();					// key:values|
					StringTokenizer keyTokenizer				= new StringTokenizer(keyValues, ":");
					String key									= keyTokenizer.nextToken();					// key
					String value								= keyTokenizer.nextToken();					// values
					valuesList									= new ArrayList();
					valuesList.add(value);
					headers.put(key, valuesList);
				}
				
				//Add on elephant specific headers
				valuesList							= new ArrayList();
				valuesList.add(strHttpDate);
				// x-amz-date is put last, so it overrides any date header parsed from the message.
				headers.put("x-amz-date", valuesList);

			} catch (Exception e) {
				return false;
			}
			
			//Send file to S3
			while ((bTryAgain == true) && (iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)) {
				boolean uploadSuccessful					= false;
				iRetries++;
				try {
					AWSAuthConnection conn					= new AWSAuthConnection (strAccessKey, strSecSig, true, S3Utils.DEFAULT_HOST);
					uploadSuccessful								= conn.putToS3(bucketName, objectKey, headers, efsObject, null);
					
					endTime															= Calendar.getInstance();
					timeForOperation												= ((endTime.getTimeInMillis()) - (startTime.getTimeInMillis())) / 1000L;
					startTime																= Calendar.getInstance();
					reportingStr														= reportingStr + " | UploadSuccess = " + uploadSuccessful;
					reportingStr														= reportingStr + " | UploadTime = " + timeForOperation;
					
					if (uploadSuccessful == true){
						bTryAgain							= false;
						return true;
					} else {
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// The crypto file is deleted after success as well, so the processed payload is
				// not kept locally.
				if ((efsObject != null) && (efsObject.getCryptoFile() != null) && (efsObject.getCryptoFile().exists())) {
					efsObject.getCryptoFile().delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
