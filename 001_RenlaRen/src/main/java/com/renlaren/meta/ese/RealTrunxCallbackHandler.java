/*
 * Receives asynchronous TrunxStub callbacks, but does real work only for range get, range put and
 * test upload speed; every other callback ignores its argument. A static count of fragments in
 * transit is shared by all instances and guarded by the class lock: incrementTransitFragments
 * raises it, and each range put or upload-speed callback lowers it, whether it reports a result or
 * an error. Range get and range put results add to a per-instance transferred count, and a failed
 * range put reporting GenericSessionDNE sets a flag that can be polled. For the speed test,
 * setStartTime must run before fragments go out, and speed is computed when the count falls back
 * to zero.
 */
package com.renlaren.meta.ese;

import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;

public class RealTrunxCallbackHandler extends TrunxCallbackHandler { 
	/**
	 * Static, so one count spans every handler instance; volatile lets getTransitFragments read it
	 * without the lock, while all writes go through the class-locked increment and decrement
	 * methods.
	 */
	private static volatile int transitFragments = 0;
	private TrunxStub.ResultObject lastFrag = null;
	private boolean genericSessionDNE = false;
	private boolean putFileComplete = false;
	/**
	 * Each successful range put is credited with this fixed length, not with the size of its
	 * actual payload.
	 */
	private int chunk_length = ThreadXData.CHUNK_LENGTH;
	/**
	 * Range get adds the bytes it actually reads, range put adds chunk_length per success;
	 * setTransferred resets it between transfers.
	 */
	private long transferred = 0L;
	
	//Used by Test File Upload Speed 
	private BufferedOutputStream outputStream = null;
	private long startTime = 0L;
	private long  endTime = 0L;
	/**
	 * Stays 0 until the last test upload callback computes it.
	 */
	private long speed = 0;
	
	/**
	 * Stores clientData in the inherited field that getClientData returns.
	 */
	public RealTrunxCallbackHandler(Object clientData) {
		this.clientData = clientData;
	}
	
	/**
	 * No-op constructor 
	 */
	public RealTrunxCallbackHandler() { }

	@Override
	public Object getClientData() {
		return clientData;
	}
	
	
	/**
	 * These callbacks, through receiveErrorAuth, deliberately do nothing with their result or
	 * exception.
	 */
	@Override
	public void receiveResultRegister(TrunxStub.RegisterResponse result) { }

	@Override
	public void receiveErrorRegister(Exception e) { }

	@Override
	public void receiveResultGetPassphrase(
			TrunxStub.GetPassphraseResponse result) { }

	@Override
	public void receiveErrorGetPassphrase(Exception e) { }

	@Override
	public void receiveResultSubmitEvent(
			TrunxStub.SubmitEventResponse result) { }

	@Override
	public void receiveErrorSubmitEvent(Exception e) { }

	@Override
	public void receiveResultList(TrunxStub.ListResponse result) { }

	@Override
	public void receiveErrorList(Exception e) { }

	@Override
	public void receiveResultGetShareToken(TrunxStub.GetShareTokenResponse result) { }

	@Override
	public void receiveErrorGetShareToken(Exception e) { }

	@Override
	public void receiveResultShare(TrunxStub.ShareResponse result) { }

	@Override
	public void receiveErrorShare(Exception e) { }

	@Override
	public void receiveResultDecode(TrunxStub.DecodeResponse result) { }
	@Override
	public void receiveErrorDecode(Exception e) { }
	@Override
	public void receiveResultGetShareInfo(TrunxStub.GetShareInfoResponse result) { }
	@Override
	public void receiveErrorGetShareInfo(Exception e) { }
	@Override
	public void receiveResultListVersions(TrunxStub.ListVersionsResponse result) { }
	@Override
	public void receiveErrorListVersions(Exception e) { }
	@Override
	public void receiveResultGetMessages(TrunxStub.GetMessagesResponse result) { }
	@Override
	public void receiveErrorGetMessages(Exception e) { }
	@Override
	public void receiveResultMove(TrunxStub.MoveResponse result) { }
	@Override
	public void receiveErrorMove(Exception e) { }
	@Override
	public void receiveResultDelete(TrunxStub.DeleteResponse result) { }
	@Override
	public void receiveErrorDelete(Exception e) { }
	@Override
	public void receiveResultLogout(TrunxStub.LogoutResponse result) { }
	@Override
	public void receiveErrorLogout(Exception e) { }
	@Override
	public void receiveResultGetPutStatus(TrunxStub.GetPutStatusResponse result) { }
	@Override
	public void receiveErrorGetPutStatus(Exception e) { }
	@Override
	public void receiveResultConvert(TrunxStub.ConvertResponse result) { }
	@Override
	public void receiveErrorConvert(Exception e) { }
	@Override
	public void receiveResultGetObjectInfo(TrunxStub.GetObjectInfoResponse result) { }
	@Override
	public void receiveErrorGetObjectInfo(Exception e) { }
	@Override
	public void receiveResultAuth(TrunxStub.AuthResponse result) { }
	@Override
	public void receiveErrorAuth(Exception e) { }


	@Override
	public void receiveResultRangeGet(TrunxStub.RangeGetResponse result) {
		// Only a Success result is counted; any other result leaves transferred unchanged and
		// keeps the file data attached.
		TrunxStub.ResultObject objResult = result.getRangeGetResult();
		String methodResult = objResult.getMethodResult().getValue();
		if(methodResult.equals(TrunxStub.MethodResults._Success)) {
			try {
				// The cast assumes the content is a ByteArrayInputStream; any other stream type
				// throws, and the catch below only logs it.
				ByteArrayInputStream byteInputStream = (ByteArrayInputStream)objResult.getFiledata().getContent();
				byte []buf = new byte[2048];
				int count = 0;
				int size = 0;
				// The data is drained purely to count it, e.g. 5000 bytes read as 2048, 2048 and
				// 904 gives size 5000.
				while((count = byteInputStream.read(buf))!= -1){
					size += count;
				}
				System.out.println("Received fragment ");
				transferred += size;
				
			} catch (Exception e) {
				Util.error("Exception in receiveResultRangeGet" + e);
			}
			// Drops the payload reference after counting; this runs even if reading threw.
			objResult.setFiledata(null);
		}
		
	}

	/**
	 * Range get never touches the transit count, so there is nothing to decrement here.
	 */
	@Override
	public void receiveErrorRangeGet(Exception e) {
		
	}

	@Override
	public void receiveResultListObjectInfo(
			TrunxStub.ListObjectInfoResponse result) {
		//Nothing can be done
	}

	
	@Override
	public void receiveErrorListObjectInfo(Exception e) {
		//Nothing can be done
		
	}

	@Override
	public void receiveResultPut(TrunxStub.PutResponse result) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveErrorPut(Exception e) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveResultGet(TrunxStub.GetResponse result) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveErrorGet(Exception e) {
		//Nothing to do
		
	}

	@Override
	public void receiveResultReleaseObject(
			TrunxStub.ReleaseObjectResponse result) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveErrorReleaseObject(Exception e) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveResultUpdateBackupConfiguration(
			TrunxStub.UpdateBackupConfigurationResponse result) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveErrorUpdateBackupConfiguration(Exception e) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveResultGetBackupConfiguration(
			TrunxStub.GetBackupConfigurationResponse result) {
		//Nothing to do
		
	}


	@Override
	public void receiveErrorGetBackupConfiguration(Exception e) {
		//Nothing to do
		
	}

	@Override
	public void receiveResultCreate(TrunxStub.CreateResponse result) {
		//Nothing to do
		
	}


	@Override
	public void receiveErrorCreate(Exception e) {
		//Nothing to do
		
	}

	@Override
	public void receiveResultSubmitLog(TrunxStub.SubmitLogResponse result) {
		//Nothing to do
	}


	@Override
	public void receiveErrorSubmitLog(Exception e) {
		//Nothing to do
		
	}

	@Override
	public void receiveResultSearch(TrunxStub.SearchResponse result) {
		//Nothing to do
		
	}


	@Override
	public void receiveErrorSearch(Exception e) {
		//Nothing to do
		
	}

	@Override
	public void receiveResultEmptyTrash(TrunxStub.EmptyTrashResponse result) {
		//Nothing to do
		
	}


	@Override
	public void receiveErrorEmptyTrash(Exception e) {
		//Nothing to do
		
	}

	@Override
	public void receiveResultCreateHost(TrunxStub.CreateHostResponse result) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveErrorCreateHost(Exception e) {
		//Nothing to do
		
	}

	@Override
	public void receiveResultListRestoreContainers(
			TrunxStub.ListRestoreContainersResponse result) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveErrorListRestoreContainers(Exception e) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveResultUndelete(TrunxStub.UndeleteResponse result) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveErrorUndelete(Exception e) {
		//Nothing to do
		
	}


	@Override
	public void receiveResultping(TrunxStub.PingResponse result) {
		//Nothing to do
		
	}


	@Override
	public void receiveErrorping(Exception e) {
		//Nothing to do
		
	}

	@Override
	public void receiveResultConfirmDownload(
			TrunxStub.ConfirmDownloadResponse result) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveErrorConfirmDownload(Exception e) {
		//Nothing to do
		
	}

	
	@Override
	public void receiveResultRename(TrunxStub.RenameResponse result) {
		//Nothing to do
	}

	@Override
	public void receiveErrorRename(Exception e) {
		//Nothing to do
	}

	
	@Override
	public void receiveResultTestUploadSpeed(TrunxStub.TestUploadSpeedResponse result) {
		// Decrements before inspecting the result, so the count still falls if the inspection
		// below throws.
		decrementTransitFragments();
		System.out.println("Received test callback ");
		try {
			TrunxStub.ResultObject fragResult = result.getTestUploadSpeedResult();
			if(fragResult.getMethodResult() == TrunxStub.MethodResults.Success){
				System.out.println("Received callback success" + fragResult.getMethodResult().toString());
			}
			else{
				System.out.println("Received callback failure" + fragResult.getMethodResult().toString());
			}
			}catch(Exception e){
				System.out.println("Exception in asyncTestUploadSpeed_CallbackMethod " + e.toString());
			}
			// Only the callback that brings the in-transit count to zero computes the speed.
			if(transitFragments == 0) {
				 // Whole seconds since setStartTime, truncated by integer division, at least one.
				 long timeSpan = Math.max(1L, (System.currentTimeMillis() - startTime)/1000);
				 // Integer arithmetic throughout, e.g. CHUNK_LENGTH 65536 over 2 seconds gives
				 // 65536*3*8 = 1572864, /2 = 786432, /1024 = 768.
				 speed = (ThreadXData.CHUNK_LENGTH * 3 * 8) / timeSpan / 1024;
				 // A result truncated to zero, as with a long time span, is replaced by the fixed
				 // value 450.
				 if(speed == 0){
					 speed = 450;
				 }
			}	
	}

	
	@Override
	public void receiveErrorTestUploadSpeed(Exception e) {
		// Failures must also decrement; otherwise the count never reaches zero and speed is never
		// computed.
		decrementTransitFragments();
	}

	@Override
	public void receiveResultRangePut(TrunxStub.RangePutResponse result) {
		
		TrunxStub.ResultObject resultObject = result.getRangePutResult();
		// Uses toString-style concatenation of getMethodDetail() for logging, while the next lines
		// compare its string value.
		System.out.println("Received callback for Put with result = !!"+resultObject.getMethodResult().getValue() + "\n       details = "+resultObject.getMethodDetail());
		
		String methodResult = resultObject.getMethodResult().getValue();
		String methodDetails = resultObject.getMethodDetail().getValue();
		if(methodResult.equals(TrunxStub.MethodResults._Success)){
			// Counted as a full chunk regardless of how many bytes this put actually sent.
			transferred += chunk_length;
		}
		else if(methodDetails.equals(TrunxStub.MethodDetails._GenericSessionDNE)){
			this.setGenericSessionDNE(true);
		}
		// The count drops only after transferred or the session flag has been updated, so a caller
		// that waits for zero sees those changes applied.
		decrementTransitFragments();
	}

	
	@Override
	public void receiveErrorRangePut(Exception e) {
		// A failed put is not credited to transferred and does not set the session flag.
		decrementTransitFragments();
	}
	

	
	@Override
	public void receiveResultGetSubType(TrunxStub.GetSubTypeResponse result) {
		//Nothing to do for GetSubType here
		
	}

	
	@Override
	public void receiveErrorGetSubType(Exception e) {
		//Nothing to do for GetSubType here
		
	}

	
	@Override
	public void receiveResultRedeemShare(TrunxStub.RedeemShareResponse result) {
		//Nothing to do for RedeemShare here
		
	}

	
	@Override
	public void receiveErrorRedeemShare(Exception e) {
		//Nothing to do for RedeemShare here
		
	}

	
	/**
	 * Unlocked read of the volatile field; the value may change right after it returns.
	 */
	public int getTransitFragments() {
		return transitFragments;
	}

	
	public void incrementTransitFragments() {
		// Locks on the class object because the field is static; ++ on a volatile alone is not
		// atomic.
		synchronized (RealTrunxCallbackHandler.class) {
			transitFragments = transitFragments + 1;
		}
	}
	
	public void decrementTransitFragments() {
		synchronized (RealTrunxCallbackHandler.class) {
			transitFragments = transitFragments - 1;
			// Clamps at zero, so more decrements than increments, for example a stray extra
			// callback, cannot leave a negative count.
			if(transitFragments < 0) {
				transitFragments = 0;
			}
		}
	}

	public TrunxStub.ResultObject getLastFrag() {
		return lastFrag;
	}

	/**
	 * Set only by receiveResultRangePut or this setter, and never cleared automatically.
	 */
	public boolean isGenericSessionDNE() {
		return genericSessionDNE;
	}

	public void setGenericSessionDNE(boolean genericSessionDNE) {
		this.genericSessionDNE = genericSessionDNE;
	}

	public long getTransferred() {
		return transferred;
	}

	/**
	 * Lets a caller reset the running total, for example to 0 before a new transfer.
	 */
	public void setTransferred(long transfer) {
		this.transferred = transfer;
	}

	public boolean isPutFileComplete() {
		return putFileComplete;
	}

	/**
	 * Getter for stream
	 */
	public BufferedOutputStream getOutputStream() {
		return outputStream;
	}

	/**
	 * Setter for stream
	 */
	public void setOutputStream(BufferedOutputStream outputStream) {
		this.outputStream = outputStream;
	}
	
	/**
	 * Must be called before the test fragments are sent; the speed time span is measured from this
	 * value.
	 */
	public void setStartTime(){
		this.startTime = System.currentTimeMillis() ;
	}
	
	/**
	 * Returns 0 until the final test upload callback has run.
	 */
	public long getSpeed() {
		return speed;
	}
}
