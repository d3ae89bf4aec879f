/*
 * Keeps the list of backup sets and a key/value settings table that are loaded from the server and
 * sent back to it through the Explorer. LoadDefaultBackupSets fetches a configuration with retries
 * and applies this host's settings (encryption mode, network usage, open-file support, continuous
 * frequency) to the Explorer and static fields. It then builds one BackupSet per rule set. Edits
 * through AddToDefaultBackupSets, deleteBackupSet, addNewRule, addSetting and deleteSetting raise
 * ruleSetChanged. didRulesChange reports that flag or any set's own flag, and updateBackupRules
 * pushes every set and the settings back.
 */
package RenlaRen.DataSet;

import RenlaRen.Core.Explorer;
import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;

import com.renlaren.meta.ese.TrunxStub.ArrayOfArrayOfString;
import com.renlaren.meta.ese.TrunxStub.ArrayOfBackupRuleSet;
import com.renlaren.meta.ese.TrunxStub.ArrayOfString;
import com.renlaren.meta.ese.TrunxStub.BackupConfiguration;
import com.renlaren.meta.ese.TrunxStub.BackupRuleSet;
import com.renlaren.meta.ese.TrunxStub.Guid;
import com.renlaren.meta.ese.TrunxStub.Predicates;
import com.renlaren.meta.ese.TrunxStub.ScheduleTypes;
import com.renlaren.meta.ese.TrunxStub.Verbs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BackupSetContainer
{
	/**
	 * Raised by every settings edit, by set deletion, by loading without settings and by a failed
	 * upload; didRulesChange clears it when it reports it.
	 */
	private boolean ruleSetChanged = false;
	/**
	 * Becomes true only when the loaded settings name this host.
	 */
	private boolean hasConfiguredRules = false;
	private Explorer trunkExplorer;
	/**
	 * May be null when nothing is loaded or the last set is deleted; positions here are the
	 * indices that deleteBackupSet and addNewRule take.
	 */
	public BackupSet[] DefaultBackupSets;
	/**
	 * Each row is an ArrayOfString whose first string is the key and second the value.
	 */
	private ArrayOfArrayOfString settings;

	/**
	 * Keys stored in the settings table, plus the values some of them may hold.
	 */
	public static String SettingEncryptionKey="Encryption Key";
	public static String SettingEncryptionPersonalKey="Personal";
	public static String SettingEncryptionSystemKey="System";
	public static String SettingNoneSystemKey="NoKey";
	public static String SettingHost="Host";
	public static String SettingHostID="gHostID";
	public static String SettingVersion="Version";
	public static String SettingCPUUsage = "CPUUsage";
	public static String SettingNetworkUsage="NetworkUsage";
	public static String SettingMaxNetworkUsage="MaxNetworkUsage";
	public static String SettingThrottlingStartTime="ThrottlingStartTime";
	public static String SettingThrottlingEndTime="ThrottlingEndTime";
	public static String SettingContinousFrequency="ContinousFrequency";
	public static String SettingMinimize="Minimize";
	public static String SettingMinimizeTrue="True";
	public static String SettingMinimizeFalse="False";
	public static String SettingOpenFileSupport="OpenFileSupport";
	public static String SettingTempFileLocation="TempFileLocation";
	public static String SettingRenlarenRoot="RenlaRenRoot";
	public static String SettingThumbnail="Thumbnail";
	public static String SettingTrue = "True";
	public static String SettingFalse = "False";
	public static String SettingLastUpdated = "LastUpdated";
	public static String SettingServiceMode = "ServiceMode";

	/**
	 * Used only as a monitor for array edits; the settings methods lock the container itself
	 * instead.
	 */
	private String backupSetLock = "backupSetLock";

	public BackupSetContainer(Explorer exp){
		trunkExplorer = exp;
	}

	/**
	 * Appends by copying into an array one longer and returns the new index, or -1 on exception.
	 * With 3 sets, indices 0 to 2 are copied, the new set goes to index 3, and 3 is returned.
	 */
	public int AddToDefaultBackupSets(String name)
	{
		try {
			synchronized(backupSetLock){
			BackupSet ruleSet = new BackupSet(name);

			int newLength=1;
			int oldLength = 0;

			if (DefaultBackupSets != null)
			{
				oldLength = DefaultBackupSets.length;
				newLength = oldLength + 1;
			}
			BackupSet[] newBackupSets = new BackupSet[newLength];

			for (int i=0; i < newLength - 1; i++)
			{
				newBackupSets[i] = DefaultBackupSets[i];
			}

			newBackupSets[newLength - 1] = ruleSet;
			DefaultBackupSets = newBackupSets;
			System.out.println("New job created = " + name);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return DefaultBackupSets.length - 1;
	}

	/**
	 * Same append as the named overload, but it takes no lock, catches nothing and returns
	 * nothing.
	 */
	public void AddToDefaultBackupSets(BackupSet backupSet)
	{

		int newLength=1;
		int oldLength = 0;

		if (DefaultBackupSets != null)
		{
			oldLength = DefaultBackupSets.length;
			newLength = oldLength + 1;
		}

		BackupSet[] newBackupSets = new BackupSet[newLength];

		for (int i=0; i < newLength - 1; i++)
		{
			newBackupSets[i] = DefaultBackupSets[i];
		}

		newBackupSets[newLength - 1] = backupSet;
		DefaultBackupSets = newBackupSets;
	}

	/**
	 * Copies every other entry into a shorter array, and sets after the removed one get their task
	 * ID lowered by one. Removing index 1 from three sets keeps the sets at 0 and 2, and the
	 * former set 2 becomes task 1.
	 */
	public void deleteBackupSet(int selectedIndex) {

		try {
			synchronized (backupSetLock) {
				
				int newLength = DefaultBackupSets.length - 1;
				boolean decrement = false;

				BackupSet[] newBackupSets = null;
				// Removing the only set leaves the array null, not empty.
				if (newLength > 0)
					newBackupSets = new BackupSet[newLength];

				int j = 0;
				for (int i = 0; i < DefaultBackupSets.length; i++) {
					if (i != selectedIndex) {
						newBackupSets[j] = DefaultBackupSets[i];

						if (decrement)
							newBackupSets[j].setTaskID(newBackupSets[j].getTaskID() - 1);
						j++;
					}
					// be sure to stop transfer as well!
					else {
						// The removed set is told to stop its transfer before it is dropped.
						if (DefaultBackupSets[i] != null)
							DefaultBackupSets[i].setStopTransfer(true);
						decrement = true;
					}
				}
				DefaultBackupSets = newBackupSets;
				ruleSetChanged = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void LoadDefaultBackupSets()
	{
		
		try {

			// Host types above 2000 get a continuous frequency of 30, which a stored
			// ContinousFrequency setting may still override.
			if (MetaTrunxInterface.hostType > 2000)
				BackupSet.CONTINOUS_FREQUENCY = 30;

			BackupConfiguration backupConfiguration = GetBackupConfiguration();
			settings=backupConfiguration.getSettings();
			if (settings != null) {
				String hostStr = getSetting(SettingHost);
				{
					// The host name is compared case-insensitively, and settings saved for another
					// host are not applied.
					if (hostStr != null && hostStr.toLowerCase().equals(MetaTrunxInterface.strHost.toLowerCase())) {
						hasConfiguredRules = true;
						String encryptStr = getSetting(SettingEncryptionKey);
						// A missing encryption key defaults to NoKey, and that value is written
						// back into the settings.
						if (encryptStr == null) {
							encryptStr = SettingNoneSystemKey;
							addSetting(SettingEncryptionKey, SettingNoneSystemKey);
							trunkExplorer.setEncryptWithNoKey(true);
							trunkExplorer.setEncryptWithPersonalKey(false);
						}

						// Personal selects the personal key and NoKey selects no key; any other
						// value, such as System, leaves the Explorer flags as they were.
						if (encryptStr.toLowerCase().equals(SettingEncryptionPersonalKey.toLowerCase()))
						{
							trunkExplorer.setEncryptWithPersonalKey(true);
							trunkExplorer.setEncryptWithNoKey(false);
						}
						else if (encryptStr.toLowerCase().equals(SettingNoneSystemKey.toLowerCase()))
						{
							trunkExplorer.setEncryptWithNoKey(true);
							trunkExplorer.setEncryptWithPersonalKey(false);
						}

						String valueStr = getSetting(SettingNetworkUsage);
						if (valueStr != null) {
							try {
								int value = new Integer(valueStr);
								// Values above 10 are divided by 10 and then raised to at least 1:
								// 75 gives 7, 8 stays 8, 0 gives 1. A value that can't be parsed
								// is replaced with "10".
								if (value > 10)
									value = value / 10;

								if (value < 1)
									value = 1;
								trunkExplorer.setMaxtransitUpFragments(value);
							} catch (Exception ex) {
								addSetting(SettingNetworkUsage, "10");
							}
						}

						valueStr = getSetting(SettingOpenFileSupport);
						if ((valueStr != null) && (valueStr.equals(SettingTrue)))
							Explorer.bOpenFileSupport = true;

						valueStr = getSetting(SettingContinousFrequency);
						if (valueStr != null) {
							try {
								int value = new Integer(valueStr);
								// Only positive frequencies replace the current one.
								if (value > 0)
									BackupSet.CONTINOUS_FREQUENCY = value;
							} catch (Exception ex) {
								addSetting(SettingNetworkUsage, "10");
							}
						}

						valueStr = getSetting(SettingThumbnail);
					}
				}
			} else { 
					// No stored settings, so the flag is raised and the next upload creates them.
					ruleSetChanged = true;
			}

			BackupRuleSet[] rules = backupConfiguration.getBackupRuleSets().getBackupRuleSet();
			if (rules == null) {
				DefaultBackupSets = null; 
				return;
			}

			DefaultBackupSets = new BackupSet[rules.length];

			for (int i = 0; i < rules.length; i++) {
				if (rules[i] != null) {
					// Each set is given its position as its index; null rule slots stay null here.
					DefaultBackupSets[i] = new BackupSet(rules[i], i);
				}
			}
			// Walks backwards so that each deletion leaves lower indices valid, and later sets'
			// task IDs shift down to match.
			for (int i = rules.length - 1; i >= 0; i--) {
				if (rules[i] == null) {
					deleteBackupSet(i);
				}
			}
		} catch (Exception e) {
			// Any failure during loading leaves no backup sets.
			DefaultBackupSets = null; 
			e.printStackTrace();
		}
	}


	public BackupConfiguration GetBackupConfiguration(){

		BackupConfiguration backupConfiguration = null;

		// retry a limited number of times until the server delivers a configuration
		boolean bTryAgain = true;
		int iRetries = 0;

		// Keeps asking until a non-null configuration arrives or iRetries passes
		// MAX_CONNECTION_RETRIES, so a limit of 3 allows up to 4 attempts before null is returned.
		while ( bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES ) {
			try {
				backupConfiguration = trunkExplorer.getBackupConfiguration();
			} catch (Exception e ) {
					iRetries++;
				continue;
			}

			if ( backupConfiguration != null )
				bTryAgain = false;
			else {
				iRetries++;
				bTryAgain = true;
			}
		}

		return backupConfiguration;
	}


	/**
	 * Rebuilds the rule-set array from every backup set and clears each set's change flag. It then
	 * refreshes the host, host ID and version settings and uploads everything as one
	 * configuration.
	 */
	public boolean updateBackupRules() {

		boolean result = false;
		ArrayOfBackupRuleSet ruleSetArray = new ArrayOfBackupRuleSet();
		BackupRuleSet[] newRules = null;
		// With no sets, an empty rule array is sent.
		if ((DefaultBackupSets == null) || (DefaultBackupSets.length == 0)){
			newRules = new BackupRuleSet[0];
		}
		else {
			newRules = new BackupRuleSet[DefaultBackupSets.length];
		}
		
		for (int i = 0; i < newRules.length; i++) {
			newRules[i] = DefaultBackupSets[i].getRuleSet();
			DefaultBackupSets[i].setRuleChanged(false);
		}
	
		ruleSetArray.setBackupRuleSet(newRules);

		BackupConfiguration backupConfiguration = new BackupConfiguration();
		String strHost = getSetting(SettingHost);
		// The host setting is rewritten when it is missing or differs from the current host.
		if (strHost == null) {
			addSetting(SettingHost, MetaTrunxInterface.strHost);
		} else if (!strHost.equals(MetaTrunxInterface.strHost)) {
			addSetting(SettingHost, MetaTrunxInterface.strHost);
		}

		String strHostID = getSetting(SettingHostID);
		// A missing host ID is filled from the current host GUID.
		if (strHostID == null) {
			Guid hostGuid = MetaTrunxInterface.hostGuid;
			addSetting(SettingHostID, hostGuid.getGuid());
		} else if (!strHost.equals(MetaTrunxInterface.strHost)) {
			Guid hostGuid = MetaTrunxInterface.hostGuid;
			addSetting(SettingHostID, hostGuid.getGuid());
		}

		String strVersion = getSetting(SettingVersion);
		// The version is stored when it is missing or differs from ThreadXData.VERSION.
		if ((strVersion == null) || (!strVersion.equals(ThreadXData.VERSION))) {
			addSetting(SettingVersion, ThreadXData.VERSION);
		}

		backupConfiguration.setSettings(settings);
		backupConfiguration.setBackupRuleSets(ruleSetArray);

		try {
			// On failure ruleSetChanged is raised, so didRulesChange reports the change again.
			trunkExplorer.updateBackupConfiguration(backupConfiguration);
		} catch (Exception e) {
			System.out.println("BackupSetContainer.UpdateConfiguration: "
					+ e.getLocalizedMessage());
			e.printStackTrace();
			ruleSetChanged = true;
		}

		// Always returns false. An upload failure is printed and flags the rules to be sent again.
		return result;
	}

	/**
	 * Scans the rows in order and returns the value of the first row whose key matches exactly
	 * (case-sensitive); null when there are no settings or no match.
	 */
	public String getSetting(String key){

		if (settings == null)
			return null;

		if (settings.getArrayOfString() == null)
			return null;

		String[] setting;
		ArrayOfString[] stringArray = settings.getArrayOfString();
		for (int i = 0; i < stringArray.length; i++)
		{
			setting = stringArray[i].getString();
			if (setting[0].equals(key))
			{
				return setting[1];
			}
		}
		
		return null;
	}

	/**
	 * Changes the value of the first matching row in place, or appends a new row. The container is
	 * marked changed even when the value is the same.
	 */
	public synchronized void addSetting(String key, String value){

		ruleSetChanged = true;
		if (settings == null || settings.getArrayOfString() == null)
		{
			createNewSettings();
			addNewItemToSettings(key, value);
		}
		else
		{
			ArrayOfString[] stringArray = settings.getArrayOfString();
			String[] setting;
			for (int i = 0; i < stringArray.length; i++)
			{
				setting = stringArray[i].getString();
				if (setting[0].equals(key))
				{
					setting[1] = value;
					return;
				}
			}
			
			addNewItemToSettings(key, value);
		}
	}
	
	/**
	 * Needs settings to be non-null; addSetting makes sure of this before calling.
	 */
	private void addNewItemToSettings(String key, String value)
	{
		ArrayOfString newSettings = new ArrayOfString();
		newSettings.addString(key);
		newSettings.addString(value);
		settings.addArrayOfString(newSettings);
	}
	
	/**
	 * Builds a new table holding every row except the first match. The container is marked changed
	 * even when the key is absent.
	 */
	public synchronized void deleteSetting(String key){

		ruleSetChanged = true;

		if (settings == null || settings.getArrayOfString() == null)
			return;

		String[] setting;
		ArrayOfString[] stringArray = settings.getArrayOfString();
		for (int i = 0; i < stringArray.length; i++)
		{
			setting = stringArray[i].getString();
			if (setting[0].equals(key))
			{
				// do a hard copy...
				settings = new ArrayOfArrayOfString();
				for (int j = 0; j < stringArray.length; j++)
				{
					if (i != j)
					{
						ArrayOfString newSettings = new ArrayOfString();
						setting = stringArray[j].getString();
						newSettings.addString(setting[0]);
						newSettings.addString(setting[1]);
						settings.addArrayOfString(newSettings);
					}
				}
				
				return;
			}
		}
		
		return;
	}
	
	private void createNewSettings()
	{
		settings = new ArrayOfArrayOfString();
	}
	
	public boolean hasConfiguredRules()
	{
		return hasConfiguredRules;
	}

	public void setHasConfiguredRules(boolean hasConfiguredRules)
	{
		this.hasConfiguredRules = hasConfiguredRules;
	}

	/**
	 * Reports and clears the container flag first. Otherwise it returns true if any set's own flag
	 * is raised, without clearing it; updateBackupRules clears those.
	 */
	public boolean didRulesChange() {

		if (ruleSetChanged)
		{
			ruleSetChanged = false;
			return true;
		}

		if (DefaultBackupSets != null)
		{
			for (int i = 0; i < DefaultBackupSets.length; i++){

					// the backup sets will tell us since the backup thread could
					// be
					// changing the rule set the flag
				if ((DefaultBackupSets[i].isRuleChanged())){
					return true;
				}
			}
		}
		else
			return false;

		return false;
	}

	public void rulesChanged() {

		ruleSetChanged = true;
	}

	/**
	 * Stamps LastUpdated with the current local time as yyyy/MM/dd HH:mm:ss, then raises the
	 * change flag.
	 */
	public void markRulesChanged() {

		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = Calendar.getInstance().getTime();
			String strLastUpdated = dateFormat.format(date);
			addSetting(SettingLastUpdated, strLastUpdated);
		} catch (Exception e) {
			e.printStackTrace();
		}

		rulesChanged();
	}

	// Creates the backup set if it does not exist yet and createNew is set
	public boolean addNewRule(String backupName, String[] includedRules, String[] excludedRules,
		String extensions, String exExtensions, String strMaxSize, ScheduleTypes scheduleType, 
		int selectedIndex, boolean createNew) {

		// An index of -1 means look the set up by name.
		if (selectedIndex == -1) {
			selectedIndex = findBackupRule(backupName);
		}

		if (selectedIndex == -1)
		{
			if (createNew) {
				System.out.println( "backupSetContainer.addNewRule at index = " + backupName);
				selectedIndex = AddToDefaultBackupSets(backupName);
				// The new set is taken to be the last entry of the array.
				selectedIndex = DefaultBackupSets.length - 1;
			}
			// When the name is not found and createNew is false, nothing changes and false is
			// returned.
			if (selectedIndex == -1)
				return false;
		}
		
		BackupSet backupSet = DefaultBackupSets[selectedIndex];
		BackupRuleSet backupRuleSet =DefaultBackupSets[selectedIndex].getRuleSet();

		backupRuleSet.setName(backupName);
		backupSet.setEnabled(true);

		// Excluded folders become Exclude rules and are added before the included folders' Include
		// rules.
		if (excludedRules != null){
			for (int i = 0; i < excludedRules.length; i++){
				backupSet.addNewRule(Verbs.Exclude, null, excludedRules[i], Predicates.FolderName);
			}
		}
		if (includedRules != null){
			for (int i = 0; i < includedRules.length; i++){
				backupSet.addNewRule(Verbs.Include, null, includedRules[i], Predicates.FolderName);
			}
		}
		// Extension lists are lowercased and stripped of spaces, so ".JPG, .Png" becomes
		// ".jpg,.png". An empty string keeps the current list.
		if (!extensions.equals("")){
			String exts = extensions.toLowerCase();
			exts = exts.replace(" ", "");
			backupSet.setExtensions(exts);
		}
		if (!exExtensions.equals("")){
			String exts = exExtensions.toLowerCase();
			exts = exts.replace(" ", "");
			backupSet.setExcludeExtensions(exts);
		}

		long excludeSize = -1;
		try {
			// The size is given in megabytes and stored in bytes: "5" becomes 5 * 1024 * 1024 =
			// 5242880. An empty string, zero or a negative value leave the limit unchanged, and a
			// parse error is only printed.
			if (!strMaxSize.equals("")) {
				excludeSize = Long.parseLong(strMaxSize);
			}
			if (excludeSize > 0)
				backupSet.setSizeLimit(excludeSize * 1024 * 1024);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Fixed retention values: a local delete cutoff of 30, keep 10 versions, and a version age
		// of 30 days.
		backupSet.setLocalDeleteCutoff(30);
		backupSet.setVersionDeleteCount(10);
		backupSet.setVersionDeleteDays(30);
		backupSet.getRuleSet().setScheduleType(scheduleType);
		markRulesChanged();

		// Cleared after the rules are filled in, so the set is no longer treated as new.
		backupSet.setNewRule(false);
		return true;
	}

	/**
	 * Returns the index of the first set whose name matches exactly, or -1 when there is none or
	 * the array is null.
	 */
	public int findBackupRule(String backupName) {

		int selectedIndex = -1;
		
		if (DefaultBackupSets == null)
			return -1;

		for (int i=0; i < DefaultBackupSets.length; i++)
		{
			BackupRuleSet backupRuleSet =DefaultBackupSets[i].getRuleSet();
			if (backupRuleSet.getName().equals(backupName)){
				selectedIndex = i;
				break;
			}
		}
		return selectedIndex;
	}
}
