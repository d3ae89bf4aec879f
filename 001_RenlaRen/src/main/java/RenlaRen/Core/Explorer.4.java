package RenlaRen.Core;

import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;

import S3.com.amazon.s3.AWSAuthConnection;
import S3.com.amazon.s3.GetResponse;
import S3.com.amazon.s3.S3Utils;

import com.renlaren.meta.ese.TrunxStub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axis2.AxisFault;

public class Explorer {

    /**
     * Guid representing the userID
     */
    private String gGuidHolder = "";
    /**
     * Trunx interface reference
     */
    private MetaTrunxInterface objTrunx = null;
    private Date dtStartFile;
    /**
     * Shared lock that serializes the CPU-heavy decryption and 7zip
     * decompression steps.
     */
    private static String cpuLock = "CPULock";

    public boolean getObjectPayload(EFSObject efsObject, TrunxStub.ResultObject objResult, BackupSet backupSet) throws Exception {
        boolean bTryAgain = true;
        String strPassX = "";
        String strPassB = "";
        boolean bSubmitNewKey = false;
        boolean bMatch = true;
        boolean useBinKey = false;
        int encryptionMode = 0;
        long lPadding = 16L;
        int iRetries = 0;
        String CryptoMethod = "";
        String methodResult = null;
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
            bEncHashKey = new byte[32];
            ByteArrayInputStream byteEncHashKeyInputStream = (ByteArrayInputStream) objResult.getFiledata().getContent();
            byteEncHashKeyInputStream.read(bEncHashKey);

            TrunxStub.Recipe getObjectInfoRecipe = objResult.getRecipe();
            if (efsObject == null) {
                return false;
            }

            objectID = efsObject.getObjectUUID();
            efsObject.setStatus(EFSObjectStatus.DOWNLOADING);
            if (methodDetail.equals(TrunxStub.MethodDetails._GetInfoLocal)) {
                long downRangeBytes = 0L;
                File tempFile = efsObject.getCryptoFile();
                if (tempFile != null) {
                    outputStream = new BufferedOutputStream(new FileOutputStream(tempFile), 2048);
                }
                int counter = 0;
                while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
                    try {
                        if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                            return false;
                        }
                        objResult = objTrunx.rangeGet(objectID.getGuid(), downRangeBytes, ThreadXData.CHUNK_LENGTH, counter++);
                    } catch (AxisFault e) {
                        reAuthenticate();
                        iRetries++;
                        continue;
                    }

                    methodResult = objResult.getMethodResult().getValue();
                    if (methodResult.equals(TrunxStub.MethodResults._Success)) {
                        try {
                            iRetries = 0;
                            ByteArrayInputStream byteInputStream = (ByteArrayInputStream) objResult.getFiledata().getContent();
                            byte[] buf = new byte[2048];
                            int count = 0;
                            int size1 = 0;
                            while ((count = byteInputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, count);
                                efsObject.addTransferred(2048);
                                size1 += count;
                            }

                            outputStream.flush();

                            efsObject.addTransferred(size1);
                            downRangeBytes += size1;
                            if (size1 < ThreadXData.CHUNK_LENGTH) {
                                bTryAgain = false;
                            }

                            Util.debug("Anticipated file size" + efsObject.getSizeEncBytes() + "File Size = " + size1);
                        } catch (Exception e) {
                            throw e;
                        }
                        objResult.setFiledata(null);
                    } else {
                        methodDetail = objResult.getMethodDetail().getValue();
                        System.out.println("Slurp unsuccessful " + methodDetail);
                        if (TrunxStub.MethodDetails._GenericSessionDNE.equals(methodDetail)) {
                            reAuthenticate();
                            iRetries++;
                            continue;
                        }
                        iRetries++;
                        bTryAgain = true;
                    }
                }
                outputStream.close();
                outputStream = null;
            } else if (methodDetail.equals(TrunxStub.MethodDetails._GetInfoS3)) {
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
                headers.put("x-amz-date", valuesList);

                final boolean useSSL = true;
                String s3server = S3Utils.DEFAULT_HOST;
                if (bucketName.indexOf("eu") != -1) {
                    s3server = S3Utils.EUROPE_DEFAULT_HOST;
                }
                AWSAuthConnection conn = new AWSAuthConnection(strAccessKey, strSecSig, useSSL, s3server);
                getObjectInfoRecipe.getTokenMethod().getValue();
                iRetries = 0;
                while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {
                    iRetries++;
                    try {
                        GetResponse getResponse = null;
                        if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                            return false;
                        }
                        getResponse = conn.get(bucketName, objectKey, headers, efsObject, backupSet);
                        int responseCode = getResponse.getResponseCode();
                        if (responseCode > 400 || responseCode < 0) {
                            Util.error("S3 error = " + getResponse.getResponseMessage());
                            Util.error("S3 error = " + getResponse.getResponseError());
                            iRetries++;
                        } else {
                            bTryAgain = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reAuthenticate();
                    }
                }
            }

            if (efsObject.getCryptoFile().exists()) {
                if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                    return false;
                }
            } else {
                return false;
            }

            bHashKey = new byte[32];
            strPassX = "";
            strPassB = "";
            useBinKey = false;
            encryptionMode = 0;
            lPadding = 16L;
            CryptoMethod = getObjectInfoRecipe.getCryptoMethod().getValue();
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
            if (CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoEDV3DESKey) || CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoUser3DESKey)) {
                useBinKey = true;
                encryptionMode = 1;
                lPadding = 8L;
            }

            strPassB = buildBasicPhraseDown(efsObject);
            if (strPassX == null || strPassX.equals("") || strPassB == null || strPassB.equals("")) {
                new Exception("Password is null or empty");
            }
            try {
                bHashKey = Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(strPassX), strPassB.getBytes());
            } catch (Exception e) {
                bHashKey = Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(""), "".getBytes());
                bSubmitNewKey = true;
            }
            efsObject.bCurSig = bHashKey;
            if (bHashKey == null) {
                Exception artEx = new Exception("Hashkey Null !! ");
                throw artEx;
            }

            byte[] decodedHashKey = null;
            bTryAgain = true;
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
                decodedHashKey = bHashKey;
            }

            String tokenMethod = getObjectInfoRecipe.getTokenMethod().getValue();
            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenNone) || tokenMethod.equals(TrunxStub.TokenMethods._TokenNoneCompressed)) {
                efsObject.setStatus(EFSObjectStatus.DECRYPTING);
                efsObject.setTokenMethod(EFSObjectStatus.TOKENNONE);
                try {
                    byte[] buffer = new byte[2048];
                    fileStream = new DataInputStream(new BufferedInputStream(new FileInputStream(efsObject.getCryptoFile()), 2048));
                    fileData = new byte[(int) efsObject.getCryptoFile().length()];
                    int readBytes = 0;
                    int offset = 0;
                    readBytes = fileStream.read(buffer, 0, 2048);
                    while (readBytes != -1) {
                        if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                            return false;
                        }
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
                        if (!CryptoMethod.equals(TrunxStub.CryptoMethods._CryptoNone)) {
                            plainBytes = Crypto.decryptTheseBytes(fileData, decodedHashKey, bHashKey, encryptionMode);
                        } else {
                            plainBytes = fileData;
                        }
                    } catch (Exception e) {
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
                    if (plainBytes != null) {
                        efsObject.createTempFile(plainBytes, false);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX5MB)) {
                efsObject.setTokenSize(5000000L);
            }

            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX1MB)) {
                efsObject.setTokenSize(1048576L);
            }

            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX500K) || tokenMethod.equals(TrunxStub.TokenMethods._TokenX500KCompressed)) {
                efsObject.setTokenSize(512000L);
            }

            if (!tokenMethod.equals(TrunxStub.TokenMethods._TokenNone) && !tokenMethod.equals(TrunxStub.TokenMethods._TokenUnknown)) {
                efsObject.setStatus(EFSObjectStatus.DECRYPTING);
                efsObject.setTokenMethod(tokenMethod);
                efsObject.setTransferred((long) 0);
                long lSegLen = efsObject.getTokenSize() + lPadding;
                int iSegs = (int) (efsObject.getCryptoFile().length() / (long) lSegLen);
                int iMod = (int) (efsObject.getCryptoFile().length() % (long) lSegLen);
                int iCount = (int) lSegLen;
                int iOffset = 0;
                try {
                    fileStream = new DataInputStream(new BufferedInputStream(new FileInputStream(efsObject.getCryptoFile()), 2048));
                    for (int i = 0; i <= iSegs; i++) {
                        if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                            return false;
                        }

                        // the last segment holds the remainder and is skipped when empty
                        if (!(i == iSegs && (iCount = iMod) == 0)) {
                            byte[] segBytes = new byte[iCount];
                            Util.debug("Decrypting segment " + i + " iSegs = " + iSegs + " iCount = " + iCount + " iMod = " + iMod);
                            fileStream.read(segBytes, 0, iCount);
                            iOffset += iCount;

                            try {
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

                            if (i == 0) {
                                efsObject.createTempFile(plainBytes, false);
                            } else {
                                efsObject.createTempFile(plainBytes, true);
                            }
                            efsObject.addTransferred(iCount);
                        }
                    }

                    efsObject.setTransferred(efsObject.getSizePlainBytes());
                    fileStream.close();
                    fileStream = null;
                } catch (Exception e) {
                    throw e;
                }

            }
            if (tokenMethod.equals(TrunxStub.TokenMethods._TokenX500KCompressed) || tokenMethod.equals(TrunxStub.TokenMethods._TokenNoneCompressed)) {
                efsObject.getTempFile().renameTo(efsObject.getZipFile());
                zipInStream = new BufferedInputStream(new FileInputStream(efsObject.getZipFile()));
                zipOutStream = new BufferedOutputStream(new FileOutputStream(efsObject.getTempFile()));
                efsObject.setStatus(EFSObjectStatus.DECOMPRESSING);
                synchronized (cpuLock) {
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
            if (bSubmitNewKey) {
                byte[] bNewEncKey = Crypto.encryptTheseBytes(bHashKey, UTF8Encoding.encode(strPassX), strPassB.getBytes());
                ByteArrayDataSource ds = new ByteArrayDataSource(bNewEncKey);
                DataHandler dataHandler = new DataHandler(ds);
                downEvent.setBData(dataHandler);
            }
            if (bMatch) {
                downEvent.setType(TrunxStub.Types.DownloadSuccess);
                efsObject.setStatus(EFSObjectStatus.FINISHED);
                raiseEvent("TRANSFER", "TRANSFER_STOP_EVENT", 1, efsObject.getObjectUUID().getGuid(), "TRANSFER_STOPPED");
            } else {
                downEvent.setType(TrunxStub.Types.DownloadFailure);
                downEvent.setMessage("Hash match failed");
            }
            TrunxStub.ResultObject eventResult = null;
            try {
                eventResult = objTrunx.submitEvent(downEvent);
            } catch (AxisFault e) {
                reAuthenticate();
                return true;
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
                if (Util.stopOrPauseTransfer(this, backupSet, efsObject)) {
                    if (efsObject.getTempFile().exists()) {
                        efsObject.getTempFile().delete();
                    }
                }
            } catch (Exception e) {
            }
            efsObject.cleanTempFiles();
        }

        return true;
    }


}
