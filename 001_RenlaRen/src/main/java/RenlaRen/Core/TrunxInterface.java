/*
 * Wraps a generated SOAP stub for a remote storage service, reached over HTTPS at the
 * ese/trunx.asmx path on one of the addresses DNS returns for Explorer.uploadServiceUrl. The
 * constructor builds the stub through initializeSoap and records the local host name and an
 * operating-system code. Each service method wraps its arguments, usually with the stored session
 * id, into a request object, calls the stub, logs and rethrows any failure, and often passes the
 * result to serviceInfo, which watches for a change in the answering server. Auth (or
 * setGSessionID) must run before the session-based calls, and createHost supplies the host id that
 * the backup and report calls send. The two put-status calls count consecutive failures and
 * rebuild the stub after more than five.
 */
package RenlaRen.Core;

import com.renlaren.svc.ese.RealTrunxCallbackHandler;
import com.renlaren.svc.ese.TrunxStub;
import com.renlaren.svc.ese.TrunxStub.*;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Random;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * Every service method is synchronized on the instance, so calls through one TrunxInterface run
 * one at a time. The host fields and serviceHost are static and so are shared by every instance.
 */
public class TrunxInterface
{
	private TrunxStub stub;
	/**
	 * Shared by asyncRangeGet and the upload speed test; getCallback exposes it so callers can
	 * read what those asynchronous calls delivered.
	 */
	RealTrunxCallbackHandler dataTrunxCallback = new RealTrunxCallbackHandler();
	/**
	 * When true, serviceInfo submits an event each time the host reported by a result differs from
	 * the one it recorded.
	 */
	boolean debugService = true;
	/**
	 * Empty until serviceInfo sees the first result carrying a host name; later results are
	 * compared against it.
	 */
	private static String serviceHost = "";
	/**
	 * Local host name from the constructor, upper-cased only when os.name matches one of the
	 * checked systems; sent by createHost, GetBackupConfiguration and updateBackupConfiguration.
	 */
	private static String strHost = "";
	/**
	 * The constructor assigns the same fixed literal on every machine; createHost sends it.
	 */
	private static String strMac = "";
	/**
	 * Replaced by the object id that createHost returns. Until then it is a Guid built with no
	 * value set. The backup configuration and realtime report calls send it.
	 */
	private static Guid hostGuid = new Guid();
	/**
	 * Operating-system code set in the constructor: 1000, 1100, 2000 or 3000. It stays 1000 when
	 * os.name matches none of the checks.
	 */
	private static int hostType = 1000;
	
	/**
	 * Empty until Auth or setGSessionID sets it; nearly every request wraps it in a fresh Guid.
	 */
	private String gSessionID = "";
	
	/**
	 * Every address DNS returned for the upload host; initializeSoap picks one of them on each
	 * call.
	 */
	private InetAddress [] serviceAddressesArray;
	/**
	 * URL built by the most recent initializeSoap call; because it is static, the last instance to
	 * initialise decides its value.
	 */
	public static String serviceAddress;
	/**
	 * Index of the address picked last time; it starts at -1 so the first pick is taken without a
	 * retry.
	 */
	private int serviceCounter = -1;
	/**
	 * Consecutive failures of getPutStatus and getPutStatusForSyncShare, which share it. A success
	 * of either resets it to zero. Once it exceeds maxServiceErrors (the sixth failure in a row),
	 * the stub is rebuilt.
	 */
	private int serviceErrors = 0;
	private int maxServiceErrors = 5;
	
	/**
	 * Set only when initializeSoap is given more than one connection. The reset path in the
	 * put-status calls shuts it down and clears it.
	 */
	MultiThreadedHttpConnectionManager conmgr;
	
	/**
	 * initializeSoap runs first, so a SOAP setup failure ends construction before the host name is
	 * read. Any exception is logged and rethrown.
	 */
	public TrunxInterface(int multipleConnections) throws Exception
    {
		try
		{
			initializeSoap(multipleConnections);
			
			InetAddress addr;
			addr = InetAddress.getLocalHost();
			strHost = addr.getHostName();
			strMac = "0019D12DE462";
			// os.name is matched by substring in branch order. "Windows 7" gives 1100, "Windows
			// XP" gives 1000, "Mac OS X" gives 2000 and "Linux" gives 3000. The host name is
			// upper-cased only inside these branches.
			String osName = System.getProperty ("os.name" );
			if (osName.indexOf("Vista") != -1 || osName.indexOf("2003") != -1 || osName.indexOf("Windows 7") != -1)
			{
				strHost = strHost.toUpperCase();
				hostType = 1100;
			} else if (osName.indexOf("XP") != -1 || osName.indexOf("2000") != -1 || osName.indexOf("2003") != -1)
			{
				strHost = strHost.toUpperCase();
				hostType = 1000;
			} else if (osName.indexOf("Mac") != -1)
			{
				strHost = strHost.toUpperCase();
				hostType = 2000;
			} else if (osName.indexOf("Linux") != -1)
			{
				strHost = strHost.toUpperCase();
				hostType = 3000;
			}
		} catch (Exception e)
        {
			Util.error("TrunxInterface Exception e = " + e);
			throw e;
        }
    }
	
	/**
	 * Resolves the upload host, builds a new stub for one address and sets its transport options.
	 * The put-status calls also run it after repeated failures, and it then replaces stub in place
	 * for every later call.
	 */
	public void initializeSoap(int multipleConnections) throws Exception
    {
		try
		{
			String svcAddress = Explorer.uploadServiceUrl;
			try
			{
				// If resolution throws, the catch below prints the trace and builds the URL from
				// the host name itself.
				serviceAddressesArray = InetAddress.getAllByName(svcAddress);
			    for (int i = 0; i < serviceAddressesArray.length; i++)
			    {
			    	System.out.println("Name: " + serviceAddressesArray[i].getHostName());
			    	System.out.println("Addr: " + serviceAddressesArray[i].getHostAddress());
			    }
			    Random random = new Random();
			    // nextInt never returns -1, so on the first call the loop below draws once. On
			    // later calls it keeps drawing until the index differs from the previous one.
			    int oldServiceCounter = serviceCounter;
			    if (serviceAddressesArray != null && serviceAddressesArray.length > 1)
			    {
			    	// pick a different resolved address than the one used last time
			    	while (serviceCounter == oldServiceCounter)
				        serviceCounter = random.nextInt(serviceAddressesArray.length);
			    	if (serviceCounter > serviceAddressesArray.length) serviceCounter = (serviceCounter % serviceAddressesArray.length);
			    	serviceAddress = new String("https://" + serviceAddressesArray[serviceCounter].getHostAddress() + "/ese/trunx.asmx");
			    } else
			    	serviceAddress = new String("https://" + Explorer.uploadServiceUrl + "/ese/trunx.asmx");
			} catch (Exception ex)
			{
				ex.printStackTrace();
				serviceAddress = new String("https://" + Explorer.uploadServiceUrl + "/ese/trunx.asmx");
			}
		    System.out.println("Trunx Connecting to " + serviceAddress);
			// Everything below configures this new stub's options, so settings placed on an
			// earlier stub are not reapplied here.
			stub = new TrunxStub(serviceAddress);
			
			// 300000 ms (five minutes) is the overall call timeout and 180000 ms (three minutes)
			// the socket and connect timeout. Both are applied only in the pooled branch.
			long TIMEOUT = 300000L;
			Integer timeoutInt = new Integer(180000);
	        Options options = stub._getServiceClient().getOptions();
	        
	        // For multipleConnections of 4, the pool allows 4 connections per host and 4 in total.
	        // A value of 1 or less skips the pool entirely.
	        int numberOfConnections = 2;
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
		        // Passing the HttpClient built on conmgr as the cached client makes calls on this
		        // stub draw connections from that pool.
		        options.setProperty(HTTPConstants.CACHED_HTTP_CLIENT, httpClient);
		        options.setProperty(HTTPConstants.HEADER_CONNECTION_KEEPALIVE, Boolean.TRUE);
	        } else
	        {
		        options.setProperty(HTTPConstants.HEADER_CONNECTION_KEEPALIVE, Boolean.TRUE);
		        // The single-connection branch only asks Axis2 to reuse its own client and leaves
		        // its default timeouts in place.
		        options.setProperty(HTTPConstants.REUSE_HTTP_CLIENT, Boolean.TRUE);
	        }
		} catch (Exception e)
        {
			Util.error("initializeSoap2 Exception e = " + e);
			throw e;
        }
    }
	
	/**
	 * Applies proxy settings to the current stub's options. userName and password must be non-null
	 * because equals is called on each. Credentials are set only when both are non-empty, and a
	 * port of zero or less leaves the proxy port unset.
	 */
	public void setProxy(String proxyName, int proxyPort, String userName, String password)
	{
        Options options = stub._getServiceClient().getOptions();
        HttpTransportProperties.ProxyProperties pp = new HttpTransportProperties.ProxyProperties();
        pp.setProxyName(proxyName);
        if (proxyPort > 0) pp.setProxyPort(proxyPort);
        if (!userName.equals("") && !password.equals(""))
        {
            pp.setUserName(userName);
            pp.setPassWord(password);
        }
        options.setProperty(HTTPConstants.PROXY, pp);
	}

	/**
	 * Converts seconds to milliseconds, so 120 becomes 120000. The socket and connect timeouts are
	 * cast to int and wrap for values above about 2147483 seconds, while the overall timeout keeps
	 * the long. The call also switches the transport to HTTP/1.0.
	 */
	public void setSoapTimeout(long timeoutSeconds) throws Exception
    {
		try
		{
			long timeoutMilliSeconds = timeoutSeconds * 1000;
	        Options options = stub._getServiceClient().getOptions();
	        options.setProperty(HTTPConstants.SO_TIMEOUT, (int) timeoutMilliSeconds);
	        options.setProperty(HTTPConstants.CONNECTION_TIMEOUT, (int) timeoutMilliSeconds);
	        options.setProperty(HTTPConstants.HTTP_PROTOCOL_VERSION, HTTPConstants.HEADER_PROTOCOL_10);
	    	stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(timeoutMilliSeconds);
        } catch (Exception e)
        {
        	Util.error("setSoapTimeout2 Exception e = " + e);
        	throw e;
        }
    }

	/**
	 * Sends the credentials without any session id. It stores the session id from the result in
	 * gSessionID, which the later calls send.
	 */
	public synchronized ResultObject Auth(AuthCredentials objAuth) throws Exception
    {
		AuthResponse resultObj = null;
		Auth authParam = new Auth();
		authParam.setAc(objAuth);
		try
		{
			resultObj = stub.Auth(authParam);
		} catch (Exception e)
		{
			Util.error("UploadAuth Exception e = " + e);
			e.printStackTrace();
			throw e;
		}
        ResultObject result = resultObj.getAuthResult();
        // Stored before serviceInfo runs, so serviceInfo receives the new session id.
        gSessionID = resultObj.getAuthResult().getGSessionID().getGuid();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Sends only the session id and returns the result without passing it to serviceInfo.
	 */
	public synchronized ResultObject getSubType() throws Exception
    {
		GetSubTypeResponse resultObj = null;
		GetSubType getSubTypeParam = new GetSubType();
		Guid sessionID = new Guid();
		sessionID.setGuid(gSessionID);
		getSubTypeParam.setGSessionID(sessionID);
		try
		{
			resultObj = stub.GetSubType(getSubTypeParam);
		} catch (Exception e)
		{
			Util.error("Exception e = " + e);
			throw e;
		}
        return resultObj.getGetSubTypeResult();
    }
	
	/**
	 * gSessionID keeps its value after logout, so later calls still send the same id until Auth or
	 * setGSessionID replaces it.
	 */
	public synchronized ResultObject logout() throws Exception
    {
        LogoutResponse resultObj = null;
        Logout logoutParam = new Logout();
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        logoutParam.setGSessionID(sessionID);
        try
        {
            resultObj = stub.Logout(logoutParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getLogoutResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Returns the ListResult directly and skips serviceInfo, unlike list below.
	 */
	public synchronized ListResult plist(String gParentID) throws Exception
    {
        PlistResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid parentID = new Guid();
        parentID.setGuid(gParentID);
        Plist pListParam = new Plist();
        pListParam.setGSessionID(sessionID);
        pListParam.setGParID(parentID);
        try
        {
            resultObj = stub.plist(pListParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        return resultObj.getPlistResult();
    }

	/**
	 * The parent id string is wrapped in a Guid and sent as GParentID together with the session
	 * id.
	 */
	public synchronized ResultObject list(String gParentID) throws Exception
    {
        ListResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid parentID = new Guid();
        parentID.setGuid(gParentID);
        List listParam = new List();
        listParam.setGSessionID(sessionID);
        listParam.setGParentID(parentID);
        try
        {
            resultObj = stub.List(listParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getListResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Sends gParentID as the GParID field of the trash listing request.
	 */
	public synchronized ResultObject listTrash(String gParentID) throws Exception
    {
        ListTrashResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid parentID = new Guid();
        parentID.setGuid(gParentID);
        ListTrash listTrashParam = new ListTrash();
        listTrashParam.setGSessionID(sessionID);
        listTrashParam.setGParID(parentID);
        try
        {
            resultObj = stub.ListTrash(listTrashParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getListTrashResult();
        serviceInfo(gSessionID, result);
        return result;
    }

	/**
	 * Returns the ListResult directly, without serviceInfo.
	 */
	public synchronized ListResult plistTrash(String gParentID) throws Exception
    {
        PListTrashResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid parentID = new Guid();
        parentID.setGuid("00000000-0000-0000-0000-000000000000");
        PListTrash plistTrashParam = new PListTrash();
        plistTrashParam.setGSessionID(sessionID);
        plistTrashParam.setGParID(parentID);
        try
        {
            resultObj = stub.pListTrash(plistTrashParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        return resultObj.getPListTrashResult();
    }

	/**
	 * Sends only the session id.
	 */
	public synchronized ResultObject emptyTrash() throws Exception
    {
        EmptyTrashResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        EmptyTrash EmptyTrashParam = new EmptyTrash();
        EmptyTrashParam.setGSessionID(sessionID);
        try
        {
            resultObj = stub.EmptyTrash(EmptyTrashParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getEmptyTrashResult();
        serviceInfo(gSessionID, result);
        return result;
    }

	/**
	 * objectID goes into the GObjID field of the request, despite the local variable's name.
	 */
	public synchronized ResultObject listVersions(String objectID) throws Exception
    {
        ListVersionsResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid parentID = new Guid();
        parentID.setGuid(objectID);
        ListVersions listParam = new ListVersions();
        listParam.setGSessionID(sessionID);
        listParam.setGObjID(parentID);
        try
        {
            resultObj = stub.ListVersions(listParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getListVersionsResult();
        serviceInfo(gSessionID, result);
        return result;
    }

	public synchronized ResultObject listObjectInfo(String gParentID) throws Exception
    {
        ListObjectInfoResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid parentID = new Guid();
        parentID.setGuid(gParentID);
        ListObjectInfo listObjectInfoParam = new ListObjectInfo();
        listObjectInfoParam.setGSessionID(sessionID);
        listObjectInfoParam.setGObjID(parentID);
        try
        {
            resultObj = stub.ListObjectInfo(listObjectInfoParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getListObjectInfoResult();
        serviceInfo(gSessionID, result);
        return result;
    }

	/**
	 * The session id travels inside the WorkingObject, so the caller must set it there.
	 * serviceInfo also receives that id, not gSessionID.
	 */
	public synchronized ResultObject create(WorkingObject wo) throws Exception
    {
        CreateResponse resultObj = null;
        Create createParam = new Create();
        createParam.setWo(wo);
        try
        {
            resultObj = stub.Create(createParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getCreateResult();
        serviceInfo(wo.getGSessionID().getGuid(), result);
        return result;
    }

	/**
	 * Sends the caller's iObjType unchanged alongside the object id.
	 */
	public synchronized ResultObject delete(String gObjID, int iObjType) throws Exception
    {
        DeleteResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        Delete deleteParam = new Delete();
        deleteParam.setGSessionID(sessionID);
        deleteParam.setGObjID(objectID);
        deleteParam.setIObjType(iObjType);
        try
        {
            resultObj = stub.Delete(deleteParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getDeleteResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	public synchronized ResultObject undelete(String gObjID) throws Exception
    {
        UndeleteResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        Undelete undeleteParam = new Undelete();
        undeleteParam.setGSessionID(sessionID);
        undeleteParam.setGObjID(objectID);
        try
        {
            resultObj = stub.Undelete(undeleteParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getUndeleteResult();
        serviceInfo(gSessionID, result);
        return result;
    }

	/**
	 * Sends the object id and the new parent id, each wrapped in its own Guid.
	 */
	public synchronized ResultObject move(String gObjID, String gNewParentID) throws Exception
    {
        MoveResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        Guid newParentID = new Guid();
        newParentID.setGuid(gNewParentID);
        Move moveParam = new Move();
        moveParam.setGSessionID(sessionID);
        moveParam.setGObjID(objectID);
        moveParam.setGNewParentID(newParentID);
        try
        {
            resultObj = stub.Move(moveParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getMoveResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Sends newName unchanged as the request's name field.
	 */
	public synchronized ResultObject rename(String gObjID, String newName) throws Exception
    {
		RenameResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        Rename renameParam = new Rename();
        renameParam.setGSessionID(sessionID);
        renameParam.setGObjID(objectID);
        renameParam.setStrName(newName);
        try
        {
            resultObj = stub.Rename(renameParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getRenameResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * As with create, the session id comes from the WorkingFragment, and serviceInfo receives that
	 * id.
	 */
	public synchronized ResultObject put(WorkingFragment wf) throws Exception
    {
        PutResponse resultObj = null;
        Put putParam = new Put();
        putParam.setWf(wf);
        try
        {
            resultObj = stub.Put(putParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getPutResult();
        serviceInfo(wf.getGSessionID().getGuid(), result);
        return result;
    }
	
	/**
	 * Builds the same Put request as put and handles the result the same way.
	 */
	public synchronized ResultObject sendPacket(WorkingFragment wf) throws Exception
    {
        PutResponse resultObj = null;
        Put putParam = new Put();
        putParam.setWf(wf);
        try
        {
            resultObj = stub.Put(putParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getPutResult();
        serviceInfo(wf.getGSessionID().getGuid(), result);
        return result;
    }

	/**
	 * The hash bytes travel as a binary attachment through a DataHandler. The fragment number and
	 * total are logged before and after the call, for example "RangePut = 3 total = 10".
	 */
	public synchronized ResultObject rangePut(WorkingFragment wf, byte [] hash) throws Exception
    {
		RangePutResponse resultObj = null;
		RangePut rangePutParam = new RangePut();
		rangePutParam.setWf(wf);
        ByteArrayDataSource ds = new ByteArrayDataSource( hash );
	    DataHandler dataHandler = new DataHandler( ds );
	    rangePutParam.setHash(dataHandler);
	    try
	    {
	    	Util.error("RangePut = " + wf.getIFragNum() + " total = " + wf.getITotalFrags());
	    	resultObj = stub.RangePut(rangePutParam);
	    	Util.error("Return RangePut = " + wf.getIFragNum() + " total = " + wf.getITotalFrags());
	    } catch (Exception e)
	    {
	    	Util.error("RangePut2 Exception e = " + e);
	    	throw e;
	    }
        ResultObject result = resultObj.getRangePutResult();
        serviceInfo(wf.getGSessionID().getGuid(), result);
        return result;
    }
	
	/**
	 * Returns as soon as the request is started. The caller's callback receives the response, and
	 * serviceInfo does not run for it.
	 */
	public synchronized void asyncRangePut(WorkingFragment wf, byte [] hash, RealTrunxCallbackHandler callback) throws Exception
    {
		RangePutResponse resultObj = null;
		RangePut rangePutParam = new RangePut();
		rangePutParam.setWf(wf);
        ByteArrayDataSource ds = new ByteArrayDataSource( hash );
	    DataHandler dataHandler = new DataHandler( ds );
	    rangePutParam.setHash(dataHandler);
	    try
	    {
	    	stub.startRangePut(rangePutParam, callback);
	    } catch (Exception e)
	    {
	    	Util.error("startRangePut2 Exception e = " + e);
	    	throw e;
	    }
    }
	
	/**
	 * Only this call and getPutStatusForSyncShare maintain serviceErrors; any other failure leaves
	 * it unchanged.
	 */
	public synchronized ResultObject getPutStatus(String gObjID, int iObjState) throws Exception
    {
		GetPutStatus2Response resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        GetPutStatus2 getPutStatusParam = new GetPutStatus2();
        getPutStatusParam.setGSessionID(sessionID);
        getPutStatusParam.setGObjID(objectID);
        getPutStatusParam.setIObjState(iObjState);
        try
        {
    		resultObj = stub.GetPutStatus2(getPutStatusParam);
        } catch (Exception e)
        {
        	Util.error("GetPutStatus2 Exception e = " + e);
        	serviceErrors++;
        	if (serviceErrors > maxServiceErrors)
        	{
        		// initializeSoap(1) builds a new stub without a pool, so conmgr still holds the
        		// previous manager, which is then shut down and cleared. The counter is not reset
        		// here, so each further failure before a success rebuilds the stub again.
        		initializeSoap(1);
        		if (conmgr != null)
        		{
        			conmgr.shutdown();
        			conmgr = null;
        		}
        	}
        	throw e;
        }
        // Reached only on success, which ends the run of consecutive failures.
        serviceErrors = 0;
        ResultObject result = resultObj.getGetPutStatus2Result();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Copies the share id, permissions, sharer node and access key from syncShareEntry, so the
	 * entry must be non-null. Failures share the counter and rebuild path of getPutStatus.
	 */
	public synchronized ResultObject getPutStatusForSyncShare(String gObjID, String gParID, int iObjState, com.renlaren.meta.ese.TrunxStub.ListForSyncShareItem syncShareEntry) throws Exception
    {
		GetPutStatusForSyncShareResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        Guid parentID = new Guid();
        parentID.setGuid(gParID);
        GetPutStatusForSyncShare getPutStatusForSyncShareParam = new GetPutStatusForSyncShare();
        getPutStatusForSyncShareParam.setGSessionID(sessionID);
        getPutStatusForSyncShareParam.setGObjID(objectID);
        getPutStatusForSyncShareParam.setIObjState(iObjState);
        getPutStatusForSyncShareParam.setGParID(parentID);
        getPutStatusForSyncShareParam.setIObjState(iObjState);
    	getPutStatusForSyncShareParam.setIShareID(syncShareEntry.getIShareID());
    	getPutStatusForSyncShareParam.setIPermissions(syncShareEntry.getIPermissions());
    	getPutStatusForSyncShareParam.setIShareNode(syncShareEntry.getISharerNode());
    	getPutStatusForSyncShareParam.setStrAccessKey(syncShareEntry.getStrAccessKey());
        try
        {
    		resultObj = stub.GetPutStatusForSyncShare(getPutStatusForSyncShareParam);
        } catch (Exception e)
        {
        	Util.error("GetPutStatus2 Exception e = " + e);
        	serviceErrors++;
        	if (serviceErrors > maxServiceErrors)
        	{
        		initializeSoap(1);
        		if (conmgr != null)
        		{
        			conmgr.shutdown();
        			conmgr = null;
        		}
        	}
        	throw e;
        }
        serviceErrors = 0;
        ResultObject result = resultObj.getGetPutStatusForSyncShareResult();
        serviceInfo(gSessionID, result);
        return result;
    }

	/**
	 * The WorkingObject carries the request's session, but serviceInfo is given gSessionID.
	 */
	public synchronized ResultObject setPutStatus(WorkingObject wo, boolean success, String message) throws Exception
    {
		SetPutStatusResponse resultObj = null;
        SetPutStatus setPutStatusParam = new SetPutStatus();
        setPutStatusParam.setBSuccess(success);
        setPutStatusParam.setSMessage(message);
        setPutStatusParam.setWo(wo);
        try
        {
    		resultObj = stub.SetPutStatus(setPutStatusParam);
        } catch (Exception e)
        {
	    	Util.error("Exception e = " + e);
	    	throw e;
        }
        ResultObject result = resultObj.getSetPutStatusResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Sends the session id and object id.
	 */
	public synchronized ResultObject get(String gObjID) throws Exception
    {
        GetResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        Get getParam = new Get();
        getParam.setGSessionID(sessionID);
        getParam.setGObjID(objectID);
        try
        {
            resultObj = stub.Get(getParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getGetResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * count is sent as the byte count to read from startByte.
	 */
	public synchronized ResultObject rangeGet(String gObjID, long startByte, int count, int fragmentID) throws Exception
    {
        // startByte, count and fragmentID are sent unchanged. For example, startByte 1048576 with
        // count 65536 asks for bytes 1048576 through 1114111.
        RangeGetResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        RangeGet rangeGetParam = new RangeGet();
        rangeGetParam.setGSessionID(sessionID);
        rangeGetParam.setGObjID(objectID);
        rangeGetParam.setStartbyte(startByte);
        rangeGetParam.setCount(count);
        rangeGetParam.setId(fragmentID);
        try
        {
            resultObj = stub.RangeGet(rangeGetParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getRangeGetResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * The response goes to the shared dataTrunxCallback, so the results of every asyncRangeGet
	 * meet in that one handler.
	 */
	public synchronized void asyncRangeGet(String gObjID, long startByte, int count, int fragmentID) throws Exception
    {
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        RangeGet rangeGetParam = new RangeGet();
        rangeGetParam.setGSessionID(sessionID);
        rangeGetParam.setGObjID(objectID);
        rangeGetParam.setStartbyte(startByte);
        rangeGetParam.setCount(count);
        rangeGetParam.setId(fragmentID);
        try
        {
        	stub.startRangeGet(rangeGetParam, dataTrunxCallback);
        } catch (Exception e)
        {
        	Util.error("Exception e = " + e);
            throw e;
        }
    }

	/**
	 * Sends the session id and object id.
	 */
	public synchronized ResultObject getObjectInfo(String gObjID) throws Exception
    {
		GetObjectInfoResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        GetObjectInfo getObjectInfoParam = new GetObjectInfo();
        getObjectInfoParam.setGSessionID(sessionID);
        getObjectInfoParam.setGObjID(objectID);
        try
        {
            resultObj = stub.GetObjectInfo(getObjectInfoParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getGetObjectInfoResult();
        serviceInfo(gSessionID, result);
        return result;
    }

	/**
	 * Sends the object id and the caller's iObjType.
	 */
	public synchronized ResultObject convert(String gObjID, int iObjType) throws Exception
    {
		ConvertResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        Guid objectID = new Guid();
        objectID.setGuid(gObjID);
        Convert convertParam = new Convert();
        convertParam.setGSessionID(sessionID);
        convertParam.setGObjID(objectID);
        convertParam.setIObjType(iObjType);
        try
        {
            resultObj = stub.Convert(convertParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getConvertResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * The direction flag and the date are passed through unchanged.
	 */
	public synchronized ResultObject getPassphrase(boolean up, Calendar date) throws Exception
    {
		GetPassphraseResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        GetPassphrase getPassphraseParam = new GetPassphrase();
        getPassphraseParam.setGSessionID(sessionID);
        getPassphraseParam.setDate(date);
        getPassphraseParam.setUp(up);
        try
        {
            resultObj = stub.GetPassphrase(getPassphraseParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getGetPassphraseResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Sends the local host name and hostGuid, so createHost should have run first. The result is
	 * returned without serviceInfo.
	 */
	public synchronized BackupConfiguration GetBackupConfiguration() throws Exception
    {
		GetHostBackupConfigResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        GetHostBackupConfig getHostBackupConfigParam = new GetHostBackupConfig();
        getHostBackupConfigParam.setGSessionID(sessionID);
        getHostBackupConfigParam.setGHostID(hostGuid);
        getHostBackupConfigParam.setHost(strHost);
        // Example: 1100 becomes 1000, while 2000 and 3000 pass through unchanged.
        int iHostType = hostType;
        // all Windows variants are reported as one host type
        if (iHostType >= 1000 && iHostType < 2000) iHostType = 1000;
        getHostBackupConfigParam.setIHostType(iHostType);
        try
        {
            resultObj = stub.GetHostBackupConfig(getHostBackupConfigParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        return resultObj.getGetHostBackupConfigResult();
    }
	
	/**
	 * Sends the host name and the fixed value from strMac. The returned object id becomes
	 * hostGuid, which is static and so shared by every instance.
	 */
	public synchronized ResultObject createHost() throws Exception
    {
		CreateHostResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        CreateHost createHostParam = new CreateHost();
        createHostParam.setGSessionID(sessionID);
        createHostParam.setHost(strHost);
        createHostParam.setMac(strMac);
        try
        {
            resultObj = stub.CreateHost(createHostParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getCreateHostResult();
        hostGuid = result.getGObjID();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Needs no session. It sends a fixed partner id, campaign 0, the credentials and the local IP
	 * from Util.getIPAddress, and skips serviceInfo.
	 */
	public synchronized ResultObject register(String username, String password) throws Exception
    {
		RegisterResponse resultObj = null;
        Guid partnerID = new Guid();
        partnerID.setGuid("00000000-0000-0000-0000-000000000000");
        Register registerParam = new Register();
        registerParam.setGPartID(partnerID);
        registerParam.setICampID(0);
        registerParam.setUser(username);
        registerParam.setPass(password);
        String ipAddress = Util.getIPAddress();
        registerParam.setIP(ipAddress);
        try
        {
            resultObj = stub.Register(registerParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        return resultObj.getRegisterResult();
    }
	
	/**
	 * Sends hostGuid and the host name alongside the configuration, so createHost should have run
	 * first.
	 */
	public synchronized ResultObject updateBackupConfiguration(BackupConfiguration backupConfiguration) throws Exception
    {
		UpdateBackupConfigurationResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        UpdateBackupConfiguration updateBackupConfigurationParam = new UpdateBackupConfiguration();
        updateBackupConfigurationParam.setGSessionID(sessionID);
        updateBackupConfigurationParam.setBc(backupConfiguration);
        updateBackupConfigurationParam.setGHostID(hostGuid);
        updateBackupConfigurationParam.setStrHostname(strHost);
        try
        {
            resultObj = stub.UpdateBackupConfiguration(updateBackupConfigurationParam);
        } catch (Exception e)
        {
        	Util.error("Exception e = " + e);
        	throw e;
        }
        ResultObject result = resultObj.getUpdateBackupConfigurationResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Sends the reports together with hostGuid.
	 */
	public synchronized ResultObject ReportRealtime(ArrayOfReportBackup arrayOfReportBackup) throws Exception
    {
		ReportRealtimeResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        ReportRealtime reportRealtimeParam = new ReportRealtime();
        reportRealtimeParam.setGSessionID(sessionID);
        reportRealtimeParam.setAReportBackups(arrayOfReportBackup);
        reportRealtimeParam.setGHostID(hostGuid);
        try
        {
            resultObj = stub.ReportRealtime(reportRealtimeParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ResultObject result = resultObj.getReportRealtimeResult();
        serviceInfo(gSessionID, result);
        return result;
    }
	
	/**
	 * Skips serviceInfo. Because serviceInfo itself calls this method, this keeps the two from
	 * calling each other in a loop.
	 */
	public synchronized ResultObject submitEvent(EventObject eventObject) throws Exception
    {
		SubmitEventResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        SubmitEvent submitEventParam = new SubmitEvent();
        submitEventParam.setGSessionID(sessionID);
        submitEventParam.setEo(eventObject);
        try
        {
            resultObj = stub.SubmitEvent(submitEventParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        return resultObj.getSubmitEventResult();
    }
	
	/**
	 * Needs no session; the bytes travel as an attachment.
	 */
	public synchronized ResultObject decode(byte[] byteArray) throws Exception
    {
		DecodeResponse resultObj = null;
        Decode decodeParam = new Decode();
        ByteArrayDataSource ds = new ByteArrayDataSource( byteArray );
	    DataHandler dataHandler = new DataHandler( ds );
        decodeParam.setData(dataHandler);
        try
        {
            resultObj = stub.Decode(decodeParam);
        } catch (Exception e)
        {
        	e.printStackTrace();
            Util.error("Exception e = " + e);
            throw e;
        }
        return resultObj.getDecodeResult();
    }
	
	/**
	 * Both arrays are wrapped as-is. The array of results is returned without serviceInfo.
	 */
	public synchronized ResultObject [] share(Guid [] objectIDs, String [] shareeEmail, String message) throws Exception
    {
		ShareResponse resultObj = null;
        Guid sessionID = new Guid();
        sessionID.setGuid(gSessionID);
        ArrayOfString emails = new ArrayOfString();
        emails.setString(shareeEmail);
        ArrayOfGuid guids = new ArrayOfGuid();
        guids.setGuid(objectIDs);
        Share shareParam = new Share();
        shareParam.setGSessionID(sessionID);
        shareParam.setGObjIDs(guids);
        shareParam.setStrShareeEmails(emails);
        shareParam.setStrMessage(message);
        try
        {
            resultObj = stub.Share(shareParam);
        } catch (Exception e)
        {
            Util.error("Exception e = " + e);
            throw e;
        }
        ArrayOfResultObject arrayOfResultObject = resultObj.getShareResult();
        return arrayOfResultObject.getResultObject();
    }

	/**
	 * Returns the shared handler used by asyncRangeGet and the speed test.
	 */
	public RealTrunxCallbackHandler getCallback()
	{
		return dataTrunxCallback;
	}

	public boolean debugService()
	{
		return debugService;
	}

	public void setDebugService(boolean debugService)
	{
		this.debugService = debugService;
	}

	/**
	 * Runs inside the synchronized callers, and its call to submitEvent re-enters the same lock.
	 * Any exception, including a failed event submission, is printed and swallowed so the caller
	 * still gets its result. Example: a first result from host A sets serviceHost to A. A later
	 * result from B, with debugService true, sends an event whose message is "A / B" and makes B
	 * the reference. With debugService false, serviceHost stays A.
	 */
	public void serviceInfo(String gSessionID, ResultObject result)
	{
		try
		{
			// A missing host or session id leaves serviceHost untouched.
			if (result.getHost() == null || gSessionID == null) return;
			if (serviceHost.equals(""))
				serviceHost = result.getHost();
			else if (!result.getHost().equals(serviceHost) && debugService())
			{
				// the answering server changed; report the switch as an event
				InetAddress localaddr = InetAddress.getLocalHost();
				EventObject eventObject = Util.getNewEventObject();
				eventObject.setType(Types.StateTransition);
				eventObject.setHost(localaddr.toString());
				eventObject.setMessage(serviceHost + " / " + result.getHost());
				// Updated before the submission, so a failed submitEvent still records the new
				// host.
				serviceHost = result.getHost();
				Util.error("New service connection = " + serviceHost + " from = " + localaddr.toString());
				submitEvent(eventObject);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts three asynchronous uploads of ThreadXData.CHUNK_LENGTH bytes each and returns a new,
	 * empty ResultObject in every case. Errors are printed, not thrown. The measured speed is read
	 * later through asyncTestUploadSpeedFinished.
	 */
	public ResultObject asyncTestUploadSpeed()
    {
        int uploadCount = 3;
        ResultObject result = new ResultObject();
        try
        {
        	// Timing and speed are reset before sending, so the measurement covers only these
        	// uploads.
        	dataTrunxCallback.setStartTime();
        	dataTrunxCallback.resetSpeed();
    		for (int count = 0; count < uploadCount; count++)
    		{
    			byte [] buffer = new byte[ThreadXData.CHUNK_LENGTH];
				ByteArrayDataSource ds = new ByteArrayDataSource( buffer );
			    DataHandler dataHandler = new DataHandler( ds );
			    TestUploadSpeed testUploadSpeedParam = new TestUploadSpeed();
			    testUploadSpeedParam.setArg(dataHandler);
			    Crypto.encryptTheseBytes(buffer, "TestKey".getBytes(), "TestKey".getBytes());
	    		System.out.println("Sending Data TestUpload " + count);
	    		// Each upload is counted as in transit before it starts, so the callback can track
	    		// outstanding uploads.
	    		dataTrunxCallback.incrementTransitFragments();
	    		stub.startTestUploadSpeed(testUploadSpeedParam, dataTrunxCallback);
    		}
    		return result;
        } catch (Exception e)
        {
           	System.out.println("asyncRangePut()" + e.toString());
        }
    	return result;
    }
	
	/**
	 * Reads the speed held by the shared callback; call it after the uploads started by
	 * asyncTestUploadSpeed.
	 */
	public long asyncTestUploadSpeedFinished()
	{
		return dataTrunxCallback.getSpeed();
	}

	public String getGSessionID() {
		return gSessionID;
	}

	/**
	 * Lets a caller supply a session id without calling Auth; every later session-based call sends
	 * it.
	 */
	public void setGSessionID(String sessionID) {
		gSessionID = sessionID;
	}

}
