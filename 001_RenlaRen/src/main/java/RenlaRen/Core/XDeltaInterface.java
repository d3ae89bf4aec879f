/*
 * Runs an external diff.exe program, either to create a difference file from two files or to
 * rebuild a file from an original and a difference file. Each call starts the process, reads its
 * standard output to the end, then reads its standard error. Any text on standard error counts as
 * failure. Both methods reuse the same reader and message fields, so concurrent calls on one
 * instance overwrite each other's state.
 */
package RenlaRen.Core;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class XDeltaInterface
{
	private String									statusMessage = "";
	private String									errorMessage = "";
	private String									s = "";
	private BufferedReader							stdInput;
	private BufferedReader							stdError;
	
	/**
	 * Runs diff.exe -s origFile newFile diffFile. It returns true only when nothing was written to
	 * standard error, and false if something was or if starting or reading the process threw.
	 */
	public boolean createDiff(String origFile, String newFile, String diffFile, String execDirStr) throws Exception
	{
		String										shadowVolumeName = "";
		
		try
		{
			Process									p = null;
			Runtime									runtime = Runtime.getRuntime();

			String									shadowCopyID = "";
			String									workingDir = System.getProperty("user.dir");
			File									execDir = new File(workingDir, execDirStr);
			String[]								command =
			{
				"diff.exe",
				"-s",
				origFile,
				newFile,
				diffFile
			};
			
			// messages are collected per run
			statusMessage = "";
			// statusMessage and errorMessage are cleared so each call reports only its own run.
			errorMessage = "";
			// The process is never waited on; the result depends only on reading both streams to
			// their end.
			p = runtime.exec(command);
			stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			PrintStream							out2 = new PrintStream(new BufferedOutputStream(p.getOutputStream()), true);
			// read the output from the command
			while ((s = stdInput.readLine()) != null) 
			{
			    // Output lines are joined with no separator, so "a" then "b" becomes "ab".
			    statusMessage = statusMessage.concat(s);
			}

			 // read any errors from the attempted command
			while ((s = stdError.readLine()) != null) 
			{
			    errorMessage = errorMessage.concat(s);
			}
			if (!errorMessage.equals(""))
				return false;
			else
				return true;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Runs diff.exe -d -s origFile diffFile newFile. Unlike createDiff, the difference file is the
	 * second argument and the output file is the third.
	 */
	public boolean patch(String origFile, String diffFile, String newFile) throws Exception
	{
		String										shadowVolumeName = "";
		
		try
		{
			Process									p = null;
			Runtime									runtime = Runtime.getRuntime();

			String									shadowCopyID = "";
			String[]								command =
			{
				"diff.exe",
				"-d",
				"-s",
				origFile,
				diffFile,
				newFile
			};
			
			// Standard output is read to the end and discarded; success is judged by empty stderr.
			errorMessage = "";
			p = runtime.exec(command);
			stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			PrintStream							out2 = new PrintStream(new BufferedOutputStream(p.getOutputStream()), true);
			// read the output from the command
			while ((s = stdInput.readLine()) != null) 
			{
			}
			while ((s = stdError.readLine()) != null) 
			{
			    errorMessage = errorMessage.concat(s);
			}

			// The thrown exception is caught just below, so a failed patch prints a stack trace
			// and returns false rather than propagating.
			if (!errorMessage.equals(""))
				throw new Exception("Diff failed");
			return true;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
