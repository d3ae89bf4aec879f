package com.renlaren.svc.ese;

/**
 * Base for callbacks of asynchronous Sharing calls. Every result and error method is an empty
 * default, so a subclass overrides only the operations it uses. Any response it does not handle is
 * silently ignored.
 */
public abstract class  SharingCallbackHandler{
     /**
      * Protected and not final, so a subclass may replace it after construction. getClientData
      * returns whatever value is current at callback time.
      */
     protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public SharingCallbackHandler(Object clientData){
        // The reference is stored as given, not copied, and null is accepted. Changes the caller
        // makes to the object are visible when the callback runs.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public SharingCallbackHandler(){
        // Handlers built this way return null from getClientData until a subclass assigns the
        // field.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the object supplied at construction, or null when none was given, unless a
        // subclass has reassigned the field since.
        return clientData;
     }

        
           /**
            * call back method for getFileURI method
            * override this method for handling normal response from getFileURI operation
            */
           public void receiveResultGetFileURI(
                    SharingStub.GetFileURIResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from getFileURI operation
           */
            public  void receiveErrorGetFileURI(java.lang.Exception e) {
            }
                
           /**
            * call back method for listRestoreInfo method
            * override this method for handling normal response from listRestoreInfo operation
            */
           public void receiveResultListRestoreInfo(
                    SharingStub.ListRestoreInfoResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from listRestoreInfo operation
           */
            public  void receiveErrorListRestoreInfo(java.lang.Exception e) {
            }
                
           /**
            * call back method for updateShareAction method
            * override this method for handling normal response from updateShareAction operation
            */
           public void receiveResultUpdateShareAction(
                    SharingStub.UpdateShareActionResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from updateShareAction operation
           */
            public  void receiveErrorUpdateShareAction(java.lang.Exception e) {
            }
                
           /**
            * call back method for listShares method
            * override this method for handling normal response from listShares operation
            */
           public void receiveResultListShares(
                    SharingStub.ListSharesResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from listShares operation
           */
            public  void receiveErrorListShares(java.lang.Exception e) {
            }
                
           /**
            * call back method for shareObjects method
            * override this method for handling normal response from shareObjects operation
            */
           public void receiveResultShareObjects(
                    SharingStub.ShareObjectsResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from shareObjects operation
           */
            public  void receiveErrorShareObjects(java.lang.Exception e) {
            }
                
           /**
            * call back method for getShareReporting method
            * override this method for handling normal response from getShareReporting operation
            */
           public void receiveResultGetShareReporting(
                    SharingStub.GetShareReportingResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from getShareReporting operation
           */
            public  void receiveErrorGetShareReporting(java.lang.Exception e) {
            }
                
           /**
            * call back method for listSharesAuthenticated method
            * override this method for handling normal response from listSharesAuthenticated operation
            */
           public void receiveResultListSharesAuthenticated(
                    SharingStub.ListSharesAuthenticatedResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from listSharesAuthenticated operation
           */
            public  void receiveErrorListSharesAuthenticated(java.lang.Exception e) {
            }
                
           /**
            * call back method for updateShare method
            * override this method for handling normal response from updateShare operation
            */
           public void receiveResultUpdateShare(
                    SharingStub.UpdateShareResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from updateShare operation
           */
            public  void receiveErrorUpdateShare(java.lang.Exception e) {
            }
                
           /**
            * call back method for listUserShares method
            * override this method for handling normal response from listUserShares operation
            */
           public void receiveResultListUserShares(
                    SharingStub.ListUserSharesResponse result
                        ) {
           }

          /**
           * Error handler
           * override this method for handling error response from listUserShares operation
           */
            public  void receiveErrorListUserShares(java.lang.Exception e) {
            }
                


}
