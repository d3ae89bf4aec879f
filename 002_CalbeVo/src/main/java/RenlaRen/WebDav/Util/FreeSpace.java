/*
 * Measures free space on the volume holding a given directory, picking the lookup by the OS name
 * given to the constructor and keeping the last result in freeSpace.
 */
package RenlaRen.WebDav.Util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileSystemUtils;

public class FreeSpace {
	
	String osName  = "";
	String mountStatusMessage = "";
	String mountErrorMessage  = "";
	String MAC_VOLUME = "/Volumes/RenlaRen";
	/**
	 * Before any successful lookup this is Integer.MIN_VALUE, which analyzeDrive returns when no
	 * OS name matches or the lookup throws.
	 */
	long freeSpace = Integer.MIN_VALUE;
	
	
	public FreeSpace(String osname) {
		osName =  osname;
	}
	
	public long analyzeDrive(File cacheDirectory) 
	{	
		try 
		{
			// The checks are not exclusive: when a name matches more than one test, the later
			// assignment wins.
			if (osName.toUpperCase().indexOf("VISTA") != -1 || osName.indexOf("2003") != -1 || osName.indexOf("Windows 7") != -1 )
			{
				freeSpace = getFreeSpaceWindows(cacheDirectory);
			}
		
			if (osName.toUpperCase().indexOf("XP") != -1) 
			{	
				freeSpace = getFreeSpaceWindows(cacheDirectory);
			}
		 
			if (osName.toUpperCase().indexOf("MAC") != -1)
			{
				freeSpace = getFreeSpaceMac(cacheDirectory); 		  
			}			
		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return freeSpace;
	}
	
	public static long getFreeSpaceWindows(File f) throws IOException {
	   return FileSystemUtils.freeSpace(f.getAbsolutePath());
	}
	
	public static long getFreeSpaceMac(File f) throws IOException {
		   // Queries the filesystem holding the given file. The result is in KB: 2048 KB becomes
		   // 2,097,152 bytes.
		   return FileSystemUtils.freeSpaceKb(f.getAbsolutePath()) * 1024;
		}

	/**
	 * Returns the stored value without measuring again.
	 */
	public long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
	}

}
