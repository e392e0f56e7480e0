/*
 * Supplies the temporary OSS credential that each upload fetches first.
 */
package com.welrovia.wawaji.shared.utils

interface OssStsCredentialProvider {
    suspend fun getCredential(): OssStsCredential
}
