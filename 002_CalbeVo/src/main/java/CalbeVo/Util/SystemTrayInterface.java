/*
 * Builds and runs the desktop client's system-tray icon: a JDIC TrayIcon with a popup menu,
 * balloon messages, and icons that show normal, busy, error, warning, sync or disabled state.
 * createSystemTray must run before any other public method, because it loads the icons, creates
 * the listeners, builds the menu items, wires them together, assembles the popup and registers the
 * icon. After that, setCurrentUsage, updateActivity, refreshTransferredFiles and setSystemTrayIcon
 * rewrite menu labels and the icon from shared state held in SharedData and Explorer. The
 * errorShowing and warningShowing flags are set by the usage check and stop setSystemTrayIcon from
 * replacing an error or warning icon. One transferredFiles list feeds both the five "Recently
 * transferred" labels and their click handlers.
 */
package CalbeVo.Util;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.DataSet.DeviceSet;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.ExplorerForm;
import CalbeVo.Forms.MainForm;
import CalbeVo.Forms.ManagerForm;
import CalbeVo.Forms.ProgressForm;
import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.Wizard.PreferencesForm;

import com.renlaren.meta.ese.TrunxStub;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

/**
 * Holds every menu item, listener and icon as an instance field, so the init methods called from
 * createSystemTray can fill them in one pass and later update calls can reach them. Only trayIcon
 * is static, so the static displayMessage can reach the icon without an instance.
 */
public class SystemTrayInterface {
    //////////////////////////////////////////////////////////////////////////////
    //  START private variables
    //////////////////////////////////////////////////////////////////////////////
    private SharedData sharedData;
    /**
     * Stays null until createSystemTray assigns it. Any call that reaches it before then throws,
     * and each caller in this class catches and prints or swallows that exception.
     */
    public static TrayIcon trayIcon = null;
    private JPopupMenu popup;
    /**
     * Built when the object is created, before createSystemTray runs. It is the invisible invoker
     * that the hand-written popup handler shows the menu on.
     */
    final PopupParent popupParent = new PopupParent();
    /**
     * When false, showBalloonMessage still shows error-type balloons and drops every other type.
     */
    private boolean showTrayMessages = true;
    private Image normalMacImage = null;
    private ImageIcon normalImage = null;
    private ImageIcon busyImage = null;
    private ImageIcon errorImage = null;
    private ImageIcon syncImage = null;
    private ImageIcon warningImage = null;
    private ImageIcon grayImage = null;
    /**
     * Latched by setCurrentUsage. While true, setSystemTrayIcon ignores every state except
     * SYSTEM_TRAY_ERROR.
     */
    private boolean errorShowing = false;
    /**
     * Latched by setCurrentUsage. While true, setSystemTrayIcon ignores every state except
     * SYSTEM_TRAY_WARNING.
     */
    private boolean warningShowing = false;
    private boolean usageWarningShown = true;
    private String strWarningMessage = "";
    //  START Menu items
    private JMenuItem openRenlaRenFolderItem;
    private JMenuItem openRenlaRenWebSiteItem; 
    private JMenuItem inviteItem;  
    private JMenu moreItem; 
    private JMenuItem managerItem;
    private JMenuItem explorerItem;
    private JMenuItem reportItem;
    private JMenuItem usageItem; 
    private JMenuItem activityItem;
    private JMenuItem syncShareItem;
    private JMenuItem upgradeItem;
    private JMenu showTransferredItem; 
    /**
     * Replaced wholesale by each refreshTransferredFiles call and read by position by the five
     * slot listeners. It is null until the first refresh, so a slot clicked before then hits the
     * listener's catch and does nothing.
     */
    private ArrayList transferredFiles;
    /**
     * Five fixed slots. Slot k shows entry k-1 of transferredFiles, and entries past the fifth are
     * never shown. Only the first slot starts with text.
     */
    private JMenuItem transferredItem1 = new JMenuItem("No files transferred recently");
    private JMenuItem transferredItem2 = new JMenuItem();
    private JMenuItem transferredItem3 = new JMenuItem();
    private JMenuItem transferredItem4 = new JMenuItem();
    private JMenuItem transferredItem5 = new JMenuItem();
    /**
     * Each slot listener opens the file at its own slot's index, 0 through 4, after checking that
     * the list is long enough.
     */
    private ActionListener transferredItem1Listener = null;
    private ActionListener transferredItem2Listener = null;
    private ActionListener transferredItem3Listener = null;
    private ActionListener transferredItem4Listener = null;
    private ActionListener transferredItem5Listener = null;
    private JMenuItem addBackup;
    private JMenuItem manageBackupsItem;
    private JMenuItem controlActivityItem;
    private JMenuItem openPreferencesItem;
    private JMenu helpItem;
    private JMenuItem logItem;
    private JMenuItem webHelpItem;
    private JMenuItem exitItem;
    //  END Menu items
    public static final int SYSTEM_TRAY_NORMAL = 0, SYSTEM_TRAY_BUSY = 1, SYSTEM_TRAY_ERROR = 2, SYSTEM_TRAY_SYNC = 3, SYSTEM_TRAY_WARNING = 4, SYSTEM_TRAY_DISABLED = 5;
    /**
     * Copied from the JDIC TrayIcon constants so callers can pass a balloon type without importing
     * JDIC.
     */
    public static int ERROR_MESSAGE_TYPE = TrayIcon.ERROR_MESSAGE_TYPE, INFO_MESSAGE_TYPE = TrayIcon.INFO_MESSAGE_TYPE, WARNING_MESSAGE_TYPE = TrayIcon.WARNING_MESSAGE_TYPE;
    //////////////////////////////////////////////////////////////////////////////
    //  END private variables
    //////////////////////////////////////////////////////////////////////////////
    
    //////////////////////////////////////////////////////////////////////////////
    //  START Actions
    //////////////////////////////////////////////////////////////////////////////
    //  START ActionListeners
    private MouseListener mouseListener = null;
    private ActionListener systemTrayListener = null;
    private ActionListener launchManager = null;
    private ActionListener openRenlaRenFolderListener = null;
    private ActionListener openRenlaRenWebsiteListener = null;
    private ActionListener inviteListener = null;
    private ActionListener explorerListener = null;
    private ActionListener reportListener = null;
    private ActionListener showTransferredListener = null;
    private ActionListener exitListener = null;
    private ActionListener manageBackupsListener = null;
    private ActionListener openPreferencesListener = null;
    private ActionListener controlActivityListener = null;
    private ActionListener logItemListener = null;
    private ActionListener webHelpItemListener = null;
    private ActionListener upgradeItemListener = null;
    private ActionListener addBackupListtener = null;
    private ActionListener syncShareItemListener = null;
    /**
     * Set by showSyncShareMessage. Until then, clicking a balloon only prints a line and does not
     * open the share page.
     */
    private boolean syncShareOffered=false;
    //  END ActionListeners
    //////////////////////////////////////////////////////////////////////////////
    //  END Actions
    //////////////////////////////////////////////////////////////////////////////

    /** Creates a new instance of SystemTrayInterface */
    public SystemTrayInterface(SharedData sData) {
        // Only stores the shared data. Nothing graphical exists until createSystemTray runs.
        sharedData = sData;
    }

    //////////////////////////////////////////////////////////////////////////////
    //  START Methods
    //////////////////////////////////////////////////////////////////////////////
    
    private void initializeImages(){
        // Loads each icon only while its field is still null, so a repeat call keeps icons already
        // loaded. Host types below 2000 and exactly 2000 pick different resources, and any other
        // host type leaves those icons null. busyImage is the only icon loaded without a host-type
        // test. Because everything sits in one try, an exception stops the loading of every icon
        // after the one that failed.
        try {
            IconParser iconParser = new IconParser();
            
            // The else-if binds to the inner host-type test, so the null check guards both
            // branches.
            if(normalImage == null)
                if(MetaTrunxInterface.hostType < 2000) {
                    normalImage = iconParser.createImageIcon(ImageResources.mainIconImage, CalbeVo_2.companyName + " " + CalbeVo_2.displayVersion);
                }else if(MetaTrunxInterface.hostType==2000) {
                    normalImage = iconParser.createImageIcon(ImageResources.systemTrayMacImage, CalbeVo_2.companyName + " " + CalbeVo_2.displayVersion);
                }
            if(busyImage == null)
                busyImage = iconParser.createImageIcon(ImageResources.companyIconProcessingImage, "Launching");
            if(warningImage == null)
                if(MetaTrunxInterface.hostType < 2000) {
                    warningImage = iconParser.createImageIcon(ImageResources.companyIconWarningImage, "Warning");
                }else if(MetaTrunxInterface.hostType==2000) {
                    warningImage = iconParser.createImageIcon(ImageResources.companyIconWarningMacImage, "Warning");
                }
            if(grayImage == null)
                if(MetaTrunxInterface.hostType < 2000) {
                    grayImage = iconParser.createImageIcon(ImageResources.companyIconDisabledImage, "Disabled");
                }else if(MetaTrunxInterface.hostType==2000) {
                    grayImage = iconParser.createImageIcon(ImageResources.companyIconProcessingMacImage, "Disabled");
                }
            if(errorImage == null)
                if(MetaTrunxInterface.hostType < 2000) {
                    errorImage = iconParser.createImageIcon(ImageResources.companyIconErrorImage, "Warning");
                }else if(MetaTrunxInterface.hostType==2000) {
                    errorImage = iconParser.createImageIcon(ImageResources.companyIconErrorMacImage, "Warning");
                }
            if(syncImage == null)
                if(MetaTrunxInterface.hostType < 2000) {
                    syncImage = iconParser.createImageIcon(ImageResources.companyIconSyncImage, "Processing");
                }else if(MetaTrunxInterface.hostType==2000) {
                    syncImage = iconParser.createImageIcon(ImageResources.companyIconSyncMacImage, "Processing");
                }
        } catch(Exception ex) {
            // A failure here is printed, not rethrown, so createSystemTray goes on and may build
            // the TrayIcon with a null normalImage.
            ex.printStackTrace();
        }

    }
    /**
     * Only creates listener objects. initializeMenuItems attaches five of them and
     * addActionListeners attaches the rest, so this method must run before both, or they would
     * register fields that are still null.
     */
    private void initializeActionListeners(){
        try {
            
            systemTrayListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            };
            
            // Brings the shared manager window to the front and restores it from minimised. It
            // does nothing when SharedData has no manager form.
            launchManager = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ManagerForm managerForm = sharedData.getManager();
                    if(managerForm != null){
                        managerForm.setVisible(true);
                        managerForm.setState(Frame.NORMAL);
                    }
                    
                }
            };
            openRenlaRenFolderListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CalbeVo_2.openMainFolder();
                }
            };
            // Reads the account-page URL from the shared URL constants on each click, so it
            // reflects the current value. Failures are printed only.
            openRenlaRenWebsiteListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try{
                        String strEncodedAuthenticatedUrl = sharedData.getUrlConstants().getMyAccountPage();
                        Util.openURL(strEncodedAuthenticatedUrl);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };
            // Unlike the other URL actions, this one has no try block, so an exception here
            // reaches the Swing event thread.
            inviteListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {                     
                    String strEncodedAuthenticatedUrl = sharedData.getUrlConstants().getInviteUrl();
                    Util.openURL(strEncodedAuthenticatedUrl);
                }
            };
            // Sets the busy icon, opens a new explorer window, and restores the normal icon once
            // setVisible returns. While an error or warning is latched, both icon calls are
            // ignored by setSystemTrayIcon.
            explorerListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSystemTrayIcon(SYSTEM_TRAY_BUSY);
                    ExplorerForm explorerForm = new ExplorerForm(sharedData, true);
                    explorerForm.setVisible(true);
                    setSystemTrayIcon(SYSTEM_TRAY_NORMAL);
                }
            };
            // Same busy-then-normal bracket as the explorer action, but opens a new progress
            // window centred on the screen.
            reportListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSystemTrayIcon(SYSTEM_TRAY_BUSY);
                    ProgressForm reportingForm = new ProgressForm(sharedData);
                    reportingForm.setLocationRelativeTo(null);
                    reportingForm.setVisible(true);
                    setSystemTrayIcon(SYSTEM_TRAY_NORMAL);
                }
            };
            showTransferredListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshTransferredFiles();
                }
            };
            // Hands shutdown to the application class; this class does no cleanup of its own.
            exitListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CalbeVo_2.exitApplication();
                }
            };
            // Opens the main form at its backup step through launchMainForm, bracketed by the busy
            // and normal icons.
            manageBackupsListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSystemTrayIcon(SYSTEM_TRAY_BUSY);
                    launchMainForm(MainForm.STEP_BACKUP);
                    setSystemTrayIcon(SYSTEM_TRAY_NORMAL);
                }
            };
            // Defers the work with invokeLater, so the menu action returns before the preferences
            // window is built and shown. The icon bracket then runs inside that later task.
            openPreferencesListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setSystemTrayIcon(SYSTEM_TRAY_BUSY);
                            PreferencesForm preferencesForm = new PreferencesForm(sharedData);
                            preferencesForm.show();
                            setSystemTrayIcon(SYSTEM_TRAY_NORMAL);
                        }
                    });

                }
            };
            
            // Flips the global pause flag, passes the new value to Explorer, then relabels the
            // item to name the next action. For example, when the flag is false it becomes true,
            // transfers pause, and the item reads "Resume transfers".
            controlActivityListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    boolean paused = !SharedData.pauseAllTransfers;
                    SharedData.pauseAllTransfers = paused;
                    Explorer.setPauseThreadState(paused);
                    if(paused) {
                        controlActivityItem.setText("Resume transfers");
                    }else {
                        controlActivityItem.setText("Pause transfers");
                    }
                }
            };
            
            // For host type 2000 it runs an external open command on a console application path.
            // Otherwise it shows the shared Java console if one exists, and does nothing when none
            // does.
            logItemListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(MetaTrunxInterface.hostType == 2000) {
                        String[] command ={
                            "open",
                            "/Applications/Utilities/Console.app"
                        };
                        Util.executeCommand(command, true);
                    }else {
                        if(sharedData.javaConsole != null) {
                            sharedData.javaConsole.showConsole();
                        }
                    }
                }
            };
            
            // Uses a static URL, so no account data is needed.
            webHelpItemListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Util.openURL(UrlConstants.webHelpUrl);
                }
            };
            
            // Wraps showSharePage, which already catches its own exceptions, in a second try.
            syncShareItemListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        showSharePage();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            
            // Opens the upgrade page from the shared URL constants. Failures are printed only.
            upgradeItemListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try{
                        String strEncodedAuthenticatedUrl = sharedData.getUrlConstants().getUpgradeUrl();
                        Util.openURL(strEncodedAuthenticatedUrl);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };
            
            // Shows a directory-only chooser anchored on the menu item. On approval it relabels
            // the item while addFolderToBackup runs on the calling thread, then sets the item text
            // back. Only a "Failure" result raises an error balloon; a cancelled dialog does
            // nothing.
            addBackupListtener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        JFileChooser fileBrowser = new javax.swing.JFileChooser();
                        fileBrowser.setDialogType(JFileChooser.OPEN_DIALOG);
                        fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        int returnVal = fileBrowser.showDialog(addBackup, "Select");
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File selectedFile = fileBrowser.getSelectedFile();
                            addBackup.setText("Adding " + selectedFile.getName() + " to backups");
                            String selectedFolder = selectedFile.getAbsolutePath();
                            String addResult = addFolderToBackup(selectedFolder);
                            addBackup.setText("Backup a folder");
                            if("Failure".equals(addResult)) {
                                showBalloonMessage("Backup not added", "The folder " + selectedFolder + " could not be added to backups.", ERROR_MESSAGE_TYPE);
                            }
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            
            // The size check keeps the get in range. JDIC Desktop.open opens the file with its
            // associated application. Any exception, including a null list, is swallowed.
            transferredItem1Listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if(transferredFiles.size() > 0) {
                            File transferredFile = (File)transferredFiles.get(0);
                            Desktop.open(transferredFile);
                        }
                    } catch(Exception ex) {
                        
                    }
                }
            };
            // Same as slot one, for index 1; it needs at least two entries.
            transferredItem2Listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if(transferredFiles.size() > 1) {
                            File transferredFile = (File)transferredFiles.get(1);
                            Desktop.open(transferredFile);
                        }
                    } catch(Exception ex) {
                        
                    }
                }
            };
            // Same as slot one, for index 2; it needs at least three entries.
            transferredItem3Listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if(transferredFiles.size() > 2) {
                            File transferredFile = (File)transferredFiles.get(2);
                            Desktop.open(transferredFile);
                        }
                    } catch(Exception ex) {
                        
                    }
                }
            };
            // Same as slot one, for index 3; it needs at least four entries.
            transferredItem4Listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if(transferredFiles.size() > 3) {
                            File transferredFile = (File)transferredFiles.get(3);
                            Desktop.open(transferredFile);
                        }
                    } catch(Exception ex) {
                        
                    }
                }
            };
            // Same as slot one, for index 4; it needs at least five entries.
            transferredItem5Listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if(transferredFiles.size() > 4) {
                            File transferredFile = (File)transferredFiles.get(4);
                            Desktop.open(transferredFile);
                        }
                    } catch(Exception ex) {
                        
                    }
                }
            };
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Creates a listener whose only active callback refreshes the transferred-files list when the
     * pointer enters the component it is attached to.
     */
    private void initializeMouseListeners(){
        try {
            mouseListener = new MouseListener() {
                public void mouseClicked(MouseEvent e) { }
                public void mouseEntered(MouseEvent e) {
                    refreshTransferredFiles();
                }
                public void mouseExited(MouseEvent e) { }
                public void mousePressed(MouseEvent e) { }
                public void mouseReleased(MouseEvent e) { }
            };
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    
    /**
     * Creates the popup, its invoker listeners and every menu item and submenu, but does not add
     * the top-level items to the popup; createSystemTray does that in display order. It relies on
     * initializeActionListeners having run first.
     */
    private void initializeMenuItems(){
        try {
            popup = new JPopupMenu();
            popup.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
                }
            });
            popupParent.addWindowFocusListener(new WindowFocusListener() {
                public void windowGainedFocus(WindowEvent windowEvent) {
                }

                public void windowLostFocus(WindowEvent windowEvent) {
                }
            });
            
            managerItem = new JMenuItem("Manager");
            // Placeholder text until setCurrentUsage replaces it with the percentage used, the
            // amount over capacity, or "Unlimited".
            String usageStr = "Getting usage";
            usageItem = new JMenuItem(usageStr);
            // Disabled, so it only displays text. updateActivity rewrites that text with the
            // transfer status.
            activityItem = new JMenuItem("Starting");
            activityItem.setEnabled(false);
            // Built and styled here, but it enters the popup only when showSyncShareMessage
            // inserts it.
            syncShareItem = new JMenuItem("syncShareItem");
            syncShareItem.setFont( new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, CalbeVo_2.defaultMenuFontSize) );
            syncShareItem.setForeground(Color.BLUE);
            upgradeItem = new JMenuItem("Get more storage");
            openRenlaRenFolderItem = new JMenuItem("Open "+CalbeVo_2.companyName+" folder");
            openRenlaRenFolderItem.setFont( new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, CalbeVo_2.defaultMenuFontSize) );
            openRenlaRenWebSiteItem = new JMenuItem("Open "+CalbeVo_2.companyName+" website");
            inviteItem = new JMenuItem("Invite a friend");
            explorerItem = new JMenuItem("Access Your Files");
            reportItem = new JMenuItem("View Activity");
            showTransferredItem = new JMenu("Recently transferred");
            
            // Added in slot order, so the visual order matches the list index each slot listener
            // reads.
            showTransferredItem.add(transferredItem1);
            showTransferredItem.add(transferredItem2);
            showTransferredItem.add(transferredItem3);
            showTransferredItem.add(transferredItem4);
            showTransferredItem.add(transferredItem5);
            // Refreshing on selection runs just before the submenu opens, so the labels shown
            // match what the slot clicks will open.
            showTransferredItem.addMenuListener(new MenuListener(){
                public void menuSelected(MenuEvent e) {
                    refreshTransferredFiles();
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
                
            });
            addBackup = new JMenuItem("Add to Backup");
            manageBackupsItem = new JMenuItem("Add/Edit Backups");
            openPreferencesItem = new JMenuItem("Preferences");

            // label depends on whether transfers are currently paused
            boolean paused = SharedData.pauseAllTransfers;
            if(paused) {
                controlActivityItem = new JMenuItem("Resume transfers");
            }else {
                controlActivityItem = new JMenuItem("Pause transfers");
            }
        
            // Groups backup management, the file explorer and the activity report under one
            // submenu.
            moreItem = new JMenu("Actions");
            
            moreItem.add(manageBackupsItem);
            moreItem.add(explorerItem);
            moreItem.add(reportItem);
            
            helpItem = new JMenu("Help");
            webHelpItem = new JMenuItem("Web Help");
            logItem = new JMenuItem("View log");
        
            // These five listeners are attached here; the rest are attached by addActionListeners.
            webHelpItem.addActionListener(webHelpItemListener);
            logItem.addActionListener(logItemListener);
            
            upgradeItem.addActionListener(upgradeItemListener);
            addBackup.addActionListener(addBackupListtener);
            syncShareItem.addActionListener(syncShareItemListener);
            
            JMenuItem[] helpItems = {
                webHelpItem,
                logItem
            };
            for(int i = 0; i < helpItems.length; i++) {
                helpItem.add(helpItems[i]);
            }

            // Gets its listener in addActionListeners, which runs after this method.
            exitItem = new JMenuItem("Exit");
          
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Has no try block, so an item left null by a failed initializeMenuItems throws here.
     * createSystemTray then catches that and returns false.
     */
    private void addActionListeners(){
        managerItem.addActionListener(launchManager);
        openRenlaRenFolderItem.addActionListener(openRenlaRenFolderListener);
        openRenlaRenWebSiteItem.addActionListener(openRenlaRenWebsiteListener);
        inviteItem.addActionListener(inviteListener);
        explorerItem.addActionListener(explorerListener);
        reportItem.addActionListener(reportListener);
        exitItem.addActionListener(exitListener);
        manageBackupsItem.addActionListener(manageBackupsListener);
        // The usage item and the Preferences item both open the preferences window.
        usageItem.addActionListener(openPreferencesListener);
        openPreferencesItem.addActionListener(openPreferencesListener);
        
        // The label set in initializeMenuItems reflects the pause flag at build time; this
        // listener keeps it in step afterwards.
        controlActivityItem.addActionListener(controlActivityListener);

        
        transferredItem1.addActionListener(transferredItem1Listener);
        transferredItem2.addActionListener(transferredItem2Listener);
        transferredItem3.addActionListener(transferredItem3Listener);
        transferredItem4.addActionListener(transferredItem4Listener);
        transferredItem5.addActionListener(transferredItem5Listener);
        
    }
    
    /**
     * Runs the init steps in a fixed order: images, mouse listener, action listeners, menu items,
     * wiring, then popup assembly and tray registration. It returns false only when an Exception
     * escapes. An UnsatisfiedLinkError from the native tray is caught inside and still yields
     * true, and other Errors propagate to the caller.
     */
    public boolean createSystemTray() {
        try {
            initializeImages();
            initializeMouseListeners();
            initializeActionListeners();
            initializeMenuItems();
            
            SystemTray tray = null;
            addActionListeners();

            // Create a pop-up menu components

            popup.add(openRenlaRenFolderItem);
            popup.add(openRenlaRenWebSiteItem);
            // The invite item appears only when the application name equals the named alternate
            // application constant, which moves every later popup index by one.
            if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationElephantName))
                popup.add(inviteItem);
            popup.addSeparator();
            popup.add(usageItem);

            popup.add(upgradeItem);
            popup.addSeparator();
            popup.add(activityItem);
            popup.add(showTransferredItem);
            popup.addSeparator();
            // The folder-backup item appears only for host type 2000.
            if(MetaTrunxInterface.hostType == 2000) {
                popup.add(addBackup);
            }
            popup.add(moreItem);
            popup.add(openPreferencesItem);
            popup.add(controlActivityItem);
            popup.addSeparator();
            popup.add(helpItem);
            popup.addSeparator();
            popup.add(exitItem);


            // The tooltip comes from the application name and display version. The popup is handed
            // to JDIC together with the icon.
            trayIcon = new TrayIcon(normalImage, CalbeVo_2.applicationName + " " + CalbeVo_2.displayVersion, popup);
            // When the OS name lacks "Mac", an activation handler shows the popup by hand. It
            // converts the icon's screen location into popup coordinates, shifts it 50 pixels
            // left, shows the menu on the invisible PopupParent dialog and raises that dialog to
            // the front.
            if(SharedData.osName.indexOf("Mac") == -1) {
                trayIcon.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        Point showPt = trayIcon.getLocationOnScreen();
                        SwingUtilities.convertPointFromScreen(showPt, popup);
                        popupParent.setVisible(true);
                        popup.show(popupParent.getContentPane(), showPt.x - 50, showPt.y);
                        popupParent.toFront();
                    }
                });
            }
            // Catches only UnsatisfiedLinkError, so a missing native tray library prints a trace
            // but does not make createSystemTray fail.
            try {
                tray = SystemTray.getDefaultSystemTray();
                tray.addTrayIcon(trayIcon);
                // A balloon click opens the share-accept page only after showSyncShareMessage has
                // set syncShareOffered.
                trayIcon.addBalloonActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        System.out.println("Balloon has been clicked");

                        if(syncShareOffered){
                            showSharePage();
                        }

                    }
                });

                popup.requestFocus();
                popupParent.toFront();
                popupParent.requestFocus();
                    
            } catch(UnsatisfiedLinkError ex){
                ex.printStackTrace();
            }
            
            return true;
        } catch(Exception e) {
            System.err.println("TrayIcon could not be added.");
            e.printStackTrace();
            return false;
        }
    }
    /**
     * The local backupForm starts null on every call, so each call builds a new form. On the
     * backup step the form's Runnable starts on a minimum-priority thread before the form is
     * shown; on any other step the form is shown first and its thread started afterwards.
     */
    public void launchMainForm(int iWhichWrapper){
        MainForm backupForm = null;
        if(iWhichWrapper == MainForm.STEP_BACKUP){
            if(backupForm==null){
                backupForm = new MainForm(sharedData, iWhichWrapper);
                Thread thread = new Thread(backupForm);
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
            backupForm.setLocationRelativeTo(null);
            backupForm.setVisible(true);

        }else{
            MainForm inst = new MainForm(sharedData, iWhichWrapper);
            inst.setLocationRelativeTo(null);
            inst.setVisible(true);

            Thread thread = new Thread(inst);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }

    }
    /**
     * The gates are checked in order: a latched error, a latched warning, then host type 2000,
     * which never changes the icon. For example, with errorShowing true, SYSTEM_TRAY_NORMAL
     * returns at once while SYSTEM_TRAY_ERROR sets the error icon.
     */
    public void setSystemTrayIcon(int state) {
        // do not change the icon while an error or warning is showing
        if(errorShowing && state != SYSTEM_TRAY_ERROR) return;
        // The shown code never leaves both flags true: the error branch clears warningShowing, and
        // the warning branch sets its flag only while errorShowing is false.
        if(warningShowing && state != SYSTEM_TRAY_WARNING) return;
        if(MetaTrunxInterface.hostType == 2000) return;
        switch(state) {
            case SYSTEM_TRAY_NORMAL:
                trayIcon.setIcon(normalImage);
                break;
            case SYSTEM_TRAY_BUSY:
                trayIcon.setIcon(busyImage);
                break;
            case SYSTEM_TRAY_ERROR:
                trayIcon.setIcon(errorImage);
                break;
            case SYSTEM_TRAY_SYNC:
                trayIcon.setIcon(syncImage);
                break;
            case SYSTEM_TRAY_WARNING:
                trayIcon.setIcon(warningImage);
                break;
            case SYSTEM_TRAY_DISABLED:
                trayIcon.setIcon(grayImage);
                break;
        }
    }
    
    /**
     * Refreshed when the "Recently transferred" submenu is selected, so labels and the click
     * handlers read the same list. Slots without a matching entry are cleared.
     */
    public void refreshTransferredFiles() {
        // Fetches a fresh list from the trunk interface, blanks all five slots, then fills as many
        // slots as the list has entries, up to five. A slot's label is the file name and its
        // tooltip is the absolute path.
        try {
            transferredFiles = sharedData.getTrunkInterface().getTransferredQueueItems();
            
            // Blanking first stops names from a longer earlier list from lingering. For example,
            // going from four entries to two leaves slots three and four empty.
            JMenuItem[] slots = {transferredItem1, transferredItem2, transferredItem3, transferredItem4, transferredItem5};
            for(int i = 0; i < slots.length; i++) {
                slots[i].setText("");
                slots[i].setToolTipText(null);
            }
            // An empty list labels the first slot and returns.
            if(transferredFiles.size() == 0) {
                transferredItem1.setText("No files transferred recently");
                return;
            }else if(transferredFiles.size() > 0) {
                File transferredFile = (File)transferredFiles.get(0);
                transferredItem1.setText(transferredFile.getName());
                transferredItem1.setToolTipText(transferredFile.getAbsolutePath());
            }
            if(transferredFiles.size() > 1) {
                File transferredFile = (File)transferredFiles.get(1);
                transferredItem2.setText(transferredFile.getName());
                transferredItem2.setToolTipText(transferredFile.getAbsolutePath());
            }
            if(transferredFiles.size() > 2) {
                File transferredFile = (File)transferredFiles.get(2);
                transferredItem3.setText(transferredFile.getName());
                transferredItem3.setToolTipText(transferredFile.getAbsolutePath());
            }
            if(transferredFiles.size() > 3) {
                File transferredFile = (File)transferredFiles.get(3);
                transferredItem4.setText(transferredFile.getName());
                transferredItem4.setToolTipText(transferredFile.getAbsolutePath());
            }
            if(transferredFiles.size() > 4) {
                File transferredFile = (File)transferredFiles.get(4);
                transferredItem5.setText(transferredFile.getName());
                transferredItem5.setToolTipText(transferredFile.getAbsolutePath());
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Divides CURRENT_ACCOUNT_SIZE by 1024 twice with integer division and compares the result
     * with MAX_ACCOUNT_SIZE, which is in that same scaled unit; -1 means unlimited. For example, a
     * current size of 5,347,737,600 gives 5100, and against a maximum of 5000 that is 102%. Above
     * 100% it sets an error, from over 95% up to 100% a warning, and otherwise normal.
     */
    public void setCurrentUsage() {
        try {
            if(Explorer.MAX_ACCOUNT_SIZE != -1 ) {
                long currentUsage = Explorer.CURRENT_ACCOUNT_SIZE / 1024 / 1024;
                double percentageUsed = (double)currentUsage / Explorer.MAX_ACCOUNT_SIZE * (double)100;
                
                if(percentageUsed > 100) {
                    // Blocks uploads only when usage is above 105% or more than 25 units over the
                    // limit. For example, 5100 of 5000 is 102% but 100 units over, so uploads are
                    // blocked; 5020 of 5000 is 100.4% and 20 over, so they are not.
                    if(percentageUsed > 105 || (currentUsage - Explorer.MAX_ACCOUNT_SIZE) > 25) {
                        Explorer.blockUploads = true;
                    }else {
                        Explorer.blockUploads = false;
                    }
                    
                    // The balloon fires only on entry into the error state. The icon is set on
                    // every call, and the earlier warning latch is cleared so it cannot block the
                    // error icon.
                    if(errorShowing == false) {
                        errorShowing = true;
                        warningShowing = false;
                        CalbeVo_2.showBalloonMessage("Out of space!", "Your RenlaRen account is out of space", SystemTrayInterface.ERROR_MESSAGE_TYPE);
                    }
                    setSystemTrayIcon(SystemTrayInterface.SYSTEM_TRAY_ERROR);
                    
                    // Multiplies the overage back by 1024 twice to get a byte count for the
                    // friendly string, so 100 units over is shown as 104,857,600 bytes.
                    String strOverUsage = Util.toFriendlyByteString((currentUsage - Explorer.MAX_ACCOUNT_SIZE) * 1024 * 1024);
                    usageItem.setText(strOverUsage + " over capacity!");
                    // Style 1 is Font.BOLD, so the upgrade item turns bold red while over
                    // capacity.
                    upgradeItem.setFont( new java.awt.Font("Lucida Grande", 1, CalbeVo_2.defaultMenuFontSize) );
                    upgradeItem.setForeground(Color.RED);
                }else if(percentageUsed > 95){
                    Explorer.blockUploads = false;
                    // If an error is still latched, for example when usage falls from 102% to 97%,
                    // this call is ignored and the if below is skipped. The error icon and flag
                    // then stay until usage drops to 95% or less.
                    setSystemTrayIcon(SystemTrayInterface.SYSTEM_TRAY_WARNING);
                    if(errorShowing == false && warningShowing == false) {
                        warningShowing = true;
                        errorShowing = false;
                        CalbeVo_2.showBalloonMessage("Approaching limit!", "Your account is approaching your storage limit.", SystemTrayInterface.WARNING_MESSAGE_TYPE);
                    }
                    // Formats with exactly two decimals, so 97.5 is shown as "97.50% of …".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String strPercentageUsed = decimalFormat.format(percentageUsed);
                    String usageStr = strPercentageUsed + "% of "+Util.toFriendlyByteString(Explorer.MAX_ACCOUNT_SIZE * 1024 * 1024)+" used.";
                    usageItem.setText(usageStr);
                }else{
                    Explorer.blockUploads = false;
                    // Clears both latches before calling setSystemTrayIcon, otherwise its gates
                    // would reject the normal icon.
                    errorShowing = false;
                    warningShowing = false;
                    setSystemTrayIcon(SystemTrayInterface.SYSTEM_TRAY_NORMAL);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String strPercentageUsed = decimalFormat.format(percentageUsed);
                    String usageStr = strPercentageUsed + "% of "+Util.toFriendlyByteString(Explorer.MAX_ACCOUNT_SIZE * 1024 * 1024)+" used.";
                    usageItem.setText(usageStr);
                }
            }else{
                // The unlimited branch touches neither the latches nor the icon.
                String usageStr = "Total usage available: Unlimited";
                usageItem.setText(usageStr);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Adds file counts and byte lengths across the default backup sets, device sets and ad hoc
     * upload sets, treating a null array as empty. It returns without changing the label only when
     * all three are null. While uploads are blocked it skips the sums and shows the blocked
     * message.
     */
    public void updateActivity() {
        try {
            String strActivity = "Transfers complete";

            if(Explorer.blockUploads == false) {
                BackupSet[] backupSets = sharedData.getTrunkInterface().getBackupSetContainer().DefaultBackupSets;
                DeviceSet [] deviceSets = sharedData.getTrunkInterface().getDeviceSetContainer().DefaultDeviceSets;
                BackupSet[] adHocSets = sharedData.getTaskmanager().getAdHocUploadContainer().DefaultBackupSets;
                if(backupSets == null && adHocSets == null && deviceSets == null) {
                    return;
                }
                int backupLength = 0;
                int adHocLength  = 0;
                int deviceSetLength = 0;
                if (backupSets != null)
                    backupLength = backupSets.length;
                if (deviceSets != null )
                    deviceSetLength = deviceSets.length;
                if (adHocSets != null)
                    adHocLength = adHocSets.length;

                int iTotalFileCount = 0;
                int iTransferredFileCount = 0;
                long lTransferredSizeBytes = 0;
                long lTotalSizeBytes = 0;
                for(int i = 0; i < backupLength; i++) {
                    iTotalFileCount += backupSets[i].getIFileCount();
                    iTransferredFileCount += backupSets[i].getIFileTransferredCount();
                    
                    lTotalSizeBytes += backupSets[i].getLength();
                    lTransferredSizeBytes += backupSets[i].getTransferredLength();
                }
                
                for(int i = 0; i < deviceSetLength; i++) {
                    iTotalFileCount += deviceSets[i].getIFileCount();
                    iTransferredFileCount += deviceSets[i].getIFileTransferredCount();

                    lTotalSizeBytes += deviceSets[i].getLength();
                    lTransferredSizeBytes += deviceSets[i].getTransferredLength();
                }

                for(int i = 0; i < adHocLength; i++) {
                    iTotalFileCount += adHocSets[i].getIFileCount();
                    iTransferredFileCount += adHocSets[i].getIFileTransferredCount();

                    lTotalSizeBytes += adHocSets[i].getLength();
                    lTransferredSizeBytes += adHocSets[i].getTransferredLength();
                }


                // A shortfall in either count or bytes counts as still transferring. For example,
                // 10 files with 7 done and 300 of 1000 bytes left gives "Transferring 3 (…700…
                // bytes)", while equal totals keep "Transfers complete".
                if(iTransferredFileCount < iTotalFileCount || lTransferredSizeBytes < lTotalSizeBytes) {
                    strActivity = "Transferring "+ Integer.toString(iTotalFileCount - iTransferredFileCount) + " (" + Util.toFriendlyByteString(lTotalSizeBytes - lTransferredSizeBytes) + " bytes)";
                }
            }else {
                strActivity = "Transfers have been blocked.";
            }
            
            activityItem.setText(strActivity);
            // Repainted explicitly because the item may be on screen while its text changes.
            activityItem.repaint();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Inserts the item at popup index 6. Without the invite item that puts it just before the
     * activity item; with the invite item it goes just before the separator that precedes the
     * activity item. It also marks the share as offered, so balloon clicks open the share page.
     */
    public void showSyncShareMessage() {
        syncShareItem.setFont( new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, CalbeVo_2.defaultMenuFontSize) );
        syncShareItem.setForeground(Color.BLUE);
        syncShareItem.setText("Accept new share (Beta)");
        popup.add(syncShareItem, 6);
        syncShareOffered = true;
    }
    /**
     * While messages are turned off, only ERROR_MESSAGE_TYPE balloons appear. Every exception,
     * including a null trayIcon before setup, is silently swallowed.
     */
    public void showBalloonMessage(String caption, String message, int type) {
        try {
            if(showTrayMessages) {
                trayIcon.displayMessage(caption, message, type);
            }else if(type == trayIcon.ERROR_MESSAGE_TYPE) {
                trayIcon.displayMessage(caption, message, type);
            }
        }catch (Exception e){
        }
    }
    
    public boolean isShowTrayMessages() {
        return showTrayMessages;
    }

    public void setShowTrayMessages(boolean showTrayMessages) {
        this.showTrayMessages = showTrayMessages;
    }

    /**
     * After opening the share-accept page it turns the item plain black and relabels it for
     * viewing shares, so it no longer reads as a new offer.
     */
    private void showSharePage() {
        try {
            String strEncodedAuthenticatedUrl = sharedData.getUrlConstants().getShareAcceptPage();
            Util.openURL(strEncodedAuthenticatedUrl);
            syncShareItem.setFont( new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, CalbeVo_2.defaultMenuFontSize) );
            syncShareItem.setForeground(Color.BLACK);
            syncShareItem.setText("View shared folders (Beta)");
        } catch(Exception ex) {
            ex.printStackTrace();
        }        
    }

    /**
     * Builds a continuously scheduled backup rule named after the folder's last path component. It
     * includes the folder, excludes one "Everywhere" child, and applies empty extension and size
     * filters. For example, "/home/u/Docs" becomes a rule named "Docs" that excludes
     * "/home/u/Docs/Everywhere". It returns "Success" or "Failure", and any exception also yields
     * "Failure".
     */
    public String addFolderToBackup(String strPath) {
        try {
            String[] includedRules   = new String[1];
            includedRules[0] = strPath;

            String[] excludedRules = new String[1];
            excludedRules[0] = strPath + File.separator + "Everywhere";

            File firstFolder = new File(includedRules[0]);
            String backupName = firstFolder.getName();

            String extensions = "";
            String   exExtensions = "";
            String strMaxSize = "";

            BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
            boolean result = backupSetContainer.addNewRule(backupName, includedRules, excludedRules, extensions, exExtensions,
                                                           strMaxSize, TrunxStub.ScheduleTypes.Continuous, -1, true);
            if(result == false) {
                return "Failure";
            }else{
                return "Success";
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            return "Failure";
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //  END Methods
    //////////////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////////
    // START inner classes
    //////////////////////////////////////////////////////////////////////////////
    class PopupParent extends JDialog {
        /**
         * Calls setAlwaysOnTop through reflection, so construction still succeeds on a runtime
         * that lacks the method: NoSuchMethodException is ignored and other failures are printed.
         * Being undecorated with zero bounds keeps the dialog invisible while it serves as the
         * popup's invoker.
         */
        public PopupParent() {
          super((Frame) null, "JDIC Tray Icon");
          try {
            Method method = getClass().getMethod("setAlwaysOnTop", new Class[] { boolean.class });
            method.invoke(this, new Object[] { Boolean.TRUE });
          }
          catch (NoSuchMethodException ex) { }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          setUndecorated(true);
          setBounds(0, 0, 0, 0);
        }
    }
  
    /**
     * Swaps the red and blue channels of an image while leaving alpha and green untouched.
     */
    class RedBlueSwapFilter extends RGBImageFilter {
        public RedBlueSwapFilter() {
          // Lets the base filter transform a palette's colour entries once, instead of filtering
          // every pixel.
          canFilterIndexColorModel = true;
        }
    
        public void setColorModel(ColorModel model) {
          if (model instanceof DirectColorModel) {
            DirectColorModel dcm = (DirectColorModel) model;
    
            int rm = dcm.getRedMask();
            int gm = dcm.getGreenMask();
            int bm = dcm.getBlueMask();
            int am = dcm.getAlphaMask();
            int bits = dcm.getPixelSize();
    
            // For direct colour models it builds a model with the red and blue masks exchanged and
            // substitutes it for the original. Pixel values then pass through unchanged and are
            // simply read with the swapped masks.
            dcm = new DirectColorModel(bits, bm, gm, rm, am);
            substituteColorModel(model, dcm);
            consumer.setColorModel(dcm);
          }
          else
            super.setColorModel(model);
        }
    
        public int filterRGB(int x, int y, int rgb) {
          // Keeps alpha and green in place and exchanges the red and blue bytes. For example,
          // 0xFF112233 becomes 0xFF332211. Masking before the right shift leaves no sign bits to
          // extend.
          return (rgb & 0xFF00FF00) | ((rgb & 0x00FF0000) >> 16) | ((rgb & 0x000000FF) << 16);
        }
    }
    //////////////////////////////////////////////////////////////////////////////
    // END inner classes
    //////////////////////////////////////////////////////////////////////////////

    public static void displayMessage(String strTitle, String strMessage, int iMessageType) {
        // Static counterpart of showBalloonMessage for callers without an instance. It ignores
        // showTrayMessages and prints any failure, including a trayIcon that is still null.
        try {
            trayIcon.displayMessage(strTitle, strMessage, iMessageType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }    

}
