package RenlaRen.WebDav.Impl;

import RenlaRen.WebDav.Util.Util;

/**
 * The name of an object on the drive. The drive is served under the URL root "/TrunkDrive";
 * inside it objects have paths like "/" (the root) or "/folder/file.txt", as EFSObject paths do.
 * A name built from a request URL (isUrl) has the root taken off; any other name is already such
 * a path. Double and trailing slashes are dropped.
 */
public class EFSUrlName {

	private static final String ROOT = "/TrunkDrive";

	private final String path;

	/**
	 * @param name a URL path (decoded) when isUrl, else an object path
	 * @param id the object's ID, or the name when it has none (not kept: objects are found by path)
	 * @param isUrl name came from a URL under getRoot()
	 * @param fromListing name is the path of an object of a folder listing (read like any path)
	 */
	public EFSUrlName(String name, String id, boolean isUrl, boolean fromListing) {
		if (isUrl && name.regionMatches(true, 0, ROOT, 0, ROOT.length())
				&& (name.length() == ROOT.length() || name.charAt(ROOT.length()) == '/'))
			name = name.substring(ROOT.length());
		name = ("/" + name).replaceAll("/+", "/");
		path = name.length() > 1 && name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
	}

	public static String getRoot() {
		return ROOT;
	}

	public boolean isRoot() {
		return path.equals("/");
	}

	/** The object path, e.g. "/folder/file.txt". */
	public String getPath() {
		return path;
	}

	/** Same as getPath(). */
	public String getName() {
		return path;
	}

	/** The last part of the path, e.g. "file.txt"; "" for the root. */
	public String getPureName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getExt() {
		return RenlaRen.Core.Util.getExtension(getPureName());
	}

	/** The path as a URL path under the root, e.g. "/TrunkDrive/folder/file.txt". */
	public String getUntrimmedPath() {
		return isRoot() ? ROOT : ROOT + path;
	}

	public String getParentStr() {
		return Util.parseUriForParent(path);
	}

	/** The parent folder, null for the root. */
	public EFSUrlName getParent() {
		return isRoot() ? null : new EFSUrlName(getParentStr(), getParentStr(), false, false);
	}

	/** The child of this folder with the last part of the given name. */
	public EFSUrlName getChild(String name) {
		String child = path + "/" + name.substring(name.lastIndexOf('/') + 1);
		return new EFSUrlName(child, child, false, false);
	}
}
