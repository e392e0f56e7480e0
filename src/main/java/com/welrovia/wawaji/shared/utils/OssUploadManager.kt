/*
 * Uploads a local file to Alibaba Cloud OSS with short-lived STS credentials, suspending until the
 * SDK reports the result. upload checks its arguments, asks the provider for a credential,
 * validates it, builds a fresh client from it and wraps the asynchronous put request in a
 * cancellable coroutine. A new client is created on every call, so no client or credential state
 * is kept between uploads. Success returns an OssUploadResult; SDK failures surface as
 * OssUploadException and bad input or credentials as IllegalArgumentException from require.
 */
package com.welrovia.wawaji.shared.utils

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object OssUploadManager {
    /**
     * Timeouts are in milliseconds: 30 s to connect and a 180 s socket timeout during the
     * transfer.
     */
    private const val OSS_CONNECTION_TIMEOUT_MS = 30_000
    private const val OSS_UPLOAD_SOCKET_TIMEOUT_MS = 180_000
    /**
     * Passed as maxErrorRetry, so the SDK may retry a failed request up to two more times.
     */
    private const val OSS_UPLOAD_RETRY_COUNT = 2

    suspend fun upload(
        context: Context,
        file: File,
        objectKey: String,
        credentialProvider: OssStsCredentialProvider,
        onProgress: ((Long, Long) -> Unit)? = null
    ): OssUploadResult {
        // isFile is false both for a missing path and for a directory, so either fails here before
        // any credential is requested.
        require(file.isFile) { "上传文件不存在：${file.absolutePath}" }
        require(objectKey.isNotBlank()) { "OSS objectKey 不能为空" }

        // The provider is asked for a credential on every upload, and any exception it throws
        // propagates unchanged.
        val credential = credentialProvider.getCredential()
        validateCredential(credential)

        val ossClient = createClient(context, credential)
        val request = PutObjectRequest(credential.bucketName, objectKey, file.absolutePath).apply {
            // The SDK invokes this during the async upload, passing bytes sent so far and total
            // bytes, so onProgress is called outside the caller's coroutine.
            progressCallback = OSSProgressCallback { _, currentSize, totalSize ->
                onProgress?.invoke(currentSize, totalSize)
            }
        }
        // bucketName and objectKey are passed alongside the request so the result can echo them
        // back.
        return ossClient.putObjectSuspend(
            request = request,
            bucketName = credential.bucketName,
            objectKey = objectKey
        )
    }

    private fun createClient(
        context: Context,
        credential: OssStsCredential
    ): OSS {
        // The token is held fixed for this client's lifetime; nothing here refreshes it during the
        // upload.
        val credentialProvider: OSSCredentialProvider = OSSStsTokenCredentialProvider(
            credential.accessKeyId,
            credential.accessKeySecret,
            credential.securityToken
        )
        val conf = ClientConfiguration().apply {
            connectionTimeout = OSS_CONNECTION_TIMEOUT_MS
            socketTimeout = OSS_UPLOAD_SOCKET_TIMEOUT_MS
            maxErrorRetry = OSS_UPLOAD_RETRY_COUNT
        }
        // applicationContext is used so the client does not keep a reference to an Activity.
        return OSSClient(
            context.applicationContext,
            credential.endpoint,
            credentialProvider,
            conf
        )
    }

    private fun validateCredential(credential: OssStsCredential) {
        // Each check throws IllegalArgumentException with its own message, and the first failure
        // stops the upload before any network call.
        require(credential.endpoint.startsWith("http")) { "OSS endpoint 必须以 http 或 https 开头" }
        require(credential.region.isNotBlank()) { "OSS region 不能为空" }
        require(credential.bucketName.isNotBlank()) { "OSS bucketName 不能为空" }
        require(credential.accessKeyId.isNotBlank()) { "OSS accessKeyId 不能为空" }
        require(credential.accessKeySecret.isNotBlank()) { "OSS accessKeySecret 不能为空" }
        require(credential.securityToken.isNotBlank()) { "OSS securityToken 不能为空" }
    }

    /**
     * Bridges the SDK callback API to a coroutine: onSuccess or onFailure resumes it, and
     * cancelling the coroutine cancels the SDK task.
     */
    private suspend fun OSS.putObjectSuspend(
        request: PutObjectRequest,
        bucketName: String,
        objectKey: String
    ): OssUploadResult = suspendCancellableCoroutine { continuation ->
        val task = asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // The callback can still arrive after the coroutine was cancelled, so resuming is
                // skipped unless it is still active.
                if (continuation.isActive) {
                    continuation.resume(
                        OssUploadResult(
                            bucketName = bucketName,
                            objectKey = objectKey,
                            eTag = result.eTag,
                            requestId = result.requestId
                        )
                    )
                }
            }

            override fun onFailure(
                request: PutObjectRequest,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                if (continuation.isActive) {
                    continuation.resumeWithException(
                        OssUploadException(
                            message = serviceException?.message
                                ?: clientException?.message
                                ?: "OSS 文件上传失败",
                            clientException = clientException,
                            serviceException = serviceException
                        )
                    )
                }
            }
        })
        // Cancelling the suspended caller also stops the in-flight upload task.
        continuation.invokeOnCancellation {
            task.cancel()
        }
    }
}
