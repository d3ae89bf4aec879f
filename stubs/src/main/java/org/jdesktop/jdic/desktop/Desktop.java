package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.Desktop (not published in a repository): open(File)
 * hands the file to java.awt.Desktop, which opens it with the program the system associates with it.
 * Where the system offers no such program, java.awt.Desktop throws and the caller handles it.
 */
public class Desktop {

	public static void open(File file) throws IOException {
		java.awt.Desktop.getDesktop().open(file);
	}
}
