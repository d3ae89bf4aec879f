package RenlaRen.Core;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;

import S3.com.amazon.s3.AWSAuthConnection;
import S3.com.amazon.s3.GetResponse;

import com.renlaren.meta.ese.TrunxStub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axis2.AxisFault;

public class Download {
	
	private Explorer explorer= null;  // explorer that owns this download
	private MetaTrunxInterface objTrunx= null;  //  Trunx stub object
	private EFSObject efsObject;  // object that is being downloaded
	
	byte [] bEncHashKey= null; // buffer for HashKey
	byte [] bHashKey= new byte[32]; // buffer for HashKey
	String strPassX= ""; // stores the X phrase (user or basic)
	String strPassB= ""; // stores the basic phrase
	byte []  decodedHashKey= null; // the decoded hashkey
	TrunxStub.Recipe getObjectInfoRecipe= null; // recipe to download this file;
	boolean bSubmitNewKey= false; // submit new key?
	String downloadSource= ""; // local or S3 download source
	String tokenMethod= ""; // tokenizing method
	GetResponse getResponse= null; // response object from the S3 XLib
	DataInputStream fileStream= null;
	int currentToken= 0;
			
	
	public Download(Explorer exp, MetaTrunxInterface trunkInterface, EFSObject efsObj){
		this.explorer= exp;
		this.objTrunx= trunkInterface;
		this.efsObject= efsObj;
	}
	
	
	public byte[] read() throws Exception{
		
		byte [] plainBytes= null;
		
		try{				
			
			// loop through the token segments and read them
			do{									
				plainBytes= bufferedRead(efsObject.getTokenSize());
				
				if (plainBytes== null)
					break;
							      			
				// create the temp plain text file
				if (currentToken-1 == 0)
					efsObject.createTempFile(plainBytes, false);					
				else
					efsObject.createTempFile(plainBytes, true);
												
			}while( plainBytes != null);

								
		}catch (Exception e){
			e.printStackTrace();
			closeFileStream();
			throw e;
		}
		
		// done with download
		closeFileStream();
		finishDownload();

		return plainBytes;
	}
	
	
	// reads and decrypts the next token from the current download source
	public byte[] bufferedRead(long tokenLength) throws Exception{
		
		byte [] plainBytes= null;
		
		try{
			if (downloadSource.equals(TrunxStub.MethodDetails._GetInfoLocal)){
				plainBytes= decryptStream(tokenLength);
			}else if (downloadSource.equals(TrunxStub.MethodDetails._GetInfoS3)){
				plainBytes= decryptS3Stream(tokenLength);
			}
			
		}catch(Exception e){
			throw e;
		}
		
		return plainBytes;
	}
	
	
	// grab the encrypted item/file either directly from the service or from S3
	public void getObjectTokenizedPayload(TrunxStub.ResultObject objResult, boolean start) throws Exception{
		
		boolean bTryAgain= true; // try to connect to the service
		int iRetries= 0; // number of retries we've made to get online with the objManager service
		String methodResult= null; // result from the method
		String methodDetail= objResult.getMethodDetail().getValue(); // detail from ResultObject
		String message= objResult.getMessage(); // message from the ResultObject
		TrunxStub.Guid objectID= null;
		
		// read the encrypted hash key from the result's file data
		try{						
			bEncHashKey= new byte[32];
			ByteArrayInputStream byteInputStream= (ByteArrayInputStream) objResult.getFiledata().getContent();
			int size= byteInputStream.read(bEncHashKey);
			Util.debug("EncHashKey size = " + size);			
		}catch (Exception e){
			throw e;
		}		

		
		// set the recipe to decrypt the stream
		getObjectInfoRecipe= objResult.getRecipe();
		
		if (efsObject != null){
			
			// get object id
			objectID= efsObject.getObjectUUID();
			
			// change the status to Downloading			
			efsObject.setStatus(EFSObjectStatus.DOWNLOADING);
			
			// get the crypto ready for decryption
			initializeCrytoScheme();
			
			if (methodDetail.equals(TrunxStub.MethodDetails._GetInfoLocal)){
								
				// Tell the download class that this is a local download
				downloadSource= new String(TrunxStub.MethodDetails._GetInfoLocal);
								
				while((bTryAgain) && (iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)){
						
					// get the object from the service
					try{
						objResult= objTrunx.get(objectID.getGuid());
					}catch (AxisFault e){
						if (++iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
							throw e;
						explorer.reAuthenticate();
						continue;
					}
						
					// get the method result
					methodResult= objResult.getMethodResult().getValue();							
						
					// check the result
					if (methodResult.equals(TrunxStub.MethodResults._Success)){							
						bTryAgain= false;
								
						// get the file stream
						try{
							// add the file size to the current value so we have a running total
							efsObject.addTransferred((int)efsObject.getSizePlainBytes());
							
							// create the file stream to read
							ByteArrayInputStream byteInputStream= (ByteArrayInputStream) objResult.getFiledata().getContent();
			
							// copy the encrypted file from the service to local
							byte[] buf= new byte[2048];
							int count= 0;
							int size= 0;
										
							// copy file using 2k buffer
							File tempFile= efsObject.getCryptoFile();			
														
							if (tempFile != null){
								BufferedOutputStream outputStream= new BufferedOutputStream(new FileOutputStream(tempFile), 2048);
								try{
											
								while ( (count= byteInputStream.read(buf)) != -1){
									outputStream.write(buf, 0, count);
									efsObject.addTransferred(count);
									size += count;						
								}								
										
								outputStream.flush();
								}finally{
									outputStream.close();
								}
							}
									
							Util.debug("Anticipated file size"  + efsObject.getSizeEncBytes()+ "File Size = " + size);
										
						}catch (Exception e){
							throw e;
						}
								
						// let the garbage man get it
						objResult.setFiledata(null);	
					}else{														
						// get the fault method detail
						methodDetail= objResult.getMethodDetail().getValue();
						
						// session is invalid, re-auth and retry
						if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)){
							explorer.reAuthenticate();
							iRetries++;
							continue;
						}
				
						// give up
						iRetries++;
						bTryAgain= false;
					}	
				}
				
				// get the tokenizing method
				getObjectInfoRecipe.getTokenMethod().getValue();  
			}else if (methodDetail.equals(TrunxStub.MethodDetails._GetInfoS3)){
				
				// Tell the download class that this is an S3Download
				downloadSource= new String(TrunxStub.MethodDetails._GetInfoS3);
				
				// get the file key from the Message to grab the item from amazon
				StringTokenizer tokenizer= new StringTokenizer(message, "|");
				tokenizer.nextToken();
				String strRes= tokenizer.nextToken(); 
				String strAccessKey= tokenizer.nextToken(); 
				String strSecSig= tokenizer.nextToken(); 
				String strHttpDate= tokenizer.nextToken(); 
									
				// now get the bucket and key
				tokenizer= new StringTokenizer(strRes, "/");
				String bucketName= tokenizer.nextToken(); 
				String objectKey= tokenizer.nextToken(); 
									
				// create the request headers
				HashMap headers = new HashMap();
				headers.put("x-amz-date", strHttpDate);  // add the date header
											
				Util.error("Getting object from S3");
				
				// Set up the authorization string
				AWSAuthConnection conn = new AWSAuthConnection(strAccessKey, strSecSig);
				
				// get the tokenizing method
				String tokenMethod= getObjectInfoRecipe.getTokenMethod().getValue();
				
				while((bTryAgain) && (iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)){
					
					// get the file to token or one chunk?
					if (tokenMethod.equals(TrunxStub.TokenMethods._TokenNone)){
						
						try{
							getResponse= conn.getTokens(bucketName, objectKey, headers, efsObject);											
							
							int responseCode= getResponse.getResponseCode();
							
							if (responseCode >= 400 || responseCode < 0){
								Util.error("S3 error = " + getResponse.getResponseMessage());
								Util.error("S3 error = " + getResponse.getResponseError());
								throw new Exception("S3 error = " + responseCode);
							}
							
						}catch (Exception e){
							if (++iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
								throw e;
							explorer.reAuthenticate();
							continue;
						}							
						bTryAgain= false;
						
					}else{
						try{
							getResponse= conn.getTokens(bucketName, objectKey, headers, efsObject);
							
							int responseCode= getResponse.getResponseCode();
							
							if (responseCode >= 400 || responseCode < 0){
								Util.error("S3 error = " + getResponse.getResponseMessage());
								Util.error("S3 error = " + getResponse.getResponseError());
								throw new Exception("S3 error = " + responseCode);
							}							
						}catch (Exception e){
							e.printStackTrace();
							if (++iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
								throw e;
							explorer.reAuthenticate();
							continue;
						}							
						bTryAgain= false;							
						
					}
				}
				
			}
		}
	}
	
	// read and decrypt all tokens from the current download source
	private void readStream(long tokenLength) throws Exception{
		
		byte [] plainBytes= null;
		long lSegLen, lPadding= 16;  // length of the segment and padding, we're always padding with 16 bytes regardless
		
		// set the download status
		efsObject.setStatus(EFSObjectStatus.DECRYPTING);
		efsObject.setTokenMethod(EFSObjectStatus.TOKENX5MB);
		efsObject.setTransferred(0L);
		
		// Elephant Drive Encryption Scheme:  if 200MB file and 5MB Token Size
		//		then  200MB/5MB = 40 full tokens and one residual token with size MOD(200MB/5MB)
		//		This residual byte length MOD(200MB/5MB) is padded with 16 padding
		//		__________________________________________________________________________________________________
		//         5MB token              5MB token					Residual byte MOD(200MB/5MB)
		//		[^^^^^^^^^^^^^^^^^^^^|^^^^^^^^^^^^^^^^^^^^][........................................|*****************]
		//		     40 5MB tokens						then add ^^^^^^^^^^^^^^^^
		//
		
		// set the number of token segments (full + residual) + padding
		lSegLen= tokenLength + lPadding;
			
		try{				
			
			// loop through the token segments and read them
			do{									
				// whatever the case, take the bytes, decrypt and write to temp
				if (downloadSource.equals(TrunxStub.MethodDetails._GetInfoLocal)){
					plainBytes= decryptStream(tokenLength);
				}else if (downloadSource.equals(TrunxStub.MethodDetails._GetInfoS3)){					
					plainBytes= decryptS3Stream(tokenLength);
				}
				
				if (plainBytes== null)
					break;
							      			
				// create the temp plain text file
				if (currentToken-1 == 0)
					efsObject.createTempFile(plainBytes, false);					
				else
					efsObject.createTempFile(plainBytes, true);
												
			}while( plainBytes != null);
			
			// set the transferred bytes to the data to account for the padding bytes in tokenizing scheme
			efsObject.setTransferred(efsObject.getSizePlainBytes());
								
		}catch (Exception e){
			throw e;
		}
	}
	
	// read and decrypt all tokens from the local crypto file
	private void readEFSStream(long tokenLength) throws Exception{
		
		byte [] plainBytes= null;
		long lSegLen, lPadding= 16;  // length of the segment and padding, we're always padding with 16 bytes regardless
		int iSegs;
		
		// set the download status
		efsObject.setStatus(EFSObjectStatus.DECRYPTING);
		efsObject.setTokenMethod(EFSObjectStatus.TOKENX5MB);
		efsObject.setTransferred(0L);
		
		// Elephant Drive Encryption Scheme:  if 200MB file and 5MB Token Size
		//		then  200MB/5MB = 40 full tokens and one residual token with size MOD(200MB/5MB)
		//		This residual byte length MOD(200MB/5MB) is padded with 16 padding
		//		__________________________________________________________________________________________________
		//         5MB token              5MB token					Residual byte MOD(200MB/5MB)
		//		[^^^^^^^^^^^^^^^^^^^^|^^^^^^^^^^^^^^^^^^^^][........................................|*****************]
		//		     40 5MB tokens						then add ^^^^^^^^^^^^^^^^
		//
		
		// set the number of token segments (full + residual) + padding
		lSegLen= tokenLength + lPadding;
							
		// get the number of segments (full segments with get 16 bytes of padding or, the residual with get no bytes)
		iSegs= (int) (efsObject.getCryptoFile().length() / lSegLen);
					
		try{				
			
			// loop through the token segments and read them
			do{									
				// whatever the case, take the bytes, decrypt and write to temp
				plainBytes= decryptStream(tokenLength);
				if (plainBytes== null)
					break;
							      			
				// create the temp plain text file
				if (currentToken-1 == 0)
					efsObject.createTempFile(plainBytes, false);					
				else
					efsObject.createTempFile(plainBytes, true);
												
			}while( plainBytes != null);
			
			// set the transferred bytes to the data to account for the padding bytes in tokenizing scheme
			efsObject.setTransferred(efsObject.getSizePlainBytes());
								
		}catch (Exception e){
			throw e;
		}
				
	}

	
	// read the next token from the local crypto file and decrypt it
	private byte[] decryptStream(long tokenLength) throws Exception{
		
		long lSegLen, lPadding= 16;  // length of the segment and padding, we're always padding with 16 bytes regardless
		byte [] segBytes, plainBytes= null;
		int iMod, iSegs, iCount;
		
		// Elephant Drive Encryption Scheme:  if 200MB file and 5MB Token Size
		//		then  200MB/5MB = 40 full tokens and one residual token with size MOD(200MB/5MB)
		//		This residual byte length MOD(200MB/5MB) is padded with 16 padding
		//		__________________________________________________________________________________________________
		//         5MB token              5MB token					Residual byte MOD(200MB/5MB)
		//		[^^^^^^^^^^^^^^^^^^^^|^^^^^^^^^^^^^^^^^^^^][........................................|*****************]
		//		     40 5MB tokens						then add ^^^^^^^^^^^^^^^^
		//
		
			
		// set the number of token segments (full + residual) + padding
		lSegLen= tokenLength + lPadding;
										
		// get the number of segments (full segments with get 16 bytes of padding or, the residual with get no bytes)
		iSegs= (int) (efsObject.getCryptoFile().length() / lSegLen);		
										
		// number of bytes in partial segment (residual)
		iMod= (int) (efsObject.getCryptoFile().length() % lSegLen);  
									
		// Segment length is long, recast to int for array length
		iCount= (int) lSegLen;
		
		// past the last segment, nothing more to read
		if (currentToken > iSegs)
			return null;
		
		// the last segment only holds the residual bytes
		if (currentToken ++ == iSegs)
			iCount= iMod;
		
		// nothing left when the file ends on a segment boundary
		if (iCount == 0)
			return null;
		
		// buffer for crypt
		segBytes= new byte[iCount];
		
		// open the crypto file on first access
		if (fileStream == null)
			fileStream= new DataInputStream(new BufferedInputStream(new FileInputStream(efsObject.getCryptoFile()), 2048));
						
		try{
			// read the token segment into the token
			fileStream.read(segBytes, 0, iCount);					
										
			// decrypt token
			plainBytes= decryptToken(segBytes);	
			
			// set the size of this array
			efsObject.addTransferred(plainBytes.length);

		}catch (Exception e){
			e.printStackTrace();
			throw e;
		}
		
		return plainBytes;
	}
	
	// read offset bytes from S3 stream
	private byte[] decryptS3Stream(long tokenLength) throws Exception{
		
		long lSegLen, lPadding= 16;  // length of the segment and padding, we're always padding with 16 bytes regardless
		byte [] segBytes, plainBytes= null;
		int iMod, iSegs, iCount;
		
		// Elephant Drive Encryption Scheme:  if 200MB file and 5MB Token Size
		//		then  200MB/5MB = 40 full tokens and one residual token with size MOD(200MB/5MB)
		//		This residual byte length MOD(200MB/5MB) is padded with 16 padding
		//		__________________________________________________________________________________________________
		//         5MB token              5MB token					Residual byte MOD(200MB/5MB)
		//		[^^^^^^^^^^^^^^^^^^^^|^^^^^^^^^^^^^^^^^^^^][........................................|*****************]
		//		     40 5MB tokens						then add ^^^^^^^^^^^^^^^^
		//
		
			
		// set the number of token segments (full + residual) + padding
		lSegLen= tokenLength + lPadding;
										
		// get the number of segments (full segments with get 16 bytes of padding or, the residual with get no bytes)
		iSegs= (int) (efsObject.getCryptoFile().length() / lSegLen);		
										
		// number of bytes in partial segment (residual)
		iMod= (int) (efsObject.getCryptoFile().length() % lSegLen);  
									
		// Segment length is long, recast to int for array length
		iCount= (int) lSegLen;
		
		// the last segment only holds the residual bytes
		if (currentToken ++ == iSegs)
			iCount= iMod;

						
		try{
			// load the next set of bytes ito the buffer
			segBytes= getResponse.slurpInputStreamTokens((int)lSegLen);
			
			// is the segBytes null?  if it is at the end
			if (segBytes== null)
				return null;
										
			// decrypt token
			plainBytes= decryptToken(segBytes);	
			
			// set the size of this array
			efsObject.addTransferred(plainBytes.length);

		}catch (Exception e){
			e.printStackTrace();
			throw e;
		}
		
		return plainBytes;
	}
	
	private byte[] decryptToken(byte [] segBytes) throws Exception{
		
		byte [] plainBytes= null;
			
		// write one token segment
		try{
			// decrypt the token, remove the bytes beyond the plain text
			plainBytes= Crypto.decryptTheseBytes(segBytes, decodedHashKey, this.bHashKey);
				
		}catch (Exception e){
			throw e;
		}
					
		return plainBytes;
	}	
	
	// finish the download and call the meta and submit the event
	private void finishDownload(){
		
		String methodResult= null; // result from the method
		String methodDetail= ""; // fault method detail 
		boolean bMatch= true;
		
		// delete the encrypted crypto file if it exists
		if (efsObject.getCryptoFile().exists()){
			efsObject.getCryptoFile().delete();
		}
				
		Calendar dtStartFile= Calendar.getInstance();	
		long transferTime= efsObject.getEndTransferTime() - efsObject.getStartTransferTime();
		
		// create an event object and send to meta
		TrunxStub.EventObject downEvent= new TrunxStub.EventObject();
		downEvent.setType(TrunxStub.Types.GenericMessage);
		downEvent.setDtClientStampUTC(dtStartFile);
		downEvent.setGObjID(efsObject.getObjectUUID());
		downEvent.setLLength(efsObject.getTempFile().length());
		downEvent.setLTimeSpanMs(transferTime);
		downEvent.setMessage("");
		TrunxStub.Guid userID= new TrunxStub.Guid();
		userID.setGuid(explorer.getGGuidHolder());
		downEvent.setGUserID(userID);
		downEvent.setDtServiceStamp(dtStartFile);
		downEvent.setHost("");
		downEvent.setStrMAC("");
		downEvent.setStrMethod("");
		downEvent.setKeys(new TrunxStub.ArrayOfString());
		downEvent.setVals(new TrunxStub.ArrayOfString());
		
		try{								
			// if we failed to decrypt w/ key, we have to send new key
			if (this.bSubmitNewKey){
				byte[] bNewEncKey;
							
				// encrypt the hash key with the passPhrase!!!
				bNewEncKey= Crypto.encryptTheseBytes(this.bHashKey,  UTF8Encoding.encode(this.strPassX), this.strPassB.getBytes());
							
				// Do NOT Base64 encode, set a dataSet Inputstream
				ByteArrayDataSource ds= new ByteArrayDataSource(bNewEncKey);							
				DataHandler dataHandler= new DataHandler(ds); 
							
				// send the hash key
				downEvent.setBData(dataHandler);							
			}
				
			// do we have a match
			if (bMatch){								
				downEvent.setType(TrunxStub.Types.DownloadSuccess);
				efsObject.setStatus(EFSObjectStatus.FINISHED);
			}else{
				downEvent.setType(TrunxStub.Types.DownloadFailure);
				downEvent.setMessage("Hash match failed");
			}
						
			TrunxStub.ResultObject eventResult= null;
						
			// send the submit event call
			try{
				eventResult= objTrunx.submitEvent(downEvent);
			}catch (AxisFault e){
				explorer.reAuthenticate();
				eventResult= objTrunx.submitEvent(downEvent);
			}																
						
			methodResult= eventResult.getMethodResult().getValue();
						
			if (methodResult.equals(TrunxStub.MethodResults._Success)){
				Util.debug("Submit event successful ..length updated =" + downEvent.getLLength());									
			}else{			
				methodDetail= eventResult.getMethodDetail().getValue();
				Util.error("Submit event unsuccessful = " + methodDetail);
			}						
		}catch (Exception e){
			e.printStackTrace();
		}	
	}
	
	// close the crypto file stream if it is open
	private void closeFileStream(){
		if (fileStream != null){
			try{
				fileStream.close();
			}catch (Exception e){
				e.printStackTrace();
			}
			fileStream= null;
		}
	}
	
	// called to set the parameters for the crypto objects to decrypt objects from service
	private void initializeCrytoScheme(){
		boolean bTryAgain= true; // try to connect to the service
		int iRetries= 0; // number of retries we've made to get online with the objManager service
		
		try{
			String CryptoMethod= getObjectInfoRecipe.getCryptoMethod().getValue();  
											
			// build the XPhrase
			if (CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUserKey))
				this.strPassX= explorer.buildUserPhrase();
			if (CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoElephantKey))
				this.strPassX= explorer.buildBasicPhraseDown(this.efsObject);
			
			// build the BPhrase
			this.strPassB= explorer.buildBasicPhraseDown(this.efsObject);
							
			// a missing phrase is not treated as fatal here
			if (this.strPassX == null || this.strPassX.equals("") || this.strPassB == null|| this.strPassB.equals(""))
				new Exception("Password is null or empty");
						
			// first try to decrypt the primary
								
			try{
				bHashKey= Crypto.decryptTheseBytes(this.bEncHashKey, UTF8Encoding.encode(this.strPassX), this.strPassB.getBytes());
			}catch (Exception e){
				// get a new HashKey and submit
				bHashKey= Crypto.decryptTheseBytes(this.bEncHashKey, UTF8Encoding.encode(""), "".getBytes());
				this.bSubmitNewKey= true;
			}
							
			// check the hashkey after decyrption
			if (bHashKey== null){
				throw new Exception("Hashkey Null !! ");
			}
						
			// decode pass phrase into the correct format.  we need UTF8, wide format
			bTryAgain= true;
			while((bTryAgain) && (iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)){
				try{
					this.decodedHashKey= UTF8Encoding.decode(this.bHashKey, this.objTrunx);
					bTryAgain= false;
				}catch (AxisFault e){
					explorer.reAuthenticate();
					iRetries++;
					continue;
				}
			}
					
		}catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}		
			
	}
	
	
	
}
