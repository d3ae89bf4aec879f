package com.renlaren.meta.ese;

/**
 *  TrunxCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class TrunxCallbackHandler {

    /**
     * The data is not passed to any receive method, so a subclass reads it through this field or
     * getClientData(). Every receive method below does nothing by default, so a result or
     * exception for an operation whose pair of methods is not overridden is dropped without
     * notice.
     */
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be avilable at the time this callback is called.
    */
    public TrunxCallbackHandler(Object clientData){
        // Only the reference is stored, so later changes the caller makes to this object are seen
        // inside the callback. Passing null gives the same state as the no-argument constructor.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public TrunxCallbackHandler(){
        // This matches the field's default value. Subclasses must still treat null as a normal
        // value, because getClientData() returns it for any handler built this way.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the same reference given to the constructor, not a copy, or null when none was
        // set.
        return clientData;
     }
        
    /**
     * auto generated Axis2 call back method for SetMetadata method
     * override this method for handling normal response from SetMetadata operation
     */
    public void receiveResultSetMetadata(
        com.renlaren.meta.ese.TrunxStub.SetMetadataResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SetMetadata operation
     */
    public void receiveErrorSetMetadata(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Search method
     * override this method for handling normal response from Search operation
     */
    public void receiveResultSearch(
        com.renlaren.meta.ese.TrunxStub.SearchResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Search operation
     */
    public void receiveErrorSearch(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SubmitError method
     * override this method for handling normal response from SubmitError operation
     */
    public void receiveResultSubmitError(
        com.renlaren.meta.ese.TrunxStub.SubmitErrorResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SubmitError operation
     */
    public void receiveErrorSubmitError(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ReportUserPaymentHistory method
     * override this method for handling normal response from ReportUserPaymentHistory operation
     */
    public void receiveResultReportUserPaymentHistory(
        com.renlaren.meta.ese.TrunxStub.ReportUserPaymentHistoryResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ReportUserPaymentHistory operation
     */
    public void receiveErrorReportUserPaymentHistory(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetDeviceDiagnostics method
     * override this method for handling normal response from GetDeviceDiagnostics operation
     */
    public void receiveResultGetDeviceDiagnostics(
        com.renlaren.meta.ese.TrunxStub.GetDeviceDiagnosticsResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetDeviceDiagnostics operation
     */
    public void receiveErrorGetDeviceDiagnostics(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetReportRealtime method
     * override this method for handling normal response from GetReportRealtime operation
     */
    public void receiveResultGetReportRealtime(
        com.renlaren.meta.ese.TrunxStub.GetReportRealtimeResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetReportRealtime operation
     */
    public void receiveErrorGetReportRealtime(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetUserPaymentHistoryObject method
     * override this method for handling normal response from GetUserPaymentHistoryObject operation
     */
    public void receiveResultGetUserPaymentHistoryObject(
        com.renlaren.meta.ese.TrunxStub.GetUserPaymentHistoryObjectResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetUserPaymentHistoryObject operation
     */
    public void receiveErrorGetUserPaymentHistoryObject(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for CreateForSyncShare method
     * override this method for handling normal response from CreateForSyncShare operation
     */
    public void receiveResultCreateForSyncShare(
        com.renlaren.meta.ese.TrunxStub.CreateForSyncShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from CreateForSyncShare operation
     */
    public void receiveErrorCreateForSyncShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ListForSyncShare method
     * override this method for handling normal response from ListForSyncShare operation
     */
    public void receiveResultListForSyncShare(
        com.renlaren.meta.ese.TrunxStub.ListForSyncShareResponse0 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ListForSyncShare operation
     */
    public void receiveErrorListForSyncShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for UpdateSyncShareShareeEmail method
     * override this method for handling normal response from UpdateSyncShareShareeEmail operation
     */
    public void receiveResultUpdateSyncShareShareeEmail(
        com.renlaren.meta.ese.TrunxStub.UpdateSyncShareShareeEmailResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from UpdateSyncShareShareeEmail operation
     */
    public void receiveErrorUpdateSyncShareShareeEmail(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SetPutStatusForSyncShare method
     * override this method for handling normal response from SetPutStatusForSyncShare operation
     */
    public void receiveResultSetPutStatusForSyncShare(
        com.renlaren.meta.ese.TrunxStub.SetPutStatusForSyncShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SetPutStatusForSyncShare operation
     */
    public void receiveErrorSetPutStatusForSyncShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetSubType method
     * override this method for handling normal response from GetSubType operation
     */
    public void receiveResultGetSubType(
        com.renlaren.meta.ese.TrunxStub.GetSubTypeResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetSubType operation
     */
    public void receiveErrorGetSubType(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Test method
     * override this method for handling normal response from Test operation
     */
    public void receiveResultTest(
        com.renlaren.meta.ese.TrunxStub.TestResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Test operation
     */
    public void receiveErrorTest(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Convert method
     * override this method for handling normal response from Convert operation
     */
    public void receiveResultConvert(
        com.renlaren.meta.ese.TrunxStub.ConvertResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Convert operation
     */
    public void receiveErrorConvert(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ListVersions method
     * override this method for handling normal response from ListVersions operation
     */
    public void receiveResultListVersions(
        com.renlaren.meta.ese.TrunxStub.ListVersionsResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ListVersions operation
     */
    public void receiveErrorListVersions(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetPutStatusForSyncShare method
     * override this method for handling normal response from GetPutStatusForSyncShare operation
     */
    public void receiveResultGetPutStatusForSyncShare(
        com.renlaren.meta.ese.TrunxStub.GetPutStatusForSyncShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetPutStatusForSyncShare operation
     */
    public void receiveErrorGetPutStatusForSyncShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for CreateSyncShare method
     * override this method for handling normal response from CreateSyncShare operation
     */
    public void receiveResultCreateSyncShare(
        com.renlaren.meta.ese.TrunxStub.CreateSyncShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from CreateSyncShare operation
     */
    public void receiveErrorCreateSyncShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pListLatestFullBackupByOID method
     * override this method for handling normal response from pListLatestFullBackupByOID operation
     */
    public void receiveResultpListLatestFullBackupByOID(
        com.renlaren.meta.ese.TrunxStub.PListLatestFullBackupByOIDResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pListLatestFullBackupByOID operation
     */
    public void receiveErrorpListLatestFullBackupByOID(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ping method
     * override this method for handling normal response from ping operation
     */
    public void receiveResultping(
        com.renlaren.meta.ese.TrunxStub.PingResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ping operation
     */
    public void receiveErrorping(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetObjectPath method
     * override this method for handling normal response from GetObjectPath operation
     */
    public void receiveResultGetObjectPath(
        com.renlaren.meta.ese.TrunxStub.GetObjectPathResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetObjectPath operation
     */
    public void receiveErrorGetObjectPath(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetReportError method
     * override this method for handling normal response from GetReportError operation
     */
    public void receiveResultGetReportError(
        com.renlaren.meta.ese.TrunxStub.GetReportErrorResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetReportError operation
     */
    public void receiveErrorGetReportError(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pListVersions method
     * override this method for handling normal response from pListVersions operation
     */
    public void receiveResultpListVersions(
        com.renlaren.meta.ese.TrunxStub.PListVersionsResponse5 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pListVersions operation
     */
    public void receiveErrorpListVersions(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for AddDeviceConfig method
     * override this method for handling normal response from AddDeviceConfig operation
     */
    public void receiveResultAddDeviceConfig(
        com.renlaren.meta.ese.TrunxStub.AddDeviceConfigResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from AddDeviceConfig operation
     */
    public void receiveErrorAddDeviceConfig(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Put method
     * override this method for handling normal response from Put operation
     */
    public void receiveResultPut(
        com.renlaren.meta.ese.TrunxStub.PutResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Put operation
     */
    public void receiveErrorPut(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for UpdateUsage method
     * override this method for handling normal response from UpdateUsage operation
     */
    public void receiveResultUpdateUsage(
        com.renlaren.meta.ese.TrunxStub.UpdateUsageResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from UpdateUsage operation
     */
    public void receiveErrorUpdateUsage(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Register method
     * override this method for handling normal response from Register operation
     */
    public void receiveResultRegister(
        com.renlaren.meta.ese.TrunxStub.RegisterResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Register operation
     */
    public void receiveErrorRegister(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for CreateHostConfig method
     * override this method for handling normal response from CreateHostConfig operation
     */
    public void receiveResultCreateHostConfig(
        com.renlaren.meta.ese.TrunxStub.CreateHostConfigResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from CreateHostConfig operation
     */
    public void receiveErrorCreateHostConfig(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Rename method
     * override this method for handling normal response from Rename operation
     */
    public void receiveResultRename(
        com.renlaren.meta.ese.TrunxStub.RenameResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Rename operation
     */
    public void receiveErrorRename(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ReleaseObject method
     * override this method for handling normal response from ReleaseObject operation
     */
    public void receiveResultReleaseObject(
        com.renlaren.meta.ese.TrunxStub.ReleaseObjectResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ReleaseObject operation
     */
    public void receiveErrorReleaseObject(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Move method
     * override this method for handling normal response from Move operation
     */
    public void receiveResultMove(
        com.renlaren.meta.ese.TrunxStub.MoveResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Move operation
     */
    public void receiveErrorMove(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetPassphrase method
     * override this method for handling normal response from GetPassphrase operation
     */
    public void receiveResultGetPassphrase(
        com.renlaren.meta.ese.TrunxStub.GetPassphraseResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetPassphrase operation
     */
    public void receiveErrorGetPassphrase(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetMetadata method
     * override this method for handling normal response from GetMetadata operation
     */
    public void receiveResultGetMetadata(
        com.renlaren.meta.ese.TrunxStub.GetMetadataResponse7 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetMetadata operation
     */
    public void receiveErrorGetMetadata(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ListActivity method
     * override this method for handling normal response from ListActivity operation
     */
    public void receiveResultListActivity(
        com.renlaren.meta.ese.TrunxStub.ListActivityResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ListActivity operation
     */
    public void receiveErrorListActivity(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SetPutStatus2 method
     * override this method for handling normal response from SetPutStatus2 operation
     */
    public void receiveResultSetPutStatus2(
        com.renlaren.meta.ese.TrunxStub.SetPutStatus2Response result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SetPutStatus2 operation
     */
    public void receiveErrorSetPutStatus2(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SubmitLog method
     * override this method for handling normal response from SubmitLog operation
     */
    public void receiveResultSubmitLog(
        com.renlaren.meta.ese.TrunxStub.SubmitLogResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SubmitLog operation
     */
    public void receiveErrorSubmitLog(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetPhysicalRestoreOrderStatus method
     * override this method for handling normal response from GetPhysicalRestoreOrderStatus operation
     */
    public void receiveResultGetPhysicalRestoreOrderStatus(
        com.renlaren.meta.ese.TrunxStub.GetPhysicalRestoreOrderStatusResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetPhysicalRestoreOrderStatus operation
     */
    public void receiveErrorGetPhysicalRestoreOrderStatus(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ListCompressExts method
     * override this method for handling normal response from ListCompressExts operation
     */
    public void receiveResultListCompressExts(
        com.renlaren.meta.ese.TrunxStub.ListCompressExtsResponse13 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ListCompressExts operation
     */
    public void receiveErrorListCompressExts(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetBackupConfigInfo method
     * override this method for handling normal response from GetBackupConfigInfo operation
     */
    public void receiveResultGetBackupConfigInfo(
        com.renlaren.meta.ese.TrunxStub.GetBackupConfigInfoResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetBackupConfigInfo operation
     */
    public void receiveErrorGetBackupConfigInfo(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetBackupConfiguration method
     * override this method for handling normal response from GetBackupConfiguration operation
     */
    public void receiveResultGetBackupConfiguration(
        com.renlaren.meta.ese.TrunxStub.GetBackupConfigurationResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetBackupConfiguration operation
     */
    public void receiveErrorGetBackupConfiguration(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Undelete method
     * override this method for handling normal response from Undelete operation
     */
    public void receiveResultUndelete(
        com.renlaren.meta.ese.TrunxStub.UndeleteResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Undelete operation
     */
    public void receiveErrorUndelete(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SetDeviceDiagnostics method
     * override this method for handling normal response from SetDeviceDiagnostics operation
     */
    public void receiveResultSetDeviceDiagnostics(
        com.renlaren.meta.ese.TrunxStub.SetDeviceDiagnosticsResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SetDeviceDiagnostics operation
     */
    public void receiveErrorSetDeviceDiagnostics(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Create method
     * override this method for handling normal response from Create operation
     */
    public void receiveResultCreate(
        com.renlaren.meta.ese.TrunxStub.CreateResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Create operation
     */
    public void receiveErrorCreate(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for plist method
     * override this method for handling normal response from plist operation
     */
    public void receiveResultplist(
        com.renlaren.meta.ese.TrunxStub.PlistResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from plist operation
     */
    public void receiveErrorplist(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pListMetadata method
     * override this method for handling normal response from pListMetadata operation
     */
    public void receiveResultpListMetadata(
        com.renlaren.meta.ese.TrunxStub.PListMetadataResponse10 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pListMetadata operation
     */
    public void receiveErrorpListMetadata(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for MarkRestoreComplete method
     * override this method for handling normal response from MarkRestoreComplete operation
     */
    public void receiveResultMarkRestoreComplete(
        com.renlaren.meta.ese.TrunxStub.MarkRestoreCompleteResponse2 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from MarkRestoreComplete operation
     */
    public void receiveErrorMarkRestoreComplete(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetHostBackupConfig method
     * override this method for handling normal response from GetHostBackupConfig operation
     */
    public void receiveResultGetHostBackupConfig(
        com.renlaren.meta.ese.TrunxStub.GetHostBackupConfigResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetHostBackupConfig operation
     */
    public void receiveErrorGetHostBackupConfig(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for UpdateBackupConfiguration method
     * override this method for handling normal response from UpdateBackupConfiguration operation
     */
    public void receiveResultUpdateBackupConfiguration(
        com.renlaren.meta.ese.TrunxStub.UpdateBackupConfigurationResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from UpdateBackupConfiguration operation
     */
    public void receiveErrorUpdateBackupConfiguration(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ConfirmDownload method
     * override this method for handling normal response from ConfirmDownload operation
     */
    public void receiveResultConfirmDownload(
        com.renlaren.meta.ese.TrunxStub.ConfirmDownloadResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ConfirmDownload operation
     */
    public void receiveErrorConfirmDownload(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Decode method
     * override this method for handling normal response from Decode operation
     */
    public void receiveResultDecode(
        com.renlaren.meta.ese.TrunxStub.DecodeResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Decode operation
     */
    public void receiveErrorDecode(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetLinkForEncryptedFile method
     * override this method for handling normal response from GetLinkForEncryptedFile operation
     */
    public void receiveResultGetLinkForEncryptedFile(
        com.renlaren.meta.ese.TrunxStub.GetLinkForEncryptedFileResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetLinkForEncryptedFile operation
     */
    public void receiveErrorGetLinkForEncryptedFile(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetObjectInfoExtended method
     * override this method for handling normal response from GetObjectInfoExtended operation
     */
    public void receiveResultGetObjectInfoExtended(
        com.renlaren.meta.ese.TrunxStub.GetObjectInfoExtendedResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetObjectInfoExtended operation
     */
    public void receiveErrorGetObjectInfoExtended(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for plistobjinfo method
     * override this method for handling normal response from plistobjinfo operation
     */
    public void receiveResultplistobjinfo(
        com.renlaren.meta.ese.TrunxStub.PlistobjinfoResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from plistobjinfo operation
     */
    public void receiveErrorplistobjinfo(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for StartBackup method
     * override this method for handling normal response from StartBackup operation
     */
    public void receiveResultStartBackup(
        com.renlaren.meta.ese.TrunxStub.StartBackupResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from StartBackup operation
     */
    public void receiveErrorStartBackup(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Get method
     * override this method for handling normal response from Get operation
     */
    public void receiveResultGet(
        com.renlaren.meta.ese.TrunxStub.GetResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Get operation
     */
    public void receiveErrorGet(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for TestUploadSpeed method
     * override this method for handling normal response from TestUploadSpeed operation
     */
    public void receiveResultTestUploadSpeed(
        com.renlaren.meta.ese.TrunxStub.TestUploadSpeedResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from TestUploadSpeed operation
     */
    public void receiveErrorTestUploadSpeed(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for getSyncEvents method
     * override this method for handling normal response from getSyncEvents operation
     */
    public void receiveResultgetSyncEvents(
        com.renlaren.meta.ese.TrunxStub.GetSyncEventsResponse8 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from getSyncEvents operation
     */
    public void receiveErrorgetSyncEvents(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for StopSync method
     * override this method for handling normal response from StopSync operation
     */
    public void receiveResultStopSync(
        com.renlaren.meta.ese.TrunxStub.StopSyncResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from StopSync operation
     */
    public void receiveErrorStopSync(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ListObjectInfo method
     * override this method for handling normal response from ListObjectInfo operation
     */
    public void receiveResultListObjectInfo(
        com.renlaren.meta.ese.TrunxStub.ListObjectInfoResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ListObjectInfo operation
     */
    public void receiveErrorListObjectInfo(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetErrorLogs method
     * override this method for handling normal response from GetErrorLogs operation
     */
    public void receiveResultGetErrorLogs(
        com.renlaren.meta.ese.TrunxStub.GetErrorLogsResponse4 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetErrorLogs operation
     */
    public void receiveErrorGetErrorLogs(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for getSyncEventsByID method
     * override this method for handling normal response from getSyncEventsByID operation
     */
    public void receiveResultgetSyncEventsByID(
        com.renlaren.meta.ese.TrunxStub.GetSyncEventsByIDResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from getSyncEventsByID operation
     */
    public void receiveErrorgetSyncEventsByID(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for RefreshDeviceInfo method
     * override this method for handling normal response from RefreshDeviceInfo operation
     */
    public void receiveResultRefreshDeviceInfo(
        com.renlaren.meta.ese.TrunxStub.RefreshDeviceInfoResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from RefreshDeviceInfo operation
     */
    public void receiveErrorRefreshDeviceInfo(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Create2 method
     * override this method for handling normal response from Create2 operation
     */
    public void receiveResultCreate2(
        com.renlaren.meta.ese.TrunxStub.Create2Response result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Create2 operation
     */
    public void receiveErrorCreate2(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Logout method
     * override this method for handling normal response from Logout operation
     */
    public void receiveResultLogout(
        com.renlaren.meta.ese.TrunxStub.LogoutResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Logout operation
     */
    public void receiveErrorLogout(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetDeviceInfo method
     * override this method for handling normal response from GetDeviceInfo operation
     */
    public void receiveResultGetDeviceInfo(
        com.renlaren.meta.ese.TrunxStub.GetDeviceInfoResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetDeviceInfo operation
     */
    public void receiveErrorGetDeviceInfo(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for StartSync method
     * override this method for handling normal response from StartSync operation
     */
    public void receiveResultStartSync(
        com.renlaren.meta.ese.TrunxStub.StartSyncResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from StartSync operation
     */
    public void receiveErrorStartSync(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for EmptyTrash method
     * override this method for handling normal response from EmptyTrash operation
     */
    public void receiveResultEmptyTrash(
        com.renlaren.meta.ese.TrunxStub.EmptyTrashResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from EmptyTrash operation
     */
    public void receiveErrorEmptyTrash(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pListExtended method
     * override this method for handling normal response from pListExtended operation
     */
    public void receiveResultpListExtended(
        com.renlaren.meta.ese.TrunxStub.PListExtendedResponse6 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pListExtended operation
     */
    public void receiveErrorpListExtended(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for MakeURL method
     * override this method for handling normal response from MakeURL operation
     */
    public void receiveResultMakeURL(
        com.renlaren.meta.ese.TrunxStub.MakeURLResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from MakeURL operation
     */
    public void receiveErrorMakeURL(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for CheckUsernameAvailability method
     * override this method for handling normal response from CheckUsernameAvailability operation
     */
    public void receiveResultCheckUsernameAvailability(
        com.renlaren.meta.ese.TrunxStub.CheckUsernameAvailabilityResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from CheckUsernameAvailability operation
     */
    public void receiveErrorCheckUsernameAvailability(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Delete method
     * override this method for handling normal response from Delete operation
     */
    public void receiveResultDelete(
        com.renlaren.meta.ese.TrunxStub.DeleteResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Delete operation
     */
    public void receiveErrorDelete(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetActionForHost method
     * override this method for handling normal response from GetActionForHost operation
     */
    public void receiveResultGetActionForHost(
        com.renlaren.meta.ese.TrunxStub.GetActionForHostResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetActionForHost operation
     */
    public void receiveErrorGetActionForHost(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Auth method
     * override this method for handling normal response from Auth operation
     */
    public void receiveResultAuth(
        com.renlaren.meta.ese.TrunxStub.AuthResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Auth operation
     */
    public void receiveErrorAuth(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ReportRealtime method
     * override this method for handling normal response from ReportRealtime operation
     */
    public void receiveResultReportRealtime(
        com.renlaren.meta.ese.TrunxStub.ReportRealtimeResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ReportRealtime operation
     */
    public void receiveErrorReportRealtime(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SignedAuth method
     * override this method for handling normal response from SignedAuth operation
     */
    public void receiveResultSignedAuth(
        com.renlaren.meta.ese.TrunxStub.SignedAuthResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SignedAuth operation
     */
    public void receiveErrorSignedAuth(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for RedeemShare method
     * override this method for handling normal response from RedeemShare operation
     */
    public void receiveResultRedeemShare(
        com.renlaren.meta.ese.TrunxStub.RedeemShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from RedeemShare operation
     */
    public void receiveErrorRedeemShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for UpdateDeviceConfig method
     * override this method for handling normal response from UpdateDeviceConfig operation
     */
    public void receiveResultUpdateDeviceConfig(
        com.renlaren.meta.ese.TrunxStub.UpdateDeviceConfigResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from UpdateDeviceConfig operation
     */
    public void receiveErrorUpdateDeviceConfig(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pListObjInfoExtended method
     * override this method for handling normal response from pListObjInfoExtended operation
     */
    public void receiveResultpListObjInfoExtended(
        com.renlaren.meta.ese.TrunxStub.PListObjInfoExtendedResponse12 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pListObjInfoExtended operation
     */
    public void receiveErrorpListObjInfoExtended(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetMessages method
     * override this method for handling normal response from GetMessages operation
     */
    public void receiveResultGetMessages(
        com.renlaren.meta.ese.TrunxStub.GetMessagesResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetMessages operation
     */
    public void receiveErrorGetMessages(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ListTrash method
     * override this method for handling normal response from ListTrash operation
     */
    public void receiveResultListTrash(
        com.renlaren.meta.ese.TrunxStub.ListTrashResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ListTrash operation
     */
    public void receiveErrorListTrash(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ModifyHost method
     * override this method for handling normal response from ModifyHost operation
     */
    public void receiveResultModifyHost(
        com.renlaren.meta.ese.TrunxStub.ModifyHostResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ModifyHost operation
     */
    public void receiveErrorModifyHost(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ListSyncShares method
     * override this method for handling normal response from ListSyncShares operation
     */
    public void receiveResultListSyncShares(
        com.renlaren.meta.ese.TrunxStub.ListSyncSharesResponse3 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ListSyncShares operation
     */
    public void receiveErrorListSyncShares(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pListAllExtended method
     * override this method for handling normal response from pListAllExtended operation
     */
    public void receiveResultpListAllExtended(
        com.renlaren.meta.ese.TrunxStub.PListAllExtendedResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pListAllExtended operation
     */
    public void receiveErrorpListAllExtended(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for UpdateSyncShareState method
     * override this method for handling normal response from UpdateSyncShareState operation
     */
    public void receiveResultUpdateSyncShareState(
        com.renlaren.meta.ese.TrunxStub.UpdateSyncShareStateResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from UpdateSyncShareState operation
     */
    public void receiveErrorUpdateSyncShareState(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetObjectInfo method
     * override this method for handling normal response from GetObjectInfo operation
     */
    public void receiveResultGetObjectInfo(
        com.renlaren.meta.ese.TrunxStub.GetObjectInfoResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetObjectInfo operation
     */
    public void receiveErrorGetObjectInfo(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetUserBackupConfig method
     * override this method for handling normal response from GetUserBackupConfig operation
     */
    public void receiveResultGetUserBackupConfig(
        com.renlaren.meta.ese.TrunxStub.GetUserBackupConfigResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetUserBackupConfig operation
     */
    public void receiveErrorGetUserBackupConfig(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pGetSubType method
     * override this method for handling normal response from pGetSubType operation
     */
    public void receiveResultpGetSubType(
        com.renlaren.meta.ese.TrunxStub.PGetSubTypeResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pGetSubType operation
     */
    public void receiveErrorpGetSubType(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pListWithThumbUrl method
     * override this method for handling normal response from pListWithThumbUrl operation
     */
    public void receiveResultpListWithThumbUrl(
        com.renlaren.meta.ese.TrunxStub.PListWithThumbUrlResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pListWithThumbUrl operation
     */
    public void receiveErrorpListWithThumbUrl(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetPutStatus method
     * override this method for handling normal response from GetPutStatus operation
     */
    public void receiveResultGetPutStatus(
        com.renlaren.meta.ese.TrunxStub.GetPutStatusResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetPutStatus operation
     */
    public void receiveErrorGetPutStatus(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SubscribeAccount method
     * override this method for handling normal response from SubscribeAccount operation
     */
    public void receiveResultSubscribeAccount(
        com.renlaren.meta.ese.TrunxStub.SubscribeAccountResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SubscribeAccount operation
     */
    public void receiveErrorSubscribeAccount(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SubmitEvent method
     * override this method for handling normal response from SubmitEvent operation
     */
    public void receiveResultSubmitEvent(
        com.renlaren.meta.ese.TrunxStub.SubmitEventResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SubmitEvent operation
     */
    public void receiveErrorSubmitEvent(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for RangeGet method
     * override this method for handling normal response from RangeGet operation
     */
    public void receiveResultRangeGet(
        com.renlaren.meta.ese.TrunxStub.RangeGetResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from RangeGet operation
     */
    public void receiveErrorRangeGet(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetDeviceConfig method
     * override this method for handling normal response from GetDeviceConfig operation
     */
    public void receiveResultGetDeviceConfig(
        com.renlaren.meta.ese.TrunxStub.GetDeviceConfigResponse11 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetDeviceConfig operation
     */
    public void receiveErrorGetDeviceConfig(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for Share method
     * override this method for handling normal response from Share operation
     */
    public void receiveResultShare(
        com.renlaren.meta.ese.TrunxStub.ShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from Share operation
     */
    public void receiveErrorShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for CreatePhysicalRestoreOrder method
     * override this method for handling normal response from CreatePhysicalRestoreOrder operation
     */
    public void receiveResultCreatePhysicalRestoreOrder(
        com.renlaren.meta.ese.TrunxStub.CreatePhysicalRestoreOrderResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from CreatePhysicalRestoreOrder operation
     */
    public void receiveErrorCreatePhysicalRestoreOrder(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetHostBackupConfigTest method
     * override this method for handling normal response from GetHostBackupConfigTest operation
     */
    public void receiveResultGetHostBackupConfigTest(
        com.renlaren.meta.ese.TrunxStub.GetHostBackupConfigTestResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetHostBackupConfigTest operation
     */
    public void receiveErrorGetHostBackupConfigTest(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for CreateHost method
     * override this method for handling normal response from CreateHost operation
     */
    public void receiveResultCreateHost(
        com.renlaren.meta.ese.TrunxStub.CreateHostResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from CreateHost operation
     */
    public void receiveErrorCreateHost(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ListRestoreContainers method
     * override this method for handling normal response from ListRestoreContainers operation
     */
    public void receiveResultListRestoreContainers(
        com.renlaren.meta.ese.TrunxStub.ListRestoreContainersResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ListRestoreContainers operation
     */
    public void receiveErrorListRestoreContainers(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetInfo method
     * override this method for handling normal response from GetInfo operation
     */
    public void receiveResultGetInfo(
        com.renlaren.meta.ese.TrunxStub.GetInfoResponse1 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetInfo operation
     */
    public void receiveErrorGetInfo(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ChangeChildrenObjectState method
     * override this method for handling normal response from ChangeChildrenObjectState operation
     */
    public void receiveResultChangeChildrenObjectState(
        com.renlaren.meta.ese.TrunxStub.ChangeChildrenObjectStateResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ChangeChildrenObjectState operation
     */
    public void receiveErrorChangeChildrenObjectState(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for StopBackup method
     * override this method for handling normal response from StopBackup operation
     */
    public void receiveResultStopBackup(
        com.renlaren.meta.ese.TrunxStub.StopBackupResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from StopBackup operation
     */
    public void receiveErrorStopBackup(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for List method
     * override this method for handling normal response from List operation
     */
    public void receiveResultList(
        com.renlaren.meta.ese.TrunxStub.ListResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from List operation
     */
    public void receiveErrorList(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetObjectInfoForSyncShare method
     * override this method for handling normal response from GetObjectInfoForSyncShare operation
     */
    public void receiveResultGetObjectInfoForSyncShare(
        com.renlaren.meta.ese.TrunxStub.GetObjectInfoForSyncShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetObjectInfoForSyncShare operation
     */
    public void receiveErrorGetObjectInfoForSyncShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetShareToken method
     * override this method for handling normal response from GetShareToken operation
     */
    public void receiveResultGetShareToken(
        com.renlaren.meta.ese.TrunxStub.GetShareTokenResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetShareToken operation
     */
    public void receiveErrorGetShareToken(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetShareInfo method
     * override this method for handling normal response from GetShareInfo operation
     */
    public void receiveResultGetShareInfo(
        com.renlaren.meta.ese.TrunxStub.GetShareInfoResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetShareInfo operation
     */
    public void receiveErrorGetShareInfo(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ReportBackupComplete method
     * override this method for handling normal response from ReportBackupComplete operation
     */
    public void receiveResultReportBackupComplete(
        com.renlaren.meta.ese.TrunxStub.ReportBackupCompleteResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ReportBackupComplete operation
     */
    public void receiveErrorReportBackupComplete(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pListLatestFullBackupByName method
     * override this method for handling normal response from pListLatestFullBackupByName operation
     */
    public void receiveResultpListLatestFullBackupByName(
        com.renlaren.meta.ese.TrunxStub.PListLatestFullBackupByNameResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pListLatestFullBackupByName operation
     */
    public void receiveErrorpListLatestFullBackupByName(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetCurrentUsage method
     * override this method for handling normal response from GetCurrentUsage operation
     */
    public void receiveResultGetCurrentUsage(
        com.renlaren.meta.ese.TrunxStub.GetCurrentUsageResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetCurrentUsage operation
     */
    public void receiveErrorGetCurrentUsage(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetReportBackupComplete method
     * override this method for handling normal response from GetReportBackupComplete operation
     */
    public void receiveResultGetReportBackupComplete(
        com.renlaren.meta.ese.TrunxStub.GetReportBackupCompleteResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetReportBackupComplete operation
     */
    public void receiveErrorGetReportBackupComplete(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SetDeviceInfo method
     * override this method for handling normal response from SetDeviceInfo operation
     */
    public void receiveResultSetDeviceInfo(
        com.renlaren.meta.ese.TrunxStub.SetDeviceInfoResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SetDeviceInfo operation
     */
    public void receiveErrorSetDeviceInfo(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for pListTrash method
     * override this method for handling normal response from pListTrash operation
     */
    public void receiveResultpListTrash(
        com.renlaren.meta.ese.TrunxStub.PListTrashResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from pListTrash operation
     */
    public void receiveErrorpListTrash(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for DeleteForSyncShare method
     * override this method for handling normal response from DeleteForSyncShare operation
     */
    public void receiveResultDeleteForSyncShare(
        com.renlaren.meta.ese.TrunxStub.DeleteForSyncShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from DeleteForSyncShare operation
     */
    public void receiveErrorDeleteForSyncShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for SetPutStatus method
     * override this method for handling normal response from SetPutStatus operation
     */
    public void receiveResultSetPutStatus(
        com.renlaren.meta.ese.TrunxStub.SetPutStatusResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from SetPutStatus operation
     */
    public void receiveErrorSetPutStatus(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetPutStatus2 method
     * override this method for handling normal response from GetPutStatus2 operation
     */
    public void receiveResultGetPutStatus2(
        com.renlaren.meta.ese.TrunxStub.GetPutStatus2Response result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetPutStatus2 operation
     */
    public void receiveErrorGetPutStatus2(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ChangeObjectState method
     * override this method for handling normal response from ChangeObjectState operation
     */
    public void receiveResultChangeObjectState(
        com.renlaren.meta.ese.TrunxStub.ChangeObjectStateResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ChangeObjectState operation
     */
    public void receiveErrorChangeObjectState(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetDefaultDeviceConfig method
     * override this method for handling normal response from GetDefaultDeviceConfig operation
     */
    public void receiveResultGetDefaultDeviceConfig(
        com.renlaren.meta.ese.TrunxStub.GetDefaultDeviceConfigResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetDefaultDeviceConfig operation
     */
    public void receiveErrorGetDefaultDeviceConfig(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for MarkEncObjects method
     * override this method for handling normal response from MarkEncObjects operation
     */
    public void receiveResultMarkEncObjects(
        com.renlaren.meta.ese.TrunxStub.MarkEncObjectsResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from MarkEncObjects operation
     */
    public void receiveErrorMarkEncObjects(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ChangeObjectStateForSyncShare method
     * override this method for handling normal response from ChangeObjectStateForSyncShare operation
     */
    public void receiveResultChangeObjectStateForSyncShare(
        com.renlaren.meta.ese.TrunxStub.ChangeObjectStateForSyncShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ChangeObjectStateForSyncShare operation
     */
    public void receiveErrorChangeObjectStateForSyncShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for ListObjectInfoForSyncShare method
     * override this method for handling normal response from ListObjectInfoForSyncShare operation
     */
    public void receiveResultListObjectInfoForSyncShare(
        com.renlaren.meta.ese.TrunxStub.ListObjectInfoForSyncShareResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from ListObjectInfoForSyncShare operation
     */
    public void receiveErrorListObjectInfoForSyncShare(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for GetDeviceConfigs method
     * override this method for handling normal response from GetDeviceConfigs operation
     */
    public void receiveResultGetDeviceConfigs(
        com.renlaren.meta.ese.TrunxStub.GetDeviceConfigsResponse9 result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from GetDeviceConfigs operation
     */
    public void receiveErrorGetDeviceConfigs(java.lang.Exception e) {
    }
                
    /**
     * auto generated Axis2 call back method for RangePut method
     * override this method for handling normal response from RangePut operation
     */
    public void receiveResultRangePut(
        com.renlaren.meta.ese.TrunxStub.RangePutResponse result
            ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from RangePut operation
     */
    public void receiveErrorRangePut(java.lang.Exception e) {
    }
                

}
