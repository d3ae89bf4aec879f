package com.renlaren.svc.ese;

import com.renlaren.svc.ese.PtoolsStub.*;

/**
 *  PtoolsCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
@SuppressWarnings("unused")
public abstract class PtoolsCallbackHandler {
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking Web service call has finished and appropriate method of this CallBack is called.
     *
     * @param clientData Object mechanism by which the user can pass in user data that will be available at the time this callback is called.
     */
    @SuppressWarnings("WeakerAccess")
    public PtoolsCallbackHandler(Object clientData) {
        // The reference is stored as given. There is no null check and no defensive copy, so null
        // is accepted and later returned by getClientData. Changes the caller makes to a mutable
        // object after construction are also seen when the callback reads it. Pass the object that
        // should be available when a result or error method is invoked, and keep it unchanged
        // until then if the handler relies on its state.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    @SuppressWarnings("unused")
    public PtoolsCallbackHandler() {
        // Setting null here has the same effect as the field default. The explicit assignment
        // states that a handler built this way carries no client data. Subclasses using this
        // constructor must not expect getClientData to return anything other than null unless they
        // assign clientData themselves.
        this.clientData = null;
    }

    /**
     * Get the client data
     */
    @SuppressWarnings("WeakerAccess")
    public Object getClientData() {
        // This returns the field reference itself, not a copy, so callers share the object with
        // this handler and with whoever created it. The value is null when the no-argument
        // constructor was used or when null was passed in. If a subclass has reassigned
        // clientData, the newer value is returned.
        return clientData;
    }


    /**
     * call back method for getReportUserCapacityUsed method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportUserCapacityUsed(
            GetReportUserCapacityUsedResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportUserCapacityUsed(Exception e) {
    }


    /**
     * call back method for getPartnerCampaigns method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerCampaigns(
            GetPartnerCampaignsResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerCampaigns(Exception e) {
    }


    /**
     * call back method for updateTaxID method
     */
    @SuppressWarnings("unused")
    public void receiveResultUpdateTaxID(
            UpdateTaxIDResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorUpdateTaxID(Exception e) {
    }


    /**
     * call back method for getCustomerList method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetCustomerList(
            GetCustomerListResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetCustomerList(Exception e) {
    }


    /**
     * call back method for listRestoreInfo method
     */
    @SuppressWarnings("unused")
    public void receiveResultListRestoreInfo(
            ListRestoreInfoResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorListRestoreInfo(Exception e) {
    }


    /**
     * call back method for search method
     */
    @SuppressWarnings("unused")
    public void receiveResultSearch(
            SearchResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorSearch(Exception e) {
    }


    /**
     * call back method for editCustomerSubType method
     */
    @SuppressWarnings("unused")
    public void receiveResultEditCustomerSubType(
            EditCustomerSubTypeResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorEditCustomerSubType(Exception e) {
    }


    /**
     * call back method for authCustomer method
     */
    @SuppressWarnings("unused")
    public void receiveResultAuthCustomer(
            AuthCustomerResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAuthCustomer(Exception e) {
    }


    /**
     * call back method for listObjectInfo method
     */
    @SuppressWarnings("unused")
    public void receiveResultListObjectInfo(
            ListObjectInfoResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorListObjectInfo(Exception e) {
    }


    /**
     * call back method for extendCustomerTrial method
     */
    @SuppressWarnings("unused")
    public void receiveResultExtendCustomerTrial(
            ExtendCustomerTrialResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorExtendCustomerTrial(Exception e) {
    }


    /**
     * call back method for getDeviceInfo method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetDeviceInfo(
            GetDeviceInfoResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetDeviceInfo(Exception e) {
    }


    /**
     * call back method for getReportRealtime method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportRealtime(
            GetReportRealtimeResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportRealtime(Exception e) {
    }


    /**
     * call back method for editCustomerPassword method
     */
    @SuppressWarnings("unused")
    public void receiveResultEditCustomerPassword(
            EditCustomerPasswordResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorEditCustomerPassword(Exception e) {
    }


    /**
     * call back method for authPaymentMethod method
     */
    @SuppressWarnings("unused")
    public void receiveResultAuthPaymentMethod(
            AuthPaymentMethodResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAuthPaymentMethod(Exception e) {
    }


    /**
     * call back method for getReportSubscriberStats method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportSubscriberStats(
            GetReportSubscriberStatsResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportSubscriberStats(Exception e) {
    }


    /**
     * call back method for getStaffList method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetStaffList(
            GetStaffListResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetStaffList(Exception e) {
    }


    /**
     * call back method for getSubAccountList method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetSubAccountList(
            GetSubAccountListResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetSubAccountList(Exception e) {
    }


    /**
     * call back method for emptyTrash method
     */
    @SuppressWarnings("unused")
    public void receiveResultEmptyTrash(
            EmptyTrashResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorEmptyTrash(Exception e) {
    }


    /**
     * call back method for listVersions method
     */
    @SuppressWarnings("unused")
    public void receiveResultListVersions(
            ListVersionsResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorListVersions(Exception e) {
    }


    /**
     * call back method for addStaffMember method
     */
    @SuppressWarnings("unused")
    public void receiveResultAddStaffMember(
            AddStaffMemberResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAddStaffMember(Exception e) {
    }


    /**
     * call back method for getMktPublishers method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetMktPublishers(
            GetMktPublishersResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetMktPublishers(Exception e) {
    }


    /**
     * call back method for getReportUserLifeCycleHistory method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportUserLifeCycleHistory(
            GetReportUserLifeCycleHistoryResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportUserLifeCycleHistory(Exception e) {
    }


    /**
     * call back method for checkUsernameAvailability method
     */
    @SuppressWarnings("unused")
    public void receiveResultCheckUsernameAvailability(
            CheckUsernameAvailabilityResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorCheckUsernameAvailability(Exception e) {
    }


    /**
     * call back method for delete method
     */
    @SuppressWarnings("unused")
    public void receiveResultDelete(
            DeleteResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorDelete(Exception e) {
    }


    /**
     * call back method for getCustomerTransactions method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetCustomerTransactions(
            GetCustomerTransactionsResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetCustomerTransactions(Exception e) {
    }


    /**
     * call back method for reactivateCustomer method
     */
    @SuppressWarnings("unused")
    public void receiveResultReactivateCustomer(
            ReactivateCustomerResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorReactivateCustomer(Exception e) {
    }


    /**
     * call back method for getPartnerUserUsageByDate method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerUserUsageByDate(
            GetPartnerUserUsageByDateResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerUserUsageByDate(Exception e) {
    }


    /**
     * call back method for reactivateStaffMember method
     */
    @SuppressWarnings("unused")
    public void receiveResultReactivateStaffMember(
            ReactivateStaffMemberResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorReactivateStaffMember(Exception e) {
    }


    /**
     * call back method for getReportRevenueCashDaily method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportRevenueCashDaily(
            GetReportRevenueCashDailyResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportRevenueCashDaily(Exception e) {
    }


    /**
     * call back method for getAffiliateGeneralReport method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetAffiliateGeneralReport(
            GetAffiliateGeneralReportResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetAffiliateGeneralReport(Exception e) {
    }


    /**
     * call back method for getReportSubscriptionSummary method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportSubscriptionSummary(
            GetReportSubscriptionSummaryResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportSubscriptionSummary(Exception e) {
    }


    /**
     * call back method for partnerLogin method
     */
    @SuppressWarnings("unused")
    public void receiveResultPartnerLogin(
            PartnerLoginResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorPartnerLogin(Exception e) {
    }


    /**
     * call back method for getRecentActivity method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetRecentActivity(
            GetRecentActivityResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetRecentActivity(Exception e) {
    }


    /**
     * call back method for updateMktCampaign method
     */
    @SuppressWarnings("unused")
    public void receiveResultUpdateMktCampaign(
            UpdateMktCampaignResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorUpdateMktCampaign(Exception e) {
    }


    /**
     * call back method for getCustomerData method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetCustomerData(
            GetCustomerDataResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetCustomerData(Exception e) {
    }


    /**
     * call back method for deactivateSubAccount method
     */
    @SuppressWarnings("unused")
    public void receiveResultDeactivateSubAccount(
            DeactivateSubAccountResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorDeactivateSubAccount(Exception e) {
    }


    /**
     * call back method for getReportError method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportError(
            GetReportErrorResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportError(Exception e) {
    }


    /**
     * call back method for addCustomer method
     */
    @SuppressWarnings("unused")
    public void receiveResultAddCustomer(
            AddCustomerResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAddCustomer(Exception e) {
    }


    /**
     * call back method for getPartnerBillingInfo method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerBillingInfo(
            GetPartnerBillingInfoResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerBillingInfo(Exception e) {
    }


    /**
     * call back method for listTrash method
     */
    @SuppressWarnings("unused")
    public void receiveResultListTrash(
            ListTrashResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorListTrash(Exception e) {
    }


    /**
     * call back method for profileInquiry method
     */
    @SuppressWarnings("unused")
    public void receiveResultProfileInquiry(
            ProfileInquiryResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorProfileInquiry(Exception e) {
    }


    /**
     * call back method for addDelayedProfile method
     */
    @SuppressWarnings("unused")
    public void receiveResultAddDelayedProfile(
            AddDelayedProfileResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAddDelayedProfile(Exception e) {
    }


    /**
     * call back method for changeOwnership method
     */
    @SuppressWarnings("unused")
    public void receiveResultChangeOwnership(
            ChangeOwnershipResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorChangeOwnership(Exception e) {
    }


    /**
     * call back method for reactivateSubAccount method
     */
    @SuppressWarnings("unused")
    public void receiveResultReactivateSubAccount(
            ReactivateSubAccountResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorReactivateSubAccount(Exception e) {
    }


    /**
     * call back method for modifyHost method
     */
    @SuppressWarnings("unused")
    public void receiveResultModifyHost(
            ModifyHostResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorModifyHost(Exception e) {
    }


    /**
     * call back method for getCustomerUploadStats method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetCustomerUploadStats(
            GetCustomerUploadStatsResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetCustomerUploadStats(Exception e) {
    }


    /**
     * call back method for getReportBackup method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportBackup(
            GetReportBackupResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportBackup(Exception e) {
    }


    /**
     * call back method for addPayPalProfile method
     */
    @SuppressWarnings("unused")
    public void receiveResultAddPayPalProfile(
            AddPayPalProfileResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAddPayPalProfile(Exception e) {
    }


    /**
     * call back method for getUserBackupConfig method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetUserBackupConfig(
            GetUserBackupConfigResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetUserBackupConfig(Exception e) {
    }


    /**
     * call back method for getPartnerAccountTypes method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerAccountTypes(
            GetPartnerAccountTypesResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerAccountTypes(Exception e) {
    }


    /**
     * call back method for getPartnerBillingAddress method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerBillingAddress(
            GetPartnerBillingAddressResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerBillingAddress(Exception e) {
    }


    /**
     * call back method for modifyPartnerBillingInfo method
     */
    @SuppressWarnings("unused")
    public void receiveResultModifyPartnerBillingInfo(
            ModifyPartnerBillingInfoResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorModifyPartnerBillingInfo(Exception e) {
    }


    /**
     * call back method for getPartnerList method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerList(
            GetPartnerListResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerList(Exception e) {
    }


    /**
     * call back method for deactivateStaffMember method
     */
    @SuppressWarnings("unused")
    public void receiveResultDeactivateStaffMember(
            DeactivateStaffMemberResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorDeactivateStaffMember(Exception e) {
    }


    /**
     * call back method for getReportStorageUsedDaily method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportStorageUsedDaily(
            GetReportStorageUsedDailyResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportStorageUsedDaily(Exception e) {
    }


    /**
     * call back method for getReportSubDaily method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportSubDaily(
            GetReportSubDailyResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportSubDaily(Exception e) {
    }


    /**
     * call back method for searchCustomer method
     */
    @SuppressWarnings("unused")
    public void receiveResultSearchCustomer(
            SearchCustomerResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorSearchCustomer(Exception e) {
    }


    /**
     * call back method for getMktCampaignTypes method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetMktCampaignTypes(
            GetMktCampaignTypesResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetMktCampaignTypes(Exception e) {
    }


    /**
     * call back method for getBackupConfigInfo method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetBackupConfigInfo(
            GetBackupConfigInfoResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetBackupConfigInfo(Exception e) {
    }


    /**
     * call back method for getPartnerUserUsage method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerUserUsage(
            GetPartnerUserUsageResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerUserUsage(Exception e) {
    }


    /**
     * call back method for getPartnerUsageTotal method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerUsageTotal(
            GetPartnerUsageTotalResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerUsageTotal(Exception e) {
    }


    /**
     * call back method for getReportCancellationSummary method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportCancellationSummary(
            GetReportCancellationSummaryResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportCancellationSummary(Exception e) {
    }


    /**
     * call back method for setPartnerSubTypes method
     */
    @SuppressWarnings("unused")
    public void receiveResultSetPartnerSubTypes(
            SetPartnerSubTypesResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorSetPartnerSubTypes(Exception e) {
    }


    /**
     * call back method for getAffiliateCustomTrackingReport method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetAffiliateCustomTrackingReport(
            GetAffiliateCustomTrackingReportResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetAffiliateCustomTrackingReport(Exception e) {
    }


    /**
     * call back method for addCustomerWithPartnerBilling method
     */
    @SuppressWarnings("unused")
    public void receiveResultAddCustomerWithPartnerBilling(
            AddCustomerWithPartnerBillingResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAddCustomerWithPartnerBilling(Exception e) {
    }


    /**
     * call back method for getCustomerPaymentData method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetCustomerPaymentData(
            GetCustomerPaymentDataResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetCustomerPaymentData(Exception e) {
    }


    /**
     * call back method for getMktPublisherTypes method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetMktPublisherTypes(
            GetMktPublisherTypesResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetMktPublisherTypes(Exception e) {
    }


    /**
     * call back method for getCustomerSharingHistory method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetCustomerSharingHistory(
            GetCustomerSharingHistoryResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetCustomerSharingHistory(Exception e) {
    }


    /**
     * call back method for stopBackup method
     */
    @SuppressWarnings("unused")
    public void receiveResultStopBackup(
            StopBackupResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorStopBackup(Exception e) {
    }


    /**
     * call back method for getReportUserLifeCycleHistoryPerCategory method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportUserLifeCycleHistoryPerCategory(
            GetReportUserLifeCycleHistoryPerCategoryResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportUserLifeCycleHistoryPerCategory(Exception e) {
    }


    /**
     * call back method for list method
     */
    @SuppressWarnings("unused")
    public void receiveResultList(
            ListResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorList(Exception e) {
    }


    /**
     * call back method for modifyActiveProfile method
     */
    @SuppressWarnings("unused")
    public void receiveResultModifyActiveProfile(
            ModifyActiveProfileResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorModifyActiveProfile(Exception e) {
    }


    /**
     * call back method for authPartnerPaymentMethod method
     */
    @SuppressWarnings("unused")
    public void receiveResultAuthPartnerPaymentMethod(
            AuthPartnerPaymentMethodResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAuthPartnerPaymentMethod(Exception e) {
    }


    /**
     * call back method for updateBackupConfiguration method
     */
    @SuppressWarnings("unused")
    public void receiveResultUpdateBackupConfiguration(
            UpdateBackupConfigurationResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorUpdateBackupConfiguration(Exception e) {
    }


    /**
     * call back method for getMktCampaigns method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetMktCampaigns(
            GetMktCampaignsResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetMktCampaigns(Exception e) {
    }


    /**
     * call back method for getCustomerBillingInfo method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetCustomerBillingInfo(
            GetCustomerBillingInfoResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetCustomerBillingInfo(Exception e) {
    }


    /**
     * call back method for updateMktPublisher method
     */
    @SuppressWarnings("unused")
    public void receiveResultUpdateMktPublisher(
            UpdateMktPublisherResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorUpdateMktPublisher(Exception e) {
    }


    /**
     * call back method for addProfile method
     */
    @SuppressWarnings("unused")
    public void receiveResultAddProfile(
            AddProfileResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAddProfile(Exception e) {
    }


    /**
     * call back method for cancelProfile method
     */
    @SuppressWarnings("unused")
    public void receiveResultCancelProfile(
            CancelProfileResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorCancelProfile(Exception e) {
    }


    /**
     * call back method for deactivateCustomer method
     */
    @SuppressWarnings("unused")
    public void receiveResultDeactivateCustomer(
            DeactivateCustomerResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorDeactivateCustomer(Exception e) {
    }


    /**
     * call back method for subscribeCustomerWithPartnerBilling method
     */
    @SuppressWarnings("unused")
    public void receiveResultSubscribeCustomerWithPartnerBilling(
            SubscribeCustomerWithPartnerBillingResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorSubscribeCustomerWithPartnerBilling(Exception e) {
    }


    /**
     * call back method for getReportBackupComplete method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetReportBackupComplete(
            GetReportBackupCompleteResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetReportBackupComplete(Exception e) {
    }


    /**
     * call back method for getErrorObject method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetErrorObject(
            GetErrorObjectResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetErrorObject(Exception e) {
    }


    /**
     * call back method for editStaffMemberAccountType method
     */
    @SuppressWarnings("unused")
    public void receiveResultEditStaffMemberAccountType(
            EditStaffMemberAccountTypeResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorEditStaffMemberAccountType(Exception e) {
    }


    /**
     * call back method for getMktPublishersList method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetMktPublishersList(
            GetMktPublishersListResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetMktPublishersList(Exception e) {
    }


    /**
     * call back method for getExpirationReport method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetExpirationReport(
            GetExpirationReportResponse0 result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetExpirationReport(Exception e) {
    }


    /**
     * call back method for searchMktPublishers method
     */
    @SuppressWarnings("unused")
    public void receiveResultSearchMktPublishers(
            SearchMktPublishersResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorSearchMktPublishers(Exception e) {
    }


    /**
     * call back method for getPartnerSubTypes method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerSubTypes(
            GetPartnerSubTypesResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerSubTypes(Exception e) {
    }


    /**
     * call back method for getPartnerUsageByUser method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetPartnerUsageByUser(
            GetPartnerUsageByUserResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetPartnerUsageByUser(Exception e) {
    }


    /**
     * call back method for cleanupUserTrash method
     */
    @SuppressWarnings("unused")
    public void receiveResultCleanupUserTrash(
            CleanupUserTrashResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorCleanupUserTrash(Exception e) {
    }


    /**
     * call back method for startBackup method
     */
    @SuppressWarnings("unused")
    public void receiveResultStartBackup(
            StartBackupResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorStartBackup(Exception e) {
    }


    /**
     * call back method for getLandingPageList method
     */
    @SuppressWarnings("unused")
    public void receiveResultGetLandingPageList(
            GetLandingPageListResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorGetLandingPageList(Exception e) {
    }


    /**
     * call back method for markEncObjects method
     */
    @SuppressWarnings("unused")
    public void receiveResultMarkEncObjects(
            MarkEncObjectsResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorMarkEncObjects(Exception e) {
    }


    /**
     * call back method for addSubAccount method
     */
    @SuppressWarnings("unused")
    public void receiveResultAddSubAccount(
            AddSubAccountResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAddSubAccount(Exception e) {
    }


    /**
     * call back method for addPartnerBillingInfo method
     */
    @SuppressWarnings("unused")
    public void receiveResultAddPartnerBillingInfo(
            AddPartnerBillingInfoResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorAddPartnerBillingInfo(Exception e) {
    }


    /**
     * call back method for editCustomerInfo method
     */
    @SuppressWarnings("unused")
    public void receiveResultEditCustomerInfo(
            EditCustomerInfoResponse result
    ) {
    }

    /**
     * Error handler
     *
     * @param e Exception thrown
     */
    @SuppressWarnings("unused")
    public void receiveErrorEditCustomerInfo(Exception e) {
    }


}
