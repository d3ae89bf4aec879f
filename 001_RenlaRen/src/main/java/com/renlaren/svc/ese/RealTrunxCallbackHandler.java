/*
 * Receives asynchronous Trunx service callbacks and turns a few of them into transfer bookkeeping,
 * while the other overridden callbacks have empty bodies. Range get replies add the byte count of
 * the returned content to transferred. Range put replies add one chunk per success and set a flag
 * when the session is missing. Upload speed test replies count down the in-flight requests and
 * compute speed when the last one arrives. The in-flight and error counters are static, so every
 * handler instance shares them, and incrementTransitFragments is paired with the decrements done
 * in the result and error callbacks.
 */
package com.renlaren.svc.ese;

import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.Util;
import RenlaRen.DataSet.EFSObject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;

public class RealTrunxCallbackHandler extends TrunxCallbackHandler {

	/**
	 * Requests currently in flight, shared by all instances. It is volatile so getTransitFragments
	 * can read it without the class lock, and every decrement path clamps it at zero.
	 */
	private static volatile int transitFragments = 0;
	/**
	 * Count of failed range puts. incrementTransitFragments forgives one on every tenth increment
	 * and never lets it go below zero.
	 */
	private static int transitErrors = 0;
	/**
	 * Running count of increments, used only to schedule the error decay. It wraps to zero once it
	 * passes 100.
	 */
	private static int totalTransitFragments = 0;
	private TrunxStub.ResultObject lastFrag = null;;
	private boolean genericSessionDNE = false;
	private boolean putFileComplete = false;
	/**
	 * Bytes credited to transferred for each successful range put, copied from
	 * ThreadXData.CHUNK_LENGTH when the instance is created.
	 */
	private int chunk_length = ThreadXData.CHUNK_LENGTH;
	/**
	 * Per-instance byte total. Range gets add the byte count they actually read, and range puts
	 * add chunk_length.
	 */
	private long transferred = 0;
	private BufferedOutputStream outputStream = null;
	private long startTime = 0;
	private long endTime = 0; 
	/**
	 * Result of the upload speed test. It stays 0 until the last test reply arrives, and
	 * resetSpeed clears it.
	 */
	private long speed = 0;
	
	/**
	 * Optional. When it is non-null, each successful range put also credits it, and its progress
	 * decides when the periodic log line prints.
	 */
	private EFSObject currentEFSObject;

	public RealTrunxCallbackHandler(Object clientData) {

		super();
		// clientData is the field inherited from TrunxCallbackHandler, which getClientData
		// returns.
		this.clientData = clientData;
	}
	public RealTrunxCallbackHandler(){
		
	}

	@Override
	public Object getClientData() {
		return clientData;
	}


	@Override
	public void receiveResultRegister(
			TrunxStub.RegisterResponse result) {
		
	}


	@Override
	public void receiveErrorRegister(Exception e) {
		
	}


	@Override
	public void receiveResultGetPassphrase(
			TrunxStub.GetPassphraseResponse result) {
		
	}


	@Override
	public void receiveErrorGetPassphrase(Exception e) {
		
	}


	@Override
	public void receiveResultSubmitEvent(
			TrunxStub.SubmitEventResponse result) 
	{}


	@Override
	public void receiveErrorSubmitEvent(Exception e) {

		
	}


	@Override
	public void receiveResultList(
			TrunxStub.ListResponse result) {
		
	}


	@Override
	public void receiveErrorList(Exception e) {
		
	}


	@Override
	public void receiveResultGetShareToken(
			TrunxStub.GetShareTokenResponse result) {
		
	}


	@Override
	public void receiveErrorGetShareToken(Exception e) {
		
	}


	@Override
	public void receiveResultShare(
			TrunxStub.ShareResponse result) {
		
	}


	@Override
	public void receiveErrorShare(Exception e) {
		
	}


	@Override
	public void receiveResultDecode(
			TrunxStub.DecodeResponse result) {
		
	}


	@Override
	public void receiveErrorDecode(Exception e) {
		
	}


	@Override
	public void receiveResultGetShareInfo(
			TrunxStub.GetShareInfoResponse result) {
		
	}


	@Override
	public void receiveErrorGetShareInfo(Exception e) {
		
	}


	@Override
	public void receiveResultListVersions(
			TrunxStub.ListVersionsResponse result) {
		
	}


	@Override
	public void receiveErrorListVersions(Exception e) {
		
	}


	@Override
	public void receiveResultGetMessages(
			TrunxStub.GetMessagesResponse result) {
		
	}


	@Override
	public void receiveErrorGetMessages(Exception e) {
		
	}


	@Override
	public void receiveResultMove(
			TrunxStub.MoveResponse result) {
		
	}


	@Override
	public void receiveErrorMove(Exception e) {
		
	}


	@Override
	public void receiveResultDelete(
			TrunxStub.DeleteResponse result) {
		
	}


	@Override
	public void receiveErrorDelete(Exception e) {
		
	}


	@Override
	public void receiveResultLogout(
			TrunxStub.LogoutResponse result) {
		
	}


	@Override
	public void receiveErrorLogout(Exception e) {
		
	}


	@Override
	public void receiveResultGetPutStatus(
			TrunxStub.GetPutStatusResponse result) {
		
	}


	@Override
	public void receiveErrorGetPutStatus(Exception e) {
		
	}


	@Override
	public void receiveResultConvert(
			TrunxStub.ConvertResponse result) {
		
	}


	@Override
	public void receiveErrorConvert(Exception e) {
		
	}


	@Override
	public void receiveResultGetObjectInfo(
			TrunxStub.GetObjectInfoResponse result) {
		
	}


	@Override
	public void receiveErrorGetObjectInfo(Exception e) {
		
	}


	@Override
	public void receiveResultAuth(
			TrunxStub.AuthResponse result) {
		
	}


	@Override
	public void receiveErrorAuth(Exception e) {
		
	}


	@Override
	public void receiveResultRangeGet(
			TrunxStub.RangeGetResponse result) {
		
		TrunxStub.ResultObject objResult = result.getRangeGetResult();
		String methodResult = objResult.getMethodResult().getValue();
		
		// Only a Success result is processed. Any other result leaves transferred unchanged and
		// keeps the file data attached.
		if(methodResult.equals(TrunxStub.MethodResults._Success)){
			try{
				// Update transfer count.
				ByteArrayInputStream byteInputStream = null;
				// The cast requires the content to be a ByteArrayInputStream. Any other type
				// throws ClassCastException, which the catch below logs, so nothing is added.
				byteInputStream = (ByteArrayInputStream) objResult.getFiledata().getContent();
				final byte[] buf = new byte[2048];
				int count = 0;
				int size = 0;
				// The bytes are read and thrown away because only their count matters. For
				// example, 5000 bytes arrive as reads of 2048, 2048 and 904, so size is 5000.
				while ((count = byteInputStream.read(buf)) != -1) {
					size += count;
				}
				System.out.println("Received fragment ");
				// The total is added only after the whole stream has been read, so an exception
				// partway through adds nothing.
				transferred += size;
			}catch(Exception e){ Util.error("Exception in receiveResultRangeGet" + e);}
				
			// Drops the reference to the content once it has been counted. This runs even when
			// counting failed.
			objResult.setFiledata(null);
		}
		
	}


	@Override
	public void receiveErrorRangeGet(Exception e) {
		
	}


	@Override
	public void receiveResultListObjectInfo(
			TrunxStub.ListObjectInfoResponse result) {
		
	}


	@Override
	public void receiveErrorListObjectInfo(Exception e) {
		
	}


	@Override
	public void receiveResultPut(
			TrunxStub.PutResponse result) {
		
	}


	@Override
	public void receiveErrorPut(Exception e) {
		
	}


	@Override
	public void receiveResultGet(
			TrunxStub.GetResponse result) {
		
	}


	@Override
	public void receiveErrorGet(Exception e) {
		
	}


	@Override
	public void receiveResultReleaseObject(
			TrunxStub.ReleaseObjectResponse result) {
		
	}


	@Override
	public void receiveErrorReleaseObject(Exception e) {
		
	}


	@Override
	public void receiveResultUpdateBackupConfiguration(
			TrunxStub.UpdateBackupConfigurationResponse result) {
		
	}


	@Override
	public void receiveErrorUpdateBackupConfiguration(Exception e) {
		
	}


	@Override
	public void receiveResultGetBackupConfiguration(
			TrunxStub.GetBackupConfigurationResponse result) {
		
	}


	@Override
	public void receiveErrorGetBackupConfiguration(Exception e) {
		
	}


	@Override
	public void receiveResultCreate(
			TrunxStub.CreateResponse result) {
		
	}


	@Override
	public void receiveErrorCreate(Exception e) {
		
	}


	@Override
	public void receiveResultSubmitLog(
			TrunxStub.SubmitLogResponse result) {
		
	}


	@Override
	public void receiveErrorSubmitLog(Exception e) {
		
	}


	@Override
	public void receiveResultSearch(
			TrunxStub.SearchResponse result) {
		
	}


	@Override
	public void receiveErrorSearch(Exception e) {
		
	}


	@Override
	public void receiveResultEmptyTrash(
			TrunxStub.EmptyTrashResponse result) {
		
	}


	@Override
	public void receiveErrorEmptyTrash(Exception e) {
		
	}


	@Override
	public void receiveResultCreateHost(
			TrunxStub.CreateHostResponse result) {
		
	}


	@Override
	public void receiveErrorCreateHost(Exception e) {
		
	}


	@Override
	public void receiveResultListRestoreContainers(
			TrunxStub.ListRestoreContainersResponse result) {
		
	}


	@Override
	public void receiveErrorListRestoreContainers(Exception e) {
		
	}


	@Override
	public void receiveResultUndelete(
			TrunxStub.UndeleteResponse result) {
		
	}


	@Override
	public void receiveErrorUndelete(Exception e) {
		
	}


	@Override
	public void receiveResultping(
			TrunxStub.PingResponse result) {
		
	}


	@Override
	public void receiveErrorping(Exception e) {
		
	}


	@Override
	public void receiveResultConfirmDownload(
			TrunxStub.ConfirmDownloadResponse result) {
		
	}


	@Override
	public void receiveErrorConfirmDownload(Exception e) {
		
	}


	@Override
	public void receiveResultRename(
			TrunxStub.RenameResponse result) {
		
	}


	@Override
	public void receiveErrorRename(Exception e) {
		
	}


	@Override
	public synchronized void receiveResultTestUploadSpeed(
			TrunxStub.TestUploadSpeedResponse result) {

		// The decrement comes first so the zero check below includes this reply, whether or not
		// reading the result throws.
		decrementTransitFragments();
		
		System.out.println("Received Data test callback ");
	
		try{	
			TrunxStub.ResultObject fragResult = result.getTestUploadSpeedResult();
			if(fragResult.getMethodResult() == TrunxStub.MethodResults.Success)
				System.out.println("Received callback success" + fragResult.getMethodResult().toString());
			else
				System.out.println("Received callback failure" + fragResult.getMethodResult().toString());
			
		}catch (Exception e) { System.out.println("Exception in asyncTestUploadSpeed_CallbackMethod " + e.toString());  }
		
		// Only the reply that brings the in-flight count to zero computes speed; earlier replies
		// only log. The elapsed time is measured from the last setStartTime call.
		if(transitFragments == 0){
			
			// calcu speed.
			long timeSpan = (System.currentTimeMillis() - startTime) / 1000;
			if(timeSpan < 1)
				timeSpan = 1; // finished within a second; avoid dividing by zero.
			// Multiplies CHUNK_LENGTH by 3 and by 8, then divides by the elapsed seconds and by
			// 1024, with integer truncation. For example, if CHUNK_LENGTH were 65536 and 2 seconds
			// passed, the result is 1572864 / 2 / 1024 = 768. A very slow run truncates to 0,
			// which the next check replaces.
			speed = (ThreadXData.CHUNK_LENGTH * 3 * 8)/timeSpan/1024;
			if(speed == 0)
				speed = 450; //this really slow.
		}
		
	}


	@Override
	public void receiveErrorTestUploadSpeed(Exception e) {
		
		e.printStackTrace();
		// An error reply still counts as a finished fragment, so the in-flight count can reach
		// zero. Speed is not computed on this path.
		decrementTransitFragments();
	}


	@Override
	public void receiveResultRangePut(
			TrunxStub.RangePutResponse result) {
	
		
		TrunxStub.ResultObject resultObject = result.getRangePutResult();
			
		// Logs only when the object's transferred total is a positive multiple of 25 chunks. With
		// 1000-byte chunks it would log at 25000, 50000 and so on.
		if(currentEFSObject != null && currentEFSObject.getTransferred() > 0 && currentEFSObject.getTransferred() % (ThreadXData.CHUNK_LENGTH * 25) == 0)
			System.out.println("Received callback for RangePut from " +
					resultObject.getHost() + "  result = " +
					resultObject.getMethodResult().getValue() + "\n       details = " +
					resultObject.getMethodDetail());

		
		String methodResult = resultObject.getMethodResult().getValue();
		String methodDetails = resultObject.getMethodDetail().getValue();
		
		// A success credits a full chunk, whatever the real size of the fragment. The handler's
		// total uses chunk_length, while currentEFSObject is credited with
		// ThreadXData.CHUNK_LENGTH.
		if(methodResult.equals(TrunxStub.MethodResults._Success)){
			transferred += chunk_length;
			if(currentEFSObject != null) currentEFSObject.addTransferred(ThreadXData.CHUNK_LENGTH);
			;
		}
		else {
			// A failure whose detail is GenericSessionDNE sets the flag, which callers can check
			// through isGenericSessionDNE. Other failures only go without credit.
			if(methodDetails.equals(TrunxStub.MethodDetails._GenericSessionDNE)){
				setGenericSessionDNE(true);
			}
		}
	
			System.gc();
			
			// Reached on both success and failure, so each range put reply counts off one
			// in-flight fragment.
			decrementTransitFragments();
		
	}


	@Override
	public void receiveErrorRangePut(Exception e) {
		e.printStackTrace();
		// Uses the class lock because the counters are static, and incrementTransitFragments and
		// decrementTransitFragments take the same lock.
		synchronized (RealTrunxCallbackHandler.class) {
		transitErrors++;
		transitFragments--;
		
		// Clamps at zero in case more error replies arrive than increments were made.
		if(transitFragments < 0)transitFragments = 0;
		}
	}


	@Override
	public void receiveResultGetSubType(
			TrunxStub.GetSubTypeResponse result) {
		
	}


	@Override
	public void receiveErrorGetSubType(Exception e) {
		
	}


	@Override
	public void receiveResultRedeemShare(
			TrunxStub.RedeemShareResponse result) {
		
	}


	@Override
	public void receiveErrorRedeemShare(Exception e) {
		
	}
	
	public int getTransitFragments() {
		return transitFragments;
	}
	/**
	 * Adds one in-flight fragment and one to the running total. On every tenth total, one transit
	 * error is forgiven; for example, at totals 10 and 20 a count of 3 errors drops to 2 and then
	 * 1.
	 */
	public void incrementTransitFragments() {
		synchronized (RealTrunxCallbackHandler.class) {
		transitFragments++;
		totalTransitFragments++;
		if(totalTransitFragments > 0 && totalTransitFragments%10 == 0){
			 transitErrors -= 1;
			 if(transitErrors < 0) transitErrors = 0;
		}
		
		// The total wraps at 101, so after the decay at 100 the next decay happens at a total of
		// 10 again.
		if(totalTransitFragments > 100) 
			totalTransitFragments = 0;
		}
	}
	public void decrementTransitFragments() {
		synchronized (RealTrunxCallbackHandler.class) {
		transitFragments--;
		if(transitFragments < 0) transitFragments = 0;
		}
	}
	
	/**
	 * Sets the count directly, without taking the class lock that the increment and decrement
	 * paths use.
	 */
	public void resetTransitFragments() {
		transitFragments = 0;
	}

	public TrunxStub.ResultObject getLastFrag() {
		return lastFrag;
	}

	public boolean isGenericSessionDNE() {
		return genericSessionDNE;
	}
	/**
	 * Lets a caller clear the flag before starting a new transfer.
	 */
	public void setGenericSessionDNE(boolean genericSessionDNE) {
		this.genericSessionDNE = genericSessionDNE;
	}
	
	public long getTransferred() {
		return transferred;
	}
	/**
	 * Lets a caller restart or seed the byte total, which both range callbacks add to.
	 */
	public void setTransferred(long transfer) {
		this.transferred = transfer;
	}
	public boolean isPutFileComplete() {
		return putFileComplete;
	}
	

	public BufferedOutputStream getOutputStream() {
		return outputStream;
	}
	public void setOutputStream(final BufferedOutputStream outputStream) {
		this.outputStream = outputStream;
	}
	
	/**
	 * Marks the start of the upload speed test, which receiveResultTestUploadSpeed uses to measure
	 * the elapsed time.
	 */
	public void setStartTime(){
		startTime = System.currentTimeMillis();
	}
	
	public long getSpeed(){
		return speed;
	}
	
	public long resetSpeed(){
		// Clears the stored speed and always returns 0.
		speed = 0;
		return 0;	
	}
	public void setCurrentEFSObject(EFSObject eFSObject){
		this.currentEFSObject = eFSObject;
	}
	/**
	 * @return the transitErrors
	 */
	public static int getTransitErrors() {
		return transitErrors;
	}
	/**
	 * Resets transitErrors to zero; the argument is ignored.
	 */
	public static void resetTransitErrors(int transitErrors) {
		RealTrunxCallbackHandler.transitErrors = 0;
	}
	
}
