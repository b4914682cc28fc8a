/*
 * Holds one secondary driver's entry inside Data.secondaryDriverList: the driver's id and
 * nickname, a violation count, that driver's rules and an AllRewardDTO of reward figures. Every
 * field is nullable and starts as null. The @JvmField fields are reachable directly as well as
 * through the explicit accessors.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin

class SecondaryDriverRules {
    @JvmField var secondaryDriverId: String? = null
    @JvmField var nickName: String? = null
    var violationCount : Int? = null
    /**
     * The field is private, so it is reached only through getRules and setRules, and setRules
     * accepts only a non-null list.
     */
    private var rules: List<RulesDTO>? = null
    @JvmField var rewards: AllRewardDTO? = null

    fun getNickName(): String? {
        return nickName
    }

    fun setNickName(nickName: String) {
        this.nickName = nickName
    }

    fun getSecondaryDriverId(): String? {
        return secondaryDriverId
    }

    fun setSecondaryDriverId(secondaryDriverId: String) {
        this.secondaryDriverId = secondaryDriverId
    }

    fun getRewards(): AllRewardDTO? {
        return rewards
    }

    fun setRewards(rewards: AllRewardDTO) {
        this.rewards = rewards
    }

    fun getRules(): List<RulesDTO>? {
        return rules
    }

    fun setRules(rules: List<RulesDTO>) {
        this.rules = rules
    }
}
