/*
 * Reports a failed OSS upload, keeping whichever SDK client or service exception occurred, with
 * the client one preferred as the cause.
 */
package com.welrovia.wawaji.shared.utils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException

class OssUploadException(
    message: String,
    val clientException: ClientException? = null,
    val serviceException: ServiceException? = null
) : Exception(message, clientException ?: serviceException)
