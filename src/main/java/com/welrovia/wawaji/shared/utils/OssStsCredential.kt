/*
 * Immutable data class grouping six strings: endpoint, region, bucket and key values.
 */
package com.welrovia.wawaji.shared.utils

data class OssStsCredential(
    val endpoint: String,
    val region: String,
    val bucketName: String,
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String
)
