package RenlaRen.Core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/*
 * The following utility class (VShadow) runs VSHADOW to open a VSS directory for the
 * root of the C: drive, extracts the root's value from the generated environment
 * variables file and saves it.
 * 
 * One or more extractFile calls can be made to extract the files of interest from the
 * VSS root to a staging directory.
 * 
 * Finally, a call is made to destroyShadow() to have the VSS root removed and the VShadow
 * object terminated.
 */
public class VShadow {
	String vshadowExecutable = "C:\\JMC\\VSHADOW\\BIN\\DEBUG-XP\\VSHADOW.EXE";
	String shadowRoot = null;
	String tempDir = null;
	String driveLetter = "C";
	String shadowEnvSpec = null;
	String vShadowDoneString = "Enter a complete file path,";

	private static class VShadowHolder {
		/**
		 * The holder class defers construction to the first getInstance call, and JVM class
		 * initialisation runs the constructor once even if several threads call getInstance
		 * together.
		 */
		private static final VShadow INSTANCE = new VShadow();
	}

	public static VShadow getInstance() {
		return VShadowHolder.INSTANCE;
	}

	private VShadow() {
		tempDir = Util.getStagingDirectory();
		System.out.println("tempDir set to " + tempDir);
		vsp = new VShadowProc("VShadow_CDrive");
		vsp.start();
		try {
			// This polls every two seconds for the flag the reader thread sets when VSHADOW prints
			// vShadowDoneString. shadowEnvSpec is set by that thread and read only after this
			// loop.
			while (!shadowVolumeCompleted()) {
				System.out.println("Waiting another two seconds for Shadow volume...");
				Thread.sleep(2000L);
			}
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}

		// open 'vsenv' environment file and grab the shadowRoot setting
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(shadowEnvSpec));
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println(shadowEnvSpec + " opened, BufferedReader created.  Reading lines...");

		int i = 0;
		int stringIndex = -1;
		try {

			// Only the first seven lines are scanned. If none starts with "set shadow_device_1="
			// (case ignored), shadowRoot keeps the seventh line.
			for (; i < 7; i++) {
				shadowRoot = br.readLine();
				stringIndex = shadowRoot.indexOf('=');
				if ((-1 != stringIndex) && (shadowRoot.substring(0, stringIndex).equalsIgnoreCase("set shadow_device_1"))) {
					break;
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// This keeps the text after the first '=', so "set shadow_device_1=X" gives "X".
		shadowRoot = shadowRoot.substring(stringIndex + 1);

		// The root must begin with \\?\ or the process exits.
		if ((shadowRoot.charAt(0) != '\\') || (shadowRoot.charAt(1) != '\\') || (shadowRoot.charAt(2) != '?')
				|| (shadowRoot.charAt(3) != '\\')) {
			System.out.println("Shadow Root variable setting is questionable: " + shadowRoot);
			System.exit(-1);
		}
		System.out.println(" shadowRoot set to  " + shadowRoot);
	}

	private BufferedWriter vsbw = null;
	private String vShadowKillCommand = "quit\n";

	private class VShadowProc extends Thread {
		BufferedReader vsbr = null;
		Process child = null;

		public VShadowProc(String name) {
			super(name);
		}

		@Override
		public void run() {

			System.out.println("Starting VSHADOW for drive " + driveLetter);
			System.out.println("in VShadowProc, tempDir set to " + tempDir);
			shadowEnvSpec = tempDir + File.separator + "vsenv" + driveLetter;
			System.out.println("in VShadowProc, shadowEnvSpec set to " + shadowEnvSpec);
			// an argument list, so a staging path with spaces stays one argument
			String[] command = { vshadowExecutable, "-wait", "-script=" + shadowEnvSpec, driveLetter + ":" };
			System.out.println("Command: " + String.join(" ", command));
			try {
				child = Runtime.getRuntime().exec(command);
				// VSHADOW's stdin stays open through vsbw so killShadow can send "quit" later.
				vsbw = new BufferedWriter(new OutputStreamWriter(child.getOutputStream()));
				vsbr = new BufferedReader(new InputStreamReader(child.getInputStream()));

				String line;
				int linenumber = 0;
				while (true) {
					// The stream is read only when ready() so the loop never blocks. It sleeps one
					// second otherwise and ends only once vsbr is null.
					if ((vsbr == null) || (vsbr.ready())) {
						if (vsbr == null) {
							break;
						}
						line = vsbr.readLine();
						System.out.println("[VSHADOW " + linenumber++ + " ]: " + line);
						if (line.contains(vShadowDoneString)) {
							shadowVolumeCompleted = true;
						}
					}
					else {
						Thread.sleep(1000L);
					}
				}
				child.waitFor();
			}
			catch (IOException e) {
				e.printStackTrace();
				// ends the constructor's wait; it then fails on the missing script file
				shadowVolumeCompleted = true;
			}
			catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}

		public boolean killShadow() {
			try {
				if (vsbw != null) {

					vsbw.write(vShadowKillCommand);
					vsbw.flush();
					vsbw.close();
					vsbw = null;
					Thread.sleep(1000); // Wait to make sure closure happens
					// exitValue throws IllegalThreadStateException if VSHADOW has not exited
					// within the second, and killShadow then returns false.
					System.out.println("VSHADOW exit status: " + child.exitValue());
				}
				if (vsbr != null) {
					vsbr.close();
					vsbr = null;
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			catch (IllegalThreadStateException itse) {
				itse.printStackTrace();
				return false;
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	private boolean shadowVolumeCompleted = false;

	public boolean shadowVolumeCompleted() {
		return shadowVolumeCompleted;
	}

	private String stripName(String originalName) {
		// This drops everything up to the first separator: "C:\dir\a.txt" gives "dir\a.txt". A
		// name with no separator is returned whole.
		return originalName.substring(originalName.indexOf(File.separatorChar) + 1);
	}

	private String shadowName(String strippedName) {
		return shadowRoot + File.separator + strippedName;
	}

	private String newName(String strippedName) {
		return tempDir + File.separator + strippedName;
	}

	// a path can be passed to CMD inside double quotes only if it holds no quote or control character
	private static boolean isQuotablePath(String path) {
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			// Each path is later wrapped in double quotes, so a quote or control character would
			// break the COPY arguments.
			if (c == '"' || c < ' ') {
				return false;
			}
		}
		return true;
	}

	// based on 'tail' of originalName, extract file into staging directory and return path
	public String extractFile(String originalName) {
		String strippedName = stripName(originalName);
		String newName = newName(strippedName);
		String sourceName = shadowName(strippedName);
		if (!isQuotablePath(sourceName) || !isQuotablePath(newName)) {
			System.out.println(originalName + " cannot be passed to COPY");
			System.exit(-1);
		}
		String[] command = { "CMD", "/C", "COPY", "\"" + sourceName + "\"", "\"" + newName + "\"" };
		// the file's folders under the staging directory, which COPY does not create
		new File(newName).getParentFile().mkdirs();

		BufferedReader cpbr = null;
		try {
			Process child = Runtime.getRuntime().exec(command);
			cpbr = new BufferedReader(new InputStreamReader(child.getInputStream()));

			// This waits until COPY prints something, allows one more second, then logs only the
			// lines already available.
			while (!cpbr.ready()) {
				Thread.sleep(1000);
			}
			Thread.sleep(1000);

			while (cpbr.ready()) {
				System.out.println("[COPY]: " + cpbr.readLine());
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (InterruptedException ie) {
			ie.printStackTrace();
		}

		// ensure copy worked
		File df = new File(newName);
		// Success is judged only by newName existing afterwards.
		if (!df.exists()) {
			System.out.println(newName + " not copied successfully");
			System.exit(-1);
		}
		return newName;
	}

	public boolean destroyShadow() {
		return vsp.killShadow();
	}

	private VShadowProc vsp = null;
};
