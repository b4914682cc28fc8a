package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

import java.io.Serializable

/**
 *  "status": "Active",
"shortDescription": "The PUMA Brand Gift Card",
"brandKey": "30507",
"brandName": "PUMA Gift Card",
"createdDate": 20180215060701795,
"description": "ZigmallPlussedddddddddddddddd",
"disclaimer": "disclaimer",
"imageUrls": {
"thumbnail": "thumbnail",
"small": "small",
"medium": "medium",
"large": "large",
"xlarge": "xlarge"
},
"terms": "terms",
"lastUpdateDate": 20180216061029462,
"items": [
{
"isNoFee": false,
"name": "PUMA INR",
"description": "The PUMA Brand Gift Card",
"createdDate": 20180215060701798,
"sku": "PUMAINR",
"termsAndConditions": "terms & conditions",
"imageUrl": null,
"transferType": "EGC",
"value": {
"smallestDenomination": "1000",
"standardDenominations": "1000",
"currencyCode": "INR"
}
}
]
 */
class GiftCardItemBrand : Serializable {
    /**
     * Java serialization also writes imageUrls and items, so those types must be serializable
     * whenever they are non-null.
     */
    var status: String? = null
    var shortDescription: String? = null
    var brandKey: String? = null
    var brandName: String? = null
    /**
     * Kept as text. The sample values have 17 digits, which is above 2^53 (about 9.0e15), so
     * parsing them as a Double would lose the last digits.
     */
    var createdDate: String? = null
    var description: String? = null
    var disclaimer: String? = null
    var imageUrls: ImageUrls? = null
    var terms: String? = null
    var lastUpdateDate: String? = null
    /**
     * An array, unlike the List that GiftCardData uses for brands.
     */
    var items: Array<Items>? = null
}
