package CalbeVo;

import java.awt.Font;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The "View log" window. From construction on, everything printed to System.out and System.err is
 * still written there and also kept (the last 200,000 characters) for the window, which
 * showConsole opens.
 */
public class JavaConsole {

	private static final int MAX_CHARS = 200000;
	private final JTextArea textArea = new JTextArea();
	private JFrame frame = null;

	public JavaConsole() {
		textArea.setEditable(false);
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		System.setOut(new PrintStream(new ConsoleStream(System.out), true));
		System.setErr(new PrintStream(new ConsoleStream(System.err), true));
	}

	public void showConsole() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (frame == null) {
					frame = new JFrame(CalbeVo_2.applicationName + " Log");
					frame.getContentPane().add(new JScrollPane(textArea));
					frame.setSize(700, 450);
					frame.setLocationRelativeTo(null);
				}
				frame.setVisible(true);
				frame.toFront();
			}
		});
	}

	private void append(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				textArea.append(text);
				int excess = textArea.getDocument().getLength() - MAX_CHARS;
				if (excess > 0)
					textArea.replaceRange("", 0, excess);
			}
		});
	}

	/** Passes the bytes on to the original stream and copies them to the window. */
	private class ConsoleStream extends OutputStream {
		private final PrintStream original;

		ConsoleStream(PrintStream original) {
			this.original = original;
		}

		public void write(int b) {
			write(new byte[] {(byte) b}, 0, 1);
		}

		public void write(byte[] b, int off, int len) {
			original.write(b, off, len);
			append(new String(b, off, len));
		}

		public void flush() {
			original.flush();
		}
	}
}
