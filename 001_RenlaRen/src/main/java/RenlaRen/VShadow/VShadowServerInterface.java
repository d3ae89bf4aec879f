/*
 * Gives read access to files that may be locked by opening them through a volume shadow copy.
 * volumeShadow takes the volume prefix of a path and calls createShadow to run an external vshadow
 * tool when that volume has no snapshot yet or its snapshot is over 30 minutes old. getShadowFile
 * then opens the same path under the snapshot's mount directory. Snapshots are kept per volume in
 * shadowIDs, and the last snapshot ID is saved in user preferences so that the next instance
 * deletes it on construction. Every external command, and closeProcess, reuses the fields line,
 * stdInput and stdError.
 */
package RenlaRen.VShadow;

import RenlaRen.Core.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.prefs.Preferences;

public class VShadowServerInterface implements VShadowInterface {
    /**
     * Collects every stdout line of snapshot creation across calls; nothing in this class resets
     * it.
     */
    private String statusMessage = "";
    /**
     * Collects the first stderr line of each failed command.
     */
    private String errorMessage = "";
    private String line = "";
    /**
     * Readers for whichever external process ran last. closeProcess closes these fields, so it
     * must follow the command that assigned them.
     */
    private BufferedReader stdInput;
    private BufferedReader stdError;

    private Calendar dtSnapped;
    /**
     * Maps a volume prefix such as "C:" to the VShadowInstance holding its snapshot ID, creation
     * time and mount directory.
     */
    private Hashtable shadowIDs = new Hashtable();

    /**
     * Relative prefix for mount directories. The snapshot ID is appended to it, so each directory
     * lives under the working directory.
     */
    private String mountDir = "VSS-";

    private Preferences userPrefs = Preferences.userNodeForPackage(VShadowServerInterface.class);
    public VShadowServerInterface() {
        // A non-empty stored ID means a snapshot from an earlier run was not cleaned up, so it is
        // deleted before any new one is made.
        String lastShadowID = userPrefs.get("ShadowID", "");
        if (!lastShadowID.equals("")) {
            deleteShadow(lastShadowID);
        }
    }
    /**
     * Used to return an inputstream of a locked file.
     * @param mode 0: start, 1: work, 2: finish
     */
    public synchronized DataInputStream volumeShadow(String fileName, int mode) throws Exception {

        // For "C:\data\f.db" the colon is at index 1, so the volume becomes "C:". A path without a
        // colon yields null.
        int index = fileName.indexOf(":");
        String volumeName = "";
        if (index != -1) {
            volumeName = fileName.substring(0, index + 1);

            switch (mode) {
                // Mode 0 has no body and falls through into mode 1, so both create or reuse the
                // snapshot the same way; mode 2 does nothing.
                case 0:

                case 1:
                    boolean snapped = false;

                    VShadowInstance vShadowInstance = (VShadowInstance)shadowIDs.get(volumeName);

                    String shadowCopyID = null;
                    if (vShadowInstance != null)
                        shadowCopyID = vShadowInstance.getShadowID();

                    if (shadowCopyID == null) {
                        snapped = createShadow(volumeName);
                    } else {
                        dtSnapped = vShadowInstance.getDtSnapped();
                        Calendar dtNow = Calendar.getInstance();
                        // Age in whole minutes, truncated. 45 minutes is 2,700,000 ms, then 2700
                        // s, then 45, which exceeds 30 and forces a new snapshot; 30 min 59 s
                        // gives 30 and keeps the old one.
                        long span = dtNow.getTimeInMillis() - dtSnapped.getTimeInMillis();

                        span = (span / 1000) / 60; // store in minutes
                        if (span > 30) {
                            String deleteShadowCopyID = vShadowInstance.getShadowID();


                            // The old entry is dropped only when deletion succeeded. If deletion
                            // failed, the older snapshot stays in use and snapped is set true.
                            boolean deleted = deleteShadow(deleteShadowCopyID);
                            if (deleted) {
                                shadowIDs.remove(volumeName);
                                snapped = createShadow(volumeName);
                            } else {
                                snapped = true;
                            }
                        } else {
                            snapped = true;
                        }
                    }
                    // snapped is false only when createShadow returns false; exceptions it throws
                    // propagate to the caller.
                    if (snapped) {
                         return getShadowFile(fileName);
                    } else
                        return null;

                case 2:
                   return null;

                default:
                    return null;
            }

        }

          return null;
    }


    public boolean createShadow(String volumeName) throws Exception {
        try {
            Process process = null;
            Runtime runtime = Runtime.getRuntime();
            String shadowCopyID = "";
            String shadowVolumeName = "";

            String osName = System.getProperty("os.name");
            // Only an OS name containing both "2008" and "64-bit" selects the separate server
            // executable. Every other system runs vshadow.exe with the same -p argument.
            if (osName.indexOf("2008") != -1 && osName.indexOf("64-bit") != -1) {
                String[] command = new String[]{"vshadow-server2008.exe", "-p", volumeName};
                process = runtime.exec(command);
            } else {
                String[] command = new String[]{"vshadow.exe", "-p", volumeName};
                process = runtime.exec(command);
            }
            stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
            stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));


            // Reads stdout to its end before touching stderr. A "SNAPSHOT ID" line keeps the text
            // from the first "{" through the first "}", braces included. A device-name line keeps
            // everything after its first colon, which is later only checked for being non-empty.
            while ((line = stdInput.readLine()) != null) {
                if (line.indexOf("SNAPSHOT ID") != -1) {
                    shadowCopyID = line;
                    shadowCopyID = shadowCopyID.substring(shadowCopyID.indexOf("{"), shadowCopyID.indexOf("}") + 1);
                }
                if (line.indexOf("Shadow copy device name") != -1) {
                    shadowVolumeName = line;
                    shadowVolumeName = shadowVolumeName.substring(shadowVolumeName.indexOf(":") + 1);
                }
                statusMessage = statusMessage.concat(line);
                Util.error("Open File Support: " + line);
            }

            // Only the first stderr line is read. Any stderr output at all counts as failure and
            // returns false without recording a snapshot.
            line = stdError.readLine();
            closeProcess(process);
            if (line != null) {
               errorMessage = errorMessage.concat(line);
               Util.error("Open File Support: " + line);
               return false;
            }

            if (!shadowCopyID.equals("") && !shadowVolumeName.equals("")) {
                // mount the shadow
                File mountPoint = new File(mountDir + shadowCopyID);
                // The directory is named like "VSS-{id}" in the working directory and is created
                // if missing. Its absolute path is passed to the tool's -el= option together with
                // the ID.
                if (!mountPoint.exists())   {
                    mountPoint.mkdir();
                }

                String[] mountCommand = new String[]{"vshadow.exe", "-el=" + shadowCopyID +"," + mountPoint.getAbsolutePath()};

                Runtime mountRuntime = Runtime.getRuntime();
                Process mountProcess = mountRuntime.exec(mountCommand);

                stdInput = new BufferedReader(new InputStreamReader(mountProcess.getInputStream()));
                stdError = new BufferedReader(new InputStreamReader(mountProcess.getErrorStream()));

                while ((line = stdInput.readLine()) != null) {
                    Util.error("Mount Snapshot: " + line);
                }

                line = stdError.readLine();
                closeProcess(mountProcess);
                if (line != null) {
                    errorMessage = errorMessage.concat(line);
                    Util.error("Mount Snapshot Error: " + line);
                    return false;
                }


                // Recorded only after both the snapshot and its mount succeeded. The ID also goes
                // to preferences so a later constructor can delete it.
                VShadowInstance vShadowInstance = new VShadowInstance();
                vShadowInstance.setDtSnapped(Calendar.getInstance());
                vShadowInstance.setVolumeName(volumeName);
                vShadowInstance.setShadowID(shadowCopyID);
                vShadowInstance.setMountPoint(mountPoint.getAbsolutePath());
                shadowIDs.put(volumeName, vShadowInstance);
                userPrefs.put("ShadowID", shadowCopyID);
                return true;
            } else {
                // Reached when stdout lacked either a snapshot ID or a device name.
                throw new Exception("File locked. Please make sure you are running as administrator");
            }
        } catch (Exception e) {
            // Logged and rethrown unchanged.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Rebuilds the path under the volume's mount directory: with mount point "D:\app\VSS-{id}",
     * "C:\data\f.db" becomes "D:\app\VSS-{id}\data\f.db". A path without a colon returns null. A
     * volume with no entry, or a missing file, ends in the catch and also returns null.
     */
    public DataInputStream getShadowFile(String fileName) {
        try {
            String volumeName = "";

            int index = fileName.indexOf(":");
            if (index == -1)
                return null;

            volumeName = fileName.substring(0, index + 1);

            VShadowInstance vShadowInstance = (VShadowInstance) shadowIDs.get(volumeName);
            String mountPoint = vShadowInstance.getMountPoint();

            fileName = fileName.substring(fileName.indexOf(":") + 1);
            String shadowFileName = mountPoint + fileName;

            // Wrapped in a 2048-byte buffered stream; the caller owns it and must close it.
            return new DataInputStream(new BufferedInputStream(new FileInputStream(shadowFileName), 2048));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes the shared readers and the process stdin, then destroys the process; destroy still
     * runs if closing throws an IOException.
     */
    private void closeProcess(Process process) {
        try {
            stdInput.close();
            stdError.close();
            process.getOutputStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        process.destroy();
    }

    /**
     * Runs the tool with -ds= and the ID, then removes the matching "VSS-" directory. Any stderr
     * line returns false and leaves the directory in place. Neither the shadowIDs entry nor the
     * stored preference is touched here; volumeShadow removes the entry, and the next createShadow
     * overwrites the preference.
     */
    public boolean deleteShadow(String shadowCopyID) {
        try {
            // delete the shadow
            String[] deleteCommand = new String[]{"vshadow.exe", "-ds=" + shadowCopyID};

            Runtime deleteRuntime = Runtime.getRuntime();
            Process deleteProcess = deleteRuntime.exec(deleteCommand);

            stdInput = new BufferedReader(new InputStreamReader(deleteProcess.getInputStream()));
            stdError = new BufferedReader(new InputStreamReader(deleteProcess.getErrorStream()));

            while ((line = stdInput.readLine()) != null) {
                Util.debug("Delete Snapshot: " + line);
            }

            line = stdError.readLine();
            closeProcess(deleteProcess);
            if (line != null) {
                errorMessage = errorMessage.concat(line);
                Util.debug("Delete Snapshot Error: " + line);
                return false;
            }

            File mountPoint = new File(mountDir + shadowCopyID);
            if (mountPoint.exists()) {
                // File.delete removes a directory only when it is empty, and its result is
                // ignored.
                mountPoint.delete();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when starting the process or reading its output throws.
        return false;
    }

}
