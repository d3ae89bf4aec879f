package RenlaRen.WebDav;

import RenlaRen.WebDav.Util.Util;

public class WebDavConfiguration   {
    public static void main(String[] args) {
      String osName = System.getProperty("os.name");
      // currently only implementing for Windows
      if (osName.startsWith("Windows")) {

    	// make sure the WebDav service is running
    	int cntr = 0;
      	// Makes at most 5 start attempts with a 10 second wait after each, so it waits about 50
      	// seconds at most.
      	while (!Util.isServiceRunning() && (cntr < 5)) {
      		Util.debug("Starting WebDavService...");
      		// start the WebDav service
      		try {
      			Runtime.getRuntime().exec("net start trunkdrive");
      			Thread.sleep(10000);	// give it time to start up before trying again
      		} catch (Exception e) {
      			e.printStackTrace();
      		}
      		cntr++;
      	}
      	// The process exits with -1 if the service is still not running after all five attempts.
      	if (5 <= cntr && !Util.isServiceRunning()) {
      		Util.debug("Unable to start WebDavService, check your configuration");
      		System.exit(-1);
      	}
      	Util.debug("WebDavService started.  Opening my_account page...");
      	// open default browser to the my account page
      	Util.openURL("http://portal.example:8070/StorageApp/my_account.html");
      	Util.debug("WebDavConfiguration exiting.");
      }
      else {
    	  Util.debug("This function is currently implemented only for Windows.");
      }
   }
}
