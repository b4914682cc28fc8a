/*
 * Describes a redeemed reward as instruction text plus an array of CredentialList entries, both
 * null until their setters run.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

class Reward {
            private var redemptionInstructions : String ?= null
            private var credentialList : Array<CredentialList> ? = null

            fun getRedemptionInstructions(): String? {
                return redemptionInstructions
            }

            fun setRedemptionInstructions(redemptionInstructions: String) {
                this.redemptionInstructions = redemptionInstructions
            }

            fun getCredentialList(): Array<CredentialList>? {
                return credentialList
            }

            /**
             * Stores the caller's array reference without copying it, so later changes to that
             * array show through getCredentialList.
             */
            fun setCredentialList(credentialList: Array<CredentialList>) {
                this.credentialList = credentialList
            }

            /**
             * Interpolating the array calls Array.toString, which prints the array's type and hash
             * code, not the CredentialList entries.
             */
            override fun toString(): String {
                return "ClassPojo [redemptionInstructions = $redemptionInstructions, credentialList = $credentialList]"
            }
    }
