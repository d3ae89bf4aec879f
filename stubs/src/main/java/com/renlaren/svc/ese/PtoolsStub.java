// Stand-in for the Axis2-generated client stub of the backup service's partner-tools SOAP endpoint
// (/ese/ptools.asmx). Nothing goes over the network: PartnerLogin and ListRestoreInfo run against the
// local servicestore.ServiceStore. A partner is an account whose Account.props "partner" is "true"
// (set by whoever administers the store; the stand-in never sets it). Only the operations, nested
// types and members the client code calls exist; types that only the generated PtoolsCallbackHandler
// names are bare.
package com.renlaren.svc.ese;

import javax.activation.DataHandler;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContextFactory;

import servicestore.ServiceStore;
import servicestore.UploadStore;

public class PtoolsStub extends org.apache.axis2.client.Stub
{
	private final ServiceStore store = ServiceStore.get();
	private final String host;

	public PtoolsStub(String endpoint) throws AxisFault
	{
		_serviceClient = new ServiceClient(ConfigurationContextFactory.createEmptyConfigurationContext(), null);
		_serviceClient.getOptions().setTo(new EndpointReference(endpoint));
		host = java.net.URI.create(endpoint).getHost();
	}

	/** Opens a session for a partner account whose password hash matches. */
	public PartnerLoginResponse PartnerLogin(PartnerLogin p)
	{
		int check = store.checkPassword(p.ac.user, p.ac.pass);
		boolean partner = check == ServiceStore.OK && "true".equals(store.account(p.ac.user).props.get("partner"));
		ResultObject r = new ResultObject();
		r.host = host;
		r.methodResult = partner ? MethodResults.Success : MethodResults.Failure;
		r.methodDetail = partner ? MethodDetails.AuthCurrent : check == ServiceStore.NO_USER ? MethodDetails.AuthEmailOrUserNotFound
			: check == ServiceStore.BAD_PASSWORD ? MethodDetails.AuthIncorrectPassword : MethodDetails.GenericSessionNotAuth;
		r.gSessionID = new Guid();
		r.gSessionID.guid = partner ? store.openSession(p.ac.user) : "";
		PartnerLoginResponse res = new PartnerLoginResponse();
		res.r = r;
		return res;
	}

	/** Restore info of any customer's file, for a partner session. */
	public ListRestoreInfoResponse ListRestoreInfo(ListRestoreInfo p)
	{
		ListRestoreResponse r = new ListRestoreResponse();
		ServiceStore.Account a = p.s == null ? null : store.checkSession(p.s.guid);
		ServiceStore.Obj o = p.o == null ? null : store.object(p.o.guid);
		r.state = a == null || !"true".equals(a.props.get("partner")) ? RetrievalStates.SessionError : o == null || o.folder ? RetrievalStates.DNE : RetrievalStates.OK;
		if (r.state == RetrievalStates.OK)
		{
			UploadStore.RestoreInfo i = UploadStore.restoreInfo(store, o, p.s.guid);
			r.recipe = new Recipe();
			r.recipe.crypto = new CryptoMethods(i.cryptoMethod);
			r.recipe.token = new TokenMethods(i.tokenMethod);
			r.get = i.getString;
			r.put = i.putString;
			r.passphrase = i.passphrase;
			r.key = TrunxStub.data(i.key);
		}
		ListRestoreInfoResponse res = new ListRestoreInfoResponse();
		res.r = r;
		return res;
	}

	public static class Guid { String guid; public String getGuid() { return guid; } public void setGuid(String v) { guid = v; } }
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

	public static class MethodResults
	{
		public static final MethodResults Success = new MethodResults("Success"), Failure = new MethodResults("Failure");
		private final String value;
		private MethodResults(String v) { value = v; }
		public String getValue() { return value; }
	}

	public static class MethodDetails
	{
		public static final MethodDetails AuthCurrent = new MethodDetails("AuthCurrent"), AuthEmailOrUserNotFound = new MethodDetails("AuthEmailOrUserNotFound"),
			AuthIncorrectPassword = new MethodDetails("AuthIncorrectPassword"), GenericSessionNotAuth = new MethodDetails("GenericSessionNotAuth");
		private final String value;
		private MethodDetails(String v) { value = v; }
		public String getValue() { return value; }
	}

	public static class ResultObject
	{
		Guid gSessionID;
		String host;
		MethodResults methodResult;
		MethodDetails methodDetail;
		public Guid getGSessionID() { return gSessionID; }
		public MethodResults getMethodResult() { return methodResult; }
		public MethodDetails getMethodDetail() { return methodDetail; }
	}

	public static class PartnerLogin { AuthCredentials ac; public void setAc(AuthCredentials v) { ac = v; } }
	public static class PartnerLoginResponse { ResultObject r; public ResultObject getPartnerLoginResult() { return r; } }

	public static class RetrievalStates
	{
		public static final RetrievalStates OK = new RetrievalStates("OK"), SessionError = new RetrievalStates("SessionError"), DNE = new RetrievalStates("DNE");
		private final String value;
		private RetrievalStates(String v) { value = v; }
		public String toString() { return value; }
	}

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
	}

	public static class ListRestoreInfoResponse { ListRestoreResponse r; public ListRestoreResponse getListRestoreInfoResult() { return r; } }

	// named only by the generated PtoolsCallbackHandler
	public static class AddCustomerResponse {}
	public static class AddCustomerWithPartnerBillingResponse {}
	public static class AddDelayedProfileResponse {}
	public static class AddPartnerBillingInfoResponse {}
	public static class AddPayPalProfileResponse {}
	public static class AddProfileResponse {}
	public static class AddStaffMemberResponse {}
	public static class AddSubAccountResponse {}
	public static class AuthCustomerResponse {}
	public static class AuthPartnerPaymentMethodResponse {}
	public static class AuthPaymentMethodResponse {}
	public static class CancelProfileResponse {}
	public static class ChangeOwnershipResponse {}
	public static class CheckUsernameAvailabilityResponse {}
	public static class CleanupUserTrashResponse {}
	public static class DeactivateCustomerResponse {}
	public static class DeactivateStaffMemberResponse {}
	public static class DeactivateSubAccountResponse {}
	public static class DeleteResponse {}
	public static class EditCustomerInfoResponse {}
	public static class EditCustomerPasswordResponse {}
	public static class EditCustomerSubTypeResponse {}
	public static class EditStaffMemberAccountTypeResponse {}
	public static class EmptyTrashResponse {}
	public static class ExtendCustomerTrialResponse {}
	public static class GetAffiliateCustomTrackingReportResponse {}
	public static class GetAffiliateGeneralReportResponse {}
	public static class GetBackupConfigInfoResponse {}
	public static class GetCustomerBillingInfoResponse {}
	public static class GetCustomerDataResponse {}
	public static class GetCustomerListResponse {}
	public static class GetCustomerPaymentDataResponse {}
	public static class GetCustomerSharingHistoryResponse {}
	public static class GetCustomerTransactionsResponse {}
	public static class GetCustomerUploadStatsResponse {}
	public static class GetDeviceInfoResponse {}
	public static class GetErrorObjectResponse {}
	public static class GetExpirationReportResponse0 {}
	public static class GetLandingPageListResponse {}
	public static class GetMktCampaignTypesResponse {}
	public static class GetMktCampaignsResponse {}
	public static class GetMktPublisherTypesResponse {}
	public static class GetMktPublishersListResponse {}
	public static class GetMktPublishersResponse {}
	public static class GetPartnerAccountTypesResponse {}
	public static class GetPartnerBillingAddressResponse {}
	public static class GetPartnerBillingInfoResponse {}
	public static class GetPartnerCampaignsResponse {}
	public static class GetPartnerListResponse {}
	public static class GetPartnerSubTypesResponse {}
	public static class GetPartnerUsageByUserResponse {}
	public static class GetPartnerUsageTotalResponse {}
	public static class GetPartnerUserUsageByDateResponse {}
	public static class GetPartnerUserUsageResponse {}
	public static class GetRecentActivityResponse {}
	public static class GetReportBackupCompleteResponse {}
	public static class GetReportBackupResponse {}
	public static class GetReportCancellationSummaryResponse {}
	public static class GetReportErrorResponse {}
	public static class GetReportRealtimeResponse {}
	public static class GetReportRevenueCashDailyResponse {}
	public static class GetReportStorageUsedDailyResponse {}
	public static class GetReportSubDailyResponse {}
	public static class GetReportSubscriberStatsResponse {}
	public static class GetReportSubscriptionSummaryResponse {}
	public static class GetReportUserCapacityUsedResponse {}
	public static class GetReportUserLifeCycleHistoryPerCategoryResponse {}
	public static class GetReportUserLifeCycleHistoryResponse {}
	public static class GetStaffListResponse {}
	public static class GetSubAccountListResponse {}
	public static class GetUserBackupConfigResponse {}
	public static class ListObjectInfoResponse {}
	public static class ListResponse {}
	public static class ListTrashResponse {}
	public static class ListVersionsResponse {}
	public static class MarkEncObjectsResponse {}
	public static class ModifyActiveProfileResponse {}
	public static class ModifyHostResponse {}
	public static class ModifyPartnerBillingInfoResponse {}
	public static class ProfileInquiryResponse {}
	public static class ReactivateCustomerResponse {}
	public static class ReactivateStaffMemberResponse {}
	public static class ReactivateSubAccountResponse {}
	public static class SearchCustomerResponse {}
	public static class SearchMktPublishersResponse {}
	public static class SearchResponse {}
	public static class SetPartnerSubTypesResponse {}
	public static class StartBackupResponse {}
	public static class StopBackupResponse {}
	public static class SubscribeCustomerWithPartnerBillingResponse {}
	public static class UpdateBackupConfigurationResponse {}
	public static class UpdateMktCampaignResponse {}
	public static class UpdateMktPublisherResponse {}
	public static class UpdateTaxIDResponse {}
}
