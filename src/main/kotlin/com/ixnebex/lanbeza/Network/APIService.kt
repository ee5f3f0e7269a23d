/*
 * Declares the app's backend surface as one interface of suspend calls, covering blocking checks,
 * payments, nodes, user and device data, referrals, credits, tickets, AI and ticket chat,
 * announcements and account actions. Callers use it from coroutines, and each call returns a typed
 * model, a list, raw bytes, a flag or a plain string. Several image features share one pattern:
 * get an upload URL, push bytes to a URL passed in, then get a download URL for an image UUID. The
 * companion object supplies instances built on one lazily created HTTP client.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Event.TrackingEventAPI
import com.ixnebex.lanbeza.auth.AuthenticationService
import io.ktor.client.HttpClient

/**
 * Kotlin forbids overrides from redeclaring default argument values, so the defaults written here
 * apply to every implementation whenever a call goes through this type.
 */
interface APIService {
    suspend fun checkIPRegionBlockingStatus(): Boolean
    /**
     * Unlike the IP-region check just above, which yields a bare Boolean, the device check returns
     * the DeviceBlocked model.
     */
    suspend fun checkDeviceBlockingStatus(): DeviceBlocked
    suspend fun getPlanEnabledStatus(): PaymentEnabled
    /**
     * Language is optional and defaults to null, so getSubscriptionPlans() with no argument is a
     * valid call.
     */
    suspend fun getSubscriptionPlans(language: String? = null): List<SubscriptionPlan>
    suspend fun getPaymentOptions(): List<String>
    /**
     * The plan is chosen by its Int id and the method by a string, presumably one of those from
     * getPaymentOptions.
     */
    suspend fun makePayment(paymentMethod: String, planId: Int): PaymentResponse
    /**
     * Takes a transaction id as a String; the shown code ties it to no other call.
     */
    suspend fun checkPaymentStatus(transactionId: String): PaymentStatusResponse
    suspend fun getPaymentHistory(language: String? = null): List<PaymentHistory>
    suspend fun retrieveNodesRegion(): List<NodesRegion>
    suspend fun retrieveAllNodes(): List<AllNodes>
    /**
     * Adding and removing a favourite both key on the Long node id and return a String, while
     * retrieveFavoriteNode returns the list.
     */
    suspend fun updateFavoriteNode(nodeId: Long): String
    suspend fun retrieveFavoriteNode(): List<FavNodes>
    suspend fun removeFavoriteNode(nodeId: Long): String
    suspend fun retrieveISPDetails(): ISPDetails
    /**
     * Uploads the latency statistics as one request object and reports the outcome only as a
     * Boolean.
     */
    suspend fun uploadNodeLatencyStatistics(nodeLatencyStatistics: NodeLatencyStatisticsRequest): Boolean

    suspend fun retrieveUserInformation(): UserInfo

    suspend fun updateUserInformation(fullName: String): UpdateUsername

    /**
     * Returns the same UpdateUsername type as updateUserInformation, so both updates share one
     * response model.
     */
    suspend fun setEmailAddress(email: String): UpdateUsername
    suspend fun removeEmailAddress(): String
    suspend fun forgotPassword(): String
    suspend fun checkUserRole(): String
    suspend fun sendProxyInfo(proxyInfo: ProxyInfo): String
    suspend fun sendTrackingInfo(trackingInfo: List<TrackingEventAPI>): Boolean
    /**
     * The IP address is passed in as a String rather than read by the service.
     */
    suspend fun retrieveUserLocation(ipAddress: String): IpLocation
    /**
     * Device calls come in several forms: generate, list, remove and a separate manual remove,
     * both removals taking a String device id.
     */
    suspend fun generateNewDeviceInfo(): DeviceRegistration
    suspend fun retrieveDeviceInfo(): List<UserDeviceInfoResponse>
    suspend fun removeDeviceInfo(deviceId: String): String
    suspend fun manualRemoveDeviceInfo(deviceId: String): String
    suspend fun sendLoginDeviceInfo(): Boolean
    suspend fun updateConnectionHistory(connectionHistory: ApiUserConnectionHistory): String
    /**
     * The usage amount is a Long, which leaves room for byte-sized counters past the Int range.
     */
    suspend fun recordTrafficUsage(usage: Long): ApiDataUsage
    suspend fun retrieveUserPromo(): PromoCode
    suspend fun checkPromoEligibility(): Boolean
    suspend fun applyPromoCode(promoCode: String): Promo
    suspend fun checkReferralList(): List<ReferralList>
    suspend fun retrieveReferralAlerts(): List<ReferralAlerts>
    suspend fun retrieveRefereeAlert(): List<ReferralAlerts>
    /**
     * English and Chinese clipboard text come from separate calls, not from one call with a
     * language parameter.
     */
    suspend fun getReferralSystemEnglishClipboardText(): ReferralClipboardText
    suspend fun getReferralSystemChineseClipboardText(): ReferralClipboardText
    suspend fun getReferralDeepLinkTemplate(): DeepLinkTemplate
    suspend fun retrieveLeaderboardStats(): List<LeaderboardStatistics>
    suspend fun retrieveMyRankStats(): MyRankStatistics
    suspend fun getAllAnnouncements(): List<Announcement>
    suspend fun getAllActiveAnnouncements(): List<ActiveAnnouncements>
    /**
     * Takes its input as a String named data and returns the presigned URL as a String.
     */
    suspend fun getAnnouncementDownloadPresignedUrl(data: String): String

    suspend fun createTicket(request: TicketRequest): CreateTicketResponse
    /**
     * Every parameter has a default, so getFilteredTickets() asks for page 0 with size 10 and
     * status null, and getFilteredTickets(status = "x") keeps page 0 and size 10.
     */
    suspend fun getFilteredTickets(
        page: Int = 0,
        size: Int = 10,
        status: String? = null
    ): TicketResponse
    /**
     * The update fields go in an untyped Map<String, Any>, so the compiler does not check keys or
     * value types.
     */
    suspend fun updateWorkOrder(ticketId: Long, updateData: Map<String, Any>): Boolean
    suspend fun getAllTickets(): TicketResponse
    suspend fun getQuickMessage(): List<QuickMessage>
    suspend fun retrieveUnreadTicketMessageAlert(): Boolean
    suspend fun deleteUnreadTicketMessageAlert(): Boolean
    suspend fun getTicketImageUploadUrl(): TicketImageUploadUrlResponse
    /**
     * For tickets the progress callback is non-null and must always be given, while the AI and
     * chat panel uploads accept null.
     */
    suspend fun uploadTicketImageToPresignedUrl(url: String, imageData: ByteArray, onProgress: (Float) -> Unit): Boolean
    suspend fun getTicketImageDownloadUrl(imageUuid: String): String
    /**
     * Returns the image as raw bytes from a download URL, which may come from one of the
     * getXImageDownloadUrl calls.
     */
    suspend fun downloadImage(downloadUrl: String): ByteArray

    /**
     * Config for a node comes back as a String keyed by the same Long node id used for favourites.
     */
    suspend fun retrieveConfigOutbound(nodeId: Long): String
    suspend fun getTrialStatus(): Int
    suspend fun retrieveAllFAQ(): List<AllFAQ>
    suspend fun postFeedback(hardCodedFeedback: Feedback): FeedbackReturn
    suspend fun getFeedbackConfig(): FeedbackConfigResponse
    suspend fun retrieveMinSupportedVersion(): AppVersionResponse
    suspend fun retrieveForceUpdateChangeLog(): List<UpdateLog>
    suspend fun getDownloadLinks(): DownloadLinks
    suspend fun postUpdateConfirmation(request: UpdateConfirmationRequest): Boolean

    /**
     * Registration needs a captcha token alongside the request; the recaptcha image and verify
     * calls further down return models for that flow.
     */
    suspend fun registerUser(request: RegisterRequest, captchaToken: String): Boolean
    suspend fun sendForgotPasswordEmail(email: String): Boolean
    suspend fun verifyOtp(email: String, otp: String): OtpVerificationResponse
    /**
     * Unlike most methods here, these two wrap the outcome in kotlin.Result, so callers read it
     * with isSuccess, getOrNull or onFailure.
     */
    suspend fun resetPassword(token: String, newPassword: String): Result<String>
    suspend fun setVerifiedInKeycloak(token: String): Result<String>


    suspend fun retrieveRecaptchaImage(): RecaptchaRequest
    suspend fun verifyRecaptcha(answer: RecaptchaVerify): RecaptchaResult
    suspend fun sendEmailForEmailVerification(email: String, purpose: String): Boolean

    suspend fun retrieveCreditBalance(): Credit
    suspend fun retrieveClaimableCreditsItem(): List<CreditPlans>
    suspend fun claimCreditItem(redemptionId: Long): ClaimedCreditItems
    suspend fun retrieveRefundAmount(): RefundAmount
    /**
     * Pages by cursor: lastPointHistoryId defaults to null so it can be omitted, while days, limit
     * and language have no defaults and must always be passed.
     */
    suspend fun retrieveEnCreditHistory(days:Int , lastPointHistoryId :String? = null, limit: Int,language:String): List<CreditHistory>
    suspend fun retrieveCnCreditHistory(days:Int , lastPointHistoryId :String? = null, limit: Int,language:String): List<CreditHistory>
    suspend fun retrieveTotalPointSpent(): TotalPointSpent
    suspend fun retrieveTotalPointEarned(): TotalPointEarned
    suspend fun retrieveCreditLimitValue(): CreditLimitValue
    suspend fun retrievePointHistoryAlerts(): Boolean
    suspend fun deletePointHistoryAlerts(): Boolean


    /**
     * The fan total is a Long; invitee data comes back as a ReferralData model.
     */
    suspend fun retrieveTotalFans(): Long
    suspend fun retrieveInviteeName(): ReferralData

    /**
     * Each tier has its own metrics call instead of one call taking a tier number.
     */
    suspend fun retrieveTierOneMetrics(): TierMetrics
    suspend fun retrieveTierTwoMetrics(): TierMetrics
    suspend fun retrieveTierThreeMetrics(): TierMetrics

    /**
     * The six tier history calls share one shape: days and limit are required, and the last-seen
     * id defaults to null.
     */
    suspend fun retrieveTierOneInvitationHistoryRecords(
        days: Int,
        lastReferralId: String? = null,
        limit: Int
    ): List<TierInvitationHistory>

    suspend fun retrieveTierTwoInvitationHistoryRecords(
        days: Int,
        lastReferralId: String? = null,
        limit: Int
    ): List<TierInvitationHistory>

    suspend fun retrieveTierThreeInvitationHistoryRecords(
        days: Int,
        lastReferralId: String? = null,
        limit: Int
    ): List<TierInvitationHistory>

    suspend fun retrieveTierOneEarningHistoryRecords(
        days: Int,
        lastPointEarningId: String? = null,
        limit: Int
    ): List<TierEarningHistory>

    suspend fun retrieveTierTwoEarningHistoryRecords(
        days: Int,
        lastPointEarningId: String? = null,
        limit: Int
    ): List<TierEarningHistory>

    suspend fun retrieveTierThreeEarningHistoryRecords(
        days: Int,
        lastPointEarningId: String? = null,
        limit: Int
    ): List<TierEarningHistory>

    /**
     * Posters can be read as a list, as a V2 response by name, or as raw bytes by name.
     */
    suspend fun retrievePosterList(): List<PosterList>
    suspend fun retrievePostersV2(posterName: String): PosterResponseV2
    suspend fun retrievePosterByName(posterName: String): ByteArray

    /**
     * Password change takes two steps: the first sends the current password, and the second sends
     * the verificationToken with the new and confirm passwords.
     */
    suspend fun requestPasswordChange(currentPassword: String): PasswordChangeRequest
    suspend fun confirmPasswordChange(verificationToken: String, newPassword: String, confirmPassword: String): ConfirmPasswordChange
    /**
     * Server time comes back as a Long.
     */
    suspend fun getCurrentTime(): Long
    /**
     * Returns every configuration entry as a flat String-to-String map.
     */
    suspend fun retrieveAllConfiguration(): Map<String, String>

    suspend fun getPresetPrompts(): List<PresetPrompt>
    suspend fun createAIChat(): CreateAIChatResponse
    /**
     * The cursor parameter is nullable but has no default, so it must be passed, even as null; the
     * limit defaults to 20.
     */
    suspend fun getAIChats(cursor: String?, limit: Int = 20): AIChatsResponse
    suspend fun deleteAIChat(chatId: Int): Boolean
    suspend fun sendAIMessage(chatId: Int, request: SendAIMessageRequest): SendAIMessageResponse
    /**
     * Here the cursor does default to null and the limit to 50.
     */
    suspend fun getAIChatMessages(chatId: Int, cursor: String? = null, limit: Int = 50): AIChatMessagesResponse
    suspend fun getAIImageUploadUrl(): AIImageUploadUrlResponse
    /**
     * A nullable progress callback lets callers pass null when they do not track upload progress.
     */
    suspend fun uploadAIImageToPresignedUrl(url: String, imageData: ByteArray, onProgress: ((Float) -> Unit)?): Boolean
    suspend fun getAIImageDownloadUrl(imageUuid: String): String
    suspend fun updateMessageReaction(chatId: Int, messageId: Int, reaction: String): AIChatMessage
    /**
     * Returns Unit, so success is shown only by the call finishing.
     */
    suspend fun updateFunctionStatus(chatId: Int, messageId: Int, functionStatus: String)
    suspend fun confirmImageGen(messageId: String): ConfirmImageGenResult

    // Chat Panel (ticket-based) APIs
    suspend fun sendChatPanelMessage(ticketId: Int, request: SendChatPanelMessageRequest): SendChatPanelMessageResponse
    /**
     * Ticket chat messages page the same way as AI chat: the cursor defaults to null and the limit
     * to 50.
     */
    suspend fun getChatPanelMessages(ticketId: Int, cursor: String? = null, limit: Int = 50): ChatPanelMessagesResponse
    suspend fun getChatPanelImageUploadUrl(): ChatPanelImageUploadUrlResponse
    suspend fun uploadChatPanelImageToPresignedUrl(url: String, imageData: ByteArray, onProgress: ((Float) -> Unit)?): Boolean
    suspend fun getChatPanelImageDownloadUrl(imageUuid: String): String
    /**
     * The AI reaction call returns the updated AIChatMessage, but this one returns only a Boolean.
     */
    suspend fun updateChatPanelMessageReaction(ticketId: Int, ticketMessageId: Int, reaction: String): Boolean
    suspend fun updateChatPanelFunctionStatus(ticketId: Int, ticketMessageId: Int, functionStatus: String)
    suspend fun requestChatPanelHumanInteraction(ticketId: Int)

    // Announcement APIs
    suspend fun getAnnouncements(page: Int = 0, size: Int = 100): AnnouncementsResponse
    /**
     * The paged getAnnouncements defaults to page 0 with size 100; the active call takes no
     * arguments.
     */
    suspend fun getActiveAnnouncements(): ActiveAnnouncementsResponse

    // Alert APIs
    suspend fun getExpiredRoleAlert(): Boolean
    /**
     * Takes the alert type as a free String; the call returns nothing.
     */
    suspend fun deleteAlert(alertType: String)

    // Banner APIs
    suspend fun getExpiredRoleBanner(): Boolean
    suspend fun getUserBanners(): List<UserBanner>

    // Account Deregistration APIs
    suspend fun requestAccountDeregistration(password: String, reason: String): AccountDeregistrationResponse
    /**
     * Cancelling takes no arguments, while requesting needs the password and a reason.
     */
    suspend fun cancelAccountDeregistration(): CancelAccountDeregistrationResponse

    // Notification Configuration APIs
    suspend fun getNotificationConfiguration(): TicketPollingInterval

    // Older work-order and poster APIs (still used by the 002 screens and caches)

    /**
     * Create a work order/ticket
     *
     * @param request Ticket request
     * @return Created ticket
     */
    suspend fun createWorkOrder(request: TicketRequest): Ticket

    /**
     * Get messages for a work order with pagination
     *
     * @param workOrderId Work order ID
     * @param page Page number (0-based)
     * @param size Page size
     * @return Messages response
     */
    suspend fun getMessages(
        workOrderId: String,
        page: Int = 0,
        size: Int = 20
    ): MessagesResponse

    /**
     * Get presigned download URL for message image
     *
     * @param workOrderId Work order ID
     * @param uuid UUID from message
     * @return Presigned download URL
     */
    suspend fun getDownloadPresignedUrl(workOrderId: String, uuid: String): String

    /**
     * Get current download URL
     *
     * @return Download URL string
     */
    suspend fun getDownloadUrl(): String

    /**
     * Get current referral configuration
     *
     * @return Current referral configuration
     */
    suspend fun getCurrentReferralConfiguration(): ReferralConfigResponse

    /**
     * Retrieve all poster file names from the backend.
     *
     * @return List of poster file names
     */
    suspend fun retrievePosterNames(): List<String>

    /**
     * Retrieve poster images by names in one request.
     *
     * @param posterName Poster name(s)
     * @return Poster data bytes
     */
    suspend fun retrievingAllPostersByNames(posterName: String): ByteArray


    /**
     * Lets callers obtain an instance with APIService.create(...) without naming the implementing
     * class.
     */
    companion object {
        // One HTTP client for all instances made here; the DI factory makes many.
        private val sharedClient: HttpClient by lazy { HttpClientFactory.create() }

        /**
         * Every instance from this factory is an APIServiceImpl built from the given client and
         * authService. Swapping the implementation only requires changing this line.
         */
        fun create(authService: AuthenticationService, client: HttpClient = sharedClient): APIService {
            // Each call builds a new APIServiceImpl, but when the client is omitted the lazy
            // sharedClient is read, so the first such call runs HttpClientFactory.create() and
            // later calls reuse that client; two create(auth) calls give two services over one
            // client, while passing a client leaves sharedClient untouched.
            return APIServiceImpl(client, authService)
        }
    }
}
