/*
 * Gives locked-file access through the vshadowXP tool, which exposes a snapshot as a drive letter
 * rather than a directory. createShadow starts the tool with -wait and reads until it reports a
 * snapshot ID and device name. It then maps that device to a free drive with dosdev and keeps the
 * tool's stdin, so the snapshot can be released later by sending a newline. volumeShadow counts
 * openers per volume, and each new snapshot gets a background thread running run. That thread
 * waits for the count to reach zero, unmaps the drive, releases the tool and removes the entry
 * that mode 2 polls for.
 */
package RenlaRen.VShadow;

import RenlaRen.Core.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.prefs.Preferences;

public class VShadowXPInterface implements VShadowInterface, Runnable {
    /**
     * Reset at the start of each createShadow, so an "<ENTER>" prompt from an earlier run cannot
     * trigger the error check.
     */
    private String statusMessage = "";
    private String errorMessage = "";
    private String line = "";
    private BufferedReader stdInput;
    private BufferedReader stdError;

    private Calendar dtSnapped;
    /**
     * Maps a volume prefix such as "C:" to its VShadowInstance: drive mount point, reference count
     * and the PrintStream to the waiting tool. run removes the entry when the snapshot is
     * released.
     */
    private Hashtable shadowIDs = new Hashtable();

    /**
     * This field is shared by volumeShadow and getShadowFile. The thread started in
     * volumeShadow is given the volume name as its thread name, and run reads it from there.
     */
    private String volumeName = "";
    private String mountDir = "VSS";

    private Preferences userPrefs = Preferences.userNodeForPackage(VShadowXPInterface.class);

    public VShadowXPInterface() {
        // A non-empty "ShadowDrive" is a drive mapped by an earlier run. deleteShadow unmaps it
        // only if it still points at a shadow copy.
        String mountPoint = userPrefs.get("ShadowDrive", "");
        if (!mountPoint.equals("")) {
            deleteShadow(mountPoint);
        }
    }

    /**
     * Used to return an inputstream of a locked file.
     * @param mode 0: start, 1: work, 2: finish
     */
    public synchronized DataInputStream volumeShadow(String fileName, int mode) throws Exception {

        int index = fileName.indexOf(":");

        if (index != -1) {
            // Assigns the shared field; for "C:\data\f.db" it becomes "C:".
            volumeName = fileName.substring(0, index + 1);
            VShadowInstance vShadowInstance = (VShadowInstance)shadowIDs.get(volumeName);
            boolean snapped = false;
            switch (mode) {
                // Mode 0 falls through into mode 1. A new snapshot already starts with a count of
                // one from createShadow. Reusing a snapshot increments the count only for mode 0,
                // so mode 1 reads without taking a reference.
                case 0:

                case 1:

                    String shadowCopyID = null;
                    if (vShadowInstance != null) {
                        shadowCopyID = vShadowInstance.getShadowID();
                    }
                    if (shadowCopyID == null) {
                        snapped = createShadow(volumeName);
                        if (!snapped) {
                            return null;
                        }

						// One release thread per new snapshot, named after the volume so run can
						// find its entry. It starts only after createShadow has stored that entry.
						Thread waitThread = new Thread(this, volumeName);
						waitThread.setPriority(Thread.MIN_PRIORITY);
						waitThread.start();

                    } else {
                        dtSnapped = vShadowInstance.getDtSnapped();
                        snapped = true;
                        if (mode == 0) {
                            vShadowInstance.incrementReferenceCount();
                        }
                    }
                    return getShadowFile(fileName);


                // Mode 2 drops one reference. When the count reaches zero, it polls the map every
                // second until run has removed the entry. run does not take this object's lock, so
                // it can finish while this synchronized method sleeps; other volumeShadow calls
                // wait meanwhile.
                case 2:
                   vShadowInstance.decrementReferenceCount();
                   if (vShadowInstance.getReferenceCount() == 0) {
                       // wait until the background thread has released the snapshot
                       while (vShadowInstance != null) {
                           // The loop tests the previous lookup before fetching again, so it
                           // always sleeps at least once after the entry is gone.
                           vShadowInstance = (VShadowInstance)shadowIDs.get(volumeName);
                           Thread.sleep(1000);
                       }
                   }
				   return null;
                default:

                    return null;
            }

        }

          return null;
    }

	/**
	 * Body of the release thread. The volume comes from the thread name set in volumeShadow, not
	 * from the volumeName field, which later calls may overwrite.
	 */
	public void run() {
		String volumeName = Thread.currentThread().getName();
		try	{
			VShadowInstance vShadowInstance = (VShadowInstance)shadowIDs.get(volumeName);
			if (vShadowInstance == null)
				return;

			PrintStream stdOutput = vShadowInstance.getStdOutput();

			// Polls once per second until every opener counted on this entry has called mode 2.
			while (vShadowInstance.getReferenceCount() != 0)	{
				Thread.sleep(1000);
			}
			// Removes the drive mapping that createShadow made, using dosdev -r -d with that
			// drive.
			String[] mountCommand = new String[]{"dosdev", "-r", "-d", vShadowInstance.getMountPoint()};

			Runtime mountRuntime = Runtime.getRuntime();
			Process mountProcess = mountRuntime.exec(mountCommand);

			stdInput = new BufferedReader(new InputStreamReader(mountProcess.getInputStream()));
			stdError = new BufferedReader(new InputStreamReader(mountProcess.getErrorStream()));

			while ((line = stdInput.readLine()) != null) {
				Util.error("Mount Snapshot: " + line);
			}

			// On an unmap error the tool is still sent a newline and the entry is removed, so mode
			// 2 stops waiting. The stored drive stays in preferences for a later constructor to
			// clear.
			if ((line = stdError.readLine()) != null) {
				errorMessage = errorMessage.concat(line);
				Util.error("Mount Snapshot Error: " + line);
				if (stdOutput != null)	{
					stdOutput.write("\n".getBytes());
					shadowIDs.remove(volumeName);
				}
				return;
			}

			// On success the newline releases the waiting tool, and the entry and the stored drive
			// are removed; both steps depend on a stored PrintStream.
			if (stdOutput != null)	{
				stdOutput.write("\n".getBytes());
				shadowIDs.remove(volumeName);
				userPrefs.remove("ShadowDrive");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The entry is removed so that mode 2 stops waiting.
			shadowIDs.remove(volumeName);
		}
	}


    /**
     * Returns false when the tool prompts for <ENTER> or dosdev reports an error. Throws when
     * output ends without both an ID and a device name. In each of these cases a newline is sent
     * to the tool first.
     */
    public boolean createShadow(String volumeName) throws Exception {

        String shadowVolumeName = "";
        statusMessage = "";
        try {
            Process process = null;
            Runtime runtime = Runtime.getRuntime();

            String shadowCopyID = "";
            String[] command = new String[]{"vshadowXP.exe", "-wait", volumeName};
            process = runtime.exec(command);

            stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
            stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			// Autoflushing stream to the tool's stdin. It stays open after this method returns, so
			// the snapshot is held until a newline is written.
			PrintStream stdOutput = new PrintStream(new BufferedOutputStream(process.getOutputStream()), true);

			// The ID keeps the text from the first "{" through the first "}". The device name
			// skips the first colon and one more character, so "name: X" yields "X". Reading stops
			// as soon as both are known, leaving the tool running.
			while ((line = stdInput.readLine()) != null) {
                if (line.indexOf("SNAPSHOT ID") != -1) {
                    shadowCopyID = line;
                    shadowCopyID = shadowCopyID.substring(shadowCopyID.indexOf("{"), shadowCopyID.indexOf("}") + 1);
                }
                if (line.indexOf("Shadow copy device name") != -1) {
                    shadowVolumeName = line;
                    shadowVolumeName = shadowVolumeName.substring(shadowVolumeName.indexOf(":") + 2);
                }
                statusMessage = statusMessage.concat(line);
                Util.error("Open File Support: " + line);
				// check if an error detected
				if (statusMessage.indexOf("<ENTER>") != -1) {
					stdOutput.write("\n".getBytes());
					return false;
				}

				if (!shadowCopyID.equals("") && !shadowVolumeName.equals(""))
					break;
            }

            if (shadowCopyID.equals("") || shadowVolumeName.equals("")) {
                stdOutput.write("\n".getBytes());
                throw new Exception("File locked. Please make sure you are running as administrator");
            }

            // mount the shadow
            // get the next available drive letter by going to the P:\ drive
            String	mountPoint = Util.getAvailableDrive("P:\\");
			// The free drive is looked up starting from "P:\". A null result falls back to "S:",
			// and a result such as "Q:\" is cut to "Q:" for dosdev.
			if (mountPoint == null)
				mountPoint = "S:";
			else if (mountPoint.endsWith("\\"))
				mountPoint = mountPoint.substring(0, 2);

			// Maps the drive letter to the shadow device name, so files are then read as "Q:" plus
			// the path after the original colon.
			String[] mountCommand = new String[]{"dosdev", mountPoint, shadowVolumeName};

            Runtime mountRuntime = Runtime.getRuntime();
            Process mountProcess = mountRuntime.exec(mountCommand);

            stdInput = new BufferedReader(new InputStreamReader(mountProcess.getInputStream()));
            stdError = new BufferedReader(new InputStreamReader(mountProcess.getErrorStream()));

            while ((line = stdInput.readLine()) != null) {
                Util.error("Mount Snapshot: " + line);
            }

            // Only the first stderr line is read; any output there counts as failure.
            if ((line = stdError.readLine()) != null) {
                errorMessage = errorMessage.concat(line);
                Util.error("Mount Snapshot Error: " + line);
                stdOutput.write("\n".getBytes());
                return false;
            }

			// The new entry starts with one reference for the caller that created it, and its
			// drive is saved to preferences.
			VShadowInstance vShadowInstance = new VShadowInstance();
            vShadowInstance.setDtSnapped(Calendar.getInstance());
            vShadowInstance.setVolumeName(volumeName);
            vShadowInstance.setShadowID(shadowCopyID);
			vShadowInstance.setStdOutput(stdOutput);
            vShadowInstance.incrementReferenceCount();
            vShadowInstance.setMountPoint(mountPoint);
            shadowIDs.put(volumeName, vShadowInstance);
            userPrefs.put("ShadowDrive", mountPoint);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Maps the path onto the snapshot drive: "C:\data\f.db" on drive "Q:" becomes "Q:\data\f.db".
     * A path without a colon returns null, and a missing entry or file ends in the catch and
     * returns null. This method also overwrites the shared volumeName field.
     */
    public DataInputStream getShadowFile(String fileName) {
        try {
            int index = fileName.indexOf(":");
            if (index == -1)
                return null;

            volumeName = fileName.substring(0, index + 1);

            VShadowInstance vShadowInstance = (VShadowInstance) shadowIDs.get(volumeName);
            String mountPoint = vShadowInstance.getMountPoint();
            fileName = fileName.substring(fileName.indexOf(":") + 1);
            String shadowFileName = mountPoint + fileName;

            return new DataInputStream(new BufferedInputStream(new FileInputStream(shadowFileName), 2048));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the current dosdev mappings and unmaps driveLetter only when a listed line contains
     * both it and "HarddiskVolumeShadowCopy", so a letter now used for something else is left
     * alone. Returns true and clears the stored drive even when no such mapping exists. Returns
     * false on an unmap error or an exception.
     */
    public boolean deleteShadow(String driveLetter) {
		boolean deleteDrive = false;

        try {
            // list the current drive mappings
            String[] mountCommand = new String[]{"dosdev"};

            Runtime mountRuntime = Runtime.getRuntime();
            Process mountProcess = mountRuntime.exec(mountCommand);

            stdInput = new BufferedReader(new InputStreamReader(mountProcess.getInputStream()));
            stdError = new BufferedReader(new InputStreamReader(mountProcess.getErrorStream()));

            while ((line = stdInput.readLine()) != null) {
				// A plain substring test, so "Q:" matches any line that contains it.
				if (line.indexOf(driveLetter) != -1 && line.indexOf("HarddiskVolumeShadowCopy") != -1) {
					deleteDrive = true;
					break;
				}
            }

            // Errors from the listing are logged but do not stop the unmap step.
            while ((line = stdError.readLine()) != null) {
                errorMessage = errorMessage.concat(line);
                Util.error("Mount Snapshot Error: " + line);
            }

			if (deleteDrive)	{
				String[] deleteCommand = new String[]{"dosdev", "-r", "-d", driveLetter};

				mountProcess = mountRuntime.exec(deleteCommand);

				stdInput = new BufferedReader(new InputStreamReader(mountProcess.getInputStream()));
				stdError = new BufferedReader(new InputStreamReader(mountProcess.getErrorStream()));

				while ((line = stdInput.readLine()) != null) {
					Util.error("Mount Snapshot: " + line);
				}

				if ((line = stdError.readLine()) != null) {
					errorMessage = errorMessage.concat(line);
					Util.error("Mount Snapshot Error: " + line);
					return false;
				}
			}

			userPrefs.remove("ShadowDrive");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isSnapped(String fileName) {
        try {
            int index = fileName.indexOf(":");
            String volumeName = fileName.substring(0, index + 1);

            VShadowInstance vShadowInstance = (VShadowInstance) shadowIDs.get(volumeName);
            if (vShadowInstance == null)
                return false;

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	/**
	 * Replaces every non-overlapping occurrence of pattern, scanning left to right from the end of
	 * the last match: replace("a.b.c", ".", "/") gives "a/b/c". A null source returns an empty
	 * string.
	 */
	public static  String replace(String source, String pattern, String replace) {
    	if (source != null) {
    	    final int len = pattern.length();
    	    StringBuffer sb = new StringBuffer();
    	    int found = -1;
			int start = 0;

    	    while( (found = source.indexOf(pattern, start) ) != -1) {
    	        sb.append(source.substring(start, found));
    	        sb.append(replace);
    	        start = found + len;
    	    }

    	    sb.append(source.substring(start));

    	    return sb.toString();
    	}
		return "";
	}
}
