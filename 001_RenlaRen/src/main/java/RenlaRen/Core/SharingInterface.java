/*
 * Wraps a generated SOAP stub for a sharing web service: the constructor configures the HTTP
 * transport through initializeSoap, then records the local host name and an OS-based host type in
 * static fields. Callers must set a session ID with setGSessionID before making requests, because
 * listRestoreInfo and share put it into every request. handleListRestoreInfo adds a bounded retry
 * loop on top of listRestoreInfo. setProxy and setSoapTimeout change the same stub options after
 * construction. The two request methods are synchronized, so calls on one instance are sent one at
 * a time.
 */
package RenlaRen.Core;

import com.renlaren.svc.ese.SharingStub;

import java.net.InetAddress;
import java.util.Calendar;

import org.apache.axis2.AxisFault;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

public class SharingInterface
{
	private com.renlaren.svc.ese.SharingStub																	stub;																									// sharing methods
	boolean																			debugService = true;
	private static String															serviceHost = "";
	/**
	 * Static, so every instance shares it, and each constructor call overwrites it with the
	 * current host name.
	 */
	private static String															strHost = "";
	private static String															strMac = "";
	private static com.renlaren.svc.ese.SharingStub.Guid										hostGuid = new com.renlaren.svc.ese.SharingStub.Guid();
	/**
	 * Static default that stays in place when the OS name matches none of the constructor's tests,
	 * so a value set by an earlier instance persists in that case.
	 */
	private static int																hostType = 1000;
	/**
	 * Sent as the session GUID in every request; it is empty until setGSessionID is called.
	 */
	private String																	gSessionID = "";
	private InetAddress[]															serviceAddressesArray;
	/**
	 * Public and static, so the endpoint chosen by the most recent initializeSoap call is visible
	 * to all instances and to outside code.
	 */
	public static String															serviceAddress;
	private int																		serviceCounter = -1;
	private int																		serviceErrors = 0;
	private int																		maxServiceErrors = 5;
	/**
	 * Created only when initializeSoap is asked for more than one connection; otherwise it stays
	 * null.
	 */
	MultiThreadedHttpConnectionManager												conmgr;
	
	
	public SharingInterface(int multipleConnections) throws Exception
	{
		try
		{
			// The stub is built first, so a transport setup failure is thrown before any host
			// details are read.
			initializeSoap(multipleConnections);
			
			InetAddress								addr = InetAddress.getLocalHost();
			strHost = addr.getHostName();
			strMac = "0019D12DE462";
			String									osName = System.getProperty("os.name");
			// The tests run in order and the first match wins: for example "Windows 7" gives 1100,
			// "Windows XP" gives 1000, "Mac OS X" gives 2000 and "Linux" gives 3000. Any other
			// name leaves strHost in its original case and hostType unchanged.
			if (osName.indexOf("Vista") != -1 || osName.indexOf("2003") != -1 || osName.indexOf("Windows 7") != -1)
			{
				strHost = strHost.toUpperCase();
				hostType = 1100;
			}
			else if (osName.indexOf("XP") != -1 || osName.indexOf("2000") != -1 || osName.indexOf("2003") != -1)
			{
				strHost = strHost.toUpperCase();
				hostType = 1000;
			}
			else if (osName.indexOf("Mac") != -1)
			{
				strHost = strHost.toUpperCase();	
				hostType = 2000;
			}
			else if (osName.indexOf("Linux") != -1)
			{
				strHost = strHost.toUpperCase();
				hostType = 3000;
			}
		}
		catch (Exception e)
		{
			// The exception is logged and then rethrown, so the caller still receives the original
			// exception.
			Util.error("TrunxInterface Exception e = " + e);
			throw e;
		}
	}
	
	public void initializeSoap(int multipleConnections) throws Exception
	{
		try
		{
			// Uses the configured service address unless it is null or contains the tested
			// substring, in which case a fixed default endpoint is used. The configured form is
			// always wrapped as HTTPS with the /ese/sharing.asmx path.
			if (MetaTrunxInterface.serviceIPAddress != null && MetaTrunxInterface.serviceIPAddress.indexOf("meta.storageservice") == -1)
				serviceAddress = "https://" + MetaTrunxInterface.serviceIPAddress + "/ese/sharing.asmx";
			else
				serviceAddress = "https://svc.storageservice.example/ese/sharing.asmx";
			System.out.println("Trunx Connecting to " + serviceAddress);
			stub = new SharingStub(serviceAddress);
			// The overall call timeout is 300000 ms (5 minutes), and the socket and connect
			// timeouts are 180000 ms (3 minutes); both are applied only in the pooled branch
			// below.
			long				TIMEOUT = 300000;	
			Integer				timeoutInt = new Integer(180000);	
			
			org.apache.axis2.client.Options options = stub._getServiceClient().getOptions();
			int					numberOfConnections = 2; // default
			// A count above 1 builds a pooled client whose per-host and total limits both equal
			// the count, so 4 allows four concurrent requests. A count of 1 or less takes the else
			// branch, which reuses the transport's own client.
			if (multipleConnections > 1)
			{
				numberOfConnections = multipleConnections;
				conmgr = new MultiThreadedHttpConnectionManager();
				conmgr.getParams().setDefaultMaxConnectionsPerHost(numberOfConnections);
				conmgr.getParams().setMaxTotalConnections(numberOfConnections);
				HttpClient httpClient = new HttpClient(conmgr);

				options.setTimeOutInMilliSeconds(TIMEOUT);
				options.setProperty(HTTPConstants.CHUNKED, Boolean.TRUE);
				options.setProperty(HTTPConstants.SO_TIMEOUT, timeoutInt);
				options.setProperty(HTTPConstants.CONNECTION_TIMEOUT, timeoutInt);
				options.setProperty(HTTPConstants.HEADER_CONNECTION_KEEPALIVE, Boolean.TRUE);
				// Putting the pooled HttpClient into the options makes the stub send its calls
				// through it.
				options.setProperty(HTTPConstants.CACHED_HTTP_CLIENT, httpClient);
				options.setProperty(HTTPConstants.HEADER_CONNECTION_KEEPALIVE, Boolean.TRUE);
			}
			else
			{
				options.setProperty(HTTPConstants.HEADER_CONNECTION_KEEPALIVE, Boolean.TRUE);
				options.setProperty(HTTPConstants.REUSE_HTTP_CLIENT, Boolean.TRUE);
			}
		}
		catch (Exception e)
		{
			Util.error("initializeSoap2 Exception e = " + e);
			throw e;
		}
	}
	
	public void setProxy(String proxyName, int proxyPort, String userName, String password)
	{
		org.apache.axis2.client.Options			options = stub._getServiceClient().getOptions();
		HttpTransportProperties.ProxyProperties	pp = new HttpTransportProperties.ProxyProperties();
		pp.setProxyName(proxyName);
		// The port is set only when it is positive; 0 or a negative value leaves the proxy port
		// unset.
		if (proxyPort > 0)
			pp.setProxyPort(proxyPort);
		// Credentials are applied only when both are non-empty. userName and password must not be
		// null, because equals is called on them.
		if (!userName.equals("") && !password.equals(""))
		{
			pp.setUserName(userName);
			pp.setPassWord(password);
		}
		// Replaces any proxy set earlier on the same stub options.
		options.setProperty(HTTPConstants.PROXY, pp);
	}
	
	public void setSoapTimeout(long timeoutSeconds) throws Exception
	{
		try
		{
			// For example, 60 seconds becomes 60000 ms. The int casts below wrap for values above
			// about 2147483 seconds.
			long				timeoutMilliSeconds = timeoutSeconds * 1000;	
			org.apache.axis2.client.Options options = stub._getServiceClient().getOptions();
			options.setProperty(HTTPConstants.SO_TIMEOUT, (int)timeoutMilliSeconds);
			options.setProperty(HTTPConstants.CONNECTION_TIMEOUT, (int)timeoutMilliSeconds);
			// Also switches later calls to HTTP/1.0.
			options.setProperty(HTTPConstants.HTTP_PROTOCOL_VERSION, HTTPConstants.HEADER_PROTOCOL_10);
			stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(timeoutMilliSeconds);
		}
		catch (Exception e)
		{
			Util.error("setSoapTimeout2 Exception e = " + e);
			throw e;
		}
	}
	
	public SharingStub.ListRestoreResponse handleListRestoreInfo(String objectID) throws Exception
	{
		boolean bTryAgain = true;
		int				iRetries = 0;
		String methodResult = null;
		String methodDetail = null;
		SharingStub.ListRestoreResponse objResult = null;
		// Makes at most three attempts. An AxisFault or a non-OK state each counts as one retry,
		// and any other exception escapes at once. For example, fault, fault, then a non-OK state
		// leaves iRetries at 3 and the method returns null.
		while(bTryAgain && iRetries < 3)
		{
		    bTryAgain = false;
		    try
		    {
		        objResult = listRestoreInfo(objectID);
		    }
		    catch (AxisFault e)
		    {
		        e.printStackTrace();
		        iRetries++;
		        bTryAgain = true;
		        continue;
		    }

			SharingStub.RetrievalStates retrievalState = objResult.getState();
			        
			// Only the OK state returns the response; any other state is logged and retried.
			if(retrievalState == SharingStub.RetrievalStates.OK)
			{
				iRetries = 0;
				bTryAgain = false;
				return objResult;
			}
			Util.error("setDeviceInfo error = " + retrievalState.toString());
			retrievalState = SharingStub.RetrievalStates.SessionError;
			iRetries++;
			bTryAgain = true;
		}
		// Reached only after three failed attempts, so callers must handle null.
		return null;
	}

	/**
	 * Wraps the current gSessionID and the given object ID as GUIDs, makes one call with no retry,
	 * and returns the inner result.
	 */
	public synchronized SharingStub.ListRestoreResponse listRestoreInfo(String objectID) throws Exception
	{
		SharingStub.ListRestoreInfoResponse								resultObj = null;
		SharingStub.Guid												sessionID = new SharingStub.Guid();
		sessionID.setGuid(gSessionID);
		SharingStub.Guid												objectGuid = new SharingStub.Guid();
		objectGuid.setGuid(objectID);
		SharingStub.ListRestoreInfo									listRestoreInfoParam = new SharingStub.ListRestoreInfo();
		listRestoreInfoParam.setGSessionID(sessionID);
		listRestoreInfoParam.setGObjID(objectGuid);
		
		try
		{
			resultObj = null;
			resultObj = stub.ListRestoreInfo(listRestoreInfoParam);
		}
		catch (Exception e)
		{
			Util.error("CreateHost Exception e = " + e);
			throw e;
		}
		return resultObj.getListRestoreInfoResult();
	}
	
	public String getGSessionID()
	{
		return gSessionID;
	}

	public void setGSessionID(String sessionID)
	{
		gSessionID = sessionID;
	}
	
	/**
	 * Builds a share request for the given object GUIDs using the current session. bProtected,
	 * dtExpire and strPassword are passed through; every other field gets a fixed value.
	 */
	public synchronized com.renlaren.svc.ese.SharingStub.ShareResponse share(com.renlaren.svc.ese.SharingStub.Guid[] objectIDs, boolean bProtected,
				Calendar dtExpire, String strPassword) throws Exception
	{
		com.renlaren.svc.ese.SharingStub.ShareObjectsResponse resultObj = null;
		com.renlaren.svc.ese.SharingStub.Guid sessionID = new com.renlaren.svc.ese.SharingStub.Guid();
		sessionID.setGuid(gSessionID);
		com.renlaren.svc.ese.SharingStub.ArrayOfGuid guids = new com.renlaren.svc.ese.SharingStub.ArrayOfGuid();
		guids.setGuid(objectIDs);
		com.renlaren.svc.ese.SharingStub.ListObjectExtended loe = new com.renlaren.svc.ese.SharingStub.ListObjectExtended();
		// The extended-object record carries the current time as both timestamps, the session GUID
		// as both object and parent ID, and an empty name and type.
		loe.setDtChanged(Calendar.getInstance());
		loe.setDtCreated(Calendar.getInstance());
		loe.setGObjID(sessionID);
		loe.setGParID(sessionID);
		loe.setStrFileType("");
		loe.setStrObjName("");
		com.renlaren.svc.ese.SharingStub.ShareObject shareObject = new com.renlaren.svc.ese.SharingStub.ShareObject();
		shareObject.setBProtected(bProtected);
		shareObject.setDtExpiration(dtExpire);
		shareObject.setGObjIDs(guids);
		// State 0 and the Share action are fixed, with an empty message, URL and share ID.
		shareObject.setIStateID(0);
		shareObject.setLoe(loe);
		shareObject.setMessage("");
		shareObject.setShareAction(com.renlaren.svc.ese.SharingStub.ShareActions.Share);
		shareObject.setURL("");
		shareObject.setStrShareID("");
		shareObject.setStrPassword(strPassword);
		com.renlaren.svc.ese.SharingStub.ShareObjects shareParam = new com.renlaren.svc.ese.SharingStub.ShareObjects();
		shareParam.setGSessionID(sessionID);
		shareParam.setShare(shareObject);
		
		try
		{
			resultObj = stub.ShareObjects(shareParam);
		}
		catch (Exception e)
		{
			Util.error("Share Exception e = " + e);
			throw e;
		}
		return resultObj.getShareObjectsResult();
	}
}
