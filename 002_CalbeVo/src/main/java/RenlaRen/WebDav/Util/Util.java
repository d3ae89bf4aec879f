package RenlaRen.WebDav.Util;

import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.EFSLog;
import RenlaRen.WebDav.WebdavServer;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.FileResources;
import CalbeVo.Resources.ImageResources;
import CalbeVo.Util.RegistryPreferences;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Static helpers of the desktop program and the WebDAV server: logging, running commands and
 * browsers, dates, sizes and times as text, file listings and folder icons.
 */
public class Util {

	public static String userHome = System.getProperty("user.home");
	public static String userName = System.getProperty("user.name");

	private static final String osName = System.getProperty("os.name");
	private static EFSLog _log = null;

	/** Admin page port; the running WebDAV service always listens here (see WebDavService). */
	private static final int SERVICE_PORT = 8070;

	public static void set_log(EFSLog log) {
		_log = log;
	}

	public static void debug(String message) {
		debug(message, false);
	}

	/** Prints the message; with toLog it also goes to the log set by set_log, if any. */
	public static void debug(String message, boolean toLog) {
		System.out.println(message);
		if (toLog && _log != null) _log.log(message);
	}

	public static void debugException(Throwable e) {
		e.printStackTrace();
		if (_log != null) _log.log(e.toString(), e);
	}

	/** Prints (and logs) the stack of the calling thread. */
	public static void printStackTrace() {
		debugException(new Exception("Stack trace"));
	}

	/** Runs a command; with wait, returns whether it ended with exit code 0, else whether it started. */
	public static boolean executeCommand(String[] command, boolean wait) {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			return !wait || p.waitFor() == 0;
		} catch (Exception e) {
			debugException(e);
			return false;
		}
	}

	/** Returns the command's output (stdout and stderr); "|Error|" is appended when it fails. */
	public static String executeCommandAndGetOutput(String[] command, boolean wait) {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			if (!wait) return "";
			String output = new String(p.getInputStream().readAllBytes());
			return p.waitFor() == 0 ? output : output + "|Error|";
		} catch (Exception e) {
			debugException(e);
			return "|Error|";
		}
	}

	/** Opens the URL in the default browser. */
	public static void openURL(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			String[] command = osName.startsWith("Windows") ? new String[] {"rundll32", "url.dll,FileProtocolHandler", url}
					: osName.startsWith("Mac") ? new String[] {"open", url} : new String[] {"xdg-open", url};
			executeCommand(command, false);
		}
	}

	/** True when a WebDAV service answers on its admin port at the bind address. */
	public static boolean isServiceRunning() {
		try (Socket socket = new Socket(WebdavServer.getBIND_ADDRESS(), SERVICE_PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Processes whose program file is named name, or name + ".exe", in any letter case. */
	private static Stream<ProcessHandle> processes(String name) {
		return ProcessHandle.allProcesses().filter(p -> p.info().command().map(c -> new File(c).getName())
				.map(n -> n.equalsIgnoreCase(name) || n.equalsIgnoreCase(name + ".exe")).orElse(false));
	}

	public static boolean isProcessRunning(String name) {
		return processes(name).findAny().isPresent();
	}

	public static void killProcess(String name) {
		processes(name).forEach(ProcessHandle::destroyForcibly);
	}

	/** Reads the stored overlay and right-click choices into CalbeVo_2; returns the overlay one. */
	public static boolean areOverlaysEnabled() {
		CalbeVo_2.iconOverlaysEnabled = RegistryPreferences.get("IconOverlay", "").equals("true");
		CalbeVo_2.rightClickEnabled = RegistryPreferences.get("RightClick", "").equals("true");
		return CalbeVo_2.iconOverlaysEnabled;
	}

	/** For example 512 gives "512 bytes" and 1572864 gives "1.50 MB". */
	public static String toFriendlyByteString(long bytes) {
		if (bytes < 1024) return bytes + " bytes";
		String[] units = {"KB", "MB", "GB", "TB", "PB"};
		double value = bytes;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("0.00").format(value) + " " + units[unit];
	}

	public static String getRandomGuid() {
		return UUID.randomUUID().toString();
	}

	public static String byteArrayToString(byte[] bytes) {
		return HexFormat.of().formatHex(bytes);
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	/** RFC 1123 date, as HTTP headers use, e.g. "Tue, 15 Nov 1994 08:12:31 GMT". */
	public static String getHttpDate(Date date) {
		return format("EEE, dd MMM yyyy HH:mm:ss 'GMT'").format(date);
	}

	public static String getHttpDate() {
		return getHttpDate(new Date());
	}

	public static Date parseHttpdate(String date) throws ParseException {
		return format("EEE, dd MMM yyyy HH:mm:ss 'GMT'").parse(date);
	}

	/** ISO 8601 UTC date, e.g. "1994-11-15T08:12:31Z". */
	public static String getIsoDate(Date date) {
		return format("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
	}

	public static Calendar getUTCTime(Calendar c) {
		return RenlaRen.Core.Util.getUTCTime(c);
	}

	/**
	 * Reads a time of day stored by NetworkPanel as UTC "M/d/yyyy h:mm:ss AM", and returns that
	 * time on today's date in the local zone; null when the text does not parse.
	 */
	public static Calendar getTimeFromString(String time) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format("M/d/yyyy h:mm:ss a").parse(time));
			Calendar now = Calendar.getInstance();
			c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
			return c;
		} catch (Exception e) {
			return null;
		}
	}

	private static String count(long n, String unit) {
		return n + " " + unit + (n == 1 ? "" : "s");
	}

	/** A span of seconds as text, e.g. 90 gives "1 minute" and 7200 gives "2 hours". */
	public static String getTimeFriendlyString(long seconds) {
		if (seconds < 60) return count(seconds, "second");
		if (seconds < 3600) return count(seconds / 60, "minute");
		if (seconds < 86400) return count(seconds / 3600, "hour");
		return count(seconds / 86400, "day");
	}

	/** The span between now and the given time, before or after. */
	public static String getTimeFriendlyString(Calendar time) {
		return getTimeFriendlyString(Math.abs(System.currentTimeMillis() - time.getTimeInMillis()) / 1000);
	}

	private static String hms(long millis) {
		long s = millis / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** Elapsed time between two millisecond times as "HH:MM:SS". */
	public static String getTimeDescription(long start, long end) {
		return hms(Math.max(0, end - start));
	}

	/** Time left at the rate so far, as "HH:MM:SS"; "00:00:00" before any byte has moved. */
	public static String getRemainingTime(long start, long now, long transferred, long total) {
		if (transferred <= 0 || total <= transferred) return "00:00:00";
		return hms((now - start) * (total - transferred) / transferred);
	}

	/** Percentage done, 0 when the total is 0. */
	public static int getTransferProgress(long transferred, long total) {
		return total == 0 ? 0 : (int) (transferred * 100 / total);
	}

	public static String getStrTransferProgress(long transferred, long total) {
		return getTransferProgress(transferred, total) + "%";
	}

	/** Long paths keep their start and end around "...", at most 50 characters. */
	public static String shortenFileName(String name) {
		if (name.length() <= 50) return name;
		return name.substring(0, 20) + "..." + name.substring(name.length() - 27);
	}

	/** The entries of a directory without symbolic links (so walks cannot loop); null if it cannot be listed. */
	public static File[] cleanListFiles(File dir) {
		File[] list = dir.listFiles();
		if (list == null) return null;
		return Arrays.stream(list).filter(f -> !Files.isSymbolicLink(f.toPath())).toArray(File[]::new);
	}

	/** As cleanListFiles, without hidden entries. */
	public static File[] cleanListFilesForDisplay(File dir) {
		File[] list = cleanListFiles(dir);
		if (list == null) return null;
		return Arrays.stream(list).filter(f -> !f.isHidden()).toArray(File[]::new);
	}

	/** True when the path starts with one of the listed paths, in any letter case. */
	public static boolean doesMatch(ArrayList list, String path) {
		for (Object prefix : list) {
			if (path.toLowerCase().startsWith(prefix.toString().toLowerCase())) return true;
		}
		return false;
	}

	/** The file as the disk spells it, for a path the local database keeps in lower case. */
	public static File onDisk(File file) {
		File parent = file.getParentFile();
		if (file.exists() || parent == null) return file;
		parent = onDisk(parent);
		String[] names = parent.list();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equalsIgnoreCase(file.getName())) return new File(parent, names[i]);
		}
		return new File(parent, file.getName());
	}

	public static void copy(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static String getExtension(String name) {
		return RenlaRen.Core.Util.getExtension(name);
	}

	/** 0 for a local drive, 1 for an external (removable) one, 2 for a network drive. */
	public static int getDriveType(File file) {
		try {
			if (Files.getFileStore(file.toPath()).type().toLowerCase().matches(".*(nfs|cifs|smb|afp|webdav|sshfs).*")) return 2;
		} catch (Exception e) {
		}
		if (osName.startsWith("Windows")) {
			String type = FileSystemView.getFileSystemView().getSystemTypeDescription(file.getAbsoluteFile().toPath().getRoot().toFile());
			if (type == null) return 0;
			return type.contains("Network") ? 2 : type.contains("Removable") ? 1 : 0;
		}
		String path = file.getAbsolutePath();
		return path.startsWith("/Volumes/") || path.startsWith("/media/") || path.startsWith("/run/media/") ? 1 : 0;
	}

	public static Image getMainIcon(Component component) {
		URL url = component.getClass().getResource(ImageResources.mainIconImage);
		return url == null ? null : new ImageIcon(url).getImage();
	}

	public static XMLReader createXMLReader() throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	/** Percent-encodes a path for an href, keeping "/" and unreserved characters. */
	public static String urlEncodeHref(String href) {
		StringBuilder b = new StringBuilder();
		for (byte x : href.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (x & 0xff);
			if ((c < 128 && Character.isLetterOrDigit(c)) || "-_.~/".indexOf(c) >= 0) b.append(c);
			else b.append(String.format("%%%02X", x & 0xff));
		}
		return b.toString();
	}

	/** The parent of a drive path: "/a/b" gives "/a", and "/a" gives "/". */
	public static String parseUriForParent(String uri) {
		String path = uri.length() > 1 && uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
		int index = path.lastIndexOf('/');
		return index <= 0 ? "/" : path.substring(0, index);
	}

	/** A new object describing a local file or folder; its object and parent IDs are empty. */
	public static EFSObject pathTOEFSObject(String path) {
		File file = new File(path);
		EFSObject efsObject = new EFSObject();
		efsObject.setObjectName(file.getName());
		efsObject.setLocalObjectPath(path);
		efsObject.setObjectUUID("");
		efsObject.setParentUUID("");
		efsObject.setSizePlainBytes(file.length());
		Calendar modified = Calendar.getInstance();
		modified.setTimeInMillis(file.lastModified());
		efsObject.setCreateDate(modified);
		efsObject.setLastModifiedDate(modified);
		efsObject.setObjectType(file.isFile() ? ThreadXData.OBJTYPE_FILE : ThreadXData.OBJTYPE_DIR);
		return efsObject;
	}

	public static void playSound() {
		Toolkit.getDefaultToolkit().beep();
	}

	/** Hides a file: attrib +h on Windows, chflags hidden on Mac. */
	public static void makeFileHidden(File file) {
		if (osName.startsWith("Windows")) executeCommand(new String[] {"attrib", "+h", file.getAbsolutePath()}, false);
		else if (osName.startsWith("Mac")) executeCommand(new String[] {"chflags", "hidden", file.getAbsolutePath()}, false);
	}

	/** Mac icon (.icns name in the branded folderIcons) for a folder with overlay status 1 (done), 2 (uploading) or 3 (syncing). */
	public static String getIconOverlayForFolder(File folder, int status) {
		return overlayPrefix(status) + "Folder_mac.icns";
	}

	public static String getIconOverlayForFile(String extension, int status) {
		return overlayPrefix(status) + "Document_mac.icns";
	}

	private static String overlayPrefix(int status) {
		return status == 1 ? "synced" : status == 2 ? "upload" : "sync";
	}

	/**
	 * Gives a shared sync folder its sharer or sharee icon on Windows through desktop.ini; a
	 * revoked share gets the desktop.ini removed.
	 */
	public static void writeSyncShareFile(String folderPath, boolean sharer, boolean revoked) {
		if (!osName.startsWith("Windows")) return;
		File ini = new File(folderPath, "desktop.ini");
		if (revoked) {
			ini.delete();
			return;
		}
		String icon = sharer ? FileResources.sharerFolderImage : FileResources.shareeFolderImage;
		try (PrintWriter out = new PrintWriter(ini)) {
			out.println("[.ShellClassInfo]");
			out.println("IconResource=" + icon + ",0");
			out.println("IconFile=" + icon);
			out.println("IconIndex=0");
		} catch (IOException e) {
			debugException(e);
			return;
		}
		executeCommand(new String[] {"attrib", "+s", "+h", ini.getAbsolutePath()}, false);
		executeCommand(new String[] {"attrib", "+s", folderPath}, false);
	}

	/** Sets a shared sync folder's Mac icon: done (check), syncing, or plain once revoked. */
	public static void writeSyncShareMacFile(String folderPath, boolean sharer, boolean check, boolean revoked) {
		String icon = revoked ? (sharer ? FileResources.sharerFolderMacImage : FileResources.shareeFolderMacImage)
				: check ? (sharer ? FileResources.sharerFolderCheckMacImage : FileResources.shareeFolderCheckMacImage)
				: (sharer ? FileResources.sharerFolderSyncMacImage : FileResources.shareeFolderSyncMacImage);
		executeCommand(new String[] {FileResources.setMacFileIconBinary, "-image", icon, "-file", folderPath}, true);
	}
}
