package RenlaRen.WebDav.Components;

import RenlaRen.WebDav.Impl.EFSUrlName;
import RenlaRen.WebDav.Util.Util;
import RenlaRen.WebDav.WebDavService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class is part of the WebDAV interface client. It handles the
 * logic to mount a Windows drive or assign a mount path to the mac.
 */

public class DriveInterface
{
  	String osName = "";

	String drive = "T:"; // good for windows

	String mountStatusMessage = "";

	String mountErrorMessage = "";

	String MAC_VOLUME = "/Volumes/RenlaRen";

	public DriveInterface(String osname)
	{
		osName = osname;
		// The saved drive from drive.conf replaces the "T:" default, so each instance starts with
		// the last drive written by any instance.
		readConfigFile();
	}

	/**
	 * Mounts the remote drive to a Windows drive letter or mac filesystem
	 *
	 * @return true if the mount was successful.
	 */
 	public boolean mountDrive(String bindAddress)
 	{
        String s = null;
        mountStatusMessage = "";
        boolean result = true;

        Process p = null;
        try
        {
          // Pick the host to mount based on the bind address
          if(osName.indexOf("MS_XP") != -1)
          {
          	String mountAddress = null;
          	Util.debug("net use " + drive + " http://webdav.mount-host.example" + EFSUrlName.getRoot(), true);
          	// The bind address picks the host. Loopback maps to the local mount host, the second
          	// listed address is used as is, and anything else goes to the default host.
          	if (bindAddress.equals("127.0.0.1")) {
				mountAddress = new String("http://local.mount-host.example");
			} else
			if (bindAddress.equals("127.0.0.162")) {
				mountAddress = new String("http://127.0.0.162");
			} else {
	          	mountAddress = new String("http://webdav.mount-host.example");
			}
            String [] command = {"net","use", drive, mountAddress + EFSUrlName.getRoot()};
            p = Runtime.getRuntime().exec(command);
            p.waitFor();
          }

          // These are independent ifs. If osName matches several markers, each command runs, and
          // only the last process's output is read.
          if(osName.indexOf("MS_VISTA") != -1)
          {
            String [] command = {"net","use", drive, "http://local.mount-host.example:8090" + EFSUrlName.getRoot()};
            p = Runtime.getRuntime().exec(command);
            p.waitFor();
          }

          if(osName.indexOf("MAC") != -1)
          {
          	String scriptLocation = WebDavService.getConfigDir().getAbsolutePath() + "/mount_drive.mac";
            String [] command1 = {"/usr/bin/osascript", scriptLocation};

            Util.debug("Invoking " + command1 + "...");
            try
            {
              p = Runtime.getRuntime().exec(command1);
              p.waitFor();
            }
            catch(IOException jioe)
            {
              Util.debug("osascript invocation failed");
              jioe.printStackTrace();
              // Here p stays null, so false is returned below without saving the drive.
              result = false;
            }
          }

          // No mount command ran (a failed osascript, or a system with no mount command)
          if (p == null)
            return result;

          // Pick up any errors here
      		BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
        	BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));

            while ((s = stdInput.readLine()) != null)
            {
            	// Lines are concatenated without separators.
            	mountStatusMessage = mountStatusMessage.concat(s);
        		Util.debug("MOUNT: " + s);
            }

            while ((s = stdError.readLine()) != null)
 			{
 				mountErrorMessage = mountErrorMessage.concat(s);
 				Util.debug("MOUNT ERROR: " + s);
				// Success is judged only from output, never from the exit code. Any stderr line
				// marks the mount as failed.
				result = false;
			}

            stdInput.close();
            stdError.close();
            p.destroy();
        // Stdout containing "button returned:OK" is treated as a failure even if stderr was empty.
        if (mountStatusMessage.indexOf("button returned:OK") != -1)
        {
        	Util.debug("osascript task failed");
          	result = false;
        }

        }
        catch (Exception e)
        {
            e.printStackTrace();
			return false;
        }
        // The drive is saved after every command that ran without throwing, even when result is false.
        writeConfigFile(drive);
        Util.debug("DriveInterface.mountDrive() returning " + result);
        return result;
    }

	/**
	 * Disconnect the mounted drive
	 * @return true if drive successfully unmounted.
	 */
	public boolean disconnectDrive()
		{
	        String s = null;
	        boolean result = true;
	        int iRetries = 0;

	        Process p = null;
	        try
	        {
	        do
				{
					mountStatusMessage = "";
					mountErrorMessage = "";
					// At most three attempts. The fourth pass returns the current result without
					// running the command again.
					if(iRetries++ >= 3)
						return result;
					// "MS_" matches both the XP and Vista markers.
					if(osName.indexOf("MS_") != -1)
					{
						Util.debug("net use " + drive + " /delete", true);
						String [] command = {"net","use", drive, "/delete"};
	            		p = Runtime.getRuntime().exec(command);
	            		p.waitFor();
					}

					if(osName.indexOf("MAC") != -1)
					{
						String scriptLocation = WebDavService.getConfigDir().getAbsolutePath() + "/EjectTrunkdrive.scpt";
			            String [] command = {"/usr/bin/osascript", scriptLocation};

            			p =  Runtime.getRuntime().exec(command);
              			p.waitFor();
					}


          			// Pick up any errors here
		      		BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
        			BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));

            		while ((s = stdInput.readLine()) != null)
            		{
            			mountStatusMessage = mountStatusMessage.concat(s);
        				Util.debug("UMOUNT: " + s);
            		}

            		while ((s = stdError.readLine()) != null)
 					{
 						mountErrorMessage = mountErrorMessage.concat(s);
 						Util.debug("UMOUNT ERROR: " + s);
 						result = false;
					}
					stdInput.close();
					stdError.close();
					p.destroy();
	        	}
	        	// Repeats until stdout has contained "successfully" and stderr has no "open
	        	// files". Both messages are cleared at the start of each attempt, so only the
	        	// latest attempt counts.
	        	while(mountStatusMessage.indexOf("successfully") == -1 ||
	        			mountErrorMessage.indexOf("open files") != -1);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
				return false;
	        }
	        return result;
	    }

	/**
	 * Shared by all instances and resolved on first read or write.
	 */
	private static File _driveFile = null;

	/**
	 * Resolve the drive.conf file in the config directory.
	 */
	private static void initDriveFile() {
		File driveConfigDir = WebDavService.getConfigDir();
        _driveFile = new File(driveConfigDir, "drive.conf");
	}

	/**
	 * Get the configured drive.
	 *
	 * @return the configured drive.
	 */
	public String getConfiguredDrive()
	{
		return drive;
	}

	/**
	 * Set the configured drive preference.
	 *
	 * @param driveName the drive to set.
	 */
	public void setConfiguredDrive(String driveName)
	{
		drive = driveName;
	}

	/**
	 * Read the drive.conf file, which keep the information
	 * about the drive letter the drive was mounted to when
	 * it was disconnected.
	 * @return true if config file read successfully.
	 */
	public boolean readConfigFile()
	{
		if (_driveFile == null)
          initDriveFile();
		try {
			if (!_driveFile.exists() || !_driveFile.isFile())
				return false;
			BufferedReader input = new BufferedReader(new FileReader(_driveFile));
        	// Only the first line is used. An empty file keeps the current drive.
        	try {
        		String line = input.readLine();
        		if (line != null)
        			drive = line;
        	} finally {
        		input.close();
        	}
        	return true;
        } catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes the drive to drive.conf
	 * @param driveName The drive to store.
	 */
	public static void writeConfigFile(String driveName)
	{
		if (_driveFile == null)
          initDriveFile();
		try
		{
    		// FileWriter truncates the file, so it always holds exactly one line.
    		_driveFile.createNewFile();
			BufferedWriter out = new BufferedWriter(new FileWriter(_driveFile));
			out.write(driveName + "\n");
    		out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
