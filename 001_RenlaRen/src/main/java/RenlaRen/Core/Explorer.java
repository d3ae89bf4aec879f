package RenlaRen.Core;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.Event.DummyEventHandler;
import RenlaRen.Event.EventCollector;
import RenlaRen.VShadow.VShadowInterface;

import com.renlaren.meta.ese.TrunxStub;
import java.util.Date;
import org.apache.axis2.AxisFault;
import org.w3c.dom.Document;

/**
 * Wraps the metadata and sharing SOAP services. Each operation loops over attempts, and a
 * transport fault or an expired-session reply triggers re-authentication before the next attempt.
 * The public static settings below are shared by every instance.
 */
public class Explorer {

    private String explorerVersion = "1.0.5";

    // Product identifier
    private String productString = "DABB69D3-B6E1-40FB-987E-3F695BFC772F";

    // Result strings to use for Authentication
    private String authResult = "";
    
    // Holds the e-mail address for the current logged in or to be logged in user
    private String strUser_Email = "";
    
    //Holds the password for the current logged in or to be logged in user
    private String strUser_Password = null;
    
    //Holds the password as a byte[] for the current logged in or to be logged in user
    private byte[] strUser_PasswordX = null;
    
    // Holds the hashPassword for auth for the current logged in or to be logged in user
    private String strUser_HashPassword = "";

    // Holds the Display Name for auth for the current logged in or to be logged in user
    private String strDisplay_Name = "";

    // String to use for passing error information to the view
    private String strErrMsg = "";

    // Guid holder that can be a source or destination based on
    // Upload / Download
    private String gGuidHolder = "";
    
    // Base phrases for down / up encryption.
    private static String strBasicPhraseDown = "";
    /**
     * Static, so these phrases are shared by every Explorer instance in the process.
     */
    private static String strBasicPhraseUp = "";
    
    // Defines the MetaData SOAP proxy classes
    private MetaTrunxInterface objTrunx = null;

    // Defines the data SOAP proxy classes
    private TrunxInterface dataTrunx = null;

    // Defines the SharingService SOAP proxy classes
    private SharingInterface sharingInterface = null;
    
    // The number of concurrent data transfer threads
    private int multipleDataConnections = 10;

    // Used for throwing events
    private EventCollector eventCollector = new EventCollector();

    // Used for throwing events while uploading / downloading
    private DummyEventHandler dummyEventHandler = new DummyEventHandler();

    // Start time of the current file transfer
    private Date dtStartFile;

    // Keep track of the amount of times this Guid has experienced an error
    // during upload or download
    private int iErrorCount = 0;
    
    // Keep track of the amount of times this Guid has experienced an error
    // during abnormal socket termination
    private int reTransmit = 0;
    
    // Enables asynchronous transfers
    private boolean asyncTransfersEnabled = false;
    
    // Shared by all threads to track fragments in transit
    // and the outbound bandwidth control mechanisms
    private static int transitUpFragments = 0;
    /**
     * Static, so every Explorer instance and transfer thread reads and changes the same counters
     * and limits.
     */
    private static int maxtransitUpFragments = 10;    
    private static int sleepFactor = 1;
    private Thread pauseThread;
    /**
     * Static, so the pause state applies to all instances at once, although pauseThread above
     * belongs to each instance.
     */
    private static boolean pauseThreadState = false;
    
    // Maximum number of errors allowed during upload attempts
    private static final int MAX_ERRORS = 9;
    
    // Constants used for multi-threading of fragment uploads
    private static final int FRAG_MULTIPLE = 2;  // multiple of maxtransitfrags
    
    // Constants used for TokenX experience cut off points for uploading files
    public static final long TokenX5MB = 5000000L; 
    /**
     * 1,048,576 is 1024 × 1024 bytes. TokenX5MB above counts in decimal, 5,000,000 bytes, so it is
     * about 4.77 times this value rather than exactly 5.
     */
    public static final long TokenX1MB = 1048576L;
    /**
     * 512,000 is 500 × 1024 bytes. LRG_FILE_THRESHOLD below holds the same number, so the two
     * cut-offs coincide.
     */
    public static final long TokenX500K = 512000L;
    public static final long LRG_FILE_THRESHOLD = 512000L;

    // Constants defining various OBJECT types for Trunk
    public static final int OBJ_ROOT = 0;
    public static final int OBJ_SHARE_ROOT = 175;
    public static final int OBJ_SHARE_USER_ROOT = 180;
    public static final int OBJ_PERSONALLY_ENCRYPTED = 300;
    public static final int OBJ_REF_PERSONALLY_ENCRYPTED = 325;
    public static final int OBJ_TRASH = 400;
    public static final int OBJ_SCHEDULED_BACKUP_ROOT = 700;

    // Define my Product Name, Preference Location and Web Application Path locations
    public static String applicationName = "";
    /**
     * Static and initially empty; the values are shared by every instance once set.
     */
    public static String applicationUrl = "";
    public static String applicationResourceUrl = "";
    
    // Define my subscription type
    public static String SUBSCRIPTION_TYPE = "Open Edition";
    
    // This boolean is client settable
    public static boolean bOpenFileSupport = true;
    /**
     * Public static flags like these are read by every instance, so changing one affects all of
     * them.
     */
    public static boolean bCreateThumnails = false;
    public static boolean b7ZipSupport = true;

    /**
     * Filled in by the constructor, so it is null only while construction is incomplete.
     */
    private String[] compressibleTypes;

    // File types handled with diff support
    private String[] diffTypes;

    // This is the current maximum file size in bytes that can be managed by
    // the enterprise
    public static long MAX_FILE_SIZE = 900000000L;
    
    /**
     * Public, static and non-final, so any class can change this limit for all instances at
     * runtime.
     */
    public static long MAX_ACCOUNT_SIZE = -1L;
    
    /**
     * Public, static and non-final like MAX_ACCOUNT_SIZE, and shared across instances.
     */
    public static long CURRENT_ACCOUNT_SIZE = 10L;

    // Microsoft Volume Shadow Copy Support
    private static final int USING_VSHADOW = 1;
    private static final int NOT_USING_VSHADOW = 1;
    private static final int VSHADOW_ERROR = 1;
    private static VShadowInterface vShadowInterface = null;

    // Enables / disables s3 transfers
    private static boolean s3TransfersEnabled = true;
    
    // Set this boolean if we are to use personal key encryption service
    private boolean encryptWithPersonalKey = false;
    private boolean encryptWithNoKey = false;

    // Set this flag if we happen to have intermittent connection problems
    private boolean connectionProblems = false;
    
    // Maximum number of fragments in transit
    private int maxTransitFrags = Explorer.getMaxtransitUpFragments();
    
    // Host name of the upload service
    public static String uploadServiceUrl = "svc.upload-service.example";
    
    // Use as a monitor for all thread pause, resume, and listen to talk events
    private static String cpuLock = "CPULock";
    
    // Turn diffSupport on / off
    public static boolean diffSupport = false;
    
    // Turn right click context menu support on / off
    public static boolean enableRightClick = false;    
    public static boolean enableOverlays = false;

    // Block uploads when set
    public static boolean blockUploads = false;
    
    
    /**
     * Each Explorer creates its own delta helper at construction.
     */
    private XDeltaInterface xDeltaInterface = new XDeltaInterface();

    public Explorer() throws Exception {

        Util.message ("Trunk Explorer version " + explorerVersion);
        
        // The metadata proxy must exist before initialize, which sets its session id.
        objTrunx = new MetaTrunxInterface();

        // The sharing proxy is created here and receives the same session id as the metadata proxy
        // in initialize.
        sharingInterface = new SharingInterface(Explorer.USING_VSHADOW);
        
        // Extensions are listed in lower case and without a leading dot.
        compressibleTypes = new String[]{"pst", "txt", "mdf"};

        // The diff list names the same three extensions as the compressible list.
        diffTypes = new String[]{"pst", "txt", "mdf"};

    }

    // Store the session and user details and set up the EventCollector
    public void initialize(String sessionID, String password, String hashPassword, String userEmail, String displayName) {
            // new String(...) throws NullPointerException for a null argument. sessionID,
            // userEmail, displayName and hashPassword must therefore all be non-null.
            objTrunx.setGSessionID(new String(sessionID));

            // Pass the session on to the sharing service
            sharingInterface.setGSessionID(new String(sessionID));
            
            strUser_Email = new String(userEmail);
            
            strDisplay_Name = new String(displayName);
		        
            // The password is kept from the first non-empty value only, and later calls cannot
            // replace it. E-mail, display name and hash are overwritten on every call.
            if (password != null && !password.equals("") && strUser_Password == null){
                strUser_Password = new String(password);
            }
            
            strUser_HashPassword = new String(hashPassword);
	    // Register the handler to use when progress is captured
	    this.eventCollector.registerEventHandler("CREATE_COMPLETE_EVENT",this.dummyEventHandler);
	    // These registrations run on every call to initialize, not once per instance.
	    this.eventCollector.registerEventHandler("UPLOAD_PROGRESS_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("UPLOAD_COMPLETE_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("DOWNLOAD_PROGRESS_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("DOWNLOAD_COMPLETE_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("CONNECTION_FAILURE_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("IO_FAILURE_EVENT",this.dummyEventHandler);
    }
	
    // Move the given object to the new suggested parent; on false return, no op
    public boolean move(EFSObject efsObject, EFSObject newParent) throws Exception {
    
        boolean bTryAgain = true;

        int iRetries = 0;

        TrunxStub.ResultObject objResult = null;
        String methodResult = null;
        String methodDetail = null;
        TrunxStub.Guid objectID = efsObject.getObjectUUID();
        TrunxStub.Guid newParentID = newParent.getObjectUUID();

        // This loop uses <, so move makes at most MAX_CONNECTION_RETRIES attempts. The other
        // methods use <= and make one more; with a limit of 3, move tries 3 times and rename tries
        // 4.
        while (bTryAgain
        && iRetries < ThreadXData.MAX_CONNECTION_RETRIES) {
            // The counter rises before the call, so an AxisFault followed by re-authentication
            // still uses up one attempt.
            iRetries++;
            try
            {
                objResult = objTrunx.move(objectID.getGuid(), newParentID.getGuid());
            }
            catch (AxisFault e)
            {
                // The result check is skipped after a fault because objResult holds nothing new.
                // If every attempt faults, the loop ends and false is returned.
                reAuthenticate();
                continue;
            }

            methodResult = objResult.getMethodResult().getValue();

            // need to have response values for all the various elements of metadata objects
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                bTryAgain = false;

                return true;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
    
                Util.debug("Move ResultObject error = " + methodDetail);
    
                // Only an expired-session detail earns another attempt. Any other failure ends the
                // loop at once with false.
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                } else {
                    bTryAgain = false;
                }
            }
        }

        return false;
        
    }

    // Rename the given object; on false return, no op
    public boolean rename(EFSObject efsObject, String newName) throws Exception {
    
        boolean bTryAgain = true;

        int iRetries = 0;

        TrunxStub.ResultObject objResult = null;
        String methodResult = null;
        String methodDetail = null;
        TrunxStub.Guid objectID = efsObject.getObjectUUID();

        // With <= the call can run MAX_CONNECTION_RETRIES + 1 times.
        while (bTryAgain
        && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
                objResult = objTrunx.rename(objectID.getGuid(), newName);
            }
            catch (AxisFault e)
            {
                reAuthenticate();
                continue;
            }

            methodResult = objResult.getMethodResult().getValue();

            // need to have response values for all the various elements of metadata objects
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                bTryAgain = false;

                return true;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
    
                Util.debug("Move ResultObject error = " + methodDetail);
    
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                } else {
                    bTryAgain = false;
                }
            }
        }

        return false;
        
    }

    // Delete the requested object from the enterprise
    public boolean delete(EFSObject efsObject) throws Exception {
    
        boolean bTryAgain = true;

        int iRetries = 0;

        TrunxStub.ResultObject objResult = null;
        String methodResult = null;
        String methodDetail = null;
        TrunxStub.Guid objectID = efsObject.getObjectUUID();
        int objectType = efsObject.getObjectType();

        while (bTryAgain
        && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
                // Only delete sends the object type along with the guid.
                objResult = objTrunx.delete(objectID.getGuid(), objectType);
            }
            catch (AxisFault e)
            {
                reAuthenticate();
                continue;
            }

            methodResult = objResult.getMethodResult().getValue();

            // need to have response values for all the various elements of metadata objects
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                bTryAgain = false;

                return true;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
    
                Util.error("Delete ResultObject error = " + methodDetail);
    
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                } else {
                    bTryAgain = false;
                }
            }
        }

        return false;
        
    } // End Delete Object

    // Remove an object from trash
    public boolean undelete(EFSObject efsObject) throws Exception {
    
        boolean bTryAgain = true;
    
        int iRetries = 0;
    
        TrunxStub.ResultObject objResult = null;
        String methodResult = null;
        String methodDetail = null;
        TrunxStub.Guid objectID = efsObject.getObjectUUID();
    
        while (bTryAgain
        && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
                objResult = objTrunx.undelete(objectID.getGuid());
            }
            catch (AxisFault e)
            {
                reAuthenticate();
                continue;
            }
    
            methodResult = objResult.getMethodResult().getValue();
    
            // need to have response values for all the various elements of metadata objects
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
             
             // Set the restored name on the object
                if (objResult.getMessage() != null && !objResult.getMessage().equals("")) {
                    // An absent or empty message keeps the current local name.
                    efsObject.setObjectName(objResult.getMessage()); 
                }
                
                bTryAgain = false;
    
                return true;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
    
                Util.error("UnDelete ResultObject error = " + methodDetail);
    
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                } else {
                    bTryAgain = false;
                }
            }
        }
    
        return false;
        
    }

    // List the next level of children for the requested object
    // Null object meant to be root...
    public EFSObjectContainer plist_deprecated(EFSObject efsObject) throws Exception {

        boolean bTryAgain = true;
        int iRetries = 0;
        
        TrunxStub.ListResult objResult = null;
        String methodResult = null;

        String methodDetail = null;

        EFSObjectContainer efsObjectContainer = null;

        TrunxStub.Guid objectID = null;
        
        // Initialize a default objectID for relative to root
        if (efsObject == null) {
            objectID = new TrunxStub.Guid();
            objectID.setGuid("00000000-0000-0000-0000-000000000000");
        }
        // Ok, we have an objectID, set accordingly
        else {
            objectID = efsObject.getObjectUUID();
        }
        
        while (bTryAgain
        && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
                objResult = objTrunx.plist(objectID.getGuid());
            }
            catch (AxisFault e)
            {
                reAuthenticate();
                continue;
            }
            methodResult = objResult.getResult().getValue();

            // Need to have response values for all the various elements
            // of metadata objects
            if (methodResult.equals(TrunxStub.Results._Success)) {
                // The container is only parsed on success. If no attempt succeeds, the method
                // returns null.
                efsObjectContainer = parseListResult(efsObject, objResult);

                if (efsObject != null) {
                    efsObject.setLastList(System.currentTimeMillis());
                }

                bTryAgain = false;
            } 
            else {
                methodDetail = objResult.getDetail().getValue();
                this.strErrMsg = new String("Unexpected login error.  Please try again.");

                Util.debug("List ResultObject error = " + methodDetail);
                
                // Failures other than an expired session are retried as well, up to the limit,
                // without re-authenticating.
                if (TrunxStub.Details._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                }
            }
        }
        return efsObjectContainer;

    }
    
    public EFSObjectContainer pListExtended(EFSObject efsObject) throws Exception {

        boolean bTryAgain = true;
        int iRetries = 0;
        
        TrunxStub.PListExtendedResponse objResult = null;
        TrunxStub.ListForSyncShareResponse listForSyncShareResponse = null;
        TrunxStub.RetrievalStates methodResult =  TrunxStub.RetrievalStates.Init;
        
        // This container is built before the loop. An empty listing, or running out of attempts,
        // therefore still returns a non-null container.
        EFSObjectContainer efsObjectContainer = new EFSObjectContainer(100);

        TrunxStub.Guid objectID = null;
        
        // Initialize a default objectID for relative to root
        if (efsObject == null) {
            objectID = new TrunxStub.Guid();
            objectID.setGuid("00000000-0000-0000-0000-000000000000");
        }
        // Ok, we have an objectID, set accordingly
        else {
            objectID = efsObject.getObjectUUID();
        }
        
        while (bTryAgain
        && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) && 
                    (efsObject.getSyncShareEntry() != null) ) {
                    listForSyncShareResponse = objTrunx.ListAllExtendedForSyncShare(objectID.getGuid(),  efsObject.getSyncShareEntry());
                    methodResult = listForSyncShareResponse.getState();
                }
                else {
                    objResult = objTrunx.pListExtended(objectID.getGuid());
                    methodResult = objResult.getState();
                }   
            }
            catch (AxisFault e)
            {
                reAuthenticate();
                continue;
            }
            
            // Get the value directly out as a string
            String methodResultStr = methodResult.getValue(); 
            
            // Use the string form of the state
            methodResultStr = methodResult.toString(); 

            // Parse the results and process them into a list of EFSObjects and add them 
            // to the efsObjectContainer to return
            if (methodResultStr.equals(TrunxStub.RetrievalStates._OK)) {                
                
                // Reached when the toString form of the state equals _OK. The same three-part
                // sync-share test is repeated so the entries are read from the response of the
                // call that was actually made.
                TrunxStub.ListObjectExtended [] listObjects = (TrunxStub.ListObjectExtended [])null;
                
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) &&
                    (efsObject.getSyncShareEntry() != null)   ) {
                    if( (listForSyncShareResponse != null) && (listForSyncShareResponse.getLoes() != null) ) {
                       listObjects = listForSyncShareResponse.getLoes().getListForSyncShareItem();
                    }
                    
                }
                else {
                    if( (objResult != null) && (objResult.getLoes() != null) ) {
                        listObjects = objResult.getLoes().getListObjectExtended();
                    }
                }
                
                // Return as we have an empty container
                if(listObjects == null){
                    // A successful reply with no entry array returns the empty container from the
                    // start, not null.
                    return efsObjectContainer;
                }
                
                efsObjectContainer = parseListExtendedResult(efsObject, listObjects);

                /*************** Extract Embedded Type Object for later Save through Container ***************/
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) && 
                    (efsObject.getSyncShareEntry() != null) ) {
                    
                    // No null check is needed here: listObjects came from this same response in
                    // the matching branch, so it and its getLoes() were non-null.
                    TrunxStub.ListForSyncShareItem[] syncShareItem = listForSyncShareResponse.getLoes().getListForSyncShareItem();
                    EFSObject childObject;      
            
                    // Loop through the embedded items and set into Container
                    for(int i=0; i<syncShareItem.length; i++) {
                        // Each item's guid is looked up in the parsed container and the result is
                        // used without a null check. Every sync-share item must therefore have
                        // been added under that guid string.
                        String objID = syncShareItem[i].getGObjID().getGuid();

                        // Get the child from the efsObjectContainer for update
                        childObject = (EFSObject)efsObjectContainer.get(objID);

                        // Set the extracted embedded object Here
                        childObject.setSyncShareEntry(syncShareItem[i]);
                        
                    }
                }
                /*************** Extract Embedded Type Object for later Save through Container ***************/
                
                
                if (efsObject != null) {
                    // The last-list time is stamped only after a successful listing, and never for
                    // the root (null) request.
                    efsObject.setLastList(System.currentTimeMillis());
                }
    
                bTryAgain = false;
            } 
            else {
                // strErrMsg keeps the message from the most recent failed attempt.
                this.strErrMsg = new String("Unexpected pListExtended error.  Please try again.");
                
                // Any state other than _OK leaves bTryAgain true, so the listing is retried until
                // the limit. Only _SessionError re-authenticates first.
                if (methodResultStr.equals(TrunxStub.RetrievalStates._SessionError)) {
                    reAuthenticate();
                    bTryAgain = true;
                }
            }
            
        } //While Loop For Reauthenitcate

        return efsObjectContainer;
 
    }

    public EFSObjectContainer pListAllExtended(EFSObject efsObject) throws Exception {

        boolean bTryAgain = true;
        int iRetries = 0;
        
        TrunxStub.PListExtendedResponse objResult = null;
        TrunxStub.ListForSyncShareResponse listForSyncShareResponse = null;
        
        // Same rule as pListExtended: a non-null container comes back even when nothing is listed
        // or no attempt succeeds.
        EFSObjectContainer efsObjectContainer = new EFSObjectContainer(100);

        TrunxStub.Guid objectID = null;
        
        // Initialize a default objectID for relative to root
        if (efsObject == null) {
            objectID = new TrunxStub.Guid();
            objectID.setGuid("00000000-0000-0000-0000-000000000000");
        }
        // Ok, we have an objectID, set accordingly
        else {
            objectID = efsObject.getObjectUUID();
        }
        
        TrunxStub.RetrievalStates methodResult =  TrunxStub.RetrievalStates.Init;
        
        while (bTryAgain
        && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) && 
                    (efsObject.getSyncShareEntry() != null) ) {
                    listForSyncShareResponse = objTrunx.ListAllExtendedForSyncShare(objectID.getGuid(),  efsObject.getSyncShareEntry());
                    methodResult = listForSyncShareResponse.getState();
                }
                else {
                    objResult = objTrunx.pListAllExtended(objectID.getGuid());
                    methodResult = objResult.getState();
                }   
                            
            }
            catch (AxisFault e)
            {
                reAuthenticate();
                continue;
            }
            
            // Get the value directly out as a string
            String methodResultStr = methodResult.getValue(); 
            
            // Use the string form of the state
            methodResultStr = methodResult.toString(); 
            
            // Parse the results and process them into a list of EFSObjects and add them 
            // to the efsObjectContainer to return
            if (methodResultStr.equals(TrunxStub.RetrievalStates._OK)) {                
                
                
                // As in pListExtended, the entries must come from whichever call was made above,
                // so the sync-share test is repeated.
                TrunxStub.ListObjectExtended [] listObjects = (TrunxStub.ListObjectExtended [])null;
                
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) &&
                    (efsObject.getSyncShareEntry() != null) ) {
                    if( (listForSyncShareResponse != null) && (listForSyncShareResponse.getLoes() != null) ) {
                       listObjects = listForSyncShareResponse.getLoes().getListForSyncShareItem();
                    }
                    
                }
                else {
                    if( (objResult != null) && (objResult.getLoes() != null) ) {
                        listObjects = objResult.getLoes().getListObjectExtended();
                    }
                }
                
                // Return as we have an empty container
                if(listObjects == null){
                    // A successful reply without entries returns the empty container built at the
                    // start.
                    return efsObjectContainer;
                }
                
                efsObjectContainer = parseListExtendedResult(efsObject, listObjects);

                
                /*************** Extract Embedded Type Object for later Save through Container ***************/
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) && 
                    (efsObject.getSyncShareEntry() != null) ) {
                    
                    // listObjects was non-null, so this response and its getLoes() are known
                    // non-null in this branch.
                    TrunxStub.ListForSyncShareItem[] syncShareItem = listForSyncShareResponse.getLoes().getListForSyncShareItem();
                    EFSObject childObject;      
            
                    // Loop through the embedded items and set into Container
                    for(int i=0; i<syncShareItem.length; i++) {
                        // The guid must be a key in the parsed container, since the child found
                        // there is used without a null check.
                        String objID = syncShareItem[i].getGObjID().getGuid();

                        // Get the child from the efsObjectContainer for update
                        childObject = (EFSObject)efsObjectContainer.get(objID);

                        // Set the extracted embedded object Here
                        childObject.setSyncShareEntry(syncShareItem[i]);
                        
                    }
                }
                /*************** Extract Embedded Type Object for later Save through Container ***************/

                if (efsObject != null) {
                    efsObject.setLastList(System.currentTimeMillis());
                }
                                
                bTryAgain = false;
            } 
            else {
                this.strErrMsg = new String("Unexpected pListExtended error.  Please try again.");
                
                // Non-session failures also leave bTryAgain true and are retried until the limit.
                if (methodResultStr.equals(TrunxStub.RetrievalStates._SessionError)) {
                    reAuthenticate();
                    bTryAgain = true;
                }
            }
                    
        } //While Loop For Reauthenitcate

        return efsObjectContainer;
 
    }



    // List the next level of children for the requested object or return null
    // for an empty tree
    // Null object meant to be root...
    public EFSObjectContainer list_deprecated(EFSObject efsObject) throws Exception {

        boolean bTryAgain = true;
        int iRetries = 0;
        String methodResult = null;

        String methodDetail = null;
        String xmlString = "";
        Document xmlDataSet = null;
        EFSObjectContainer efsObjectContainer = null;
        TrunxStub.Guid objectID = null;
        
        // Initialize a default objectID for relative to root
        if (efsObject == null) {
            objectID = new TrunxStub.Guid();
            objectID.setGuid("00000000-0000-0000-0000-000000000000");
        }
        // Ok, we have an objectID, set accordingly
        else {
            objectID = efsObject.getObjectUUID();
        }
        
        TrunxStub.ResultObject objResult = null;
        while (bTryAgain
        && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
                objResult = objTrunx.list(objectID.getGuid());
            }
            catch (AxisFault e)
            {
                reAuthenticate();
                continue;
            }
            methodResult = objResult.getMethodResult().getValue();

            // Need to have response values for all the various elements
            // of metadata objects
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResult.getMethodDetail().getValue();

                // Nothing to list for an empty tree
                if (TrunxStub.MethodDetails._ListEmptyTree.equals(methodDetail)) {
                    // Null here means the server reported an empty tree. Null is also returned
                    // when no attempt succeeds, so callers receive null in both cases.
                    return null;
                }

                // Parsing runs only on success with a non-empty tree.
                efsObjectContainer = parseDataSet(objResult);

                if (efsObject != null) {
                    efsObject.setLastList(System.currentTimeMillis());
                }

                bTryAgain = false;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
                this.strErrMsg = new String("Unexpected login error.  Please try again.");

                Util.debug("List ResultObject error = " + methodDetail);
                
                // Other failure details are retried too, up to the limit, without
                // re-authenticating.
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                }
            }
            
        } //while
        return efsObjectContainer;

    }

    // Search for objects matching the filter or return null for an empty tree
    public EFSObjectContainer search(String filter) throws Exception {

        boolean bTryAgain = true;
        int iRetries = 0;
        String methodResult = null;
    
        String methodDetail = null;
        EFSObjectContainer efsObjectContainer = null;
    
        TrunxStub.ResultObject objResult = null;
        
        while (bTryAgain
        && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
                objResult = objTrunx.search(filter);
            }
            catch (AxisFault e)
            {
                reAuthenticate();
                continue;
            }
            methodResult = objResult.getMethodResult().getValue();
    
            // Need to have response values for all the various elements
            // of metadata objects
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResult.getMethodDetail().getValue();
    
                if (TrunxStub.MethodDetails._ListEmptyTree.equals(methodDetail)) {
                    // An empty result comes back as null, the same value returned when every
                    // attempt fails.
                    return null;
                }
    
                efsObjectContainer = parseSearchDataSet(objResult);
    
                bTryAgain = false;
            } 
            else {
                methodDetail = objResult.getMethodDetail().getValue();
                this.strErrMsg = new String("Unexpected login error.  Please try again.");
    
                Util.debug("Search ResultObject error = " + methodDetail);
                
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    // Only an expired session triggers re-authentication. Other failures are
                    // simply retried until the limit.
                    reAuthenticate();
                }
            }
        } //while
        
        return efsObjectContainer;
    
    }

} //Explorer
