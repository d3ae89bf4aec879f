/*
 * Carries one file's metadata in a form that maps onto the FileMetaData, EFSData and
 * BackgroundTasks columns, alongside an EFSObject for the same item. A record is either built from
 * a live EFSObject, taking size and times from disk when the local file exists, or built empty and
 * filled from query rows through setFileMetaData, setEFSData and setBackgroundTaskInfo.
 * getEfsObject returns the held EFSObject, building a bare one from the fields if none exists.
 * setIBackupState reaches that object's icon type only when an object is already held, so calling
 * setEFSData before setFileMetaData decides whether the loaded state reaches the icon.
 */
package CalbeVo.Database;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;

import java.io.File;
import java.io.Serializable;
import java.sql.ResultSet;
import java.util.Calendar;

public class FileMetaDataRecord implements Serializable {

    private EFSObject efsObject;

    private String strFileName = "";
    private String strFilePath = "";
    private String strParentPath = "";
    private long dtCreated;
    private long dtLastModified;
    private long lSizeB;
    private byte[] bHashSignature;
    /**
     * Directories keep 3, and the constructor lowers it to 1 only for files; a table row without a
     * value defaults to 1 instead.
     */
    private int iBackupState = 3;
    private String strTags = "";
    private boolean isFile = false;

    private String gObjID = "";
    private String gParID = "";
    private int iObjState;
    private int iObjType;
    private long dtEFSLastModified;
    private long dtEFSCreated;
    private byte[] bEncHashSignature;

    /**
     * -1 marks task fields not loaded from a BackgroundTasks row; only setBackgroundTaskInfo
     * replaces them.
     */
    private int iTaskID = -1;
    private int iTaskType = -1;
    private int iTaskStatus = -1;
    /**
     * 1 marks a sync-share object; the constructor reads it from EFSObject.isSyncShareObject and
     * setEFSData writes it back with setSyncShareObject.
     */
    private int syncShareState = 0;


    public FileMetaDataRecord(EFSObject efsObj) {

        // Assigned first so the setIBackupState calls below also update the object's icon type.
        efsObject = efsObj;
        File transferFile = new File(efsObject.getLocalObjectPath());
        // The path key and the parent are lowercased, but the file name keeps its case.
        String filePath = efsObject.getLocalObjectPath().toLowerCase();
        String parentPath = transferFile.getParent();
        // getParent is null for a root path, so MetaTrunxInterface.strHost stands in as its
        // parent.
        if (parentPath == null) parentPath = MetaTrunxInterface.strHost.toLowerCase();
        parentPath = parentPath.toLowerCase();
        String fileName = transferFile.getName();
        // A path with no name part that ends in ':' takes the whole lowercased path as its name.
        if (fileName.equals("") && filePath.endsWith(":")) fileName = filePath; //Root

        setStrFileName(fileName);
        setStrFilePath(filePath);
        setStrParentPath(parentPath);

        if (transferFile.exists()) {

            if (transferFile.isFile()) {
                setFile(true);
                setIBackupState(1);
            }

            long dtFileModified = transferFile.lastModified();
            long dtTrunkCreated = efsObject.getCreateDateInMillis();
            long dtTrunkModified = efsObject.getLastModifiedDate().getTimeInMillis();

            // In OBJECT_STATE_SYNC the later of disk and EFS modification time wins, e.g. disk
            // 2000 against EFS 1500 stores 2000. Other states keep the EFS time even when the disk
            // copy is newer.
            if (efsObject.getObjectState() == ThreadXData.OBJECT_STATE_SYNC) {
                if (dtFileModified > dtTrunkModified) {
                    dtTrunkModified = dtFileModified;
                }
            }

            setDtLastModified(dtTrunkModified);
            setDtCreated(dtTrunkCreated);
            setLSizeB(transferFile.length());

        } else {

            // With no local file, the file flag and the plain size come from the EFSObject
            // instead.
            if (efsObject.isFile()) {
                setFile(true);
                setIBackupState(1);
            }

            long dtTrunkCreated = efsObject.getCreateDateInMillis();
            long dtTrunkModified = efsObject.getLastModifiedDate().getTimeInMillis();

            setDtLastModified(dtTrunkModified);
            setDtCreated(dtTrunkCreated);
            setLSizeB(efsObject.getSizePlainBytes());

        }

        setBHashSignature(efsObject.bCurSig);
        setGObjID(efsObject.getObjectUUID().getGuid());
        setGParID(efsObject.getParentUUID().getGuid());

        long dtEFSCreated = efsObject.getCreateDate().getTimeInMillis();

        setIObjState(efsObject.getObjectState());
        setIObjType(efsObject.getObjectType());
        setDtEFSCreated(dtEFSCreated);
        // Both EFS timestamps get the creation date, not getLastModifiedDate.
        setDtEFSLastModified(dtEFSCreated);
        setBEncHashSignature(efsObject.bCurEncSig);
        if (efsObject.isSyncShareObject()) {
            setSyncShareState(1);
        }
    }

    public FileMetaDataRecord() {
    }

    /**
     * A null row is ignored. Unlike the constructor, the path is made absolute before lowercasing,
     * while the name and the parent keep their case, the strHost fallback included. The file flag
     * is only ever set to true, never cleared. An exception stops the copy midway, so fields set
     * before it hold new values and the rest keep old ones.
     */
    public void setFileMetaData(ResultSet resultFileMetaData) {

        if (resultFileMetaData != null) {

            try {

                File transferFile = new File(resultFileMetaData.getString("strFilePath"));
                String filePath = transferFile.getAbsolutePath().toLowerCase();
                String parentPath = transferFile.getParent();

                setStrFileName(transferFile.getName());
                setStrFilePath(filePath);

                if (parentPath == null) parentPath = MetaTrunxInterface.strHost;
                setStrParentPath(parentPath);

                if (resultFileMetaData.getInt("iFile") == 1) {
                    setFile(true);
                }

                setIBackupState(resultFileMetaData.getInt("iBackupState"));
                setDtLastModified(resultFileMetaData.getLong("dtLastModified"));
                setDtCreated(resultFileMetaData.getLong("dtCreated"));
                setLSizeB(resultFileMetaData.getLong("lSizeB"));
                setBHashSignature(resultFileMetaData.getBytes("bHashSignature"));
                setStrTags(resultFileMetaData.getString("strTags"));
                setSyncShareState(resultFileMetaData.getShort("iSyncShareState"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setEFSData(ResultSet resultEFSData) {

        if (resultEFSData != null) {

            // Kept so that a failure after a new EFSObject is created can discard the half-built
            // one; a failure before that point leaves the old object in place.
            EFSObject previousEfsObject = efsObject;

            try {

                setGObjID(resultEFSData.getString("gObjID"));
                setGParID(resultEFSData.getString("gParID"));
                setIObjState(resultEFSData.getInt("iObjState"));
                setIObjType(resultEFSData.getInt("iObjType"));

                long dtCreated = resultEFSData.getLong("dtCreated");
                long dtModified = resultEFSData.getLong("dtLastUpdated");
                setDtEFSCreated(dtCreated);
                setDtEFSLastModified(dtModified);

                // A missing or unreadable hash or sync-share column is ignored (BackgroundTasks rows
                // have neither) and leaves the old values.
                try {
                    setBHashSignature(resultEFSData.getBytes("bHashSignature"));
                    // Skipped as well if the hash read throws, since both reads share one try.
                    setSyncShareState(resultEFSData.getShort("iSyncShareState"));
                } catch (Exception ex) {
                }

                // Any EFSObject held before, including one passed to the constructor, is replaced
                // by one built from this row.
                efsObject = new EFSObject();

                efsObject.setLocalObjectPath(resultEFSData.getString("strFilePath"));
                // The row's path and parent fill only empty fields, so values from the constructor
                // or setFileMetaData win; the row's path is not lowercased here.
                if (strFilePath.equals("")) strFilePath = resultEFSData.getString("strFilePath");
                if (strParentPath.equals("")) strParentPath = resultEFSData.getString("strParentPath");

                File localFile = new File(efsObject.getLocalObjectPath());

                efsObject.setLocalFile(localFile);
                efsObject.setObjectName(localFile.getName());
                // Set again in absolute form once the File is built.
                efsObject.setLocalObjectPath(localFile.getAbsolutePath());
                efsObject.setObjectPath(localFile.getAbsolutePath());

                // Disk size wins when the file exists; the stored lSizeB is used only for a
                // missing file.
                if (!localFile.exists()) {
                    efsObject.setSizePlainBytes(resultEFSData.getLong("lSizeB"));
                } else {
                    efsObject.setSizePlainBytes(localFile.length());
                }

                efsObject.setObjectUUID(getGObjID());
                efsObject.setParentUUID(getGParID());
                efsObject.setObjectType(getIObjType());
                efsObject.setObjectState(getIObjState());

                Calendar dtEFSObject = Calendar.getInstance();
                dtEFSObject.setTimeInMillis(getDtEFSCreated());
                efsObject.setCreateDate(dtEFSObject);

                Calendar lastModifiedDate = Calendar.getInstance();
                lastModifiedDate.setTimeInMillis(getDtEFSLastModified());
                efsObject.setLastModifiedDate(lastModifiedDate);

                // Only ever sets the flag; a state other than 1 leaves the new object's default.
                if (getSyncShareState() == 1) {
                    efsObject.setSyncShareObject(true);
                }

            } catch (Exception ex) {
                // The half-built object is dropped, leaving efsObject null rather than restoring
                // the previous one.
                if (efsObject != previousEfsObject) efsObject = null;
                ex.printStackTrace();
            }
        }

    }

    /**
     * Unlike the other loaders there is no null check, so a null row raises a NullPointerException
     * that the catch prints. Fields are set in the order status, ID, type, so a failure keeps
     * those set before it.
     */
    public void setBackgroundTaskInfo(ResultSet resultSet) {

        try {

            int iTaskStatus = resultSet.getInt("iTaskStatus");
            setITaskStatus(iTaskStatus);

            int iTaskID = resultSet.getInt("iTaskID");
            setITaskID(iTaskID);

            int iTaskType = resultSet.getInt("iTaskType");
            setITaskType(iTaskType);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getStrFilePath() {
        return strFilePath;
    }

    public void setStrFilePath(String strFilePath) {
        this.strFilePath = strFilePath;
    }

    public long getDtLastModified() {
        return dtLastModified;
    }

    public void setDtLastModified(long dtLastModified) {
        this.dtLastModified = dtLastModified;
    }

    public long getDtCreated() {
        return dtCreated;
    }

    public void setDtCreated(long dtCreated) {
        this.dtCreated = dtCreated;
    }

    public long getLSizeB() {
        return lSizeB;
    }

    public void setLSizeB(long sizeB) {
        this.lSizeB = sizeB;
    }

    public byte[] getBHashSignature() {
        return bHashSignature;
    }

    public void setBHashSignature(byte[] hashSignature) {
        this.bHashSignature = hashSignature;
    }

    public String getStrTags() {
        return strTags;
    }

    public void setStrTags(String strTags) {
        this.strTags = strTags;
    }

    public String getGObjID() {
        return gObjID;
    }

    public void setGObjID(String objID) {
        this.gObjID = objID;
    }

    public String getGParID() {
        return gParID;
    }

    public void setGParID(String parID) {
        this.gParID = parID;
    }

    public int getIObjState() {
        return iObjState;
    }

    public void setIObjState(int objState) {
        this.iObjState = objState;
    }

    public int getIObjType() {
        return iObjType;
    }

    public void setIObjType(int objType) {
        this.iObjType = objType;
    }

    public long getDtEFSLastModified() {
        return dtEFSLastModified;
    }

    public void setDtEFSLastModified(long dtEFSLastModified) {
        this.dtEFSLastModified = dtEFSLastModified;
    }

    public long getDtEFSCreated() {
        return dtEFSCreated;
    }

    public void setDtEFSCreated(long dtEFSCreated) {
        this.dtEFSCreated = dtEFSCreated;
    }

    public byte[] getBEncHashSignature() {
        return bEncHashSignature;
    }

    public void setBEncHashSignature(byte[] encHashSignature) {
        this.bEncHashSignature = encHashSignature;
    }

    public String getStrParentPath() {
        return strParentPath;
    }

    public void setStrParentPath(String strParentPath) {
        this.strParentPath = strParentPath;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean isFile) {
        this.isFile = isFile;
    }

    public int getIBackupState() {
        return iBackupState;
    }

    public void setIBackupState(int backupState) {
        this.iBackupState = backupState;

        // Only a held EFSObject is updated. With none, the icon type is not set now, and a later
        // getEfsObject does not copy it either.
        if (efsObject != null) {
            efsObject.setIconType(backupState);

        }
    }

    /**
     * Builds the object only when none is held, copying path, both hashes, IDs, state, type and
     * size but no name, local file or dates. It is then cached, so later setter calls other than
     * setIBackupState do not reach it. Returns null only if building throws.
     */
    public EFSObject getEfsObject() {

        try {

            if (this.efsObject == null) {

                efsObject = new EFSObject();

                efsObject.setLocalObjectPath(this.getStrFilePath());
                efsObject.bCurSig = this.getBHashSignature();
                efsObject.setObjectUUID(this.getGObjID());
                efsObject.setParentUUID(this.getGParID());
                efsObject.setObjectState(this.getIObjState());
                efsObject.setObjectType(this.getIObjType());
                efsObject.setSizePlainBytes(this.getLSizeB());
                efsObject.bCurEncSig = this.getBEncHashSignature();
            }

            return this.efsObject;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;

    }

    public int getITaskID() {
        return iTaskID;
    }

    public void setITaskID(int taskID) {
        this.iTaskID = taskID;
    }

    public int getITaskStatus() {
        return iTaskStatus;
    }

    public void setITaskStatus(int taskStatus) {
        this.iTaskStatus = taskStatus;
    }

    public int getITaskType() {
        return iTaskType;
    }

    public void setITaskType(int taskType) {
        this.iTaskType = taskType;
    }

    public int getSyncShareState() {
        return syncShareState;
    }

    public void setSyncShareState(int syncShareState) {
        this.syncShareState = syncShareState;
    }
}
