// Stand-in for the Axis2-generated client stub of the backup service's upload ("svc") SOAP endpoint
// (/ese/trunx.asmx). Nothing goes over the network: every operation runs against the local
// servicestore.ServiceStore that the metadata stub (com.renlaren.meta.ese.TrunxStub) and the S3
// stand-in share, so bytes put here in fragments are the object the metadata side lists. Only the
// operations, nested types and members the client code calls exist; types that only the generated
// TrunxCallbackHandler names are bare. The start... calls run on another thread and answer through
// the given handler.
package com.renlaren.svc.ese;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.*;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContextFactory;

import RenlaRen.Core.Crypto;
import servicestore.ServiceStore;
import servicestore.UploadStore;

public class TrunxStub extends org.apache.axis2.client.Stub
{
	/**
	 * Every operation reads and writes this shared store. Generated Axis2 stub operations declare
	 * RemoteException for transport and SOAP faults, but these declare none, and a missing
	 * session, object or host comes back as a Failure result carrying a MethodDetails value.
	 */
	private final ServiceStore store = ServiceStore.get();
	private final String host;

	/** Options (timeouts, proxy) are kept on an offline ServiceClient; the host answers in each result. */
	public TrunxStub(String endpoint) throws AxisFault
	{
		// Unlike a generated Axis2 stub, which builds an AxisService describing its operations and
		// sends each call through its ServiceClient, this one gives the client a null service and
		// never calls through it; the client only keeps options and the target address.
		_serviceClient = new ServiceClient(ConfigurationContextFactory.createEmptyConfigurationContext(), null);
		_serviceClient.getOptions().setTo(new EndpointReference(endpoint));
		host = java.net.URI.create(endpoint).getHost();
	}

	// ---- operations ----

	public AuthResponse Auth(Auth p)
	{
		int check = store.checkPassword(p.ac.user, p.ac.pass);
		ResultObject r = check == ServiceStore.OK ? ok(MethodDetails.AuthCurrent)
			: fail(check == ServiceStore.NO_USER ? MethodDetails.AuthEmailOrUserNotFound : MethodDetails.AuthIncorrectPassword);
		r.gSessionID = guid(check == ServiceStore.OK ? store.openSession(p.ac.user) : "");
		if (check == ServiceStore.OK) r.gUserID = guid(store.account(p.ac.user).guid);
		return set(new AuthResponse(), r);
	}

	public GetSubTypeResponse GetSubType(GetSubType p)
	{
		ServiceStore.Account a = account(p.s);
		return set(new GetSubTypeResponse(), a == null ? dne() : msg(ok(MethodDetails.GenericSuccess), a.subType));
	}

	public LogoutResponse Logout(Logout p)
	{
		ResultObject r = account(p.s) == null ? dne() : ok(MethodDetails.GenericSuccess);
		if (p.s != null) store.closeSession(p.s.guid);
		return set(new LogoutResponse(), r);
	}

	public PlistResponse plist(Plist p)
	{
		PlistResponse r = new PlistResponse();
		r.r = account(p.s) == null ? null : new ListResult();
		return r;
	}

	public ListResponse List(List p)
	{
		ServiceStore.Account a = account(p.s);
		return set(new ListResponse(), a == null ? dne() : msg(ok(MethodDetails.GenericSuccess), "" + store.children(a.email, id(p.o), false).size()));
	}

	public ListTrashResponse ListTrash(ListTrash p)
	{
		ServiceStore.Account a = account(p.s);
		return set(new ListTrashResponse(), a == null ? dne() : msg(ok(MethodDetails.GenericSuccess), "" + store.trash(a.email).size()));
	}

	public PListTrashResponse pListTrash(PListTrash p)
	{
		PListTrashResponse r = new PListTrashResponse();
		r.r = account(p.s) == null ? null : new ListResult();
		return r;
	}

	/** Purges every trashed object of the account together with what lies below it. */
	public EmptyTrashResponse EmptyTrash(EmptyTrash p)
	{
		ServiceStore.Account a = account(p.s);
		if (a != null)
			for (ServiceStore.Obj o : store.trash(a.email))
			{
				for (ServiceStore.Obj c : store.descendants(o.guid)) store.purge(c.guid);
				store.purge(o.guid);
			}
		return set(new EmptyTrashResponse(), a == null ? dne() : ok(MethodDetails.GenericSuccess));
	}

	public ListVersionsResponse ListVersions(ListVersions p)
	{
		ResultObject r = object(p.s, p.o);
		return set(new ListVersionsResponse(), r.obj == null ? r : msg(r, "" + store.versions(r.obj.guid).size()));
	}

	public ListObjectInfoResponse ListObjectInfo(ListObjectInfo p)
	{
		ResultObject r = object(p.s, p.o);
		return set(new ListObjectInfoResponse(), r.obj == null ? r : msg(r, r.obj.name));
	}

	/** A WorkingObject names only its session, so Create reserves a new, empty file object at the top. */
	public CreateResponse Create(Create p)
	{
		ServiceStore.Account a = account(p.wo.s);
		if (a == null) return set(new CreateResponse(), dne());
		ServiceStore.Obj o = new ServiceStore.Obj();
		o.guid = ServiceStore.newGuid();
		o.owner = a.email;
		o.created = o.modified = o.changed = System.currentTimeMillis();
		store.putObject(o);
		ResultObject r = ok(MethodDetails.CreateService);
		r.gObjID = guid(o.guid);
		return set(new CreateResponse(), r);
	}

	public DeleteResponse Delete(Delete p)
	{
		return set(new DeleteResponse(), update(p.s, p.o, o -> { o.deleted = true; o.deletedAt = System.currentTimeMillis(); }));
	}

	public UndeleteResponse Undelete(Undelete p)
	{
		return set(new UndeleteResponse(), update(p.s, p.o, o -> o.deleted = false));
	}

	public MoveResponse Move(Move p)
	{
		String to = id(p.p);
		if (!to.equals(ServiceStore.ROOT) && object(p.s, p.p).obj == null) return set(new MoveResponse(), fail(MethodDetails.GenericObjectDNE));
		return set(new MoveResponse(), update(p.s, p.o, o -> o.parent = to));
	}

	public RenameResponse Rename(Rename p)
	{
		return set(new RenameResponse(), update(p.s, p.o, o -> o.name = p.name));
	}

	public ConvertResponse Convert(Convert p)
	{
		return set(new ConvertResponse(), update(p.s, p.o, o -> o.type = p.type));
	}

	public PutResponse Put(Put p)
	{
		return set(new PutResponse(), put(p.wf, null));
	}

	public RangePutResponse RangePut(RangePut p)
	{
		return set(new RangePutResponse(), put(p.wf, p.hash));
	}

	public void startRangePut(RangePut p, TrunxCallbackHandler h)
	{
		async(() -> h.receiveResultRangePut(RangePut(p)), h::receiveErrorRangePut);
	}

	public GetPutStatus2Response GetPutStatus2(GetPutStatus2 p)
	{
		return set(new GetPutStatus2Response(), putStatus(object(p.s, p.o), p.state));
	}

	/** As GetPutStatus2, for an object in a sync share: the share named must exist and carry the given access key. */
	public GetPutStatusForSyncShareResponse GetPutStatusForSyncShare(GetPutStatusForSyncShare p)
	{
		ServiceStore.SyncShare s = store.syncShare(p.shareID);
		ResultObject r = s == null || !Objects.equals(s.accessKey, p.accessKey) ? fail(MethodDetails.GetPutStatusMissingObject) : putStatus(object(p.s, p.o), p.state);
		return set(new GetPutStatusForSyncShareResponse(), r);
	}

	/** The WorkingObject names no object, so there is nothing whose put status could be set. */
	public SetPutStatusResponse SetPutStatus(SetPutStatus p)
	{
		return set(new SetPutStatusResponse(), account(p.wo.s) == null ? dne() : fail(MethodDetails.GetPutStatusMissingObject));
	}

	public GetResponse Get(Get p)
	{
		ResultObject r = object(p.s, p.o);
		if (r.obj != null) r.filedata = data(store.readData(r.obj.guid, 0, (int) Math.max(0, store.dataSize(r.obj.guid))));
		return set(new GetResponse(), r);
	}

	/** count bytes from startbyte; fewer at the end of the object, none past it. */
	public RangeGetResponse RangeGet(RangeGet p)
	{
		ResultObject r = object(p.s, p.o);
		if (r.obj != null && p.start > Math.max(0, store.dataSize(r.obj.guid))) r = fail(MethodDetails.GetOutOfRange);
		else if (r.obj != null) r.filedata = data(store.readData(r.obj.guid, p.start, p.count));
		return set(new RangeGetResponse(), r);
	}

	public void startRangeGet(RangeGet p, TrunxCallbackHandler h)
	{
		async(() -> h.receiveResultRangeGet(RangeGet(p)), h::receiveErrorRangeGet);
	}

	public GetObjectInfoResponse GetObjectInfo(GetObjectInfo p)
	{
		ResultObject r = object(p.s, p.o);
		if (r.obj != null) r.methodDetail = MethodDetails.GetInfoLocal;
		return set(new GetObjectInfoResponse(), r.obj == null ? r : msg(r, r.obj.name));
	}

	/** The account's pass phrase and the time, as "phrase|yyyyMMddHHmmssSSS" (64 bytes once encrypted with the session id). */
	public GetPassphraseResponse GetPassphrase(GetPassphrase p) throws Exception
	{
		ServiceStore.Account a = account(p.s);
		if (a == null) return set(new GetPassphraseResponse(), dne());
		ResultObject r = ok(MethodDetails.GenericSuccess);
		byte[] sid = p.s.guid.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		r.filedata = data(Crypto.encryptTheseBytes((UploadStore.passphrase(store, a) + "|" + new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())).getBytes(), sid, sid));
		return set(new GetPassphraseResponse(), r);
	}

	/** Answers the sent key bytes as they are, and as UTF-8 text in the message, as the metadata stub does. */
	public DecodeResponse Decode(Decode p)
	{
		byte[] b = bytes(p.data);
		ResultObject r = msg(ok(MethodDetails.GenericSuccess), new String(b, java.nio.charset.StandardCharsets.UTF_8));
		r.filedata = data(b);
		return set(new DecodeResponse(), r);
	}

	/** A configuration is there once the host has been given one; its content is the metadata side's. */
	public GetHostBackupConfigResponse GetHostBackupConfig(GetHostBackupConfig p)
	{
		GetHostBackupConfigResponse r = new GetHostBackupConfigResponse();
		r.r = hostOf(p.s, p.hostID) != null && store.value("backupconfig:" + p.hostID.guid) != null ? new BackupConfiguration() : null;
		return r;
	}

	public CreateHostResponse CreateHost(CreateHost p)
	{
		ServiceStore.Account a = account(p.s);
		if (a == null) return set(new CreateHostResponse(), dne());
		ResultObject r = ok(MethodDetails.GenericSuccess);
		r.gObjID = guid(store.createHost(a.email, p.host, p.mac).guid);
		return set(new CreateHostResponse(), r);
	}

	public RegisterResponse Register(Register p)
	{
		ServiceStore.Account a = store.register(p.user, p.pass);
		ResultObject r = a == null ? fail(MethodDetails.RegisterUserExists) : ok(MethodDetails.GenericSuccess);
		if (a != null) r.gUserID = guid(a.guid);
		return set(new RegisterResponse(), r);
	}

	/** The configuration itself is kept by the metadata side; here the host is checked. */
	public UpdateBackupConfigurationResponse UpdateBackupConfiguration(UpdateBackupConfiguration p)
	{
		return set(new UpdateBackupConfigurationResponse(), hostResult(p.s, p.hostID));
	}

	public ReportRealtimeResponse ReportRealtime(ReportRealtime p)
	{
		return set(new ReportRealtimeResponse(), hostResult(p.s, p.hostID));
	}

	public SubmitEventResponse SubmitEvent(SubmitEvent p)
	{
		return set(new SubmitEventResponse(), account(p.s) == null ? dne() : ok(MethodDetails.GenericSuccess));
	}

	/** Records one link share of the account's objects; each result names the share. */
	public ShareResponse Share(Share p)
	{
		ServiceStore.Account a = account(p.s);
		java.util.List<ResultObject> l = new ArrayList<>();
		java.util.List<String> ids = new ArrayList<>();
		for (Guid g : p.ids.guid)
		{
			ResultObject r = a == null ? dne() : object(p.s, g);
			if (r.obj != null) ids.add(r.obj.guid);
			l.add(r);
		}
		String share = ids.isEmpty() ? null : store.addLinkShare(a.email, ids, p.emails.string == null ? null : Arrays.asList(p.emails.string), p.message, 0).guid;
		for (ResultObject r : l) if (r.obj != null) msg(r, share);
		ArrayOfResultObject arr = new ArrayOfResultObject();
		arr.resultObject = l.toArray(new ResultObject[0]);
		ShareResponse r = new ShareResponse();
		r.r = arr;
		return r;
	}

	/** Takes in the test data and answers its length. */
	public void startTestUploadSpeed(TestUploadSpeed p, TrunxCallbackHandler h)
	{
		async(() -> {
			TestUploadSpeedResponse r = new TestUploadSpeedResponse();
			r.r = msg(ok(MethodDetails.GenericSuccess), "" + bytes(p.arg).length);
			h.receiveResultTestUploadSpeed(r);
		}, h::receiveErrorTestUploadSpeed);
	}

	// ---- the work ----

	private ResultObject put(WorkingFragment wf, DataHandler hash)
	{
		ResultObject r = object(wf.s, wf.o);
		if (r.obj == null) return r;
		byte[] b = bytes(wf.filedata);
		if (hash != null && !Arrays.equals(bytes(hash), sha1(b))) return fail(MethodDetails.GenericServiceException);
		ServiceStore.Obj o = UploadStore.putFragment(store, r.obj.guid, wf.fragNum, wf.totalFrags, wf.start, b);
		return o == null ? fail(MethodDetails.GenericObjectDNE) : ok(o.complete ? MethodDetails.PutFileComplete : MethodDetails.GenericSuccess);
	}

	/** Complete: the state is set; otherwise the fragments still missing, as "n:m:...", or the whole object. */
	private ResultObject putStatus(ResultObject r, int state)
	{
		if (r.obj == null) return r.methodDetail == MethodDetails.GenericSessionDNE ? r : fail(MethodDetails.GetPutStatusMissingObject);
		java.util.List<Integer> missing = UploadStore.missing(r.obj);
		if (!r.obj.complete && r.obj.frags.isEmpty()) return fail(MethodDetails.GetPutStatusMissingObject);
		if (!r.obj.complete && !missing.isEmpty())
		{
			StringJoiner j = new StringJoiner(":");
			missing.forEach(i -> j.add("" + i));
			return msg(fail(MethodDetails.PutMissingFrags), j.toString());
		}
		store.updateObject(r.obj.guid, o -> o.state = state);
		if (!r.obj.complete) store.completePut(r.obj.guid, true, null);
		return ok(MethodDetails.PutFileComplete);
	}

	private ServiceStore.Account account(Guid session)
	{
		return session == null ? null : store.checkSession(session.guid);
	}

	/** Success carrying the object (in obj) when the session's account may use it. */
	private ResultObject object(Guid session, Guid objectID)
	{
		ServiceStore.Account a = account(session);
		if (a == null) return dne();
		ResultObject r = ok(MethodDetails.GenericSuccess);
		r.obj = UploadStore.access(store, a, id(objectID));
		r.gObjID = objectID;
		return r.obj == null ? fail(MethodDetails.GenericObjectDNE) : r;
	}

	private ResultObject update(Guid session, Guid objectID, java.util.function.Consumer<ServiceStore.Obj> change)
	{
		ResultObject r = object(session, objectID);
		if (r.obj != null) store.updateObject(r.obj.guid, o -> { change.accept(o); o.changed = System.currentTimeMillis(); });
		return r;
	}

	private ServiceStore.Host hostOf(Guid session, Guid hostID)
	{
		ServiceStore.Account a = account(session);
		ServiceStore.Host h = a == null || hostID == null ? null : store.host(hostID.guid);
		return h != null && a.email.equalsIgnoreCase(h.owner) ? h : null;
	}

	private ResultObject hostResult(Guid session, Guid hostID)
	{
		return account(session) == null ? dne() : hostOf(session, hostID) == null ? fail(MethodDetails.GenericObjectDNE) : ok(MethodDetails.GenericSuccess);
	}

	private ResultObject result(MethodResults mr, MethodDetails md)
	{
		ResultObject r = new ResultObject();
		r.methodResult = mr;
		r.methodDetail = md;
		r.host = host;
		r.message = "";
		return r;
	}

	private ResultObject ok(MethodDetails md)
	{
		return result(MethodResults.Success, md);
	}

	private ResultObject fail(MethodDetails md)
	{
		return result(MethodResults.Failure, md);
	}

	private ResultObject dne()
	{
		return fail(MethodDetails.GenericSessionDNE);
	}

	private static ResultObject msg(ResultObject r, String message)
	{
		r.message = message;
		return r;
	}

	private static <T extends ResultResponse> T set(T t, ResultObject r)
	{
		t.r = r;
		return t;
	}

	private static Guid guid(String s)
	{
		Guid g = new Guid();
		g.guid = s;
		return g;
	}

	private static String id(Guid g)
	{
		return ServiceStore.parent(g == null ? null : g.guid);
	}

	static DataHandler data(byte[] b)
	{
		return new DataHandler(new ByteArrayDataSource(b));
	}

	static byte[] bytes(DataHandler h)
	{
		if (h == null) return new byte[0];
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			h.writeTo(out);
			return out.toByteArray();
		} catch (java.io.IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}

	private static byte[] sha1(byte[] b)
	{
		try
		{
			return MessageDigest.getInstance("SHA1").digest(b);
		} catch (java.security.NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Runs call on its own thread; what it throws goes to onError. */
	static void async(Runnable call, java.util.function.Consumer<Exception> onError)
	{
		Thread t = new Thread(() -> {
			try
			{
				call.run();
			} catch (Exception e)
			{
				onError.accept(e);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	// ---- types ----

	public static class Guid { String guid; public String getGuid() { return guid; } public void setGuid(String v) { guid = v; } }
	public static class ArrayOfGuid { Guid[] guid; public void setGuid(Guid[] v) { guid = v; } }
	public static class ArrayOfString { String[] string; public void setString(String[] v) { string = v; } }
	public static class ArrayOfResultObject { ResultObject[] resultObject; public ResultObject[] getResultObject() { return resultObject; } }

	public static class MethodResults
	{
		public static final String _Success = "Success", _Failure = "Failure";
		public static final MethodResults Success = new MethodResults(_Success), Failure = new MethodResults(_Failure);
		private final String value;
		private MethodResults(String v) { value = v; }
		public String getValue() { return value; }
		public String toString() { return value; }
	}

	/** The values are the constant names without the underscore, as the metadata stub's are. */
	public static class MethodDetails
	{
		public static final String _GenericSuccess = "GenericSuccess", _GenericObjectDNE = "GenericObjectDNE", _AuthCurrent = "AuthCurrent", _AuthEmailOrUserNotFound = "AuthEmailOrUserNotFound",
			_AuthIncorrectPassword = "AuthIncorrectPassword", _GenericSessionDNE = "GenericSessionDNE", _GenericServiceException = "GenericServiceException",
			_RegisterUserExists = "RegisterUserExists", _CreateService = "CreateService", _CreateDirect = "CreateDirect", _CreateDup = "CreateDup",
			_CreateRef = "CreateRef", _PutFileComplete = "PutFileComplete", _PutMissingFrags = "PutMissingFrags",
			_GetPutStatusMissingObject = "GetPutStatusMissingObject", _GetOutOfRange = "GetOutOfRange",
			_GetInfoLocal = "GetInfoLocal";
		public static final MethodDetails GenericSuccess = new MethodDetails(_GenericSuccess), GenericObjectDNE = new MethodDetails(_GenericObjectDNE), AuthCurrent = new MethodDetails(_AuthCurrent),
			AuthEmailOrUserNotFound = new MethodDetails(_AuthEmailOrUserNotFound), AuthIncorrectPassword = new MethodDetails(_AuthIncorrectPassword),
			GenericSessionDNE = new MethodDetails(_GenericSessionDNE), GenericServiceException = new MethodDetails(_GenericServiceException),
			RegisterUserExists = new MethodDetails(_RegisterUserExists), CreateService = new MethodDetails(_CreateService),
			PutFileComplete = new MethodDetails(_PutFileComplete), PutMissingFrags = new MethodDetails(_PutMissingFrags),
			GetPutStatusMissingObject = new MethodDetails(_GetPutStatusMissingObject),
			GetOutOfRange = new MethodDetails(_GetOutOfRange), GetInfoLocal = new MethodDetails(_GetInfoLocal);
		private final String value;
		private MethodDetails(String v) { value = v; }
		public String getValue() { return value; }
		public String toString() { return value; }
	}

	public static class Types
	{
		public static final Types GenericMessage = new Types("GenericMessage"), StateTransition = new Types("StateTransition");
		private final String value;
		private Types(String v) { value = v; }
		public String toString() { return value; }
	}

	public static class ResultObject
	{
		Guid gSessionID, gUserID, gObjID;
		String host, message;
		MethodResults methodResult;
		MethodDetails methodDetail;
		DataHandler filedata;
		/**
		 * The service's own result type has no such field. It carries the store object from
		 * object() to the operation that called it, so a null here is how each operation tells
		 * that the session or object check failed.
		 */
		ServiceStore.Obj obj;
		public Guid getGSessionID() { return gSessionID; }
		public Guid getGUserID() { return gUserID; }
		public Guid getGObjID() { return gObjID; }
		public String getHost() { return host; }
		public String getMessage() { return message; }
		public MethodResults getMethodResult() { return methodResult; }
		public MethodDetails getMethodDetail() { return methodDetail; }
		public DataHandler getFiledata() { return filedata; }
		public void setFiledata(DataHandler v) { filedata = v; }
	}

	public static class ProductCode { String version; Guid code; public void setVersion(String v) { version = v; } public void setGProductCode(Guid v) { code = v; } }
	public static class AuthCredentials
	{
		String user, pass, salt;
		ProductCode code;
		public void setUser(String v) { user = v; }
		public void setPass(String v) { pass = v; }
		public void setSalt(String v) { salt = v; }
		public void setCode(ProductCode v) { code = v; }
	}
	public static class EventObject
	{
		Types type;
		Calendar client, service;
		Guid o, user;
		long length, span;
		String message, host, mac, method;
		ArrayOfString keys, vals;
		public void setType(Types v) { type = v; }
		public void setDtClientStampUTC(Calendar v) { client = v; }
		public void setDtServiceStamp(Calendar v) { service = v; }
		public void setGObjID(Guid v) { o = v; }
		public void setGUserID(Guid v) { user = v; }
		public void setLLength(long v) { length = v; }
		public void setLTimeSpanMs(long v) { span = v; }
		public void setMessage(String v) { message = v; }
		public void setHost(String v) { host = v; }
		public void setStrMAC(String v) { mac = v; }
		public void setStrMethod(String v) { method = v; }
		public void setKeys(ArrayOfString v) { keys = v; }
		public void setVals(ArrayOfString v) { vals = v; }
	}
	public static class WorkingObject { Guid s; public Guid getGSessionID() { return s; } }
	public static class WorkingFragment
	{
		Guid s, o;
		long start, last, sizeB;
		int totalFrags, fragNum;
		DataHandler filedata;
		public Guid getGSessionID() { return s; }
		public void setGSessionID(Guid v) { s = v; }
		public void setGObjID(Guid v) { o = v; }
		public void setLStartByte(long v) { start = v; }
		public void setLLastByte(long v) { last = v; }
		public void setITotalFrags(int v) { totalFrags = v; }
		public int getITotalFrags() { return totalFrags; }
		public void setIFragNum(int v) { fragNum = v; }
		public int getIFragNum() { return fragNum; }
		public void setLSizeB(long v) { sizeB = v; }
		public void setFiledata(DataHandler v) { filedata = v; }
	}
	public static class BackupConfiguration {}
	public static class ArrayOfReportBackup {}
	public static class ListResult {}

	/** Requests naming a session, and a session and an object. */
	static class SessionRequest { Guid s; public void setGSessionID(Guid v) { s = v; } }
	static class ObjectRequest extends SessionRequest { Guid o; public void setGObjID(Guid v) { o = v; } }
	public static class Auth { AuthCredentials ac; public void setAc(AuthCredentials v) { ac = v; } }
	public static class GetSubType extends SessionRequest {}
	public static class Logout extends SessionRequest {}
	public static class EmptyTrash extends SessionRequest {}
	public static class Plist extends SessionRequest { Guid o; public void setGParID(Guid v) { o = v; } }
	public static class PListTrash extends Plist {}
	public static class ListTrash extends Plist {}
	public static class List extends SessionRequest { Guid o; public void setGParentID(Guid v) { o = v; } }
	public static class ListVersions extends ObjectRequest {}
	public static class ListObjectInfo extends ObjectRequest {}
	public static class Get extends ObjectRequest {}
	public static class GetObjectInfo extends ObjectRequest {}
	public static class Undelete extends ObjectRequest {}
	public static class Delete extends ObjectRequest { int type; public void setIObjType(int v) { type = v; } }
	public static class Convert extends Delete {}
	public static class Move extends ObjectRequest { Guid p; public void setGNewParentID(Guid v) { p = v; } }
	public static class Rename extends ObjectRequest { String name; public void setStrName(String v) { name = v; } }
	public static class Create { WorkingObject wo; public void setWo(WorkingObject v) { wo = v; } }
	public static class Put { WorkingFragment wf; public void setWf(WorkingFragment v) { wf = v; } }
	public static class RangePut extends Put { DataHandler hash; public void setHash(DataHandler v) { hash = v; } }
	public static class GetPutStatus2 extends ObjectRequest { int state; public void setIObjState(int v) { state = v; } }
	public static class GetPutStatusForSyncShare extends GetPutStatus2
	{
		Guid parent;
		int shareID, permissions, shareNode;
		String accessKey;
		public void setGParID(Guid v) { parent = v; }
		public void setIShareID(int v) { shareID = v; }
		public void setIPermissions(int v) { permissions = v; }
		public void setIShareNode(int v) { shareNode = v; }
		public void setStrAccessKey(String v) { accessKey = v; }
	}
	public static class SetPutStatus
	{
		boolean success;
		String message;
		WorkingObject wo;
		public void setBSuccess(boolean v) { success = v; }
		public void setSMessage(String v) { message = v; }
		public void setWo(WorkingObject v) { wo = v; }
	}
	public static class RangeGet extends ObjectRequest
	{
		long start;
		int count, id;
		public void setStartbyte(long v) { start = v; }
		public void setCount(int v) { count = v; }
		public void setId(int v) { id = v; }
	}
	public static class GetPassphrase extends SessionRequest
	{
		Calendar date;
		boolean up;
		public void setDate(Calendar v) { date = v; }
		public void setUp(boolean v) { up = v; }
	}
	public static class Decode { DataHandler data; public void setData(DataHandler v) { data = v; } }
	public static class GetHostBackupConfig extends SessionRequest
	{
		Guid hostID;
		String host;
		int hostType;
		public void setGHostID(Guid v) { hostID = v; }
		public void setHost(String v) { host = v; }
		public void setIHostType(int v) { hostType = v; }
	}
	public static class CreateHost extends SessionRequest { String host, mac; public void setHost(String v) { host = v; } public void setMac(String v) { mac = v; } }
	public static class Register
	{
		Guid partner;
		int campaign;
		String user, pass, ip;
		public void setGPartID(Guid v) { partner = v; }
		public void setICampID(int v) { campaign = v; }
		public void setUser(String v) { user = v; }
		public void setPass(String v) { pass = v; }
		public void setIP(String v) { ip = v; }
	}
	public static class UpdateBackupConfiguration extends SessionRequest
	{
		BackupConfiguration bc;
		Guid hostID;
		String hostname;
		public void setBc(BackupConfiguration v) { bc = v; }
		public void setGHostID(Guid v) { hostID = v; }
		public void setStrHostname(String v) { hostname = v; }
	}
	public static class ReportRealtime extends SessionRequest
	{
		ArrayOfReportBackup reports;
		Guid hostID;
		public void setAReportBackups(ArrayOfReportBackup v) { reports = v; }
		public void setGHostID(Guid v) { hostID = v; }
	}
	public static class SubmitEvent extends SessionRequest { EventObject eo; public void setEo(EventObject v) { eo = v; } }
	public static class Share extends SessionRequest
	{
		ArrayOfGuid ids;
		ArrayOfString emails;
		String message;
		public void setGObjIDs(ArrayOfGuid v) { ids = v; }
		public void setStrShareeEmails(ArrayOfString v) { emails = v; }
		public void setStrMessage(String v) { message = v; }
	}
	public static class TestUploadSpeed { DataHandler arg; public void setArg(DataHandler v) { arg = v; } }

	/** Responses carrying one ResultObject. */
	static class ResultResponse { ResultObject r; }
	public static class AuthResponse extends ResultResponse { public ResultObject getAuthResult() { return r; } }
	public static class GetSubTypeResponse extends ResultResponse { public ResultObject getGetSubTypeResult() { return r; } }
	public static class LogoutResponse extends ResultResponse { public ResultObject getLogoutResult() { return r; } }
	public static class ListResponse extends ResultResponse { public ResultObject getListResult() { return r; } }
	public static class ListTrashResponse extends ResultResponse { public ResultObject getListTrashResult() { return r; } }
	public static class EmptyTrashResponse extends ResultResponse { public ResultObject getEmptyTrashResult() { return r; } }
	public static class ListVersionsResponse extends ResultResponse { public ResultObject getListVersionsResult() { return r; } }
	public static class ListObjectInfoResponse extends ResultResponse { public ResultObject getListObjectInfoResult() { return r; } }
	public static class CreateResponse extends ResultResponse { public ResultObject getCreateResult() { return r; } }
	public static class DeleteResponse extends ResultResponse { public ResultObject getDeleteResult() { return r; } }
	public static class UndeleteResponse extends ResultResponse { public ResultObject getUndeleteResult() { return r; } }
	public static class MoveResponse extends ResultResponse { public ResultObject getMoveResult() { return r; } }
	public static class RenameResponse extends ResultResponse { public ResultObject getRenameResult() { return r; } }
	public static class PutResponse extends ResultResponse { public ResultObject getPutResult() { return r; } }
	public static class RangePutResponse extends ResultResponse { public ResultObject getRangePutResult() { return r; } }
	public static class GetPutStatus2Response extends ResultResponse { public ResultObject getGetPutStatus2Result() { return r; } }
	public static class GetPutStatusForSyncShareResponse extends ResultResponse { public ResultObject getGetPutStatusForSyncShareResult() { return r; } }
	public static class SetPutStatusResponse extends ResultResponse { public ResultObject getSetPutStatusResult() { return r; } }
	public static class GetResponse extends ResultResponse { public ResultObject getGetResult() { return r; } }
	public static class RangeGetResponse extends ResultResponse { public ResultObject getRangeGetResult() { return r; } }
	public static class GetObjectInfoResponse extends ResultResponse { public ResultObject getGetObjectInfoResult() { return r; } }
	public static class ConvertResponse extends ResultResponse { public ResultObject getConvertResult() { return r; } }
	public static class GetPassphraseResponse extends ResultResponse { public ResultObject getGetPassphraseResult() { return r; } }
	public static class CreateHostResponse extends ResultResponse { public ResultObject getCreateHostResult() { return r; } }
	public static class RegisterResponse extends ResultResponse { public ResultObject getRegisterResult() { return r; } }
	public static class UpdateBackupConfigurationResponse extends ResultResponse { public ResultObject getUpdateBackupConfigurationResult() { return r; } }
	public static class ReportRealtimeResponse extends ResultResponse { public ResultObject getReportRealtimeResult() { return r; } }
	public static class SubmitEventResponse extends ResultResponse { public ResultObject getSubmitEventResult() { return r; } }
	public static class DecodeResponse extends ResultResponse { public ResultObject getDecodeResult() { return r; } }
	public static class TestUploadSpeedResponse extends ResultResponse { public ResultObject getTestUploadSpeedResult() { return r; } }
	public static class PlistResponse { ListResult r; public ListResult getPlistResult() { return r; } }
	public static class PListTrashResponse { ListResult r; public ListResult getPListTrashResult() { return r; } }
	public static class GetHostBackupConfigResponse { BackupConfiguration r; public BackupConfiguration getGetHostBackupConfigResult() { return r; } }
	public static class ShareResponse { ArrayOfResultObject r; public ArrayOfResultObject getShareResult() { return r; } }

	// named only by the generated TrunxCallbackHandler
	public static class AddDeviceConfigResponse {}
	public static class ChangeChildrenObjectStateResponse {}
	public static class ChangeObjectStateForSyncShareResponse {}
	public static class ChangeObjectStateResponse {}
	public static class CheckUsernameAvailabilityResponse {}
	public static class ConfirmDownloadResponse {}
	public static class Create2Response {}
	public static class CreateForSyncShareResponse {}
	public static class CreateHostConfigResponse {}
	public static class CreatePhysicalRestoreOrderResponse {}
	public static class CreateSyncShareResponse {}
	public static class DeleteForSyncShareResponse {}
	public static class GetActionForHostResponse {}
	public static class GetBackupConfigInfoResponse {}
	public static class GetBackupConfigurationResponse {}
	public static class GetCurrentUsageResponse {}
	public static class GetDefaultDeviceConfigResponse {}
	public static class GetDeviceConfigResponse3 {}
	public static class GetDeviceConfigsResponse2 {}
	public static class GetDeviceDiagnosticsResponse {}
	public static class GetDeviceInfoResponse {}
	public static class GetErrorLogsResponse8 {}
	public static class GetHostBackupConfigTestResponse {}
	public static class GetInfoResponse12 {}
	public static class GetLinkForEncryptedFileResponse {}
	public static class GetMessagesResponse {}
	public static class GetMetadataResponse0 {}
	public static class GetObjectInfoExtendedResponse {}
	public static class GetObjectInfoForSyncShareResponse {}
	public static class GetObjectPathResponse {}
	public static class GetPhysicalRestoreOrderStatusResponse {}
	public static class GetPutStatusResponse {}
	public static class GetReportBackupCompleteResponse {}
	public static class GetReportErrorResponse {}
	public static class GetReportRealtimeResponse {}
	public static class GetShareInfoResponse {}
	public static class GetShareTokenResponse {}
	public static class GetSyncEventsByIDResponse {}
	public static class GetSyncEventsResponse1 {}
	public static class GetUserBackupConfigResponse {}
	public static class GetUserPaymentHistoryObjectResponse {}
	public static class ListActivityResponse {}
	public static class ListCompressExtsResponse6 {}
	public static class ListForSyncShareResponse11 {}
	public static class ListObjectInfoForSyncShareResponse {}
	public static class ListRestoreContainersResponse {}
	public static class ListSyncSharesResponse9 {}
	public static class MakeURLResponse {}
	public static class MarkEncObjectsResponse {}
	public static class MarkRestoreCompleteResponse13 {}
	public static class ModifyHostResponse {}
	public static class PGetSubTypeResponse {}
	public static class PListAllExtendedResponse {}
	public static class PListExtendedResponse7 {}
	public static class PListLatestFullBackupByNameResponse {}
	public static class PListLatestFullBackupByOIDResponse {}
	public static class PListMetadataResponse4 {}
	public static class PListObjInfoExtendedResponse5 {}
	public static class PListVersionsResponse10 {}
	public static class PListWithThumbUrlResponse {}
	public static class PingResponse {}
	public static class PlistobjinfoResponse {}
	public static class RedeemShareResponse {}
	public static class RefreshDeviceInfoResponse {}
	public static class ReleaseObjectResponse {}
	public static class ReportBackupCompleteResponse {}
	public static class ReportUserPaymentHistoryResponse {}
	public static class SearchResponse {}
	public static class SetDeviceDiagnosticsResponse {}
	public static class SetDeviceInfoResponse {}
	public static class SetMetadataResponse {}
	public static class SetPutStatus2Response {}
	public static class SetPutStatusForSyncShareResponse {}
	public static class SignedAuthResponse {}
	public static class StartBackupResponse {}
	public static class StartSyncResponse {}
	public static class StopBackupResponse {}
	public static class StopSyncResponse {}
	public static class SubmitErrorResponse {}
	public static class SubmitLogResponse {}
	public static class TestResponse {}
	public static class UpdateDeviceConfigResponse {}
	public static class UpdateSyncShareStateResponse {}
	public static class UpdateUsageResponse {}
}
