/*
 * Holds the client's link table: static fields, some built once from CalbeVo_2.applicationUrl,
 * plus brand-specific overrides that initializeUrls applies according to
 * CalbeVo_2.applicationName. The instance methods build account-page links. For two brand names,
 * when a SharedData is present, they fetch signed credentials through the trunk interface and
 * append them as query parameters to an autologin page under applicationFunctionalUrl, varying
 * mostly in the tab value. Otherwise they return plain base URLs. Constructing an instance reruns
 * initializeUrls on the shared static fields. An exception while building a link is printed and
 * the method returns applicationUrl.
 */
package CalbeVo.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.SharedData;

import com.renlaren.meta.ese.TrunxStub;

import java.net.URLEncoder;

/**
 * URL table for the desktop client. Fields built from CalbeVo_2.applicationUrl take its value
 * when the class loads, and later changes to it are not picked up.
 */
public class UrlConstants {
	public static String googleUrl = "http://www.google.com/";
	/**
	 * Stays an empty string unless initializeUrls matches one of the brand names below.
	 */
	public static String locallyDeletedFilesInfo = "";
	public static String archivalInfo = "";
	public static String webHelpUrl = CalbeVo_2.applicationUrl + "/m/ct.aspx?ici=863";
	/**
	 * Copies the value webHelpUrl has at class load, so a later reassignment of webHelpUrl in
	 * initializeUrls does not reach this field or the next one.
	 */
	public static String externalDriveUpgradeUrl = UrlConstants.webHelpUrl;
	public static String networkDriveUpgradeUrl = UrlConstants.webHelpUrl;
	public static String applicationUpdateUrl = CalbeVo_2.applicationUrl + "/download";
	public static String pricingUrl = CalbeVo_2.applicationUrl + "/m/ct.aspx?ici=858";
	public static String forgotPasswordUrl = CalbeVo_2.applicationUrl + "/m/ct.aspx?ici=862";		
	public static String registrationUrl = CalbeVo_2.applicationUrl + "/m/ct.aspx?ici=304";
	public static String techSupportUrl = "https://www.vendor-one.example/help/tech_support.aspx";
	public static String liteUpgradeUrl = CalbeVo_2.applicationUrl + "/m/ct.aspx?ici=308";
	public static String deprecatedUpgradeUrl = CalbeVo_2.applicationUrl + "/m/ct.aspx?ici=308"; 

	/**
	 * When this is null, every link method falls back to the bare applicationFunctionalUrl, with
	 * no login parameters.
	 */
	private SharedData sharedData = null;
	
	public UrlConstants(SharedData sData) {
		sharedData = sData;
		// initializeUrls writes static fields, so each construction reapplies the brand overrides
		// for every user of this class, not just this instance.
		initializeUrls();
	}
	
	// Initialize remaining Urls based on application 	 
	public static void initializeUrls() {
		// At most one branch runs; if applicationName matches none of them, every static field
		// keeps its load-time value.
		if(CalbeVo_2.applicationName == CalbeVo_2.applicationElephantName) {
			locallyDeletedFilesInfo = "http://support.vendor-one.example/entries/325320-can-my-vendor-one-account-automatically-delete-files-that-have-been-deleted-from-my-local-disk";
			archivalInfo = "http://support.vendor-one.example/entries/325328-what-is-archived-data";
		} else if(CalbeVo_2.applicationName == CalbeVo_2.applicationVaultName) {
			locallyDeletedFilesInfo = "http://support.partner-two.example/entries/325556-can-my-partner-two-account-automatically-delete-files-that-have-been-deleted-from-my-local-disk";
			archivalInfo = "http://support.partner-two.example/entries/300356-what-is-archived-data";	
			// Only this branch and the next replace techSupportUrl; the first brand keeps the
			// field's initial value.
			techSupportUrl = "https://partner-two.example/help/support_inquiry.aspx";
		} else if(CalbeVo_2.applicationName ==  CalbeVo_2.applicationCyberDefenderName) {
			// externalDriveUpgradeUrl and networkDriveUpgradeUrl already hold the earlier
			// webHelpUrl and are not updated by this assignment.
			webHelpUrl = "http://goo.gl/faw1T";
			locallyDeletedFilesInfo = "http://goo.gl/faw1T";
			archivalInfo = "http://goo.gl/faw1T";
			techSupportUrl = "http://goo.gl/faw1T";
		}
	}
	
	// Util methods, mostly related to generating Urls for different pages
    public String getUpgradeUrl() {
    	// The try covers the whole chain, so an exception anywhere (for example a
    	// NullPointerException from the getter chain) lands in the catch below and yields
    	// applicationUrl.
    	try {
    		if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationElephantName) ||
    			CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
    			if (sharedData != null) {
        			// Credentials are fetched on every call, so each link carries whatever the
        			// trunk explorer returns at that moment.
        			TrunxStub.SignedAuthCredentials objAuth = sharedData.getTrunkInterface().getTrunkExplorer().getSignedAuthCredentials();
        			// Email and salt are URL-encoded (for example "a b@x" becomes "a+b%40x"),
        			// while the payload is appended exactly as returned.
        			String strAuthentictedParameters = "user=" + URLEncoder.encode(objAuth.getEmail()) + 
        					 						   "&session=" + objAuth.getPayload() + "&date=" + URLEncoder.encode(objAuth.getSalt()) + "&tab=4";
        			// Result shape: applicationFunctionalUrl +
        			// "/account/autologin.aspx?user=...&session=...&date=...&tab=4".
        			String strEncodedAuthenticatedUrl = CalbeVo_2.applicationFunctionalUrl + "/account/autologin.aspx?" + strAuthentictedParameters;  			
        			return strEncodedAuthenticatedUrl;
    	        } else {
    	        	// Reached when the instance was built with a null SharedData.
    	        	return CalbeVo_2.applicationFunctionalUrl;
    	        }
	        } else  if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) { 
	        	return  "http://goo.gl/faw1T";
	        } else {
	        	// Any brand name outside the first condition gets the plain applicationUrl.
	        	return CalbeVo_2.applicationUrl;
	        }
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		 // The same fallback is returned for every failure, so callers cannot tell an error
    		 // from the plain-brand result.
    		 return CalbeVo_2.applicationUrl;
    	}
    }
    
    public String getMyAccountPage() {
    	try {
    		if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationElephantName) ||
    				CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
    			if (sharedData != null) {
    				TrunxStub.SignedAuthCredentials objAuth = sharedData.getTrunkInterface().getTrunkExplorer().getSignedAuthCredentials();
        			String strAuthentictedParameters = "user=" + URLEncoder.encode(objAuth.getEmail()) + 
        					 						   "&session=" + objAuth.getPayload() + "&date=" + URLEncoder.encode(objAuth.getSalt()) + "&tab=1";
        			String strEncodedAuthenticatedUrl = CalbeVo_2.applicationFunctionalUrl + "/account/autologin.aspx?" + strAuthentictedParameters;  			
        			return strEncodedAuthenticatedUrl;
    	        } else {
    	        	return CalbeVo_2.applicationFunctionalUrl;
    	        }
	        } else if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
	        	return "http://ustechsupport.partner-two.example/client/landing";
	        } else {
	        	return CalbeVo_2.applicationUrl;
	        }
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		 return CalbeVo_2.applicationUrl;
    	}	
    }
	   
    public String getSharePage(String gObjID, String strObjName) {
    	try {	
    		if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationElephantName) ||
    				CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
    			if (sharedData != null) {
    				TrunxStub.SignedAuthCredentials objAuth = sharedData.getTrunkInterface().getTrunkExplorer().getSignedAuthCredentials();
        			String strAuthentictedParameters = "user=" + URLEncoder.encode(objAuth.getEmail()) + 
        					 						   "&session=" + objAuth.getPayload() + "&date=" + URLEncoder.encode(objAuth.getSalt()) + "&tab=" + "createshare" + "&id=" + gObjID + "&name=" + (strObjName == null ? null : URLEncoder.encode(strObjName));
        			String strEncodedAuthenticatedUrl = CalbeVo_2.applicationFunctionalUrl + "/account/autologin.aspx?" + strAuthentictedParameters;  			
        			return strEncodedAuthenticatedUrl;
        
    	        } else {
    	        	return CalbeVo_2.applicationFunctionalUrl;
    	        }
	        } else if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
	        	return "http://reseller.partner-two.example/client/landing";
	        } else {
	        	return CalbeVo_2.applicationUrl;
	        }
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		return CalbeVo_2.applicationUrl;
    	}
    }
    
    public String getShareAcceptPage() {
    	try {
    		if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationElephantName) ||
    				CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
    			if (sharedData != null) {
    				TrunxStub.SignedAuthCredentials objAuth = sharedData.getTrunkInterface().getTrunkExplorer().getSignedAuthCredentials();
        			String strAuthentictedParameters = "user=" + URLEncoder.encode(objAuth.getEmail()) + 
        					 						   "&session=" + objAuth.getPayload() + "&date=" + URLEncoder.encode(objAuth.getSalt()) + "&tab=" + "acceptshare";
        			String strEncodedAuthenticatedUrl = CalbeVo_2.applicationFunctionalUrl + "/account/autologin.aspx?" + strAuthentictedParameters;  			
        			return strEncodedAuthenticatedUrl;
    	        } else {
    	        	return CalbeVo_2.applicationFunctionalUrl;
    	        }
	        } else if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
	        	return "http://reseller.partner-two.example/client/landing";
	        } else {
	        	return CalbeVo_2.applicationUrl;
	        }
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		return CalbeVo_2.applicationUrl;
    	}
    }
    
    public String getTutorialsLink() {
    	try {
    		if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationElephantName) ||
    				CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
    			if (sharedData != null) {
    				TrunxStub.SignedAuthCredentials objAuth = sharedData.getTrunkInterface().getTrunkExplorer().getSignedAuthCredentials();
        			String strAuthentictedParameters = "user=" + URLEncoder.encode(objAuth.getEmail()) + 
        					 						   "&session=" + objAuth.getPayload() + "&date=" + URLEncoder.encode(objAuth.getSalt()) + "&tab=tutorial";						
        			String strEncodedAuthenticatedUrl = CalbeVo_2.applicationFunctionalUrl + "/account/autologin.aspx?" + strAuthentictedParameters;  			
        			return strEncodedAuthenticatedUrl;
    	        } else {
    	        	return CalbeVo_2.applicationFunctionalUrl;
    	        }
	        } else if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
	        	return "http://ustechsupport.partner-two.example/client/landing";
	        } else {
	        	return CalbeVo_2.applicationUrl;
	        }
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		return CalbeVo_2.applicationUrl;
    	}
    }

    public String getInviteUrl() {
    	try {
	    	if (CalbeVo_2.applicationName.equals(CalbeVo_2.applicationElephantName) ||
    				CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
	    		if (sharedData != null) {
	    			TrunxStub.SignedAuthCredentials objAuth = sharedData.getTrunkInterface().getTrunkExplorer().getSignedAuthCredentials();
	    			String strAuthentictedParameters = "user=" + URLEncoder.encode(objAuth.getEmail()) + 
		   					 						   "&session=" + objAuth.getPayload() + "&date=" + URLEncoder.encode(objAuth.getSalt()) + "&tab=invite";
	    			String strEncodedAuthenticatedUrl = CalbeVo_2.applicationFunctionalUrl + "/account/autologin.aspx?" + strAuthentictedParameters;  			
	    			return strEncodedAuthenticatedUrl;
		        } else {
		        	return CalbeVo_2.applicationFunctionalUrl;
		        }
	        } else if(CalbeVo_2.applicationName.equals(CalbeVo_2.applicationCyberDefenderName)) {
	        	return "http://goo.gl/faw1T";
	        } else {
	        	return CalbeVo_2.applicationUrl;
	        }
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		return CalbeVo_2.applicationUrl;
    	}
    }
    
    public static String getShareUrl(String shareID) {
    	// Static and credential-free; shareID is appended unencoded, so "abc" gives applicationUrl
    	// + "/s.aspx?t=abc".
    	return CalbeVo_2.applicationUrl + "/s.aspx?t=" + shareID;
    }
    
}
