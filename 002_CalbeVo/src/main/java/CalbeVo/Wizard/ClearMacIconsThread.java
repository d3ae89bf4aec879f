package CalbeVo.Wizard;

import RenlaRen.WebDav.Util.Util;

import java.io.File;

/**
 * Clears, on its own thread, the Finder icon overlays (overlays true) or the Finder labels
 * (overlays false) that the program set on a file or folder and everything below it.
 */
public class ClearMacIconsThread extends Thread
{
	private File rootFile;
	private boolean overlays;

	public ClearMacIconsThread(File file, boolean overlays)
	{
		rootFile = file;
		this.overlays = overlays;
	}

	public void run()
	{
		clearTree(rootFile);
		System.out.println("Cleared Mac icons under " + rootFile.getAbsolutePath());
	}

	private void clearTree(File file)
	{
		clearMacIconsForFile(file, overlays);
		File[] children = file.listFiles();
		if(children != null)
		{
			for(int i = 0; i < children.length; i++)
				clearTree(children[i]);
		}
	}

	/**
	 * Overlays go back to the standard icon (for a folder this also removes its "Icon\r" file);
	 * labels go back to label index 0. The modification time is put back afterwards, as
	 * TrunkInterface.setMacFileIcon does, so the change does not count as an edit.
	 */
	public static void clearMacIconsForFile(File file, boolean overlays)
	{
		try
		{
			if(!file.exists())
				return;
			long dtLastModified = file.lastModified();
			// The path is passed as an argument of the script, so it needs no escaping.
			String[] command;
			if(overlays)
				command = new String[] { "/usr/bin/osascript", "-e", "use framework \"AppKit\"", "-e", "on run argv",
						"-e", "current application's NSWorkspace's sharedWorkspace()'s setIcon:(missing value) forFile:(item 1 of argv) options:0",
						"-e", "end run", file.getAbsolutePath() };
			else
				command = new String[] { "/usr/bin/osascript", "-e", "on run argv",
						"-e", "tell application \"Finder\" to set label index of (POSIX file (item 1 of argv) as alias) to 0",
						"-e", "end run", file.getAbsolutePath() };
			Util.executeCommand(command, true);
			file.setLastModified(dtLastModified);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
