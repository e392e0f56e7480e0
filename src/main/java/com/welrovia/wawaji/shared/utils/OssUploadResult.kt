/*
 * Identifies where an upload landed, plus the optional eTag and request ID the SDK returned.
 */
package com.welrovia.wawaji.shared.utils

data class OssUploadResult(
    val bucketName: String,
    val objectKey: String,
    val eTag: String?,
    val requestId: String?
)
