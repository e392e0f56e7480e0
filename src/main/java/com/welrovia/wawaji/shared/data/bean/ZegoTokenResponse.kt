/*
 * Same three fields as ZegoToken, except appId is a Long, and it is not Parcelable.
 */
package com.welrovia.wawaji.shared.data.bean

data class ZegoTokenResponse(val appId:Long,
                             val data:String,
                             val userId: String)
