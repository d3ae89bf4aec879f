package org.jdesktop.jdic.tray;

import java.awt.AWTException;

/**
 * Stand-in for JDIC's org.jdesktop.jdic.tray.SystemTray (not published in a repository): the icons
 * are added to java.awt.SystemTray. Where the desktop has no system tray (e.g. under Xvfb) the icon
 * is kept but not shown, and no exception reaches the caller.
 */
public class SystemTray {

	private static final SystemTray defaultSystemTray = new SystemTray();

	public static SystemTray getDefaultSystemTray() {
		return defaultSystemTray;
	}

	public void addTrayIcon(TrayIcon trayIcon) {
		if (trayIcon.awtIcon == null)
			return;
		try {
			java.awt.SystemTray.getSystemTray().add(trayIcon.awtIcon);
		} catch (AWTException e) {
			e.printStackTrace();
		}
	}
}
