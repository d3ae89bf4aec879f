/*
 * Client for a remote file-storage service reached through SOAP proxies: it logs the user in,
 * lists, renames, moves, deletes, shares and changes the state of stored objects, and moves file
 * contents in both directions. Metadata calls go through objTrunx, fragment uploads through a
 * lazily built dataTrunx that holds its own session, and public shares through sharingInterface.
 * Most request methods use one loop: call the proxy, and on an AxisFault or a
 * session-does-not-exist answer call reAuthenticate, which replays the stored login, then retry up
 * to a bounded count. Uploads run CreateObject then uploadFile; downloads run getObjectInfo then
 * getObjectPayload.
 */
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
import S3.com.amazon.thirdparty.Base64;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.UUID;
import javax.activation.DataHandler;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import com.renlaren.meta.ese.TrunxStub.Guid;
import com.renlaren.meta.ese.TrunxStub.MethodDetails;
import com.renlaren.meta.ese.TrunxStub.MethodResults;
import com.renlaren.meta.ese.TrunxStub.ProductCode;
import com.renlaren.meta.ese.TrunxStub.Recipe;
import com.renlaren.meta.ese.TrunxStub.ResultObject;
import com.renlaren.meta.ese.TrunxStub.RetrievalStates;
import com.renlaren.meta.ese.TrunxStub.TokenMethods;
import com.renlaren.meta.ese.TrunxStub.UsageObject;
import java.net.InetAddress;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObjectStatus;
import S3.com.amazon.s3.AWSAuthConnection;
import S3.com.amazon.s3.GetResponse;
import S3.com.amazon.s3.S3Utils;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import org.apache.axiom.attachments.ByteArrayDataSource;
import com.renlaren.meta.ese.TrunxStub.CryptoMethods;
import com.renlaren.meta.ese.TrunxStub.WorkingObject;
import java.util.TimeZone;
import java.io.DataOutputStream;
import java.security.MessageDigest;
import com.renlaren.svc.ese.RealTrunxCallbackHandler;
import com.renlaren.svc.ese.SharingStub;
import RenlaRen.DataSet.DeviceSet;
import com.renlaren.meta.ese.TrunxStub.ActionObject;
import com.renlaren.meta.ese.TrunxStub.ArrayOfActionObject;
import com.renlaren.meta.ese.TrunxStub.ArrayOfDeviceInfoEntry;
import com.renlaren.meta.ese.TrunxStub.ArrayOfReportBackup;
import com.renlaren.meta.ese.TrunxStub.ArrayOfSyncEvent;
import com.renlaren.meta.ese.TrunxStub.DeviceConfig;
import com.renlaren.meta.ese.TrunxStub.DeviceInfo;
import com.renlaren.meta.ese.TrunxStub.DeviceInfoEntry;
import com.renlaren.meta.ese.TrunxStub.GetSyncEventsResponse;
import com.renlaren.meta.ese.TrunxStub.ListSyncSharesResponse;
import com.renlaren.meta.ese.TrunxStub.ReportBackup;
import com.renlaren.meta.ese.TrunxStub.States;
import com.renlaren.meta.ese.TrunxStub.SyncEvent;
import com.renlaren.meta.ese.TrunxStub.XResponse;
import java.util.Enumeration;
import RenlaRen.Event.Event;
import RenlaRen.Event.EventHandler;
import RenlaRen.VShadow.VShadowServerInterface;
import RenlaRen.VShadow.VShadowXPInterface;
import SevenZip.Compression.LZMA.Decoder;
import SevenZip.Compression.LZMA.Encoder;

/**
 * One instance holds one user's session and credentials. The request methods expect a session to
 * be in place: a successful SignedAuth or AuthUserViaWS calls initialize, which hands the session
 * ID to the metadata and sharing proxies. The static fields further down (cached passphrases,
 * limits, subscription type, cpuLock, transit counters) are shared by every instance in the JVM.
 */
public class Explorer {

    /**
     * Only written to the log by the constructor; it is not sent to the server, where
     * ThreadXData.VERSION is used instead.
     */
    private String explorerVersion = "1.0.5";

    // Product identifier
    //define application specific product string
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
    // Login name.
    private String strErrMsg = "";

    // Guid holder that can be a source or destination based on
    // Upload / Download
    /**
     * Guid representing the userID
     */
    private String gGuidHolder = "";
    
    // Base phrases for down / up encryption.
    private static String strBasicPhraseDown = "";
    /**
     * This field and the one above cache the decrypted service passphrases. They are static, so
     * the first buildBasicPhraseUp or buildBasicPhraseDown call in the JVM fetches the value and
     * later callers, in any instance, reuse it; an empty value means nothing has been fetched yet.
     */
    private static String strBasicPhraseUp = "";
    
    // Defines the MetaData SOAP proxy classes
    // Our Trunx Web Service
    /**
     * Trunx interface reference
     */
    /**
	 * Starts null and is dereferenced by every request method without a check.
	 */
    // Meta interface.
    private MetaTrunxInterface objTrunx = null;

    // Defines the data SOAP proxy classes
    // Data interface for upload.
    private TrunxInterface dataTrunx = null;

    // Defines the SharingService SOAP proxy classes
    // Data interface for sharing.
    private SharingInterface sharingInterface = null;
    
    // The number of concurrent data transfer threads
    // Number(Max) of connections for multiple block upload.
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
    // For upload.
    private static int transitUpFragments = 0;
    /**
     * Default of 10 is copied into each instance's maxTransitFrags at construction.
     * setMaxtransitUpFragments clamps new values to the range 1 to multipleDataConnections, but
     * uploadFragment overwrites maxTransitFrags with 5 or 2 based on the subscription.
     */
    private static int maxtransitUpFragments = 10;    
    /**
     * Multiplier for the pause CreateObject takes before encrypting each 500K segment: the pause
     * is 10 ms times this value. setSleepFactor keeps it between 1 and 10, so each pause lasts 10
     * to 100 ms.
     */
    private static int sleepFactor = 1;
    private Thread pauseThread;
    /**
     * While true, the asynchronous branch of uploadFragment keeps sleeping in 500 ms steps before
     * sending the next fragment, with no limit on the number of steps.
     */
    private static boolean pauseThreadState = false;
    
    // Maximum number of errors allowed during upload attempts
    private static final int MAX_ERRORS = 9;
    
    // Constants used for multi-threading of fragment uploads
    private static final int FRAG_MULTIPLE = 2;  // multiple of maxtransitfrags
    
    // Constants used for TokenX experience cut off points for uploading files
    public static final long TokenX5MB = 5000000L; 
    /**
     * Segment sizes that match the token methods the server names in an object's recipe.
     * getObjectInfo and getObjectPayload map a recipe to one of these, and CreateObject cuts files
     * larger than LRG_FILE_THRESHOLD into TokenX500K segments; the threshold equals TokenX500K, so
     * only files over 512000 bytes are segmented.
     */
    public static final long TokenX1MB = 1048576L;
    public static final long TokenX500K = 512000L;
    public static final long LRG_FILE_THRESHOLD = 512000L;

    // Constants defining various OBJECT types for Trunk
    public static final int OBJ_ROOT = 0;
    /**
     * Object type codes compared with getObjectType(): canUpload refuses the two share roots, and
     * share skips them when choosing objects to share.
     */
    public static final int OBJ_SHARE_ROOT = 175;
    public static final int OBJ_SHARE_USER_ROOT = 180;
    public static final int OBJ_PERSONALLY_ENCRYPTED = 300;
    public static final int OBJ_REF_PERSONALLY_ENCRYPTED = 325;
    public static final int OBJ_TRASH = 400;
    public static final int OBJ_SCHEDULED_BACKUP_ROOT = 700;

    // Define my Product Name, Preference Location and Web Application Path locations
    public static String applicationName = "";
    /**
     * Defaults are empty; parseSubDataSet replaces the application name and URL when the
     * subscription data carries non-empty values.
     */
    public static String applicationUrl = "";
    public static String applicationResourceUrl = "";
    
    // Define my subscription type
    public static String SUBSCRIPTION_TYPE = "Open Edition";
    
    // This boolean is client settable
    public static boolean bOpenFileSupport = true;
    /**
     * b7ZipSupport decides whether CreateObject tries LZMA compression of compressible types;
     * bOpenFileSupport decides whether a failed read falls back to a volume shadow copy.
     * parseSubDataSet sets bOpenFileSupport to true for pro subscriptions.
     */
    public static boolean bCreateThumnails = false;
    public static boolean b7ZipSupport = true;

    /**
     * Filled by the constructor. isCompressible compares a file's lower-cased extension against
     * these entries for exact equality.
     */
    private String[] compressibleTypes;

    // File types handled with diff support
    private String[] diffTypes;

    // This is the current maximum file size in bytes that can be managed by
    // the enterprise
    public static long MAX_FILE_SIZE = 900000000L;
    
    /**
     * Stays -1 until parseSubDataSet parses the lCapacity attribute of the subscription data.
     */
    public static long MAX_ACCOUNT_SIZE = -1L;
    
    /**
     * getCurrentUsage rebuilds this as the sum of the active, archived, version and trash lengths
     * the server reports.
     */
    public static long CURRENT_ACCOUNT_SIZE = 10L;

    // Microsoft Volume Shadow Copy Support
    private static final int USING_VSHADOW = 1;
    private static final int NOT_USING_VSHADOW = 1;
    private static final int VSHADOW_ERROR = 1;
    /**
     * Chosen by parseSubDataSet from the os.name property for pro users only. When it stays null,
     * CreateObject and checkForVolumeShadow skip the shadow-copy fallback and rethrow or report
     * the read failure.
     */
    private static VShadowInterface vShadowInterface = null;

    // Enables / disables s3 transfers
    private static boolean s3TransfersEnabled = true;
    
    // Set this boolean if we are to use personal key encryption service
    private boolean encryptWithPersonalKey = false;
    /**
     * When set, CreateObject writes segments unencrypted and marks a normal file's recipe
     * CryptoNone; downloads with that recipe skip decryption.
     */
    private boolean encryptWithNoKey = false;

    // Set this flag if we happen to have intermittent connection problems
    private boolean connectionProblems = false;
    
    // Maximum number of fragments in transit
    private int maxTransitFrags = Explorer.getMaxtransitUpFragments();
    
    // Host name of the upload service
    public static String uploadServiceUrl = "svc.upload-service.example";
    
    // Use as a monitor for all thread pause, resume, and listen to talk events
    /**
     * Shared lock that serializes the CPU-heavy decryption and 7zip
     * decompression steps.
     */
    private static String cpuLock = "CPULock";
    
    // Turn diffSupport on / off
    public static boolean diffSupport = false;
    
    // Turn right click context menu support on / off
    public static boolean enableRightClick = false;    
    public static boolean enableOverlays = false;

    // Block uploads when set
    public static boolean blockUploads = false;
    
    
    /**
     * Used by CreateObject to build a diff against the cached copy of an older version when
     * diffSupport is on.
     */
    private XDeltaInterface xDeltaInterface = new XDeltaInterface();

    /**
     * Creates the metadata and sharing proxies but not dataTrunx, which uploadFile, setProxy,
     * asyncTestUploadSpeed and AuthUserViaWSForUpload create on first need. No session exists
     * until a login calls initialize.
     */
    public Explorer() throws Exception {

        Util.message ("Trunk Explorer version " + explorerVersion);
        
        // The metadata proxy is the one every list, create, auth and state call below goes
        // through.
        objTrunx = new MetaTrunxInterface();

        // USING_VSHADOW is 1, like the other two vshadow constants, so the argument passed here is
        // the number 1.
        sharingInterface = new SharingInterface(Explorer.USING_VSHADOW);
        
        // Compression matches extensions exactly, so "notes.txt" is compressible and
        // "notes.txt.bak" is not.
        compressibleTypes = new String[]{"pst", "txt", "mdf"};

        // Diff matching looks for these strings anywhere in the file name (see isDiffType), so the
        // same three entries match more names here than in compressibleTypes.
        diffTypes = new String[]{"pst", "txt", "mdf"};

    }

    // Store the session and user details and set up the EventCollector
    public void initialize(String sessionID, String password, String hashPassword, String userEmail, String displayName) {
            // Copies the new session into both proxies so metadata and sharing calls carry the
            // same session; the data proxy gets its session separately from
            // AuthUserViaWSForUpload.
            objTrunx.setGSessionID(new String(sessionID));

            // Pass the session on to the sharing service
            sharingInterface.setGSessionID(new String(sessionID));
            
            strUser_Email = new String(userEmail);
            
            strDisplay_Name = new String(displayName);
		        
            // The plain password is stored only on the first login that supplies one.
            // Re-authentication passes the stored value back in, so it survives repeated logins,
            // and buildUserPhrase depends on it being set.
            if (password != null && !password.equals("") && strUser_Password == null){
                strUser_Password = new String(password);
            }
            
            // The hash stored here is what reAuthenticate and reAuthenticateForUpload replay, and
            // what keys the HMAC in getSignedAuthCredentials and confirmSignedAuthCredentials.
            strUser_HashPassword = new String(hashPassword);
	    // Register the handler to use when progress is captured
	    this.eventCollector.registerEventHandler("CREATE_COMPLETE_EVENT",this.dummyEventHandler);
	    // These seven names are the event types raised elsewhere in this class; all of them go to
	    // the same dummy handler until registerEventHandler installs another for a type.
	    // initialize runs on every successful login, so the registrations repeat on each
	    // re-authentication.
	    this.eventCollector.registerEventHandler("UPLOAD_PROGRESS_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("UPLOAD_COMPLETE_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("DOWNLOAD_PROGRESS_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("DOWNLOAD_COMPLETE_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("CONNECTION_FAILURE_EVENT",this.dummyEventHandler);
	    this.eventCollector.registerEventHandler("IO_FAILURE_EVENT",this.dummyEventHandler);
    }
	
    // Move the given object to the new suggested parent; on false return, no op
    public boolean move(EFSObject efsObject, EFSObject newParent) throws Exception {
    
        // Retry shape used by most request methods: the loop runs while bTryAgain holds and the
        // count is under MAX_CONNECTION_RETRIES. An AxisFault triggers re-authentication and uses
        // up one attempt; a session-does-not-exist answer re-authenticates and retries; any other
        // failure ends the loop with false. With a limit of 3, at most three move calls are made.
        boolean bTryAgain = true;

        int iRetries = 0;

        TrunxStub.ResultObject objResult = null;
        String methodResult = null;
        String methodDetail = null;
        TrunxStub.Guid objectID = efsObject.getObjectUUID();
        TrunxStub.Guid newParentID = newParent.getObjectUUID();

        while (bTryAgain
        && iRetries < ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
                // The server receives only the two Guid strings; the local objects are not
                // updated, so the caller must refresh the tree after a true result.
                objResult = objTrunx.move(objectID.getGuid(), newParentID.getGuid());
            }
            catch (AxisFault e)
            {
                reAuthenticate();
                continue;
            }

            // methodResult and methodDetail are read from the value of the stub enums, so they are
            // compared as strings against the stub's underscore-prefixed constants.
            methodResult = objResult.getMethodResult().getValue();

            // need to have response values for all the various elements of metadata objects
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                bTryAgain = false;

                return true;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
    
                Util.debug("Move ResultObject error = " + methodDetail);
    
                // Only an expired or missing session is worth retrying here; any other detail,
                // such as an invalid target, ends the loop at once.
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                } else {
                    bTryAgain = false;
                }
            }
        }

        // Reached after a non-session failure or when the retry count runs out.
        return false;
        
    }

    // Rename the given object; on false return, no op
    public boolean rename(EFSObject efsObject, String newName) throws Exception {
    
        // Same loop as move, but the bound uses <=, so a limit of 3 allows four rename calls.
        boolean bTryAgain = true;

        int iRetries = 0;

        TrunxStub.ResultObject objResult = null;
        String methodResult = null;
        String methodDetail = null;
        TrunxStub.Guid objectID = efsObject.getObjectUUID();

        // iRetries is raised before the call, so attempts counted in the AxisFault path and the
        // session path share one budget.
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
        // The object type is passed along with the Guid, so the caller's EFSObject must carry the
        // right type for the delete.
        int objectType = efsObject.getObjectType();

        while (bTryAgain
        && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
            iRetries++;
            try
            {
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
    
                // Delete failures are logged at error level, unlike move and rename, which log at
                // debug level.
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
                // Only the Guid is sent; the server decides where the object returns to.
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
                    // When the server reports a non-empty message on success, it becomes the local
                    // object's name, so the object shows under the name it was restored with.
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

        // Older list call, based on plist and ListResult; pListExtended and pListAllExtended are
        // the extended forms used by main.
        boolean bTryAgain = true;
        int iRetries = 0;
        
        TrunxStub.ListResult objResult = null;
        String methodResult = null;

        String methodDetail = null;

        EFSObjectContainer efsObjectContainer = null;

        TrunxStub.Guid objectID = null;
        
        // Initialize a default objectID for relative to root
        if (efsObject == null) {
            // A null object means the root, so the request is made with the all-zero Guid instead
            // of an object's own ID.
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
                // On a non-session failure bTryAgain stays true, so the loop keeps calling plist
                // until the count runs out and then returns null.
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
                // The requesting object is passed as parent so child paths are built from its
                // path.
                efsObjectContainer = parseListResult(efsObject, objResult);

                if (efsObject != null) {
                    // Records when this node was last listed, so callers can tell how fresh its
                    // children are.
                    efsObject.setLastList(System.currentTimeMillis());
                }

                bTryAgain = false;
            } 
            else {
                methodDetail = objResult.getDetail().getValue();
                // Sets the message shown to the view even though the failure came from a list
                // call, not a login.
                this.strErrMsg = new String("Unexpected login error.  Please try again.");

                Util.debug("List ResultObject error = " + methodDetail);
                
                if (TrunxStub.Details._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                }
            }
        }
        // Null when every attempt failed; otherwise the parsed container, which can itself be null
        // if the response had no list objects.
        return efsObjectContainer;

    }
    
    public EFSObjectContainer pListExtended(EFSObject efsObject) throws Exception {

        boolean bTryAgain = true;
        int iRetries = 0;
        
        TrunxStub.PListExtendedResponse objResult = null;
        TrunxStub.ListForSyncShareResponse listForSyncShareResponse = null;
        TrunxStub.RetrievalStates methodResult =  TrunxStub.RetrievalStates.Init;
        
        // Starts as an empty container, so callers get a non-null result for an empty folder; the
        // parse below replaces it when there are entries.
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
                // Objects reached through a sync share carry a share entry; for those the
                // share-aware call is made so the server can resolve access through the share
                // rather than the user's own tree.
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) && 
                    (efsObject.getSyncShareEntry() != null) ) {
                    // The sync-share call is the same one pListAllExtended uses, so for share
                    // objects the two list methods send identical requests.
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
                
                // Holds either plain extended list objects or sync-share items; assigning a
                // ListForSyncShareItem array here requires that type to be a subtype, and both are
                // parsed the same way.
                TrunxStub.ListObjectExtended [] listObjects = null;
                
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) &&
                    (efsObject.getSyncShareEntry() != null)   ) {
                    if( (listForSyncShareResponse != null) && (listForSyncShareResponse.getLoes() != null) ) {
                       // Which response is read follows the same test as the call above, so
                       // listObjects comes from whichever proxy method was used.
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
                    // An OK state with no list objects means an empty folder: the empty container
                    // is returned and the last-list time is not updated.
                    return efsObjectContainer;
                }
                
                // Parsing builds paths from the parent, inherits the manual-upload flag and
                // demotes duplicate names to versions (see parseListExtendedResult).
                efsObjectContainer = parseListExtendedResult(efsObject, listObjects);

                /*************** Extract Embedded Type Object for later Save through Container ***************/
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) && 
                    (efsObject.getSyncShareEntry() != null) ) {
                    
                    // Reads the same sync-share items a second time to attach each one to its
                    // parsed child, since the parser kept only the common list fields.
                    TrunxStub.ListForSyncShareItem[] syncShareItem = listForSyncShareResponse.getLoes().getListForSyncShareItem();
                    EFSObject childObject;      
            
                    // Loop through the embedded items and set into Container
                    for(int i=0; i<syncShareItem.length; i++) {
                        // Each child is found by its object Guid; later calls on that child
                        // (getObjectInfo, listObjectInfoExtended, changeObjectState, create) test
                        // getSyncShareEntry and route through the share-aware server methods.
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
                
                // Only a session error re-authenticates; any other non-OK state leaves bTryAgain
                // true, so the loop repeats until the count is used up and returns the empty
                // container.
                if (methodResultStr.equals(TrunxStub.RetrievalStates._SessionError)) {
                    reAuthenticate();
                    bTryAgain = true;
                }
            }
            
        } //While Loop For Reauthenitcate

        // After an exhausted loop this is still the empty container from the start, so callers
        // cannot tell an empty folder from a failed list by the result alone.
        return efsObjectContainer;
 
    }

    public EFSObjectContainer pListAllExtended(EFSObject efsObject) throws Exception {

        // Same flow as pListExtended; the one difference is that objects outside a sync share are
        // listed with pListAllExtended.
        boolean bTryAgain = true;
        int iRetries = 0;
        
        TrunxStub.PListExtendedResponse objResult = null;
        TrunxStub.ListForSyncShareResponse listForSyncShareResponse = null;
        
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
                    // Sync-share objects use the same share-aware call as pListExtended.
                    listForSyncShareResponse = objTrunx.ListAllExtendedForSyncShare(objectID.getGuid(),  efsObject.getSyncShareEntry());
                    methodResult = listForSyncShareResponse.getState();
                }
                else {
                    // For ordinary objects the ...All... variant is called; the response is read
                    // through the same getLoes().getListObjectExtended() path.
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
                
                
                TrunxStub.ListObjectExtended [] listObjects = null;
                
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
                    // Empty list with OK state returns the initial empty container.
                    return efsObjectContainer;
                }
                
                efsObjectContainer = parseListExtendedResult(efsObject, listObjects);

                
                /*************** Extract Embedded Type Object for later Save through Container ***************/
                if( (efsObject != null) && 
                    (efsObject.isSyncShareObject() == true) && 
                    (efsObject.getSyncShareEntry() != null) ) {
                    
                    TrunxStub.ListForSyncShareItem[] syncShareItem = listForSyncShareResponse.getLoes().getListForSyncShareItem();
                    EFSObject childObject;      
            
                    // Loop through the embedded items and set into Container
                    for(int i=0; i<syncShareItem.length; i++) {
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
                
                // Non-OK states other than a session error keep looping until retries run out.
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

        // Older list call that parses the DataSet XML returned inside ResultObject; search and
        // listVersions parse the same kind of payload.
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
                // The detail is read on success too, because an empty tree is reported as a
                // successful call with a special detail.
                methodDetail = objResult.getMethodDetail().getValue();

                // Nothing to list for an empty tree
                if (TrunxStub.MethodDetails._ListEmptyTree.equals(methodDetail)) {
                    // Returns null rather than an empty container when the server reports an empty
                    // tree.
                    return null;
                }

                // parseDataSet takes the XML child that follows the "EFSObjects" marker element in
                // the payload.
                efsObjectContainer = parseDataSet(objResult);

                if (efsObject != null) {
                    efsObject.setLastList(System.currentTimeMillis());
                }

                bTryAgain = false;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
                this.strErrMsg = new String("Unexpected login error.  Please try again.");

                Util.debug("List ResultObject error = " + methodDetail);
                
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                }
            }
            
        } //while
        return efsObjectContainer;

    }

    // Search for objects matching the filter or return null for an empty tree
    public EFSObjectContainer search(String filter) throws Exception {

        // Runs the server-side search with the given filter and parses the DataSet payload; an
        // AxisFault re-authenticates and retries, and an empty result returns null.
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
                // The filter string is sent unchanged; its syntax is whatever the server accepts.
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
    
                // Same empty-tree convention as list_deprecated: a successful call with this
                // detail returns null.
                if (TrunxStub.MethodDetails._ListEmptyTree.equals(methodDetail)) {
                    return null;
                }
    
                // Search payloads carry their rows after a "searchresults" marker instead of
                // "EFSObjects", so a separate parser is used.
                efsObjectContainer = parseSearchDataSet(objResult);
    
                bTryAgain = false;
            } 
            else {
                methodDetail = objResult.getMethodDetail().getValue();
                this.strErrMsg = new String("Unexpected login error.  Please try again.");
    
                Util.debug("Search ResultObject error = " + methodDetail);
                
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                }
            }
        } //while
        
        return efsObjectContainer;
    
    }

    /**
     * Lists the info of one object by parsing the EFSObjects element of the returned data set.
     */
    @SuppressWarnings("deprecation")
    public EFSObjectContainer listObjectInfo_deprecated(String objectID) throws Exception {
        // Unlike the other loops, the limit is checked at the top and the loop breaks; the method
        // throws instead of returning null when no container was parsed.
        boolean bTryAgain = true;
        int iRetries = 0;
        String methodResult = null;
        String methodDetail = null;
        String xmlString = "";
        Document xmlDataSet = null;
        EFSObjectContainer localContainer = null;
        TrunxStub.Guid objectUUID = new TrunxStub.Guid();
        objectUUID.setGuid(objectID);

        TrunxStub.ResultObject objResult = null;
        // The loop ends only through the break or a parsed container; a success whose XML yields
        // no container keeps retrying.
        while (bTryAgain) {
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
                break;
            }
            iRetries++;
            try {
                objResult = objTrunx.listObjectInfo(objectUUID.getGuid());
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }
            methodResult = objResult.getMethodResult().getValue();
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                OMAbstractFactory.getOMFactory();
                // The DataSet comes back as an Axiom element; each child's text is scanned for the
                // one describing the requested object.
                OMElement messageElement = objResult.getDs().getExtraElement();
                Iterator iterator = messageElement.getChildren();
                Util.debug(messageElement.toString());

                // Several elements come back; keep the EFSObjects one for this object
                int i = 0;
                String element = null;
                while (iterator.hasNext()) {
                    element = iterator.next().toString();

                    Util.debug("XML item = " + element);
                    // A child must mention both the requested Guid and "EFSObjects"; the first
                    // such child is kept and the scan stops.
                    if (element.indexOf(objectID) != -1) {
                        if (element.indexOf("EFSObjects") != -1) {
                            xmlString = xmlString.concat(element);
                            break;
                        }
                    }

                    i++;
                }
                Util.debug("xmlString = " + xmlString);

                // parse response
                xmlDataSet = Util.getDocument(xmlString);
                // When the plain parse returns null, a second parser that copes with special
                // characters is tried.
                if (xmlDataSet == null) {
                    xmlDataSet = Util.getDocumentWithSpecialChar(xmlString);
                }

                // Parsing into a null container lets EFSObject.parseXML create one; a null result
                // leaves bTryAgain set so the call is repeated.
                localContainer = EFSObject.parseXML(this, localContainer, xmlDataSet);

                // A parsed container is the only thing that ends the loop on success.
                if (localContainer != null) {
                    bTryAgain = false;
                }
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
                String message = objResult.getMessage();
                strErrMsg = new String("Unexpected login error.  Please try again.");
                Util.error("ListObjectInfo ResultObject error = " + methodDetail + "\n" + "Message = " + message);
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                	reAuthenticate();
                }
            }
        }
        // The thrown message carries the last failure detail, which is null if every attempt ended
        // in an AxisFault.
        if (localContainer == null) {
            throw new Exception("ListObjectInfo error = " + methodDetail);
        }

        return localContainer;
    }

    /**
     * Lists one object, using the sync share call when the object is a sync share entry.
     */
    @SuppressWarnings("unchecked")
	public EFSObjectContainer listObjectInfoExtended(String objectID, EFSObject efsObject) throws Exception {
        // Builds a one-object container from the extended info of a single object. The first call
        // that does not raise an AxisFault ends the loop; its result state is not read, so the
        // fields are copied from whatever came back.
        boolean bTryAgain = true;
        int iRetries = 0;
        String methodResult = null;
        String methodDetail = null;
        String xmlString = "";
        Document xmlDataSet = null;
        EFSObjectContainer localContainer = null;

        TrunxStub.ListObjectExtended objResult = null;
        while (bTryAgain) {
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
                break;
            }
            iRetries++;
            try {
	            // Share objects pass their own Guid, their parent's Guid and the share entry;
	            // other calls use the objectID parameter, which canUpload and share pass with a
	            // null object.
	            if (efsObject != null && efsObject.isSyncShareObject() && efsObject.getSyncShareEntry() != null) {
	            	objResult = objTrunx.listObjectInfoForSyncShare(efsObject.getObjectUUID().getGuid(), efsObject.getParentUUID().getGuid(), efsObject.getSyncShareEntry());
	            } else {
	            	objResult = objTrunx.listObjectInfoExtended(objectID);
	            }
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }

            // localContainer is still null here, so the object is built without a container; a new
            // container is made below and the object put into it.
            EFSObject temp = new EFSObject(this, localContainer);

            //Set UUID
            temp.setObjectUUID(objResult.getGObjID().getGuid());
            //Set name
            temp.setObjectName(objResult.getStrObjName());
            // The UTF-8 file name attachment is read with one read into a 1000-byte buffer, so at
            // most the first 1000 bytes of the name are decoded.
            byte[] buf = new byte[1000];
            DataHandler dataHandler = objResult.getBFileName();
            if (dataHandler != null) {
            	try {
	            	// If the attachment cannot be read, the plain name set above stays in place;
	            	// the exception is only printed.
	            	int bytesActuallyRead = dataHandler.getDataSource().getInputStream().read(buf);
	                String fileName = new String(buf, 0, bytesActuallyRead, "UTF-8");

	                // The UTF-8 file name, when sent, replaces the plain object name
	            	temp.setObjectName(fileName);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            //Set object State
            temp.setObjectState(objResult.getIObjState());
            //Set object Type
            temp.setObjectType(objResult.getIObjType());

            // The parent Guid is also kept as the undelete parent, matching what the list parsers
            // do.
            temp.setParentUUID(objResult.getGParID().getGuid());
            temp.setUndeleteParentUUID(objResult.getGParID().getGuid());
            // The root object is shown as "/" whatever name the server gave it.
            if (temp.getObjectType() == ThreadXData.OBJTYPE_TRUNK_ROOT) {
                temp.setObjectName("/");
                temp.setObjectPath("/");
            }

            // The size is the server's plain-size field for the object.
            temp.setSizePlainBytes(objResult.getLSizeB());

            try {
	            //Setup dates as needed
	            temp.setCreateDate(objResult.getDtCreated());
	            // The last-accessed date is set to the creation date, since the listing carries no
	            // separate access time.
	            temp.setLastAccessedDate(objResult.getDtCreated());
	            temp.setLastModifiedDate(objResult.getDtChanged());
            } catch (Exception e) {
            	e.printStackTrace();
            }

            // A new container per successful call; updateTree runs before put so the tree links
            // are set when the object becomes findable by Guid.
            localContainer = new EFSObjectContainer(100);
            localContainer.updateTree(temp);
            localContainer.put(temp.getObjectUUID().getGuid(), temp);
            // The loop ends after the first non-fault call; there is no result-state check on this
            // path.
            bTryAgain = false;
        }
        // Thrown only when every attempt ended in an AxisFault; methodDetail is never assigned in
        // this method, so the message ends in null.
        if (localContainer == null) {
            throw new Exception("ListObjectInfo error = " + methodDetail);
        }

        return localContainer;
    }

    /**
     * Performs the ListTrash command
     *
     * @param efsObject  Object to perform ListTrash on
     */
    public EFSObjectContainer listTrash(EFSObject efsObject) throws Exception {
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;
        EFSObjectContainer efsObjectContainer = null;
        TrunxStub.Guid objectID = null;

        // Trash is listed relative to a given object, so a null object returns null instead of
        // meaning the root.
        if (efsObject == null) {
        	return null;
        }

        objectID = efsObject.getObjectUUID();
        TrunxStub.ListResult objResult = null;
        while (bTryAgain) {
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
                break;
            iRetries++;
            try {
                // The trash listing uses the ListResult form, parsed like plist_deprecated's
                // result.
                objResult = objTrunx.plistTrash(objectID.getGuid());
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }
            methodResult = objResult.getResult().getValue();
            // Compared with MethodResults._Success although the value comes from the ListResult's
            // result enum, so both enums must use the same string for success.
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResult.getDetail().getValue();
                // The passed object becomes the parent for path building.
                efsObjectContainer = parseListResult(efsObject, objResult);
                bTryAgain = false;
            } else {
                methodDetail = objResult.getDetail().getValue();
                strErrMsg = new String("Unexpected login error.  Please try again.");
                Util.debug("List ResultObject error = " + methodDetail);
                if (TrunxStub.Details._GenericSessionDNE.equals(methodDetail)) {
                	reAuthenticate();
                }
            }
        }

        return efsObjectContainer;
    }

    /**
     * Performs the EmptyTrash command
     *
     */
    public boolean emptyTrash() throws Exception {
    	// True only after the server confirms the empty; a non-session failure leaves bTryAgain
    	// set, so the call repeats until the retry limit and then returns false.
    	boolean retVal = false;
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;

        TrunxStub.ResultObject objResult = null;
        while (bTryAgain) {
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
                break;
            iRetries++;
            try {
            	// Takes no arguments: the server empties the trash of the session's user.
            	objResult = objTrunx.emptyTrash();
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }
            methodResult = objResult.getMethodResult().getValue();
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                bTryAgain = false;
            	retVal = true;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
                strErrMsg = new String("Unexpected login error.  Please try again.");
                Util.debug("List ResultObject error = " + methodDetail);
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                	reAuthenticate();
                }
            }
        }

        return retVal;
    }

    /**
     * Performs a ListVersions command.
     *
     * @param efsObject object to perform ListVersions on
     */
    public EFSObjectContainer listVersions(EFSObject efsObject) throws Exception {
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;
        String xmlString = "";
        Document xmlDataSet = null;
        EFSObjectContainer versionsContainer = null;
        TrunxStub.Guid objectID = null;

        // A null object returns null without contacting the server.
        if (efsObject == null) {
        	return versionsContainer;
        }

        objectID = efsObject.getObjectUUID();

        TrunxStub.ResultObject objResult = null;
        while (bTryAgain) {
            if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
                break;
            iRetries++;
            try {
                objResult = objTrunx.listVersions(objectID.getGuid());
            } catch (AxisFault e) {
            	reAuthenticate();
            	continue;
            }
            methodResult = objResult.getMethodResult().getValue();
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResult.getMethodDetail().getValue();

                // An empty-tree detail on success means the object has no versions; null is
                // returned.
                if (TrunxStub.MethodDetails._ListEmptyTree.equals(methodDetail)) {
                    return null;
                }

                OMAbstractFactory.getOMFactory();
                OMElement messageElement = objResult.getDs().getExtraElement();
                Iterator iterator = messageElement.getChildren();

                // There are multiple elements; the one following an element
                // naming versions holds the data.
                int i = 0;
                String element = null;
                // The payload's children come in pairs: a marker naming "versions" followed by the
                // element holding the rows.
                while (iterator.hasNext()) {
                    element = iterator.next().toString();
                    // The element after each marker is taken by calling next() inside the loop,
                    // which also advances the outer iteration past it.
                    if (element.indexOf("versions") != -1) {
                        xmlString = xmlString.concat(iterator.next().toString());
                    }
                    i++;
                }

                // parse response
                xmlDataSet = Util.getDocument(xmlString);
                if (xmlDataSet == null) {
                    xmlDataSet = Util.getDocumentWithSpecialChar(xmlString);
                }
                // The version rows are parsed into a fresh container, like the other DataSet
                // parsers.
                versionsContainer = EFSObject.parseXML(this, versionsContainer, xmlDataSet);

                if (efsObject != null) {
                    efsObject.setLastList(System.currentTimeMillis());
                }
                Util.debug(" ListVersions result \n " + versionsContainer);
                bTryAgain = false;
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
                strErrMsg = new String("Unexpected login error.  Please try again.");
                Util.debug("List ResultObject error = " + methodDetail);
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                	reAuthenticate();
                }
            }
        }

        return versionsContainer;
    }


    /**
     * Authenticates again with the stored credentials to get a new session.
     * Returns true if it worked, false otherwise.
     */
    public synchronized boolean reAuthenticate() throws Exception {

    	//Only the new session matters here, not the result.
    	String result = null;
        // Synchronized, so threads that hit an expired session at the same time wait for one login
        // instead of each starting their own. With the hashed flag, AuthUserViaWS keeps retrying
        // connection failures and sleeps without end after a rejected login, so a call here can
        // hold its thread, and this lock, indefinitely.
        boolean bTryAgain = true;
        int iRetries = 0;

        while (bTryAgain) {
    		//Check the retries against the maximum
    		if (iRetries++ > ThreadXData.MAX_CONNECTION_RETRIES) {
    			// The post-increment in the check and the increment after a null result both
    			// count, so a null result uses two of the MAX_CONNECTION_RETRIES allowance.
    			break;
    		}
    		try {
    			Util.message("Retrying to authenticating " + iRetries);
    			// Login is replayed with the stored display name and hash. Both auth methods pass
    			// the login name they were given to initialize as the display name, so
    			// strDisplay_Name holds that login name. The "Test" argument fills the gGuidHolder
    			// parameter, which AuthUserViaWS returns on success and only checks for null on
    			// failure.
    			result = AuthUserViaWS("Test", strDisplay_Name, strUser_HashPassword, true);
    			// if this works, lets get out of here !!
    			if (result != null) {
    				bTryAgain = false;
    				Util.message("Successful Retrying to authenticating " + iRetries);
    				break;
    			}
    			// Reached only when AuthUserViaWS returned null, that is a rejected or given-up
    			// login.
    			iRetries++;
    		} catch (InterruptedException e) {
    			// just continue execution.
    			Util.message ("Trying to reauthenticating .....");
    		} catch (AxisFault e) {
    			// An AxisFault is rethrown only once the count has passed the limit; earlier
    			// faults just loop again.
    			if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
    				throw e;
    			}
    		}
    	}
    	// The result reflects the last attempt; a non-null Guid means initialize has already
    	// installed the new session.
    	if (result == null) {
    		return false;
    	} else {
    		return true;
    	}
    }

    /**
	 * Attempt to log the user in by performing an authentication. This is the first step in
     * doing anything by the SOAP client with trunx.
	 *
	 * @param gGuidHolder		handle returned on success; when null, a failed auth throws
	 * @param strEmailName		should be email name if the password is being entered
	 * @param strPassword		should be the password or hash depending on isPasswordHashed
	 * @param isPasswordHashed	if authenticating automatically at startup, the password is already hashed
	 * @return                  the gGuidHolder passed in, or null if user is not authenticated
	 */
	public String SignedAuth(String gGuidHolder, String strEmailName, String strPassword, boolean isPasswordHashed) throws Exception {
		// Builds signed credentials in which the password hash never travels: the server gets the
		// email, an HMAC payload and the timestamp used in it, and recomputes the HMAC from its
		// stored hash. On success it installs the session through initialize.
		boolean bTryAgain = true;
		int iRetries = 0;

		String methodResult = null;
		String methodDetail = null;

		// The credentials carry email, payload, salt (the signing timestamp) and product code, all
		// filled below.
		TrunxStub.SignedAuthCredentials objAuth = new TrunxStub.SignedAuthCredentials();

		//Produce the Product Code
		UUID productUUID = UUID.fromString(productString);
		// The product string must parse as a UUID or UUID.fromString throws; it is sent with
		// ThreadXData.VERSION as the product code.
		TrunxStub.ProductCode pcode = new TrunxStub.ProductCode();
		pcode.setVersion(ThreadXData.VERSION);

		TrunxStub.Guid productGuid = new TrunxStub.Guid();
		productGuid.setGuid(productUUID.toString());
		pcode.setGProductCode(productGuid );

		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		// Current time in UTC
		Calendar dtNow = Calendar.getInstance();
		// The timestamp is taken in UTC, while AuthUserViaWS uses local time; the server
		// recomputes the signature from the salt sent below, so the two strings must match
		// exactly.
		dtNow = Util.getUTCTime(dtNow);
		Date date = dtNow.getTime();

		String strHashPassword = "";
		objAuth.setEmail(strEmailName);
        // With the hashed flag, the given value is already the hash and the plain password comes
        // from the stored field, which is then handed back to initialize unchanged.
        if (isPasswordHashed) {
            // We should be executing this in case of Reauthentication,
            // the given value is the hash and the password is the stored one.
            strHashPassword = new String(strPassword);
            strPassword = this.strUser_Password;
        } else {
            //Hash the password
            strHashPassword = EncryptPswd(strPassword);
        }

        // Create the payload
        String plainPayload = strEmailName + '|' + strHashPassword + '|' + dateFormat.format(date);

        // The HMAC key is the UTF-8 bytes of the hash string itself.
        byte[] keyBytes = strHashPassword.getBytes("UTF-8");

        // Get a hmac-sha-1 key from the raw key bytes
        SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");

        // Get a hmac-sha-1 Mac generator and set its key to the provided key
        Mac mac = Mac.getInstance("HmacSHA1");
        // HmacSHA1 is a standard JCE algorithm, so getInstance and init fail only on an invalid
        // key.
        mac.init(key);

        // compute the hmac on input data bytes and base64 encode
        byte[] bPayload = mac.doFinal(plainPayload.getBytes("UTF-8"));
        // The raw 20-byte HMAC is Base64-encoded before URL encoding.
        String payload = Base64.encodeBytes(bPayload);

        // Call the URL Encoder
        payload = URLEncoder.encode(payload, "UTF-8");
        // Upper-casing after URL encoding is part of the format; confirmSignedAuthCredentials
        // applies the same steps, so both sides must stay identical.
        payload = payload.toUpperCase();

        // Setup the Parameters
		objAuth.setPayload(payload);
		// The salt is the same formatted timestamp that went into the payload, which is what lets
		// the server rebuild the signed string.
		objAuth.setSalt(dateFormat.format(date));
		objAuth.setCode(pcode);

		//only one try for a login with a plain password
		int maxRetries = ThreadXData.MAX_AUTH_RETRIES;
		// A typed password gets a single attempt; only automatic logins with a stored hash keep
		// retrying.
		if (!isPasswordHashed)
			maxRetries = 1;

		// Retry in case we are having a network issue
		while (bTryAgain) {
			// With a global limit of 1, the method gives up once the counter passes it, before the
			// longer wait logic below.
			if (ThreadXData.MAX_CONNECTION_RETRIES == 1) {
		        //...and we only wanted to try one time, give up
			    if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
			        return null;
			    }
			}

			// Past the allowed attempts, an interactive login reports "Connection Error" and
			// returns null, while a stored-hash login enters the wait mode below and keeps going.
			if (iRetries >= maxRetries) {
				//If this is a regular call, setAuthResult to "Connection Error" and get outta here
				if (!isPasswordHashed) {
					setAuthResult("Connection Error");
					return null;
				}
				//Otherwise we are going to sit here until the relay opens up again
				try {
					//Set connection problem flags for the application to know about
					connectionProblems = true;
					//Every MAX_AUTH_RETRIES tries reset the soap connection
					if (iRetries%ThreadXData.MAX_AUTH_RETRIES == 0) {
    					// Every MAX_AUTH_RETRIES-th attempt rebuilds the SOAP client; with
    					// MAX_AUTH_RETRIES = 5 that happens at counts 5, 10, 15 and so on.
    					objTrunx.initializeSoap();
				    }
					//Sleep for 3 seconds
					Thread.sleep(3000);
					//Keep the retry counter from growing without bound
					if (iRetries > 10000) {
						// Resetting the counter to MAX_AUTH_RETRIES after 10000 keeps it from
						// overflowing while keeping the modulo schedule above in step.
						iRetries = ThreadXData.MAX_AUTH_RETRIES;
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			TrunxStub.ResultObject objResult = null;
			try {
			    //Here is where we actually call Trunx and put our result
			    //into objResult (authResultObject)
				objResult = objTrunx.SignedAuth(objAuth);
			} catch (Exception ex) {
				// May be an issue with the Trunx/relay connection; the
				// trunx object resets itself after a number of retries.
				ex.printStackTrace();
				// Any exception from the call counts as one attempt and loops, which sends it
				// through the limit and wait logic again.
				iRetries++;
				continue;
			}

			//Here we are actually reading the information from the authResultObject
			methodResult = objResult.getMethodResult().getValue();
			// The detail is read before the success test because it also tells which kind of
			// success occurred.
			methodDetail = objResult.getMethodDetail().getValue();

			// On success the user Guid is stored and initialize installs the session, stores
			// email, login name and hash, and registers handlers; the auth result then names the
			// upgrade state.
			if (methodResult.equals(TrunxStub.MethodResults._Success)) {
			    //set the status flag to success
				setAuthResult(TrunxStub.MethodResults._Success);
				//set our go flag to false, since we totally succeeded
				bTryAgain = false;
				//Set our guid holder to the user id so we can look them up....
				this.gGuidHolder = objResult.getGUserID().getGuid();
				//Call initialize (init will allow the user to run transactions without further auths,
				//but it also sets the user info (sessionID, email, name....etc)
                initialize(objResult.getGSessionID().getGuid(), strPassword, strHashPassword,
                        objResult.getEmail(), strEmailName);

				// Unknown success details are reported as current, so callers see one of three
				// upgrade states.
				if (TrunxStub.MethodDetails._AuthCurrent.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthCurrent);
				} else if (TrunxStub.MethodDetails._AuthUpgradeOption.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthUpgradeOption);
				} else if (TrunxStub.MethodDetails._AuthUpgradeForce.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthUpgradeForce);
				} else {
					setAuthResult(TrunxStub.MethodDetails._AuthCurrent);
				}
				// This is the gGuidHolder parameter, which hides the field, so the caller gets
				// back the value it passed in rather than the user ID just stored.
				return gGuidHolder;
			} else {
				Util.error("Auth ResultObject error = " + strErrMsg);

				// A session-does-not-exist answer during login is treated as transient and retried
				// with the counter raised.
				if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
					iRetries++;
					continue;
				} else if (TrunxStub.MethodDetails._AuthEmailOrUserNotFound.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthEmailOrUserNotFound);
				} else if (TrunxStub.MethodDetails._AuthIncorrectPassword.equals(methodDetail)) {
					setAuthResult(TrunxStub.MethodDetails._AuthIncorrectPassword);
				} else if (TrunxStub.MethodDetails._GenericDbException.equals(methodDetail)) {
					setAuthResult("Connection Error");
				} else {
					setAuthResult(methodDetail);
				}

				// && binds tighter than ||, so the too-many-attempts message is checked only
				// together with GenericSessionNotAuth. Every detail in this list is a final
				// rejection: the loop is left with bTryAgain still true, which leads to the
				// blocking or the auth-result branch after the loop.
				if (TrunxStub.MethodDetails._AuthEmailOrUserNotFound.equals(methodDetail) ||
				    TrunxStub.MethodDetails._AuthExpiredPromo.equals(methodDetail) ||
				    TrunxStub.MethodDetails._AuthIncorrectPassword.equals(methodDetail) ||
					TrunxStub.MethodDetails._AuthCancelledByUser.equals(methodDetail) ||
				    TrunxStub.MethodDetails._AuthCancelledByEDV.equals(methodDetail) ||
				    TrunxStub.MethodDetails._AuthSuspendedBillingEDV.equals(methodDetail)
				    // User account has been disabled due to too many bad login attempts.
				 || TrunxStub.MethodDetails._GenericSessionNotAuth.equals(methodDetail) &&
				    objResult.getMessage().equals("AUTH_REJECTED_TOO_MANY_ATTEMPTS")) {
					// Leaves the loop with bTryAgain still true, so execution falls to the
					// isPasswordHashed check after the loop.
					break;
				} else {
					bTryAgain = false;
					// The null test is on the parameter, so a caller that passes null gets an
					// exception for other failures instead of a null return.
					if (gGuidHolder == null) {
						throw new Exception("Authentication error = " + methodDetail);
					}
					return null;
				}
			}
		}

		// A stored-hash login that the server rejected never returns: the thread sleeps in 5 s
		// steps indefinitely.
		if (isPasswordHashed) {
		    // With a stored hash, block here instead of returning
			while(true) {
				Thread.sleep(5000);
			}
		} else {
			// For a typed password the raw rejection detail becomes the auth result the view
			// reads.
			setAuthResult(methodDetail);
		}

		return null;
	}

    /**
     * Builds the SignedAuthCredentials for this instance's user.
     *
     * @return SignedAuthCredentials object for this user, or null on error
     */
	public TrunxStub.SignedAuthCredentials getSignedAuthCredentials() {

	    // Same signing scheme as SignedAuth, built from the stored email and hash instead of
	    // arguments; any failure prints the stack trace and returns null.
	    try {
	        TrunxStub.SignedAuthCredentials objAuth = new TrunxStub.SignedAuthCredentials();

	        //Produce the Product Code
	        UUID productUUID = UUID.fromString(productString);
	        TrunxStub.ProductCode pcode = new TrunxStub.ProductCode();
	        pcode.setVersion(ThreadXData.VERSION);
	        TrunxStub.Guid productGuid = new TrunxStub.Guid();
	        productGuid.setGuid(productUUID.toString());
	        pcode.setGProductCode(productGuid);
	        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	        // Current time in UTC
	        Calendar dtNow = Calendar.getInstance();
	        dtNow = Util.getUTCTime(dtNow);
	        Date date = dtNow.getTime();

	        String strHashPassword = "";
	        // The email here is the address the server returned at login, while SignedAuth signs
	        // with the name the user typed.
	        objAuth.setEmail(strUser_Email);

	        strHashPassword = new String(strUser_HashPassword);

	        // Create the payload
	        String plainPayload = strUser_Email + '|' + strHashPassword + '|' + dateFormat.format(date);

	        byte[] keyBytes = strHashPassword.getBytes("UTF-8");

	        // Get a hmac-sha-1 key from the raw key bytes
	        SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");

	        // Get a hmac-sha-1 Mac generator and set its key to the provided key
	        Mac mac = Mac.getInstance("HmacSHA1");
	        mac.init(key);

	        // compute the hmac on input data bytes and base64 encode
	        byte[] bPayload = mac.doFinal(plainPayload.getBytes("UTF-8"));
	        // Base64 of the HMAC, then URL-encoded and upper-cased below, as in SignedAuth.
	        String payload = Base64.encodeBytes(bPayload);

	        // Call the URL Encoder
	        payload = URLEncoder.encode(payload, "UTF-8");
	        payload = payload.toUpperCase();

            // Setup the Parameters
            objAuth.setPayload(payload);
            // Salt and payload share one formatted timestamp, so a receiver can recompute the
            // signature.
            objAuth.setSalt(dateFormat.format(date));
            objAuth.setCode(pcode);

            return objAuth;
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        // Null signals that the credentials could not be built; callers must check before
	        // sending.
	        return null;
	    }
	}

	/**
     * Checks a signed auth payload against one computed locally for this user.
     *
     * @param strPayload       payload to check
     * @param providedDateTime date and time the payload was signed with
     * @return true if the payloads match
     */
    public boolean confirmSignedAuthCredentials(String strPayload,
                                                String providedDateTime) {

        // Recomputes the payload from the stored login name and hash with the caller's timestamp
        // and compares it with the given payload string. It signs with strDisplay_Name, which
        // holds the login name passed to initialize, so it matches payloads built from that name
        // rather than from the server-returned email.
        try {
            //payload is the HMAC SHA-1 of [name]|[HashOfPassword]|[dateTime yyyy/MM/dd HH:mm:ss],
            //keyed with the password hash, base64 and URL encoded, then upper-cased
            String strHashPassword = new String(strUser_HashPassword);

            // Create the payload
            String plainPayload = strDisplay_Name + '|' + strHashPassword + '|' + providedDateTime;

            // The key is the UTF-8 bytes of the stored hash, the same as on the signing side.
            byte[] keyBytes = strHashPassword.getBytes("UTF-8");

            // Get a hmac-sha-1 key from the raw key bytes
            SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");

            // Get a hmac-sha-1 Mac generator and set its key to the provided key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);

            // compute the hmac on input data bytes and base64 encode
            byte[] bPayload = mac.doFinal(plainPayload.getBytes("UTF-8"));
            String locallyGeneratePayload = Base64.encodeBytes(bPayload);

            // Call the URL Encoder
            locallyGeneratePayload = URLEncoder.encode(locallyGeneratePayload, "UTF-8");
            locallyGeneratePayload = locallyGeneratePayload.toUpperCase();

            // String equality on the upper-cased, URL-encoded form; payloads that differ only in
            // letter case still fail because the local one is always upper-cased and the given one
            // is not changed.
            if (!strPayload.equals(locallyGeneratePayload)) {
                return false;
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

	public String AuthUserViaWS(String gGuidHolder, String strEmailName,
			String strPassword, boolean isPasswordHashed) throws Exception {

		// Older unsigned login that sends the MD5-based password hash directly. Its flow matches
		// SignedAuth: one try for typed passwords, endless waiting and retrying for stored hashes,
		// initialize on success. reAuthenticate uses this method.
		boolean bTryAgain = true;
		int iRetries = 0;
		String methodResult = null;
		String methodDetail = null;
		Guid g;

		// AuthCredentials carries user, pass, salt and product code.
		TrunxStub.AuthCredentials objAuth = new TrunxStub.AuthCredentials();

		UUID productUUID = UUID.fromString(productString);

		ProductCode pcode = new TrunxStub.ProductCode();
		pcode.setVersion(ThreadXData.VERSION);
		TrunxStub.Guid productGuid = new TrunxStub.Guid();
		productGuid.setGuid(productUUID.toString());
		pcode.setGProductCode(productGuid);

		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The salt is the local time, unlike SignedAuth's UTC timestamp; it is not part of any
		// signature here.
		Date date = new Date();

		ResultObject objResult = null;

		String strHashPassword = "";

		objAuth.setUser(strEmailName);

		// With the hashed flag the given value is sent as the hash and the stored plain password
		// is handed on to initialize.
		if (isPasswordHashed) {
			strHashPassword = new String(strPassword);
			strPassword = this.strUser_Password;
		} else
			strHashPassword = EncryptPswd(strPassword);

		// The pass field carries the password hash produced by EncryptPswd, not the password
		// itself.
		objAuth.setPass(strHashPassword);
		objAuth.setSalt(dateFormat.format(date));
		objAuth.setCode(pcode);

		// As in SignedAuth, a typed password gets one attempt, while a stored hash keeps trying.
		int maxRetries = ThreadXData.MAX_AUTH_RETRIES;
		if (!isPasswordHashed) {
			maxRetries = 1;
		}

		while (bTryAgain) {

			// With a global limit of 1, the method stops once the count passes it.
			if (ThreadXData.MAX_CONNECTION_RETRIES == 1)
				if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
					return null;

			// Past the allowed attempts, a typed password returns null with "Connection Error"; a
			// stored hash waits 3 s per loop and rebuilds the SOAP client every MAX_AUTH_RETRIES
			// attempts.
			if (iRetries >= maxRetries) {

				if (!isPasswordHashed) {
					setAuthResult("Connection Error");
					return null;
				}

				try {
					connectionProblems = true;

					// Recreate our SOAP Client instance every
					// MAX_AUTH_RETRIES attempts
					if (iRetries % ThreadXData.MAX_AUTH_RETRIES == 0)
						objTrunx.initializeSoap();

					// The 3-second sleep spaces out retries while the service cannot be reached.
					Thread.sleep(3000);

					if (iRetries > 10000) {
						iRetries = ThreadXData.MAX_AUTH_RETRIES;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The count rises before the call, so an exception below does not need its own
			// increment.
			iRetries++;

			try {
				// Auth is the plain credential call; any exception loops back through the retry
				// checks.
				objResult = objTrunx.Auth(objAuth);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed call just loops; the wait logic above takes effect once the count
				// reaches maxRetries.
				continue;
			}

			methodResult = objResult.getMethodResult().getValue();
			methodDetail = objResult.getMethodDetail().getValue();

			if (methodResult.equals(MethodResults._Success)) {

				setAuthResult(MethodResults._Success);
				bTryAgain = false;

				// The user Guid goes to the field; the session Guid goes to initialize, which
				// installs it in the metadata and sharing proxies.
				g = objResult.getGUserID();
				this.gGuidHolder = g.getGuid();

				g = objResult.getGSessionID();

				// The new session string is the one every later metadata and sharing call carries.
				String gSessionID = g.getGuid();

				// Setup some cached values for each session
				initialize(gSessionID, strPassword, strHashPassword,
						objResult.getEmail(), strEmailName);

				// The upgrade state from the detail replaces the plain success set just above.
				if (MethodDetails._AuthCurrent.equals(methodDetail))
					setAuthResult(MethodDetails._AuthCurrent);
				else if (MethodDetails._AuthUpgradeOption.equals(methodDetail))
					setAuthResult(MethodDetails._AuthUpgradeOption);
				else if (MethodDetails._AuthUpgradeForce.equals(methodDetail))
					setAuthResult(MethodDetails._AuthUpgradeForce);
				else
					setAuthResult(MethodDetails._AuthCurrent);

				// Returns the gGuidHolder parameter, not the field just set, since the parameter
				// hides it.
				return gGuidHolder;

			} else {
				Util.error("Auth ResultObject error = " + strErrMsg);

				// A missing session during login is retried.
				if (MethodDetails._GenericSessionDNE.equals(methodDetail)) {
					continue;
				} else if (MethodDetails._AuthEmailOrUserNotFound
						.equals(methodDetail))
					setAuthResult(MethodDetails._AuthEmailOrUserNotFound);
				else if (MethodDetails._AuthIncorrectPassword
						.equals(methodDetail))
					setAuthResult(MethodDetails._AuthIncorrectPassword);
				else if (MethodDetails._GenericDbException.equals(methodDetail)) {
					setAuthResult("Connection Error");
				} else
					setAuthResult(methodDetail);

				// Break if its a failed auth
				if (MethodDetails._AuthEmailOrUserNotFound.equals(methodDetail)
						|| MethodDetails._AuthExpiredPromo.equals(methodDetail)
						|| MethodDetails._AuthIncorrectPassword
								.equals(methodDetail)
						|| MethodDetails._AuthCancelledByUser
								.equals(methodDetail)
						|| MethodDetails._AuthCancelledByEDV
								.equals(methodDetail)
						|| MethodDetails._AuthSuspendedBillingEDV
								.equals(methodDetail)
						|| (MethodDetails._GenericSessionNotAuth
								.equals(methodDetail) && objResult.getMessage()
								.equals("AUTH_REJECTED_TOO_MANY_ATTEMPTS"))) {

					// A final rejection leaves the loop with bTryAgain true, which skips the
					// null-or-throw branch below.
					break;
				} else
					bTryAgain = false;
			}
		}

		// bTryAgain is false here only after an unlisted failure detail: a null parameter throws
		// with that detail, otherwise null is returned.
		if (!bTryAgain) {
			if (gGuidHolder == null)
				throw new Exception("Authentication error = " + methodDetail);
			return null;
		}

		// A rejected login with a stored hashed password blocks here for good
		if (isPasswordHashed) {
			// A rejected stored-hash login sleeps in 5 s steps here and never returns.
			for (; true; Thread.sleep(5000))
				;
		}

		// A rejected typed login reports the raw detail as the auth result.
		setAuthResult(methodDetail);
		return null;

	}

	public boolean GetSubType() throws Exception {
		// Fetches the user's subscription. On success parseSubDataSet updates the static limits
		// and subscription type, and the returned URL decides the upload path: none means S3
		// transfers with the default host, a URL that resolves means direct uploads to that host.
		boolean bTryAgain = true;
		int iRetries = 0;

		String methodResult = null;
		String methodDetail = null;
		while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {

			iRetries++;

			ResultObject objResult;

			try {
				objResult = objTrunx.getSubType();
			} catch (AxisFault e) {

				reAuthenticate();
				continue;

			}

			methodResult = objResult.getMethodResult().getValue();

			if (methodResult.equals(MethodResults._Success)) {

				// Parsed before the URL check, so SUBSCRIPTION_TYPE, size limits and the
				// connection count are current for the rest of the upload setup.
				parseSubDataSet(objResult);
				
				// An empty or missing URL keeps S3 enabled; uploadFile then tries S3 for objects
				// whose create message asks for it.
				String resultUrl = objResult.getUrl();
				if (resultUrl == null || resultUrl.equals("")) {
					s3TransfersEnabled = true;
					uploadServiceUrl = "svcx.backup.example";
				} else {
					s3TransfersEnabled = false;
					
					// Only switch to the given host if its name resolves
					try {
						// getAllByName throws for a host that does not resolve; the host is
						// switched only when resolution succeeds, while S3 stays disabled either
						// way.
						InetAddress.getAllByName(resultUrl);
						uploadServiceUrl = resultUrl;

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				return true;

			} else {
				methodDetail = objResult.getMethodDetail().getValue();
				Util.error("GetSubType ResultObject error = " + methodDetail);

				// Only a missing session is retried; other failures return false at once.
				if (MethodDetails._GenericSessionDNE.equals(methodDetail))
					reAuthenticate();
				else
					bTryAgain = false;
			}

		}

		return false;

	}

	public boolean getCurrentUsage() throws Exception {

		// Recomputes CURRENT_ACCOUNT_SIZE from the server's usage figures; returns true on
		// success, false when the server reports no usage record or nine attempts fail.
		boolean bTryAgain = true;
		int iRetries = 0;
		UsageObject usageObject = null;

		// The device info built here is not sent or kept; only the usage call follows.
		populateDeviceInfo();

		// Nine attempts at most, counting both faults and non-OK states.
		while (bTryAgain && iRetries < 9) {

			bTryAgain = false;

			try {
				usageObject = objTrunx.GetCurrentUsage();
			} catch (AxisFault e) {
				reAuthenticate();
				iRetries++;
				bTryAgain = true;
				continue;

			}

			TrunxStub.RetrievalStates retrievalState = usageObject.getState();

			if (retrievalState == RetrievalStates.OK) {

				// Total of the four usage parts; for example 100 + 20 + 30 + 5 bytes gives 155.
				CURRENT_ACCOUNT_SIZE = 0;
				CURRENT_ACCOUNT_SIZE += usageObject.getLActiveLength();
				CURRENT_ACCOUNT_SIZE += usageObject.getLArchivedLength();
				CURRENT_ACCOUNT_SIZE += usageObject.getLVersionLength();
				CURRENT_ACCOUNT_SIZE += usageObject.getLTrashLength();
				
				iRetries = 0;
				bTryAgain = false;
				return true;
			} else {
				Util.error("GetCurrentUsage error = " + retrievalState.toString());
				// A session error re-authenticates and retries; DNE means there is no usage data,
				// so false is returned without more attempts.
				if (retrievalState == RetrievalStates.SessionError)
					reAuthenticate();
				else if (retrievalState == RetrievalStates.DNE)
					return false;
				iRetries++;
				bTryAgain = true;
			}
		}

		return false;
	}

	/**
	 * Single attempt with no re-authentication; any exception, or a non-success result, gives
	 * false.
	 */
	public boolean logout() {
		String methodResult = null;
		String methodDetail = null;
		ResultObject objResult;
		try {
			objResult = objTrunx.logout();
		} catch (Exception e) {
			return false;
		}

		methodResult = objResult.getMethodResult().getValue();
		if (methodResult.equals(MethodResults._Success))
			return true;

		methodDetail = objResult.getMethodDetail().getValue();
		Util.error("Logout ResultObject error = " + methodDetail);

		return false;
	}

	public ResultObject getObjectInfo(EFSObject efsObject) throws Exception {

		boolean bTryAgain = true;
		int iRetries = 0;

		String methodResult = null;
		String methodDetail = null;
		String tokenMethod = null;
		Guid objectID = null;

		// Null in, null out, before any server call.
		if (efsObject == null)
			return null;

		objectID = efsObject.getObjectUUID();
		Util.debug("Getting object info for " + objectID.getGuid());

		while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {

			iRetries++;

			ResultObject objResult;

			try {
				// Share objects ask for their info through the share entry, so the server resolves
				// the object through the share.
				if (efsObject != null && efsObject.isSyncShareObject()
						&& efsObject.getSyncShareEntry() != null)
					objResult = objTrunx.GetObjectInfoForSyncShare(objectID
							.getGuid(), efsObject.getSyncShareEntry());
				else
					objResult = objTrunx.getObjectInfo(objectID.getGuid());
			} catch (AxisFault e) {

				reAuthenticate();
				continue;

			}

			methodResult = objResult.getMethodResult().getValue();

			if (methodResult.equals(MethodResults._Success)) {

				// The recipe's token method becomes the object's segment size for the three plain
				// TokenX methods; other methods leave the size unchanged, and getObjectPayload
				// sets the rest.
				tokenMethod = objResult.getRecipe().getTokenMethod().getValue();

				if (tokenMethod.equals(TokenMethods._TokenX5MB))
					efsObject.setTokenSize(TokenX5MB);

				if (tokenMethod.equals(TokenMethods._TokenX1MB))
					efsObject.setTokenSize(TokenX1MB);

				if (tokenMethod.equals(TokenMethods._TokenX500K))
					efsObject.setTokenSize(TokenX500K);

				bTryAgain = false;
				return objResult;

			} else {
				methodDetail = objResult.getMethodDetail().getValue();
				Util.error("GetObjectInfo ResultObject error for "
						+ efsObject.getObjectUUID().getGuid() + " = "
						+ methodDetail);

				// A session error re-authenticates; a missing-file detail waits 3 s and asks
				// again; anything else ends the loop.
				if (MethodDetails._GenericSessionDNE.equals(methodDetail))
					reAuthenticate();
				else if (MethodDetails._GetInfoFileMissing.equals(methodDetail))
					Thread.sleep(3000);
				else
					bTryAgain = false;

			}

		}

		// When the loop ends without success the method throws; reaching the null return needs a
		// success, which returns earlier.
		if (!methodResult.equals(MethodResults._Success))
			throw new Exception("GetObjectInfoException");

		return null;
	}

	/**
	 * Download Object Token from Trunx Server
	 * 
	 * This retrieves the object's tokens from the Trunx Server via Web Service
	 * and reads them.
	 * 
	 */

	public void getObjectTokenizedPayload(EFSObject efsObject,
			ResultObject objResult) throws Exception {

		// Hands the download to the Download helper, which fetches the tokens with the given info
		// result and then reads them.
		Download download = new Download(this, objTrunx, efsObject);
		download.getObjectTokenizedPayload(objResult, true);
		download.read();
	}

	public DownloadStream getObjectStream(EFSObject efsObject,
			ResultObject objResult) throws Exception {

		// Builds the streaming download; the caller reads the content from the returned
		// DownloadStream.
		DownloadStream download = new DownloadStream(this, objTrunx, efsObject);
		download.getObjectTokenizedPayload(objResult, true);

		Recipe getObjectInfoRecipe = objResult.getRecipe();
		String tokenMethod = getObjectInfoRecipe.getTokenMethod().getValue();
		// persist is called only for the two compressed token methods; other streams are returned
		// without it.
		if (tokenMethod.equals(TokenMethods._TokenNoneCompressed)
				|| tokenMethod.equals(TokenMethods._TokenX500KCompressed))
			download.persist();

		return download;
	}

    public boolean getObjectPayload(EFSObject efsObject, TrunxStub.ResultObject objResult, BackupSet backupSet) throws Exception {
        // Downloads an object's encrypted bytes to its crypto file, decrypts them and writes
        // plaintext to its temp file. objResult must be the getObjectInfo result: its filedata
        // holds the encrypted per-object key, its detail names the source (service or S3), and its
        // recipe names the crypto and token methods. A DownloadSuccess event is reported
        // afterwards.
        boolean bTryAgain = true;
        String strPassX = "";
        String strPassB = "";
        boolean bSubmitNewKey = false;
        boolean bMatch = true;
        boolean useBinKey = false;
        int encryptionMode = Crypto.AES_MODE;
        long lPadding = 16L;
        int iRetries = 0;
        String CryptoMethod = "";
        String methodResult = null;
        // _GetInfoLocal means the bytes are fetched from the service in ranges; _GetInfoS3 means
        // the message carries signed S3 request data.
        String methodDetail = objResult.getMethodDetail().getValue();
        String message = objResult.getMessage();
        byte[] fileData = null;
        TrunxStub.Guid objectID = null;
        byte[] bHashKey = new byte[32];
        byte[] bEncHashKey = null;
        DataInputStream fileStream = null;
        BufferedOutputStream outputStream = null;
        BufferedInputStream zipInStream = null;
        BufferedOutputStream zipOutStream = null;
        byte[] plainBytes = null;

        try {
            // The first 32 bytes of the info result's attachment are the wrapped per-object key;
            // the cast requires the attachment content to be a ByteArrayInputStream.
            bEncHashKey = new byte[32];
            ByteArrayInputStream byteEncHashKeyInputStream = (ByteArrayInputStream) objResult.getFiledata().getContent();
            byteEncHashKeyInputStream.read(bEncHashKey);

            TrunxStub.Recipe getObjectInfoRecipe = objResult.getRecipe();
            if (efsObject == null) {
                return false;
            }

            objectID = efsObject.getObjectUUID();
            efsObject.setStatus(EFSObjectStatus.DOWNLOADING);
            // Ranged download from the service straight into the crypto file.
            if (methodDetail.equals(TrunxStub.MethodDetails._GetInfoLocal)) {
                // downRangeBytes is the next offset to request; it grows by the bytes actually
                // received.
                long downRangeBytes = 0L;
                File tempFile = efsObject.getCryptoFile();
                if (tempFile != null) {
                    outputStream = new BufferedOutputStream(new FileOutputStream(tempFile), 2048);
                }
                // counter numbers each range request 0, 1, 2 and so on and is sent with the
                // request.
                int counter = 0;
                while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
                    try {
                        if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                            return false;
                        }
                        // Each request asks for up to CHUNK_LENGTH bytes starting at the current
                        // offset; a stop or pause request returns false before the call.
                        objResult = objTrunx.rangeGet(objectID.getGuid(), downRangeBytes, ThreadXData.CHUNK_LENGTH, counter++);
                    } catch (AxisFault e) {
                        reAuthenticate();
                        iRetries++;
                        continue;
                    }

                    methodResult = objResult.getMethodResult().getValue();
                    if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                        try {
                            // A good chunk resets the retry count, so only consecutive failures
                            // count toward the limit.
                            iRetries = 0;
                            ByteArrayInputStream byteInputStream = (ByteArrayInputStream) objResult.getFiledata().getContent();
                            byte[] buf = new byte[2048];
                            int count = 0;
                            int size1 = 0;
                            while ((count = byteInputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, count);
                                size1 += count;
                            }

                            outputStream.flush();

                            efsObject.addTransferred(size1);
                            downRangeBytes += size1;
                            // A chunk shorter than CHUNK_LENGTH marks the end. With a 100000-byte
                            // chunk length and a 250000-byte object, reads of 100000, 100000 and
                            // 50000 bytes are made, and the third ends the loop; an exact multiple
                            // ends with a zero-byte read.
                            if (size1 < ThreadXData.CHUNK_LENGTH) {
                                bTryAgain = false;
                            }

                            Util.debug("Anticipated file size" + efsObject.getSizeEncBytes() + "File Size = " + size1);
                        } catch (Exception e) {
                            throw e;
                        }
                        // Drops the attachment so the chunk's bytes are not held by the result
                        // object between iterations.
                        objResult.setFiledata(null);
                    } else {
                        methodDetail = objResult.getMethodDetail().getValue();
                        System.out.println("Slurp unsuccessful " + methodDetail);
                        // A missing session re-authenticates, counts a retry and asks for the same
                        // range again.
                        if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                            reAuthenticate();
                            iRetries++;
                            continue;
                        }
                        // Any other failure counts a retry and repeats the same range request.
                        iRetries++;
                        bTryAgain = true;
                    }
                }
                outputStream.close();
                outputStream = null;
            } else if (methodDetail.equals(TrunxStub.MethodDetails._GetInfoS3)) {
                // The message holds "|"-separated fields: a leading word, then bucket/key, access
                // key, signature and HTTP date.
                StringTokenizer tokenizer = new StringTokenizer(message, "|");
                tokenizer.nextToken();
                String strRes = tokenizer.nextToken();
                String strAccessKey = tokenizer.nextToken();
                String strSecSig = tokenizer.nextToken();
                String strHttpDate = tokenizer.nextToken();
                tokenizer = new StringTokenizer(strRes, "/");
                String bucketName = tokenizer.nextToken();
                String objectKey = tokenizer.nextToken();
                HashMap headers = new HashMap<>();
                ArrayList valuesList = new ArrayList<>();
                valuesList.add(strHttpDate);
                // The x-amz-date header carries the date the signature was made with, so the
                // signed request matches what the server signed.
                headers.put("x-amz-date", valuesList);

                final boolean useSSL = true;
                String s3server = S3Utils.DEFAULT_HOST;
                // A bucket name containing "eu" selects the European S3 host.
                if (bucketName.indexOf("eu") != -1) {
                    s3server = S3Utils.EUROPE_DEFAULT_HOST;
                }
                // The connection uses the access key and signature taken from the message, over
                // SSL.
                AWSAuthConnection conn = new AWSAuthConnection(strAccessKey, strSecSig, useSSL, s3server);
                getObjectInfoRecipe.getTokenMethod().getValue();
                iRetries = 0;
                // iRetries restarts at 0 for the S3 loop.
                while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
                    iRetries++;
                    try {
                        GetResponse getResponse = null;
                        if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                            return false;
                        }
                        // The S3 GET receives the object and backup set, and the checks below
                        // expect the crypto file to exist once it returns.
                        getResponse = conn.get(bucketName, objectKey, headers, efsObject, backupSet);
                        int responseCode = getResponse.getResponseCode();
                        // HTTP status 400 and above, or a negative code, count as failure; each
                        // failure raises the count here and at the top of the loop.
                        if (responseCode >= 400 || responseCode < 0) {
                            Util.error("S3 error = " + getResponse.getResponseMessage());
                            Util.error("S3 error = " + getResponse.getResponseError());
                            iRetries++;
                        } else {
                            bTryAgain = false;
                        }
                    } catch (Exception e) {
                        // An exception re-authenticates and tries the GET again.
                        e.printStackTrace();
                        reAuthenticate();
                    }
                }
            }

            // Without a crypto file there is nothing to decrypt, so false is returned; a stop or
            // pause at this point also returns false.
            if (efsObject.getCryptoFile().exists()) {
                if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                    return false;
                }
            } else {
                return false;
            }

            // Key settings are reset before the recipe decides them: AES mode, 16-byte padding,
            // text keys.
            bHashKey = new byte[32];
            strPassX = "";
            strPassB = "";
            useBinKey = false;
            encryptionMode = Crypto.AES_MODE;
            lPadding = 16L;
            CryptoMethod = getObjectInfoRecipe.getCryptoMethod().getValue();
            // User-key recipes derive the key-wrapping phrase from the user's password; the 3DES
            // user recipe derives it from the password hash instead.
            if (CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUserKey) || CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUserBinKey) || CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUser3DESKey)) {
                if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUser3DESKey)) {
                    strPassX = buildUserPhrase();
                } else {
                    strPassX = buildUserHashPhrase();
                }
                if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUserKey)) {
                    useBinKey = true;
                }
            }
            if (CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoElephantKey) || CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoElephantBinKey) || CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoEDV3DESKey) || CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoNone)) {
                strPassX = buildBasicPhraseDown(efsObject);
                if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoElephantKey)) {
                    useBinKey = true;
                }
            }
            // 3DES recipes switch to DES mode with 8-byte padding, so encrypted segments are 8
            // bytes longer than their plain segments instead of 16.
            if (CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoEDV3DESKey) || CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUser3DESKey)) {
                useBinKey = true;
                encryptionMode = Crypto.DES_MODE;
                lPadding = 8L;
            }

            // The second input to key decryption is the service's download passphrase for every
            // recipe.
            strPassB = buildBasicPhraseDown(efsObject);
            if (strPassX == null || strPassX.equals("") || strPassB == null || strPassB.equals("")) {
                new Exception("Password is null or empty");
            }
            try {
                // If unwrapping with the recipe's phrase fails, the key is unwrapped again with
                // empty strings for both inputs, and bSubmitNewKey makes the event below send back
                // a key rewrapped with the current phrases.
                bHashKey = Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(strPassX), strPassB.getBytes());
            } catch (Exception e) {
                bHashKey = Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(""), "".getBytes());
                bSubmitNewKey = true;
            }
            // The unwrapped key is kept on the object as its current signature.
            efsObject.bCurSig = bHashKey;
            if (bHashKey == null) {
                throw new Exception("Hashkey Null !! ");
            }

            byte[] decodedHashKey = null;
            bTryAgain = true;
            // Text keys are decoded through a server round trip (decode takes the proxy), retried
            // after re-authentication on an AxisFault; binary keys are used as they are.
            if (!useBinKey) {
                while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
                    iRetries++;
                    try {
                        decodedHashKey = UTF8Encoding.decode(bHashKey, objTrunx);
                        bTryAgain = false;
                    } catch (AxisFault e) {
                        reAuthenticate();
                    }
                }
            } else {
                // For binary keys the unwrapped bytes serve as both key arguments of the decrypt
                // calls below.
                decodedHashKey = bHashKey;
            }

            String tokenMethod = getObjectInfoRecipe.getTokenMethod().getValue();
            // Untokenized objects are decrypted in one piece from a full in-memory copy of the
            // crypto file.
            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenNone) || tokenMethod.equals(TrunxStub.TokenMethods._TokenNoneCompressed)) {
                efsObject.setStatus(EFSObjectStatus.DECRYPTING);
                efsObject.setTokenMethod(EFSObjectStatus.TOKENNONE);
                try {
                    byte[] buffer = new byte[2048];
                    fileStream = new DataInputStream(new BufferedInputStream(new FileInputStream(efsObject.getCryptoFile()), 2048));
                    // The buffer is sized to the whole crypto file, so the object must fit in one
                    // int-sized array.
                    fileData = new byte[(int) efsObject.getCryptoFile().length()];
                    int readBytes = 0;
                    int offset = 0;
                    readBytes = fileStream.read(buffer, 0, 2048);
                    while (readBytes != -1) {
                        if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                            return false;
                        }
                        // Chunks of up to 2048 bytes are copied to consecutive offsets, checking
                        // for stop or pause after each read.
                        System.arraycopy(buffer, 0, fileData, offset, readBytes);
                        offset += readBytes;
                        readBytes = fileStream.read(buffer, 0, 2048);
                    }
                    fileStream.close();
                    fileStream = null;
                } catch (Exception e) {
                    throw e;
                }

                Crypto.hash(fileData, "SHA1");
                try {
                    iRetries = 0;
                    try {
                        // CryptoNone objects are taken as stored; others are decrypted with the
                        // decoded key and the unwrapped key.
                        if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoNone)) {
                            plainBytes = Crypto.decryptTheseBytes(fileData, decodedHashKey, bHashKey, encryptionMode);
                        } else {
                            plainBytes = fileData;
                        }
                    } catch (Exception e) {
                        // bTryAgain is still true here only on the binary-key path, since the
                        // decode loop above cleared it otherwise; only there is decode_2 tried
                        // before the second decrypt.
                        while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
                            try {
                                iRetries++;
                                decodedHashKey = UTF8Encoding.decode_2(bHashKey, objTrunx);
                                bTryAgain = false;
                            } catch (AxisFault ex) {
                                reAuthenticate();
                            }
                        }
                        if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoNone)) {
                            plainBytes = Crypto.decryptTheseBytes(fileData, decodedHashKey, bHashKey, encryptionMode);
                        } else {
                            plainBytes = fileData;
                        }
                    }
                    // The plaintext becomes the object's temp file; the false flag matches the
                    // first-segment call in the segmented path.
                    if (plainBytes != null) {
                        efsObject.createTempFile(plainBytes, false);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            // Token sizes are set from the recipe; both 500K methods use TokenX500K.
            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX5MB)) {
                efsObject.setTokenSize(TokenX5MB);
            }

            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX1MB)) {
                efsObject.setTokenSize(TokenX1MB);
            }

            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX500K) || tokenMethod.equals(TrunxStub.TokenMethods._TokenX500KCompressed)) {
                efsObject.setTokenSize(TokenX500K);
            }

            // Segmented recipes: each encrypted segment is token size plus padding, read and
            // decrypted in turn.
            if (!tokenMethod.equals(TrunxStub.TokenMethods._TokenNone) && !tokenMethod.equals(TrunxStub.TokenMethods._TokenUnknown)) {
                efsObject.setStatus(EFSObjectStatus.DECRYPTING);
                efsObject.setTokenMethod(tokenMethod);
                efsObject.setTransferred((long) 0);
                // For example, TokenX500K with AES gives 512000 + 16 = 512016 bytes per encrypted
                // segment; a 1100000-byte crypto file has 2 full segments and a 75968-byte
                // remainder.
                long lSegLen = efsObject.getTokenSize() + lPadding;
                int iSegs = (int) (efsObject.getCryptoFile().length() / lSegLen);
                int iMod = (int) (efsObject.getCryptoFile().length() % lSegLen);
                int iCount = (int) lSegLen;
                int iOffset = 0;
                try {
                    fileStream = new DataInputStream(new BufferedInputStream(new FileInputStream(efsObject.getCryptoFile()), 2048));
                    // The loop runs iSegs + 1 times; the final pass handles the remainder, and the
                    // condition below skips it when the remainder is 0, so no empty segment is
                    // decrypted.
                    for (int i = 0; i <= iSegs; i++) {
                        if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                            return false;
                        }

                        // the last segment holds the remainder and is skipped when empty
                        if (!(i == iSegs && (iCount = iMod) == 0)) {
                            // Each pass reads iCount bytes: the full segment length, or the
                            // remainder on the final pass.
                            byte[] segBytes = new byte[iCount];
                            Util.debug("Decrypting segment " + i + " iSegs = " + iSegs + " iCount = " + iCount + " iMod = " + iMod);
                            fileStream.read(segBytes, 0, iCount);
                            iOffset += iCount;

                            try {
                                // cpuLock is static, so decryption across all downloads and
                                // uploads in the JVM runs one segment at a time.
                                synchronized (cpuLock) {
                                    if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoNone)) {
                                        plainBytes = Crypto.decryptTheseBytes(segBytes, decodedHashKey, bHashKey, encryptionMode);
                                    } else {
                                        plainBytes = segBytes;
                                    }
                                }
                            } catch (Exception e) {
                                while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
                                    iRetries++;
                                    try {
                                        decodedHashKey = UTF8Encoding.decode_2(bHashKey, objTrunx);
                                        bTryAgain = false;
                                    } catch (AxisFault ex) {
                                        reAuthenticate();
                                    }
                                }
                                if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoNone)) {
                                    plainBytes = Crypto.decryptTheseBytes(segBytes, decodedHashKey, bHashKey, encryptionMode);
                                } else {
                                    plainBytes = segBytes;
                                }
                            }

                            // The first segment is written with false and the rest with true,
                            // which is how the segments end up in one temp file.
                            if (i == 0) {
                                efsObject.createTempFile(plainBytes, false);
                            } else {
                                efsObject.createTempFile(plainBytes, true);
                            }
                            efsObject.addTransferred(iCount);
                        }
                    }

                    // Progress is set to the full plain size once every segment is written, since
                    // segment counts include padding.
                    efsObject.setTransferred(efsObject.getSizePlainBytes());
                    fileStream.close();
                    fileStream = null;
                } catch (Exception e) {
                    throw e;
                }

            }
            // Compressed recipes: the decrypted temp file is renamed to the zip file and
            // decompressed back into the temp file.
            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX500KCompressed) || tokenMethod.equals(TrunxStub.TokenMethods._TokenNoneCompressed)) {
                efsObject.getTempFile().renameTo(efsObject.getZipFile());
                zipInStream = new BufferedInputStream(new FileInputStream(efsObject.getZipFile()));
                zipOutStream = new BufferedOutputStream(new FileOutputStream(efsObject.getTempFile()));
                efsObject.setStatus(EFSObjectStatus.DECOMPRESSING);
                synchronized (cpuLock) {
                    // Decompression runs under cpuLock like the decrypt steps; a false result is
                    // logged and the download still goes on to report.
                    boolean result = decode7zip(zipInStream, zipOutStream, efsObject.getZipFile().length(), efsObject, backupSet);
                    if (Util.stopOrPauseTransfer(null, backupSet, efsObject)) {
                        return false;
                    }

                    if (!result) {
                        Util.error("Could not decompress compressed file!!");
                    }

                    if (efsObject.getZipFile().exists()) {
                        efsObject.getZipFile().delete();
                    }
                }
            }

            // The download report names the object, the plaintext size, and the time between the
            // object's recorded transfer start and end.
            Calendar dtStartFile = Calendar.getInstance();
            long transferTime = efsObject.getEndTransferTime() - efsObject.getStartTransferTime();
            TrunxStub.EventObject downEvent = new TrunxStub.EventObject();
            downEvent.setType(TrunxStub.Types.GenericMessage);
            downEvent.setDtClientStampUTC(dtStartFile);
            downEvent.setGObjID(efsObject.getObjectUUID());
            downEvent.setLLength(efsObject.getTempFile().length());
            downEvent.setLTimeSpanMs(transferTime);
            downEvent.setMessage("");
            TrunxStub.Guid userID = new TrunxStub.Guid();
            userID.setGuid(gGuidHolder);
            downEvent.setGUserID(userID);
            downEvent.setDtServiceStamp(dtStartFile);
            downEvent.setHost("");
            downEvent.setStrMAC("");
            downEvent.setStrMethod("");
            downEvent.setKeys(new TrunxStub.ArrayOfString());
            downEvent.setVals(new TrunxStub.ArrayOfString());
            // When the key had to be unwrapped with empty inputs, it is rewrapped with the current
            // phrases and attached to the event for the server.
            if (bSubmitNewKey) {
                byte[] bNewEncKey = Crypto.encryptTheseBytes(bHashKey, UTF8Encoding.encode(strPassX), strPassB.getBytes());
                ByteArrayDataSource ds = new ByteArrayDataSource(bNewEncKey);
                DataHandler dataHandler = new DataHandler(ds);
                downEvent.setBData(dataHandler);
            }
            // bMatch starts true and is not changed in this method, so the success branch is the
            // one taken: the object is marked finished and a stop event raised.
            if (bMatch) {
                downEvent.setType(TrunxStub.Types.DownloadSuccess);
                efsObject.setStatus(EFSObjectStatus.FINISHED);
                raiseEvent("TRANSFER", "TRANSFER_STOP_EVENT", 1, efsObject.getObjectUUID().getGuid(), "TRANSFER_STOPPED");
            } else {
                downEvent.setType(TrunxStub.Types.DownloadFailure);
                downEvent.setMessage("Hash match failed");
            }
            TrunxStub.ResultObject eventResult = null;
            // A failed event submission re-authenticates and tries once more.
            try {
                eventResult = objTrunx.submitEvent(downEvent);
            } catch (AxisFault e) {
                reAuthenticate();
                try {
                    eventResult = objTrunx.submitEvent(downEvent);
                } catch (AxisFault e2) {
                    // If the retry also faults, the download still counts as done and true is
                    // returned.
                    return true;
                }
            }
            methodResult = eventResult.getMethodResult().getValue();
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                Util.debug("Submit event successful ..length updated =" + downEvent.getLLength());
            } else {
                methodDetail = objResult.getMethodDetail().getValue();
                Util.error("Submit event unsuccessful = " + methodDetail);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The finally block closes every stream still open.
            try {
                if (plainBytes != null) {
                    plainBytes = null;
                    fileData = null;
                }
                if (fileStream != null)
                    fileStream.close();
                if (outputStream != null)
                    outputStream.close();
                if (zipInStream != null)
                    zipInStream.close();
                if (zipOutStream != null)
                    zipOutStream.close();
                // A stopped or paused transfer leaves no plaintext behind: the temp file is
                // deleted.
                if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                    if (efsObject.getTempFile().exists()) {
                        efsObject.getTempFile().delete();
                    }
                }
            } catch (Exception e) {
            }
            // Crypto and zip files are cleaned up on every exit, including after exceptions.
            efsObject.cleanTempFiles();
        }

        return true;
    }

    /****************************************************************************
     * getObjectSignatures
     *
     * Decrypts the object signature from an ObjectInfo result into
     * efsObject.bCurSig
     *
     ****************************************************************************/
    public boolean getObjectSignatures(EFSObject efsObject, ResultObject result) throws Exception
    {
        // Unwraps the object's key from an info result into bCurSig without downloading content;
        // uses the same phrase choice as getObjectPayload and returns false on any failure.
        byte[] bEncHashKey = null;
        try
        {
            bEncHashKey = new byte[32];
            ByteArrayInputStream byteEncHashKeyInputStream = (ByteArrayInputStream)(result.getFiledata().getContent());
            byteEncHashKeyInputStream.read(bEncHashKey);

            Recipe getObjectInfoRecipe = result.getRecipe();
            byte[] bHashKey = new byte[32];
            String strPassX = "";
            String strPassB = "";


            // The recipe decides the phrase: user password phrases for user-key recipes, the
            // download passphrase for the rest.
            String CryptoMethod = getObjectInfoRecipe.getCryptoMethod().getValue();
            if(CryptoMethod.equals(CryptoMethods._CryptoUserKey)       || CryptoMethod.equals(CryptoMethods._CryptoUserBinKey)     ||
               CryptoMethod.equals(CryptoMethods._CryptoUser3DESKey))
            {
                if(!CryptoMethod.equals(CryptoMethods._CryptoUser3DESKey))
                    strPassX = buildUserPhrase();
                else
                    strPassX = buildUserHashPhrase();
            }

            if(CryptoMethod.equals(CryptoMethods._CryptoElephantKey)       || CryptoMethod.equals(CryptoMethods._CryptoElephantBinKey)     ||
                CryptoMethod.equals(CryptoMethods._CryptoEDV3DESKey)       || CryptoMethod.equals(CryptoMethods._CryptoNone))
            {
                strPassX = buildBasicPhraseDown(efsObject);
            }

            // The download passphrase is the second input whatever the recipe.
            strPassB = buildBasicPhraseDown(efsObject);

            // Now decrypt the signature
            if(strPassX == null  || strPassX.equals("") ||
               strPassB == null  || strPassB.equals(""))
            {
                Exception e = new Exception("Password is null or empty");
                // An empty phrase gives false before any decryption.
                return false;
            }

            try
            {
                bHashKey = Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(strPassX), strPassB.getBytes());
            }
            catch(Exception e)
            {
                // As in getObjectPayload, a failed unwrap is retried with empty strings for both
                // inputs; an exception from that attempt reaches the outer catch and returns
                // false.
                bHashKey = Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(""), "".getBytes()); // Try with anonymous
            }

            efsObject.bCurSig = bHashKey;

            return true;
        }
        catch(Exception ex){ ex.printStackTrace(); return false; }
    }

    /****************************************************************************
     * canUpload
     *
     * Determines if an object on the server can have files uploaded to it.
     *
     ****************************************************************************/
    public boolean canUpload(String objectID) throws Exception
    {
        EFSObjectContainer localContainer = null;
        EFSObject parent = null;
        
        // Looks the object up directly by ID; a null container means it could not be found, so
        // uploading is refused.
        localContainer = listObjectInfoExtended(objectID, null);
        if(localContainer != null)
        {
            parent = localContainer.findEFSObject(objectID);
            // Share roots, the trash root and the scheduled-backup root cannot take uploads; any
            // other type can.
            if(parent.getObjectType() == OBJ_SHARE_ROOT ||
                parent.getObjectType() == OBJ_SHARE_USER_ROOT  ||
                parent.getObjectType() == ThreadXData.OBJTYPE_TRASH_ROOT ||
                parent.getObjectType() == ThreadXData.OBJTYPE_SCHED_ROOT)
                return false;
            else
                return true;
        }
        else
            return false;
    }

    /****************************************************************************
     * CreateNewDirectory
     *
     * creates directory meta object on server
     *
     ****************************************************************************/
    public EFSObject CreateNewDirectory(EFSObject efsObject) throws Exception
    {
        // Creates a folder object on the server without content and returns the object with its
        // server Guid, or null when the server refuses it.
        int iRetries = 0;

        try
        {
            //Create Date Time
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // The creation date is set in UTC before building the working object.
            Calendar dtStartFile = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            efsObject.setCreateDate(dtStartFile);

            Recipe curRecipe = new Recipe();
            int iObjType = efsObject.getObjectType();
            String strParentGuid = efsObject.getParentUUID().getGuid();

            //  WORKING OBJECT
            WorkingObject wo = new WorkingObject();
            wo.setDtLastPacket(dtStartFile);


            // Only types in the directory range get name, parent, type, empty sizes and a
            // no-crypto, no-token recipe.
            if (iObjType>=ThreadXData.OBJTYPE_MIN_DIR && iObjType<ThreadXData.OBJTYPE_MAX_DIR)
            {
                wo.setStrObjName(efsObject.getObjectName());

                wo.setLSizeB(0);

                wo.setIObjType(efsObject.getObjectType());

                Guid parentID = new Guid();
                parentID.setGuid(efsObject.getParentUUID().getGuid());
                wo.setGParID(parentID);


                wo.setBSig(null);
                wo.setBKey(null);

                wo.setIPacketsRx(0);

                //RECIPE
                curRecipe.setCryptoMethod(CryptoMethods.CryptoNone);
                // Folders carry no content, so neither encryption nor tokenizing applies.
                curRecipe.setTokenMethod(TokenMethods.TokenNone);


                wo.setRecipe(curRecipe);

                //Dates

                Calendar dtModified = Calendar.getInstance();
                Calendar dtNow = efsObject.getCreateDate();

                wo.setLPlainSizeB(0);
                wo.setDtCreated(dtNow);
                wo.setDtCreationTimeUtc(dtNow);
                wo.setDtLastAccessTimeUtc(dtNow);
                wo.setDtLastWriteTimeUtc(dtModified);
                efsObject.setLastModifiedDate(dtModified);
            }
            else
            {
                String strData = new String(
                        "Error creating new Directory" +
                                efsObject.getObjectName() +
                                ": ObjectType not set to OBJTYPE_DIR");
                Util.error(strData);
            }

            boolean bTryAgain = true;

            // Each attempt raises the count; session errors raise it once more below.
            while(bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)
            {
                iRetries++;

                // Each attempt stamps the working object with the user Guid and a fresh random
                // address and object ID; the server's Guid replaces the object ID after success.
                initializeWorkingObject(wo);

                ResultObject createResult = null;

                // Attach the session and create the object on the server

                try
                {
                    Guid sessionGuid = new Guid();
                    // The working object carries the metadata proxy's current session, read again
                    // on each attempt so a re-authenticated session is used.
                    sessionGuid.setGuid(objTrunx.getGSessionID());
                    wo.setGSessionID(sessionGuid);

                    // If the state is currently OBJECT_STATE_SYNC, it must stay that way.
                    if(efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
                        efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);

                    // Share objects are created through the share entry so the folder lands inside
                    // the share.
                    if(efsObject.isSyncShareObject() && efsObject.getSyncShareEntry() != null)
                        createResult = objTrunx.CreateForSyncShare(wo, efsObject.getObjectState(), efsObject.getSyncShareEntry());
                    else
                        createResult = objTrunx.create(wo, efsObject.getObjectState());
                }
                catch(AxisFault e)
                {
                    reAuthenticate();
                    continue;
                }

                // Cleared before the result is read; only connection and service errors set it
                // back.
                bTryAgain = false;

                String methodResult = createResult.getMethodResult().getValue();

                // Checking if CreateObject() was successful
                if(methodResult.equals(MethodResults._Success))
                {
                    bTryAgain = false;
                    // The server's Guid replaces the local one, and the working object is kept on
                    // the object.
                    efsObject.setObjectUUID(createResult.getGObjID().getGuid());

                    // If the state is currently OBJECT_STATE_SYNC, it must stay that way.
                    if(efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
                        efsObject.setObjectState(ThreadXData.OBJECT_STATE_COMPLETE);

                    wo.setGObjID(createResult.getGObjID());
                    efsObject.wo = wo;

                    // Directories return here; the branch below applies to non-directory types.
                    if (iObjType>=ThreadXData.OBJTYPE_MIN_DIR && iObjType<ThreadXData.OBJTYPE_MAX_DIR)
                    {
                        return efsObject;
                    }
                    else
                    {
                        // Check for objects that already exists / headers matched
                        String methodDetails = createResult.getMethodDetail().getValue();
                        efsObject.setStatus(methodDetails);

                        // Ref and Dup mean the server already holds the content, so the transfer
                        // is marked done and no packets are needed.
                        if (methodDetails.equals(MethodDetails._CreateRef) ||  methodDetails.equals(MethodDetails._CreateDup))
                        {
                            efsObject.setTransferred(efsObject.getSizePlainBytes());
                            if(efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
                                efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE); // No packets exchanged, i.e. already exists
                        }

                        return efsObject;
                    }
                }
                else
                {
                    String methodDetails = createResult.getMethodDetail().getValue();
                    Util.error("CreateObject ResultObject error = " + methodDetails);
                    // Connection and service errors retry; a session error re-authenticates and
                    // uses two counts; anything else gives up.
                    if(methodDetails.equals(MethodDetails._GenericConnectionException))
                    {
                        bTryAgain = true;
                    }
                    else if(methodDetails.equals(MethodDetails._GenericSessionDNE))
                    {
                        reAuthenticate();
                        iRetries++;
                    }
                    else if(methodDetails.equals(MethodDetails._GenericServiceException))
                    {
                        bTryAgain = true;
                    }
                    else
                        bTryAgain = false;
                }

            }

            // Null tells the caller the folder was not created.
            return null;
        }
        catch (Exception e)
        {
            String strData = new String(
                    "Error creating new Directory" +
                            efsObject.getObjectName());
            Util.error(strData);
            throw e;
        }

    }
	
	
	
	
	public EFSObject CreateObject(EFSObject efsObject, BackupSet backupSet) throws Exception {
		// First half of an upload. For a folder it only registers the object. For a file it may
		// diff against an older version, compress with LZMA, take an MD5 of the result as the
		// per-object key, encrypt it (in 500K segments to the crypto file or in memory), wrap the
		// key, and register the working object with the server. The returned object's create
		// message tells uploadFile where to send the bytes; null means failure, and a stopped or
		// paused task returns the object early.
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
		
		// uploadFile may be replaced by a diff or zip file below; originalFile keeps the real file
		// for its size and modification time.
		String strCurObjectPath = efsObject.getLocalObjectPath();
		File uploadFile = new File(strCurObjectPath);
		File originalFile = new File(strCurObjectPath);
		// Set when the server asks for a direct or service upload; the finally block then keeps
		// the temp files for uploadFile.
		boolean createDirect = false;
		
		try {
			
			//trap for file upload blocker
			if (blockUploads){
				// Uploads are refused while blockUploads is set.
				return null;
			}
			
			SimpleDateFormat mSDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Calendar dtStartFile = Calendar.getInstance(TimeZone.getTimeZone("UTC")); 
			// The UTC creation date is what the working object's created, creation and access
			// times use.
			efsObject.setCreateDate(dtStartFile);
			TrunxStub.Recipe curRecipe = new TrunxStub.Recipe();
			int iObjType = efsObject.getObjectType();
			String gCurParentID = efsObject.getParentUUID().getGuid();
			byte[] bHashKey = new byte[32];
			byte[] bEncHashKey = new byte[32];
			TrunxStub.WorkingObject wo = new TrunxStub.WorkingObject();
			wo.setDtLastPacket(dtStartFile);
			// Folders carry no content, just like in CreateNewDirectory, but their modified time
			// comes from the local directory.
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
				// The working object's last-write time is the local folder's modification time.
				dtModified.setTimeInMillis(uploadFile.lastModified());
				Calendar dtNow = efsObject.getCreateDate();
				wo.setLPlainSizeB(0);
				wo.setDtCreated(dtNow);
				wo.setDtCreationTimeUtc(dtNow);
				wo.setDtLastAccessTimeUtc(dtNow);
				wo.setDtLastWriteTimeUtc(dtModified);
				efsObject.setLastModifiedDate(dtModified);
				} else if ((iObjType == ThreadXData.OBJTYPE_FILE) || (iObjType == ThreadXData.OBJTYPE_ENC_FILE)) {			
					// The file may have been moved or deleted after being queued; null is returned
					// with a message.
					if(!uploadFile.exists())
					{
						strErrMsg = "The file " + strCurObjectPath + " was not found.  It may have been moved or deleted after it was added to the queue.";
						Util.error(strErrMsg);
						return null;
					}			
					// An empty file gets an unknown crypto and token recipe and skips compression
					// and encryption; it is registered with zero encrypted bytes and zero
					// fragments.
					if(uploadFile.length() == 0)
					{
						curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoUnknown);
						curRecipe.setTokenMethod(TrunxStub.TokenMethods.TokenUnknown);
						wo.setRecipe(curRecipe);
					}
					else
					{
					
					// Files over MAX_FILE_SIZE, which parseSubDataSet can update from the
					// subscription, are refused with a message stored on the object.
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
						// The older version's diff-cache location is reset from its Guid before
						// the diff is built against it.
						EFSObject olderVersionObject = efsObject.getOlderVersionObject();
						olderVersionObject.resetDiffCacheFileLocation(olderVersionObject.getObjectUUID());
						// The cached copy of the older version is the diff base; the diff is
						// written next to it with ".diff" added.
						String origFile = efsObject.getOlderVersionObject().getDiffCacheFileLocation().getAbsolutePath();
						String newFile = uploadFile.getAbsolutePath();
						String diffFile = origFile + ".diff";
						File diff = new File(diffFile);
						if (diff.exists()) diff.delete();
						// A stale diff is deleted first so createDiff starts from nothing.
						diffSuccess = xDeltaInterface.createDiff(origFile, newFile, diffFile, EFSObject.getDiffCacheLocation());
						// On success the diff replaces the file for all later steps, and the
						// object is registered as OBJTYPE_DIFF.
						if (diffSuccess){
							uploadFile = diff;
						}
					}
					
					//allow task to be stopped or paused
					if (Util.stopOrPauseTransfer(this, backupSet, efsObject)){
						// Stopped or paused tasks return the object unchanged.
						return efsObject;
					}
					
					//compression
					if (b7ZipSupport && isCompressible(uploadFile)) {
						// Compression holds cpuLock, so only one compression or decryption runs in
						// the JVM at a time.
						synchronized(cpuLock)
						{
							try {
								zipInStream = new BufferedInputStream(new FileInputStream(uploadFile));
								zipOutStream = new BufferedOutputStream(new FileOutputStream(efsObject.getZipFile()));
								efsObject.setStatus(EFSObjectStatus.COMPRESSING);
								// The plain length is passed so encode7zip can write it into the
								// LZMA header.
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
								// A failed direct read, for example of a locked file, is retried
								// from a volume shadow copy when open-file support and a shadow
								// interface are present; otherwise the exception is rethrown.
								String message = ex.getMessage();
								System.out.println("Trying to capture volume shadow: " + message );
								
								// The shadow path is tried only when open-file support is on and a
								// shadow interface exists.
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
										// The shadow stream is opened with argument 0; the same
										// path is later passed to volumeShadow with 2 once the
										// create step ends.
										zipInStream = new BufferedInputStream(vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 
											0));
									
										if (zipInStream == null) {
											System.out.println("VSHADOW_ERROR - 0");
											throw ex;
										}
									
										System.out.println("USING_VSHADOW");
										// Marks the original path so volumeShadow is called on it
										// with 2 before registration and again in finally.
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
									// Without shadow support the read failure is rethrown and
									// reaches the outer catch.
									System.out.println("VSHADOW_ERROR - 2");
									throw ex;
								}
								
								
							}	
														
							// From here on the zip file is the content to hash and encrypt; its
							// size is recorded on the object.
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
						// The hash reads the file directly unless an earlier shadow fallback
						// switched to shadow reads.
						if (usingVShadow == false)
						{
							hashStream = new DataInputStream(new FileInputStream(uploadFile));
						}	
						else
						{
							hashStream = vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 0);
						}
												
						// The MD5 of the content (after any diff and compression) becomes the
						// per-object key that encrypts the segments.
						bHashKey1 = Crypto.hash(efsObject, hashStream, "MD5");
					}
					catch (Exception e)
					{
						String msg = e.getMessage();
						
						// A hashing read failure falls back to a shadow copy; usingVShadow also
						// makes the upload stream below read from the shadow.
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
							
								// A null shadow stream rethrows the original read failure.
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
					
					// The hash stream is closed before the upload stream is opened on the same
					// source.
					hashStream.close();				
								
					// The upload stream reads the file or, when shadowing, a shadow stream opened
					// with argument 1.
					if (usingVShadow == false)
						upStream = new DataInputStream(new BufferedInputStream(new FileInputStream(uploadFile), 2048));
					else
						upStream = vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 
							1);
					
					// The content MD5 is kept on the object as its current signature.
					efsObject.bCurSig = bHashKey1;
					efsObject.setStatus(EFSObjectStatus.ENCRYPTING);				
					// The upload passphrase and the user password phrase are both needed; either
					// one empty aborts with an exception.
					String strPassB = buildBasicPhraseUp(efsObject);
					String strPassU = buildUserPhrase();
					if(	(strPassB == null) ||
						(strPassB.equals("")) ||
						(strPassU == null) ||
						(strPassU.equals("")) )
					{
						throw new Exception("Null or empty pass value");
					}
								
			
					// Every branch below leaves useBinKey true, so the decode loop after them is
					// skipped and the MD5 key is used directly.
					boolean useBinKey = true;
				
					// Personal-key files wrap the key with the user phrase (CryptoUserBinKey);
					// normal files wrap it with the upload passphrase (ElephantBinKey, or
					// CryptoNone when encryptWithNoKey is set); other types wrap with the user
					// phrase and record CryptoNone.
					if (iObjType == ThreadXData.OBJTYPE_ENC_FILE) {
						// Create key for encrypted files named (user pass + bin key)
						bEncHashKey = Crypto.encryptTheseBytes(bHashKey1, UTF8Encoding.encode(strPassU), strPassB.getBytes());
						// The user-phrase recipe means getObjectPayload unwraps with
						// buildUserPhrase on download.
						curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoUserBinKey);
					} else if (iObjType == ThreadXData.OBJTYPE_FILE) {
						// Create a bin only key for normal files
						bEncHashKey = Crypto.encryptTheseBytes(bHashKey1, UTF8Encoding.encode(strPassB), strPassB.getBytes());
						useBinKey = true;
						
						// Normal files record whether encryption was skipped, so a download knows
						// not to decrypt.
						if (!isEncryptWithNoKey()){
							curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoElephantBinKey);
						}
						else{
							curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoNone);
						}
					} else {
						bEncHashKey = Crypto.encryptTheseBytes(bHashKey1, UTF8Encoding.encode(strPassU), strPassB.getBytes());
						useBinKey = true;
						// Types that are neither normal nor personal-key files still get a wrapped
						// key but a CryptoNone recipe.
						curRecipe.setCryptoMethod(TrunxStub.CryptoMethods.CryptoNone);
					}
					// Text keys would be decoded through the server here; the branches above make
					// binary keys the only case.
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
					// Files above 512000 bytes are encrypted segment by segment into the crypto
					// file. For example, 1300000 bytes gives iSegs = 2 and iMod = 276000, so reads
					// of 512000, 512000 and 276000 bytes are made.
					if(uploadFile.length() > LRG_FILE_THRESHOLD)
					{
						int iSegs, iMod;
						efsObject.setTransferred(0);
						efsObject.setTokenSize(TokenX500K);
						efsObject.setTokenMethod(TrunxStub.TokenMethods._TokenX500K);
						
						// The recipe records whether the segments hold compressed data, which
						// tells the download to decompress.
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
						// Encrypted segments are streamed to the crypto file rather than held in
						// memory.
						tempOutputStream =	new DataOutputStream(new BufferedOutputStream(new FileOutputStream(efsObject.getCryptoFile()), 2048));
						MessageDigest md = null;
						MessageDigest md5 = null;
						
						//check if the set is applicable for diff
						if(diffSupport && isDiffType(uploadFile.getName()) && efsObject.getOlderVersionObject() == null){
							// A new diffable file with no older version saves a copy of its bytes
							// as the diff base for future versions; after upload the copy is
							// renamed to the new Guid's location.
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
														
							// The copy receives the same bytes read from upStream, before
							// encryption.
							if( diffSupport && isDiffType(uploadFile.getName()) && diffCacheFileStream != null)
							{
								diffCacheFileStream.write(segBytes);
							}
								
							try {
								// The pause is 10 ms times the sleep factor; with factor 3 and 20
								// segments that adds 0.6 s.
								Thread.sleep(10 * getSleepFactor());
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Encryption and the running digests share the static cpuLock with
							// other uploads and downloads.
							synchronized(cpuLock)
							{
								byte[] tmpEncBytes; 
								
									if (!isEncryptWithNoKey()) {
										// Each segment is encrypted on its own, so downloads can
										// decrypt segments of token size plus padding
										// independently.
										tmpEncBytes = Crypto.encryptTheseBytes(segBytes, decodedHashKey, bHashKey1);
									}
									else
									{
										tmpEncBytes = segBytes;
									}
								//write the encrypted segment to the output stream
								tempOutputStream.write(tmpEncBytes,0,tmpEncBytes.length);
								
								// SHA-1 and MD5 run over the encrypted bytes across all segments,
								// giving signatures of the crypto file.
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
							
						// The encrypted length decides the fragment count below.
						efsObject.setSizeEncBytes(efsObject.getCryptoFile().length());
						lTransStreamLen = efsObject.getCryptoFile().length();
					}
					else 
					{
					
						// Files up to 512000 bytes are encrypted in one piece and kept in memory
						// in encBytes, which uploadFragment copies from.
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
						
						// With encryptWithNoKey the plain bytes are uploaded as they are.
						if (!isEncryptWithNoKey()) {						
							//now encrypted and store in enc byte array in object
							efsObject.encBytes = Crypto.encryptTheseBytes(plainBytes, decodedHashKey, bHashKey1);
							plainBytes = null;
						} else {
							efsObject.encBytes = plainBytes;
						}						
									
						// Signatures are taken over the encrypted bytes, as in the segmented path.
						efsObject.bCurEncSig  = Crypto.hash(efsObject.encBytes, "SHA1");
						efsObject.bCurEncMD5Sig  = Crypto.hash(efsObject.encBytes, "MD5");
						efsObject.setSizeEncBytes(efsObject.encBytes.length);
						lTransStreamLen = efsObject.encBytes.length;
					}
					upStream.close();
					upStream = null;
					}
					// Fragment count is the ceiling of the encrypted length over CHUNK_LENGTH;
					// with a 500000-byte chunk length, 1050000 bytes give 2 plus 1 for the 50000
					// left over, so 3.
					iFragmentCnt = (int)(lTransStreamLen / ThreadXData.CHUNK_LENGTH);
					if(((lTransStreamLen % ThreadXData.CHUNK_LENGTH) > 0)) iFragmentCnt ++;
				
					wo.setStrObjName(efsObject.getObjectName());
					// The server is told the encrypted size, while the plain size comes from the
					// original file below.
					wo.setLSizeB(efsObject.getSizeEncBytes());
					
					//Diff Object
					if(diffSuccess){
						// A successful diff is registered as a diff object instead of the file's
						// own type.
						wo.setIObjType(ThreadXData.OBJTYPE_DIFF);
					}
					else{
						wo.setIObjType(efsObject.getObjectType());
					}	
					
					TrunxStub.Guid parentID = new TrunxStub.Guid();
					parentID.setGuid(gCurParentID);
					wo.setGParID(parentID);
					// Three attachments: SHA-1 of the encrypted bytes as signature, the wrapped
					// key, and the MD5 of the encrypted bytes as filedata.
					ByteArrayDataSource ds1 = new ByteArrayDataSource(efsObject.bCurEncSig);
					DataHandler dataHandler1 = new DataHandler(ds1);
					ByteArrayDataSource ds2 = new ByteArrayDataSource(bEncHashKey);
					DataHandler dataHandler2 = new DataHandler(ds2);
					ByteArrayDataSource ds3 = new ByteArrayDataSource(efsObject.bCurEncMD5Sig);
					DataHandler dataHandler3 = new DataHandler(ds3);
					wo.setBSig(dataHandler1);
					wo.setBKey(dataHandler2);
					// The MD5 attachment travels in filedata.
					wo.setFiledata(dataHandler3);
					wo.setIPacketsRx(iFragmentCnt);
					wo.setRecipe(curRecipe);
					Calendar dtModified = Calendar.getInstance();
					// Times and plain size come from the original file, not the diff or zip that
					// was encrypted.
					dtModified.setTimeInMillis(originalFile.lastModified());
					Calendar dtNow = efsObject.getCreateDate();
					// The plain size is the original file's length, before diff or compression.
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
				
				// Shadow copies are released with argument 2 before the server call; finally
				// repeats this when an exception skipped it.
				if (usingVShadow == true)
				{					
						// The flag is cleared after release so the finally block does not release
						// the copy again.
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
				
				// The zip file is no longer needed once encryption is done.
				if (efsObject.getZipFile().exists())
					efsObject.getZipFile().delete();
				
				//allow task to be stopped or paused
				if (Util.stopOrPauseTransfer(this, backupSet, efsObject)){
					return efsObject;
				}
				
				//upload file to service
				while(bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)
				{
					// Each attempt gets a fresh random address and object ID from
					// initializeWorkingObject.
					TrunxStub.ResultObject createResult = null;
					iRetries++;
					// Stamping happens inside the loop, so every retry carries new random IDs.
					initializeWorkingObject(wo);
					
					try
					{
						TrunxStub.Guid sessionGuid = new TrunxStub.Guid();
						sessionGuid.setGuid(objTrunx.getGSessionID());
						wo.setGSessionID(sessionGuid);
						
						// The continent goes in the stub path field, which uploadFileToS3 later
						// replaces with the bucket name.
						String continent = Util.getContinent();
						wo.setStrStubPath(continent);
						
						// Sync objects keep their state; others are registered as super-complete.
						if(efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC){				
							efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
						}
						
						// Share objects are created inside the share through its entry.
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
						// Success ends the loop whatever the detail says.
						bTryAgain = false;
	
						// The diff base was written under the object's old location; once the
						// server Guid is known it is renamed to the location for that Guid.
						if(diffCacheFileWritten){
							File origDiffCache = efsObject.getDiffCacheFileLocation();
							efsObject.setObjectUUID(createResult.getGObjID().getGuid());
							efsObject.resetDiffCacheFileLocation(createResult.getGObjID());
							File newDiffCache = efsObject.getDiffCacheFileLocation();
							// renameTo moves the cached copy to the path derived from the server
							// Guid.
							origDiffCache.renameTo(newDiffCache);
						}
						else{
							efsObject.setObjectUUID(createResult.getGObjID().getGuid());
						}
						
						wo.setGObjID(createResult.getGObjID());
						efsObject.wo = wo; //sets pointer to current wo
						// For files the detail says how content should follow, and the message and
						// URL tell uploadFile where it goes.
						if ((iObjType < ThreadXData.OBJTYPE_MIN_DIR) || (iObjType >= ThreadXData.OBJTYPE_MAX_DIR)) 
						{
							String methodDetails = createResult.getMethodDetail().getValue();
							efsObject.setStatus(methodDetails);
							String oldMessage = createResult.getMessage();
							// The old create message is the message field, which uploadThumbToS3
							// parses for its S3 signing data.
							efsObject.setOldCreateMessage(createResult.getMessage());
							// The create message is the URL field; uploadFile looks for "S3" in it
							// to choose the S3 path.
							efsObject.setCreateMessage(createResult.getUrl());
							// Ref or Dup means the server already has identical content, so
							// progress is set to complete and the crypto and zip files are
							// deleted.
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
								// Direct and Service answers mean uploadFile must send the
								// content, so the crypto file is kept.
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
				
						// The create event fires for every successful registration.
						raiseEvent("CREATE", "CREATE_COMPLETE_EVENT", Event.EVENT_SUCCESSFUL, efsObject.getObjectUUID().getGuid(), "SUCCESS");
						return efsObject;
					}
						
					String methodDetails = createResult.getMethodDetail().getValue();						
					Util.error("CreateObject ResultObject error = " + methodDetails);
					// Connection and service errors retry; a session error re-authenticates; each
					// of these paths raises the count again on top of the loop's own increment.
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
					// A failure event fires once the count reaches the limit.
					if (iRetries >= ThreadXData.MAX_CONNECTION_RETRIES)
						raiseEvent("CREATE", "CONNECTION_FAILURE_EVENT", Event.EVENT_FAILURE, efsObject.getObjectUUID().getGuid(), "SERVICE_FAILURE");
					
				}
				// Null means the object could not be registered.
				return null;	// couldn't connect or write
			} catch (Exception e) {

				// Any exception is logged with the path, the name and length of the last content
				// file, raised as an IO failure event, and rethrown.
				String strData = new String(" path:" + strCurObjectPath + "|name:" + uploadFile.getName() + "|length:"
												+ uploadFile.length() );
				Util.error(strData);
				raiseEvent("CREATE", "IO_FAILURE_EVENT", Event.EVENT_FAILURE, efsObject.getObjectUUID().getGuid(), strData);
				throw e;
		
			} finally {
				// Streams are closed on every exit.
				if (tempOutputStream != null)
					tempOutputStream.close();
				if (upStream != null)
					upStream.close();
				if (zipOutStream != null)
					zipOutStream.close();
				if (diffCacheFileStream != null)
					diffCacheFileStream.close();
				// Temp files stay only when a direct or service upload still needs them.
				if(  !createDirect )
					efsObject.cleanTempFiles(); //clean up the temp files
				// Shadow copies still held after an exception are released with argument 2.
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

	public EFSObject uploadFile(EFSObject efsObject,BackupSet backupSet) throws Exception {
		// Second half of an upload, run on an object that CreateObject registered. The S3 path is
		// tried first when the create message asks for it; otherwise, or after it fails, the
		// encrypted bytes go up in fragments over dataTrunx and the server's put status is polled
		// until complete, resending missing fragments when asked.
		String strErrMsg = "NSC";

		// Holds the last result from the data proxy, used as the put status when getPutStatus is
		// not called.
		com.renlaren.svc.ese.TrunxStub.ResultObject lastFragResult = null;
		DataInputStream inputStream = null;

		// Progress restarts at zero for the transfer itself.
		efsObject.setStatus(EFSObjectStatus.UPLOADING);
		efsObject.setTransferred(0L);
		
		boolean bKeepTrying = true;
		int iMissRetries = 0;
		// Three S3 rounds at most; iMissRetries is shared between failed S3 uploads and the
		// put-status calls after a good one.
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
					// uploadFileToS3 returns false on failure and when stopped or paused; the
					// check further down tells them apart.
					boolean result = uploadFileToS3(efsObject,backupSet);
					if (result){//Upload was completed successfully so issue the setPutStatus with successful transfer flag true
						// After a good S3 upload the server is told with setPutStatus, up to 9
						// counts shared with the outer loop.
						while (bKeepTrying && iMissRetries < 9) {
							TrunxStub.ResultObject setPutStatusResult = null;
							try {
								TrunxStub.Guid sessionGuid = new TrunxStub.Guid();
								sessionGuid.setGuid(objTrunx.getGSessionID());
								// The working object from CreateObject carries the current session
								// for the status call.
								efsObject.wo.setGSessionID(sessionGuid);
								if (efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC ){
                                    efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
                                }
                                
								if (efsObject.isSyncShareObject() && efsObject.getSyncShareEntry() != null)
                                {
									// Share objects report through the share entry.
									setPutStatusResult = objTrunx.setPutStatusForSyncShare(efsObject.wo, true, efsObject.getBS3Key(), "Success", efsObject.getObjectState(), efsObject.getSyncShareEntry());
                                } else {
									// The S3 key sent is the MD5 of the encrypted bytes that
									// uploadFileToS3 stored on the object.
									setPutStatusResult = objTrunx.setPutStatus(efsObject.wo, true, efsObject.getBS3Key(), //S3 Hash Key is the same as the current encrypted MD5 sig
																			   "Success", efsObject.getObjectState());
                                }
							} catch (Exception e) {
								iMissRetries++;
								continue;
							}
							String methodDetail = setPutStatusResult.getMethodDetail().getValue();
					
							// PutFileComplete ends the upload as finished and raises the
							// completion event.
							if (methodDetail.equals(TrunxStub.MethodDetails._PutFileComplete)) {
								raiseEvent("UPLOAD", "UPLOAD_COMPLETE_EVENT", Event.EVENT_SUCCESSFUL, efsObject.getObjectUUID()
										.getGuid(), "SUCCESS");
								efsObject.setStatus(EFSObjectStatus.FINISHED);
								if (efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC){
	                    	        efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
	                        	}
								return efsObject;
							} 							else if (methodDetail.equals(TrunxStub.MethodDetails._GenericSessionDNE)) {
								// A missing session re-authenticates the metadata proxy and counts
								// a retry.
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
						// A failed S3 upload counts one round; a stop or pause returns the object
						// at once.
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
				// The data proxy is made on first use with the configured number of connections.
				dataTrunx = new TrunxInterface(multipleDataConnections);
			}
		
			// An empty data session means no upload login has happened yet.
			if (dataTrunx.getGSessionID().equals("")) {
				reAuthenticateForUpload();
			}
			RealTrunxCallbackHandler callback = efsObject.getTrunxCallback();
		
			// More than 9 transit errors counted by the callback class rebuild the data SOAP
			// client, log in again and reset the counter.
			if (RealTrunxCallbackHandler.getTransitErrors() > 9) {
				dataTrunx.initializeSoap(1);
				reAuthenticateForUpload();
				RealTrunxCallbackHandler.resetTransitErrors(0);
			}
		
			int iFragmentCnt = 0; //Total number of fragments for this file
			long lTransStreamLen = 0;
			bKeepTrying = true;
			iMissRetries = 0;
			// Small objects were encrypted into encBytes; large ones are read from the crypto file
			// in fragment order.
			if (efsObject.encBytes == null) {
				inputStream = new DataInputStream(new FileInputStream(efsObject.getCryptoFile()));
			}
		
			// The length here must match what uploadFragment computes, since both derive the
			// fragment ranges from it.
			if (efsObject.encBytes != null) {
				lTransStreamLen = efsObject.encBytes.length;
			}
			else {
				lTransStreamLen = efsObject.getCryptoFile().length();
			}
			
			
			//Determine the total number of fragments we have
			iFragmentCnt = (int) (lTransStreamLen / ThreadXData.CHUNK_LENGTH);
			// Ceiling division, as in CreateObject, so a partial last fragment is counted.
			if (lTransStreamLen % ThreadXData.CHUNK_LENGTH > 0) {
				iFragmentCnt++;
			}
			
			//Reset the transferred byte count of the callback
			callback.setTransferred(0L);
		    
			// Fragments are numbered from 1; with a stream they must go in order because each call
			// reads the next chunk.
			for (int i = 1; i <= iFragmentCnt; i++) {
		        if (i % 25 == 0) {
		            Util.error("Uploading Fragment  = " + i + " total = " + iFragmentCnt + " Total in transit = " + getMaxtransitUpFragments());
		        }
				if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
					return efsObject;
				}
				// Asynchronous fragments return null at once and complete through the callback.
				lastFragResult = uploadFragment(efsObject, i, inputStream, dataTrunx);
				// Nine consecutive fragment errors stop the loop; uploadFragment resets
				// iErrorCount on each success.
				if (iErrorCount >= MAX_ERRORS) {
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
				
				
				// Before asking for the put status, waits for in-flight asynchronous fragments: up
				// to 100 sleeps of 600 ms, about 60 s.
				if (callback.getTransitFragments() > 0) { //Still fragments in transit
					// The loop stops early once the callback reports no fragments in transit.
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
				// The transit counter is reset whether or not everything finished, so the next
				// round starts from zero.
				callback.resetTransitFragments();
				
				
				try {
						if (efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC ){
                            efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
                        }
						// Share objects skip getPutStatus and read the detail of the last fragment
						// result instead.
						if (!efsObject.isSyncShareObject() || efsObject.getSyncShareEntry() == null){
		                	lastFragResult = dataTrunx.getPutStatus(efsObject.getObjectUUID().getGuid(), efsObject.getObjectState());
						}
		            
		                // The status detail decides what happens next: done, resend missing,
		                // resend everything, re-authenticate, or count a failure.
		                String methodDetail = lastFragResult.getMethodDetail().getValue();
		            
		                // The stream is closed here; the resend branches reopen it from the start
		                // of the crypto file.
		                if (inputStream != null) {
		                    inputStream.close();
		                    inputStream = null;
		                }
		            
		                // Completion marks the object finished and raises the upload-complete
		                // event.
		                if (methodDetail.equals(TrunxStub.MethodDetails._PutFileComplete)) {
		                    bKeepTrying = false;
		                    Util.debug(TrunxStub.MethodDetails._PutFileComplete);
		                    raiseEvent("UPLOAD", "UPLOAD_COMPLETE_EVENT", Event.EVENT_SUCCESSFUL, efsObject.getObjectUUID()
		                            .getGuid(), "SUCCESS");
		                    efsObject.setStatus(EFSObjectStatus.FINISHED);
		                    if (efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC){
		                        efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);
		                    }
		                } else if (methodDetail.equals(TrunxStub.MethodDetails._PutMissingFrags)) {
		                    // The message lists missing fragment numbers separated by colons.
		                    reTransmit++;
		                    iMissRetries++;
		                    // For example "3:7" means fragments 3 and 7 must be sent again.
		                    String strMissingFrags = lastFragResult.getMessage();
		                    Util.debug("Missing fragments: " + strMissingFrags);
		                
		                    /**
		                     * Parses the numbers of the missing fragments
		                     */
		                    StringTokenizer stringTokenizer = new StringTokenizer(strMissingFrags, ":");
		                    // The numbers are parsed in the order given; the walk below expects
		                    // them in ascending order.
		                    int numberMissingFrags = stringTokenizer.countTokens();
		                    int[] missingFrags = new int[numberMissingFrags];
		                    for (int i = 0; i < numberMissingFrags; i++) {
		                        missingFrags[i] = Integer.parseInt(stringTokenizer.nextToken());
		                    }
		                    
		                    /**
		                     * Retransmit the missing fragments
		                     */
		                    int iBufLen = ThreadXData.CHUNK_LENGTH;
		                    // chunkBuf is only a sink for skipping fragments that are already on
		                    // the server.
		                    byte[] chunkBuf = new byte[iBufLen];
		                    int counter = 0;
		                    // A fresh stream starts again at byte 0 of the crypto file.
		                    if (efsObject.encBytes == null) {
		                        inputStream = new DataInputStream(new FileInputStream(efsObject.getCryptoFile()));
		                    }
		                
		                
		                    // Walks fragments 1 to the last while missing entries remain. With
		                    // "3:7" and 10 fragments, 1 and 2 are skipped, 3 is sent, 4 to 6 are
		                    // skipped, 7 is sent, and the walk stops.
		                    for (int j = 1; j <= iFragmentCnt && counter < numberMissingFrags; j++) {
		                        // A match resends that fragment, and uploadFragment reads its
		                        // bytes from the stream.
		                        if (j == missingFrags[counter]) {
		                            counter++;
		                            if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
		                                return efsObject;
		                            }
		                            lastFragResult = uploadFragment(efsObject, j, inputStream, dataTrunx);
		                        } else if (inputStream != null && j < iFragmentCnt) {
		                            // A skipped fragment is read and thrown away so the stream
		                            // stays lined up for the next resend; in-memory objects need
		                            // no skipping because uploadFragment copies by offset.
		                            inputStream.read(chunkBuf, 0, iBufLen);
		                        }
		                    }
	            } else if (methodDetail.equals(TrunxStub.MethodDetails._GetPutStatusMissingObject)) {
					iMissRetries++;
	                if (efsObject.encBytes == null) {
	                    inputStream = new DataInputStream(new FileInputStream(efsObject.getCryptoFile()));
	                }
	            
	                // The full resend runs the same way as the first pass, including the
	                // nine-error stop.
	                for (int i = 1; i <= iFragmentCnt; i++) {
	                    Util.error("Uploading Fragment  = " + i + " total = " + iFragmentCnt);
	                    if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
	                        return efsObject;
	                    }
	                    lastFragResult = uploadFragment(efsObject, i, inputStream, dataTrunx);
	                    if (iErrorCount >= MAX_ERRORS) {
	                        break;
	                    }
	                }
	            } else if (methodDetail.equals(TrunxStub.MethodDetails._GenericSessionDNE)) {
	                // A missing data session re-authenticates the upload proxy and counts a retry.
	                iMissRetries++;
	                strErrMsg = new String("Invalid session information.  Retry " + iMissRetries
	                        + " of " + ThreadXData.MAX_CONNECTION_RETRIES + ".");
	                Util.debug(strErrMsg);
	                reAuthenticateForUpload();
	            } else {
	                iMissRetries++;
	            }
		                
	        } catch (Exception e) {
	            // Any exception in a status round counts as one failed round.
	            iMissRetries++;
	        }
	    }
	    
	} catch (Exception e) {
	    throw e;
	} finally {
	    
	    
	    // The stream is closed on every exit.
	    if (inputStream != null) {
	        inputStream.close();
	    }
	    	// Temp files are removed whatever the outcome, including the crypto file kept for
	    	// direct uploads.
	    	efsObject.cleanTempFiles();
	    
	    // Nine failed rounds raise a connection failure event.
	    if (iMissRetries >= 9) {
	        raiseEvent("UPLOAD", "CONNECTION_FAILURE_EVENT", Event.EVENT_FAILURE, efsObject.getObjectUUID().getGuid(),
	                "SERVICE_FAILURE");
	    }
	    
	}
	
	// The object is returned whether or not it completed; its status tells which.
	return efsObject;
	
}


public com.renlaren.svc.ese.TrunxStub.ResultObject uploadFragment(EFSObject efsObject, int iPacketNum,
	        DataInputStream inputStream, TrunxInterface dataTrunx) throws Exception {
	
	// Sends one fragment. It works out the fragment's byte range from the encrypted length, takes
	// its bytes from encBytes or the stream, and sends them with their SHA-1, either
	// asynchronously with transit limits or synchronously with retries.
	String strErrMsg = "NSC";

	com.renlaren.svc.ese.TrunxStub.ResultObject fragResult = null;
	
	// iBufLen is the fragment's length: CHUNK_LENGTH, or the remainder for the last one.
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
		// The fragment count is recomputed here the same way uploadFile does it.
		iFragmentCnt = (int) (lTransStreamLen / ThreadXData.CHUNK_LENGTH);
		if (lTransStreamLen % ThreadXData.CHUNK_LENGTH > 0) {
			iFragmentCnt++;
		}
		
		//Initialize fragment buffer and relevant parameters
		if (iPacketNum == iFragmentCnt) {
			// The last fragment carries the remainder; with 250000 bytes and a 100000-byte chunk
			// length, fragment 3 has 50000 bytes.
			iBufLen = (int) (lTransStreamLen % ThreadXData.CHUNK_LENGTH);
		}
		else {
			iBufLen = ThreadXData.CHUNK_LENGTH;
		}
		
		// When the length is an exact multiple the remainder is 0, so the last fragment is a full
		// chunk.
		if (iBufLen == 0) {
			iBufLen = ThreadXData.CHUNK_LENGTH;
		}
		// The buffer is sized to this fragment's exact length.
		chunkBuf = new byte[iBufLen];
		
		// Offsets are zero-based: fragment 3 with a 100000-byte chunk length starts at 200000.
		lStartByte = (((long) iPacketNum - 1) * ThreadXData.CHUNK_LENGTH);
		//Only one fragment
		if (lTransStreamLen < ThreadXData.CHUNK_LENGTH) {
			// A single fragment ends at the last byte, e.g. 39999 for a 40000-byte object.
			lLastByte = (lTransStreamLen - 1);
		}
		//Last fragment is less than max fragment size
		else if (chunkBuf.length < ThreadXData.CHUNK_LENGTH) {
			// A short last fragment ends at its start plus its length minus one: 200000 + 50000 -
			// 1 = 249999.
			lLastByte = lStartByte + (chunkBuf.length) - 1;
		}
		//First fragment
		else if (lStartByte == 0) {
			// The first full fragment ends at CHUNK_LENGTH - 1.
			lLastByte = (ThreadXData.CHUNK_LENGTH - 1);
		}
		//All fragments besides first and last
		else {
			// Middle fragments end one byte before the next fragment's start.
			lLastByte = (lStartByte + ThreadXData.CHUNK_LENGTH) - 1;
		}
		lTotalPacketBytes = iBufLen;
		
		//Copies the encrypted bytes into the chunk buffer
		if (efsObject.encBytes != null) {
			// In-memory objects copy by offset, so fragments can go in any order.
			System.arraycopy(efsObject.encBytes, (int) lStartByte, chunkBuf, 0, iBufLen);
		}
		//Reads one fragment at a time into the chunk buffer
		else {
			// Stream reads take the next iBufLen bytes, so callers must send or skip fragments in
			// order.
			inputStream.read(chunkBuf, 0, iBufLen);
		}
		
		//Build the working fragment to be sent to the server
		com.renlaren.svc.ese.TrunxStub.Guid objectID = new com.renlaren.svc.ese.TrunxStub.Guid();
		objectID.setGuid(efsObject.getObjectUUID().getGuid());
		
		// The working fragment tells the server the object, byte range, total count and fragment
		// number.
		com.renlaren.svc.ese.TrunxStub.WorkingFragment wf = new com.renlaren.svc.ese.TrunxStub.WorkingFragment();
		wf.setGObjID(objectID);
		wf.setLStartByte(lStartByte);
		wf.setLLastByte(lLastByte);
		wf.setITotalFrags(iFragmentCnt);
		wf.setIFragNum(iPacketNum);
		wf.setLSizeB(ThreadXData.OBJECT_STATE_SYNC);
		
		//Get the payload data
		ByteArrayDataSource ds = new ByteArrayDataSource(chunkBuf);
		// The fragment bytes travel as an attachment.
		DataHandler dataHandler = new DataHandler(ds);
		
		wf.setFiledata(dataHandler);
		
		//Generate the hash signature of the fragment
		byte[] hash = Crypto.hash(chunkBuf, "SHA1");

		//Loop until we send the fragment successfully or reach the maximum number of retries
		while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
			try {
				// The asynchronous path needs async transfers on and more than one data
				// connection; fragment 1 is sent synchronously.
				if ((isAsyncTransfersEnabled()) && (multipleDataConnections != 1) && iPacketNum != 1)
				{ // Use the asynchronous call to transmit the file			
					int sleepCounter = 0;

					//Set maximum transit fragments to transmit
                        if (isProUser(SUBSCRIPTION_TYPE)) {
                            // Pro subscriptions may have 5 fragments in flight, others 2.
                            maxTransitFrags = 5;
                        }
                        else {
                            maxTransitFrags = 2;
                        }
					//Pause the operation while the allowed number of fragments is in transit
					while ((callback.getTransitFragments() >= maxTransitFrags && sleepCounter < 500) || pauseThreadState) {
						// Waits in 500 ms steps while the in-flight limit is reached (at most 500
						// steps) or without limit while the pause flag is set.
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
						// Keeps logging in the data proxy until it succeeds while the callback
						// reports an invalid session.
						boolean reAuthenticated = reAuthenticateForUpload();
						if (reAuthenticated) {
							callback.setGenericSessionDNE(false);
						}
					}
					
					com.renlaren.svc.ese.TrunxStub.Guid sessionID = new com.renlaren.svc.ese.TrunxStub.Guid();
					sessionID.setGuid(dataTrunx.getGSessionID());
					wf.setGSessionID(sessionID);
					// Progress comes from bytes the callback has confirmed.
					efsObject.setTransferred(callback.getTransferred());
					//The fragment is sent asynchronously
					callback.incrementTransitFragments();
					// The callback is counted and pointed at this object before the call so
					// completions update the right object.
					callback.setCurrentEFSObject(efsObject);
					// The asynchronous put returns at once; the callback handles success and
					// errors.
					dataTrunx.asyncRangePut(wf, hash, callback);
					// Null tells callers the outcome arrives through the callback.
					return null;
				}
				else {
					
					com.renlaren.svc.ese.TrunxStub.Guid sessionID = new com.renlaren.svc.ese.TrunxStub.Guid();
					sessionID.setGuid(dataTrunx.getGSessionID());
					wf.setGSessionID(sessionID);
					
					// The synchronous put's result is checked below and retried on failure.
					fragResult = dataTrunx.rangePut(wf, hash);
				}
			} catch (AxisFault e) {
				reAuthenticateForUpload();
				iRetries++;
				continue;
			}
			String methodResult = fragResult.getMethodResult().getValue();
			
			// On success the progress event fires and the loop ends.
			if (methodResult.equals(TrunxStub.MethodResults._Success)) {
				String sUploadMessage = new String(efsObject.getObjectName() + " transferred packet = "
						+ iPacketNum);
				raiseEvent("CREATE", "UPLOAD_PROGRESS_EVENT", Event.EVENT_SUCCESSFUL, efsObject.getObjectUUID().getGuid(), "SUCCESS");
				
					// Progress grows by a full chunk even for a short last fragment.
					efsObject.addTransferred(ThreadXData.CHUNK_LENGTH);
				Util.debug(sUploadMessage);
				// Consecutive-error counting restarts after each good fragment.
				iErrorCount = 0;
				bTryAgain = false;
				continue;
			}
			
			//Switch on the error to determine if we need to re-authenticate
			String methodDetails = fragResult.getMethodDetail().getValue();
			
			// Connection and service errors are only logged; the loop retries.
			if (methodDetails.equals(TrunxStub.MethodDetails._GenericConnectionException)) {
				strErrMsg = new String("Error connecting to server.  Retry " + iRetries + " of "
						+ ThreadXData.MAX_CONNECTION_RETRIES + ".");
				Util.debug(strErrMsg);
			}
			else if (methodDetails.equals(TrunxStub.MethodDetails._GenericSessionDNE)) {
				strErrMsg = new String("Invalid session information.  Retry " + iRetries + " of "
						+ ThreadXData.MAX_CONNECTION_RETRIES + ".");
				Util.debug(strErrMsg);
				// A missing data session logs the data proxy in again.
				reAuthenticateForUpload();
			}
			else if (methodDetails.equals(TrunxStub.MethodDetails._GenericServiceException)) {
				strErrMsg = new String("Problem reaching the service");
				Util.debug(strErrMsg);
			}
			else {
				// Unknown failures re-authenticate the metadata proxy, not the data proxy.
				reAuthenticate();
			}
			// Every failure counts one retry before the loop checks the limit.
			iRetries++;
			Util.error("Error transmitting packets to " + fragResult.getHost() + methodDetails);
		}
		chunkBuf = null;
		// The last result is returned, success or not; uploadFile reads it as the put status for
		// share objects.
		return fragResult;
	} catch (Exception e) {
		throw e;
	}

}
public boolean uploadFileToS3(EFSObject efsObject,BackupSet backupSet) throws Exception {
			// Sends the crypto file to S3 with data parsed from the create message, whose
			// "|"-separated fields are an S3 marker, bucket/key, access key, signature, and then
			// header entries written as key.value.
			final String BUCKET_TOKEN = "|";
			boolean bTryAgain = true;
			int iRetries = 0;
			String message = efsObject.getCreateMessage();
			StringTokenizer messageTokenizer = new StringTokenizer(message,BUCKET_TOKEN);
			// The first token only marks the message as S3 and is skipped.
			messageTokenizer.nextToken(); //Bypass the S3 identifying word
			String strRes = messageTokenizer.nextToken(); //Grab the resource string
			String strAccessKey = messageTokenizer.nextToken(); //Grab the access key
			String strSecSig = messageTokenizer.nextToken(); //Grab the secret signature
			//Tokenize the resource string to determine the bucket name and key name
			StringTokenizer bucketStringTokenizer = new StringTokenizer(strRes,"/");
			// The resource splits on "/" into the bucket name and the object key.
			String bucketName = bucketStringTokenizer.nextToken(); //Get the backup bucket name
			String objectKey = bucketStringTokenizer.nextToken(); //Get the object name
			HashMap headers = new HashMap();
			try{		
				//Grab remaining elements in the message string and set the object's hash key variable.  
				byte[] bHashKey = efsObject.bCurEncMD5Sig;
				// The S3 key recorded on the object is the MD5 of the encrypted bytes; uploadFile
				// sends it with setPutStatus.
				efsObject.setBS3Key(bHashKey);
				// The bucket name replaces the stub path on the working object, so the status call
				// tells the server where the bytes went.
				efsObject.wo.setStrStubPath(bucketName); //Set the stub folder location to the bucket name
				// Header tokens must follow the signature; a message without them throws here and
				// the method returns false.
				String nextToken = messageTokenizer.nextToken();
				while (nextToken.indexOf(".") != -1){ //The remaining elements should have additional headers.
					// A header token splits on "." into key and value; only the text up to the
					// next dot becomes the value.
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
				// A message that cannot be parsed means S3 cannot be used; false sends uploadFile
				// to its next round.
				return false;
			}
			// Only exceptions retry here; a false put returns at once.
			while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES){
				iRetries++;
				try{
					// The bucket is part of the host name, so the bucket argument to putToS3 is
					// empty.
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
							// A failed, not stopped, upload subtracts the object's encrypted size
							// from the backup set's transferred total, so the next attempt does
							// not count those bytes twice.
							backupSet.incrementTransferredLength(0L-(efsObject.getSizeEncBytes()));		
						}
						return false;
					}
				}
				catch (Exception e){
					e.printStackTrace();
					// An exception counts twice, once here and once at the top of the loop.
					iRetries++;
				}
			}
			return false;
}

    public boolean uploadThumbToS3(
        EFSObject efsObject,
        BackupSet backupSet
    ) throws Exception {

        // Uploads the object's thumbnail to a fixed bucket as a public JPG, with signing data from
        // the old create message. The thumbnail file is deleted on every exit through the finally
        // block.
        String strAccessKey = null;
        String strSecSig = null;
        String strHttpDate = null;
        String bucketName;
        String objectKey;

        boolean bTryAgain = true;
        int iRetries = 0;

        try {
            // The old create message is the message field saved by CreateObject.
            String message = efsObject.getOldCreateMessage();

            // Runs only with a message and an existing thumbnail; otherwise false.
            if (!message.equals("") && efsObject.getThumbNailFile().exists()) {
                StringTokenizer messageTokenizer = new StringTokenizer(message, "|");

                // Tokens one and two are skipped; the next three are access key, signature and
                // date.
                messageTokenizer.nextToken();//Skipping Http command
                messageTokenizer.nextToken();//Skipping bucketname and host
                strAccessKey = messageTokenizer.nextToken();//strAccessKey
                strSecSig = messageTokenizer.nextToken();//strSecSig
                strHttpDate = messageTokenizer.nextToken();//strHttpDate
                String nextToken = messageTokenizer.nextToken();

                // skip tokens containing a dot; the first one without a dot is used as the signature
                while (nextToken.indexOf(".") != -1) {
                    // Tokens containing a dot are skipped, and the first one without a dot
                    // replaces the signature read above.
                    nextToken = messageTokenizer.nextToken();
                }
                strSecSig = nextToken;
                // The thumbnail bucket is fixed rather than taken from the message.
                bucketName = "thumbs-bucket-example";

                // objectKey = key for the bucketname plus the file type for the thumbnail
                objectKey = efsObject.getObjectUUID().getGuid() + ".JPG";
                // The object key is the object's Guid with ".JPG" appended.
                HashMap headers = new HashMap();
                try {

                    if (efsObject.getThumbNailFile().exists()) {

                        // The object's crypto file is pointed at the thumbnail, so putToS3 sends
                        // the thumbnail bytes.
                        efsObject.setCryptoFile(efsObject.getThumbNailFile());

                        // DATE
                        ArrayList valuesList = new ArrayList();
                        valuesList.add(strHttpDate);
                        // The date header matches the date the signature was made with.
                        headers.put("x-amz-date", valuesList);

                        // ACL - set to public.
                        ArrayList hashList = new ArrayList();
                        // The public-read ACL header makes the thumbnail readable without
                        // credentials.
                        hashList.add("public-read");
                        headers.put("x-amz-acl", hashList);

                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    // Could not prepare the upload.
                    efsObject.getThumbNailFile().delete();
                    return false;
                }


                // Main Loop
                while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
                    iRetries++;
                    try {
                        // The bucket goes in the host name, as in uploadFileToS3.
                        AWSAuthConnection conn = new AWSAuthConnection(strAccessKey, strSecSig, true, bucketName + "." + S3Utils.DEFAULT_HOST);
                        // A false put ends the method; only exceptions lead to another attempt.
                        boolean uploadSuccessful = conn.putToS3("", objectKey, headers, efsObject, backupSet);

                        if (uploadSuccessful) {
                            // The thumbnail is removed as soon as it is uploaded.
                            efsObject.getThumbNailFile().delete();
                            return true;
                        }

                        // If the user paused or stopped the transmission
                        if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                            // Only work with the derived file from the cipher
                            efsObject.getThumbNailFile().delete();
                            return false;
                        }

                        
                        // Only work with the derived file from the cipher
                        efsObject.getThumbNailFile().delete();

                        // A failed put returns false without retrying.
                        return false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iRetries++;
                }  // while
                return false;    //did not connect
            } else {
                return false;  //no create message or no thumbnail
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // The finally block deletes any thumbnail still present.
            if (efsObject.getThumbNailFile().exists()) {
                efsObject.getThumbNailFile().delete();
            }
        }
    }


    protected String buildUserHashPhrase() {

        // Turns the stored password hash into a phrase: each byte's signed decimal value is
        // joined, then the string is doubled. For "AB" the bytes 65 and 66 give "6566", and the
        // phrase is "65666566". getBytes uses the platform charset.
        byte[] strUserPasswordBytes = strUser_HashPassword.getBytes();
        String strPass = "";

        // Bytes above 127 appear as negative numbers with a minus sign, since Byte.toString is
        // signed.
        for (int i = 0; i < strUserPasswordBytes.length; i++) {
            strPass = strPass.concat(Byte.toString(strUserPasswordBytes[i]));
        }
        // Doubling the digit string is part of the phrase format used to wrap and unwrap keys.
        strPass = new String(strPass + strPass);

        return strPass;
    }

    protected String buildUserPhrase() {

        // Same format as buildUserHashPhrase from the stored plain password, which initialize sets
        // only from a login given a non-empty plain password.
        byte[] strUserPasswordBytes = strUser_Password.getBytes();
        String strPass = "";

        for (int i = 0; i < strUserPasswordBytes.length; i++) {
            strPass = strPass.concat(Byte.toString(strUserPasswordBytes[i]));
        }
        strPass = new String(strPass + strPass);

        return strPass;
    }

    protected String buildBasicPhraseUp(EFSObject efsObject) throws Exception {

        // Fetches the upload passphrase once per JVM and caches it statically; the object's
        // creation date goes into the request.
        if (strBasicPhraseUp == null || strBasicPhraseUp.equals("")) {

            boolean bTryAgain = true;
            int iRetries = 0;

            String methodResult = null;
            String methodDetail = null;
            TrunxStub.ResultObject objResult = null;

            // Nine attempts at most; an exhausted loop returns the cached value, still empty, and
            // callers check for empty.
            while (bTryAgain && iRetries < 9) {
                bTryAgain = false;

                Calendar dtNow = efsObject.getCreateDate();

                try {
                    // The request carries true and the object's creation date.
                    objResult = objTrunx.getPassphrase(true, dtNow);
                }
                catch (AxisFault e) {
                        reAuthenticate();
                        iRetries++;
                        bTryAgain = true;
                        continue;
                }

                methodResult = objResult.getMethodResult().getValue();

                // Any failure counts a retry; a session error also re-authenticates.
                if (!methodResult.equals(TrunxStub.MethodResults._Success)) {
                    methodDetail = objResult.getMethodDetail().getValue();
                    Util.error("buildBasicPhraseUp ResultObject error = " + methodDetail);
                    if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                        reAuthenticate();
                    }
                    iRetries++;
                    bTryAgain = true;
                    continue;
                }

                // iRetries is reset on success; bTryAgain is already false, so the loop ends after
                // this pass.
                iRetries = 0;
                bTryAgain = false;
                byte[] decrypt = null;
                try {
                    byte[] encrypt = new byte[64];
                    // Up to 64 bytes of the attachment are read as the encrypted phrase.
                    ByteArrayInputStream byteInputStream = (ByteArrayInputStream) objResult.getFiledata().getContent();
                    int size = byteInputStream.read(encrypt);
                    Util.debug("EncHashKey size = " + size);

                    // The encrypted phrase is decrypted with the current session ID as both
                    // inputs, so it decrypts only under the session that fetched it.
                    decrypt = Crypto.decryptTheseBytes(encrypt, UTF8Encoding.encode(objTrunx.getGSessionID()), UTF8Encoding.encode(objTrunx.getGSessionID()));
                } catch (Exception e) {
                    throw e;
                }

                String decryptString = new String(decrypt);
                // The phrase is the text before the first "|"; without one, substring throws.
                strBasicPhraseUp = decryptString.substring(0, decryptString.indexOf('|'));
            }
        }
        // Returns the cached value, fetched or not.
        return strBasicPhraseUp;
    }

    protected String buildBasicPhraseDown(EFSObject efsObject) throws Exception {

        // Same fetch as buildBasicPhraseUp, cached in the separate download field; the request
        // carries the same arguments.
        if (strBasicPhraseDown == null || strBasicPhraseDown.equals("")) {

            boolean bTryAgain = true;
            int iRetries = 0;

            String methodResult = null;
            String methodDetail = null;
            TrunxStub.ResultObject objResult = null;
            String delimSessionID = "";

            while (bTryAgain && iRetries < 9) {
                bTryAgain = false;

                Calendar dtNow = efsObject.getCreateDate();

                try {
                        // Asks with true and the object's creation date, as the upload version
                        // does.
                        objResult = objTrunx.getPassphrase(true, dtNow);
                } catch (AxisFault e) {
                        reAuthenticate();
                        iRetries++;
                        bTryAgain = true;
                        continue;
                }
                methodResult = objResult.getMethodResult().getValue();

                // Failures count a retry and re-authenticate on a session error.
                if (!methodResult.equals(TrunxStub.MethodResults._Success)) {
                    iRetries++;
                    bTryAgain = true;
                    methodDetail = objResult.getMethodDetail().getValue();
                    Util.error("BuildBasicPhraseDown ResultObject error = " + methodDetail);
                    if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                        reAuthenticate();
                    }
                    continue;
                }

                iRetries = 0;
                bTryAgain = false;
                byte[] decrypt = null;
                try {
                    byte[] encrypt = new byte[64];
                    ByteArrayInputStream byteInputStream = (ByteArrayInputStream) objResult.getFiledata().getContent();
                    int size = byteInputStream.read(encrypt);
                    Util.debug("EncHashKey size = " + size);

                    decrypt = Crypto.decryptTheseBytes(encrypt, UTF8Encoding.encode(objTrunx.getGSessionID()), UTF8Encoding.encode(objTrunx.getGSessionID()));
                } catch (Exception e) {
                    throw e;
                }

                String decryptString = new String(decrypt);
                // The text before the first "|" becomes the cached download phrase.
                strBasicPhraseDown = decryptString.substring(0, decryptString.indexOf('|'));
            }
        }
        return strBasicPhraseDown;
    }

    private String EncryptPswd(String strPassword) {
        // The password hash sent at login and used in phrases: MD5 of the password's
        // platform-charset bytes, turned into a string by Crypto.getString.
        return Crypto.getString(Crypto.hash(strPassword.getBytes(), "MD5"));
    }

    public String share(
        String objectIDs,
        String emails,
        String message) throws Exception
    {
        // Shares stored objects with people by email: objectIDs and emails are ";"-separated
        // strings, ineligible objects are named in the result, and the return is a text summary of
        // successes, failures and skipped objects.
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;

        TrunxStub.Guid[] finalObjectGuids = null;
        TrunxStub.Guid[] objectGuids = null;
        String[] shareeEmails = null;
        TrunxStub.ResultObject[] objResults = null;

        EFSObjectContainer localContainer = null;
        EFSObject shareObject = null;

        int i = 0;
        boolean ignoreObjects = false;

        String success = "Shared successfully with ";
        String failed = "; Sharing failed with ";
        String ignore = "; Cannot share ";

        Util.error("Sharing objectIDS = " + objectIDs + " \n emails = " + emails + "\n message = " + message);
        // Each ID is looked up on the server to learn its type before sharing.
        StringTokenizer objectIDTokenizer = new StringTokenizer(objectIDs, ";");

        // The array is sized for every ID; eligible objects fill it from the front.
        objectGuids = new TrunxStub.Guid[objectIDTokenizer.countTokens()];

        while (objectIDTokenizer.hasMoreTokens()) {

            String guid = objectIDTokenizer.nextToken();
            // An ID that cannot be found is skipped without being reported.
            localContainer = listObjectInfoExtended(guid, null);

            if (localContainer != null) {

                shareObject = localContainer.findEFSObject(guid);
            }
            else
            {
                continue;
            }

            // Roots, personal-key files, trash and anything that is not a file cannot be shared.
            if (shareObject.getObjectType() == ThreadXData.OBJTYPE_TRUNK_ROOT ||
                shareObject.getObjectType() == OBJ_SHARE_ROOT ||
                shareObject.getObjectType() == OBJ_SHARE_USER_ROOT ||
                shareObject.getObjectType() == ThreadXData.OBJTYPE_ENC_FILE ||
                shareObject.getObjectType() == ThreadXData.OBJTYPE_ENC_FILE_REF ||
                shareObject.getObjectType() == ThreadXData.OBJTYPE_TRASH_ROOT ||
                !shareObject.isFile()) {
                ignoreObjects = true;
                // Each skipped name is added with ", ", and the trailing separator is removed
                // later.
                ignore = ignore + " " + shareObject.getObjectName() + ", ";
            } else {
                objectGuids[i] = new TrunxStub.Guid();
                objectGuids[i].setGuid(guid);
                i++;
            }
        }

        // When objects were skipped, the array is cut down to the eligible ones.
        if (ignoreObjects) {

            //remove the trailing ", "  from the string to send.
            ignore = ignore.substring(0, ignore.length() - 2);

            // With nothing eligible the ignore text is returned, and the server is not called.
            if (i == 0) {
                success = success.substring(1);
                return ignore;
            }
            else
                //keep only the objects that are eligible for sharing
            {
                // The shorter array holds just the first i eligible Guids.
                finalObjectGuids = new TrunxStub.Guid[i];
                for (int j = 0; j < i; j++) {
                    finalObjectGuids[j] = objectGuids[j];
                }

                objectGuids = null; // clear off old memory

                objectGuids = finalObjectGuids;
            }
        }
        else
        {
            ignore = new String("");
        }

        i = 0;
        // Emails split on ";" into an array in their original order.
        StringTokenizer emailTokenizer = new StringTokenizer(emails, ";");
        shareeEmails = new String[emailTokenizer.countTokens()];
        while (emailTokenizer.hasMoreTokens()) {
            String email = emailTokenizer.nextToken();
            shareeEmails[i] = new String(email);
            i++;
        }

        // Main Loop
        while (bTryAgain && iRetries < 9) {
            // Cleared at the top; only faults and session errors set it back.
            bTryAgain = false;

            try {
                // One call shares all eligible objects with all emails.
                objResults = objTrunx.share(objectGuids, shareeEmails, message);
            } catch (AxisFault e) {
                reAuthenticate();
                iRetries++;
                bTryAgain = true;
                continue;
            }
            // The first result decides whether to re-authenticate and retry.
            methodResult = objResults[0].getMethodResult().getValue();

            if (!methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResults[0].getMethodDetail().getValue();
                Util.error("Share ResultObject error = " + methodDetail);
                // A session error re-authenticates and retries, up to 9 attempts in total.
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                    iRetries++;
                    bTryAgain = true;
                    continue;
                }
                bTryAgain = false;
            } else {
                iRetries = 0;
                bTryAgain = false;
            }

            boolean notFailed = false;
            boolean failure = false;

            // Results are paired with emails by index when building the summary.
            for (i = 0; i < objResults.length; i++) {
                methodResult = objResults[0].getMethodResult().getValue();
                if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                    notFailed = true;
                    success = success + shareeEmails[i] + ", ";
                } else {
                    failure = true;
                    failed = failed + shareeEmails[i] + ", ";
                }
            }

            // Empty parts are dropped and trailing ", " removed from non-empty ones.
            if (!notFailed) {
                success = new String("");
            }
            else
            {
                success = success.substring(0, success.length() - 2);
            }
            if (!failure) {
                failed = new String("");
            }
            else
            {
                failed = failed.substring(0, failed.length() - 2);
            }

            // The summary joins the three parts, such as "Shared successfully with a, b; Cannot
            // share  report".
            return new String(success + failed + ignore);
        }

        // Reached only when every attempt faulted.
        return null;
    }


    public String shareObjects(
        EFSObject[] shareObjects,
        boolean bProtected,
        Calendar dtExpire,
        String strPassword) throws Exception
    {
        // Creates a public share of several objects through the sharing service and returns its
        // ID, or null. Every object's shared flag and share ID are set to reflect whether it could
        // be included.
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;

        SharingStub.Guid[] finalObjectGuids = null;
        SharingStub.Guid[] objectGuids = null;
        String[] shareeEmails = null;
        SharingStub.ShareResponse objResult = null;

        EFSObjectContainer localContainer = null;
        EFSObject shareObject = null;

        int i = 0;
        boolean ignoreObjects = false;

        String success = "Shared successfully with ";
        String failed = "; Sharing failed with ";
        String ignore = "; Cannot share ";

        // The array is sized for all objects; eligible ones fill it from the front.
        objectGuids = new SharingStub.Guid[shareObjects.length];

        for (int j = 0; j < shareObjects.length; j++) {

            shareObject = shareObjects[j];

            // Personal-key files and anything that is not a file are left out, with a reason
            // stored as the share ID.
            if (shareObject.getObjectType() == ThreadXData.OBJTYPE_ENC_FILE ||
                shareObject.getObjectType() == ThreadXData.OBJTYPE_ENC_FILE_REF
                ||
                !shareObject.isFile()) {
                ignoreObjects = true;
                ignore = ignore + " " + shareObject.getObjectName() + ", ";
                shareObject.setShared(false);
                if (!shareObject.isFile()) {
                    // The reason text tells folders from personal-key files.
                    shareObject.setShareID("Cannot share folders.");
                } else {
                    shareObject.setShareID("File encrypted with personal keys.");
                }
            } else {
                Util.error("Sharing objectIDS = " + shareObject.getObjectName());
                // Eligible objects are marked shared now; a failure below clears the flags again.
                objectGuids[i] = new SharingStub.Guid();
                objectGuids[i].setGuid(shareObject.getObjectUUID().getGuid());
                shareObject.setShared(true);
                i++;
            }
        }

        // When some objects were skipped the array is cut to the eligible ones.
        if (ignoreObjects) {

            //remove the trailing ", "  from the string to send.
            ignore = ignore.substring(0, ignore.length() - 2);

            if (i == 0) {
                success = success.substring(1);
                // With nothing eligible null is returned without calling the service.
                return null;
            }
            else
                //keep only the objects that are eligible for sharing
            {
                finalObjectGuids = new SharingStub.Guid[i];
                for (int j = 0; j < i; j++) {
                    finalObjectGuids[j] = objectGuids[j];
                }

                objectGuids = null; // clear off old memory

                objectGuids = finalObjectGuids;
            }
        }
        else
        {
            ignore = new String("");
        }

        // Main Loop
        while (bTryAgain && iRetries < ThreadXData.MAX_CONNECTION_RETRIES) {
            bTryAgain = false;
            iRetries++;
            try {
                // bProtected, expiry and password are passed through to the sharing service as
                // given.
                objResult = sharingInterface.share(objectGuids, bProtected, dtExpire, strPassword);
            } catch (AxisFault e) {
                reAuthenticateForUpload();
                bTryAgain = true;
                continue;
            }

            // OK returns the share ID at once.
            if (objResult.getState() == SharingStub.RetrievalStates.OK) {
                iRetries = 0;
                bTryAgain = false;
                return objResult.getID();
            } else {
                Util.error("ShareObjects ResultObject error = " + objResult.getState());
                // A session error rebuilds the metadata SOAP client, logs in again and rebuilds
                // the sharing client before retrying.
                if (objResult.getState() == SharingStub.RetrievalStates.SessionError) {
                    // initializeSoap runs before reAuthenticate, so the login goes through the new
                    // client.
                    objTrunx.initializeSoap();
                    reAuthenticate();
                    sharingInterface.initializeSoap(1);
                    bTryAgain = true;
                } else
                    bTryAgain = false;
            }
        }

        // Failing to share clears the shared flag on every object passed in.
        for (int k=0; k < shareObjects.length; k++)
        {
            shareObject = shareObjects[k];
            shareObject.setShared(false);
        }
        
        return null;
    }

    public boolean updateBackupConfiguration(TrunxStub.BackupConfiguration backupConfiguration) throws Exception {

        // Sends the backup configuration; up to 9 attempts, each failure counting one whatever its
        // cause.
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;
        TrunxStub.ResultObject objResult = null;

        // Main Loop
        while (bTryAgain && iRetries < 9) {
            // Cleared at the top; faults and failures set it again to loop.
            bTryAgain = false;

            try {
                objResult = objTrunx.updateBackupConfiguration(backupConfiguration);
            } catch (AxisFault e) {
                reAuthenticate();
                iRetries++;
                bTryAgain = true;
                continue;
            }

            methodResult = objResult.getMethodResult().getValue();
            if (!methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResult.getMethodDetail().getValue();
                Util.error("UpdateBackupConfiguration error = " + methodDetail);
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                }
                // Session errors re-authenticate before the counted retry.
                iRetries++;
                bTryAgain = true;
            } else {
                iRetries = 0;
                bTryAgain = false;
                return true;
            }
        }

        return false;
    }

    public TrunxStub.BackupConfiguration getBackupConfiguration() throws Exception {

        // Fetches the backup configuration; a null answer is treated as a lost session and retried
        // with re-authentication, up to 9 attempts.
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;
        TrunxStub.BackupConfiguration backupConfiguration = null;

        try {
            while (bTryAgain && iRetries < 9) {
                bTryAgain = false;
                try {
                    backupConfiguration = objTrunx.GetBackupConfiguration();
                } catch (AxisFault e) {
                        reAuthenticate();
                        iRetries++;
                        bTryAgain = true;
                        continue;
                }


                // Null counts as failure; the loop re-authenticates and asks again.
                if (backupConfiguration == null) {
                    iRetries++;
                    bTryAgain = true;
                    reAuthenticate();
                }
            }
            return backupConfiguration;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public TrunxStub.DeviceConfig getDeviceConfiguration() throws Exception {

        // Fetches the device configuration; the first call that does not fault ends the loop, even
        // if it returns null.
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;
        TrunxStub.DeviceConfig deviceConfiguration = null;

        try {
            while (bTryAgain && iRetries < 9) {
                bTryAgain = false;

                try {
                    deviceConfiguration = objTrunx.GetDeviceConfiguration();
                } catch (AxisFault e) {
                        reAuthenticate();
                        iRetries++;
                        bTryAgain = true;
                        continue;
                }
            }
            // Exceptions other than AxisFault are printed and give null.
            return deviceConfiguration;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public boolean addDeviceConfiguration(TrunxStub.DeviceConfig deviceConfiguration) throws Exception {

        // Adds a device configuration, up to 9 attempts, re-authenticating on a session error.
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;
        TrunxStub.ResultObject objResult = null;

        // Main Loop
        while (bTryAgain && iRetries < 9) {
            bTryAgain = false;

            try {
                objResult = objTrunx.addDeviceConfiguration(deviceConfiguration);
            } catch (AxisFault e) {
                reAuthenticate();
                iRetries++;
                bTryAgain = true;
                continue;
            }
            
            methodResult = objResult.getMethodResult().getValue();
            if (!methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResult.getMethodDetail().getValue();
                // The log text names the update call although this is the add call.
                Util.error("UpdateBackupConfiguration error = " + methodDetail);
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    reAuthenticate();
                }
                iRetries++;
                bTryAgain = true;
            } else {
                iRetries = 0;
                bTryAgain = false;
                return true;
            }
        }

        return false;
    }
	
    
    public boolean updateDeviceConfiguration(DeviceConfig deviceConfiguration) throws Exception 
    {
    	// Setup retry logic
		boolean bTryAgain = true;
		// Up to 9 attempts; an OK state returns true, a session error re-authenticates, and other
		// states retry.
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	XResponse objResult = null;
        
    	// Cleared at the top and set again on each failure.
    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.updateDeviceConfiguration(deviceConfiguration);
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		RetrievalStates retrievalState = objResult.getState();
    		
    		// Extract the result
    		if ( retrievalState == RetrievalStates.OK ) {
    			// An OK state ends the method with true.
    			iRetries = 0;
    			bTryAgain = false;
    			
        		return true;
        	} 
    		else {
    			Util.error("updateDeviceConfiguration error = " + retrievalState.toString());
    			    			
    			// Re-authenticate session id
    			if( retrievalState == RetrievalStates.SessionError )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return false;
    }
    
    
    public String createHost() throws Exception 
    {
    	// Setup retry logic
    	boolean bTryAgain = true;
		// Registers a host with the server; the loop runs until success or 9 attempts, and the
		// method returns null whatever the outcome.
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;

    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.createHost();
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		methodResult = objResult.getMethodResult().getValue();
        	// Success only ends the loop; the result is not returned.
        	if ( methodResult.equals(MethodResults._Success) ) {
        		iRetries = 0;
    			bTryAgain = false;
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("CreateHost error = " + methodDetail);
    			    			
    			// Re-authenticate session id
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        // The return is null whatever happened.
        return null;
    }
    
    public String createHost(String hostName) throws Exception 
    {
    	// Setup retry logic
    	boolean bTryAgain = true;
		// Same as createHost() but sends a host name; it also returns null in every case.
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;

    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			// The name is passed through unchanged.
    			objResult = objTrunx.createHost(hostName);
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		methodResult = objResult.getMethodResult().getValue();
        	if ( methodResult.equals(MethodResults._Success) ) {
        		iRetries = 0;
    			bTryAgain = false;
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("CreateHost error = " + methodDetail);
    			    			
    			// Re-authenticate session id
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        // The return is null whatever happened.
        return null;
    }
    
    
    public ResultObject getMessages() throws Exception {

    	// Setup retry logic
    	boolean bTryAgain = true;
		// Fetches server messages and returns the successful result, or null after 9 failed
		// attempts.
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;

    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.getMessages();
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		methodResult = objResult.getMethodResult().getValue();
        	if ( methodResult.equals(MethodResults._Success) ) {
        		iRetries = 0;
    			bTryAgain = false;
    			// The whole result is returned; callers read the messages from it.
    			return objResult;
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("CreateHost error = " + methodDetail);
    			    			
    			// Re-authenticate session id
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return null;
    }
    
    
    public boolean setDeviceInfo() throws Exception
    {
    	// Setup retry logic
		boolean bTryAgain = true;
		// Sends this machine's device info, built by populateDeviceInfo, retrying up to 9 times.
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	XResponse objResult = null;
        // The info is built once, before the loop, and reused on every attempt.
        DeviceInfo deviceInfo = this.populateDeviceInfo();
    	
        
    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			objResult = objTrunx.setDeviceInfo(deviceInfo);
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
    		RetrievalStates retrievalState = objResult.getState();
    		
    		// Extract the result
    		if ( retrievalState == RetrievalStates.OK ) {
    			iRetries = 0;
    			bTryAgain = false;
    			
        		return true;
        	} 
    		else {
    			Util.error("setDeviceInfo error = " + retrievalState.toString());
    			    			
    			// Re-authenticate session id
    			if( retrievalState == RetrievalStates.SessionError )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return false;
    }
    
    
    public DeviceInfo populateDeviceInfo () {
    	
    	// Builds five key/value entries: product Guid, host type, host name, IP address and
    	// version.
    	DeviceInfo deviceInfo = new DeviceInfo();
    	
    	ArrayOfDeviceInfoEntry arrayOfDeviceInfoEntry = new ArrayOfDeviceInfoEntry();
    	
    	DeviceInfoEntry deviceInfoEntry0 = new DeviceInfoEntry();
    	deviceInfoEntry0.setKey("ProductGuid");
    	deviceInfoEntry0.setVal(this.getProductString());    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry0);
    	
    	DeviceInfoEntry deviceInfoEntry1 = new DeviceInfoEntry();
    	deviceInfoEntry1.setKey("HostType");
    	// Host type and host name are static values held by MetaTrunxInterface.
    	deviceInfoEntry1.setVal(Integer.toString(MetaTrunxInterface.hostType));    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry1);
    	
    	DeviceInfoEntry deviceInfoEntry2 = new DeviceInfoEntry();
    	deviceInfoEntry2.setKey("HostName");
    	deviceInfoEntry2.setVal(MetaTrunxInterface.strHost);    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry2);

    	DeviceInfoEntry deviceInfoEntry3 = new DeviceInfoEntry();
    	deviceInfoEntry3.setKey("IP Address");
    	// The IP address comes from Util.getIPAddress at build time.
    	deviceInfoEntry3.setVal(Util.getIPAddress());    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry3);

    	DeviceInfoEntry deviceInfoEntry4 = new DeviceInfoEntry();
    	deviceInfoEntry4.setKey("Version");
    	deviceInfoEntry4.setVal(ThreadXData.VERSION);    	
    	arrayOfDeviceInfoEntry.addDeviceInfoEntry(deviceInfoEntry4);
    	
    	// The entry array goes into a new DeviceInfo each call.
    	deviceInfo.setEntries(arrayOfDeviceInfoEntry);
		return deviceInfo;
	}

	public boolean reportRealtime(ArrayOfReportBackup arrayOfReportBackup) throws Exception {
    	
    	// Setup retry logic
    	boolean bTryAgain = true;
		// Reports real-time backup data once; faults, a null result and failures give false, and
		// only a session error re-authenticates, for later calls.
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;
    	
    	try {
    		
    		// Set the maximum number of retries
    		int maxTries = 1;
    		
    		// With maxTries 1 the loop body runs once.
    		while ( bTryAgain && iRetries < maxTries ) {
        		// Re-set try again and retry logic
        		bTryAgain = false;
        		
        		// Try to process the request
        		try {
        			objResult = objTrunx.ReportRealtime(arrayOfReportBackup);
            	}
        		catch (AxisFault e) {
        			// A fault gives false at once, without re-authentication.
        			return false;
        		}
    			
            	if( objResult == null ){
            		return false;
            	}
            	
            	// Set method result value
        		methodResult = objResult.getMethodResult().getValue();
            	
            	// Check the returned method result
            	if ( methodResult.equals(MethodResults._Success) ) {
            		iRetries = 0;
        			bTryAgain = false;
        			
            		return true;
            	} 
            	else {
            		methodDetail = objResult.getMethodDetail().getValue();
        			Util.error("ReportRealTime error = " + methodDetail);
        			    			
        			// Re-authenticate session id
        			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
        				reAuthenticate();
        			
        			// The retry count reaches the limit here, so the loop ends and false is
        			// returned.
        			iRetries++;
        			bTryAgain = true;
            	}
            	
            }
            
            return false;
            
        } 
    	catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return false;
    }
    
    
    public boolean reportBackupComplete(ReportBackup reportBackup)  {
    	
    	// Setup retry logic
    	boolean bTryAgain = true;
		// Reports a finished backup, up to 9 attempts; exceptions are printed and give false, so
		// callers never see one.
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;
    	
        try {
        	
        	while ( bTryAgain && iRetries < 9 ) {
        		// Re-set try again and retry logic
        		bTryAgain = false;
        		
        		// Try to process the request
        		try {
        			objResult = objTrunx.ReportBackupComplete(reportBackup);
            	}
        		catch (AxisFault e) {
        			reAuthenticate();
        			iRetries++;
        			bTryAgain = true;
        			
        			continue;
        		}
    			
            	// A null result gives false without retrying.
            	if( objResult == null ){
            		return false;
            	}
            	
            	methodResult = objResult.getMethodResult().getValue();
            	if ( methodResult.equals(MethodResults._Success) ) {
            		iRetries = 0;
        			bTryAgain = false;
        			
            		return true;
            	} 
            	else {
            		methodDetail = objResult.getMethodDetail().getValue();
        			Util.error("ReportBackupComplete error = " + methodDetail);
        			    			
        			// Re-authenticate session id
        			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
        				reAuthenticate();
        			
        			iRetries++;
        			bTryAgain = true;
            	}
            	
            }
            
            return false;
            
        } 
        catch (Exception ex) {
            // Any unexpected exception is swallowed and reported as false.
            ex.printStackTrace();
        }
        
        return false;
    }
    
    
    
    public String register(String strEmailName,String strPassword) throws Exception{
    	
    	// Setup retry logic
		boolean bTryAgain = true;
		// Creates an account; each attempt raises the count, exceptions retry until the limit, and
		// the outcome is a user-facing message.
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult;

    	while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
    		// Set additional retry attempt
    		iRetries++;
    		
    		// Try to process the request
    		try {
    			// The password is hashed before it is sent, as at login.
    			objResult = objTrunx.register( strEmailName, EncryptPswd( strPassword ) );
        	} 
    		catch (Exception e) {
    			// The last allowed attempt rethrows its exception; earlier ones loop.
    			if( iRetries == ThreadXData.MAX_CONNECTION_RETRIES )
    				throw e;
    			else
    				continue;
    		}
			
        	
    		// Extract the result
    		methodResult = objResult.getMethodResult().getValue();
    		if ( methodResult.equals(MethodResults._Success) ) {        		
        		// The success text is returned as is.
        		return "Succcessful";
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("Register ResultObject error = " + strErrMsg );
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail))
    			{
    				// A missing session is retried without re-authentication, since there is no
    				// account to log in to yet.
    				continue;
    			}
    			else if(MethodDetails._RegisterUserExists.equals(methodDetail))
    			{
    				// An existing account gives its own message.
    				return "The email address you provided already exists in our database.";
    			}
    			else{
    				bTryAgain = false;
    				return "Account registration failed";
    			}
        	
    		}
        }
         	
        	
    	// Reached only when every attempt hit a session error; the field check throws only when
    	// gGuidHolder was set to null.
    	if(gGuidHolder == null)
        throw new Exception("Authentication error = " + methodDetail); 
        
        return "Account registration failed";
    }
    
    public boolean subscribeAccount(int iPromoID) throws Exception{
    	
    	// Setup retry logic
		boolean bTryAgain = true;
		// Subscribes the account to the given promo ID, up to 9 attempts.
		int iRetries = 0;
		
    	String methodResult = null;
    	String methodDetail = null;
    	ResultObject objResult = null;
    	
    	while ( bTryAgain && iRetries < 9 ) {
    		// Re-set try again and retry logic
    		bTryAgain = false;
    		
    		// Try to process the request
    		try {
    			// The promo ID is sent unchanged.
    			objResult = objTrunx.subscribeAccount(iPromoID);
        	}
    		catch (AxisFault e) {
    			reAuthenticate();
    			iRetries++;
    			bTryAgain = true;
    			
    			continue;
    		}
			
        	
    		// Extract the result
        	methodResult = objResult.getMethodResult().getValue();
        	if ( methodResult.equals(MethodResults._Success) ) {
        		iRetries = 0;
    			bTryAgain = false;
    			
        		return true;
        	} 
    		else {
        		methodDetail = objResult.getMethodDetail().getValue();
    			Util.error("subscribeAccount error = " + methodDetail);
    			    			
    			// Re-authenticate session id
    			if( MethodDetails._GenericSessionDNE.equals(methodDetail) )
    				reAuthenticate();
    			
    			iRetries++;
    			bTryAgain = true;
    		}
        	
        }
        
        return false;
    }
    
    
    public ActionObject[] getActions() throws Exception {
    	    	
    	// Fetches pending actions; the first element's state decides the outcome.
    	boolean bTryAgain = true;
		int iRetries = 0;
		
		try {
			
			while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
	    		// Set additional retry attempt
    			iRetries++;
    			
	    		ArrayOfActionObject actionObjectArray;
	    		
	    		// Try to process the request
	    		try {
	    			actionObjectArray = objTrunx.getAction();
	        	} 
	    		catch (AxisFault e) {
	    			// The last allowed fault returns null; earlier ones retry without
	    			// re-authentication.
	    			if( iRetries == ThreadXData.MAX_CONNECTION_RETRIES )
	    				return null;
	    			else
	    				continue;
	    		}
				
	    		// Since we have an array, check if it's 
	    		// been instantiated prior to accessing
	    		if( actionObjectArray == null ){
					// A null array is treated as a lost session: log in again and retry.
					boolean AuthResult = false;
					AuthResult = reAuthenticate();
					continue;
				}
	    		
	    		ActionObject[] actionObjects = actionObjectArray.getActionObject();
	    		
				// Check to see that we actually have any elements in the array
				int actionArraySize = actionObjects.length;
				// An empty array is also treated as a lost session.
				if (actionArraySize == 0) {
					boolean AuthResult = false;
					AuthResult = reAuthenticate();
					continue;
				}
				
	    		// Only the first action's state is read; success returns the whole array.
	    		States resultState = actionObjects[0].getState();
	    		
	    		// Extract the result
	    		if ( resultState == States.Success ) {
	        		bTryAgain = false;
	        		
	        		return actionObjects;
	        	} 
	    		else if ( resultState == States.SessionDNE ) {
	    			
	    			boolean AuthResult = false;
	    			
	    			// SessionDNE logs in repeatedly until a login succeeds, with no bound on the
	    			// number of tries.
	    			while( !AuthResult ){
	    	    		AuthResult = reAuthenticate();
	    			}
	    			
	    			bTryAgain = true;
	    		}
	    		else {
	    			// Other states retry until the count runs out.
	    			bTryAgain = true;
	    		}
	    		
	        }
	        
	        return null;        	
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
        
    }
    
    
    public SyncEvent[] getSyncEvents(Calendar dtFrom) {

    	// Fetches sync events since the given time; the events array is returned on OK and null
    	// after the retries run out.
    	boolean bTryAgain = true;
		int iRetries = 0;

		
		try {
			while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
	    		// Set additional retry attempt
	    		iRetries++;
	    		
	    		GetSyncEventsResponse getSyncEventsResponse;
	    		
	    		// Try to process the request
	    		try {
	    			// The date is sent as given.
	    			getSyncEventsResponse = objTrunx.getSyncEvents(dtFrom);
	        	} 
	    		catch (AxisFault e) {
	    			// A fault is printed and retried without re-authentication.
	    			System.out.println("getSyncEvents exception ");
		   			e.printStackTrace();
		   			
	    			continue;
	    		}
				
	    		RetrievalStates retrievalState = getSyncEventsResponse.getState();
	    		
	    		if (retrievalState == RetrievalStates.OK) {

	    			ArrayOfSyncEvent arrayOfSyncEvent = getSyncEventsResponse.getSyncEvents();
	    			
	    			// Returns the array inside the response's event list.
	    			return arrayOfSyncEvent.getSyncEvent();
	    		}
	    		else {
	    			Util.error("getSyncEvents error = " + retrievalState.toString());
	    			    			
	    			// Re-authenticate session id
	    			if( retrievalState == RetrievalStates.SessionError )
	    				reAuthenticate();
	    			
	    			bTryAgain = true;
	    		}
	        	
	        }
	        
	        return null;        	
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;

    }
    
    
    
    
    public SyncEvent[] getSyncEventsByID(long eventID) {

    	// Same as getSyncEvents but selects events by ID.
    	boolean bTryAgain = true;
		int iRetries = 0;
	    		
		try {
			while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
	    		// Set additional retry attempt
	    		iRetries++;
	    		
	    		GetSyncEventsResponse getSyncEventsResponse;
	    		
	    		// Try to process the request
	    		try {
	    			// The event ID is sent as given.
	    			getSyncEventsResponse = objTrunx.getSyncEventsByID(eventID);
	        	} 
	    		catch (AxisFault e) {
	    			System.out.println("getSyncEvents exception ");
		   			e.printStackTrace();
		   			
	    			continue;
	    		}
				
	    		RetrievalStates retrievalState = getSyncEventsResponse.getState();
	    		
	    		if (retrievalState == RetrievalStates.OK) {

	    			ArrayOfSyncEvent arrayOfSyncEvent = getSyncEventsResponse.getSyncEvents();
	    			
	    			return arrayOfSyncEvent.getSyncEvent();
	    		}
	    		else {
	    			Util.error("getSyncEvents error = " + retrievalState.toString());
	    			    			
	    			// Re-authenticate session id
	    			if( retrievalState == RetrievalStates.SessionError )
	    				reAuthenticate();
	    			
	    			bTryAgain = true;
	    		}
	        	
	        }
	        
	        return null;        	
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;

    }
    
    
    
    
public boolean createSyncShare(EFSObject efsObject, String strShareeEmail, int iPermissions) throws Exception{

   // Setup the retry logic
   boolean bTryAgain = true;
   // Shares the object with one email address at the given permission level through a sync share;
   // true on OK.
   int iRetries = 0;
                       
   String methodResult = null;
   String methodDetail = null;
   XResponse objResult = null;

   while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
       // Set additional retry attempt
       iRetries++;
       
       // Try to create the share
       try {
           // The object's Guid, the email and the permission value are sent.
           objResult = objTrunx.CreateSyncShare(efsObject.getObjectUUID().getGuid(),strShareeEmail, iPermissions);
           
       } catch (AxisFault e) {
           e.printStackTrace();
           
           continue;
       }
       
       RetrievalStates retrievalState = objResult.getState();
       
       if (retrievalState == RetrievalStates.OK) {
           return true;
       }
       else {
           Util.error("CreateSyncShare error = " + retrievalState.toString());
                       
           // Re-authenticate session id
           if( retrievalState == RetrievalStates.SessionError )
               reAuthenticate();
           
           // Failures retry until the count runs out, re-authenticating on a session error.
           bTryAgain = true;
       }
       
   }
     return false;
  }



public boolean updateSyncShare(int iShareID, int iNewState) throws Exception{

   // Setup the retry logic
   boolean bTryAgain = true;
   // Changes a sync share's state; the same retry rules as createSyncShare.
   int iRetries = 0;
                       
   String methodResult = null;
   String methodDetail = null;
   XResponse objResult = null;

   while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
       // Set additional retry attempt
       iRetries++;
       
       // Try to update the share state
       try {
           // The share ID and the new state are sent as numbers.
           objResult = objTrunx.updateSyncShareState(iShareID,iNewState);
           
       } catch (AxisFault e) {
           e.printStackTrace();
           
           continue;
       }
       
       RetrievalStates retrievalState = objResult.getState();
       
       if (retrievalState == RetrievalStates.OK) {
           return true;
       }
       else {
           Util.error("CreateSyncShare error = " + retrievalState.toString());
                       
           // Re-authenticate session id
           if( retrievalState == RetrievalStates.SessionError )
               reAuthenticate();
           
           bTryAgain = true;
       }
       
   }
     return false;
  }
    
  
  public EFSObjectContainer listSyncShares(EFSObject efsObject, DeviceSet syncJob) throws Exception {

   // Setup the retry logic
   boolean bTryAgain = true;
   // Lists sync shares as folder objects under the given parent and adds each to the sync job when
   // one is given; null after the retries run out.
   int iRetries = 0;
                       
   String methodResult = null;
   String methodDetail = null;
   ListSyncSharesResponse objResult = null;

   while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
       // Set additional retry attempt
       iRetries++;
       
       // Try to list the shares
       try {
           // Returns all of the user's sync shares.
           objResult = objTrunx.listSyncShares();
           
       } catch (AxisFault e) {
           e.printStackTrace();
           
           continue;
       }
       
       RetrievalStates retrievalState = objResult.getState();
       
       if (retrievalState == RetrievalStates.OK) {
           // Create an object container to return the object list
           EFSObjectContainer efsObjectContainer = new EFSObjectContainer(100);
           
           // Make sure we have something to parse
           if( objResult == null || objResult.getSyncShares() == null )
               return efsObjectContainer;
           
           // Process the object list and create formal objects
           efsObjectContainer = parseListSyncSharesResult(efsObject, objResult.getSyncShares().getSyncShareEntry());
           
           // Each share object joins the job's share list so the job can track it.
           if (syncJob != null) {
           // Iterate through the shared items and add the owner to the syncJob's sync share list
           	Enumeration e = efsObjectContainer.elements();
           	while( e.hasMoreElements() ) {
           		// Elements come from the container built by parseListSyncSharesResult.
           		EFSObject syncShareObject = (EFSObject)e.nextElement();
           		syncJob.addToSyncShares(syncShareObject);
           	}
           }

           // Re-set the last list time
           if( efsObject != null )
               efsObject.setLastList(System.currentTimeMillis());
           
           bTryAgain = false;
           
           return efsObjectContainer;
       }
       else {
           Util.error("listSyncShares error = " + retrievalState.toString());
                       
           // Re-authenticate session id
           if( retrievalState == RetrievalStates.SessionError )
               reAuthenticate();
           
           bTryAgain = true;
       }
       
   }

   return null;
  }

  public void startBackup(String backupName, boolean start) throws Exception {
    // Starts or stops a named backup on the server; failures are logged or swallowed, and nothing
    // is returned.
    boolean bTryAgain = true;
    int iRetries = 0;

    try
    {
      while(bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)
      {
        iRetries++;

        com.renlaren.meta.ese.TrunxStub.ResultObject
            resultObj;

        try {
          // make web service call
          if (start) {
            // The start flag picks between the start and stop calls.
            resultObj = objTrunx.startBackup(backupName);
          } else {
            resultObj = objTrunx.stopBackup(backupName);
          }
        }
        catch (AxisFault ax)
        {
          // The last allowed fault returns quietly; earlier ones retry.
          if (iRetries == ThreadXData.MAX_CONNECTION_RETRIES)
            return;
          continue;
        }

        // if auth failed resultObj would be null
        if (resultObj == null) {
          // A null result is taken as a failed auth: log in again and retry.
          reAuthenticate();
          continue;
        }

        String methodResult = null;
        String methodDetail = null;

        methodResult = resultObj.getMethodResult().getValue();
        if (methodResult.equals(com.renlaren.meta.ese.TrunxStub.MethodResults._Success)) {
          return;
        }
        methodDetail = resultObj.getMethodDetail().getValue();
        Util.error("StartBackup ResultObject error = " + strErrMsg);
        if (com.renlaren.meta.ese.TrunxStub.MethodDetails._GenericSessionDNE.equals(
            methodDetail)) {
          // reauthenticate here
          reAuthenticate();
        } else {
          // Any failure other than a missing session ends the method without retrying.
          return;
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void startSync(String strTargetHostID, String objectID) throws Exception {
    // Asks the server to start a sync of an object on a target host; same retry rules as
    // startBackup.
    boolean bTryAgain = true;
    int iRetries = 0;

    try
    {
      while(bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)
      {
        iRetries++;

        com.renlaren.meta.ese.TrunxStub.ResultObject
            resultObj;

        try {
          // Host ID and object ID are sent as given.
          resultObj = objTrunx.startSync(strTargetHostID, objectID);
        }
        catch (AxisFault ax)
        {
          if (iRetries == ThreadXData.MAX_CONNECTION_RETRIES)
            return;
          continue;
        }

        // if auth failed resultObj would be null
        if (resultObj == null) {
          reAuthenticate();
          continue;
        }

        String methodResult = null;
        String methodDetail = null;
        methodResult = resultObj.getMethodResult().getValue();
        if (methodResult.equals(com.renlaren.meta.ese.TrunxStub.MethodResults._Success)) {
          return;
        }
        methodDetail = resultObj.getMethodDetail().getValue();
        Util.error("StartBackup ResultObject error = " + strErrMsg);
        if (com.renlaren.meta.ese.TrunxStub.MethodDetails._GenericSessionDNE.equals(
            methodDetail)) {
          // reauthenticate here
          reAuthenticate();
        } else {
          return;
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void asyncTestUploadSpeed()
  {
    // Builds the data proxy if missing, then starts its asynchronous speed test.
    if(dataTrunx == null)
    {
      try
      {
        dataTrunx = new TrunxInterface(multipleDataConnections);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // If building the proxy failed, dataTrunx is still null here.
    dataTrunx.asyncTestUploadSpeed();
  }

  public long asyncTestUploadSpeedFinished()
  {
    try
    {
      // With no data proxy the result is 0.
      if(dataTrunx == null)
      {
        return 0;
      }
      return dataTrunx.asyncTestUploadSpeedFinished();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // An exception gives 1000.
    return 1000;
  }

  public static void main(String[] args) throws Exception{
    // Sample run: log in with a plain password, then list the root with pListAllExtended.
    Explorer trunkAuth = new Explorer();
    trunkAuth.AuthUserViaWS("Test","test0034","test711",false);
    trunkAuth.pListAllExtended(null);
  }


  public String getGSessionID()
  {
    // Reads the metadata proxy's session, the one the metadata calls carry.
    return objTrunx.getGSessionID();
  }

  private com.renlaren.meta.ese.TrunxStub.WorkingObject initializeWorkingObject(
      com.renlaren.meta.ese.TrunxStub.WorkingObject wo)
  {
    // The working object carries the user Guid held in gGuidHolder.
    com.renlaren.meta.ese.TrunxStub.Guid guidHolder = new com.renlaren.meta.ese.TrunxStub.Guid();
    guidHolder.setGuid(gGuidHolder);

    com.renlaren.meta.ese.TrunxStub.Guid gAddress = new com.renlaren.meta.ese.TrunxStub.Guid();
    // A new random address on every call.
    gAddress.setGuid(UUID.randomUUID().toString());

    com.renlaren.meta.ese.TrunxStub.Guid objID = new com.renlaren.meta.ese.TrunxStub.Guid();
    // A random object ID fills the field until the server returns the real Guid after create.
    objID.setGuid(UUID.randomUUID().toString());

    wo.setGUserID(guidHolder);
    wo.setGAddress(gAddress);
    wo.setGObjID(objID);

    return wo;
    }

  private EFSObjectContainer parseDataSet(com.renlaren.meta.ese.TrunxStub.ResultObject objResult )
  {
    // Takes the child that follows the "EFSObjects" marker in the DataSet and parses it into a
    // container.
    String xmlString = "";
    Document xmlDataSet = null;
    EFSObjectContainer parseContainer = null;

    OMAbstractFactory.getOMFactory();
    OMElement messageElement = objResult.getDs().getExtraElement();
    Iterator iterator = messageElement.getChildren();
    int i = 0;
    while( iterator.hasNext() )
    {
      // The element after a marker is read with next() inside the loop, so the loop also moves
      // past it.
      String element =  iterator.next().toString();
      if ( element.indexOf("EFSObjects") != -1 )
        xmlString = xmlString.concat( iterator.next().toString());
      i++;
    }

    // A failed parse falls back to the parser that handles special characters.
    xmlDataSet = Util.getDocument(xmlString);

    if(xmlDataSet == null)
    {
      xmlDataSet = Util.getDocumentWithSpecialChar(xmlString);
    }

    // parseXML creates the container when given null.
    parseContainer = EFSObject.parseXML(this, parseContainer, xmlDataSet );

    return parseContainer;
  }

  private EFSObjectContainer parseSearchDataSet(com.renlaren.meta.ese.TrunxStub.ResultObject objResult )
  {
    // Same as parseDataSet, with "searchresults" as the marker.
    String xmlString = "";
    Document xmlDataSet = null;
    EFSObjectContainer parseContainer = null;

    OMAbstractFactory.getOMFactory();
    OMElement messageElement = objResult.getDs().getExtraElement();
    Iterator iterator = messageElement.getChildren();
    int i = 0;
    while( iterator.hasNext() )
    {
      String element =  iterator.next().toString();
      // The element after each marker is appended to the XML text.
      if ( element.indexOf("searchresults") != -1 )
        xmlString = xmlString.concat( iterator.next().toString());
      i++;
    }

    xmlDataSet = Util.getDocument(xmlString);

    if(xmlDataSet == null)
    {
      xmlDataSet = Util.getDocumentWithSpecialChar(xmlString);
    }

    parseContainer = EFSObject.parseXML( this, parseContainer, xmlDataSet );

    return parseContainer;
  }

  private void parseSubDataSet(com.renlaren.meta.ese.TrunxStub.ResultObject objResult )
  {
    // Parses subscription data and updates the static settings: subscription type, open-file
    // support and shadow interface, account and file size limits, connection count, and
    // application name and URLs.
    String xmlString = "";
    Document xmlDataSet = null;
    EFSObjectContainer parseContainer = null;
    OMAbstractFactory.getOMFactory();
    OMElement messageElement = objResult.getDs().getExtraElement();
    Iterator iterator = messageElement.getChildren();
    int i = 0;
    while( iterator.hasNext() )
    {
      String element =  iterator.next().toString();
      // Every child is concatenated into one XML document before parsing.
      xmlString = xmlString.concat(element);
      i++;
    }

    Util.debug("xmlString\n " + xmlString);
    xmlDataSet = Util.getDocument(xmlString);

    String value  = new String();
    // The first strName attribute becomes SUBSCRIPTION_TYPE, which isProUser and uploadFragment
    // read.
    value = Util.getAttribute(xmlDataSet, "strName", 0);
    //update here the subscriptiontype
    SUBSCRIPTION_TYPE = new String(value);

    //Check here for pro user or not
    if (isProUser(SUBSCRIPTION_TYPE))
    {
      // Pro subscriptions turn on open-file support and pick a shadow interface by OS name.
      bOpenFileSupport = true;

      if (bOpenFileSupport)
      {
        /* check the OS and init proper Server or XP interface*/
        String osName = System.getProperty("os.name");

        // Vista, 2003, Windows 7 and 2008 get the server interface, XP the XP interface, and other
        // systems none.
        if(osName.indexOf("Vista") != -1 || osName.indexOf("2003") != -1 || osName.indexOf("Windows 7") != -1 || osName.indexOf("2008") != -1)
        {
          vShadowInterface = new VShadowServerInterface();
        }
        else if (osName.indexOf("XP") != -1)
        {
          vShadowInterface = new VShadowXPInterface();
        }
      }
    }

    //Update here the MAX_ACCOUNT_SIZE
    try
    {
      // The lCapacity attribute becomes MAX_ACCOUNT_SIZE; a bad value keeps the old one.
      value = Util.getAttribute(xmlDataSet, "lCapacity", 0);
      MAX_ACCOUNT_SIZE = Long.parseLong(value);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    //Update here the MAX_FILE_SIZE
    try
    {
      value = Util.getAttribute(xmlDataSet, "lMaxFileLength", 0);
      // The lMaxFileLength attribute sets the upload size limit CreateObject enforces.
      MAX_FILE_SIZE = Long.parseLong(value);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    //Check here the number of multiple connections from domain GUI Specific
    try
    {

      value = Util.getAttribute(xmlDataSet, "iMultipleConnections", 0);

      // A non-empty iMultipleConnections sets the count used when dataTrunx is next created.
      if(!value.equals(""))
      {
        multipleDataConnections = Integer.parseInt(value);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    try
    {

      //Check here the application name
      value = Util.getAttribute(xmlDataSet, "strApplicationName", 0);
      // Application name and URL are replaced only by non-empty values.
      if(!value.equals(""))
      {
        applicationName = value;
      }

      //Check here the application url
      value = Util.getAttribute(xmlDataSet, "strApplicationUrl", 0);
      if(!value.equals(""))
      {
        applicationUrl = value;
      }

      //Check here the application resource url
      value = Util.getAttribute(xmlDataSet, "strApplicationResourceUrl", 0);
      if(!value.equals(""))
      {
        applicationUrl = value + "/" + "resources";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private EFSObjectContainer parseListResult(
      EFSObject parentObject,
      com.renlaren.meta.ese.TrunxStub.ListResult objResult )
  {
    // Builds EFSObjects from a plain list result; null for a missing list.
    EFSObjectContainer parseContainer =
        new EFSObjectContainer( 100 );

    // gets the list results
    if( objResult == null || objResult.getLos() == null )
      return null;

    // gets the listobject object array
    com.renlaren.meta.ese.TrunxStub.ListObject[]
        listObjects = objResult.getLos().getListObject();

    if( listObjects == null )
      return null;

    // number of items
    int length = listObjects.length;

    // variables
    int counter = 0;
    EFSObject temp;

    // parse
    for( counter = 0; counter < length; counter++ )
    {
      temp = new EFSObject(this, parseContainer);

      // Each object takes its Guid, name, state, type and parent from its row, and its status is
      // finished.
      temp.setObjectUUID(
          listObjects[counter].getGObjID().getGuid());

      temp.setObjectName(
          listObjects[counter].getStrObjName());

      temp.setObjectState(
          listObjects[counter].getIObjState());

      temp.setStatus(  EFSObjectStatus.FINISHED);

      temp.setObjectType(
          listObjects[counter].getIObjType());

      temp.setParentUUID(
          listObjects[counter].getGParID().getGuid());

      temp.setUndeleteParentUUID(
          listObjects[counter].getGParID().getGuid());

      // The root is named "/" and its path is "/".
      if( temp.getObjectType() == ThreadXData.OBJTYPE_TRUNK_ROOT )
      {
        temp.setObjectName("/");
        temp.setObjectPath("/");
      }
      else
      {
        String parentPath = "";
        // Other paths are the parent's path, "/" and the name; with a null parent they start from
        // "/".
        if (parentObject != null)
          parentPath = parentObject.getObjectPath();
        temp.setObjectPath( parentPath +
            "/" +
            temp.getObjectName());
      }

      // updateTree links the object before it is stored.
      parseContainer.updateTree( temp );

      // Size is the row's plain size.
      temp.setSizePlainBytes(
            new Long(
            listObjects[counter].getLSizeB()).longValue());

      try
      {
        // parse date one by one
        temp.setCreateDate(listObjects[counter].getDtCreated());
        temp.setLastAccessedDate(listObjects[counter].getDtCreated());
        temp.setLastModifiedDate(listObjects[counter].getDtChanged());
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      // The diffgram ID is 1-based and the row order 0-based, both from the row's position.
      temp.setDiffGramID(counter + 1);
      temp.setRowOrder(counter);

      parseContainer.put( temp.getObjectUUID().getGuid(), temp );
    }

    return parseContainer;
  }

  private EFSObjectContainer parseListExtendedResult(
      EFSObject parentObject,
      com.renlaren.meta.ese.TrunxStub.ListObjectExtended[] listObjects )
  {
    // Builds EFSObjects from extended rows. Names prefer the UTF-8 attachment, paths use
    // File.separator, the manual-upload flag is inherited, dates are shifted by the zone offset,
    // and duplicate name/state pairs below OBJECT_STATE_ALL_COMPLETE keep the newest entry and
    // demote the others to versions.
    EFSObjectContainer parseContainer =
        new EFSObjectContainer( 100 );
    // fixContainer maps "name|state" to the newest object seen so far, for the duplicate check.
    EFSObjectContainer fixContainer =
        new EFSObjectContainer( 100 );

    if( listObjects == null )
      return null;

    // number of items
    int length = listObjects.length;

    // variables
    int counter = 0;
    EFSObject temp;
    EFSObject existingTemp;

    // parse
    for( counter = 0; counter < length; counter++ )
    {
      temp = new EFSObject(this, parseContainer);

      // Guid and name come from the row; the attachment name wins when present.
      temp.setObjectUUID(
          listObjects[counter].getGObjID().getGuid());

      String objectName = (listObjects[counter].getStrObjName());

      byte[] buf = new byte[1000];
      // The UTF-8 name attachment is read with one read of at most 1000 bytes.
      DataHandler dataHandler = listObjects[counter].getBFileName();

      // prefer the UTF-8 file name from the attachment when present
      if(dataHandler != null)
      {
        try
        {
          int bytesActuallyRead = dataHandler.getDataSource().getInputStream().read(buf);
          String fileName = new String(buf,0,bytesActuallyRead,"UTF-8");
          objectName = fileName ;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

      }

      temp.setObjectName(objectName);

      temp.setObjectState(listObjects[counter].getIObjState());

      temp.setStatus(  EFSObjectStatus.FINISHED);

      temp.setObjectType(listObjects[counter].getIObjType());

      temp.setParentUUID(listObjects[counter].getGParID().getGuid());

      temp.setUndeleteParentUUID(listObjects[counter].getGParID().getGuid());

      // The root is named "/" and marked as a manual upload folder.
      if( temp.getObjectType() == ThreadXData.OBJTYPE_TRUNK_ROOT )
      {
        temp.setObjectName("/");
        temp.setObjectPath("/");
        temp.setManualUploadFolder(true);
      }
      else
      {
        String parentPath = "";
        // Children inherit the manual-upload flag from a non-root parent; children of the root
        // keep the default.
        if (parentObject != null)
        {
          parentPath = parentObject.getObjectPath();
          if (parentObject.getObjectType() != ThreadXData.OBJTYPE_TRUNK_ROOT)
            temp.setManualUploadFolder(parentObject.isManualUploadFolder());
        }
        else
        {
          // special handling for trash and sched root level folders
          if (temp.getObjectType() != ThreadXData.OBJTYPE_TRASH_ROOT
               && temp.getObjectType() != ThreadXData.OBJTYPE_SCHED_ROOT
               && temp.getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
            temp.setManualUploadFolder(true);
        }
        // The path is the parent's path, the platform separator and the name; with a null parent
        // it starts from an empty string.
        temp.setObjectPath( parentPath +
            File.separator + temp.getObjectName() );
      }

      // update tree
      parseContainer.updateTree( temp );

      // Size is the row's plain size.
      temp.setSizePlainBytes(new Long(listObjects[counter].getLSizeB()).longValue());

      try
      {
        // parse date one by one
        // shift the dates by the time zone offset
        Calendar dtCreated = listObjects[counter].getDtCreated();
        // The zone offset is added to the creation time; a +2 h zone adds 7200000 ms.
        long offset = dtCreated.get(dtCreated.ZONE_OFFSET);
        // setTimeInMillis changes the Calendar in the row, so later reads of getDtCreated see the
        // shifted time.
        long createDateMillis = dtCreated.getTimeInMillis() + offset;
        dtCreated.setTimeInMillis(createDateMillis);

        temp.setCreateDate(dtCreated);
        // Same shifted Calendar instance as the creation date.
        temp.setLastAccessedDate(listObjects[counter].getDtCreated());

        if(listObjects[counter].getDtChanged() != null)
        {
          Calendar dtChanged = listObjects[counter].getDtChanged();
          long changedDateMillis = dtChanged.getTimeInMillis() + offset;
          // Only states above OBJECT_STATE_SYNC get the changed date shifted.
          if(temp.getObjectState() > ThreadXData.OBJECT_STATE_SYNC)
          {
            // sync objects keep the modified date unshifted
            dtChanged.setTimeInMillis(changedDateMillis);
          }
          temp.setLastModifiedDate(dtChanged);
        }
        else
        {
          // With no changed date the created date is used.
          temp.setLastModifiedDate(listObjects[counter].getDtCreated());
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      temp.setDiffGramID(counter + 1);
      temp.setRowOrder(counter);

      try
      {
        // Only states below OBJECT_STATE_ALL_COMPLETE take part in duplicate removal.
        int iObjectState = temp.getObjectState();
        if ( iObjectState < ThreadXData.OBJECT_STATE_ALL_COMPLETE )
        {
          // removing duplicates for all entries below OBJECT_STATE_ALL_COMPLETE
          String key = temp.getObjectName() + "|" + temp.getObjectState();
          // The key joins name and state, e.g. "report.txt|2".
          existingTemp = (EFSObject)fixContainer.get( key );

          if ( existingTemp != null )
          {
            long existingCreateDate = existingTemp.getCreateDateInMillis();
            long newCreateDate = temp.getCreateDateInMillis();

            // The older one becomes a version on the server via changeObjectState, one server call
            // per duplicate.
            if (existingCreateDate > newCreateDate)
            {
              // the new entry is older, mark it as a version
              changeObjectState( temp,
                    ThreadXData.OBJECT_STATE_VERSION );
            }
            else
            {
              // the new entry is newer, mark the existing one as a version
              changeObjectState( existingTemp,
                    ThreadXData.OBJECT_STATE_VERSION );

              // The newer object replaces the entry for later comparisons.
              fixContainer.put( key, temp );
            }

          }
          else
          {
            // this is the first encounter of the entry to keep in the memory
            fixContainer.put( key, temp );
          }
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }

      // Every object is stored by Guid, demoted ones included.
      parseContainer.put( temp.getObjectUUID().getGuid(), temp );
    }

    return parseContainer;
  }

  private EFSObjectContainer parseListSyncSharesResult(
          EFSObject parentObject,
          com.renlaren.meta.ese.TrunxStub.SyncShareEntry[] sharedObjects )
  {
    // Builds folder objects for sync shares under the given parent, which must not be null.
    EFSObjectContainer parseContainer =
        new EFSObjectContainer( 100 );
    EFSObjectContainer fixContainer =
        new EFSObjectContainer( 100 );

    if( sharedObjects == null )
      return null;

    // number of items
    int length = sharedObjects.length;

    // variables
    int counter = 0;
    EFSObject temp;

    // parse
    for( counter = 0; counter < length; counter++ )
    {
      temp = new EFSObject(this, parseContainer);

      // The share's fields are copied into a share item so later calls on the folder can route
      // through the share.
      com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem stub =
          new com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem();
      stub.setIPermissions(sharedObjects[counter].getIPermissions());
      stub.setISharerNode(sharedObjects[counter].getISharerNode());
      stub.setStrAccessKey(sharedObjects[counter].getStrAccessKey());
      stub.setISharerID(sharedObjects[counter].getISharerId());
      stub.setIShareID(sharedObjects[counter].getIShareId());
      // The file type field records whether this user is the sharer or the sharee.
      if (sharedObjects[counter].getBIsSharer())
        stub.setStrFileType("Sharer");
      else
        stub.setStrFileType("Sharee");
      temp.setSyncShareEntry(stub);

      // The share state and shared object's Guid come from the share entry.
      temp.setSyncShareState(sharedObjects[counter].getIShareState());
      temp.setObjectUUID(sharedObjects[counter].getGSharedObjectGUID().getGuid());

      String objectName = (sharedObjects[counter].getStrObjName());

      byte[] buf = new byte[1000];
      // The attachment is null here, so the entry's name is used.
      DataHandler dataHandler = null;

      if(dataHandler != null)
      {
        try
        {
          int bytesActuallyRead = dataHandler.getDataSource().getInputStream().read(buf);
          String fileName = new String(buf,0,bytesActuallyRead,"UTF-8");
          objectName = fileName ;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

      }

      temp.setObjectName(objectName);
      temp.setStrSharerEmail(sharedObjects[counter].getStrSharerEmail());
      temp.setStrShareMessage(sharedObjects[counter].getStrMessage());

      // Shares appear as sync-state folders.
      temp.setObjectState(ThreadXData.OBJECT_STATE_SYNC);

      temp.setStatus(  EFSObjectStatus.FINISHED);

      // Shares are folders, not files.
      temp.setObjectType(ThreadXData.OBJTYPE_DIR);

      // The parent Guid comes from the parent object, so it must be non-null.
      temp.setParentUUID(parentObject.getObjectUUID().getGuid());

      temp.setUndeleteParentUUID(parentObject.getObjectUUID().getGuid());

      String parentPath = "/";
      temp.setManualUploadFolder(false);

      // The path is "/", the separator and the name.
      temp.setObjectPath( parentPath +
          File.separator + temp.getObjectName() );

      // update tree
      parseContainer.updateTree( temp );

      temp.setSizePlainBytes(0);

      try
      {
        // Dates are the time of listing, since the share entry has none.
        Calendar dtNow = Calendar.getInstance();

        temp.setCreateDate(dtNow);
        temp.setLastAccessedDate(dtNow);
        temp.setLastModifiedDate(dtNow);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      temp.setDiffGramID(counter + 1);
      temp.setRowOrder(counter);

      parseContainer.put( temp.getObjectUUID().getGuid(), temp );
    }

    return parseContainer;
  }

  public boolean registerEventHandler( String event, EventHandler eventHandler )
  {
    // Installs a handler for one event type in the collector.
    return eventCollector.registerEventHandler( event, eventHandler );
  }

  public boolean raiseEvent( String operation, String type, int status, String objectID, String message )
  {
    // Wraps the five fields in an Event and gives it to the collector.
    Event event = new Event( operation, type, status, objectID, message );
    return eventCollector.raiseEvent( event );
  }
  public void setProductVersion( String strVersion )
  {
    // Writes the shared ThreadXData.VERSION, which every login and device report sends.
    ThreadXData.VERSION = strVersion;
  }
  public String getProductString()
  {
    return productString;
  }
  public void setProductString( String productString )
  {
    // Changes the product string every later login parses and sends.
    this.productString = productString;
  }

  public String getGGuidHolder() {
    return gGuidHolder;
  }
  /**
   * Sets the field that initializeWorkingObject stamps on working objects.
   */
  public void setGGuidHolder( String guidHolder ) {
    gGuidHolder = guidHolder;
  }
  public boolean isAsyncTransfersEnabled()
  {
    return asyncTransfersEnabled;
  }
  public void setAsyncTransfersEnabled( boolean asyncTransfersEnabled )
  {
    // Enables the asynchronous fragment path in uploadFragment.
    this.asyncTransfersEnabled = asyncTransfersEnabled;
  }
  public static int getMaxtransitUpFragments() {
    // Static default read into maxTransitFrags when an instance is created.
    return maxtransitUpFragments;
  }

    public void setMaxtransitUpFragments(int maxFragments) {

        // Values below 1 become 1.
        if (maxFragments < 1) {
            maxFragments = 1;
        }

        // Values above the connection count are capped; with 10 connections 15 becomes 10.
        if (maxFragments > multipleDataConnections) {
            maxFragments = multipleDataConnections;
        }

        // The static field is written, so the change reaches every instance.
        this.maxtransitUpFragments = maxFragments;
    }

    public int getTransitUpFragments() {
        return transitUpFragments;
    }

    public void setTransitUpFragments(int transitUpFragments) {
        // Writes the static counter shared by all instances.
        this.transitUpFragments = transitUpFragments;
    }

    public String getAuthResult() {
        return authResult;
    }

    public SharingInterface getSharingInterface() {
        return sharingInterface;
    }

    public void setAuthResult(String authResult) {
        // The view reads this after login.
        this.authResult = authResult;
    }

    public boolean isEncryptWithPersonalKey() {
        return encryptWithPersonalKey;
    }

    public void setEncryptWithPersonalKey(boolean encryptWithPersonalKey) {
        this.encryptWithPersonalKey = encryptWithPersonalKey;
    }

    public static boolean isPauseThreadState() {
        return pauseThreadState;
    }

    public static void setPauseThreadState(boolean pauseThreadState) {
        // Static, so pausing affects every upload thread.
        Explorer.pauseThreadState = pauseThreadState;
    }

    public void setProxy(String proxyName, int proxyPort, String userName, String password) {

        try {
            // The proxy goes to the metadata proxy first.
            objTrunx.setProxy(proxyName, proxyPort, userName, password);

            // Initialize data interface.
            if (dataTrunx == null) {
                // The data proxy is created here if missing so it gets the proxy too.
                dataTrunx = new TrunxInterface(multipleDataConnections);
            }

            dataTrunx.setProxy(proxyName, proxyPort, userName, password);

            // Set proxy on sharing interface if present.
            if (sharingInterface != null) {
                // The sharing proxy gets the same settings.
                sharingInterface.setProxy(proxyName, proxyPort, userName, password);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // re-authenticates user for upload, retrying on failure
    public synchronized boolean reAuthenticateForUpload() throws Exception {
        // Logs the data proxy in again. Synchronized like reAuthenticate, and it can block the
        // same way after a rejected login.
        boolean bTryAgain = true;
        String result = null;
        int iRetries = 0;

        // The counter rises in the condition and in the body, plus once more after a null result,
        // so each attempt uses two or three counts.
        while (bTryAgain && (iRetries++ <= ThreadXData.MAX_CONNECTION_RETRIES)) {

            try {

                iRetries++;

                Util.message("Retrying to authenticating " + iRetries);

                // Login uses the stored name and hash with the hashed flag.
                result = AuthUserViaWSForUpload("Test", strDisplay_Name, strUser_HashPassword,
                        true);

                if (result != null) {
                    bTryAgain = false;
                    Util.message("Successful Retrying to authenticating " + iRetries);
                }

                else {
                    // A null result adds another count before the next check.
                    iRetries++;
                }

            }

            catch (InterruptedException e) {
                Util.message("Trying to reauthenticating .....");
            } catch (AxisFault e) {

                // Faults rethrow only once past the limit.
                if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
                    throw e;
                }

            }

        }

        if (result == null)
            return false;

        return true;

    }

    // This method will authenticate with the web service
    public String AuthUserViaWSForUpload(String gGuidHolder, String strEmailName,
            String strPassword, boolean isPasswordHashed) throws Exception {

        // Logs in on the data proxy only; on success it stores the user Guid and the data session
        // but does not call initialize. The retry and blocking behaviour matches AuthUserViaWS.
        boolean bTryAgain = true;

        String methodResult = null;
        String methodDetail = null;

        int iRetries = 0;

        // These stub types come from the data service package, separate from the metadata stub.
        com.renlaren.svc.ese.TrunxStub.AuthCredentials objAuth = new com.renlaren.svc.ese.TrunxStub.AuthCredentials();

        UUID productUUID = UUID.fromString(productString);

        com.renlaren.svc.ese.TrunxStub.ProductCode pcode = new com.renlaren.svc.ese.TrunxStub.ProductCode();

        pcode.setVersion(ThreadXData.VERSION);

        com.renlaren.svc.ese.TrunxStub.Guid productGuid = new com.renlaren.svc.ese.TrunxStub.Guid();
        productGuid.setGuid(productUUID.toString());
        pcode.setGProductCode(productGuid);

        // local timestamp used as salt
        SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The salt is the local time.
        Date dateNow = new Date();

        objAuth.setUser(strEmailName);

        String strHashPassword = "";

        objAuth.setUser(strEmailName);

        // The hashed flag sends the given value as the hash.
        if (isPasswordHashed) { // Password is already hashed, send again to
                                // server for checking
            objAuth.setPass(strPassword);
            // strPassword is replaced with the stored password and not used again here.
            strPassword = strUser_Password;
        } else {
            // A typed password is hashed first.
            strHashPassword = EncryptPswd(strPassword);
            objAuth.setPass(strHashPassword);

        }

        // The salt is set after the pass field is filled.
        objAuth.setSalt(dt.format(dateNow));
        // now that we created the password set code.

        objAuth.setCode(pcode);

        // as the upload path does, the data interface is made on first use
        if (dataTrunx == null) {
            // The data proxy is made here when needed, so the call below has a client.
            dataTrunx = new TrunxInterface(multipleDataConnections);
        }

        while (bTryAgain) {

            // A global limit of 1 gives up once exceeded.
            if (ThreadXData.MAX_CONNECTION_RETRIES == 1) {
                if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
                    return null;
                }
            }

            // Past MAX_AUTH_RETRIES each loop waits 3 s.
            if (iRetries > ThreadXData.MAX_AUTH_RETRIES) {
                try {
                    connectionProblems = true;

                    // Every MAX_AUTH_RETRIES-th count rebuilds the data SOAP client.
                    if (iRetries % ThreadXData.MAX_AUTH_RETRIES == 0) {
                        dataTrunx.initializeSoap(1);
                    }
                    Thread.sleep(3000);
                    if (iRetries > 10000)
                        iRetries = ThreadXData.MAX_AUTH_RETRIES;
                } catch (Exception ee) {

                }
            }

            com.renlaren.svc.ese.TrunxStub.ResultObject objResult;

            // Call the actual web service method.
            try {
                // dataTrunx exists, made above if no upload or setProxy made it. Any exception
                // counts as one retry and loops.
                objResult = dataTrunx.Auth(objAuth);

            } catch (Exception ee) {
                // Any exception counts one and loops.
                iRetries++;

                continue;

            }

            methodResult = objResult.getMethodResult().getValue();

            // Success stores the user Guid and data session.
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {

                // success, stop retrying.
                bTryAgain = false;
                // store the user GUID.
                this.gGuidHolder = objResult.getGUserID().getGuid();
                // Only the data proxy gets the new session.
                dataTrunx.setGSessionID(objResult.getGSessionID().getGuid());

                return gGuidHolder;

            } else {
                methodDetail = objResult.getMethodDetail().getValue();

                Util.error("AuthForUpload ResultObject error = " + strErrMsg);

                // A missing session during login retries.
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    iRetries++;
                    continue;
                }

                // && binds tighter than ||, so the too-many-attempts message is checked only with
                // GenericSessionNotAuth; listed details are final rejections that lead to
                // blocking.
                if (TrunxStub.MethodDetails._AuthEmailOrUserNotFound.equals(methodDetail)
                        || TrunxStub.MethodDetails._AuthExpiredPromo.equals(methodDetail)
                        || TrunxStub.MethodDetails._AuthIncorrectPassword.equals(methodDetail)
                        || TrunxStub.MethodDetails._AuthCancelledByUser.equals(methodDetail)
                        || TrunxStub.MethodDetails._AuthCancelledByEDV.equals(methodDetail)
                        || TrunxStub.MethodDetails.AuthSuspendedBillingEDV.equals(methodDetail)
                        || TrunxStub.MethodDetails._GenericSessionNotAuth.equals(methodDetail)
                        && objResult.getMessage().equals("AUTH_REJECTED_TOO_MANY_ATTEMPTS")) {

                    // Leaves the loop with bTryAgain true, which leads to the endless sleep.
                    break;
                }

                // other failure, stop retrying.
                bTryAgain = false;

            } // else
        } // while( bTryAgain )

        // Other failures throw when the gGuidHolder parameter is null and otherwise return null.
        if (!bTryAgain) {
            // if returning null...check methodResult and throw the correct
            // exception
            if (gGuidHolder == null) {

                // The message carries the last failure detail.
                throw new Exception("Authentication error = " + methodDetail);

            }

            return null;
        }

        // Authentication rejected: block this thread.
        while (true)
            Thread.sleep(5000);

    }

    public boolean isCompressible(File uploadFile) {
        // Returns true when the file's lower-cased extension equals one of the compressible types.
        try {
            for (int i = 0; i < compressibleTypes.length; i++) {
                String extension = Util.getExtension(uploadFile);

                // The extension is fetched again on each pass; the comparison is exact equality.
                if (extension.toLowerCase().equals(compressibleTypes[i])) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isDiffType(String fileName) {
        try {
            // Returns true when any diff type appears anywhere in the lower-cased name.
            for (int i = 0; i < diffTypes.length; i++) {

                // Substring matching means "mytxtnotes.doc" counts as diffable because it contains
                // "txt".
                if ((fileName.toLowerCase().indexOf(diffTypes[i])) != -1) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean encode7zip(BufferedInputStream inStream, BufferedOutputStream outStream,
            long inFileLength, EFSObject efsObject, BackupSet backupSet) throws Exception {

        try {

            // Writes the LZMA header and then the compressed data: 5 property bytes, an 8-byte
            // length, then the stream.
            Encoder encoder = new Encoder();

            // The fixed encoder settings are written into the header by WriteCoderProperties, so
            // the decoder reads them from there.
            final int LZMA_DICT_SIZE = 32768;
            final int LZMA_ALGO_MODE = 0;

            final int LZMA_FAST_BYTES = 16;
            final int LZMA_MATCH_FINDER = 1;

            final int LC = 3, LP = 0, PB = 2;

            final boolean EOS_MARKER = false;
            final String ERR_BADX = "Incorrect -lc or -lp or -pb value";
            boolean eos = EOS_MARKER;

            // Each setter returns false for an invalid value, which becomes an exception.
            if (!encoder.SetAlgorithm(LZMA_ALGO_MODE))
                throw new Exception("Incorrect compression mode");
            if (!encoder.SetDictionarySize(LZMA_DICT_SIZE))
                throw new Exception("Incorrect dictionary size");
            if (!encoder.SetNumFastBytes(LZMA_FAST_BYTES))
                throw new Exception("Incorrect -fb value");
            if (!encoder.SetMatchFinder(LZMA_MATCH_FINDER))
                throw new Exception("Incorrect -mf value");
            if (!encoder.SetLcLpPb(LC, LP, PB))
                throw new Exception(ERR_BADX);
            encoder.SetEndMarkerMode(eos);
            // The 5 property bytes come first; decode7zip reads exactly 5.
            encoder.WriteCoderProperties(outStream);

            // The end marker is off, so the real length is written and the decoder stops after
            // that many bytes.
            long fileSize;
            if (eos)
                fileSize = -1;
            else
                fileSize = inFileLength;
            // The length is written little-endian; 1000 bytes becomes E8 03 followed by six zero
            // bytes.
            for (int i = 0; i < 8; i++)
                outStream.write((int) (fileSize >>> (8 * i)) & 0xFF);

            // Progress not needed

            efsObject.setTransferred(0);
            // The encoder reports through the object and backup set; progress is zeroed before and
            // after.
            encoder.CodeEFSObject(inStream, outStream, -1, -1, null, efsObject, backupSet);
            efsObject.setTransferred(0);

            encoder = null;
            return true;
        } catch (Exception e) {
            System.out.println("Compression Exception = " + e.getMessage());
            throw e;
        }

    }

    public boolean decode7zip(BufferedInputStream inStream, BufferedOutputStream outStream,
            long inFileLength, EFSObject efsObject, BackupSet backupSet) {

        try {

            // Reads the header encode7zip writes, then decodes; false on any error, with both
            // streams closed in finally.
            Decoder decoder = new Decoder();

            // The first 5 bytes are the encoder properties.
            int propertiesSize = 5;
            byte[] properties = new byte[propertiesSize];
            if (inStream.read(properties, 0, propertiesSize) != propertiesSize)
                throw new Exception("input .lzma file is too short");
            if (!decoder.SetDecoderProperties(properties))
                throw new Exception("Incorrect stream properties");
            // The next 8 bytes are the output length, little-endian.
            long outSize = 0;
            for (int i = 0; i < 8; i++) {
                int v = inStream.read();
                if (v < 0)
                    throw new Exception("Can't read stream size");
                // Each byte is shifted into its place; a byte read as -1 throws first.
                outSize |= ((long) v) << (8 * i);
            }
            // Decodes exactly outSize bytes into the output stream.
            if (!decoder.Code(inStream, outStream, outSize, efsObject, backupSet))
                throw new Exception("Error in data stream");
            outStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {

                // Both streams are closed whether decoding worked or not, so callers must not
                // reuse them.
                outStream.close();
                inStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return true;
    }

    public static int getSleepFactor() {
        // Static, shared by every upload thread.
        return sleepFactor;
    }

    public static void setSleepFactor(int sleepFactor) {

        // Clamped to the range 1 to 10.
        if (sleepFactor < 1) {
            sleepFactor = 1;
        }

        if (sleepFactor > 10) {
            sleepFactor = 10;
        }

        // Changes are logged with the resulting pause in ms.
        if (Explorer.sleepFactor != sleepFactor) {
            Util.error("Encrypt/Hash sleep = " + (10 * sleepFactor));
        }

        // The static field is written, so every encrypting thread uses it.
        Explorer.sleepFactor = sleepFactor;
    }

    public static boolean isProUser(String subscriptionType) {
        // Pro means the type contains "Pro", "Pre-Paid" or "Vault"; "Professional" matches.
        boolean bProUser = true;

        if (subscriptionType.indexOf("Pro") == -1 && subscriptionType.indexOf("Pre-Paid") == -1
                && subscriptionType.indexOf("Vault") == -1) {
            bProUser = false;
        }
        return bProUser;
    }

    public static boolean isHomeUser(String subscriptionType) {
        // Home means the type contains "Home", "Personal" or "Family".
        boolean bHomeUser = true;

        if (subscriptionType.indexOf("Home") == -1 && subscriptionType.indexOf("Personal") == -1
                && subscriptionType.indexOf("Family") == -1) {
            bHomeUser = false;
        }
        return bHomeUser;
    }

    public static boolean isTrialUser(String subscriptionType) {
        // Trial means the type contains "Lite" or "Open Edition", the default SUBSCRIPTION_TYPE.
        boolean bTrialUser = true;

        if (subscriptionType.indexOf("Lite") == -1
                && subscriptionType.indexOf("Open Edition") == -1) {
            bTrialUser = false;
        }
        return bTrialUser;
    }

    public int checkForVolumeShadow(File uploadFile, EFSObject efsObject) {

        // Tests whether the file can be read, trying a shadow copy after a failure; it returns 1
        // on every path.
        DataInputStream checkStream = null;
        boolean result = false;

        try {

            // Test the read to see if we can open the file.
            checkStream = new DataInputStream(new FileInputStream(uploadFile));
            // Reading one byte shows whether the file can be opened.
            byte test = (byte) checkStream.read();

            checkStream.close();

            return 1;

        } catch (Exception e) { // if shadow copy support flag is set we can
                                // try vss.
            e.printStackTrace();
            System.out.println("Trying to capture volume shadow");

            e.getMessage();

            // The shadow copy is tried only with open-file support and an interface.
            if (bOpenFileSupport && vShadowInterface != null) {
                try {

                    if (checkStream != null) {
                        checkStream.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                checkStream = null;

                result = true;

                try {
                    // We would try for a shadow copy.

                    efsObject.setStatus(EFSObjectStatus.SHADOW);

                    // The shadow stream is opened with argument 0, the same as CreateObject uses.
                    checkStream = vShadowInterface.volumeShadow(uploadFile.getAbsolutePath(), 0);

                    if (checkStream == null) {
                        System.out.println("VSHADOW_ERROR - 0");

                    } else {

                        System.out.println("USING_VSHADOW");

                    }

                } catch (Exception x) {
                    x.printStackTrace();
                    System.out.println("VSHADOW_ERROR - 1");
                }

                return 1;

            } else {
                System.out.println("VSHADOW_ERROR - 2");
            }
        }

        // The return is 1 whatever happened.
        return 1;

    }

    public boolean isEncryptWithNoKey() {
        // Read by CreateObject to skip encryption.
        return encryptWithNoKey;
    }

    public void setEncryptWithNoKey(boolean encryptWithNoKey) {
        // Set before CreateObject to upload without encryption.
        this.encryptWithNoKey = encryptWithNoKey;
    }

    public int getObjectTypeForCurrentSettings() {
        // Personal-key encryption gives encrypted-file objects; otherwise normal files.
        if (isEncryptWithPersonalKey()) {
            return ThreadXData.OBJTYPE_ENC_FILE;
        }
        // Does not use teamkey. So, treat as normal.
        if (isEncryptWithNoKey()) {
            return ThreadXData.OBJTYPE_FILE;
        }

        return ThreadXData.OBJTYPE_FILE;
    }

    public boolean changeObjectState(EFSObject efsObject, int newState) throws Exception {

        // Changes one object's state on the server; true on OK, false after the retries run out.
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;

        while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {

            TrunxStub.XResponse objResult;

            iRetries++;

            try {

                // Share objects change state through their share entry.
                if (efsObject.isSyncShareObject() && efsObject.getSyncShareEntry() != null) {

                    objResult = objTrunx.ChangeObjectStateForSyncShare(efsObject.getObjectUUID()
                            .getGuid(), efsObject.getParentUUID().getGuid(), newState, efsObject
                            .getSyncShareEntry());

                } else {
                    objResult = objTrunx.changeObjectState(efsObject.getObjectUUID().getGuid(),
                            efsObject.getParentUUID().getGuid(), newState);
                }

            } catch (AxisFault e) {
                // A fault is printed and retried without re-authentication.
                System.out.println("ChangedObjectState exception ");
                e.printStackTrace();
                System.out.println("ChangedObjectState Back from ReAuth");

                continue;
            }

            TrunxStub.RetrievalStates retrievalState = objResult.getState();

            // there is only one value that tells us we are good
            if (retrievalState == TrunxStub.RetrievalStates.OK) {
                // Only OK counts as success.
                return true;
            } else {
                Util.error("changeObjectState error = " + retrievalState.toString());
            }

            // A session error re-authenticates before the retry.
            if (retrievalState == TrunxStub.RetrievalStates.SessionError) {
                reAuthenticate();
            }

            bTryAgain = true;
        }

        // False after the retry count is used up.
        return false;

    }

    public boolean changeChildrenObjectState(EFSObject efsObject, int newState) throws Exception {

        // Changes the state of an object's children on the server, with the same retry rules as
        // changeObjectState.
        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;

        while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {

            TrunxStub.XResponse objResult;

            iRetries++;

            try {
                // Share entries are not used here, unlike changeObjectState.
                objResult = objTrunx.changeChildrenObjectState(efsObject.getObjectUUID().getGuid(),
                        newState);

            } catch (AxisFault e) {
                System.out.println("ChangedObjectState exception ");
                e.printStackTrace();
                System.out.println("ChangedObjectState Back from ReAuth");

                continue;
            }

            TrunxStub.RetrievalStates retrievalState = objResult.getState();

            // there is only one value that tells us we are good
            if (retrievalState == TrunxStub.RetrievalStates.OK) {
                return true;
            } else {
                Util.error("changeObjectState error = " + retrievalState.toString());
            }

            if (retrievalState == TrunxStub.RetrievalStates.SessionError) {
                reAuthenticate();
            }

            bTryAgain = true;
        }

        return false;

    }

    public void setRetryLimit(int retryLimit) {
        // Writes the shared retry limit that every loop in the class reads.
        ThreadXData.MAX_CONNECTION_RETRIES = retryLimit;
    }

    public int getRetryLimit() {
        // Returns the shared limit.
        return ThreadXData.MAX_CONNECTION_RETRIES;

    }

    public String getStrUser_HashPassword() {
        // Returns the stored hash used for re-authentication and HMAC keys.
        return strUser_HashPassword;
    }

} //Explorer
