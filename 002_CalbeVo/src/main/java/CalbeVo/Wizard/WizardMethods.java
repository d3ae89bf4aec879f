/*
 * Runs the setup steps around sign-in. It logs in through the shared trunk interface, either from
 * stored credentials or from values passed in. It defines a backup rule and a continuous sync job,
 * creates the root folder with its Everywhere and Backup subfolders, and hands control to the
 * manager window. State is shared through the SharedData given to the constructor and through
 * static fields of CalbeVo_2 (rootFolderPath, syncFolderPath, backupFolderPath, backupDaemon),
 * which these methods both read and assign. launchManager's deferred task starts
 * CalbeVo_2.backupDaemon, which login assigns on success. Platform steps branch on
 * MetaTrunxInterface.hostType: below 2000 uses Windows tools, and exactly 2000 runs commands under
 * /Applications.
 */
package CalbeVo.Wizard;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.DataSet.DeviceSetContainer;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.BackupDaemon;
import CalbeVo.Forms.ManagerForm;
import CalbeVo.CalbeVo_2;
import CalbeVo.SharedData;
import CalbeVo.TrunkInterface;
import CalbeVo.Util.RegistryPreferences;
import CalbeVo.Util.SystemTrayInterface;

import com.renlaren.meta.ese.TrunxStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.SwingUtilities;

/**
 * Keeps no state beyond the shared data reference and the last login message, so each instance
 * works against the one SharedData it was built with.
 */
public class WizardMethods {

    /**
     * Source of the trunk interface, the backup and device set containers and the URL constants,
     * and the place where the manager form is registered once created.
     */
    private SharedData sharedData = null;

    /**
     * Last status text written by login; it stays empty until login is first called.
     */
    private String loginResultMessage = "";

    public WizardMethods(SharedData sData) {
        sharedData = sData;
    }

    /**
     * Reads the credential stored in the config directory and tries login only when both user name
     * and password are non-empty, passing rememberUser as true so they are stored again on
     * success. Any exception, including a null user name or password reaching equals, is printed
     * and turned into false.
     */
    public boolean autoLogin() {
        boolean autoLogin = false;
        try {
            File configDir = CalbeVo_2.getConfigDir();
            EFSCredential credential = new EFSCredential(configDir);
            String userName = credential.getUserName();
            String password = credential.getPassword();

            //check username/ password 
            if (!userName.equals("") && !password.equals("")) {
                autoLogin = login(userName, password, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            autoLogin = false;
        }
        return autoLogin;
    }

    /**
     * Delegates authentication to the trunk interface. On success it optionally stores the
     * credentials, assigns a new BackupDaemon to CalbeVo_2.backupDaemon without starting it, and
     * starts the overlay server only when hostType is below 2000. On failure it maps the trunk's
     * auth result code to a readable message. Because the Cancelled test uses indexOf, any code
     * containing that word, such as AuthAccountCancelled, yields "Account cancelled." Unknown
     * codes are shown raw after "Error Message: ".
     */
    public boolean login(String user, String password, boolean rememberUser) {
        boolean result = false;

        // trunk.login is not guarded here, so an exception leaves this interim message in place
        // and propagates; autoLogin catches it and returns false.
        loginResultMessage = "Processing login for user: " + user;
        TrunkInterface trunk = sharedData.getTrunkInterface();
        result = trunk.login(user, password, false);
        if (result == true) {
            loginResultMessage = "Successful login.";
            if (rememberUser) {
                remember(user, password);
            }
            // Each successful login replaces the static daemon reference; launchManager later
            // starts whichever daemon is stored there.
            CalbeVo_2.backupDaemon = new BackupDaemon(sharedData);

            if (MetaTrunxInterface.hostType < 2000) {
                CalbeVo_2.backupDaemon.startOverlayServer();
            }
        } else {
            //check the error message 
            if (trunk.getAuthResult().equals("AuthEmailOrUserNotFound")) {
                loginResultMessage = "Username/email was not found";
            } else if (trunk.getAuthResult().equals("AuthIncorrectPassword")) {
                loginResultMessage = "Incorrect username/ password. Please try again.";
            } else if (trunk.getAuthResult().equals("AuthIncorrectPassword")) {
                loginResultMessage = "Incorrect username/ password. Please try again.";
            } else if (trunk.getAuthResult().indexOf("Cancelled") != -1) {
                loginResultMessage = "Account cancelled.";
            } else if (trunk.getAuthResult().equals("AuthSuspendedBillingEDV")) {
                loginResultMessage = "Account is currently suspended due to billing issue. Please update your payment information on the website.";
            } else if (trunk.getAuthResult().equals("AuthExpiredPromo")) {
                loginResultMessage = "Account is currently suspended because your free promotion has long expired. Please subscribe on the website.";
              
            } else {
                loginResultMessage = "Login failed. Error Message: " + trunk.getAuthResult();
            }
        }
        return result;
    }

    /**
     * Builds a credential object from the config directory plus the given user name and password;
     * any exception is printed and swallowed, so a successful login is still reported.
     */
    private void remember(String userName, String password) {
        File configDir = CalbeVo_2.getConfigDir();
        try {
            EFSCredential cred = new EFSCredential(configDir, userName, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLoginResultMessage() {
        return loginResultMessage;
    }

    /**
     * Unless the customized wizard is shown, clears every default backup set first, then adds one
     * continuous rule. The rule includes the given path and excludes its Everywhere subfolder, and
     * it is named after the last path element. For /home/user/Docs the name is Docs and the
     * exclusion is /home/user/Docs/Everywhere. Returns the strings Success or Failure; a rejected
     * rule or any exception gives Failure.
     */
    public String addFolderToBackup(String strPath) {

        try {
            if (!sharedData.isShowCustomizedWizard()) {
                int iLength = sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets.length;
                // Deletes from the last index down, so if a deletion shifts later entries it only
                // touches positions already visited, and the length read once above stays valid.
                for (int i = iLength - 1; i >= 0; i--) {
                    sharedData.getTrunkInterface().getBackupSetContainer().deleteBackupSet(i);
                }
            }
            String[] includedRules = new String[1];
            includedRules[0] = strPath;

            String[] excludedRules = new String[1];
            excludedRules[0] = strPath + File.separator + "Everywhere";

            File firstFolder = new File(includedRules[0]);
            String backupName = firstFolder.getName();

            // Empty extension filters and max size are passed through to addNewRule as they are.
            String extensions = "";
            String exExtensions = "";
            String strMaxSize = "";

            BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
            boolean result = backupSetContainer.addNewRule(backupName,
                    includedRules,
                    excludedRules,
                    extensions,
                    exExtensions,
                    strMaxSize,
                    TrunxStub.ScheduleTypes.Continuous, -1, true);

            if (!result) {
                return "Failure";
            }

            return "Success";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "Failure";
    }

    /**
     * Creates the root folder, then its Everywhere and Backup subfolders, each only when missing;
     * folders that already exist count as success. mkdir creates a single level, so the parent of
     * rootFolder must already exist. The method returns false at the first failed mkdir, leaving
     * earlier folders in place.
     */
    public boolean createRootFolder(String rootFolder) {
        //create root folder
        File mainFolder = new File(rootFolder);

        if (!mainFolder.exists()) {
            boolean result = mainFolder.mkdir();
            if (!result) {
                return false;
            }
        }
        //create Everywhere Folder 
        File syncFolder = new File(mainFolder + File.separator + "Everywhere");
        if (!syncFolder.exists()) {
            boolean result = syncFolder.mkdir();
            if (!result) {
                return false;
            }
        }
        //create Backup folder
        File backupFolder = new File(mainFolder + File.separator + "Backup");
        if (!backupFolder.exists()) {
            boolean result = backupFolder.mkdir();
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false without changing anything when a default device set named "Sync Job" already
     * exists, after copying the path of its first device rule into CalbeVo_2.syncFolderPath.
     * Otherwise it appends and configures a new sync set for the absolute syncPath and returns
     * true. A null DefaultDeviceSets array skips the duplicate check.
     */
    public boolean createSyncRule(String syncPath) {
        DeviceSetContainer deviceSetContainer = sharedData.getTrunkInterface().getDeviceSetContainer();
        if (deviceSetContainer.DefaultDeviceSets != null) {
            for (int i = 0; i < deviceSetContainer.DefaultDeviceSets.length; i++) {
                DeviceSet deviceSet = deviceSetContainer.DefaultDeviceSets[i];
                if (deviceSet.getRuleSet().getName().equals("Sync Job")) {
                    TrunxStub.DeviceRule deviceRule = deviceSet.getRuleSet().getDrs().getDeviceRule()[0];
                    CalbeVo_2.syncFolderPath = deviceRule.getPath();
                    return false;
                }
            }

        }//end checking default device set

        File syncFolder = new File(syncPath);
        CalbeVo_2.syncFolderPath = syncFolder.getAbsolutePath();

        // The set just added is taken as the last array element; with two existing sets it is read
        // from index 2.
        deviceSetContainer.AddToDefaultBackupSets("Sync Job");

        int selectedIndex = deviceSetContainer.DefaultDeviceSets.length - 1;
        DeviceSet deviceSet = deviceSetContainer.DefaultDeviceSets[selectedIndex];

        // setNewRule(true) brackets the configuration below and is cleared once the rule,
        // direction, schedule and retention values are in place, with setRuleChanged(true) set
        // before that.
        deviceSet.setNewRule(true);
        deviceSet.getRuleSet().setName("Sync Job");
        deviceSet.getRuleSet().setIDirection(DeviceSet.directionSync);
        deviceSet.getRuleSet().setSchedule(com.renlaren.meta.ese.TrunxStub.Schedules.Continuous);
        deviceSet.addNewRule(TrunxStub.Verbs.Include,
                null,
                syncFolder.getAbsolutePath(),
                TrunxStub.Predicates.FolderName);

        // Retention values: delete count 10, version delete days 30 and local delete cutoff 30.
        deviceSet.setVersionDeleteCount(10);
        deviceSet.setVersionDeleteDays(30);
        deviceSet.setLocalDeleteCutoff(30);
        // The target path name matches the Everywhere subfolder that createRootFolder creates.
        deviceSet.getRuleSet().setStrTargetPath("Everywhere");
        deviceSet.setRuleChanged(true);
        deviceSet.setNewRule(false);
        deviceSet.setEnabled(true);

        return true;
    }

    public void launchManager(boolean showTutorialPage) {
        // This branch runs when no rules are configured yet or the customized wizard is shown. It
        // writes the system encryption key, the root folder path and a network usage of 100 into
        // settings, shows the connected balloon, opens the root folder and optionally opens the
        // tutorial page. The other branch resolves and, if needed, rebuilds the folders.
        if (!sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules() || sharedData.isShowCustomizedWizard()) {
            //set encryption key
            sharedData.getTrunkInterface().getBackupSetContainer().addSetting(BackupSetContainer.SettingEncryptionKey, BackupSetContainer.SettingEncryptionSystemKey);
            //write to config profile
            sharedData.getTrunkInterface().getBackupSetContainer().addSetting(BackupSetContainer.SettingRenlarenRoot, CalbeVo_2.rootFolderPath);

            //2. update bandwidth 
            BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
            if (backupSetContainer != null) {
                // Network usage is stored as the string "100".
                int usageSetting = 100;
                backupSetContainer.addSetting(BackupSetContainer.SettingNetworkUsage, new Integer(usageSetting).toString());
            }

            //4. pop up 
            CalbeVo_2.showBalloonMessage(CalbeVo_2.applicationName + " Connected!",
                    "Start dropping files/folders into your " + CalbeVo_2.applicationName + " folder.", SystemTrayInterface.INFO_MESSAGE_TYPE);

            //5. open rootFolder
            createShortCutAndOpenRootFolder();

            if (showTutorialPage) {
                launchTutorialPage();
            }

        } else {
            try {
                // An already-set rootFolderPath is kept; only an empty one is looked up in
                // settings.
                if (CalbeVo_2.rootFolderPath.equals("")) {
                    CalbeVo_2.rootFolderPath = sharedData.getTrunkInterface().getBackupSetContainer().getSetting(BackupSetContainer.SettingRenlarenRoot);

                    //fall back to a folder in the user's home when no root is configured
                    if (CalbeVo_2.rootFolderPath == null || CalbeVo_2.rootFolderPath.equals("")) {
                        CalbeVo_2.rootFolderPath = System.getProperty("user.home");
                        // A home path with a trailing backslash, such as C:\Users\me\, is trimmed
                        // to C:\Users\me before the separator and "My " plus applicationName are
                        // appended, which avoids a doubled separator.
                        if (CalbeVo_2.rootFolderPath.endsWith("\\")) {
                            CalbeVo_2.rootFolderPath = CalbeVo_2.rootFolderPath.substring(0, CalbeVo_2.rootFolderPath.length() - 1);
                        }
                        CalbeVo_2.rootFolderPath = CalbeVo_2.rootFolderPath + File.separator + "My " + CalbeVo_2.applicationName;
                    }
                }
                // Sync and backup paths are always derived from the root here, overriding any
                // value set earlier by createSyncRule.
                CalbeVo_2.syncFolderPath = CalbeVo_2.rootFolderPath + File.separator + "Everywhere";
                CalbeVo_2.backupFolderPath = CalbeVo_2.rootFolderPath + File.separator + "Backup";

                File rootFolder = new File(CalbeVo_2.rootFolderPath);
                File syncFolder = new File(CalbeVo_2.syncFolderPath);
                // Rebuilds when the root or its Everywhere folder is missing; a missing Backup
                // folder alone does not trigger it. Folders are created before icons and files
                // because desktop.ini and the default files are written inside them.
                if (rootFolder != null && (rootFolder.exists() == false || syncFolder.exists() == false)) {
                    createRootFolder(CalbeVo_2.rootFolderPath);
                    changeFolderIcons();

                    copyDefaultFiles();
                    createShortCutAndOpenRootFolder();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }//end of else
        // The stored version is overwritten whenever it differs from CalbeVo_2.Version.
        String lastInstalledVersion = RegistryPreferences.get("DesktopVersion", "");
        boolean newInstall = false;
        // Records the current version whenever the stored one differs.
        if (!lastInstalledVersion.equals(CalbeVo_2.Version)) {
            RegistryPreferences.put("DesktopVersion", CalbeVo_2.Version);

            newInstall = true;
        }

        //6. launch the manager
        SwingUtilities.invokeLater(new Runnable() {

            // Runs on the Swing event thread after launchManager has returned. It starts the
            // daemon assigned by login, then builds the manager form and registers it in the
            // shared data.
            public void run() {
                CalbeVo_2.backupDaemon.start();
                ManagerForm manager = new ManagerForm(sharedData);
                sharedData.setManager(manager);
            }
        });
    }

    //change the folder icons 
    public void changeFolderIcons() {
        // On hosts below 2000, writes a desktop.ini into the root, sync and backup folders
        // pointing at branded icons, then marks each ini file system and hidden and each folder
        // system. The files must exist before attrib runs on them. On host 2000, runs the bundled
        // setMacFileIcon helper once per folder. Any exception stops the remaining steps and is
        // printed.
        try {
            //task 1: update icon files 
            if (MetaTrunxInterface.hostType < 2000) {
                FileWriter outFile = new FileWriter(CalbeVo_2.rootFolderPath + File.separator + "desktop.ini");
                PrintWriter out = new PrintWriter(outFile);
                String resourcesRootPath = CalbeVo_2.resourcesDir;
                // An empty resourcesDir falls back to the working directory, so icon paths become
                // user.dir followed by Images, branded, folderIcons and the .ico name.
                if (CalbeVo_2.resourcesDir.equals("")) {
                    resourcesRootPath = System.getProperty("user.dir");
                }

                out.println("[.ShellClassInfo]");

                // IconResource carries the ",0" icon index suffix; IconFile names the same file
                // without it.
                out.println("IconResource=" + resourcesRootPath
                        + File.separator + "Images" + File.separator + "branded"
                        + File.separator + "folderIcons" + File.separator
                        + "folder48.ico,0");
                out.println("IconFile=" + resourcesRootPath
                        + File.separator + "Images" + File.separator + "branded"
                        + File.separator + "folderIcons" + File.separator
                        + "folder48.ico");
                out.println("IconIndex=0");
                out.close();

                //sync folder icon
                outFile = new FileWriter(CalbeVo_2.syncFolderPath + File.separator + "desktop.ini");
                out = new PrintWriter(outFile);

                out.println("[.ShellClassInfo]");
                out.println("IconResource=" + resourcesRootPath
                        + File.separator + "Images" + File.separator + "branded"
                        + File.separator + "folderIcons" + File.separator
                        + "sync48.ico,0");
                out.println("IconFile=" + resourcesRootPath
                        + File.separator + "Images" + File.separator + "branded"
                        + File.separator + "folderIcons" + File.separator
                        + "sync48.ico");
                out.println("IconIndex=0");
                out.close();

                //backup folder icon
                outFile = new FileWriter(CalbeVo_2.backupFolderPath + File.separator + "desktop.ini");
                out = new PrintWriter(outFile);
                out.println("[.ShellClassInfo]");
                out.println("IconResource=" + resourcesRootPath
                        + File.separator + "Images" + File.separator + "branded"
                        + File.separator + "folderIcons" + File.separator
                        + "backup48.ico,0");
                out.println("IconFile=" + resourcesRootPath
                        + File.separator + "Images" + File.separator + "branded"
                        + File.separator + "folderIcons" + File.separator
                        + "backup48.ico");
                out.println("IconIndex=0");
                out.close();

                //task2: change attributes of folders and icon files
                String[] command = {"attrib", "+s", "+h", CalbeVo_2.rootFolderPath + File.separator + "desktop.ini"};
                Util.executeCommand(command, false);

                String[] command1 = {"attrib", "+s", "+h", CalbeVo_2.syncFolderPath + File.separator + "desktop.ini"};
                Util.executeCommand(command1, false);

                String[] command2 = {"attrib", "+s", "+h", CalbeVo_2.backupFolderPath + File.separator + "desktop.ini"};
                Util.executeCommand(command2, false);

                // Only the system attribute is set on the folders themselves, not hidden, so they
                // stay visible.
                String[] command3 = {"attrib", "+s", CalbeVo_2.rootFolderPath};
                Util.executeCommand(command3, false);

                String[] command4 = {"attrib", "+s", CalbeVo_2.syncFolderPath};
                Util.executeCommand(command4, false);

                String[] command5 = {"attrib", "+s", CalbeVo_2.backupFolderPath};
                Util.executeCommand(command5, false);
            } else if (MetaTrunxInterface.hostType == 2000) {
                //change the home folder icon 
                String iconName = "rootFolderIcon.icns";
                // resourcesDir is appended directly to "/Applications", so a value like
                // /X.app/Contents/Resources gives
                // /Applications/X.app/Contents/Resources/setMacFileIcon.
                String strCommand = "/Applications" + CalbeVo_2.resourcesDir + File.separator + "setMacFileIcon";
                String[] command0 = {strCommand, "-image", "/Applications" + CalbeVo_2.resourcesDir
                    + File.separator + "Images"
                    + File.separator + "branded"
                    + File.separator + "folderIcons"
                    + File.separator + iconName,
                    "-file", CalbeVo_2.rootFolderPath};
                Util.executeCommand(command0, true);

                //change the Backup Icon
                iconName = "vaultFolderIcon.icns";
                String[] command1 = {strCommand, "-image", "/Applications" + CalbeVo_2.resourcesDir
                    + File.separator + "Images"
                    + File.separator + "branded"
                    + File.separator + "folderIcons"
                    + File.separator + iconName,
                    "-file", CalbeVo_2.backupFolderPath};
                Util.executeCommand(command1, true);


                //change the sub folder icon 
                iconName = "globeFolderIcon.icns";
                String[] command2 = {strCommand, "-image", "/Applications" + CalbeVo_2.resourcesDir
                    + File.separator + "Images"
                    + File.separator + "branded"
                    + File.separator + "folderIcons"
                    + File.separator + iconName,
                    "-file", CalbeVo_2.syncFolderPath};
                Util.executeCommand(command2, true);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies three starter files from the resources directory: the "Start Using <companyName>.pdf"
     * guide into the root, and one explanatory image each into the sync and backup folders. Any
     * exception stops the remaining copies and is printed.
     */
    public  void copyDefaultFiles() {
        try {
            //copy files into the right place
            String resourcesRootPath = CalbeVo_2.resourcesDir;
            if (MetaTrunxInterface.hostType == 2000) {
                resourcesRootPath = "/Applications" + resourcesRootPath;
            }
            // This check comes after the /Applications prefix, so an empty resourcesDir gives the
            // working directory on every platform.
            if (CalbeVo_2.resourcesDir.equals("")) {
                resourcesRootPath = System.getProperty("user.dir");
            }
            File toFile, fromFile;

            //copy getting started
            toFile = new File(CalbeVo_2.rootFolderPath
                    + File.separator + "Start Using "
                    + CalbeVo_2.companyName + ".pdf");
            fromFile = new File(resourcesRootPath + File.separator
                    + "Images" + File.separator + "resources"
                    + File.separator + "Start Using "
                    + CalbeVo_2.companyName + ".pdf");

            Util.copy(fromFile, toFile);

            //copy tutorial image
            toFile = new File(CalbeVo_2.syncFolderPath + File.separator
                    + "How Everywhere Works.png");
            fromFile = new File(resourcesRootPath + File.separator
                    + "Images" + File.separator + "resources"
                    + File.separator + "How Everywhere Works.png");

            Util.copy(fromFile, toFile);

            toFile = new File(CalbeVo_2.backupFolderPath + File.separator
                    + "How Backup Works.png");
            fromFile = new File(resourcesRootPath + File.separator
                    + "Images" + File.separator + "resources"
                    + File.separator + "How Backup Works.png");

            Util.copy(fromFile, toFile);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On host 2000, runs the FinderAlias.scpt AppleScript with the root path to create an alias,
     * then opens the root with open. Below 2000, creates a shortcut in the user's Links folder
     * when that folder exists, then opens the root in explorer. Other host types do nothing.
     */
    private void createShortCutAndOpenRootFolder() {
        try {
            //create a short cut
            if (MetaTrunxInterface.hostType == 2000) {

                //create short cut 
                String[] command0 = {"/usr/bin/osascript", "/Applications" + CalbeVo_2.resourcesDir
                    + File.separator + "FinderAlias.scpt", CalbeVo_2.rootFolderPath};
                Util.executeCommand(command0, false);

                //open the folder 
                String[] command = {"open", CalbeVo_2.rootFolderPath};
                Util.executeCommand(command, true);
            } else if (MetaTrunxInterface.hostType < 2000) {

                // The inner try keeps a shortcut failure from preventing explorer from opening the
                // root folder below.
                try {
                    File favoriteLinksFolder = new File(System.getProperty("user.home")
                            + File.separator + "Links");
                    if (favoriteLinksFolder.exists()) {
                        // The VBScript creates "My <applicationName>.lnk" in the Links folder with
                        // its target set to the root folder path.
                        String script = "Set sh = CreateObject(\"WScript.Shell\")"
                                + "\nSet shortcut = sh.CreateShortcut(\""
                                + favoriteLinksFolder.getAbsolutePath()
                                + File.separator + "My "
                                + CalbeVo_2.applicationName + ".lnk"
                                + "\")" + "\nshortcut.TargetPath = \""
                                + CalbeVo_2.rootFolderPath + "\""
                                + "\nshortcut.Save";

                        File file = new File(
                                System.getProperty("java.io.tmpdir")
                                + File.separator + "createShortCut.vbs");

                        // The script is written with the platform default charset and overwrites
                        // any earlier createShortCut.vbs in the temp directory.
                        FileOutputStream fo = new FileOutputStream(file);
                        fo.write(script.getBytes());
                        fo.close();

                        // Runtime.exec returns without waiting for wscript to finish, so explorer
                        // may open before the shortcut exists.
                        Runtime.getRuntime().exec(new String[]{"wscript.exe", file.getAbsolutePath()});

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //open the folder 
                String[] command = {"explorer", CalbeVo_2.rootFolderPath};
                Util.executeCommand(command, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the tutorials link from the shared URL constants and opens it through Util.openURL;
     * failures are printed and otherwise ignored.
     */
    private void launchTutorialPage() {
        try {
            String strEncodedAuthenticatedUrl = sharedData.getUrlConstants().getTutorialsLink();
            Util.openURL(strEncodedAuthenticatedUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
