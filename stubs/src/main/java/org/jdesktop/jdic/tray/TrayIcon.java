package org.jdesktop.jdic.tray;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * Stand-in for JDIC's org.jdesktop.jdic.tray.TrayIcon (not published in a repository), handing on
 * to java.awt.TrayIcon: the Swing popup menu opens on the platform's popup click, balloon messages
 * use displayMessage, and a click on the icon within ten seconds of a balloon also counts as a
 * balloon click (AWT has no event of its own for that). Without a system tray (headless, or a
 * desktop such as Xvfb without one) there is no AWT icon: messages are printed to System.out and
 * everything else does nothing.
 */
public class TrayIcon {

	public static final int INFO_MESSAGE_TYPE = 0, ERROR_MESSAGE_TYPE = 1, WARNING_MESSAGE_TYPE = 2;
	private static final java.awt.TrayIcon.MessageType[] awtTypes = {java.awt.TrayIcon.MessageType.INFO,
			java.awt.TrayIcon.MessageType.ERROR, java.awt.TrayIcon.MessageType.WARNING};

	java.awt.TrayIcon awtIcon = null;
	private final JPopupMenu popup;
	private final ArrayList<ActionListener> balloonListeners = new ArrayList<ActionListener>();
	private Point location = new Point(0, 0);
	private long lastMessageTime = 0;

	public TrayIcon(Icon icon, String caption, JPopupMenu popupMenu) {
		popup = popupMenu;
		try {
			if (java.awt.SystemTray.isSupported()) {
				awtIcon = new java.awt.TrayIcon(image(icon), caption);
				awtIcon.setImageAutoSize(true);
				awtIcon.addMouseListener(new MouseAdapter() {
					public void mousePressed(MouseEvent e) {
						showPopup(e);
					}

					public void mouseReleased(MouseEvent e) {
						showPopup(e);
					}
				});
				awtIcon.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (System.currentTimeMillis() - lastMessageTime < 10000)
							for (ActionListener listener : new ArrayList<ActionListener>(balloonListeners))
								listener.actionPerformed(new ActionEvent(TrayIcon.this, e.getID(), e.getActionCommand()));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			awtIcon = null;
		}
	}

	/** AWT tray mouse events carry screen coordinates. */
	private void showPopup(MouseEvent e) {
		location = e.getPoint();
		if (e.isPopupTrigger() && popup != null) {
			popup.setLocation(e.getX(), e.getY());
			popup.setInvoker(popup);
			popup.setVisible(true);
		}
	}

	private static Image image(Icon icon) {
		if (icon instanceof ImageIcon)
			return ((ImageIcon) icon).getImage();
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		if (icon != null)
			icon.paintIcon(null, image.getGraphics(), 0, 0);
		return image;
	}

	public void setIcon(Icon icon) {
		if (awtIcon != null)
			awtIcon.setImage(image(icon));
	}

	public void addActionListener(ActionListener listener) {
		if (awtIcon != null)
			awtIcon.addActionListener(listener);
	}

	public void addBalloonActionListener(ActionListener listener) {
		balloonListeners.add(listener);
	}

	public void displayMessage(String caption, String text, int type) {
		lastMessageTime = System.currentTimeMillis();
		if (awtIcon != null)
			awtIcon.displayMessage(caption, text, type >= 0 && type < awtTypes.length ? awtTypes[type] : java.awt.TrayIcon.MessageType.NONE);
		else
			System.out.println(caption + ": " + text);
	}

	/** Where the icon was last clicked. */
	public Point getLocationOnScreen() {
		return new Point(location);
	}
}
