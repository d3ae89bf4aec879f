/*
 * Builds the absolute paths of folder icon files and helper executables from
 * CalbeVo_2.resourcesDir and MetaTrunxInterface.hostType, once, when the class loads.
 * initializeStaticVariables picks the icon folder, and each icon field below appends a file name
 * to it. Those fields must therefore stay declared after fileResourcesFolder: static fields
 * initialize in text order, so an earlier field would read null and its path would start with
 * "null".
 */
package CalbeVo.Resources;

import RenlaRen.Core.MetaTrunxInterface;

import CalbeVo.CalbeVo_2;

import java.io.File;

public class FileResources {
    public static String fileResourcesFolder = initializeStaticVariables();
    
    private static String initializeStaticVariables() {
    	String initializedFileResourcesFolder = "";
    	// resourcesDir must be non-null when the class loads, because equals is called on it; if
    	// it throws here, class initialization fails.
    	if (CalbeVo_2.resourcesDir.equals("")) {
    		initializedFileResourcesFolder = System.getProperty("user.dir") + File.separator + "Resources" + File.separator + "FileResources" + File.separator;
    	}
    	else if (MetaTrunxInterface.hostType < 2000) {
    		initializedFileResourcesFolder = CalbeVo_2.resourcesDir + File.separator
        		   + "Resources" + File.separator + "FileResources" + File.separator;
    	}
    	else {
    		// With resourcesDir "/X.app", hostType 2000 or more and "/" as the separator, this
    		// gives "/Applications/X.app/Resources/FileResources/".
    		initializedFileResourcesFolder = "/Applications" + CalbeVo_2.resourcesDir + File.separator
         		+ "Resources" + File.separator + "FileResources" + File.separator;
    	}
    	return initializedFileResourcesFolder;
    }
    
    public static String sharerFolderImage = fileResourcesFolder + "sharerFolder.ico";
    public static String shareeFolderImage = fileResourcesFolder + "shareeFolder.ico";
    public static String sharerFolderMacImage = fileResourcesFolder + "sharerFolder.icns";
    public static String shareeFolderMacImage = fileResourcesFolder + "shareeFolder.icns";
    public static String sharerFolderSyncMacImage = fileResourcesFolder + "sharerFolderSync.icns";
    public static String shareeFolderSyncMacImage = fileResourcesFolder + "shareeFolderSync.icns";
    public static String sharerFolderCheckMacImage = fileResourcesFolder + "sharerFolderCheck.icns";
    public static String shareeFolderCheckMacImage = fileResourcesFolder + "shareeFolderCheck.icns";
    public static String vaultFolderImage = fileResourcesFolder + "vaultFolder.ico";
    public static String syncFolderImage = fileResourcesFolder + "sync48.ico";
    
    /**
     * Uses resourcesDir directly, without the empty check or the hostType branch above, and the
     * two Mac binaries always get the "/Applications" prefix; refreshExplorerBinary is a bare file
     * name with no folder.
     */
    public static String binaryResourcesFolder = CalbeVo_2.resourcesDir;
    public static String refreshExplorerBinary = "RefreshExplorer.exe";
    public static String setMacFileIconBinary = "/Applications" + binaryResourcesFolder + File.separator + "setMacFileIcon";
    public static String refreshFinderBinary = "/Applications" + binaryResourcesFolder + File.separator + "refreshFinder";
 
}
