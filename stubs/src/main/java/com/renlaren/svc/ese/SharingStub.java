// Stand-in for the Axis2-generated client stub of the backup service's sharing SOAP endpoint
// (/ese/sharing.asmx). Nothing goes over the network: ShareObjects records a link share in the local
// servicestore.ServiceStore and answers a link naming it; ListRestoreInfo answers from the store.
// Only the operations, nested types and members the client code calls exist; types that only the
// generated SharingCallbackHandler names are bare.
package com.renlaren.svc.ese;

import java.util.*;

import javax.activation.DataHandler;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContextFactory;

import servicestore.ServiceStore;
import servicestore.UploadStore;

public class SharingStub extends org.apache.axis2.client.Stub
{
	private final ServiceStore store = ServiceStore.get();
	private final String host;

	public SharingStub(String endpoint) throws AxisFault
	{
		// Unlike a generated Axis2 stub, which builds an AxisService describing its operations and
		// sends each call through its ServiceClient, this one gives the client a null service and
		// never calls through it; the client only holds options and the target address.
		_serviceClient = new ServiceClient(ConfigurationContextFactory.createEmptyConfigurationContext(), null);
		_serviceClient.getOptions().setTo(new EndpointReference(endpoint));
		host = java.net.URI.create(endpoint).getHost();
	}

	/**
	 * Shares the session account's live files (no folders) as one link share expiring at
	 * dtExpiration; a protected share keeps the MD5 of its password as value "sharepassword:"+share.
	 */
	public ShareObjectsResponse ShareObjects(ShareObjects p)
	{
		// A generated Axis2 stub operation declares RemoteException for transport and SOAP faults,
		// but this one declares none; a missing session or object is reported only in the answer's
		// RetrievalStates value.
		ShareResponse r = new ShareResponse();
		ServiceStore.Account a = p.s == null ? null : store.checkSession(p.s.guid);
		java.util.List<String> ids = new ArrayList<>();
		for (Guid g : a == null ? new Guid[0] : p.share.ids.guid)
		{
			ServiceStore.Obj o = UploadStore.access(store, a, g.guid);
			if (o != null && !o.folder && !o.deleted) ids.add(o.guid);
		}
		r.state = a == null ? RetrievalStates.SessionError : ids.isEmpty() || ids.size() < p.share.ids.guid.length ? RetrievalStates.DNE : RetrievalStates.OK;
		if (r.state == RetrievalStates.OK)
		{
			ServiceStore.LinkShare s = store.addLinkShare(a.email, ids, null, p.share.message, p.share.expires == null ? 0 : p.share.expires.getTimeInMillis());
			if (p.share.isProtected) store.putValue("sharepassword:" + s.guid, RenlaRen.Core.Crypto.getString(RenlaRen.Core.Crypto.hash(p.share.password.getBytes(), "MD5")));
			r.id = "https://" + host + "/share/" + s.guid;
		}
		ShareObjectsResponse res = new ShareObjectsResponse();
		res.r = r;
		return res;
	}

	/** Restore info of a file of the session's account. */
	public ListRestoreInfoResponse ListRestoreInfo(ListRestoreInfo p)
	{
		ListRestoreResponse r = new ListRestoreResponse();
		ServiceStore.Account a = p.s == null ? null : store.checkSession(p.s.guid);
		ServiceStore.Obj o = UploadStore.access(store, a, p.o == null ? null : p.o.guid);
		r.state = a == null ? RetrievalStates.SessionError : o == null || o.folder ? RetrievalStates.DNE : RetrievalStates.OK;
		if (r.state == RetrievalStates.OK) r.set(UploadStore.restoreInfo(store, o, p.s.guid));
		ListRestoreInfoResponse res = new ListRestoreInfoResponse();
		res.r = r;
		return res;
	}

	public static class Guid { String guid; public void setGuid(String v) { guid = v; } }
	public static class ArrayOfGuid { Guid[] guid; public void setGuid(Guid[] v) { guid = v; } }

	public static class RetrievalStates
	{
		public static final RetrievalStates OK = new RetrievalStates("OK"), SessionError = new RetrievalStates("SessionError"), DNE = new RetrievalStates("DNE");
		private final String value;
		private RetrievalStates(String v) { value = v; }
		public String toString() { return value; }
	}

	public static class ShareActions
	{
		public static final ShareActions Share = new ShareActions();
	}

	public static class ListObjectExtended
	{
		Calendar changed, created;
		Guid o, parent;
		String fileType, name;
		public void setDtChanged(Calendar v) { changed = v; }
		public void setDtCreated(Calendar v) { created = v; }
		public void setGObjID(Guid v) { o = v; }
		public void setGParID(Guid v) { parent = v; }
		public void setStrFileType(String v) { fileType = v; }
		public void setStrObjName(String v) { name = v; }
	}

	public static class ShareObject
	{
		boolean isProtected;
		Calendar expires;
		ArrayOfGuid ids;
		int stateID;
		ListObjectExtended loe;
		String message, url, shareID, password;
		ShareActions action;
		public void setBProtected(boolean v) { isProtected = v; }
		public void setDtExpiration(Calendar v) { expires = v; }
		public void setGObjIDs(ArrayOfGuid v) { ids = v; }
		public void setIStateID(int v) { stateID = v; }
		public void setLoe(ListObjectExtended v) { loe = v; }
		public void setMessage(String v) { message = v; }
		public void setShareAction(ShareActions v) { action = v; }
		public void setURL(String v) { url = v; }
		public void setStrShareID(String v) { shareID = v; }
		public void setStrPassword(String v) { password = v; }
	}

	public static class ShareObjects
	{
		Guid s;
		ShareObject share;
		public void setGSessionID(Guid v) { s = v; }
		public void setShare(ShareObject v) { share = v; }
	}

	public static class ShareResponse
	{
		RetrievalStates state;
		String id;
		public RetrievalStates getState() { return state; }
		public String getID() { return id; }
	}

	public static class ShareObjectsResponse { ShareResponse r; public ShareResponse getShareObjectsResult() { return r; } }

	public static class ListRestoreInfo
	{
		Guid s, o;
		public void setGSessionID(Guid v) { s = v; }
		public void setGObjID(Guid v) { o = v; }
	}

	public static class CryptoMethods { final String value; CryptoMethods(String v) { value = v; } public String toString() { return value; } }
	public static class TokenMethods { final String value; TokenMethods(String v) { value = v; } public String toString() { return value; } }
	public static class Recipe
	{
		CryptoMethods crypto;
		TokenMethods token;
		public CryptoMethods getCryptoMethod() { return crypto; }
		public TokenMethods getTokenMethod() { return token; }
	}

	public static class ListRestoreResponse
	{
		RetrievalStates state;
		Recipe recipe;
		String get, put, passphrase;
		DataHandler key;
		public RetrievalStates getState() { return state; }
		public Recipe getRecipe() { return recipe; }
		public String getStrGetString() { return get; }
		public String getStrPutString() { return put; }
		public String getStrPassphrase() { return passphrase; }
		public DataHandler getBKey() { return key; }

		void set(UploadStore.RestoreInfo i)
		{
			recipe = new Recipe();
			recipe.crypto = new CryptoMethods(i.cryptoMethod);
			recipe.token = new TokenMethods(i.tokenMethod);
			get = i.getString;
			put = i.putString;
			passphrase = i.passphrase;
			key = TrunxStub.data(i.key);
		}
	}

	public static class ListRestoreInfoResponse { ListRestoreResponse r; public ListRestoreResponse getListRestoreInfoResult() { return r; } }

	// named only by the generated SharingCallbackHandler
	public static class GetFileURIResponse {}
	public static class GetShareReportingResponse {}
	public static class ListSharesAuthenticatedResponse {}
	public static class ListSharesResponse {}
	public static class ListUserSharesResponse {}
	public static class UpdateShareActionResponse {}
	public static class UpdateShareResponse {}
}
