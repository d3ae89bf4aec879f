package RenlaRen.Core;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;

import S3.com.amazon.s3.AWSAuthConnection;
import S3.com.amazon.s3.S3Utils;

import com.renlaren.meta.ese.TrunxStub;
import com.renlaren.svc.ese.RealTrunxCallbackHandler;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axis2.AxisFault;

public class Explorer 
{
	private MetaTrunxInterface objTrunx = null;
	private TrunxInterface dataTrunx = null;
	private int multipleDataConnections = 10;
	private int iErrorCount = 0;
	private int reTransmit = 0;
	private Thread pauseThread;
	/**
	 * This is static, so it pauses async sends for every Explorer instance.
	 */
	private static boolean pauseThreadState = false;
	public static String SUBSCRIPTION_TYPE = "Open Edition";
	private static boolean s3TransfersEnabled = true;
	
	/**
	 * This is overwritten before each async send with 5 for pro users and 2 otherwise.
	 */
	private int maxTransitFrags = getMaxtransitUpFragments();

	public EFSObject uploadFile(EFSObject efsObject,BackupSet backupSet) throws Exception {
		String strErrMsg = "NSC";

		com.renlaren.svc.ese.TrunxStub.ResultObject lastFragResult = null;
		DataInputStream inputStream = null;

		efsObject.setStatus(EFSObjectStatus.UPLOADING);
		efsObject.setTransferred(0L);
		
		boolean bKeepTrying = true;
		int iMissRetries = 0;
		int iS3Tries = 3;
		
		try {
			/**********************************************************************/
			// Start S3 upload logic.  If the transfer is acknowledged as processed, release
			// this thread.  If we get errors back, then proceed with the regular upload
			// process.
			/**********************************************************************/
			
			//Ensure the proper flag is set in the message to process as S3.  Proceed
			//to upload to S3 or skip ahead depending on whether you have S3 transfers enabled
			//or disabled. 
			if (efsObject.getCreateMessage().indexOf("S3") != -1 && s3TransfersEnabled){
				//Try three times to complete S3 uploading of the file.
				while (bKeepTrying && iMissRetries < iS3Tries){
					boolean result = uploadFileToS3(efsObject,backupSet);
					if (result){//Upload was completed successfully so issue the setPutStatus with successful transfer flag true
						// iMissRetries is shared with the enclosing S3 loop, whose limit is 3.
						// Once this status loop uses up its 9 tries, the S3 loop ends too and the
						// regular fragment upload runs, with the counter reset before it.
						while (bKeepTrying && iMissRetries < 9) {
							TrunxStub.ResultObject setPutStatusResult = null;
							try {
								TrunxStub.Guid sessionGuid = new TrunxStub.Guid();
								sessionGuid.setGuid(objTrunx.getGSessionID());
								efsObject.wo.setGSessionID(sessionGuid);
								// The state is sent with the put status, so it is promoted first.
								// SYNC objects keep their state.
								if (efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC ){
                                    efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
                                }
                                
								if (efsObject.isSyncShareObject() && efsObject.getSyncShareEntry() != null)
                                {
									setPutStatusResult = objTrunx.setPutStatusForSyncShare(efsObject.wo, true, efsObject.getBS3Key(), "Success", efsObject.getObjectState(), efsObject.getSyncShareEntry());
                                } else {
									setPutStatusResult = objTrunx.setPutStatus(efsObject.wo, true, efsObject.getBS3Key(), //S3 Hash Key is the same as the current encrypted MD5 sig
																			   "Success", efsObject.getObjectState());
                                }
							} catch (Exception e) {
								iMissRetries++;
								continue;
							}
							String methodResult = setPutStatusResult.getMethodDetail().getValue();
					
							if (methodResult.equals(TrunxStub.MethodDetails._PutFileComplete)) {
								raiseEvent("UPLOAD", "UPLOAD_COMPLETE_EVENT", 0, efsObject.getObjectUUID()
										.getGuid(), "SUCCESS");
								efsObject.setStatus(EFSObjectStatus.FINISHED);
								if (efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC){
	                    	        efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
	                        	}
								return efsObject;
							} 							else if (methodResult.equals(TrunxStub.MethodDetails._GenericSessionDNE)) {
								iMissRetries++;
								strErrMsg = new String("Invalid session information.  Retry " + iMissRetries
										+ " of " + ThreadXData.MAX_CONNECTION_RETRIES + ".");
								Util.debug(strErrMsg);
								reAuthenticate();
							}
							else {
								iMissRetries++;
							}
						}
					}
					else{ //S3 uploading didn't work this time around, increment the counter to try to upload again
						iMissRetries++;
						//Before we try to loop again and re-upload the file to S3, make sure to check that the transfer wasn't paused or stopped
						if (Util.stopOrPauseTransfer(this,backupSet,efsObject)){
							return efsObject;
						}
					}
				}
			}
			/**********************************************************************/
			// End S3 upload logic.
			/**********************************************************************/
		
			if (dataTrunx == null) {
				// The data connection is created once per Explorer, with 10 parallel connections,
				// and reused.
				dataTrunx = new TrunxInterface(multipleDataConnections);
			}
		
			// An empty session ID means no upload session yet, so one is opened before the first
			// fragment.
			if (dataTrunx.getGSessionID().equals("")) {
				reAuthenticateForUpload();
			}
			RealTrunxCallbackHandler callback = efsObject.getTrunxCallback();
		
			// The transit error count is static on the handler, so it accumulates across uploads.
			// Past 9 errors, the data connection is rebuilt with one connection and the session
			// renewed.
			if (RealTrunxCallbackHandler.getTransitErrors() > 9) {
				dataTrunx.initializeSoap(1);
				reAuthenticateForUpload();
				RealTrunxCallbackHandler.resetTransitErrors(0);
			}
		
			int iFragmentCnt = 0; //Total number of fragments for this file
			long lTransStreamLen = 0;
			bKeepTrying = true;
			iMissRetries = 0;
			if (efsObject.encBytes == null) {
				// The stream is opened only for file-backed objects. uploadFragment reads it
				// sequentially.
				inputStream = new DataInputStream(new FileInputStream(efsObject.getCryptoFile()));
			}
		
			if (efsObject.encBytes != null) {
				lTransStreamLen = efsObject.encBytes.length;
			}
			else {
				lTransStreamLen = efsObject.getCryptoFile().length();
			}
			
			
			//Determine the total number of fragments we have
			iFragmentCnt = (int) (lTransStreamLen / ThreadXData.CHUNK_LENGTH);
			// This rounds up. With a chunk length of 1000, 2500 bytes is 2 full fragments plus 1
			// partial, so 3.
			if (lTransStreamLen % ThreadXData.CHUNK_LENGTH > 0) {
				iFragmentCnt++;
			}
			
			//Reset the transferred byte count of the callback
			callback.setTransferred(0L);
		    
			for (int i = 1; i <= iFragmentCnt; i++) {
		        // Progress is logged on every 25th fragment.
		        if (i % 25 == 0) {
		            Util.error("Uploading Fragment  = " + i + " total = " + iFragmentCnt + " Total in transit = " + getMaxtransitUpFragments());
		        }
				if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
					return efsObject;
				}
				lastFragResult = uploadFragment(efsObject, i, inputStream, dataTrunx);
				if (iErrorCount >= 9) {
					break;
				}
			}
		
		
			/**
			 * Waits for the fragments in transit before
			 * requesting the put status
			 */
			while (bKeepTrying && iMissRetries < 9) {
				//Check number of transit fragments
				int sleepCounter = 0;
				
				
				if (callback.getTransitFragments() > 0) { //Still fragments in transit
					// This waits at most 100 × 600 ms = 60 seconds for in-flight fragments to
					// drain. After that the count is cleared whether or not it reached zero.
					while (callback.getTransitFragments() > 0 && sleepCounter < 100) { 
						if (pauseThread == null) {
							pauseThread = new Thread();
						}
						pauseThread.setPriority(Thread.MIN_PRIORITY);
						try {
							sleepCounter++;
							Thread.sleep(600);
						} catch (Exception e) {
							Util.debug("Pause thread exception " + e.toString());
						}
					}
				}
				callback.resetTransitFragments();
				
				
				try {
						if (efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC ){
                            efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
                        }
						// Sync-share objects are not queried. The result of the most recent
						// fragment put is inspected instead.
						if (!efsObject.isSyncShareObject() || efsObject.getSyncShareEntry() == null){
		                	lastFragResult = dataTrunx.getPutStatus(efsObject.getObjectUUID().getGuid(), efsObject.getObjectState());
						}
		            
		                String methodResult = lastFragResult.getMethodDetail().getValue();
		            
		                // The stream is closed after every status check. Each resend path below
		                // re-opens it from byte 0.
		                if (inputStream != null) {
		                    inputStream.close();
		                    inputStream = null;
		                }
		            
		                if (methodResult.equals(TrunxStub.MethodDetails._PutFileComplete)) {
		                    bKeepTrying = false;
		                    Util.debug(TrunxStub.MethodDetails._PutFileComplete);
		                    raiseEvent("UPLOAD", "UPLOAD_COMPLETE_EVENT", 0, efsObject.getObjectUUID()
		                            .getGuid(), "SUCCESS");
		                    efsObject.setStatus(EFSObjectStatus.FINISHED);
		                    if (efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC){
		                        efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
		                    }
		                } else if (methodResult.equals(TrunxStub.MethodDetails._PutMissingFrags)) {
		                    reTransmit++;
		                    iMissRetries++;
		                    String strMissingFrags = lastFragResult.getMessage();
		                    Util.debug("Missing fragments: " + strMissingFrags);
		                
		                    /**
		                     * Parses the numbers of the missing fragments
		                     */
		                    StringTokenizer stringTokenizer = new StringTokenizer(strMissingFrags, ":");
		                    int numberMissingFrags = stringTokenizer.countTokens();
		                    int[] missingFrags = new int[numberMissingFrags];
		                    for (int i = 0; i < numberMissingFrags; i++) {
		                        missingFrags[i] = Integer.parseInt(stringTokenizer.nextToken());
		                    }
		                    
		                    /**
		                     * Retransmit the missing fragments
		                     */
		                    int iBufLen = ThreadXData.CHUNK_LENGTH;
		                    byte[] chunkBuf = new byte[iBufLen];
		                    int counter = 0;
		                    if (efsObject.encBytes == null) {
		                        inputStream = new DataInputStream(new FileInputStream(efsObject.getCryptoFile()));
		                    }
		                
		                
		                    // The stream was re-opened at byte 0, so each fragment that is not
		                    // missing is read and thrown away to keep the stream aligned with
		                    // fragment j. The missing numbers must be in ascending order, because
		                    // counter only moves forward on a match.
		                    for (int j = 1; j < iFragmentCnt && counter < numberMissingFrags; j++) {
		                        if (j == missingFrags[counter]) {
		                            counter++;
		                            if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
		                                return efsObject;
		                            }
		                            lastFragResult = uploadFragment(efsObject, j, inputStream, dataTrunx);
		                        } else if (inputStream != null && j < (iFragmentCnt - 1)) {
		                            inputStream.read(chunkBuf, 0, iBufLen);
		                        }
		                    }
	            } else if (methodResult.equals(TrunxStub.MethodDetails._GetPutStatusMissingObject)) {
					iMissRetries++;
	                if (efsObject.encBytes == null) {
	                    inputStream = new DataInputStream(new FileInputStream(efsObject.getCryptoFile()));
	                }
	            
	                for (int i = 1; i <= iFragmentCnt; i++) {
	                    Util.error("Uploading Fragment  = " + i + " total = " + iFragmentCnt);
	                    if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
	                        return efsObject;
	                    }
	                    lastFragResult = uploadFragment(efsObject, i, inputStream, dataTrunx);
	                    if (iErrorCount >= 9) {
	                        break;
	                    }
	                }
	            } else if (methodResult.equals(TrunxStub.MethodDetails._GenericSessionDNE)) {
	                iMissRetries++;
	                strErrMsg = new String("Invalid session information.  Retry " + iMissRetries
	                        + " of " + ThreadXData.MAX_CONNECTION_RETRIES + ".");
	                Util.debug(strErrMsg);
	                reAuthenticateForUpload();
	            } else {
	                iMissRetries++;
	            }
		                
	        } catch (Exception e) {
	            iMissRetries++;
	        }
	    }
	    
	} catch (Exception e) {
	    throw e;
	} finally {
	    
	    
	    if (inputStream != null) {
	        inputStream.close();
	    }
	    	// This runs on every exit, including stop/pause returns and exceptions, so temporary
	    	// files never outlive the call.
	    	efsObject.cleanTempFiles();
	    
	    // A failure event is raised only when the retry budget of 9 was used up.
	    if (iMissRetries >= 9) {
	        raiseEvent("UPLOAD", "CONNECTION_FAILURE_EVENT", 1, efsObject.getObjectUUID().getGuid(),
	                "SERVICE_FAILURE");
	    }
	    
	}
	
	return efsObject;
	
}


public com.renlaren.svc.ese.TrunxStub.ResultObject uploadFragment(EFSObject efsObject, int iPacketNum,
	        DataInputStream inputStream, TrunxInterface dataTrunx) throws Exception {
	
	String strErrMsg = "NSC";

	com.renlaren.svc.ese.TrunxStub.ResultObject fragResult = null;
	
	int iBufLen = 0;
	long lStartByte = 0;
	long lLastByte = 0;
	long lTotalPacketBytes = 0;
	byte[] chunkBuf = null;
	boolean bTryAgain = true;
	long lTransStreamLen = 0;
	int iFragmentCnt = 0;
	
	RealTrunxCallbackHandler callback = efsObject.getTrunxCallback();
	
	try {
		int iRetries = 0;
		
		if (efsObject.encBytes != null) {
			lTransStreamLen = efsObject.encBytes.length;
		}
		else {
			lTransStreamLen = efsObject.getCryptoFile().length();
		}
		iFragmentCnt = (int) (lTransStreamLen / ThreadXData.CHUNK_LENGTH);
		if (lTransStreamLen % ThreadXData.CHUNK_LENGTH > 0) {
			iFragmentCnt++;
		}
		
		//Initialize fragment buffer and relevant parameters
		if (iPacketNum == iFragmentCnt) {
			iBufLen = (int) (lTransStreamLen % ThreadXData.CHUNK_LENGTH);
		}
		else {
			iBufLen = ThreadXData.CHUNK_LENGTH;
		}
		
		if (iBufLen == 0) {
			iBufLen = ThreadXData.CHUNK_LENGTH;
		}
		chunkBuf = new byte[iBufLen];
		
		// The fragment number is cast to long before multiplying so offsets past the int range do
		// not overflow. With a chunk length of 1000, fragment 3 starts at 2000.
		lStartByte = (((long) iPacketNum - 1) * ThreadXData.CHUNK_LENGTH);
		//Only one fragment
		if (lTransStreamLen < ThreadXData.CHUNK_LENGTH) {
			lLastByte = (lTransStreamLen - 1);
		}
		//Last fragment is less than max fragment size
		else if (chunkBuf.length < ThreadXData.CHUNK_LENGTH) {
			lLastByte = lStartByte + (chunkBuf.length) - 1;
		}
		//First fragment
		else if (lStartByte == 0) {
			lLastByte = (ThreadXData.CHUNK_LENGTH - 1);
		}
		//All fragments besides first and last
		else {
			lLastByte = (lStartByte + ThreadXData.CHUNK_LENGTH) - 1;
		}
		lTotalPacketBytes = iBufLen;
		
		//Copies the encrypted bytes into the chunk buffer
		if (efsObject.encBytes != null) {
			// The in-memory path copies from the fragment's own offset, but the file path reads
			// whatever comes next in the stream. Callers must therefore pass fragments of a
			// file-backed object in ascending order from a stream positioned at that fragment's
			// start.
			System.arraycopy(efsObject.encBytes, (int) lStartByte, chunkBuf, 0, iBufLen);
		}
		//Reads one fragment at a time into the chunk buffer
		else {
			inputStream.read(chunkBuf, 0, iBufLen);
		}
		
		//Build the working fragment to be sent to the server
		com.renlaren.svc.ese.TrunxStub.Guid objectID = new com.renlaren.svc.ese.TrunxStub.Guid();
		objectID.setGuid(efsObject.getObjectUUID().getGuid());
		
		com.renlaren.svc.ese.TrunxStub.WorkingFragment wf = new com.renlaren.svc.ese.TrunxStub.WorkingFragment();
		wf.setGObjID(objectID);
		wf.setLStartByte(lStartByte);
		wf.setLLastByte(lLastByte);
		wf.setITotalFrags(iFragmentCnt);
		wf.setIFragNum(iPacketNum);
		wf.setLSizeB(ThreadXData.OBJECT_STATE_SYNC);
		
		//Get the payload data
		ByteArrayDataSource ds = new ByteArrayDataSource(chunkBuf);
		DataHandler dataHandler = new DataHandler(ds);
		
		wf.setFiledata(dataHandler);
		
		//Generate the hash signature of the fragment
		byte[] hash = Crypto.hash(chunkBuf, "SHA1");

		//Loop until we send the fragment successfully or reach the maximum number of retries
		while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
			try {
				// The first fragment is always sent synchronously. Later fragments go out
				// asynchronously only when async transfers are on and more than one data
				// connection is configured.
				if ((isAsyncTransfersEnabled()) && (multipleDataConnections != 1) && iPacketNum != 1)
				{ // Use the asynchronous call to transmit the file			
					int sleepCounter = 0;

					//Set maximum transit fragments to transmit
                        if (isProUser(SUBSCRIPTION_TYPE)) {
                            maxTransitFrags = 5;
                        }
                        else {
                            maxTransitFrags = 2;
                        }
					//Pause the operation while the allowed number of fragments is in transit
					while ((callback.getTransitFragments() >= maxTransitFrags && sleepCounter < 500) || pauseThreadState) {
						sleepCounter++;
						if (pauseThread == null) {
							pauseThread = new Thread();
						}
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							Util.debug("Pause thread exception " + e.toString());
						}
					}
					
					//Re-authenticate while the callback reports an invalid session
					while (callback.isGenericSessionDNE()) {
						boolean reAuthenticated = reAuthenticateForUpload();
						if (reAuthenticated) {
							callback.setGenericSessionDNE(false);
						}
					}
					
					com.renlaren.svc.ese.TrunxStub.Guid sessionID = new com.renlaren.svc.ese.TrunxStub.Guid();
					sessionID.setGuid(dataTrunx.getGSessionID());
					wf.setGSessionID(sessionID);
					efsObject.setTransferred(callback.getTransferred());
					//The fragment is sent asynchronously
					callback.incrementTransitFragments();
					callback.setCurrentEFSObject(efsObject);
					dataTrunx.asyncRangePut(wf, hash, callback);
					// Async sends return null. Their outcome is known only from the callback and
					// the later put-status check.
					return null;
				}
				else {
					
					com.renlaren.svc.ese.TrunxStub.Guid sessionID = new com.renlaren.svc.ese.TrunxStub.Guid();
					sessionID.setGuid(dataTrunx.getGSessionID());
					wf.setGSessionID(sessionID);
					
					fragResult = dataTrunx.rangePut(wf, hash);
				}
			} catch (AxisFault e) {
				reAuthenticateForUpload();
				iRetries++;
				continue;
			}
			String methodResult = fragResult.getMethodResult().getValue();
			
			if (methodResult.equals(TrunxStub.MethodResults._Success)) {
				String sUploadMessage = new String(efsObject.getObjectName() + " transferred packet = "
						+ iPacketNum);
				raiseEvent("CREATE", "UPLOAD_PROGRESS_EVENT", 0, efsObject.getObjectUUID().getGuid(), "SUCCESS");
				
					efsObject.addTransferred(ThreadXData.CHUNK_LENGTH);
				Util.debug(sUploadMessage);
				iErrorCount = 0;
				bTryAgain = false;
				continue;
			}
			
			//Switch on the error to determine if we need to re-authenticate
			String methodDetails = fragResult.getMethodDetail().getValue();
			
			if (methodDetails.equals(TrunxStub.MethodDetails._GenericConnectionException)) {
				strErrMsg = new String("Error connecting to server.  Retry " + iRetries + " of "
						+ ThreadXData.MAX_CONNECTION_RETRIES + ".");
				Util.debug(strErrMsg);
			}
			else if (methodDetails.equals(TrunxStub.MethodDetails._GenericSessionDNE)) {
				strErrMsg = new String("Invalid session information.  Retry " + iRetries + " of "
						+ ThreadXData.MAX_CONNECTION_RETRIES + ".");
				Util.debug(strErrMsg);
				reAuthenticateForUpload();
			}
			else if (methodDetails.equals(TrunxStub.MethodDetails._GenericServiceException)) {
				strErrMsg = new String("Problem reaching the service");
				Util.debug(strErrMsg);
			}
			else {
				// Any unrecognised detail triggers the general re-authentication, not the upload
				// one.
				reAuthenticate();
			}
			iRetries++;
			Util.error("Error transmitting packets to " + fragResult.getHost() + methodDetails);
		}
		chunkBuf = null;
		return fragResult;
	} catch (Exception e) {
		throw e;
	}

}
/**
 * The create message is "|"-separated. It holds a leading S3 marker, "bucket/key", an access key,
 * a secret, then one or more "name.value" header tokens. Missing tokens before the try block throw
 * to the caller, and tokens missing inside it make this return false.
 */
public boolean uploadFileToS3(EFSObject efsObject,BackupSet backupSet) throws Exception {
			final String BUCKET_TOKEN = "|";
			boolean bTryAgain = true;
			int iRetries = 0;
			String message = efsObject.getCreateMessage();
			StringTokenizer messageTokenizer = new StringTokenizer(message,BUCKET_TOKEN);
			messageTokenizer.nextToken(); //Bypass the S3 identifying word
			String strRes = messageTokenizer.nextToken(); //Grab the resource string
			String strAccessKey = messageTokenizer.nextToken(); //Grab the access key
			String strSecSig = messageTokenizer.nextToken(); //Grab the secret signature
			//Tokenize the resource string to determine the bucket name and key name
			StringTokenizer bucketStringTokenizer = new StringTokenizer(strRes,"/");
			String bucketName = bucketStringTokenizer.nextToken(); //Get the backup bucket name
			String objectKey = bucketStringTokenizer.nextToken(); //Get the object name
			HashMap headers = new HashMap();
			try{		
				//Grab remaining elements in the message string and set the object's hash key variable.  
				byte[] bHashKey = efsObject.bCurEncMD5Sig;
				// The S3 key is the current encrypted MD5 signature. uploadFile passes it back to
				// the server in setPutStatus.
				efsObject.setBS3Key(bHashKey);
				efsObject.wo.setStrStubPath(bucketName); //Set the stub folder location to the bucket name
				String nextToken = messageTokenizer.nextToken();
				// Header parsing stops at the first token without a dot. Only the first two
				// dot-separated parts of a token are used, and each value is wrapped in a
				// single-element list.
				while (nextToken.indexOf(".") != -1){ //The remaining elements should have additional headers.
					StringTokenizer headersTokenizer = new StringTokenizer(nextToken,".");
					String key = headersTokenizer.nextToken();
					String val = headersTokenizer.nextToken();
					ArrayList valuesList = new ArrayList();
					valuesList.add(val);
					headers.put(key,valuesList); //Put the key, value pair in the headers map
					if (messageTokenizer.hasMoreTokens()){
						nextToken = messageTokenizer.nextToken();
					}
					else{
						break;
					}
				}
			}
			catch (Exception e){//Error tokenizing the message
				return false;
			}
			// Every outcome except an exception returns, so the loop repeats only after an
			// exception. An exception advances iRetries twice, here and in the catch.
			while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES){
				iRetries++;
				try{
					// The host is built from the bucket name, as "bucket.<default S3 host>".
					AWSAuthConnection conn = new AWSAuthConnection(strAccessKey, strSecSig, true, bucketName +"."+S3Utils.DEFAULT_HOST);
					if (Util.stopOrPauseTransfer(this,backupSet,efsObject)){ //Check if the transfer is stopped or paused
						return false;
					}
					//Attempt to upload the file to S3
					boolean uploadSuccessful = conn.putToS3("", objectKey, headers, efsObject, backupSet);
					if (uploadSuccessful){
						return true;
					}
					else{ //Upload failed or was cancelled.  If it failed back the current process out of the bytes read
						if (Util.stopOrPauseTransfer(this,backupSet,efsObject)){
							return false;
						}
						else{
							// This backs out the bytes that were counted for this object, by
							// passing a negative length, before the caller retries.
							backupSet.incrementTransferredLength(0L-(efsObject.getSizeEncBytes()));		
						}
						return false;
					}
				}
				catch (Exception e){
					e.printStackTrace();
					iRetries++;
				}
			}
			return false;
}}
