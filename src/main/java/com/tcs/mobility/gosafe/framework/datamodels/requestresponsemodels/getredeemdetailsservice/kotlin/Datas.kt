/*
 * Collects the details of one redemption order, including account and customer identifiers, the
 * order reference, reward and denomination objects, status, timestamps, and the coupon code with
 * its instructions. Every field starts null and is reached only through its paired getter and
 * setter, and each setter takes a non-null argument. The nested Reward and Denomination instances
 * are stored as the references passed in.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

class Datas {
    private var accountIdentifier: String? = null

    private var referenceOrderID: String? = null

    private var reward: Reward? = null

    private var rewardName: String? = null

    private var status: String? = null

    /**
     * createdAt is kept as text, and the class does not parse or check its format.
     */
    private var createdAt: String? = null

    private var utid: String? = null

    /**
     * sendEmail is held as a string, not a Boolean, so any flag value arrives and is returned as
     * text.
     */
    private var sendEmail: String? = null

    private var customerIdentifier: String? = null

    private var denomination: Denomination? = null

    /**
     * Kept as a plain string here, unlike the nested Reward and Denomination objects.
     */
    private var amountCharged: String? = null
    private var redemptionInstructions: String? = null
    /**
     * couponCode and redemptionInstructions are the two fields left out of toString below.
     */
    private var couponCode: String? = null

    fun getCouponCode(): String? {
        return couponCode
    }

    fun setCouponCode(couponCode: String) {
        this.couponCode = couponCode
    }

    fun getRedemptionInstructions(): String? {
        return redemptionInstructions
    }

    fun setRedemptionInstructions(redemptionInstructions: String) {
        this.redemptionInstructions = redemptionInstructions
    }

    fun getAccountIdentifier(): String? {
        return accountIdentifier
    }

    fun setAccountIdentifier(accountIdentifier: String) {
        this.accountIdentifier = accountIdentifier
    }

    fun getReferenceOrderID(): String? {
        return referenceOrderID
    }

    fun setReferenceOrderID(referenceOrderID: String) {
        this.referenceOrderID = referenceOrderID
    }

    fun getReward(): Reward? {
        return reward
    }

    fun setReward(reward: Reward) {
        this.reward = reward
    }

    fun getRewardName(): String? {
        return rewardName
    }

    fun setRewardName(rewardName: String) {
        this.rewardName = rewardName
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getCreatedAt(): String? {
        return createdAt
    }

    fun setCreatedAt(createdAt: String) {
        this.createdAt = createdAt
    }

    fun getUtid(): String? {
        return utid
    }

    fun setUtid(utid: String) {
        this.utid = utid
    }

    fun getSendEmail(): String? {
        return sendEmail
    }

    fun setSendEmail(sendEmail: String) {
        this.sendEmail = sendEmail
    }

    fun getCustomerIdentifier(): String? {
        return customerIdentifier
    }

    fun setCustomerIdentifier(customerIdentifier: String) {
        this.customerIdentifier = customerIdentifier
    }

    fun getDenomination(): Denomination? {
        return denomination
    }

    fun setDenomination(denomination: Denomination) {
        this.denomination = denomination
    }

    fun getAmountCharged(): String? {
        return amountCharged
    }

    fun setAmountCharged(amountCharged: String) {
        this.amountCharged = amountCharged
    }

    /**
     * Prints the other eleven fields in declaration order, and the nested denomination appears
     * through its own toString, for example as ClassPojo [currencyCode = ..., value = ...].
     */
    override fun toString(): String {
        return "ClassPojo [accountIdentifier = $accountIdentifier, referenceOrderID = $referenceOrderID, reward = $reward, rewardName = $rewardName, status = $status, createdAt = $createdAt, utid = $utid, sendEmail = $sendEmail, customerIdentifier = $customerIdentifier, denomination = $denomination, amountCharged = $amountCharged]"
    }

}
