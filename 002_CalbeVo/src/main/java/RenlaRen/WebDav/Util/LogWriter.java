package RenlaRen.WebDav.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends lines to the file "efs.log" in the log directory, optionally echoing them to the
 * console.
 */
public class LogWriter {

	private final boolean echo;
	private final File logFile;

	public LogWriter(boolean echo, File logDir) {
		this.echo = echo;
		this.logFile = new File(logDir, "efs.log");
	}

	public synchronized void write(String text) {
		if (echo) System.out.print(text);
		try (FileWriter out = new FileWriter(logFile, true)) {
			out.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
