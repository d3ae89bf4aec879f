package RenlaRen.Core;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;

import com.renlaren.meta.ese.TrunxStub.CryptoMethods;
import com.renlaren.meta.ese.TrunxStub.Guid;
import com.renlaren.meta.ese.TrunxStub.MethodDetails;
import com.renlaren.meta.ese.TrunxStub.MethodResults;
import com.renlaren.meta.ese.TrunxStub.Recipe;
import com.renlaren.meta.ese.TrunxStub.ResultObject;
import com.renlaren.meta.ese.TrunxStub.TokenMethods;
import com.renlaren.meta.ese.TrunxStub.WorkingObject;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.apache.axis2.AxisFault;

public class Explorer
{
    private Date dtStartFile;
    private MetaTrunxInterface objTrunx = null;

    /****************************************************************************
     * getObjectSignatures
     *
     * Decrypts the object signature from an ObjectInfo result into
     * efsObject.bCurSig
     *
     ****************************************************************************/
    public boolean getObjectSignatures(EFSObject efsObject, ResultObject result) throws Exception
    {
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

            strPassB = buildBasicPhraseDown(efsObject);

            // Now decrypt the signature
            if(strPassX == null  || strPassX.equals("") ||
               strPassB == null  || strPassB.equals(""))
            {
                Exception e = new Exception("Password is null or empty");
                return false;
            }

            try
            {
                bHashKey = Crypto.decryptTheseBytes(bEncHashKey, UTF8Encoding.encode(strPassX), strPassB.getBytes());
            }
            catch(Exception e)
            {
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
        
        localContainer = listObjectInfoExtended(objectID, null);
        if(localContainer != null)
        {
            parent = localContainer.findEFSObject(objectID);
            if(parent.getObjectType() == 175 ||
                parent.getObjectType() == 180  ||
                parent.getObjectType() == 400 ||
                parent.getObjectType() == 700)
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
        int iRetries = 0;

        try
        {
            //Create Date Time
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Calendar dtStartFile = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            efsObject.setCreateDate(dtStartFile);

            Recipe curRecipe = new Recipe();
            int iObjType = efsObject.getObjectType();
            String strParentGuid = efsObject.getParentUUID().getGuid();

            //  WORKING OBJECT
            WorkingObject wo = new WorkingObject();
            wo.setDtLastPacket(dtStartFile);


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

            while(bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES)
            {
                iRetries++;

                initializeWorkingObject(wo);

                ResultObject createResult = null;

                // Attach the session and create the object on the server

                try
                {
                    Guid sessionGuid = new Guid();
                    sessionGuid.setGuid(objTrunx.getGSessionID());
                    wo.setGSessionID(sessionGuid);

                    // If the state is currently OBJECT_STATE_SYNC, it must stay that way.
                    if(efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
                        efsObject.setObjectState(ThreadXData.OBJECT_STATE_SUPER_COMPLETE);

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

                bTryAgain = false;

                String methodResult = createResult.getMethodResult().getValue();

                // Checking if CreateObject() was successful
                if(methodResult.equals(MethodResults._Success))
                {
                    bTryAgain = false;
                    efsObject.setObjectUUID(createResult.getGObjID().getGuid());

                    // If the state is currently OBJECT_STATE_SYNC, it must stay that way.
                    if(efsObject.getObjectState() != ThreadXData.OBJECT_STATE_SYNC)
                        efsObject.setObjectState(ThreadXData.OBJECT_STATE_COMPLETE);

                    wo.setGObjID(createResult.getGObjID());
                    efsObject.wo = wo;

                    if (iObjType>=ThreadXData.OBJTYPE_MIN_DIR && iObjType<ThreadXData.OBJTYPE_MAX_DIR)
                    {
                        return efsObject;
                    }
                    else
                    {
                        // Check for objects that already exists / headers matched
                        String methodDetails = createResult.getMethodDetail().getValue();
                        efsObject.setStatus(methodDetails);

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



}
