/*
 * Wraps one repository entry named by a URL. The constructor resolves the folder flag and looks up
 * a backing EFS object. Metadata accessors delegate to that object, or fall back to defaults when
 * it is absent, as at the root: the current time, zero length and "00000000" attributes. Content
 * is read through the repository's interface. It is written by spooling the incoming stream to a
 * temp file and uploading it, and the upload's result replaces the backing object. The lock owner
 * is one static value shared by every instance.
 */
package RenlaRen.WebDav.Impl;

import RenlaRen.Core.Util;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectStatus;
import RenlaRen.WebDav.Util.MimeTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class EFSGenericObject {
	/**
	 * Backing object, or null for the root and whenever the interface finds none. Most accessors
	 * check it before delegating. setResourceContent replaces it after an upload.
	 */
	protected EFSObject efsObject = null;

	protected final EFSUrlName _name;

	protected final EFSRepository _repository;

	/**
	 * Returned by getGuid only when there is no backing object and the entry is not a folder.
	 */
	protected String Guid = null;

	/**
	 * Set from the repository in the constructor; setFile can override it.
	 */
	protected boolean isFolder = false;
	
	protected boolean lock = false;
	
	/**
	 * Static, so setLockOwner changes the value seen by every instance.
	 */
	private static String lockOwner = "WorkStation_001\\SampleUser";

	/**
	 * Constructs a new EFSGenericObject.
	 * 
	 * @param name URLName of the object.
	 * @param repository EFS repository.
	 */
	EFSGenericObject(final EFSUrlName name, final EFSRepository repository) {

		_repository = repository;
		_name = name;

		// The folder flag is resolved before the root check, so the root gets it too.
		isFolder = _repository.isFolder(name);

		// The root has no backing object, so the lookup is skipped and efsObject stays null.
		if (_name.isRoot())
			return;

		final EFSInterface efsInterface = _repository.getEFSInterface();
		efsObject = efsInterface.findEFSObject(name);
	}

	public EFSUrlName getUrl() {
		return _name;
	}
	
	public void setCreationDate(final Calendar createDate) throws IOException {
		if (efsObject != null) {
			efsObject.setCreateDate(createDate);
		}
	}

	/**
	 * With no backing object the current time is returned, so repeated calls can give different
	 * values.
	 */
	public Calendar getCreationDate() throws IOException {
		if (efsObject != null) {
			return efsObject.getCreateDate();
		} else {
			return Calendar.getInstance();
		}
	}

	public void setLastAccessed(final Calendar lastAccessedDate) throws IOException {
		if (efsObject != null) {
			efsObject.setLastAccessedDate(lastAccessedDate);
		}
	}

	/**
	 * Falls back to the current time both when there is no object and when the object holds no
	 * date.
	 */
	public Calendar getLastAccessed() throws IOException {
		if (efsObject != null) {
			final Calendar lastAccessedDate = efsObject.getLastAccessedDate();
			if (lastAccessedDate == null)
				return Calendar.getInstance();
			return lastAccessedDate;
		} else {
			return Calendar.getInstance();
		}
	}

	public void setLastModified(final Calendar lastModifiedDate) throws IOException {
		if (efsObject != null) {
			efsObject.setLastModifiedDate(lastModifiedDate);
		}
	}

	public Calendar getLastModified() throws IOException {
		if (efsObject != null) {
			final Calendar lastModifiedDate = efsObject.getLastModifiedDate();
			if (lastModifiedDate == null)
				return Calendar.getInstance();
			return lastModifiedDate;
		} else {
			return Calendar.getInstance();
		}
	}

	public String getWin32FileAttributes() {
		if (efsObject != null) {
			return efsObject.getWin32FileAttributes();
		} else {
			return "00000000";
		}
	}

	public void setWin32FileAttributes(final String win32FileAttributes) {
		efsObject.setWin32FileAttributes(win32FileAttributes);
	}

	public String getName() {
		return _name.getName();
	}

	/**
	 * Without a backing object the path comes from the URL in its untrimmed form.
	 */
	public String getPath() {
		if (efsObject == null) {
			return getUrl().getUntrimmedPath();
		} else {
			return efsObject.getObjectPath();
		}
	}

	/**
	 * Get the resource's content stream.
	 * 
	 * @return Input stream used to read the content, or null for a folder
	 * @throws IOException on error
	 */
	public InputStream getContent() throws IOException {
		// Asks the repository rather than the cached isFolder field, so setFile does not change
		// this check.
		if (_repository.isFolder(_name)) {
			return null;
		} else {
			final EFSInterface efsInterface = _repository.getEFSInterface();
			return efsInterface.getEFSObject(getUrl());
		}
	}

	/**
	 * Set the resource content.
	 * @param content Stream to read the content.
	 * @param contentType Type of the content
	 * @param length Length of the content
	 * @throws IOException on error
	 */
	public void setResourceContent(final InputStream content, final String contentType, final long length)
			throws IOException {

		// One UUID both makes the temp file name unique and is passed to the upload call. The name
		// is the temp dir, a separator, the pure name, the upload extension and the UUID.
		final UUID tempRandomUUID = java.util.UUID.randomUUID();
		final File tempFile = new File(EFSObject.getTempDir()
				.getCanonicalPath()
				+ Util.getSeperator()
				+ _name.getPureName()
				+ EFSObject.getCacheUploadExtension()
				+ tempRandomUUID.toString());
		final OutputStream tempFileStream = new FileOutputStream(tempFile);
		final byte buffer[] = new byte[1024];
		int count = 0;
		int i = 0;
		try {
			// Copies in chunks of at most 1024 bytes. A 2500-byte body might arrive as 1024, 1024
			// and 452, leaving count at 2500. The length argument does not bound the copy.
			while ((i = content.read(buffer)) != -1) {
				tempFileStream.write(buffer, 0, i);
				count += i;
			}
		} catch (final IOException e) {
			// On a read or write failure the stream is closed and the partial temp file deleted
			// before the exception is rethrown.
			try {
				tempFileStream.close();
			} finally {
				tempFile.delete();
			}
			throw e;
		}
		tempFileStream.close();

		RenlaRen.WebDav.Util.Util.debug("Wrote out temporary file of length = " + count, true);
		final EFSInterface efsInterface = _repository.getEFSInterface();
		final String parent = getUrl().getParentStr();

		// The file is uploaded into the parent URL's path. The result replaces the backing object,
		// so later metadata and length calls see the new content.
		efsObject = efsInterface.uploadEFSObject(tempRandomUUID.toString(), tempFile, parent, true);
	}

	/**
	 * Get the resource's content type.
	 * @return Content type
	 */
	public String getContentType() {
		final String extension = _name.getExt();
		return MimeTypes.ext2mimeType(extension);
	}

	/**
	 * Get the resource's local content length.
	 * @return Length of the local content
	 */
	public long getLocalLength() {
		try {
			final File tempFile = efsObject.getTempFile();
			if (tempFile.exists()) {
				return tempFile.length();
			} else {
				if (efsObject == null)
					return 0;
				return efsObject.getSizePlainBytes();
			}
		} catch (final Exception e) {
			if (efsObject != null)
				return efsObject.getSizePlainBytes();
			else
				return 0;
		}
	}

	/**
	 * Get the resource's content length.
	 * @return Length of the content
	 */
	public long getLength() {
		// Without a backing object the length is 0.
		if (efsObject != null) {
			try {
				final File tempFile = efsObject.getTempFile();
				final String status = efsObject.getStatus();
				// The local temp copy counts only if it exists, is non-empty and is not
				// mid-download; otherwise the stored plain size is used. A 0-byte temp file
				// therefore reports the stored size.
				if (tempFile.exists() && tempFile.length() != 0 && !status.equals(EFSObjectStatus.DOWNLOADING)) {
					return tempFile.length();
				} else {
					if (efsObject == null)
						return 0;
					return efsObject.getSizePlainBytes();
				}
			} catch (final Exception e) {
				// Any failure reading the temp file or the status falls back to the stored plain
				// size.
				if (efsObject != null)
					return efsObject.getSizePlainBytes();
				else
					return 0;
			}
		}
		return 0;
	}

	/**
	 * Same as getLength().
	 * @return Length of the content
	 */
	public long getEFSLength() {
		return getLength();
	}

	public EFSGenericObject createFolder(final EFSGenericObject gObject) throws IOException {
		final String name = gObject.getName();
		// Only the given object's name is used; the new entry is created as a child of this
		// object's URL.
		return _repository.createFolder(_name.getChild(name));
	}

	public EFSGenericObject createResource(final EFSGenericObject gObject) throws IOException {
		final String name = gObject.getName();
		return _repository.createResource(_name.getChild(name));
	}

	public EFSUrlName[] getChildrenUris() throws IOException {
		EFSUrlName[] result = null;
		int numberOfChildren = 0;
		// Non-folders return null, as does a null listing from the interface.
		if (!isFolder()) {
			return null;
		}
		final EFSInterface efsInterface = _repository.getEFSInterface();
		ArrayList children = null;
		children = efsInterface.list(_name);
		if (children == null) {
			return result;
		}
		numberOfChildren = children.size();

		// The array has one slot per listed child, but children of object type 0 are skipped.
		// Their slots stay null at the end: 3 children with one of type 0 give two entries
		// followed by a null.
		result = new EFSUrlName[numberOfChildren];

		int index = 0;
		for (int counter = 0; counter < numberOfChildren; counter++) {
			final EFSObject childObject = (EFSObject) children.get(counter);
			// object type 0 is skipped
			if (childObject.getObjectType() != 0) {
				final String uuid = childObject.getObjectUUID().getGuid();
				final EFSUrlName urlNameImpl = new EFSUrlName(childObject.getObjectPath(), uuid, false, true);
				result[index++] = urlNameImpl;
			}
		}
		return result;
	}

	public String getGuid() {
		if (efsObject != null) {
			return efsObject.getObjectUUID().getGuid();
		} else {
			// A folder with no backing object gets a fixed GUID instead of the stored field.
			if (isFolder())
				return "00000000-0000-0000-0000-000000000000";
			else
				return Guid;
		}
	}

	public void setGuid(final String guid) {
		Guid = guid;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public void setFile(final boolean isFile) {
		isFolder = !isFile;
	}
	
	public boolean isLocked() {
		// Lock state lives only on the backing object. Without one the entry reads as unlocked and
		// setLock does nothing.
		if (efsObject != null) {
			return efsObject.isLocked();
		}
		else
			return false;
	}
	
	public void setLock(final boolean lock) {
		if (efsObject != null) {
			efsObject.setLocked(lock);
		}
	}

	public static String getLockOwner() {
		return lockOwner;
	}

	public static void setLockOwner(final String lockOwner) {
		EFSGenericObject.lockOwner = lockOwner;
	}
}
