package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.auth.AuthenticationService
import kotlin.Result

/**
 * API Service Interface
 * Defines the backend API operations used by the application
 */
interface APIService {

    // =============================================================================
    // Payment Module
    // =============================================================================

    /**
     * Get plan enabled status from the backend.
     *
     * @return Plan enabled status information
     */
    suspend fun getPlanEnabledStatus(): PaymentEnabled

    /**
     * Get subscription plans
     *
     * @return List of available subscription plans
     */
    suspend fun getSubscriptionPlans(): List<SubscriptionPlan>

    /**
     * Get payment options
     *
     * @return List of available payment methods
     */
    suspend fun getPaymentOptions(): List<PaymentOption>

    /**
     * Make a payment
     *
     * @param paymentMethod Payment method
     * @param planId Subscription plan ID
     * @return Payment response
     */
    suspend fun makePayment(paymentMethod: String, planId: Int): PaymentResponse

    /**
     * Check payment status
     *
     * @param transactionId Transaction ID
     * @return Payment status (integer)
     */
    suspend fun checkPaymentStatus(transactionId: Int): Int

    /**
     * Get payment history
     *
     * @return List of payment transaction history
     */
    suspend fun getPaymentHistory(): List<PaymentHistory>

    // =============================================================================
    // Node Module
    // =============================================================================

    /**
     * Retrieve all nodes
     *
     * @return List of all available nodes
     */
    suspend fun retrieveAllNodes(): List<AllNodes>

    /**
     * Update favorite node
     *
     * @param nodeId Node ID to favorite
     * @return Response message
     */
    suspend fun updateFavoriteNode(nodeId: String): String

    /**
     * Retrieve favorite nodes
     *
     * @return List of favorite nodes
     */
    suspend fun retrieveFavoriteNode(): List<FavNodes>

    /**
     * Remove favorite node
     *
     * @param nodeId Node ID to remove from favorites
     * @return Response message
     */
    suspend fun removeFavoriteNode(nodeId: String): String

    // =============================================================================
    // User Module
    // =============================================================================

    /**
     * Retrieve user information
     *
     * @return User information
     */
    suspend fun retrieveUserInformation(): UserInfo

    /**
     * Update username
     *
     * @param fullName New full name
     * @return Updated username information
     */
    suspend fun updateUserInformation(fullName: String): UpdateUsername

    /**
     * Set email address
     *
     * @param email New email address
     * @return Updated username information
     */
    suspend fun setEmailAddress(email: String): UpdateUsername

    /**
     * Forgot password
     *
     * @return Response message
     */
    suspend fun forgotPassword(): String

    /**
     * Check user role
     *
     * @return User role information
     */
    suspend fun checkUserRole(): String

    /**
     * Generate new device information
     *
     * @param deviceId Device ID
     * @param deviceVersion Device version
     * @param deviceModel Device model
     * @param deviceBrand Device brand
     * @param deviceType Device type
     * @param deviceOS Device operating system
     * @param appVersion App version
     * @return Device registration response
     */
    suspend fun generateNewDeviceInfo(
        deviceId: String,
        deviceVersion: String,
        deviceModel: String,
        deviceBrand: String,
        deviceType: String,
        deviceOS: String,
        appVersion: String
    ): DeviceRegistration

    /**
     * Retrieve device information
     *
     * @return List of registered devices
     */
    suspend fun retrieveDeviceInfo(): List<DeviceInfo>

    /**
     * Remove device information
     *
     * @param deviceId Device ID to remove
     * @return Response message
     */
    suspend fun removeDeviceInfo(deviceId: String): String

    /**
     * Manual remove device information
     *
     * @param deviceId Device ID to remove
     * @return Response message
     */
    suspend fun manualRemoveDeviceInfo(deviceId: String): String

    /**
     * Update connection history
     * Sends connection history information to server
     *
     * @param connectionHistory Connection history record
     * @return Response message
     */
    suspend fun updateConnectionHistory(
        connectionHistory: ApiUserConnectionHistory
    ): String

    /**
     * Record user traffic usage to the backend.
     *
     * @param usage Traffic usage amount
     * @return ApiDataUsage record
     */
    suspend fun recordTrafficUsage(
        usage: Long
    ): ApiDataUsage

    // =============================================================================
    // Promo Module
    // =============================================================================

    /**
     * Retrieve user promo code
     *
     * @return User's promo code information
     */
    suspend fun retrieveUserPromo(): PromoCode

    /**
     * Check if user qualifies for promo
     *
     * @return Whether user qualifies for promo
     */
    suspend fun checkPromoEligibility(): Boolean

    /**
     * Apply a promo code
     *
     * @param promoCode Promo code to apply
     * @return Promo application result
     */
    suspend fun applyPromoCode(promoCode: String): Promo

    // =============================================================================
    // Referral Module
    // =============================================================================

    /**
     * Check referral list
     *
     * @return List of referrals
     */
    suspend fun checkReferralList(): List<ReferralList>

    /**
     * Retrieve referral alerts
     *
     * @return List of referral alerts
     */
    suspend fun retrieveReferralAlerts(): List<ReferralAlerts>

    /**
     * Retrieve referee alerts
     *
     * @return List of referee alerts
     */
    suspend fun retrieveRefereeAlert(): List<ReferralAlerts>

    /**
     * Get current referral configuration
     *
     * @return Current referral configuration
     */
    suspend fun getCurrentReferralConfiguration(): ReferralConfigResponse

    // =============================================================================
    // Announcement Module
    // =============================================================================

    /**
     * Get all announcements
     *
     * @return List of all announcements
     */
    suspend fun getAllAnnouncements(): List<Announcements>

    /**
     * Get active announcements
     *
     * @return List of active announcements
     */
    suspend fun getActiveAnnouncements(): List<ActiveAnnouncements>

    /**
     * Get presigned URL for downloading an announcement file
     *
     * @param data File key from the announcement
     * @return Presigned URL for downloading the file
     */
    suspend fun getAnnouncementDownloadPresignedUrl(data: String): String

    // =============================================================================
    // Ticket/Support Module
    // =============================================================================

    /**
     * Create a work order/ticket
     *
     * @param request Ticket request
     * @return Created ticket
     */
    suspend fun createWorkOrder(request: TicketRequest): Ticket

    /**
     * Get filtered tickets with pagination
     *
     * @param page Page number (0-based)
     * @param size Page size (number of items per page)
     * @param filter Optional filter (null for none)
     * @return Paginated ticket response
     */
    suspend fun getFilteredTickets(
        page: Int = 0,
        size: Int = 10,
        filter: String? = null
    ): TicketResponse

    /**
     * Delete a work order
     *
     * @param workOrderId Work order ID to delete
     * @return true if successful
     */
    suspend fun deleteWorkOrder(workOrderId: String): Boolean

    /**
     * Update a work order
     *
     * @param workOrderId Work order ID to update
     * @param updateData Update data
     * @return true if successful
     */
    suspend fun updateWorkOrder(
        workOrderId: String,
        updateData: Map<String, Any>
    ): Boolean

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
     * Send a message in a work order
     *
     * @param workOrderId Work order ID
     * @param request Message request
     * @return Created message
     */
    suspend fun sendMessage(
        workOrderId: String,
        request: SendMessageRequest
    ): Message

    /**
     * Get all tickets for the current user (unfiltered)
     *
     * @return TicketResponse containing the user's tickets
     */
    suspend fun getAllTickets(): TicketResponse

    /**
     * Get presigned upload URL for ticket attachment
     *
     * @param workOrderId Work order ID
     * @return Upload URL response
     */
    suspend fun getUploadPresignedUrl(workOrderId: String): UploadUrlResponse

    /**
     * Upload image to presigned URL
     *
     * @param url Presigned upload URL from getUploadPresignedUrl
     * @param imageData Image data as byte array
     * @return true if upload successful
     */
    suspend fun uploadImageToPresignedUrl(url: String, imageData: ByteArray): Boolean

    /**
     * Upload image to presigned URL (with progress reporting)
     *
     * @param url Presigned upload URL from getUploadPresignedUrl
     * @param imageData Image data as byte array
     * @param onProgress Called with upload progress
     * @return true if upload successful
     */
    suspend fun uploadImageToPresignedUrlWithProgress(
        url: String,
        imageData: ByteArray,
        onProgress: (Int) -> Unit
    ): Boolean

    /**
     * Send an image message in a work order
     *
     * @param workOrderId Work order ID
     * @param uuid UUID from upload URL response
     * @return true if successful
     */
    suspend fun sendImageMessage(workOrderId: String, uuid: String): Boolean

    /**
     * Get presigned download URL for message image
     *
     * @param workOrderId Work order ID
     * @param uuid UUID from message
     * @return Presigned download URL
     */
    suspend fun getDownloadPresignedUrl(workOrderId: String, uuid: String): String

    /**
     * Download image from presigned URL
     *
     * @param downloadUrl Presigned download URL
     * @return Image data as byte array
     */
    suspend fun downloadImage(downloadUrl: String): ByteArray

    // =============================================================================
    // Unified Module
    // =============================================================================

    /**
     * Retrieve outbound configuration for a server.
     *
     * @param serverIp Server IP
     * @return Configuration as a string
     */
    suspend fun retrieveConfigOutbound(serverIp: String): String

    // =============================================================================
    // Trial Module
    // =============================================================================

    /**
     * Get trial status
     *
     * @return Trial status value
     */
    suspend fun getTrialStatus(): Int

    // =============================================================================
    // FAQ Module
    // =============================================================================

    /**
     * Retrieve all FAQ (Frequently Asked Questions)
     *
     * @return List of AllFAQ from the backend
     */
    suspend fun retrieveAllFAQ(): List<AllFAQ>

    // =============================================================================
    // Feedback Module
    // =============================================================================

    /**
     * Submit feedback
     *
     * @param hardCodedFeedback Feedback object
     * @return FeedbackReturn result
     */
    suspend fun postFeedback(hardCodedFeedback: Feedback): FeedbackReturn

    /**
     * Get feedback configuration
     *
     * @return FeedbackConfigResponse
     */
    suspend fun getFeedbackConfig(): FeedbackConfigResponse

    // =============================================================================
    // Version Info
    // =============================================================================

    /**
     * Get minimum supported client version
     *
     * @return VersionInfo
     */
    suspend fun retrieveMinSupportedVersion(): VersionInfo

    // =============================================================================
    // Download URL
    // =============================================================================

    /**
     * Get current download URL
     *
     * @return Download URL string
     */
    suspend fun getDownloadUrl(): String

    // =============================================================================
    // Auth / Registration Module
    // =============================================================================

    /**
     * Register a new user
     *
     * @param request New user registration information
     * @param captchaToken Captcha verification token
     * @return Boolean
     */
    suspend fun registerUser(request: RegisterRequest, captchaToken: String): Boolean

    // =============================================================================
    // Password Change Module
    // =============================================================================

    /**
     * Send forgot password email
     *
     * @param email User's email address
     * @return Whether the email was sent
     */
    suspend fun sendForgotPasswordEmail(email: String): Boolean

    /**
     * Verify OTP after user enters OTP code.
     *
     * @param email User's email address
     * @param otp OTP code
     * @return OtpVerificationResponse
     */
    suspend fun verifyOtp(email: String, otp: String): OtpVerificationResponse

    /**
     * Reset password
     *
     * @param token Token from OTP verification
     * @param newPassword New password
     * @return Result<String> - success message or error
     */
    suspend fun resetPassword(token: String, newPassword: String): Result<String>

    /**
     * Set email to verified in Keycloak.
     *
     * @param token Verification token
     * @return Result<String> - success message or error
     */
    suspend fun setVerifiedInKeycloak(token: String): Result<String>

    // =============================================================================
    // Captcha Module
    // =============================================================================

    /**
     * Retrieve recaptcha image from server
     *
     * @return RecaptchaRequest
     */
    suspend fun retrieveRecaptchaImage(): RecaptchaRequest

    /**
     * Verify recaptcha answer
     *
     * @param answer RecaptchaVerify containing the answer
     * @return RecaptchaResult
     */
    suspend fun verifyRecaptcha(answer: RecaptchaVerify): RecaptchaResult

    // =============================================================================
    // Email Verification Module
    // =============================================================================

    /**
     * Send email for email verification
     *
     * @param email Receiver email address
     * @param purpose Purpose of the verification
     * @return Whether the email verification has been sent
     */
    suspend fun sendEmailForEmailVerification(
        email: String,
        purpose: String
    ): Boolean

    // =============================================================================
    // Crediting System
    // =============================================================================

    /**
     * Retrieve the credit balance from the server
     *
     * @return Credit object
     */
    suspend fun retrieveCreditBalance(): Credit

    /**
     * Retrieve claimable credit items from the server
     *
     * @return List of claimable credit plans
     */
    suspend fun retrieveClaimableCreditsItem(): List<CreditPlans>

    /**
     * Claim a credit item
     *
     * @param redemptionId Redemption ID of the item to claim
     * @return ClaimedCreditItems response
     */
    suspend fun claimCreditItem(redemptionId: Long): ClaimedCreditItems

    /**
     * Retrieve the refund amount.
     *
     * @return RefundAmount
     */
    suspend fun retrieveRefundAmount(): RefundAmount?

    // =============================================================================
    // Posters Module
    // =============================================================================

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
     * Factory on the interface so callers name only the APIService type, never the class behind
     * it. The defaults declared above (page 0, size 10 for tickets, size 20 for messages, null
     * filter) are the ones every call uses, because an overriding implementation inherits them and
     * may not declare its own.
     */
    companion object {
        /**
         * Create APIService instance
         */
        fun create(authService: AuthenticationService): APIService {
            // This is a constructor call, so each create() returns a new APIServiceImpl and
            // nothing here caches one. Two calls give two separate instances that share only the
            // authService passed in, so code that needs one shared instance has to keep the first
            // result.
            return APIServiceImpl(authService)
        }
    }
}
