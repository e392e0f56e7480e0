/*
 * Bundles access credentials, bucket, host, region and file-name prefix, and every field defaults
 * to null.
 */
package com.welrovia.wawaji.shared.data.bean

data class OssAssumeDto (
    val accessKeyId: String? = null,
    val accessSecret: String? = null,
    val bucket: String? = null,
    val fileNamePre: String? = null,
    val host: String? = null,
    val region: String? = null,
    val stsToken: String? = null
)
