package RenlaRen.Core;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.VShadow.VShadowInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axis2.AxisFault;

public class Explorer {
	
	private MetaTrunxInterface objTrunx = null;
	private Date dtStartFile = null;
	public static boolean bOpenFileSupport = true;
	public static boolean b7ZipSupport = true;
	public static long MAX_FILE_SIZE = 900000000;
	
	private static VShadowInterface vShadowInterface = null;
	
	private static String cpuLock = "CPULock";
	
	public static boolean diffSupport = false;
	
	public static boolean blockUploads = false;
	
	private XDeltaInterface xDeltaInterface = new XDeltaInterface();
	
	
	
	
	public EFSObject CreateObject(EFSObject efsObject, BackupSet backupSet) throws Exception {
		int iRetries = 0;
		String strErrMsg = "NSC";
		long lTransStreamLen = 0;
		int iFragmentCnt = 0;
		boolean usingVShadow = false; 
		boolean usingVShadowForOriginalFile = false;
		boolean isCompressed = false;
		boolean diffCacheFileWritten = false;
		boolean diffSuccess = false;
				
		DataInputStream hashStream = null;
		DataOutputStream tempOutputStream = null;
		DataInputStream upStream = null;
		BufferedInputStream zipInStream = null;
		BufferedOutputStream zipOutStream = null;
		DataOutputStream diffCacheFileStream = null;
		
		String strCurObjectPath = efsObject.getLocalObjectPath();
		File uploadFile = new File(strCurObjectPath);
		File originalFile = new File(strCurObjectPath);
		boolean createDirect = false;
		
		try {
			
			//trap for file upload blocker
			if (blockUploads){
				return null;
			}
			
			SimpleDateFormat mSDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Calendar dtStartFile = Calendar.getInstance(TimeZone.getTimeZone("UTC")); 
			efsObject.setCreateDate(dtStartFile);
			TrunxStub.Recipe curRecipe = new TrunxStub.Recipe();
			int iObjType = efsObject.getObjectType();
			String gCurParentID = efsObject.getParentUUID().getGuid();
			byte[] bHashKey = new byte[32];
			byte[] bEncHashKey = new byte[32];
			TrunxStub.WorkingObject wo = new TrunxStub.WorkingObject();
			wo.setDtLastPacket(dtStartFile);
			if ((iObjType >= ThreadXData.OBJTYPE_MIN_DIR) && (iObjType < ThreadXData.OBJTYPE_MAX_DIR)) {
				wo.setStrObjName(efsObject.getObjectName());
				wo.setLSizeB(0);
				wo.setIObjType(efsObject.getObjectType());		
				TrunxStub.Guid parentID = new TrunxStub.Guid();
				parentID.setGuid(efsObject.getParentUUID().getGuid());
				wo.setGParID(parentID);
				wo.setBSig(null);
				wo.setBKey(null);
				wo.setIPacketsRx(0);
				curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoNone);
				curRecipe.setTokenMethod(TrunxStub.TokenMethods.TokenNone);
				wo.setRecipe(curRecipe);
				Calendar dtModified = Calendar.getInstance();
				dtModified.setTimeInMillis(uploadFile.lastModified());
				Calendar dtNow = efsObject.getCreateDate();
				wo.setLPlainSizeB(0);
				wo.setDtCreated(dtNow);
				wo.setDtCreationTimeUtc(dtNow);
				wo.setDtLastAccessTimeUtc(dtNow);
				wo.setDtLastWriteTimeUtc(dtModified);
				efsObject.setLastModifiedDate(dtModified);
				} else if ((iObjType == ThreadXData.OBJTYPE_FILE) || (iObjType == ThreadXData.OBJTYPE_ENC_FILE)) {			
					if(!uploadFile.exists())
					{
						strErrMsg = "The file " + strCurObjectPath + " was not found.  It may have been moved or deleted after it was added to the queue.";
						Util.error(strErrMsg);
						return null;
					}			
					if(uploadFile.length() == 0)
					{
						curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoUnknown);
						curRecipe.setTokenMethod(TrunxStub.TokenMethods.TokenUnknown);
						wo.setRecipe(curRecipe);
					}
					else
					{
					
					if (uploadFile.length() > MAX_FILE_SIZE)
					{
						//create error message
						String strWarn =  " This file " + efsObject.getObjectName() +
										" is larger than the maximum allowable object size of " +
										MAX_FILE_SIZE + " bytes.";	
						
						//display error and return
						Util.error(strWarn);
						efsObject.setErrorMessage(strWarn);
						return null;
					}
					
					// if file is diffable and older version exists, execute diff
					if (diffSupport && isDiffType(uploadFile.getName()) && efsObject.getOlderVersionObject() != null){
						EFSObject olderVersionObject = efsObject.getOlderVersionObject();
						olderVersionObject.resetDiffCacheFileLocation(olderVersionObject.getObjectUUID());
						String origFile = efsObject.getOlderVersionObject().getDiffCacheFileLocation().getAbsolutePath();
						String newFile = uploadFile.getAbsolutePath();
						String diffFile = origFile + ".diff";
						File diff = new File(diffFile);
						if (diff.exists()) diff.delete();
						diffSuccess = xDeltaInterface.createDiff(origFile, newFile, diffFile, EFSObject.getDiffCacheLocation());
						if (diffSuccess){
							uploadFile = diff;
						}
					}
					
					//allow task to be stopped or paused
					if (Util.stopOrPauseTransfer(this, backupSet, efsObject)){
						return efsObject;
					}
					
					//compression
					if (b7ZipSupport && isCompressible(uploadFile)) {
						synchronized(cpuLock)
						{
							try {
								zipInStream = new BufferedInputStream(new FileInputStream(uploadFile));
								zipOutStream = new BufferedOutputStream(new FileOutputStream(efsObject.getZipFile()));
								efsObject.setStatus(EFSObjectStatus.COMPRESSING);
								encode7zip(zipInStream, zipOutStream, uploadFile.length(), efsObject, backupSet);
								isCompressed = true;
								
								try
								{
									zipInStream.close();
									zipInStream = null;
									zipOutStream.close();
									zipOutStream = null;
								}
								catch (Exception io){
									io.printStackTrace();
								}
							}
							catch (Exception ex)
							{
								String message = ex.getMessage();
								System.out.println("Trying to capture volume shadow: " + message );
								
								if (bOpenFileSupport && (vShadowInterface != null)) {
									try
									{
										if (zipInStream != null)
										{
											zipInStream.close();
											zipInStream = null;
										}
										if (zipOutStream != null)
										{
											zipOutStream.close();
											zipOutStream = null;
										}
										
									}
									catch(Exception e){
									}
									
									zipInStream = null;
								
									try {
										efsObject.setStatus(EFSObjectStatus.SHADOW);
										zipInStream = new BufferedInputStream(vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 
											0));
									
										if (zipInStream == null) {
											System.out.println("VSHADOW_ERROR - 0");
											throw ex;
										}
									
										System.out.println("USING_VSHADOW");
										usingVShadowForOriginalFile = true;
										zipOutStream = new BufferedOutputStream(new FileOutputStream(efsObject.getZipFile()));
										
										efsObject.setStatus(EFSObjectStatus.COMPRESSING);
										encode7zip(zipInStream, zipOutStream, uploadFile.length(), efsObject, backupSet);
										isCompressed = true;
										
										try {
											zipInStream.close();
											zipInStream = null;
											zipOutStream.close();
											zipOutStream = null;
											
										}
										catch (Exception io){
											io.printStackTrace();
										}
									}
									catch (Exception ex1){
										ex1.printStackTrace();
										System.out.println("VSHADOW_ERROR - 1");
										throw ex1;
									}
								}
								else {
									System.out.println("VSHADOW_ERROR - 2");
									throw ex;
								}
								
								
							}	
														
							uploadFile = efsObject.getZipFile();
							efsObject.setSizeZipBytes(uploadFile.length());
							
						}
					}
					
					//allow task to be stopped or paused
					if (Util.stopOrPauseTransfer(this, backupSet, efsObject)){
						return efsObject;
					}
						
				
					//begin encryption
					efsObject.setStatus(EFSObjectStatus.ENCRYPTING);
					byte[] bHashKey1;
					
					try
					{
						if (usingVShadow == false)
						{
							hashStream = new DataInputStream(new FileInputStream(uploadFile));
						}	
						else
						{
							hashStream = vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 0);
						}
												
						bHashKey1 = Crypto.hash(efsObject, hashStream, "MD5");
					}
					catch (Exception e)
					{
						String msg = e.getMessage();
						
						if (bOpenFileSupport && (vShadowInterface != null)){
						
							if (hashStream != null)
							{
								hashStream.close();
								
							}
							
							hashStream = null;
							
							usingVShadow = true; 
						
							try {
								efsObject.setStatus(EFSObjectStatus.SHADOW);
								hashStream = vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 
									0);
							
								if (hashStream == null) throw e;
							
								bHashKey1 = Crypto.hash(efsObject, hashStream, "MD5");
							}
							catch (Exception ex){
								throw ex;
							}
						}
						else
						{
							throw e;
						}
						
					}
					
					hashStream.close();				
								
					if (usingVShadow == false)
						upStream = new DataInputStream(new BufferedInputStream(new FileInputStream(uploadFile), 2048));
					else
						upStream = vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 
							1);
					
					efsObject.bCurSig = bHashKey1;
					efsObject.setStatus(EFSObjectStatus.ENCRYPTING);				
					String strPassB = buildBasicPhraseUp(efsObject);
					String strPassU = buildUserPhrase();
					if(	(strPassB == null) ||
						(strPassB.equals("")) ||
						(strPassU == null) ||
						(strPassU.equals("")) )
					{
						Exception artEx = new Exception("Null or empty pass value");
						throw artEx;
					}
								
			
					boolean useBinKey = true;
				
					if (iObjType == ThreadXData.OBJTYPE_ENC_FILE) {
						// Create key for encrypted files named (user pass + bin key)
						bEncHashKey = Crypto.encryptTheseBytes(bHashKey1, UTF8Encoding.encode(strPassU), strPassB.getBytes());
						curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoUserBinKey);
					} else if (iObjType == ThreadXData.OBJTYPE_FILE) {
						// Create a bin only key for normal files
						bEncHashKey = Crypto.encryptTheseBytes(bHashKey1, UTF8Encoding.encode(strPassB), strPassB.getBytes());
						useBinKey = true;
						
						if (!isEncryptWithNoKey()){
							curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoElephantBinKey);
						}
						else{
							curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoNone);
						}
					} else {
						bEncHashKey = Crypto.encryptTheseBytes(bHashKey1, UTF8Encoding.encode(strPassU), strPassB.getBytes());
						useBinKey = true;
						curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoNone);
					}
					byte[] decodedHashKey = null;
					if (!useBinKey) 
					{
						boolean bTryAgain = true;
						while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) 
						{
							iRetries++;
							try 
							{
								decodedHashKey = UTF8Encoding.decode(bHashKey1, objTrunx);
								bTryAgain = false;
							} 
							catch (AxisFault e) 
							{
								reAuthenticate();
							}
						}
					} 
					else 
					{
						decodedHashKey = bHashKey1;
					}
					if(uploadFile.length() > 512000L)
					{
						int iSegs, iMod;
						efsObject.setTransferred(0);
						efsObject.setTokenSize(512000L);
						efsObject.setTokenMethod(TrunxStub.TokenMethods._TokenX500K);
						
						if (isCompressed == false)
						{
							curRecipe.setTokenMethod(TrunxStub.TokenMethods.TokenX500K);
						}
						else
						{
							curRecipe.setTokenMethod(TrunxStub.TokenMethods.TokenX500KCompressed);
						}
						//get total number of full 500K chunks
						iSegs = (int)(uploadFile.length() / efsObject.getTokenSize());
						//store the remainder length (modulus)
						iMod = (int)(uploadFile.length() % efsObject.getTokenSize());
						//set default count to 500K
						int iCount = (int)efsObject.getTokenSize();
						tempOutputStream =	new DataOutputStream(new BufferedOutputStream(new FileOutputStream(efsObject.getCryptoFile()), 2048));
						MessageDigest md = null;
						MessageDigest md5 = null;
						
						//check if the set is applicable for diff
						if(diffSupport && isDiffType(uploadFile.getName()) && efsObject.getOlderVersionObject() == null){
							diffCacheFileStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(efsObject.getDiffCacheFileLocation()), 2048));
							diffCacheFileWritten = true;
						}
				
						//for the number of full segments
						for(int i = 0; i <= iSegs; i++)
						{
							//allow task to be stopped or paused
							if (Util.stopOrPauseTransfer(this, backupSet, efsObject)){
								return efsObject;
							}
							//if setting the last segment, set the count to the remaining bytes
							//that are left
							if(i==iSegs) iCount = iMod;
	
							//make a new segment
							byte[] segBytes = new byte[iCount];
							//read the segment length from the input stream
							upStream.read(segBytes, 0, iCount);
														
							if( diffSupport && isDiffType(uploadFile.getName()) && diffCacheFileStream != null)
							{
								diffCacheFileStream.write(segBytes);
							}
								
							try {
								Thread.sleep(10 * getSleepFactor());
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							synchronized(cpuLock)
							{
								byte[] tmpEncBytes; 
								
									if (!isEncryptWithNoKey()) {
										tmpEncBytes = Crypto.encryptTheseBytes(segBytes, decodedHashKey, bHashKey1);
									}
									else
									{
										tmpEncBytes = segBytes;
									}
								//write the encrypted segment to the output stream
								tempOutputStream.write(tmpEncBytes,0,tmpEncBytes.length);
								
								md = Crypto.hash(tmpEncBytes, "SHA1", md);
								md5 = Crypto.hash(tmpEncBytes, "MD5", md5);
							}
							//increment bytes transferred by the number of plain bytes read in this segment
							efsObject.addTransferred(iCount);

						}
							
						tempOutputStream.close();
						tempOutputStream = null;
						if (diffCacheFileStream != null){
							diffCacheFileStream.close();						
						}
					
						//allow task to be stopped or paused
						if (Util.stopOrPauseTransfer(this, backupSet, efsObject)){
							return efsObject;
						}
						
						//get the digest and assign it to the efsobject for later use
						efsObject.bCurEncSig  = md.digest();
						efsObject.bCurEncMD5Sig  = md5.digest();
							
						efsObject.setSizeEncBytes(efsObject.getCryptoFile().length());
						lTransStreamLen = efsObject.getCryptoFile().length();
					}
					else 
					{
					
						if (isCompressed == false)
						{
							efsObject.setTokenMethod(EFSObjectStatus.TOKENNONE);
							curRecipe.setTokenMethod(TrunxStub.TokenMethods.TokenNone);
						}
						else
						{
							efsObject.setTokenMethod(EFSObjectStatus.TOKENNONE);
							curRecipe.setTokenMethod(TrunxStub.TokenMethods.TokenNoneCompressed);
						}
						
						//allocate new byte array to store file contents
						byte[] plainBytes = new byte[(int) uploadFile.length()];
						//read the filecontents into that array
						upStream.read(plainBytes, 0, plainBytes.length);
						
						if (!isEncryptWithNoKey()) {						
							//now encrypted and store in enc byte array in object
							efsObject.encBytes = Crypto.encryptTheseBytes(plainBytes, decodedHashKey, bHashKey1);
							plainBytes = null;
						} else {
							efsObject.encBytes = plainBytes;
						}						
									
						efsObject.bCurEncSig  = Crypto.hash(efsObject.encBytes, "SHA1");
						efsObject.bCurEncMD5Sig  = Crypto.hash(efsObject.encBytes, "MD5");
						efsObject.setSizeEncBytes(efsObject.encBytes.length);
						lTransStreamLen = efsObject.encBytes.length;
					}
					upStream.close();
					upStream = null;
					}
					iFragmentCnt = (int)(lTransStreamLen / ThreadXData.CHUNK_LENGTH);
					if(((lTransStreamLen % ThreadXData.CHUNK_LENGTH) > 0)) iFragmentCnt ++;
				
					wo.setStrObjName(efsObject.getObjectName());
					wo.setLSizeB(efsObject.getSizeEncBytes());
					
					//Diff Object
					if(diffSuccess){
						wo.setIObjType(ThreadXData.OBJTYPE_DIFF);
					}
					else{
						wo.setIObjType(efsObject.getObjectType());
					}	
					
					TrunxStub.Guid parentID = new TrunxStub.Guid();
					parentID.setGuid(gCurParentID);
					wo.setGParID(parentID);
					ByteArrayDataSource ds1 = new ByteArrayDataSource(efsObject.bCurEncSig);
					DataHandler dataHandler1 = new DataHandler(ds1);
					ByteArrayDataSource ds2 = new ByteArrayDataSource(bEncHashKey);
					DataHandler dataHandler2 = new DataHandler(ds2);
					ByteArrayDataSource ds3 = new ByteArrayDataSource(efsObject.bCurEncMD5Sig);
					DataHandler dataHandler3 = new DataHandler(ds3);
					wo.setBSig(dataHandler1);
					wo.setBKey(dataHandler2);
					wo.setFiledata(dataHandler3);
					wo.setIPacketsRx(iFragmentCnt);
					wo.setRecipe(curRecipe);
					Calendar dtModified = Calendar.getInstance();
					dtModified.setTimeInMillis(originalFile.lastModified());
					Calendar dtNow = efsObject.getCreateDate();
					wo.setLPlainSizeB(originalFile.length());
					wo.setDtCreated(dtNow);
					wo.setDtCreationTimeUtc(dtNow);
					wo.setDtLastAccessTimeUtc(dtNow);
					wo.setDtLastWriteTimeUtc(dtModified);
					efsObject.setLastModifiedDate(dtModified);
				} else {
					Util.error("Invalid file or directory.");
					return null;
				}
				
				if (usingVShadow == true)
				{					
						vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 
							2);
					
					usingVShadow = false;
				}	
				if (usingVShadowForOriginalFile == true)
				{
					vShadowInterface.volumeShadow(originalFile.getAbsolutePath(), 
							2);
					
					usingVShadowForOriginalFile = false;
				}
				boolean bTryAgain = true;
				
				if (efsObject.getZipFile().exists())
					efsObject.getZipFile().delete();
				
				//allow task to be stopped or paused
				if (Util.stopOrPauseTransfer(this, backupSet, efsObject)){
					return efsObject;
				}
				
				//upload file to service
				while(bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)
				{
					TrunxStub.ResultObject createResult = null;
					iRetries++;
					initializeWorkingObject(wo);
					
					try
					{
						TrunxStub.Guid sessionGuid = new TrunxStub.Guid();
						sessionGuid.setGuid(objTrunx.getGSessionID());
						wo.setGSessionID(sessionGuid);
						
						String continent = Util.getContinent();
						wo.setStrStubPath(continent);
						
						if(efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC){				
							efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
						}
						
						if( efsObject.isSyncShareObject() && efsObject.getSyncShareEntry() != null  ){
							createResult = objTrunx.CreateForSyncShare(wo, efsObject.getObjectState(), efsObject.getSyncShareEntry());
						}
						else{
							createResult = objTrunx.create(wo, efsObject.getObjectState());
						}
						
					}
					catch(AxisFault e)
					{
						reAuthenticate();
						continue;
					}
					
					String methodResult = createResult.getMethodResult().getValue();
					
					if (methodResult.equals(TrunxStub.MethodResults._Success))
					{		
						bTryAgain = false;
	
						if(diffCacheFileWritten){
							File origDiffCache = efsObject.getDiffCacheFileLocation();
							efsObject.setObjectUUID(createResult.getGObjID().getGuid());
							efsObject.resetDiffCacheFileLocation(createResult.getGObjID());
							File newDiffCache = efsObject.getDiffCacheFileLocation();
							origDiffCache.renameTo(newDiffCache);
						}
						else{
							efsObject.setObjectUUID(createResult.getGObjID().getGuid());
						}
						
						wo.setGObjID(createResult.getGObjID());
						efsObject.wo = wo; //sets pointer to current wo
						if ((iObjType < ThreadXData.OBJTYPE_MIN_DIR) || (iObjType >= ThreadXData.OBJTYPE_MAX_DIR)) 
						{
							String methodDetails = createResult.getMethodDetail().getValue();
							efsObject.setStatus(methodDetails);
							String oldMessage = createResult.getMessage();
							efsObject.setOldCreateMessage(createResult.getMessage());
							efsObject.setCreateMessage(createResult.getUrl());
							if(	methodDetails.equals(TrunxStub.MethodDetails._CreateRef) || 
								methodDetails.equals(TrunxStub.MethodDetails._CreateDup) ) 
							{
								efsObject.setTransferred(efsObject.getSizePlainBytes());
								if (efsObject.getCryptoFile().exists())
									efsObject.getCryptoFile().delete();	
								if (efsObject.getZipFile().exists())
									efsObject.getZipFile().delete();
								
								// don't overwrite flag if object is sync
								if(efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC){
									efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
								}
							}
							else if (methodDetails.equals(TrunxStub.MethodDetails._CreateDirect)) 
							{
								createDirect = true;
							}
							else
							{
								if (methodDetails.equals(TrunxStub.MethodDetails._CreateService))
								{
									createDirect = true;
								}
							}
						}
				
						raiseEvent("CREATE", "CREATE_COMPLETE_EVENT", 0, efsObject.getObjectUUID().getGuid(), "SUCCESS");
						return efsObject;
					}
						
					String methodDetails = createResult.getMethodDetail().getValue();						
					Util.error("CreateObject ResultObject error = " + methodDetails);
					if(methodDetails.equals(TrunxStub.MethodDetails._GenericConnectionException))
					{
						iRetries++;	
						bTryAgain = true;
					}
					else if (methodDetails.equals(TrunxStub.MethodDetails._GenericSessionDNE))
					{
						reAuthenticate();
						bTryAgain = true;
						iRetries++;
						continue;					
					}
					else if (methodDetails.equals(TrunxStub.MethodDetails._GenericServiceException))
					{
						iRetries++;
						bTryAgain = true;
						continue;					
					}
					else
					{
						iRetries++;	
						
					}
					if (iRetries >= ThreadXData.MAX_CONNECTION_RETRIES)
						raiseEvent("CREATE", "CONNECTION_FAILURE_EVENT", 1, efsObject.getObjectUUID().getGuid(), "SERVICE_FAILURE");
					
				}
				return null;	// couldn't connect or write
			} catch (Exception e) {

				String strData = new String(" path:" + strCurObjectPath + "|name:" + uploadFile.getName() + "|length:"
												+ uploadFile.length() );
				Util.error(strData);
				raiseEvent("CREATE", "IO_FAILURE_EVENT", 1, efsObject.getObjectUUID().getGuid(), strData);
				throw e;
		
			} finally {
				if (tempOutputStream != null)
					tempOutputStream.close();
				if (upStream != null)
					upStream.close();
				if (zipOutStream != null)
					zipOutStream.close();
				if (diffCacheFileStream != null)
					diffCacheFileStream.close();
				if(  !createDirect )
					efsObject.cleanTempFiles(); //clean up the temp files
				if (usingVShadow == true)
				{	
						vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 2);
						usingVShadow = false;
				}
				if (usingVShadowForOriginalFile == true)
				{
					vShadowInterface.volumeShadow(originalFile.getAbsolutePath(), 
							2);
					
					usingVShadowForOriginalFile = false;
				}
			}			
		}	
	
}
