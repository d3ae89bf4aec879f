package RenlaRen.Core;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.VShadow.VShadowInterface;

import SevenZip.Compression.LZMA.Decoder;
import SevenZip.Compression.LZMA.Encoder;

import com.renlaren.meta.ese.TrunxStub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import org.apache.axis2.AxisFault;

public class Explorer {

    /**
     * Parsed with UUID.fromString during authentication, so it must stay in valid UUID form.
     */
    private String productString = "00000000-0000-0000-0000-000000000000";

    private String authResult = "";

    private String strUser_Password = null;
    private String strUser_HashPassword = "";
    private String strDisplay_Name = ""; // Login name.

    private String strErrMsg = "";
    private String gGuidHolder = "";

    // Meta interface.
    private MetaTrunxInterface objTrunx = null;
    // Data interface for upload.
    private TrunxInterface dataTrunx = null;
    // Data interface for sharing.
    private SharingInterface sharingInterface = null;

    // Number(Max) of connections for multiple block upload.
    private int multipleDataConnections = 10;

    // For upload.
    private static int transitUpFragments = 0;
    private static int maxtransitUpFragments = 10;

    private static int sleepFactor = 1;

    private static boolean pauseThreadState = false;

    public static boolean bOpenFileSupport = true;

    private String compressibleTypes[];

    private String diffTypes[];

    private static VShadowInterface vShadowInterface = null;

    private boolean encryptWithPersonalKey = false;
    private boolean encryptWithNoKey = false;

    private boolean connectionProblems = false;

    /**
     * Clamps the value to the range 1..multipleDataConnections, so 0 becomes 1 and 25 becomes 10.
     * The field is static, so the limit applies to every Explorer instance.
     */
    public void setMaxtransitUpFragments(int maxFragments) {

        if (maxFragments < 1) {
            maxFragments = 1;
        }

        if (maxFragments > multipleDataConnections) {
            maxFragments = multipleDataConnections;
        }

        this.maxtransitUpFragments = maxFragments;
    }

    public int getTransitUpFragments() {
        return transitUpFragments;
    }

    /**
     * The in-transit count is static and shared by all instances.
     */
    public void setTransitUpFragments(int transitUpFragments) {
        this.transitUpFragments = transitUpFragments;
    }

    public String getAuthResult() {
        return authResult;
    }

    public void setAuthResult(String authResult) {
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
        // The pause state is left unchanged.
    }

    /**
     * objTrunx must already be set. Any failure is printed and swallowed, and the steps after it
     * are skipped. The data interface is created here if needed, so it can receive the proxy.
     */
    public void setProxy(String proxyName, int proxyPort, String userName, String password) {

        try {
            objTrunx.setProxy(proxyName, proxyPort, userName, password);

            // Initialize data interface.
            if (dataTrunx == null) {
                dataTrunx = new TrunxInterface(multipleDataConnections);
            }

            dataTrunx.setProxy(proxyName, proxyPort, userName, password);

            // Set proxy on sharing interface if present.
            if (sharingInterface != null) {
                sharingInterface.setProxy(proxyName, proxyPort, userName, password);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // re-authenticates user for upload, retrying on failure
    public synchronized boolean reAuthenticateForUpload() throws Exception {
        boolean bTryAgain = true;
        String result = null;
        int iRetries = 0;

        while (bTryAgain && (iRetries++ <= ThreadXData.MAX_CONNECTION_RETRIES)) {

            try {

                iRetries++;

                Util.message("Retrying to authenticating " + iRetries);

                result = AuthUserViaWSForUpload("Test", strDisplay_Name, strUser_HashPassword,
                        true);

                if (result != null) {
                    bTryAgain = false;
                    Util.message("Successful Retrying to authenticating " + iRetries);
                }

                else {
                    iRetries++;
                }

            }

            catch (InterruptedException e) {
                Util.message("Trying to reauthenticating .....");
            } catch (AxisFault e) {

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

        boolean bTryAgain = true;

        String methodResult = null;
        String methodDetail = null;

        int iRetries = 0;

        com.renlaren.svc.ese.TrunxStub.AuthCredentials objAuth = new com.renlaren.svc.ese.TrunxStub.AuthCredentials();

        UUID productUUID = UUID.fromString(productString);

        com.renlaren.svc.ese.TrunxStub.ProductCode pcode = new com.renlaren.svc.ese.TrunxStub.ProductCode();

        pcode.setVersion(ThreadXData.VERSION);

        com.renlaren.svc.ese.TrunxStub.Guid productGuid = new com.renlaren.svc.ese.TrunxStub.Guid();
        productGuid.setGuid(productUUID.toString());
        pcode.setGProductCode(productGuid);

        // local timestamp used as salt
        SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dateNow = new Date();

        objAuth.setUser(strEmailName);

        String strHashPassword = "";

        objAuth.setUser(strEmailName);

        // A pre-hashed password is sent as given; otherwise it is hashed with EncryptPswd first.
        if (isPasswordHashed) { // Password is already hashed, send again to
                                // server for checking
            objAuth.setPass(strPassword);
            strPassword = strUser_Password;
        } else {
            strHashPassword = EncryptPswd(strPassword);
            objAuth.setPass(strHashPassword);

        }

        // The salt is the local time to the second, formatted as yyyy/MM/dd HH:mm:ss.
        objAuth.setSalt(dt.format(dateNow));
        // now that we created the password set code.

        objAuth.setCode(pcode);

        while (bTryAgain) {

            // When the connection limit is exactly 1, this gives up with null once iRetries passes
            // 1.
            if (ThreadXData.MAX_CONNECTION_RETRIES == 1) {
                if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES) {
                    return null;
                }
            }

            // Past MAX_AUTH_RETRIES, each attempt flags connection problems and waits 3 s. Every
            // MAX_AUTH_RETRIES-th attempt also reinitializes SOAP; if that limit were 5, this
            // would happen at 10, 15 and so on. Past 10000, the counter drops back to the limit
            // and keeps cycling.
            if (iRetries > ThreadXData.MAX_AUTH_RETRIES) {
                try {
                    connectionProblems = true;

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
                // dataTrunx must already exist, since setProxy creates it. Any exception counts as
                // one retry and loops.
                objResult = dataTrunx.Auth(objAuth);

            } catch (Exception ee) {
                iRetries++;

                continue;

            }

            methodResult = objResult.getMethodResult().getValue();

            // On success, the user GUID is kept in the field and the session id is passed to
            // dataTrunx before the GUID is returned.
            if (methodResult.equals(TrunxStub.MethodResults._Success)) {

                // success, stop retrying.
                bTryAgain = false;
                // store the user GUID.
                this.gGuidHolder = objResult.getGUserID().getGuid();
                dataTrunx.setGSessionID(objResult.getGSessionID().getGuid());

                return gGuidHolder;

            } else {
                methodDetail = objResult.getMethodDetail().getValue();

                Util.error("AuthForUpload ResultObject error = " + strErrMsg);

                // A missing session is retried rather than ending the loop.
                if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                    iRetries++;
                    continue;
                }

                if (TrunxStub.MethodDetails._AuthEmailOrUserNotFound.equals(methodDetail)
                        || TrunxStub.MethodDetails._AuthExpiredPromo.equals(methodDetail)
                        || TrunxStub.MethodDetails._AuthIncorrectPassword.equals(methodDetail)
                        || TrunxStub.MethodDetails._AuthCancelledByUser.equals(methodDetail)
                        || TrunxStub.MethodDetails._AuthCancelledByEDV.equals(methodDetail)
                        || TrunxStub.MethodDetails.AuthSuspendedBillingEDV.equals(methodDetail)
                        || TrunxStub.MethodDetails._GenericSessionNotAuth.equals(methodDetail)
                        && objResult.getMessage().equals("AUTH_REJECTED_TOO_MANY_ATTEMPTS")) {

                    break;
                }

                // other failure, stop retrying.
                bTryAgain = false;

            } // else
        } // while( bTryAgain )

        if (!bTryAgain) {
            // if returning null...check methodResult and throw the correct
            // exception
            if (gGuidHolder == null) {

                throw new Exception("Authentication error = " + methodDetail);

            }

            return null;
        }

        // Authentication rejected: block this thread.
        while (true)
            Thread.sleep(5000);

    }

    /**
     * Compares the lowercased extension for exact equality, so compressibleTypes entries must be
     * lowercase to match. Any exception, including an unset array, is printed and gives false.
     */
    public boolean isCompressible(File uploadFile) {
        try {
            for (int i = 0; i < compressibleTypes.length; i++) {
                String extension = Util.getExtension(uploadFile);

                if (extension.toLowerCase().equals(compressibleTypes[i])) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches a type anywhere in the lowercased name, not only in the extension, so "doc" also
     * matches "mydocs.txt". Entries must be lowercase, and any exception gives false.
     */
    public boolean isDiffType(String fileName) {
        try {
            for (int i = 0; i < diffTypes.length; i++) {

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

            Encoder encoder = new Encoder();

            // These settings give a 32768-byte dictionary, 16 fast bytes, lc=3, lp=0 and pb=2.
            // Each setter must succeed before WriteCoderProperties, because the properties written
            // describe these values. A rejected value throws before any header byte is written.
            final int LZMA_DICT_SIZE = 32768;
            final int LZMA_ALGO_MODE = 0;

            final int LZMA_FAST_BYTES = 16;
            final int LZMA_MATCH_FINDER = 1;

            final int LC = 3, LP = 0, PB = 2;

            final boolean EOS_MARKER = false;
            final String ERR_BADX = "Incorrect -lc or -lp or -pb value";
            boolean eos = EOS_MARKER;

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
            encoder.WriteCoderProperties(outStream);

            // -1 is written only in end-marker mode. With EOS_MARKER false, the header always
            // carries inFileLength.
            long fileSize;
            if (eos)
                fileSize = -1;
            else
                fileSize = inFileLength;
            // Write the uncompressed length as 8 bytes, lowest byte first, right after the 5
            // property bytes. decode7zip reads this same 13-byte header back, so the two layouts
            // must stay in step. For example, a length of 300 (0x12C) is written as 2C 01 00 00 00
            // 00 00 00.
            for (int i = 0; i < 8; i++)
                outStream.write((int) (fileSize >>> (8 * i)) & 0xFF);

            // Progress not needed

            efsObject.setTransferred(0);
            encoder.CodeEFSObject(inStream, outStream, -1, -1, null, efsObject, backupSet);
            efsObject.setTransferred(0);

            encoder = null;
            return true;
        } catch (Exception e) {
            // The failure is logged and rethrown, so callers see an exception and this method
            // never returns false.
            System.out.println("Compression Exception = " + e.getMessage());
            throw e;
        }

    }

    /**
     * Returns false on any read or decode failure instead of throwing. Both streams are always
     * closed in the finally block, even on success, so callers must not use them afterwards.
     */
    public boolean decode7zip(BufferedInputStream inStream, BufferedOutputStream outStream,
            long inFileLength, EFSObject efsObject, BackupSet backupSet) {

        try {

            Decoder decoder = new Decoder();

            int propertiesSize = 5;
            byte[] properties = new byte[propertiesSize];
            if (inStream.read(properties, 0, propertiesSize) != propertiesSize)
                throw new Exception("input .lzma file is too short");
            if (!decoder.SetDecoderProperties(properties))
                throw new Exception("Incorrect stream properties");
            long outSize = 0;
            // Rebuild the 8-byte little-endian length written by encode7zip. For example, bytes 2C
            // 01 00 00 00 00 00 00 give 300. A stream that ends early is treated as an error.
            for (int i = 0; i < 8; i++) {
                int v = inStream.read();
                if (v < 0)
                    throw new Exception("Can't read stream size");
                outSize |= ((long) v) << (8 * i);
            }
            if (!decoder.Code(inStream, outStream, outSize, efsObject, backupSet))
                throw new Exception("Error in data stream");
            outStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {

                outStream.close();
                inStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return true;
    }

    public static int getSleepFactor() {
        return sleepFactor;
    }

    /**
     * Clamps the factor to 1..10. A log line is written only when the value actually changes, and
     * it shows ten times the factor, so 3 logs "Encrypt/Hash sleep = 30".
     */
    public static void setSleepFactor(int sleepFactor) {

        if (sleepFactor < 1) {
            sleepFactor = 1;
        }

        if (sleepFactor > 10) {
            sleepFactor = 10;
        }

        if (Explorer.sleepFactor != sleepFactor) {
            Util.error("Encrypt/Hash sleep = " + (10 * sleepFactor));
        }

        Explorer.sleepFactor = sleepFactor;
    }

    /**
     * Case-sensitive substring test, so any type containing "Pro", "Pre-Paid" or "Vault" counts. A
     * null type throws. The plan checks are independent, so one type can be both pro and home, for
     * example one containing "Pro" and "Family".
     */
    public static boolean isProUser(String subscriptionType) {
        boolean bProUser = true;

        if (subscriptionType.indexOf("Pro") == -1 && subscriptionType.indexOf("Pre-Paid") == -1
                && subscriptionType.indexOf("Vault") == -1) {
            bProUser = false;
        }
        return bProUser;
    }

    public static boolean isHomeUser(String subscriptionType) {
        boolean bHomeUser = true;

        if (subscriptionType.indexOf("Home") == -1 && subscriptionType.indexOf("Personal") == -1
                && subscriptionType.indexOf("Family") == -1) {
            bHomeUser = false;
        }
        return bHomeUser;
    }

    /**
     * True if the type contains "Lite" or "Open Edition" anywhere, matching case exactly.
     */
    public static boolean isTrialUser(String subscriptionType) {
        boolean bTrialUser = true;

        if (subscriptionType.indexOf("Lite") == -1
                && subscriptionType.indexOf("Open Edition") == -1) {
            bTrialUser = false;
        }
        return bTrialUser;
    }

    /**
     * Returns 1 on every path. Opening the file and reading one byte tests access; an empty file
     * still passes, because read returns -1 without throwing. The shadow-copy attempt runs only
     * when bOpenFileSupport is set and a shadow interface exists.
     */
    public int checkForVolumeShadow(File uploadFile, EFSObject efsObject) {

        DataInputStream checkStream = null;
        boolean result = false;

        try {

            // Test the read to see if we can open the file.
            checkStream = new DataInputStream(new FileInputStream(uploadFile));
            byte test = (byte) checkStream.read();

            checkStream.close();

            return 1;

        } catch (Exception e) { // if shadow copy support flag is set we can
                                // try vss.
            e.printStackTrace();
            System.out.println("Trying to capture volume shadow");

            e.getMessage();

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

        return 1;

    }

    public boolean isEncryptWithNoKey() {
        return encryptWithNoKey;
    }

    public void setEncryptWithNoKey(boolean encryptWithNoKey) {
        this.encryptWithNoKey = encryptWithNoKey;
    }

    /**
     * Only the personal-key setting changes the type. Every other combination, including no-key,
     * gives the plain file type.
     */
    public int getObjectTypeForCurrentSettings() {
        if (isEncryptWithPersonalKey()) {
            return ThreadXData.OBJTYPE_ENC_FILE;
        }
        // Does not use teamkey. So, treat as normal.
        if (isEncryptWithNoKey()) {
            return ThreadXData.OBJTYPE_FILE;
        }

        return ThreadXData.OBJTYPE_FILE;
    }

    /**
     * Makes up to MAX_CONNECTION_RETRIES + 1 attempts. An AxisFault uses up an attempt and retries
     * at once. A SessionError re-authenticates before the next attempt. Other exceptions propagate
     * to the caller.
     */
    public boolean changeObjectState(EFSObject efsObject, int newState) throws Exception {

        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;

        while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {

            TrunxStub.XResponse objResult;

            iRetries++;

            try {

                // The sync-share call is used only when the flag is set and an entry is present;
                // otherwise the plain call is made.
                if (efsObject.isSyncShareObject() && efsObject.getSyncShareEntry() != null) {

                    objResult = objTrunx.ChangeObjectStateForSyncShare(efsObject.getObjectUUID()
                            .getGuid(), efsObject.getParentUUID().getGuid(), newState, efsObject
                            .getSyncShareEntry());

                } else {
                    objResult = objTrunx.changeObjectState(efsObject.getObjectUUID().getGuid(),
                            efsObject.getParentUUID().getGuid(), newState);
                }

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

    /**
     * Same retry rules as changeObjectState, applied to the object's children, with no sync-share
     * branch.
     */
    public boolean changeChildrenObjectState(EFSObject efsObject, int newState) throws Exception {

        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;

        while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {

            TrunxStub.XResponse objResult;

            iRetries++;

            try {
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

    /**
     * Writes a static limit shared with every retry loop that reads it, including authentication
     * here.
     */
    public void setRetryLimit(int retryLimit) {
        ThreadXData.MAX_CONNECTION_RETRIES = retryLimit;
    }

    public int getRetryLimit() {
        return ThreadXData.MAX_CONNECTION_RETRIES;

    }

    public String getStrUser_HashPassword() {
        return strUser_HashPassword;
    }

}// public class Explorer
