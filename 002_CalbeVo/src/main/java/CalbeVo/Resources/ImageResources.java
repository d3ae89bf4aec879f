/*
 * Holds the path of each image the interface uses as a public static string, built once at class
 * load from CalbeVo_2.resourcesDir, and loads a named icon into an ImageIcon. Fields are grouped
 * by screen, and buttons usually come as a base, Hover and Pressed triple whose files end in hover
 * and click. getImageIcon does not read those fields. It first fetches the name from
 * CalbeVo_2.applicationResourceUrl, then falls back to a classpath lookup or IconParser under
 * imagesFolder. Because every path is computed when the class first loads, resourcesDir and
 * companyName must already hold their final values by then.
 */
package CalbeVo.Resources;

import CalbeVo.CalbeVo_2;
import CalbeVo.Util.IconParser;

import java.awt.Component;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * No field is final, so any code may reassign one; reassigning imagesFolder or
 * imageResourcesFolder later leaves the paths already derived from them unchanged.
 */
public class ImageResources {

	/**
	 * Paths here are joined with "/" rather than File.separator, and unlike FileResources there is
	 * no branch on resourcesDir or hostType; a null resourcesDir yields paths starting with "null"
	 * rather than an exception.
	 */
	public static String imagesFolder = CalbeVo_2.resourcesDir + "/Images/";
	/**
	 * Root of most fields below; with resourcesDir "/app" this is "/app/Resources/ImageResources/"
	 * and emailImage becomes "/app/Resources/ImageResources/sharing/email_2.gif".
	 */
	public static String imageResourcesFolder = CalbeVo_2.resourcesDir + "/Resources/ImageResources/";

	/* Sharing Images */
	public static String emailImage = imageResourcesFolder + "sharing/email_2.gif";
	/**
	 * Each field is only a path string; no file is opened or checked here, so a wrong name shows
	 * up only when a caller tries to load it.
	 */
	public static String twitterImage = imageResourcesFolder + "sharing/twitter_2.gif";
	public static String linkImage = imageResourcesFolder + "sharing/link_2.gif";

	/* Status Images */
	public static String statusCompleteImage = imageResourcesFolder + "status/status_completed.png";
	/**
	 * Status images mix .png and .gif; a replacement file must keep the exact extension named
	 * here, since the path is used as written.
	 */
	public static String statusDisabledImage = imageResourcesFolder + "status/status_disabled.gif";
	public static String statusWarningImage = imageResourcesFolder + "status/warning.png";
	public static String statusConfigImage = imageResourcesFolder + "status/status_config.png";
	public static String statusConfigErrorImage = imageResourcesFolder + "status/status_config_error.gif";
	public static String statusScanningImage = imageResourcesFolder + "status/status_scanning.gif";
	public static String statusMonitoringImage = imageResourcesFolder + "status/status_monitoring.gif";
	public static String statusUploadingImage = imageResourcesFolder + "status/status_uploading.png";
	public static String statusDownloadingImage = imageResourcesFolder + "status/status_downloading.png";
	public static String statusQueuedImage = imageResourcesFolder + "status/status_queued.png";
	public static String statusIdleImage = imageResourcesFolder + "status/status_idle.gif";
	
	/* File Icon Images */
	public static String fileDocumentImage = imageResourcesFolder + "explorer/fileIcons/file_icon_document.png";
	/**
	 * File icons mix .png, .gif and .jpg; fileMusicImage, fileZipImage and fileXlsImage are the
	 * .jpg ones.
	 */
	public static String fileMusicImage = imageResourcesFolder + "explorer/fileIcons/file_icon_music.jpg";
	public static String filePhotoImage = imageResourcesFolder + "explorer/fileIcons/file_icon_photo_scenery.png";
	public static String fileWordImage = imageResourcesFolder + "explorer/fileIcons/file_icon_doc.gif";
	public static String filePdfImage = imageResourcesFolder + "explorer/fileIcons/file_icon_pdf.gif";
	public static String filePptImage = imageResourcesFolder + "explorer/fileIcons/file_icon_ppt.gif";
	public static String fileZipImage = imageResourcesFolder + "explorer/fileIcons/file_icon_zip.jpg";
	public static String fileXlsImage = imageResourcesFolder + "explorer/fileIcons/file_icon_xls.jpg";


	/* Trunk View Images */
	public static String userMonitorImage = imageResourcesFolder + "explorer/trunkView/user_monitor.png";
	/**
	 * Trunk view icons all sit in explorer/trunkView; folderDocumentImage2 and trashImage2 below
	 * point to differently named .jpg files in the same folder.
	 */
	public static String folderDocumentImage = imageResourcesFolder + "explorer/trunkView/folder_document.png";
	public static String desktopImage = imageResourcesFolder + "explorer/trunkView/desktop.png";
	public static String musicImage = imageResourcesFolder + "explorer/trunkView/music.png";
	public static String picturesImage = imageResourcesFolder + "explorer/trunkView/pictures.png";
	public static String homeImage = imageResourcesFolder + "explorer/trunkView/home.png";
	public static String dividerImage = imageResourcesFolder + "explorer/trunkView/divider.png";
	public static String syncImage = imageResourcesFolder + "explorer/trunkView/sync.png";
	/**
	 * workstationImage2 and workstationImage point to separate files, workstation2.png and
	 * workstation1.png; the suffix on the field name does not match a variant of the same file.
	 */
	public static String workstationImage2 = imageResourcesFolder + "explorer/trunkView/workstation2.png";
	public static String workstationImage = imageResourcesFolder + "explorer/trunkView/workstation1.png";
	public static String manualUploadsImage = imageResourcesFolder + "explorer/trunkView/export.png";
	public static String trashImage = imageResourcesFolder + "explorer/trunkView/garbage.png";
	public static String vaultImage = imageResourcesFolder + "explorer/trunkView/vault.png";
	public static String documentLockImage = imageResourcesFolder + "explorer/trunkView/document_lock.png";
	public static String folderDocumentImage2 = imageResourcesFolder + "explorer/trunkView/GenericFolderIcon.jpg";
	public static String folderClosedImage = imageResourcesFolder + "explorer/trunkView/folder_closed.png";
	public static String trashImage2 = imageResourcesFolder + "explorer/trunkView/TrashIcon.jpg";
	public static String iMacImage = imageResourcesFolder + "explorer/trunkView/iMac.jpg";
	/**
	 * These sharee and sharer fields share names with fields in FileResources but point to .png
	 * files under trunkView, so a reference must name its class.
	 */
	public static String shareeFolderImage = imageResourcesFolder + "explorer/trunkView/shareeFolder.png";
	public static String sharerFolderImage = imageResourcesFolder + "explorer/trunkView/sharerFolder.png";

	/* Explorer Toolbar Button Images */
	public static String explorerBackImage = imageResourcesFolder + "explorer/toolbar/back.png";
	/**
	 * Hover and Pressed fields map to files ending in -hover and -click; adding a toolbar button
	 * means adding all three paths in this pattern.
	 */
	public static String explorerBackHoverImage = imageResourcesFolder + "explorer/toolbar/back-hover.png";
	public static String explorerBackPressedImage = imageResourcesFolder + "explorer/toolbar/back-click.png";
	public static String explorerRefreshImage = imageResourcesFolder + "explorer/toolbar/refresh.png";
	public static String explorerRefreshHoverImage = imageResourcesFolder + "explorer/toolbar/refresh-hover.png";
	public static String explorerRefreshPressedImage = imageResourcesFolder + "explorer/toolbar/refresh-click.png";
	public static String explorerNewFolderImage = imageResourcesFolder + "explorer/toolbar/new-folder.png";
	public static String explorerNewFolderHoverImage = imageResourcesFolder + "explorer/toolbar/new-folder-hover.png";
	public static String explorerNewFolderPressedImage = imageResourcesFolder + "explorer/toolbar/new-folder-click.png";
	public static String explorerRenameImage = imageResourcesFolder + "explorer/toolbar/rename.png";
	public static String explorerRenameHoverImage = imageResourcesFolder + "explorer/toolbar/rename-hover.png";
	public static String explorerRenamePressedImage = imageResourcesFolder + "explorer/toolbar/rename-click.png";
	public static String explorerDeleteImage = imageResourcesFolder + "explorer/toolbar/delete.png";
	public static String explorerDeleteHoverImage = imageResourcesFolder + "explorer/toolbar/delete-hover.png";
	public static String explorerDeletePressedImage = imageResourcesFolder + "explorer/toolbar/delete-click.png";
	public static String explorerRestoreImage = imageResourcesFolder + "explorer/toolbar/restore.png";
	public static String explorerRestoreHoverImage = imageResourcesFolder + "explorer/toolbar/restore-hover.png";
	public static String explorerRestorePressedImage = imageResourcesFolder + "explorer/toolbar/restore-click.png";
	public static String explorerViewHistoryImage = imageResourcesFolder + "explorer/toolbar/version-history.png";
	public static String explorerViewHistoryHoverImage = imageResourcesFolder + "explorer/toolbar/version-history-hover.png";
	public static String explorerViewHistoryPressedImage = imageResourcesFolder + "explorer/toolbar/version-history-click.png";
	public static String explorerShareImage = imageResourcesFolder + "explorer/toolbar/share.png";
	public static String explorerShareHoverImage = imageResourcesFolder + "explorer/toolbar/share-hover.png";
	public static String explorerSharePressedImage = imageResourcesFolder + "explorer/toolbar/share-click.png";
	public static String explorerDownloadImage = imageResourcesFolder + "explorer/toolbar/download.png";
	public static String explorerDownloadHoverImage = imageResourcesFolder + "explorer/toolbar/download-hover.png";
	public static String explorerDownloadPressedImage = imageResourcesFolder + "explorer/toolbar/download-click.png";
	public static String explorerSearchImage = imageResourcesFolder + "explorer/toolbar/search_go.png";
	/**
	 * explorerHoverImage and explorerPressedImage have no Search in their names but point to the
	 * hover and click files of search_go, the file behind explorerSearchImage.
	 */
	public static String explorerHoverImage = imageResourcesFolder + "explorer/toolbar/search_go_hover.png";
	public static String explorerPressedImage = imageResourcesFolder + "explorer/toolbar/search_go_click.png";
	public static String restoreJobImage = imageResourcesFolder + "explorer/toolbar/restore_job.png";
	public static String toolbarDividerImage = imageResourcesFolder + "explorer/toolbar/toolbar-divider.png";
	
	
	/* Explorer View Status Images */
	public static String explorerErrorImage = imageResourcesFolder + "explorer/status/error.png";
	/**
	 * Explorer status images live in explorer/status, a different folder from the status folder
	 * used by the fields at the top.
	 */
	public static String explorerDataInformationImage = imageResourcesFolder + "explorer/status/data_information.png";
	public static String explorerDataOKImage = imageResourcesFolder + "explorer/status/data_ok.png";
	/**
	 * This processing.gif is a different file from processingImage, which lives in misc.
	 */
	public static String explorerProcessingImage = imageResourcesFolder + "explorer/status/processing.gif";
	
	/* Manage Backups Images */
	public static String manageBackupImage = imageResourcesFolder + "manage_backups/manage_backups.png";
	/**
	 * Manage backups files use _hover and _click with underscores, unlike the hyphens in the
	 * toolbar and device config files.
	 */
	public static String addBackupImage = imageResourcesFolder + "manage_backups/add_job.png";
	public static String addBackupHoverImage = imageResourcesFolder + "manage_backups/add_job_hover.png";
	public static String addBackupPressedImage = imageResourcesFolder + "manage_backups/add_job_click.png";

	public static String editBackupImage = imageResourcesFolder + "manage_backups/edit_job.png";
	public static String editBackupHoverImage = imageResourcesFolder + "manage_backups/edit_job_hover.png";
	public static String editBackupPressedImage = imageResourcesFolder + "manage_backups/edit_job_click.png";

	public static String startBackupImage= imageResourcesFolder + "manage_backups/start.png";
	public static String startBackupHoverImage = imageResourcesFolder + "manage_backups/start_hover.png";
	public static String startBackupPressedImage = imageResourcesFolder + "manage_backups/start_click.png";
	
	public static String deleteBackupImage= imageResourcesFolder + "manage_backups/delete_job.png";
	public static String deleteBackupHoverImage = imageResourcesFolder + "manage_backups/delete_job_hover.png";
	public static String deleteBackupPressedImage = imageResourcesFolder + "manage_backups/delete_job_click.png";

	/* Reporting Images */
	public static String viewActivityImage = imageResourcesFolder + "reporting/view_activity.png";
	public static String reportingAlertImage = imageResourcesFolder + "reporting/alert_icon.png";
	public static String reportingOKImage = imageResourcesFolder + "reporting/nav_plain_green.png";
	public static String mediaPlayImage = imageResourcesFolder + "reporting/media_play.png";
	public static String mediaPauseImage = imageResourcesFolder + "reporting/media_pause.png";
	public static String mediaStopImage = imageResourcesFolder + "reporting/media_stop.png";
	
	/* Backup Details Images */
	public static String includeExclusionImage = imageResourcesFolder + "backup_details/include_exclusion.png";
	public static String includeExclusionHoverImage = imageResourcesFolder + "backup_details/include_exclusion_hover.png";
	public static String includeExclusionPressedImage = imageResourcesFolder + "backup_details/include_exclusion_click.png";
	public static String removeExclusionImage = imageResourcesFolder + "backup_details/remove_exclusion.png";
	public static String removeExclusionHoverImage = imageResourcesFolder + "backup_details/remove_exclusion_hover.png";
	public static String removeExclusionPressedImage = imageResourcesFolder + "backup_details/remove_exclusion_click.png";
	public static String includeFolderImage = imageResourcesFolder + "backup_details/include_folder.png";
	public static String includeFolderHoverImage = imageResourcesFolder + "backup_details/include_folder_hover.png";
	public static String includeFolderPressedImage = imageResourcesFolder + "backup_details/include_folder_click.png";
	public static String removeFolderImage = imageResourcesFolder + "backup_details/remove_folder.png";
	public static String removeFolderHoverImage = imageResourcesFolder + "backup_details/remove_folder_hover.png";
	public static String removeFolderPressedImage = imageResourcesFolder + "backup_details/remove_folder_click.png";
	public static String networkFolderImage = imageResourcesFolder + "backup_details/folder_network.png";

	/* Device Config Panel Images */
	public static String includeFolderImage2 = imageResourcesFolder + "device_config_details/include-folder.png";
	public static String includeFolderHoverImage2 = imageResourcesFolder + "device_config_details/include-folder-hover.png";
	public static String includeFolderPressedImage2 = imageResourcesFolder + "device_config_details/include-folder-click.png";
	public static String removeFolderImage2 = imageResourcesFolder + "device_config_details/remove-folder.png";
	public static String removeFolderHoverImage2 = imageResourcesFolder + "device_config_details/remove-folder-hover.png";
	public static String removeFolderPressedImage2 = imageResourcesFolder + "device_config_details/remove-folder-click.png";
	public static String excludeFolderImage = imageResourcesFolder + "device_config_details/exclude-folder.png";
	public static String excludeFolderHoverImage = imageResourcesFolder + "device_config_details/exclude-folder-hover.png";
	public static String excludeFolderPressedImage = imageResourcesFolder + "device_config_details/exclude-folder-click.png";

	/* Miscellaneous Images */
	public static String newsImage = imageResourcesFolder + "misc/news.png";
	public static String hardDriveImage = imageResourcesFolder + "misc/hard_drive.png";
	public static String iconTableImage = imageResourcesFolder + "misc/icon_table.png";
	public static String buttonOnImage = imageResourcesFolder + "misc/service_on.png";

	/* Preferences Images */
	public static String keysImage = imageResourcesFolder + "preferences/keys.png";
	public static String resourceUsageImage = imageResourcesFolder + "preferences/resource_usage.png";

	/* Progress, Wizard and Branded Images */
	public static String processingImage = imageResourcesFolder + "misc/processing.gif";
	public static String loadingImage = imageResourcesFolder + "misc/loading.gif";
	public static String indicatorBigImage = imageResourcesFolder + "misc/indicatorBig.gif";
	public static String wizardBackupImage = imageResourcesFolder + "wizard/backup.png";
	public static String wizardDoneImage = imageResourcesFolder + "wizard/done.png";
	public static String wizardSyncImage = imageResourcesFolder + "wizard/sync.png";
	public static String wizardSystemTrayImage = imageResourcesFolder + "wizard/system_tray.png";
	public static String mainIconImage = imageResourcesFolder + "branded/main_icon.png";
	/**
	 * The tray paths join separate literals, which gives the same string as one literal, for
	 * example branded/system_tray/main_icon_mac.png.
	 */
	public static String systemTrayMacImage = imageResourcesFolder + "branded/" + "system_tray/" + "main_icon_mac.png";
	/**
	 * Most tray states have a plain file and a _mac file, but companyIconDisabledImage has no Mac
	 * counterpart here and systemTrayMacImage has no plain one in this folder.
	 */
	public static String companyIconProcessingImage = imageResourcesFolder + "branded/" + "system_tray/" + "progress.gif";
	public static String companyIconProcessingMacImage = imageResourcesFolder + "branded/" + "system_tray/" + "gray_icon_mac.png";
	public static String companyIconWarningImage = imageResourcesFolder + "branded/" + "system_tray/" + "warning.png";
	public static String companyIconWarningMacImage = imageResourcesFolder + "branded/" + "system_tray/" + "warning_mac.png";
	public static String companyIconErrorImage = imageResourcesFolder + "branded/" + "system_tray/" + "error.png";
	public static String companyIconErrorMacImage = imageResourcesFolder + "branded/" + "system_tray/" + "error_mac.png";
	public static String companyIconSyncImage = imageResourcesFolder + "branded/" + "system_tray/" + "sync_green.png";
	public static String companyIconSyncMacImage = imageResourcesFolder + "branded/" + "system_tray/" + "sync_green_mac.png";
	public static String companyIconDisabledImage = imageResourcesFolder + "branded/" + "system_tray/" + "disabled.png";
	public static String rightClickImage = imageResourcesFolder + "branded/right_click.png";
	public static String wizardLoginImage = imageResourcesFolder + "branded/wizard/login.png";
	public static String wizardDefaultFolderImage = imageResourcesFolder + "branded/wizard/default_folder.png";
	public static String wizardWebsiteImage = imageResourcesFolder + "branded/wizard/website.png";
	/**
	 * rightClickMacImage sits under branded/wizard, while rightClickImage sits directly under
	 * branded.
	 */
	public static String rightClickMacImage = imageResourcesFolder + "branded/wizard/right_click_mac.png";
	public static String managerHeaderImage = imageResourcesFolder + "branded/header.png";

	/* Images Folder Images */
	public static String warningImage = imagesFolder + "warning.png";
	/**
	 * From here on, paths hang off imagesFolder rather than imageResourcesFolder, so these files
	 * live in a different directory tree.
	 */
	public static String aboutImage = imagesFolder + "status/about.png";
	public static String confirmationImage = imagesFolder + "confirmation.png";
	public static String registerImage = imagesFolder + "register.png";
	public static String setupWizardImage = imagesFolder + "setup-wizard.png";
	public static String macLiteFolderImage = imagesFolder + "MacLiteFolderImage.png";
	public static String windowsLiteFolderImage = imagesFolder + "WindowsLiteFolderImage.png";
	/**
	 * The hover and pressed variants of manageBackupImage and viewActivityImage live here under
	 * imagesFolder/manager, not beside their base images in imageResourcesFolder.
	 */
	public static String manageBackupHoverImage = imagesFolder + "manager/manage_backups_hover.png";
	public static String manageBackupPressedImage = imagesFolder + "manager/manage_backups_click.png";
	public static String viewActivityHoverImage = imagesFolder + "manager/view_activity_hover.png";
	public static String viewActivityPresedImage = imagesFolder + "manager/view_activity_click.png";
	public static String accessFilesImage = imagesFolder + "manager/access_files.png";
	public static String accessFilesHoverImage = imagesFolder + "manager/access_files_hover.png";
	public static String accessFilesPressedImage = imagesFolder + "manager/access_files_click.png";
	public static String disableActivityImage = imagesFolder + "manager/disable_activity.png";
	public static String disableActivityHoverImage = imagesFolder + "manager/disable_activity_hover.png";
	public static String disableActivityPressedImage = imagesFolder + "manager/disable_activity_click.png";
	public static String enableActivityImage = imagesFolder + "manager/enable_activity.png";
	public static String enableActivityHoverImage = imagesFolder + "manager/enable_activity_hover.png";
	public static String enableActivityPressedImage = imagesFolder + "manager/enable_activity_click.png";
	/**
	 * The company name becomes a folder name and is read only once, at class load; if companyName
	 * is null then, concatenation yields a folder literally named null rather than an exception.
	 */
	public static String companyIconImage = imagesFolder + "branded/" + CalbeVo_2.companyName + "/normal.png";
	public static String mainLoginImage = imagesFolder + "branded/" + CalbeVo_2.companyName + "/login_main.png";
	public static String logoImage = imagesFolder + "logo_ed1.jpg";




	/*
	 * Takes image name as input and returns an ImageIcon. First looks on
	 * server (if URL available), then looks locally if not found on server.
	 */
	public static ImageIcon getImageIcon(Component component, String iconName) {

		// Stays null until the server or the local lookup produces an icon, and is the value
		// returned.
		ImageIcon urlIcon = null;

		//try to obtain the image from the server
		if (CalbeVo_2.applicationResourceUrl != null && !CalbeVo_2.applicationResourceUrl.equals("")) {
			// The network fetch runs on the calling thread, which blocks until the content arrives
			// or the fetch fails.
			try {
				// The name is appended by plain concatenation, so applicationResourceUrl must
				// already end with "/"; otherwise the name is glued onto the last path segment
				// instead of landing inside it.
				String url = CalbeVo_2.applicationResourceUrl + iconName;
				// URL.getContent must return an ImageProducer. Any other content type throws
				// ClassCastException, which the catch below treats like a network failure. If the
				// content decodes badly, ImageIcon still returns a non-null icon with an errored
				// load status, which is discarded so the local fallback runs.
				urlIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage((ImageProducer) new URL(url).getContent()));
				if (urlIcon.getImageLoadStatus() == MediaTracker.ERRORED) {
					urlIcon = null;
				}
			} catch (Exception e){
				urlIcon = null;
				// Any server failure is printed and swallowed, and urlIcon is reset to null, so
				// the local lookup below still runs.
				e.printStackTrace();
			}
		}

		//try to obtain the image from the local folder
		try {
			// Runs when the server was skipped, threw, or returned an errored image; a successful
			// server icon is returned untouched.
			if (urlIcon == null) {
				if (component != null) {
					// With a component, the path goes through Class.getResource on the component's
					// runtime class, so imagesFolder acts as a classpath resource path: a leading
					// "/" makes it absolute on the classpath, and otherwise it resolves relative
					// to that class's package. iconName is relative to imagesFolder here and to
					// applicationResourceUrl above. Passing one of the full paths from the fields
					// above would therefore prefix the folder twice.
					urlIcon = new ImageIcon(component.getClass().getResource(imagesFolder + "" + iconName));
				}
				else {
					IconParser iconParser = new IconParser();
					// Without a component, the same joined path goes to IconParser along with the
					// fixed argument "Active", and its result is returned as it comes.
					urlIcon = iconParser.createImageIcon(imagesFolder + "" + iconName, "Active");
				}
			}
		} catch (Exception e){
			// If any step of the local lookup throws, the trace is printed and null is returned,
			// so callers must handle a null icon.
			urlIcon = null;
			e.printStackTrace();
		}

		// Returns the server icon, else the local icon, else null.
		return urlIcon;
	}

}
