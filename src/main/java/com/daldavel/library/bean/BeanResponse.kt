/*
 * Kotlin data classes for a response: an enable flag, an optional ThirdSdk switch, and MtpBean
 * groups that hold MtBean entries with an optional MtDetail. Lists and strings may be null, so
 * every reader must allow for absence.
 */
package com.daldavel.library.bean

data class BeanResponse(
    val mtpEnable: Boolean,
    val thirdSdk: ThirdSdk?,
    val mtpArray: List<MtpBean>?
) {
    data class ThirdSdk(val use: Boolean)

    data class MtpBean(val mtpId: String?, val mtArray: List<MtBean>?)

    data class MtBean(val mtType: Int, val mtId: String?, val mtName: String?, val mtDetail: MtDetail?)

    data class MtDetail(val mtImage: String?, val mtUrl: String?, val mtPackageName: String?, val mtVersionCode: Int)
}
