/*
 * Waits five seconds, then asks Util to run the application executable; any exception is only
 * printed.
 */
package CalbeVo;

import RenlaRen.WebDav.Util.Util;

public class CalbeVoRestart extends Thread {
	
	public static void main(String args[])
	{
		try
		{
			Thread.sleep(5000);
			String []restartCommand = {"RenlaRen.exe"};
			Util.executeCommand(restartCommand, false);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
