/*
 * Serializable record of one file tracked for backup: its name, lowercased absolute path, size, a
 * state code, an object ID, and last-modified and last-backed-up times in epoch milliseconds. The
 * no-argument constructor leaves both times at the moment of construction and the rest empty or
 * zero, while the EFSObject constructor fills the fields from the object and the local file it
 * points to.
 */
package CalbeVo.Util;

import RenlaRen.DataSet.EFSObject;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

public class PersistEntry implements Serializable {

	private Long dtFileLastModified = new Long(Calendar.getInstance()
			.getTimeInMillis());
	private Long dtFileLastBackedup = new Long(Calendar.getInstance()
			.getTimeInMillis());
	private String fileName = "";
	private String filePath = "";
	private Integer state = new Integer(0);
	private Long fileSize = new Long(0);
	private String objectID = "";

	public PersistEntry() {

	}

	public PersistEntry(EFSObject efsObject) {
		long dtEFSCreated = efsObject.getCreateDate().getTimeInMillis();
		File transferFile = new File(efsObject.getLocalObjectPath());
		long dtFileModified = transferFile.lastModified();
		// Keeps the later of the object's creation time and the file's modification time; e.g.
		// created at 5000 ms and modified at 3000 ms stores 5000. File.lastModified returns 0 for
		// a missing file, so the creation time wins then.
		if (dtEFSCreated < dtFileModified) {
			setDtFileLastModified(dtFileModified);
		} else {
			setDtFileLastModified(dtEFSCreated);
		}
		// The stored path is the absolute path in lower case, while fileName keeps the original
		// case.
		String filePath = transferFile.getAbsolutePath().toLowerCase();

		setFileName(transferFile.getName());
		setFilePath(filePath);
		setFileSize(transferFile.length());
		// Entries built from an EFSObject get state 1; the default constructor leaves 0.
		setState(1);
		setObjectID(efsObject.getObjectUUID().getGuid());
	}

	public Long getDtFileLastBackedup() {
		return dtFileLastBackedup;
	}

	public void setDtFileLastBackedup(Long dtFileLastBackedup) {
		this.dtFileLastBackedup = dtFileLastBackedup;
	}

	public Long getDtFileLastModified() {
		return dtFileLastModified;
	}

	public void setDtFileLastModified(Long dtFileLastModified) {
		this.dtFileLastModified = dtFileLastModified;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = new Long(fileSize);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = new Integer(state);
	}

	public String toString() {
		return getFileName();
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}
}
