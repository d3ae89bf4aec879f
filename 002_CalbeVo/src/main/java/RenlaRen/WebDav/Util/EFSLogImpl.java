/*
 * Writes every log line through one shared LogWriter, starting it with a millisecond time stamp
 * and then this log's prefix. getLogger makes child logs that share the writer and extend the
 * prefix, so the names of nested loggers add up.
 */
package RenlaRen.WebDav.Util;

import RenlaRen.WebDav.EFSLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * EFSLog writing time-stamped lines through a LogWriter; getLogger gives a log whose lines carry
 * a prefix naming the instance.
 */
public class EFSLogImpl implements EFSLog {

	private final LogWriter writer;
	private final String prefix;

	public EFSLogImpl(LogWriter writer) {
		this(writer, "");
	}

	private EFSLogImpl(LogWriter writer, String prefix) {
		this.writer = writer;
		this.prefix = prefix;
	}

	public void log(String message) {
		writer.write(ts() + " " + prefix + message + System.lineSeparator());
	}

	public void log(String message, Throwable throwable) {
		StringWriter trace = new StringWriter();
		// The stack trace is first rendered into a string so that it goes out after the message in
		// the same single write.
		throwable.printStackTrace(new PrintWriter(trace));
		log(message + System.lineSeparator() + trace);
	}

	public EFSLog getLogger(String instanceType) {
		// For example, a root log has prefix "", getLogger("Put") gives "Put ", and calling
		// getLogger("Lock") on that gives "Put Lock ".
		return new EFSLogImpl(writer, prefix + instanceType + " ");
	}

	public String ts() {
		// A new formatter is made on each call, so threads never share one SimpleDateFormat and
		// its mutable state.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	public void eol() {
		writer.write(System.lineSeparator());
	}
}
