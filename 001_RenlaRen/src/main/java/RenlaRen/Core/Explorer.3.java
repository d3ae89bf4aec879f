package RenlaRen.Core;
import RenlaRen.DataSet.EFSObject;

import com.renlaren.meta.ese.TrunxStub;
import com.renlaren.meta.ese.TrunxStub.Guid;
import com.renlaren.meta.ese.TrunxStub.MethodDetails;
import com.renlaren.meta.ese.TrunxStub.MethodResults;
import com.renlaren.meta.ese.TrunxStub.ProductCode;
import com.renlaren.meta.ese.TrunxStub.Recipe;
import com.renlaren.meta.ese.TrunxStub.ResultObject;
import com.renlaren.meta.ese.TrunxStub.RetrievalStates;
import com.renlaren.meta.ese.TrunxStub.TokenMethods;
import com.renlaren.meta.ese.TrunxStub.UsageObject;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import org.apache.axis2.AxisFault;

public class Explorer {

	private String productString = "00000000-0000-0000-0000-000000000000";

	private String strUser_Password = null;

	private String strErrMsg = "";
	private String gGuidHolder = "";

	// Our Trunx Web Service
	private MetaTrunxInterface objTrunx = null;

	public static long CURRENT_ACCOUNT_SIZE = 10;
	
	private static boolean s3TransfersEnabled = true;

	private boolean connectionProblems = false;

	public static String uploadServiceUrl = "svc.backup.example";

	public String AuthUserViaWS(String gGuidHolder, String strEmailName,
			String strPassword, boolean isPasswordHashed) throws Exception {

		boolean bTryAgain = true;
		int iRetries = 0;
		String methodResult = null;
		String methodDetail = null;
		Guid g;

		TrunxStub.AuthCredentials objAuth = new TrunxStub.AuthCredentials();

		UUID productUUID = UUID.fromString(productString);

		ProductCode pcode = new TrunxStub.ProductCode();
		pcode.setVersion(ThreadXData.VERSION);
		TrunxStub.Guid productGuid = new TrunxStub.Guid();
		productGuid.setGuid(productUUID.toString());
		pcode.setGProductCode(productGuid);

		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();

		ResultObject objResult = null;

		String strHashPassword = "";

		objAuth.setUser(strEmailName);

		if (isPasswordHashed) {
			strHashPassword = new String(strPassword);
			// The incoming value is already the hash, so initialize() gets the stored password
			// held in strUser_Password instead.
			strPassword = this.strUser_Password;
		} else
			strHashPassword = EncryptPswd(strPassword);

		objAuth.setPass(strHashPassword);
		// The salt is the local send time, for example "2024/01/31 13:05:09", so every call builds
		// it fresh.
		objAuth.setSalt(dateFormat.format(date));
		objAuth.setCode(pcode);

		int maxRetries = ThreadXData.MAX_AUTH_RETRIES;
		if (!isPasswordHashed) {
			maxRetries = 1;
		}

		while (bTryAgain) {

			// With exactly one connection retry configured, the attempt after the second one gives
			// up with null instead of following the auth retry rules below.
			if (ThreadXData.MAX_CONNECTION_RETRIES == 1)
				if (iRetries > ThreadXData.MAX_CONNECTION_RETRIES)
					return null;

			// A plain password gets a single attempt. A hashed one keeps looping past
			// MAX_AUTH_RETRIES, with a 3 s pause before each extra attempt.
			if (iRetries >= maxRetries) {

				if (!isPasswordHashed) {
					setAuthResult("Connection Error");
					return null;
				}

				try {
					connectionProblems = true;

					// Recreate our SOAP Client instance every
					// MAX_AUTH_RETRIES attempts
					if (iRetries % ThreadXData.MAX_AUTH_RETRIES == 0)
						objTrunx.initializeSoap();

					Thread.sleep(3000);

					// Resetting to MAX_AUTH_RETRIES keeps the counter from growing without bound
					// and makes the next modulo check hit zero, so the client is rebuilt right
					// after the reset.
					if (iRetries > 10000) {
						iRetries = ThreadXData.MAX_AUTH_RETRIES;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			iRetries++;

			try {
				objResult = objTrunx.Auth(objAuth);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}

			methodResult = objResult.getMethodResult().getValue();
			methodDetail = objResult.getMethodDetail().getValue();

			if (methodResult.equals(MethodResults._Success)) {

				setAuthResult(MethodResults._Success);
				bTryAgain = false;

				g = objResult.getGUserID();
				this.gGuidHolder = g.getGuid();

				g = objResult.getGSessionID();

				String gSessionID = g.getGuid();

				// Setup some cached values for each session
				initialize(gSessionID, strPassword, strHashPassword,
						objResult.getEmail(), strEmailName);

				if (MethodDetails._AuthCurrent.equals(methodDetail))
					setAuthResult(MethodDetails._AuthCurrent);
				else if (MethodDetails._AuthUpgradeOption.equals(methodDetail))
					setAuthResult(MethodDetails._AuthUpgradeOption);
				else if (MethodDetails._AuthUpgradeForce.equals(methodDetail))
					setAuthResult(MethodDetails._AuthUpgradeForce);
				else
					setAuthResult(MethodDetails._AuthCurrent);

				return gGuidHolder;

			} else {
				Util.error("Auth ResultObject error = " + strErrMsg);

				// A missing session is retried without changing the auth result.
				if (MethodDetails._GenericSessionDNE.equals(methodDetail)) {
					continue;
				} else if (MethodDetails._AuthEmailOrUserNotFound
						.equals(methodDetail))
					setAuthResult(MethodDetails._AuthEmailOrUserNotFound);
				else if (MethodDetails._AuthIncorrectPassword
						.equals(methodDetail))
					setAuthResult(MethodDetails._AuthIncorrectPassword);
				else if (MethodDetails._GenericDbException.equals(methodDetail)) {
					setAuthResult("Connection Error");
				} else
					setAuthResult(methodDetail);

				// Break if its a failed auth
				if (MethodDetails._AuthEmailOrUserNotFound.equals(methodDetail)
						|| MethodDetails._AuthExpiredPromo.equals(methodDetail)
						|| MethodDetails._AuthIncorrectPassword
								.equals(methodDetail)
						|| MethodDetails._AuthCancelledByUser
								.equals(methodDetail)
						|| MethodDetails._AuthCancelledByEDV
								.equals(methodDetail)
						|| MethodDetails._AuthSuspendedBillingEDV
								.equals(methodDetail)
						|| (MethodDetails._GenericSessionNotAuth
								.equals(methodDetail) && objResult.getMessage()
								.equals("AUTH_REJECTED_TOO_MANY_ATTEMPTS"))) {

					// This leaves bTryAgain true, so the code after the loop runs. Every other
					// failure clears bTryAgain and returns null or throws.
					break;
				} else
					bTryAgain = false;
			}
		}

		if (!bTryAgain) {
			if (gGuidHolder == null)
				throw new Exception("Authentication error = " + methodDetail);
			return null;
		}

		// A rejected login with a stored hashed password blocks here for good
		if (isPasswordHashed) {
			for (; true; Thread.sleep(5000))
				;
		}

		setAuthResult(methodDetail);
		return null;

	}

	public boolean GetSubType() throws Exception {
		boolean bTryAgain = true;
		int iRetries = 0;

		String methodResult = null;
		String methodDetail = null;
		// Using <= with the increment at the top allows MAX_CONNECTION_RETRIES + 1 calls.
		while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {

			iRetries++;

			ResultObject objResult;

			try {
				objResult = objTrunx.getSubType();
			} catch (AxisFault e) {

				reAuthenticate();
				continue;

			}

			methodResult = objResult.getMethodResult().getValue();

			if (methodResult.equals(MethodResults._Success)) {

				parseSubDataSet(objResult);
				
				String resultUrl = objResult.getUrl();
				// These are static fields, so the result applies to every Explorer instance.
				if (resultUrl == null || resultUrl.equals("")) {
					s3TransfersEnabled = true;
					uploadServiceUrl = "svcx.backup.example";
				} else {
					// A non-empty URL turns off S3 transfers even when the host fails to resolve.
					// In that case uploadServiceUrl keeps its previous value.
					s3TransfersEnabled = false;
					
					// Only switch to the given host if its name resolves
					try {
						InetAddress.getAllByName(resultUrl);
						uploadServiceUrl = resultUrl;

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				return true;

			} else {
				methodDetail = objResult.getMethodDetail().getValue();
				Util.error("GetSubType ResultObject error = " + methodDetail);

				if (MethodDetails._GenericSessionDNE.equals(methodDetail))
					reAuthenticate();
				else
					bTryAgain = false;
			}

		}

		return false;

	}

	public boolean getCurrentUsage() throws Exception {

		boolean bTryAgain = true;
		int iRetries = 0;
		UsageObject usageObject = null;

		populateDeviceInfo();

		// At most 9 calls. A DNE state ends the loop at once with false.
		while (bTryAgain && iRetries < 9) {

			bTryAgain = false;

			try {
				usageObject = objTrunx.GetCurrentUsage();
			} catch (AxisFault e) {
				reAuthenticate();
				iRetries++;
				bTryAgain = true;
				continue;

			}

			TrunxStub.RetrievalStates retrievalState = usageObject.getState();

			if (retrievalState == RetrievalStates.OK) {

				// The account size is the sum of the active, archived, version and trash lengths,
				// and it is reset before summing.
				CURRENT_ACCOUNT_SIZE = 0;
				CURRENT_ACCOUNT_SIZE += usageObject.getLActiveLength();
				CURRENT_ACCOUNT_SIZE += usageObject.getLArchivedLength();
				CURRENT_ACCOUNT_SIZE += usageObject.getLVersionLength();
				CURRENT_ACCOUNT_SIZE += usageObject.getLTrashLength();
				
				iRetries = 0;
				bTryAgain = false;
				return true;
			} else {
				Util.error("GetCurrentUsage error = " + retrievalState.toString());
				if (retrievalState == RetrievalStates.SessionError)
					reAuthenticate();
				else if (retrievalState == RetrievalStates.DNE)
					return false;
				iRetries++;
				bTryAgain = true;
			}
		}

		return false;
	}

	public boolean logout() {
		String methodResult = null;
		String methodDetail = null;
		ResultObject objResult;
		try {
			// Any failure returns false with no retry or re-authentication.
			objResult = objTrunx.logout();
		} catch (Exception e) {
			return false;
		}

		methodResult = objResult.getMethodResult().getValue();
		if (methodResult.equals(MethodResults._Success))
			return true;

		methodDetail = objResult.getMethodDetail().getValue();
		Util.error("Logout ResultObject error = " + methodDetail);

		return false;
	}

	public ResultObject getObjectInfo(EFSObject efsObject) throws Exception {

		boolean bTryAgain = true;
		int iRetries = 0;

		String methodResult = null;
		String methodDetail = null;
		String tokenMethod = null;
		Guid objectID = null;

		if (efsObject == null)
			return null;

		objectID = efsObject.getObjectUUID();
		Util.debug("Getting object info for " + objectID.getGuid());

		while (bTryAgain && iRetries <= ThreadXData.MAX_CONNECTION_RETRIES) {

			iRetries++;

			ResultObject objResult;

			try {
				// A sync-share object without an entry falls back to the plain object lookup.
				if (efsObject != null && efsObject.isSyncShareObject()
						&& efsObject.getSyncShareEntry() != null)
					objResult = objTrunx.GetObjectInfoForSyncShare(objectID
							.getGuid(), efsObject.getSyncShareEntry());
				else
					objResult = objTrunx.getObjectInfo(objectID.getGuid());
			} catch (AxisFault e) {

				reAuthenticate();
				continue;

			}

			methodResult = objResult.getMethodResult().getValue();

			if (methodResult.equals(MethodResults._Success)) {

				tokenMethod = objResult.getRecipe().getTokenMethod().getValue();

				// 5MB is decimal (5,000,000), while 1MB is 1,048,576 (2^20) and 500K is 512,000
				// (500 × 1024). Any other token method leaves the token size as it was.
				if (tokenMethod.equals(TokenMethods._TokenX5MB))
					efsObject.setTokenSize(5000000L);

				if (tokenMethod.equals(TokenMethods._TokenX1MB))
					efsObject.setTokenSize(1048576L);

				if (tokenMethod.equals(TokenMethods._TokenX500K))
					efsObject.setTokenSize(512000L);

				bTryAgain = false;
				return objResult;

			} else {
				methodDetail = objResult.getMethodDetail().getValue();
				Util.error("GetObjectInfo ResultObject error for "
						+ efsObject.getObjectUUID().getGuid() + " = "
						+ methodDetail);

				if (MethodDetails._GenericSessionDNE.equals(methodDetail))
					reAuthenticate();
				else if (MethodDetails._GetInfoFileMissing.equals(methodDetail))
					Thread.sleep(3000);
				else
					bTryAgain = false;

			}

		}

		// Any failure that ends the loop is turned into an exception, so callers never get null
		// for a failed lookup.
		if (!methodResult.equals(MethodResults._Success))
			throw new Exception("GetObjectInfoException");

		return null;
	}

	/**
	 * Download Object Token from Trunx Server
	 * 
	 * This retrieves the object's tokens from the Trunx Server via Web Service
	 * and reads them.
	 * 
	 */

	public void getObjectTokenizedPayload(EFSObject efsObject,
			ResultObject objResult) throws Exception {

		Download download = new Download(this, objTrunx, efsObject);
		download.getObjectTokenizedPayload(objResult, true);
		download.read();
	}

	public DownloadStream getObjectStream(EFSObject efsObject,
			ResultObject objResult) throws Exception {

		DownloadStream download = new DownloadStream(this, objTrunx, efsObject);
		download.getObjectTokenizedPayload(objResult, true);

		Recipe getObjectInfoRecipe = objResult.getRecipe();
		String tokenMethod = getObjectInfoRecipe.getTokenMethod().getValue();
		// Only the uncompressed and 500K-compressed recipes are persisted. Every other recipe is
		// returned as a stream only.
		if (tokenMethod.equals(TokenMethods._TokenNoneCompressed)
				|| tokenMethod.equals(TokenMethods.TokenX500KCompressed))
			download.persist();

		return download;
	}

}
