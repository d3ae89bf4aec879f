package RenlaRen.Core;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;

import S3.com.amazon.s3.AWSAuthConnection;
import S3.com.amazon.s3.S3Utils;

import com.renlaren.meta.ese.TrunxStub;
import com.renlaren.svc.ese.SharingStub;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import org.apache.axis2.AxisFault;

public class Explorer {

    private String strUser_Password = null;
    private String strUser_HashPassword = "";

    private static String strBasicPhraseDown = "";
    private static String strBasicPhraseUp = "";

    private MetaTrunxInterface objTrunx = null;

    private SharingInterface sharingInterface = null;

    public boolean uploadThumbToS3(
        EFSObject efsObject,
        BackupSet backupSet
    ) throws Exception {

        String strAccessKey = null;
        String strSecSig = null;
        String strHttpDate = null;
        String bucketName;
        String objectKey;

        boolean bTryAgain = true;
        int iRetries = 0;

        try {
            String message = efsObject.getOldCreateMessage();

            if (!message.equals("") && efsObject.getThumbNailFile().exists()) {
                StringTokenizer messageTokenizer = new StringTokenizer(message, "|");

                messageTokenizer.nextToken();//Skipping Http command
                messageTokenizer.nextToken();//Skipping bucketname and host
                strAccessKey = messageTokenizer.nextToken();//strAccessKey
                strSecSig = messageTokenizer.nextToken();//strSecSig
                strHttpDate = messageTokenizer.nextToken();//strHttpDate
                String nextToken = messageTokenizer.nextToken();

                // skip tokens containing a dot; the first one without a dot is used as the signature
                while (nextToken.indexOf(".") != -1) {
                    nextToken = messageTokenizer.nextToken();
                }
                strSecSig = nextToken;
                bucketName = "thumbs-bucket-example";

                // objectKey = key for the bucketname plus the file type for the thumbnail
                objectKey = efsObject.getObjectUUID().getGuid() + ".JPG";
                HashMap headers = new HashMap();
                try {

                    if (efsObject.getThumbNailFile().exists()) {

                        efsObject.setCryptoFile(efsObject.getThumbNailFile());

                        // DATE
                        ArrayList valuesList = new ArrayList();
                        valuesList.add(strHttpDate);
                        headers.put("x-amz-date", valuesList);

                        // ACL - set to public.
                        ArrayList hashList = new ArrayList();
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
                        AWSAuthConnection conn = new AWSAuthConnection(strAccessKey, strSecSig, true, bucketName + "." + S3Utils.DEFAULT_HOST);
                        boolean uploadSuccessful = conn.putToS3("", objectKey, headers, efsObject, backupSet);

                        if (uploadSuccessful) {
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
            if (efsObject.getThumbNailFile().exists()) {
                efsObject.getThumbNailFile().delete();
            }
        }
    }


    protected String buildUserHashPhrase() {

        byte[] strUserPasswordBytes = strUser_HashPassword.getBytes();
        String strPass = "";

        for (int i = 0; i < strUserPasswordBytes.length; i++) {
            strPass = strPass.concat(Byte.toString(strUserPasswordBytes[i]));
        }
        strPass = new String(strPass + strPass);

        return strPass;
    }

    protected String buildUserPhrase() {

        byte[] strUserPasswordBytes = strUser_Password.getBytes();
        String strPass = "";

        for (int i = 0; i < strUserPasswordBytes.length; i++) {
            strPass = strPass.concat(Byte.toString(strUserPasswordBytes[i]));
        }
        strPass = new String(strPass + strPass);

        return strPass;
    }

    protected String buildBasicPhraseUp(EFSObject efsObject) throws Exception {

        if (strBasicPhraseUp == null || strBasicPhraseUp.equals("")) {

            boolean bTryAgain = true;
            int iRetries = 0;

            String methodResult = null;
            String methodDetail = null;
            TrunxStub.ResultObject objResult = null;

            while (bTryAgain && iRetries < 9) {
                bTryAgain = false;

                Calendar dtNow = efsObject.getCreateDate();

                try {
                    objResult = objTrunx.getPassphrase(true, dtNow);
                }
                catch (AxisFault e) {
                        reAuthenticate();
                        iRetries++;
                        bTryAgain = true;
                        continue;
                }

                methodResult = objResult.getMethodResult().getValue();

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
                strBasicPhraseUp = decryptString.substring(0, decryptString.indexOf('|'));
            }
        }
        return strBasicPhraseUp;
    }

    protected String buildBasicPhraseDown(EFSObject efsObject) throws Exception {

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
                        objResult = objTrunx.getPassphrase(true, dtNow);
                } catch (AxisFault e) {
                        reAuthenticate();
                        iRetries++;
                        continue;
                }
                methodResult = objResult.getMethodResult().getValue();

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
                strBasicPhraseDown = decryptString.substring(0, decryptString.indexOf('|'));
            }
        }
        return strBasicPhraseDown;
    }

    private String EncryptPswd(String strPassword) {
        String strEncPswd = Crypto.getString(Crypto.hash(strPassword.getBytes(), "MD5"));
        return strEncPswd;
    }

    public String share(
        String objectIDs,
        String emails,
        String message) throws Exception
    {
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
        StringTokenizer objectIDTokenizer = new StringTokenizer(objectIDs, ";");

        objectGuids = new TrunxStub.Guid[objectIDTokenizer.countTokens()];

        while (objectIDTokenizer.hasMoreTokens()) {

            String guid = objectIDTokenizer.nextToken();
            localContainer = listObjectInfoExtended(guid, null);

            if (localContainer != null) {

                shareObject = localContainer.findEFSObject(guid);
            }
            else
            {
                continue;
            }

            if (shareObject.getObjectType() == 0 ||
                shareObject.getObjectType() == 175 ||
                shareObject.getObjectType() == 180 ||
                shareObject.getObjectType() == 300 ||
                shareObject.getObjectType() == 325 ||
                shareObject.getObjectType() == 400 ||
                !shareObject.isFile()) {
                ignoreObjects = true;
                ignore = ignore + " " + shareObject.getObjectName() + ", ";
            } else {
                objectGuids[i] = new TrunxStub.Guid();
                objectGuids[i].setGuid(guid);
                i++;
            }
        }

        if (ignoreObjects) {

            //remove the trailing ", "  from the string to send.
            ignore = ignore.substring(0, ignore.length() - 2);

            if (i == 0) {
                success = success.substring(1);
                return ignore;
            }
            else
                //keep only the objects that are eligible for sharing
            {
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
        StringTokenizer emailTokenizer = new StringTokenizer(emails, ";");
        shareeEmails = new String[emailTokenizer.countTokens()];
        while (emailTokenizer.hasMoreTokens()) {
            String email = emailTokenizer.nextToken();
            shareeEmails[i] = new String(email);
            i++;
        }

        // Main Loop
        while (bTryAgain && iRetries < 9) {
            bTryAgain = false;

            try {
                objResults = objTrunx.share(objectGuids, shareeEmails, message);
            } catch (AxisFault e) {
                reAuthenticate();
                iRetries++;
                bTryAgain = true;
                continue;
            }
            methodResult = objResults[0].getMethodResult().getValue();

            if (!methodResult.equals(TrunxStub.MethodResults._Success)) {
                methodDetail = objResults[0].getMethodDetail().getValue();
                Util.error("Share ResultObject error = " + methodDetail);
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

            return new String(success + failed + ignore);
        }

        return null;
    }


    public String shareObjects(
        EFSObject[] shareObjects,
        boolean bProtected,
        Calendar dtExpire,
        String strPassword) throws Exception
    {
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

        objectGuids = new SharingStub.Guid[shareObjects.length];

        for (int j = 0; j < shareObjects.length; j++) {

            shareObject = shareObjects[j];

            if (shareObject.getObjectType() == 300 ||
                shareObject.getObjectType() == 325
                ||
                !shareObject.isFile()) {
                ignoreObjects = true;
                ignore = ignore + " " + shareObject.getObjectName() + ", ";
                shareObject.setShared(false);
                if (!shareObject.isFile()) {
                    shareObject.setShareID("Cannot share folders.");
                } else {
                    shareObject.setShareID("File encrypted with personal keys.");
                }
            } else {
                Util.error("Sharing objectIDS = " + shareObject.getObjectName());
                objectGuids[i] = new SharingStub.Guid();
                objectGuids[i].setGuid(shareObject.getObjectUUID().getGuid());
                shareObject.setShared(true);
                i++;
            }
        }

        if (ignoreObjects) {

            //remove the trailing ", "  from the string to send.
            ignore = ignore.substring(0, ignore.length() - 2);

            if (i < shareObjects.length) {
                success = success.substring(1);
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
                objResult = sharingInterface.share(objectGuids, bProtected, dtExpire, strPassword);
            } catch (AxisFault e) {
                reAuthenticateForUpload();
                bTryAgain = true;
                continue;
            }

            if (objResult.getState() == SharingStub.RetrievalStates.OK) {
                iRetries = 0;
                bTryAgain = false;
                return objResult.getID();
            } else {
                Util.error("ShareObjects ResultObject error = " + objResult.getState());
                if (objResult.getState() == SharingStub.RetrievalStates.SessionError) {
                    objTrunx.initializeSoap();
                    reAuthenticate();
                    sharingInterface.initializeSoap(1);
                    bTryAgain = true;
                } else
                    bTryAgain = false;
            }
        }

        for (int k=0; k < shareObjects.length; k++)
        {
            shareObject = shareObjects[k];
            shareObject.setShared(false);
        }
        
        return null;
    }

    public boolean updateBackupConfiguration(TrunxStub.BackupConfiguration backupConfiguration) throws Exception {

        boolean bTryAgain = true;
        int iRetries = 0;

        String methodResult = null;
        String methodDetail = null;
        TrunxStub.ResultObject objResult = null;

        // Main Loop
        while (bTryAgain && iRetries < 9) {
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
            return deviceConfiguration;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public boolean addDeviceConfiguration(TrunxStub.DeviceConfig deviceConfiguration) throws Exception {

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
}
