package com.renlaren.svc.ese;

/**
 *  TrunxCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class TrunxCallbackHandler {
    /**
     * Holds whatever object the caller handed to the constructor, kept as the same reference with
     * no copy, so any change the caller makes to that object afterwards is what the callback
     * methods see. The field is protected and not final, so a subclass can read it directly or
     * replace it at any time. Every receiveResult and receiveError method in this class has an
     * empty body. A subclass that overrides only the pairs it cares about will silently drop the
     * results and errors of every other operation. The class is abstract but declares no abstract
     * methods, so even an empty anonymous subclass compiles, and it ignores every response and
     * every error.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public TrunxCallbackHandler(Object clientData) {
        // No null check is made here, so passing null is allowed and gives the same state as the
        // no-argument constructor.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public TrunxCallbackHandler() {
        // This matches the field's default value. It is written out so that getClientData returns
        // null for handlers built without client data, and overrides must check for null before
        // using it.
        this.clientData = null;
    }

    /**
     * Get the client data
     */
    public Object getClientData() {
        // Returns the field as it is at the moment of the call, not as it was at construction.
        // This is null when the no-argument constructor was used or null was passed, and it may be
        // a different object if a subclass has reassigned the protected field since.
        return clientData;
    }

    /**
     * call back method for SetMetadata method
     * override this method for handling normal response from SetMetadata operation
     */
    public void receiveResultSetMetadata(
        com.renlaren.svc.ese.TrunxStub.SetMetadataResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SetMetadata operation
     */
    public void receiveErrorSetMetadata(java.lang.Exception e) {
    }

    /**
     * call back method for Search method
     * override this method for handling normal response from Search operation
     */
    public void receiveResultSearch(
        com.renlaren.svc.ese.TrunxStub.SearchResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Search operation
     */
    public void receiveErrorSearch(java.lang.Exception e) {
    }

    /**
     * call back method for SubmitError method
     * override this method for handling normal response from SubmitError operation
     */
    public void receiveResultSubmitError(
        com.renlaren.svc.ese.TrunxStub.SubmitErrorResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SubmitError operation
     */
    public void receiveErrorSubmitError(java.lang.Exception e) {
    }

    /**
     * call back method for ReportUserPaymentHistory method
     * override this method for handling normal response from ReportUserPaymentHistory operation
     */
    public void receiveResultReportUserPaymentHistory(
        com.renlaren.svc.ese.TrunxStub.ReportUserPaymentHistoryResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ReportUserPaymentHistory operation
     */
    public void receiveErrorReportUserPaymentHistory(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetDeviceDiagnostics method
     * override this method for handling normal response from GetDeviceDiagnostics operation
     */
    public void receiveResultGetDeviceDiagnostics(
        com.renlaren.svc.ese.TrunxStub.GetDeviceDiagnosticsResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetDeviceDiagnostics operation
     */
    public void receiveErrorGetDeviceDiagnostics(java.lang.Exception e) {
    }

    /**
     * call back method for GetReportRealtime method
     * override this method for handling normal response from GetReportRealtime operation
     */
    public void receiveResultGetReportRealtime(
        com.renlaren.svc.ese.TrunxStub.GetReportRealtimeResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetReportRealtime operation
     */
    public void receiveErrorGetReportRealtime(java.lang.Exception e) {
    }

    /**
     * call back method for GetUserPaymentHistoryObject method
     * override this method for handling normal response from GetUserPaymentHistoryObject operation
     */
    public void receiveResultGetUserPaymentHistoryObject(
        com.renlaren.svc.ese.TrunxStub.GetUserPaymentHistoryObjectResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetUserPaymentHistoryObject operation
     */
    public void receiveErrorGetUserPaymentHistoryObject(
        java.lang.Exception e) {
    }

    /**
     * call back method for CreateForSyncShare method
     * override this method for handling normal response from CreateForSyncShare operation
     */
    public void receiveResultCreateForSyncShare(
        com.renlaren.svc.ese.TrunxStub.CreateForSyncShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from CreateForSyncShare operation
     */
    public void receiveErrorCreateForSyncShare(java.lang.Exception e) {
    }

    /**
     * call back method for ListForSyncShare method
     * override this method for handling normal response from ListForSyncShare operation
     */
    public void receiveResultListForSyncShare(
        com.renlaren.svc.ese.TrunxStub.ListForSyncShareResponse11 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ListForSyncShare operation
     */
    public void receiveErrorListForSyncShare(java.lang.Exception e) {
    }

    /**
     * call back method for SetPutStatusForSyncShare method
     * override this method for handling normal response from SetPutStatusForSyncShare operation
     */
    public void receiveResultSetPutStatusForSyncShare(
        com.renlaren.svc.ese.TrunxStub.SetPutStatusForSyncShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SetPutStatusForSyncShare operation
     */
    public void receiveErrorSetPutStatusForSyncShare(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetSubType method
     * override this method for handling normal response from GetSubType operation
     */
    public void receiveResultGetSubType(
        com.renlaren.svc.ese.TrunxStub.GetSubTypeResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetSubType operation
     */
    public void receiveErrorGetSubType(java.lang.Exception e) {
    }

    /**
     * call back method for Test method
     * override this method for handling normal response from Test operation
     */
    public void receiveResultTest(
        com.renlaren.svc.ese.TrunxStub.TestResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Test operation
     */
    public void receiveErrorTest(java.lang.Exception e) {
    }

    /**
     * call back method for Convert method
     * override this method for handling normal response from Convert operation
     */
    public void receiveResultConvert(
        com.renlaren.svc.ese.TrunxStub.ConvertResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Convert operation
     */
    public void receiveErrorConvert(java.lang.Exception e) {
    }

    /**
     * call back method for ListVersions method
     * override this method for handling normal response from ListVersions operation
     */
    public void receiveResultListVersions(
        com.renlaren.svc.ese.TrunxStub.ListVersionsResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ListVersions operation
     */
    public void receiveErrorListVersions(java.lang.Exception e) {
    }

    /**
     * call back method for GetPutStatusForSyncShare method
     * override this method for handling normal response from GetPutStatusForSyncShare operation
     */
    public void receiveResultGetPutStatusForSyncShare(
        com.renlaren.svc.ese.TrunxStub.GetPutStatusForSyncShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetPutStatusForSyncShare operation
     */
    public void receiveErrorGetPutStatusForSyncShare(
        java.lang.Exception e) {
    }

    /**
     * call back method for CreateSyncShare method
     * override this method for handling normal response from CreateSyncShare operation
     */
    public void receiveResultCreateSyncShare(
        com.renlaren.svc.ese.TrunxStub.CreateSyncShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from CreateSyncShare operation
     */
    public void receiveErrorCreateSyncShare(java.lang.Exception e) {
    }

    /**
     * call back method for pListLatestFullBackupByOID method
     * override this method for handling normal response from pListLatestFullBackupByOID operation
     */
    public void receiveResultpListLatestFullBackupByOID(
        com.renlaren.svc.ese.TrunxStub.PListLatestFullBackupByOIDResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pListLatestFullBackupByOID operation
     */
    public void receiveErrorpListLatestFullBackupByOID(
        java.lang.Exception e) {
    }

    /**
     * call back method for ping method
     * override this method for handling normal response from ping operation
     */
    public void receiveResultping(
        com.renlaren.svc.ese.TrunxStub.PingResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ping operation
     */
    public void receiveErrorping(java.lang.Exception e) {
    }

    /**
     * call back method for GetObjectPath method
     * override this method for handling normal response from GetObjectPath operation
     */
    public void receiveResultGetObjectPath(
        com.renlaren.svc.ese.TrunxStub.GetObjectPathResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetObjectPath operation
     */
    public void receiveErrorGetObjectPath(java.lang.Exception e) {
    }

    /**
     * call back method for GetReportError method
     * override this method for handling normal response from GetReportError operation
     */
    public void receiveResultGetReportError(
        com.renlaren.svc.ese.TrunxStub.GetReportErrorResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetReportError operation
     */
    public void receiveErrorGetReportError(java.lang.Exception e) {
    }

    /**
     * call back method for pListVersions method
     * override this method for handling normal response from pListVersions operation
     */
    public void receiveResultpListVersions(
        com.renlaren.svc.ese.TrunxStub.PListVersionsResponse10 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pListVersions operation
     */
    public void receiveErrorpListVersions(java.lang.Exception e) {
    }

    /**
     * call back method for AddDeviceConfig method
     * override this method for handling normal response from AddDeviceConfig operation
     */
    public void receiveResultAddDeviceConfig(
        com.renlaren.svc.ese.TrunxStub.AddDeviceConfigResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from AddDeviceConfig operation
     */
    public void receiveErrorAddDeviceConfig(java.lang.Exception e) {
    }

    /**
     * call back method for Put method
     * override this method for handling normal response from Put operation
     */
    public void receiveResultPut(
        com.renlaren.svc.ese.TrunxStub.PutResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Put operation
     */
    public void receiveErrorPut(java.lang.Exception e) {
    }

    /**
     * call back method for UpdateUsage method
     * override this method for handling normal response from UpdateUsage operation
     */
    public void receiveResultUpdateUsage(
        com.renlaren.svc.ese.TrunxStub.UpdateUsageResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from UpdateUsage operation
     */
    public void receiveErrorUpdateUsage(java.lang.Exception e) {
    }

    /**
     * call back method for Register method
     * override this method for handling normal response from Register operation
     */
    public void receiveResultRegister(
        com.renlaren.svc.ese.TrunxStub.RegisterResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Register operation
     */
    public void receiveErrorRegister(java.lang.Exception e) {
    }

    /**
     * call back method for CreateHostConfig method
     * override this method for handling normal response from CreateHostConfig operation
     */
    public void receiveResultCreateHostConfig(
        com.renlaren.svc.ese.TrunxStub.CreateHostConfigResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from CreateHostConfig operation
     */
    public void receiveErrorCreateHostConfig(java.lang.Exception e) {
    }

    /**
     * call back method for Rename method
     * override this method for handling normal response from Rename operation
     */
    public void receiveResultRename(
        com.renlaren.svc.ese.TrunxStub.RenameResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Rename operation
     */
    public void receiveErrorRename(java.lang.Exception e) {
    }

    /**
     * call back method for ReleaseObject method
     * override this method for handling normal response from ReleaseObject operation
     */
    public void receiveResultReleaseObject(
        com.renlaren.svc.ese.TrunxStub.ReleaseObjectResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ReleaseObject operation
     */
    public void receiveErrorReleaseObject(java.lang.Exception e) {
    }

    /**
     * call back method for Move method
     * override this method for handling normal response from Move operation
     */
    public void receiveResultMove(
        com.renlaren.svc.ese.TrunxStub.MoveResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Move operation
     */
    public void receiveErrorMove(java.lang.Exception e) {
    }

    /**
     * call back method for GetPassphrase method
     * override this method for handling normal response from GetPassphrase operation
     */
    public void receiveResultGetPassphrase(
        com.renlaren.svc.ese.TrunxStub.GetPassphraseResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetPassphrase operation
     */
    public void receiveErrorGetPassphrase(java.lang.Exception e) {
    }

    /**
     * call back method for GetMetadata method
     * override this method for handling normal response from GetMetadata operation
     */
    public void receiveResultGetMetadata(
        com.renlaren.svc.ese.TrunxStub.GetMetadataResponse0 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetMetadata operation
     */
    public void receiveErrorGetMetadata(java.lang.Exception e) {
    }

    /**
     * call back method for ListActivity method
     * override this method for handling normal response from ListActivity operation
     */
    public void receiveResultListActivity(
        com.renlaren.svc.ese.TrunxStub.ListActivityResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ListActivity operation
     */
    public void receiveErrorListActivity(java.lang.Exception e) {
    }

    /**
     * call back method for SetPutStatus2 method
     * override this method for handling normal response from SetPutStatus2 operation
     */
    public void receiveResultSetPutStatus2(
        com.renlaren.svc.ese.TrunxStub.SetPutStatus2Response result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SetPutStatus2 operation
     */
    public void receiveErrorSetPutStatus2(java.lang.Exception e) {
    }

    /**
     * call back method for SubmitLog method
     * override this method for handling normal response from SubmitLog operation
     */
    public void receiveResultSubmitLog(
        com.renlaren.svc.ese.TrunxStub.SubmitLogResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SubmitLog operation
     */
    public void receiveErrorSubmitLog(java.lang.Exception e) {
    }

    /**
     * call back method for GetPhysicalRestoreOrderStatus method
     * override this method for handling normal response from GetPhysicalRestoreOrderStatus operation
     */
    public void receiveResultGetPhysicalRestoreOrderStatus(
        com.renlaren.svc.ese.TrunxStub.GetPhysicalRestoreOrderStatusResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetPhysicalRestoreOrderStatus operation
     */
    public void receiveErrorGetPhysicalRestoreOrderStatus(
        java.lang.Exception e) {
    }

    /**
     * call back method for ListCompressExts method
     * override this method for handling normal response from ListCompressExts operation
     */
    public void receiveResultListCompressExts(
        com.renlaren.svc.ese.TrunxStub.ListCompressExtsResponse6 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ListCompressExts operation
     */
    public void receiveErrorListCompressExts(java.lang.Exception e) {
    }

    /**
     * call back method for GetBackupConfigInfo method
     * override this method for handling normal response from GetBackupConfigInfo operation
     */
    public void receiveResultGetBackupConfigInfo(
        com.renlaren.svc.ese.TrunxStub.GetBackupConfigInfoResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetBackupConfigInfo operation
     */
    public void receiveErrorGetBackupConfigInfo(java.lang.Exception e) {
    }

    /**
     * call back method for GetBackupConfiguration method
     * override this method for handling normal response from GetBackupConfiguration operation
     */
    public void receiveResultGetBackupConfiguration(
        com.renlaren.svc.ese.TrunxStub.GetBackupConfigurationResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetBackupConfiguration operation
     */
    public void receiveErrorGetBackupConfiguration(
        java.lang.Exception e) {
    }

    /**
     * call back method for Undelete method
     * override this method for handling normal response from Undelete operation
     */
    public void receiveResultUndelete(
        com.renlaren.svc.ese.TrunxStub.UndeleteResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Undelete operation
     */
    public void receiveErrorUndelete(java.lang.Exception e) {
    }

    /**
     * call back method for SetDeviceDiagnostics method
     * override this method for handling normal response from SetDeviceDiagnostics operation
     */
    public void receiveResultSetDeviceDiagnostics(
        com.renlaren.svc.ese.TrunxStub.SetDeviceDiagnosticsResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SetDeviceDiagnostics operation
     */
    public void receiveErrorSetDeviceDiagnostics(
        java.lang.Exception e) {
    }

    /**
     * call back method for Create method
     * override this method for handling normal response from Create operation
     */
    public void receiveResultCreate(
        com.renlaren.svc.ese.TrunxStub.CreateResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Create operation
     */
    public void receiveErrorCreate(java.lang.Exception e) {
    }

    /**
     * call back method for plist method
     * override this method for handling normal response from plist operation
     */
    public void receiveResultplist(
        com.renlaren.svc.ese.TrunxStub.PlistResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from plist operation
     */
    public void receiveErrorplist(java.lang.Exception e) {
    }

    /**
     * call back method for pListMetadata method
     * override this method for handling normal response from pListMetadata operation
     */
    public void receiveResultpListMetadata(
        com.renlaren.svc.ese.TrunxStub.PListMetadataResponse4 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pListMetadata operation
     */
    public void receiveErrorpListMetadata(java.lang.Exception e) {
    }

    /**
     * call back method for MarkRestoreComplete method
     * override this method for handling normal response from MarkRestoreComplete operation
     */
    public void receiveResultMarkRestoreComplete(
        com.renlaren.svc.ese.TrunxStub.MarkRestoreCompleteResponse13 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from MarkRestoreComplete operation
     */
    public void receiveErrorMarkRestoreComplete(java.lang.Exception e) {
    }

    /**
     * call back method for GetHostBackupConfig method
     * override this method for handling normal response from GetHostBackupConfig operation
     */
    public void receiveResultGetHostBackupConfig(
        com.renlaren.svc.ese.TrunxStub.GetHostBackupConfigResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetHostBackupConfig operation
     */
    public void receiveErrorGetHostBackupConfig(java.lang.Exception e) {
    }

    /**
     * call back method for UpdateBackupConfiguration method
     * override this method for handling normal response from UpdateBackupConfiguration operation
     */
    public void receiveResultUpdateBackupConfiguration(
        com.renlaren.svc.ese.TrunxStub.UpdateBackupConfigurationResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from UpdateBackupConfiguration operation
     */
    public void receiveErrorUpdateBackupConfiguration(
        java.lang.Exception e) {
    }

    /**
     * call back method for ConfirmDownload method
     * override this method for handling normal response from ConfirmDownload operation
     */
    public void receiveResultConfirmDownload(
        com.renlaren.svc.ese.TrunxStub.ConfirmDownloadResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ConfirmDownload operation
     */
    public void receiveErrorConfirmDownload(java.lang.Exception e) {
    }

    /**
     * call back method for Decode method
     * override this method for handling normal response from Decode operation
     */
    public void receiveResultDecode(
        com.renlaren.svc.ese.TrunxStub.DecodeResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Decode operation
     */
    public void receiveErrorDecode(java.lang.Exception e) {
    }

    /**
     * call back method for GetLinkForEncryptedFile method
     * override this method for handling normal response from GetLinkForEncryptedFile operation
     */
    public void receiveResultGetLinkForEncryptedFile(
        com.renlaren.svc.ese.TrunxStub.GetLinkForEncryptedFileResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetLinkForEncryptedFile operation
     */
    public void receiveErrorGetLinkForEncryptedFile(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetObjectInfoExtended method
     * override this method for handling normal response from GetObjectInfoExtended operation
     */
    public void receiveResultGetObjectInfoExtended(
        com.renlaren.svc.ese.TrunxStub.GetObjectInfoExtendedResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetObjectInfoExtended operation
     */
    public void receiveErrorGetObjectInfoExtended(
        java.lang.Exception e) {
    }

    /**
     * call back method for plistobjinfo method
     * override this method for handling normal response from plistobjinfo operation
     */
    public void receiveResultplistobjinfo(
        com.renlaren.svc.ese.TrunxStub.PlistobjinfoResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from plistobjinfo operation
     */
    public void receiveErrorplistobjinfo(java.lang.Exception e) {
    }

    /**
     * call back method for StartBackup method
     * override this method for handling normal response from StartBackup operation
     */
    public void receiveResultStartBackup(
        com.renlaren.svc.ese.TrunxStub.StartBackupResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from StartBackup operation
     */
    public void receiveErrorStartBackup(java.lang.Exception e) {
    }

    /**
     * call back method for Get method
     * override this method for handling normal response from Get operation
     */
    public void receiveResultGet(
        com.renlaren.svc.ese.TrunxStub.GetResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Get operation
     */
    public void receiveErrorGet(java.lang.Exception e) {
    }

    /**
     * call back method for TestUploadSpeed method
     * override this method for handling normal response from TestUploadSpeed operation
     */
    public void receiveResultTestUploadSpeed(
        com.renlaren.svc.ese.TrunxStub.TestUploadSpeedResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from TestUploadSpeed operation
     */
    public void receiveErrorTestUploadSpeed(java.lang.Exception e) {
    }

    /**
     * call back method for getSyncEvents method
     * override this method for handling normal response from getSyncEvents operation
     */
    public void receiveResultgetSyncEvents(
        com.renlaren.svc.ese.TrunxStub.GetSyncEventsResponse1 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from getSyncEvents operation
     */
    public void receiveErrorgetSyncEvents(java.lang.Exception e) {
    }

    /**
     * call back method for StopSync method
     * override this method for handling normal response from StopSync operation
     */
    public void receiveResultStopSync(
        com.renlaren.svc.ese.TrunxStub.StopSyncResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from StopSync operation
     */
    public void receiveErrorStopSync(java.lang.Exception e) {
    }

    /**
     * call back method for ListObjectInfo method
     * override this method for handling normal response from ListObjectInfo operation
     */
    public void receiveResultListObjectInfo(
        com.renlaren.svc.ese.TrunxStub.ListObjectInfoResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ListObjectInfo operation
     */
    public void receiveErrorListObjectInfo(java.lang.Exception e) {
    }

    /**
     * call back method for GetErrorLogs method
     * override this method for handling normal response from GetErrorLogs operation
     */
    public void receiveResultGetErrorLogs(
        com.renlaren.svc.ese.TrunxStub.GetErrorLogsResponse8 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetErrorLogs operation
     */
    public void receiveErrorGetErrorLogs(java.lang.Exception e) {
    }

    /**
     * call back method for getSyncEventsByID method
     * override this method for handling normal response from getSyncEventsByID operation
     */
    public void receiveResultgetSyncEventsByID(
        com.renlaren.svc.ese.TrunxStub.GetSyncEventsByIDResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from getSyncEventsByID operation
     */
    public void receiveErrorgetSyncEventsByID(java.lang.Exception e) {
    }

    /**
     * call back method for RefreshDeviceInfo method
     * override this method for handling normal response from RefreshDeviceInfo operation
     */
    public void receiveResultRefreshDeviceInfo(
        com.renlaren.svc.ese.TrunxStub.RefreshDeviceInfoResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from RefreshDeviceInfo operation
     */
    public void receiveErrorRefreshDeviceInfo(
        java.lang.Exception e) {
    }

    /**
     * call back method for Create2 method
     * override this method for handling normal response from Create2 operation
     */
    public void receiveResultCreate2(
        com.renlaren.svc.ese.TrunxStub.Create2Response result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Create2 operation
     */
    public void receiveErrorCreate2(java.lang.Exception e) {
    }

    /**
     * call back method for Logout method
     * override this method for handling normal response from Logout operation
     */
    public void receiveResultLogout(
        com.renlaren.svc.ese.TrunxStub.LogoutResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Logout operation
     */
    public void receiveErrorLogout(java.lang.Exception e) {
    }

    /**
     * call back method for GetDeviceInfo method
     * override this method for handling normal response from GetDeviceInfo operation
     */
    public void receiveResultGetDeviceInfo(
        com.renlaren.svc.ese.TrunxStub.GetDeviceInfoResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetDeviceInfo operation
     */
    public void receiveErrorGetDeviceInfo(java.lang.Exception e) {
    }

    /**
     * call back method for StartSync method
     * override this method for handling normal response from StartSync operation
     */
    public void receiveResultStartSync(
        com.renlaren.svc.ese.TrunxStub.StartSyncResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from StartSync operation
     */
    public void receiveErrorStartSync(java.lang.Exception e) {
    }

    /**
     * call back method for EmptyTrash method
     * override this method for handling normal response from EmptyTrash operation
     */
    public void receiveResultEmptyTrash(
        com.renlaren.svc.ese.TrunxStub.EmptyTrashResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from EmptyTrash operation
     */
    public void receiveErrorEmptyTrash(java.lang.Exception e) {
    }

    /**
     * call back method for pListExtended method
     * override this method for handling normal response from pListExtended operation
     */
    public void receiveResultpListExtended(
        com.renlaren.svc.ese.TrunxStub.PListExtendedResponse7 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pListExtended operation
     */
    public void receiveErrorpListExtended(java.lang.Exception e) {
    }

    /**
     * call back method for MakeURL method
     * override this method for handling normal response from MakeURL operation
     */
    public void receiveResultMakeURL(
        com.renlaren.svc.ese.TrunxStub.MakeURLResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from MakeURL operation
     */
    public void receiveErrorMakeURL(java.lang.Exception e) {
    }

    /**
     * call back method for CheckUsernameAvailability method
     * override this method for handling normal response from CheckUsernameAvailability operation
     */
    public void receiveResultCheckUsernameAvailability(
        com.renlaren.svc.ese.TrunxStub.CheckUsernameAvailabilityResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from CheckUsernameAvailability operation
     */
    public void receiveErrorCheckUsernameAvailability(
        java.lang.Exception e) {
    }

    /**
     * call back method for Delete method
     * override this method for handling normal response from Delete operation
     */
    public void receiveResultDelete(
        com.renlaren.svc.ese.TrunxStub.DeleteResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Delete operation
     */
    public void receiveErrorDelete(java.lang.Exception e) {
    }

    /**
     * call back method for GetActionForHost method
     * override this method for handling normal response from GetActionForHost operation
     */
    public void receiveResultGetActionForHost(
        com.renlaren.svc.ese.TrunxStub.GetActionForHostResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetActionForHost operation
     */
    public void receiveErrorGetActionForHost(java.lang.Exception e) {
    }

    /**
     * call back method for Auth method
     * override this method for handling normal response from Auth operation
     */
    public void receiveResultAuth(
        com.renlaren.svc.ese.TrunxStub.AuthResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Auth operation
     */
    public void receiveErrorAuth(java.lang.Exception e) {
    }

    /**
     * call back method for ReportRealtime method
     * override this method for handling normal response from ReportRealtime operation
     */
    public void receiveResultReportRealtime(
        com.renlaren.svc.ese.TrunxStub.ReportRealtimeResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ReportRealtime operation
     */
    public void receiveErrorReportRealtime(java.lang.Exception e) {
    }

    /**
     * call back method for SignedAuth method
     * override this method for handling normal response from SignedAuth operation
     */
    public void receiveResultSignedAuth(
        com.renlaren.svc.ese.TrunxStub.SignedAuthResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SignedAuth operation
     */
    public void receiveErrorSignedAuth(java.lang.Exception e) {
    }

    /**
     * call back method for RedeemShare method
     * override this method for handling normal response from RedeemShare operation
     */
    public void receiveResultRedeemShare(
        com.renlaren.svc.ese.TrunxStub.RedeemShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from RedeemShare operation
     */
    public void receiveErrorRedeemShare(java.lang.Exception e) {
    }

    /**
     * call back method for UpdateDeviceConfig method
     * override this method for handling normal response from UpdateDeviceConfig operation
     */
    public void receiveResultUpdateDeviceConfig(
        com.renlaren.svc.ese.TrunxStub.UpdateDeviceConfigResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from UpdateDeviceConfig operation
     */
    public void receiveErrorUpdateDeviceConfig(java.lang.Exception e) {
    }

    /**
     * call back method for pListObjInfoExtended method
     * override this method for handling normal response from pListObjInfoExtended operation
     */
    public void receiveResultpListObjInfoExtended(
        com.renlaren.svc.ese.TrunxStub.PListObjInfoExtendedResponse5 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pListObjInfoExtended operation
     */
    public void receiveErrorpListObjInfoExtended(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetMessages method
     * override this method for handling normal response from GetMessages operation
     */
    public void receiveResultGetMessages(
        com.renlaren.svc.ese.TrunxStub.GetMessagesResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetMessages operation
     */
    public void receiveErrorGetMessages(java.lang.Exception e) {
    }

    /**
     * call back method for ListTrash method
     * override this method for handling normal response from ListTrash operation
     */
    public void receiveResultListTrash(
        com.renlaren.svc.ese.TrunxStub.ListTrashResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ListTrash operation
     */
    public void receiveErrorListTrash(java.lang.Exception e) {
    }

    /**
     * call back method for ModifyHost method
     * override this method for handling normal response from ModifyHost operation
     */
    public void receiveResultModifyHost(
        com.renlaren.svc.ese.TrunxStub.ModifyHostResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ModifyHost operation
     */
    public void receiveErrorModifyHost(java.lang.Exception e) {
    }

    /**
     * call back method for ListSyncShares method
     * override this method for handling normal response from ListSyncShares operation
     */
    public void receiveResultListSyncShares(
        com.renlaren.svc.ese.TrunxStub.ListSyncSharesResponse9 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ListSyncShares operation
     */
    public void receiveErrorListSyncShares(java.lang.Exception e) {
    }

    /**
     * call back method for pListAllExtended method
     * override this method for handling normal response from pListAllExtended operation
     */
    public void receiveResultpListAllExtended(
        com.renlaren.svc.ese.TrunxStub.PListAllExtendedResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pListAllExtended operation
     */
    public void receiveErrorpListAllExtended(java.lang.Exception e) {
    }

    /**
     * call back method for UpdateSyncShareState method
     * override this method for handling normal response from UpdateSyncShareState operation
     */
    public void receiveResultUpdateSyncShareState(
        com.renlaren.svc.ese.TrunxStub.UpdateSyncShareStateResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from UpdateSyncShareState operation
     */
    public void receiveErrorUpdateSyncShareState(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetObjectInfo method
     * override this method for handling normal response from GetObjectInfo operation
     */
    public void receiveResultGetObjectInfo(
        com.renlaren.svc.ese.TrunxStub.GetObjectInfoResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetObjectInfo operation
     */
    public void receiveErrorGetObjectInfo(java.lang.Exception e) {
    }

    /**
     * call back method for GetUserBackupConfig method
     * override this method for handling normal response from GetUserBackupConfig operation
     */
    public void receiveResultGetUserBackupConfig(
        com.renlaren.svc.ese.TrunxStub.GetUserBackupConfigResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetUserBackupConfig operation
     */
    public void receiveErrorGetUserBackupConfig(java.lang.Exception e) {
    }

    /**
     * call back method for pGetSubType method
     * override this method for handling normal response from pGetSubType operation
     */
    public void receiveResultpGetSubType(
        com.renlaren.svc.ese.TrunxStub.PGetSubTypeResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pGetSubType operation
     */
    public void receiveErrorpGetSubType(java.lang.Exception e) {
    }

    /**
     * call back method for pListWithThumbUrl method
     * override this method for handling normal response from pListWithThumbUrl operation
     */
    public void receiveResultpListWithThumbUrl(
        com.renlaren.svc.ese.TrunxStub.PListWithThumbUrlResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pListWithThumbUrl operation
     */
    public void receiveErrorpListWithThumbUrl(java.lang.Exception e) {
    }

    /**
     * call back method for GetPutStatus method
     * override this method for handling normal response from GetPutStatus operation
     */
    public void receiveResultGetPutStatus(
        com.renlaren.svc.ese.TrunxStub.GetPutStatusResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetPutStatus operation
     */
    public void receiveErrorGetPutStatus(java.lang.Exception e) {
    }

    /**
     * call back method for SubmitEvent method
     * override this method for handling normal response from SubmitEvent operation
     */
    public void receiveResultSubmitEvent(
        com.renlaren.svc.ese.TrunxStub.SubmitEventResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SubmitEvent operation
     */
    public void receiveErrorSubmitEvent(java.lang.Exception e) {
    }

    /**
     * call back method for RangeGet method
     * override this method for handling normal response from RangeGet operation
     */
    public void receiveResultRangeGet(
        com.renlaren.svc.ese.TrunxStub.RangeGetResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from RangeGet operation
     */
    public void receiveErrorRangeGet(java.lang.Exception e) {
    }

    /**
     * call back method for GetDeviceConfig method
     * override this method for handling normal response from GetDeviceConfig operation
     */
    public void receiveResultGetDeviceConfig(
        com.renlaren.svc.ese.TrunxStub.GetDeviceConfigResponse3 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetDeviceConfig operation
     */
    public void receiveErrorGetDeviceConfig(java.lang.Exception e) {
    }

    /**
     * call back method for Share method
     * override this method for handling normal response from Share operation
     */
    public void receiveResultShare(
        com.renlaren.svc.ese.TrunxStub.ShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from Share operation
     */
    public void receiveErrorShare(java.lang.Exception e) {
    }

    /**
     * call back method for CreatePhysicalRestoreOrder method
     * override this method for handling normal response from CreatePhysicalRestoreOrder operation
     */
    public void receiveResultCreatePhysicalRestoreOrder(
        com.renlaren.svc.ese.TrunxStub.CreatePhysicalRestoreOrderResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from CreatePhysicalRestoreOrder operation
     */
    public void receiveErrorCreatePhysicalRestoreOrder(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetHostBackupConfigTest method
     * override this method for handling normal response from GetHostBackupConfigTest operation
     */
    public void receiveResultGetHostBackupConfigTest(
        com.renlaren.svc.ese.TrunxStub.GetHostBackupConfigTestResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetHostBackupConfigTest operation
     */
    public void receiveErrorGetHostBackupConfigTest(
        java.lang.Exception e) {
    }

    /**
     * call back method for CreateHost method
     * override this method for handling normal response from CreateHost operation
     */
    public void receiveResultCreateHost(
        com.renlaren.svc.ese.TrunxStub.CreateHostResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from CreateHost operation
     */
    public void receiveErrorCreateHost(java.lang.Exception e) {
    }

    /**
     * call back method for ListRestoreContainers method
     * override this method for handling normal response from ListRestoreContainers operation
     */
    public void receiveResultListRestoreContainers(
        com.renlaren.svc.ese.TrunxStub.ListRestoreContainersResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ListRestoreContainers operation
     */
    public void receiveErrorListRestoreContainers(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetInfo method
     * override this method for handling normal response from GetInfo operation
     */
    public void receiveResultGetInfo(
        com.renlaren.svc.ese.TrunxStub.GetInfoResponse12 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetInfo operation
     */
    public void receiveErrorGetInfo(java.lang.Exception e) {
    }

    /**
     * call back method for ChangeChildrenObjectState method
     * override this method for handling normal response from ChangeChildrenObjectState operation
     */
    public void receiveResultChangeChildrenObjectState(
        com.renlaren.svc.ese.TrunxStub.ChangeChildrenObjectStateResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ChangeChildrenObjectState operation
     */
    public void receiveErrorChangeChildrenObjectState(
        java.lang.Exception e) {
    }

    /**
     * call back method for StopBackup method
     * override this method for handling normal response from StopBackup operation
     */
    public void receiveResultStopBackup(
        com.renlaren.svc.ese.TrunxStub.StopBackupResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from StopBackup operation
     */
    public void receiveErrorStopBackup(java.lang.Exception e) {
    }

    /**
     * call back method for List method
     * override this method for handling normal response from List operation
     */
    public void receiveResultList(
        com.renlaren.svc.ese.TrunxStub.ListResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from List operation
     */
    public void receiveErrorList(java.lang.Exception e) {
    }

    /**
     * call back method for GetObjectInfoForSyncShare method
     * override this method for handling normal response from GetObjectInfoForSyncShare operation
     */
    public void receiveResultGetObjectInfoForSyncShare(
        com.renlaren.svc.ese.TrunxStub.GetObjectInfoForSyncShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetObjectInfoForSyncShare operation
     */
    public void receiveErrorGetObjectInfoForSyncShare(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetShareToken method
     * override this method for handling normal response from GetShareToken operation
     */
    public void receiveResultGetShareToken(
        com.renlaren.svc.ese.TrunxStub.GetShareTokenResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetShareToken operation
     */
    public void receiveErrorGetShareToken(java.lang.Exception e) {
    }

    /**
     * call back method for GetShareInfo method
     * override this method for handling normal response from GetShareInfo operation
     */
    public void receiveResultGetShareInfo(
        com.renlaren.svc.ese.TrunxStub.GetShareInfoResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetShareInfo operation
     */
    public void receiveErrorGetShareInfo(java.lang.Exception e) {
    }

    /**
     * call back method for ReportBackupComplete method
     * override this method for handling normal response from ReportBackupComplete operation
     */
    public void receiveResultReportBackupComplete(
        com.renlaren.svc.ese.TrunxStub.ReportBackupCompleteResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ReportBackupComplete operation
     */
    public void receiveErrorReportBackupComplete(
        java.lang.Exception e) {
    }

    /**
     * call back method for pListLatestFullBackupByName method
     * override this method for handling normal response from pListLatestFullBackupByName operation
     */
    public void receiveResultpListLatestFullBackupByName(
        com.renlaren.svc.ese.TrunxStub.PListLatestFullBackupByNameResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pListLatestFullBackupByName operation
     */
    public void receiveErrorpListLatestFullBackupByName(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetCurrentUsage method
     * override this method for handling normal response from GetCurrentUsage operation
     */
    public void receiveResultGetCurrentUsage(
        com.renlaren.svc.ese.TrunxStub.GetCurrentUsageResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetCurrentUsage operation
     */
    public void receiveErrorGetCurrentUsage(java.lang.Exception e) {
    }

    /**
     * call back method for GetReportBackupComplete method
     * override this method for handling normal response from GetReportBackupComplete operation
     */
    public void receiveResultGetReportBackupComplete(
        com.renlaren.svc.ese.TrunxStub.GetReportBackupCompleteResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetReportBackupComplete operation
     */
    public void receiveErrorGetReportBackupComplete(
        java.lang.Exception e) {
    }

    /**
     * call back method for SetDeviceInfo method
     * override this method for handling normal response from SetDeviceInfo operation
     */
    public void receiveResultSetDeviceInfo(
        com.renlaren.svc.ese.TrunxStub.SetDeviceInfoResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SetDeviceInfo operation
     */
    public void receiveErrorSetDeviceInfo(java.lang.Exception e) {
    }

    /**
     * call back method for pListTrash method
     * override this method for handling normal response from pListTrash operation
     */
    public void receiveResultpListTrash(
        com.renlaren.svc.ese.TrunxStub.PListTrashResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from pListTrash operation
     */
    public void receiveErrorpListTrash(java.lang.Exception e) {
    }

    /**
     * call back method for DeleteForSyncShare method
     * override this method for handling normal response from DeleteForSyncShare operation
     */
    public void receiveResultDeleteForSyncShare(
        com.renlaren.svc.ese.TrunxStub.DeleteForSyncShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from DeleteForSyncShare operation
     */
    public void receiveErrorDeleteForSyncShare(java.lang.Exception e) {
    }

    /**
     * call back method for SetPutStatus method
     * override this method for handling normal response from SetPutStatus operation
     */
    public void receiveResultSetPutStatus(
        com.renlaren.svc.ese.TrunxStub.SetPutStatusResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from SetPutStatus operation
     */
    public void receiveErrorSetPutStatus(java.lang.Exception e) {
    }

    /**
     * call back method for GetPutStatus2 method
     * override this method for handling normal response from GetPutStatus2 operation
     */
    public void receiveResultGetPutStatus2(
        com.renlaren.svc.ese.TrunxStub.GetPutStatus2Response result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetPutStatus2 operation
     */
    public void receiveErrorGetPutStatus2(java.lang.Exception e) {
    }

    /**
     * call back method for ChangeObjectState method
     * override this method for handling normal response from ChangeObjectState operation
     */
    public void receiveResultChangeObjectState(
        com.renlaren.svc.ese.TrunxStub.ChangeObjectStateResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ChangeObjectState operation
     */
    public void receiveErrorChangeObjectState(java.lang.Exception e) {
    }

    /**
     * call back method for GetDefaultDeviceConfig method
     * override this method for handling normal response from GetDefaultDeviceConfig operation
     */
    public void receiveResultGetDefaultDeviceConfig(
        com.renlaren.svc.ese.TrunxStub.GetDefaultDeviceConfigResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetDefaultDeviceConfig operation
     */
    public void receiveErrorGetDefaultDeviceConfig(java.lang.Exception e) {
    }

    /**
     * call back method for MarkEncObjects method
     * override this method for handling normal response from MarkEncObjects operation
     */
    public void receiveResultMarkEncObjects(
        com.renlaren.svc.ese.TrunxStub.MarkEncObjectsResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from MarkEncObjects operation
     */
    public void receiveErrorMarkEncObjects(java.lang.Exception e) {
    }

    /**
     * call back method for ChangeObjectStateForSyncShare method
     * override this method for handling normal response from ChangeObjectStateForSyncShare operation
     */
    public void receiveResultChangeObjectStateForSyncShare(
        com.renlaren.svc.ese.TrunxStub.ChangeObjectStateForSyncShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ChangeObjectStateForSyncShare operation
     */
    public void receiveErrorChangeObjectStateForSyncShare(
        java.lang.Exception e) {
    }

    /**
     * call back method for ListObjectInfoForSyncShare method
     * override this method for handling normal response from ListObjectInfoForSyncShare operation
     */
    public void receiveResultListObjectInfoForSyncShare(
        com.renlaren.svc.ese.TrunxStub.ListObjectInfoForSyncShareResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from ListObjectInfoForSyncShare operation
     */
    public void receiveErrorListObjectInfoForSyncShare(
        java.lang.Exception e) {
    }

    /**
     * call back method for GetDeviceConfigs method
     * override this method for handling normal response from GetDeviceConfigs operation
     */
    public void receiveResultGetDeviceConfigs(
        com.renlaren.svc.ese.TrunxStub.GetDeviceConfigsResponse2 result) {
    }

    /**
     * Error handler
     * override this method for handling error response from GetDeviceConfigs operation
     */
    public void receiveErrorGetDeviceConfigs(java.lang.Exception e) {
    }

    /**
     * call back method for RangePut method
     * override this method for handling normal response from RangePut operation
     */
    public void receiveResultRangePut(
        com.renlaren.svc.ese.TrunxStub.RangePutResponse result) {
    }

    /**
     * Error handler
     * override this method for handling error response from RangePut operation
     */
    public void receiveErrorRangePut(java.lang.Exception e) {
    }
}
