/*
 * Collects the results of asynchronous Trunx stub calls, mostly ignoring them and acting only on
 * range get, range put and upload speed test replies. A static counter of fragments in transit is
 * shared by every instance: callers raise it with incrementTransitFragments before sending a
 * fragment, and each put or speed test callback lowers it, so a count of zero means all sent
 * fragments have answered. Range get and successful range put replies add to a running byte total,
 * and a put that fails with a generic session error sets a flag. For the speed test, setStartTime
 * must be called before the test fragments are sent, so the last callback can measure the elapsed
 * time from it.
 */
package com.renlaren.meta.ese;

import RenlaRen.Core.ThreadXData;
import RenlaRen.Core.Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;

public class MetaTrunxCallbackHandler extends TrunxCallbackHandler {

    /**
     * Static, so this count is shared by all handler instances rather than tracked per handler.
     */
    static private int transitFragments = 0;
    private TrunxStub.ResultObject lastFrag = null;
    private boolean genericSessionDNE = false;
    private boolean putFileComplete = false;
    /**
     * Bytes credited for each successful range put, taken from the chunk length at construction.
     */
    private int chunk_length = ThreadXData.CHUNK_LENGTH;
    /**
     * Running byte total, raised by received range get content and by successful range puts;
     * setTransferred can reset it.
     */
    private long transferred = 0;
    private BufferedOutputStream outputStream = null;
    /**
     * Milliseconds set by setStartTime; the speed test measures its elapsed time from here.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Upload speed from the last completed speed test; stays 0 until one completes.
     */
    private long speed = 0;

    /**
     * Stores the caller's object in the clientData field inherited from TrunxCallbackHandler, so
     * later code can get it back through getClientData.
     */
    public MetaTrunxCallbackHandler(Object clientData) {
        this.clientData = clientData;
    }

    public MetaTrunxCallbackHandler() {

    }

    public Object getClientData() {
        return clientData;
    }

    /**
     * The register, passphrase, event, list, share token callbacks and most of those below leave
     * the handler unchanged; only range get, range put and the upload speed test callbacks act on
     * their replies.
     */
    public void receiveResultRegister(
            TrunxStub.RegisterResponse registerResponse) {
        return;

    }

    public void receiveErrorRegister(java.lang.Exception e) {
        return;

    }

    public void receiveResultGetPassphrase(
            TrunxStub.GetPassphraseResponse getPassphraseResponse) {
        return;

    }

    public void receiveErrorGetPassphrase(java.lang.Exception e) {
        return;

    }

    public void receiveResultSubmitEvent(
            TrunxStub.SubmitEventResponse submitEventResponse) {
        return;

    }

    public void receiveErrorSubmitEvent(java.lang.Exception e) {
        return;

    }

    public void receiveResultList(
            TrunxStub.ListResponse listResponse) {
        return;

    }

    public void receiveErrorList(java.lang.Exception e) {
        return;

    }

    public void receiveResultGetShareToken(
            TrunxStub.GetShareTokenResponse getShareTokenResponse) {
        return;

    }

    public void receiveErrorGetShareToken(java.lang.Exception e) {
        return;

    }

    public void receiveResultShare(
            TrunxStub.ShareResponse shareResponse) {
    }

    public void receiveErrorShare(java.lang.Exception e) {
    }

    public void receiveResultDecode(
            TrunxStub.DecodeResponse decodeResponse) {
    }

    public void receiveErrorDecode(java.lang.Exception e) {
    }

    public void receiveResultGetShareInfo(
            TrunxStub.GetShareInfoResponse getShareInfoResponse) {
    }

    public void receiveErrorGetShareInfo(java.lang.Exception e) {
    }

    public void receiveResultListVersions(
            TrunxStub.ListVersionsResponse listVersionsResponse) {
    }

    public void receiveErrorListVersions(java.lang.Exception e) {
    }

    public void receiveResultGetMessages(
            TrunxStub.GetMessagesResponse getMessagesResponse) {
    }

    public void receiveErrorGetMessages(java.lang.Exception e) {
    }

    public void receiveResultMove(
            TrunxStub.MoveResponse moveResponse) {
    }

    public void receiveErrorMove(java.lang.Exception e) {
    }

    public void receiveResultDelete(
            TrunxStub.DeleteResponse deleteResponse) {
    }

    public void receiveErrorDelete(java.lang.Exception e) {
    }

    public void receiveResultLogout(
            TrunxStub.LogoutResponse logoutResponse) {
    }

    public void receiveErrorLogout(java.lang.Exception e) {
    }

    public void receiveResultGetPutStatus(
            TrunxStub.GetPutStatusResponse getPutStatusResponse) {
    }

    public void receiveErrorGetPutStatus(java.lang.Exception e) {
    }

    public void receiveResultConvert(
            TrunxStub.ConvertResponse convertResponse) {
    }

    public void receiveErrorConvert(java.lang.Exception e) {
    }

    public void receiveResultGetObjectInfo(
            TrunxStub.GetObjectInfoResponse getObjectInfoResponse) {
    }

    public void receiveErrorGetObjectInfo(java.lang.Exception e) {
    }

    public void receiveResultAuth(
            TrunxStub.AuthResponse authResponse) {
    }

    public void receiveErrorAuth(java.lang.Exception e) {
    }

    /**
     * Only a success result is handled: the returned content is read to its end to count its
     * bytes, the count is added to transferred, and the data is dropped.
     */
    public void receiveResultRangeGet(
            TrunxStub.RangeGetResponse rangeGetResponse) {
        TrunxStub.ResultObject objResult = rangeGetResponse.getRangeGetResult();
        String methodResult = objResult.getMethodResult().getValue();
        if (methodResult.equals(TrunxStub.MethodResults._Success)) {
            try {
                // If the content is not a ByteArrayInputStream, the cast throws, the catch below
                // logs it and nothing is added to transferred.
                final ByteArrayInputStream byteInputStream =
                        (ByteArrayInputStream)objResult.getFiledata().getContent();
                int size;
                final byte[] buf = new byte[2048];
                int count = 0;
                size = 0;
                // Reads 2048 bytes at a time just to total the length; the bytes themselves are
                // thrown away.
                while ((count = byteInputStream.read(buf)) != -1) {
                    size += count;
                }
                System.out.println("Received fragment ");
                transferred += size;
            }
            catch (Exception e) {
                Util.error("Exception in receiveResultRangeGet" + e);
            }
            // Runs even after a logged exception, so the result object stops holding the file
            // data.
            objResult.setFiledata(null);
        }
    }

    /**
     * Unlike the put callbacks, range get errors do not touch the transit counter.
     */
    public void receiveErrorRangeGet(java.lang.Exception e) {
    }

    public void receiveResultListObjectInfo(
            TrunxStub.ListObjectInfoResponse listObjectInfoResponse) {
    }

    public void receiveErrorListObjectInfo(java.lang.Exception e) {
    }

    public void receiveResultPut(
            TrunxStub.PutResponse putResponse) {
    }

    public void receiveErrorPut(java.lang.Exception e) {
    }

    public void receiveResultGet(
            TrunxStub.GetResponse getResponse) {
    }

    public void receiveErrorGet(java.lang.Exception e) {
    }

    public void receiveResultReleaseObject(
            TrunxStub.ReleaseObjectResponse releaseObjectResponse) {
    }

    public void receiveErrorReleaseObject(java.lang.Exception e) {
    }

    public void receiveResultUpdateBackupConfiguration(
            TrunxStub.UpdateBackupConfigurationResponse updateBackupConfigurationResponse) {
    }

    public void receiveErrorUpdateBackupConfiguration(java.lang.Exception e) {
    }

    public void receiveResultGetBackupConfiguration(
            TrunxStub.GetBackupConfigurationResponse getBackupConfigurationResponse) {
    }

    public void receiveErrorGetBackupConfiguration(java.lang.Exception e) {
    }

    public void receiveResultCreate(
            TrunxStub.CreateResponse createResponse) {
    }

    public void receiveErrorCreate(java.lang.Exception e) {
    }

    public void receiveResultSubmitLog(
            TrunxStub.SubmitLogResponse submitLogResponse) {
    }

    public void receiveErrorSubmitLog(java.lang.Exception e) {
    }

    public void receiveResultSearch(
            TrunxStub.SearchResponse searchResponse) {
    }

    public void receiveErrorSearch(java.lang.Exception e) {
    }

    public void receiveResultEmptyTrash(
            TrunxStub.EmptyTrashResponse emptyTrashResponse) {
    }

    public void receiveErrorEmptyTrash(java.lang.Exception e) {
    }

    public void receiveResultCreateHost(
            TrunxStub.CreateHostResponse createHostResponse) {
    }

    public void receiveErrorCreateHost(java.lang.Exception e) {
    }

    public void receiveResultListRestoreContainers(
            TrunxStub.ListRestoreContainersResponse listRestoreContainersResponse) {
    }

    public void receiveErrorListRestoreContainers(java.lang.Exception e) {
    }

    public void receiveResultUndelete(
            TrunxStub.UndeleteResponse undeleteResponse) {
    }

    public void receiveErrorUndelete(java.lang.Exception e) {
    }

    public void receiveResultping(
            TrunxStub.PingResponse pingResponse) {
    }

    public void receiveErrorping(java.lang.Exception e) {
    }

    public void receiveResultConfirmDownload(
            TrunxStub.ConfirmDownloadResponse confirmDownloadResponse) {
    }

    public void receiveErrorConfirmDownload(java.lang.Exception e) {
    }

    public void receiveResultRename(
            TrunxStub.RenameResponse renameResponse) {
    }

    public void receiveErrorRename(java.lang.Exception e) {
    }

    /**
     * Each test fragment reply, success or failure, counts as one answered fragment; the reply
     * that brings the counter to zero computes the speed.
     */
    public void receiveResultTestUploadSpeed(
            TrunxStub.TestUploadSpeedResponse testUploadSpeedResponse) {
        // Decrementing before the zero check lets the final reply see its own fragment already
        // removed.
        decrementTransitFragments();
        System.out.println("Received test callback ");

        //log the result we receive from the trunk
        try {
            TrunxStub.ResultObject fragResult = testUploadSpeedResponse.getTestUploadSpeedResult();
            if (fragResult.getMethodResult() == TrunxStub.MethodResults.Success) {
                System.out.println("Received callback success"+fragResult.getMethodResult().toString());
            } else {
                System.out.println("Received callback "+
                    "failure"+fragResult.getMethodResult().toString());
            }
        } catch (Exception e) {
            System.out.println("Exception in asyncTestUploadSpeed_CallbackMethod "+e.toString());
        }

        //if getTransitFragments is 0 in this callback, this was
        //the last fragment, so the speed is computed from the
        //three test chunks and the total elapsed time.
        if (getTransitFragments() == 0) {
            // Integer division, so the elapsed time is in whole seconds, and at least one.
            long timeSpan = Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
            // Bits in three chunks over whole seconds, divided by 1024. For example, with
            // 1,048,576-byte chunks and 8 seconds: 1048576*3*8 = 25165824, /8 = 3145728, /1024 =
            // 3072 Kb.
            speed = (ThreadXData.CHUNK_LENGTH * 3 * 8) / timeSpan / 1024;
            // Zero results whenever fewer than 1024 bits per second are measured; 450 is then used
            // instead.
            if (speed == 0) {
                speed = 450; // Kb
            }
        }
    }

    /**
     * An error still counts as an answered fragment, but speed is not recomputed here, so if the
     * last fragment errors, speed keeps its earlier value.
     */
    public void receiveErrorTestUploadSpeed(java.lang.Exception e) {
        decrementTransitFragments();
    }

    /**
     * Logs the host, result and detail, then updates the byte total or session flag and always
     * lowers the transit count.
     */
    public void receiveResultRangePut(TrunxStub.RangePutResponse rangePutResponse) {
        TrunxStub.ResultObject resultObject = rangePutResponse.getRangePutResult();
        System.out.println("Received callback for Put from " + resultObject.getHost() +
            "  result = " + resultObject.getMethodResult().getValue() + "\n" +
            "       details = " + resultObject.getMethodDetail());
        String methodResult = resultObject.getMethodResult().getValue();
        String methodDetails = resultObject.getMethodDetail().getValue();
        //Even if this fragment PUT failed, the chunk should still be counted as processed.
        if (methodResult.equals(TrunxStub.MethodResults._Success)) {//success
            // Credits a whole chunk_length per success, not the bytes actually sent, so a short
            // final chunk is counted as full.
            transferred += chunk_length;
        }
        else if(methodDetails.equals(TrunxStub.MethodDetails._GenericSessionDNE)) {
            // Only this failure detail is recorded; other failures change nothing but the transit
            // count.
            setGenericSessionDNE(true);
        }
        // Run for success and failure alike, so waiting code sees the fragment as finished either
        // way.
        decrementTransitFragments();
    }

    public void receiveErrorRangePut(java.lang.Exception e) {
        decrementTransitFragments();
    }

    public void receiveResultGetSubType(
            TrunxStub.GetSubTypeResponse getSubTypeResponse) {
    }

    public void receiveErrorGetSubType(java.lang.Exception e) {
    }

    public void receiveResultRedeemShare(
            TrunxStub.RedeemShareResponse redeemShareResponse) {
    }

    public void receiveErrorRedeemShare(java.lang.Exception e) {
    }

    /**
     * Reads the shared static count, so it reflects fragments sent through any handler instance.
     */
    public int getTransitFragments() {
        return transitFragments;
    }

    /**
     * Call once before each fragment is sent, so the matching callback's decrement balances it.
     */
    public void incrementTransitFragments() {
        ++transitFragments;
    }

    /**
     * Clamps at zero: a decrement with none outstanding leaves 0 instead of -1, so a zero check
     * cannot be skipped by going negative.
     */
    public void decrementTransitFragments() {
        --transitFragments;
        if (transitFragments < 0) {
            transitFragments = 0;
        }
    }

    public TrunxStub.ResultObject getLastFrag() {
        return lastFrag;
    }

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
     * Overwrites the total, for example with 0 before a new transfer.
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

    public void setOutputStream(BufferedOutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * Must be called before the speed test fragments are sent, or the elapsed time is measured
     * from 0 and the speed comes out near zero, which then becomes 450.
     */
    public void setStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Returns 0 before any speed test has reached a zero transit count.
     */
    public long getSpeed() {
        return speed;
    }


}
