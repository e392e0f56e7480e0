/*
 * Drives a store check-in in two stages, each shown through its own StateFlow. First the server
 * checks that the given coordinates meet the check-in conditions. Then publish gets a temporary
 * storage token, uploads each image file and sends the request with the public URLs that come
 * back. Each stage has a busy flag, so a call made while that stage is running is ignored. Each
 * stage goes through Loading, then Success or Error.
 */
package com.welrovia.wawaji.feature.map.vm

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.welrovia.wawaji.shared.data.bean.OssAssumeDto
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInRequest
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInResponse
import com.welrovia.wawaji.shared.repository.DataRepository
import com.welrovia.wawaji.shared.utils.OssStsCredential
import com.welrovia.wawaji.shared.utils.OssStsCredentialProvider
import com.welrovia.wawaji.shared.utils.OssUploadManager
import java.io.File
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MapStoreCheckInViewModel : BaseViewModel() {

    private val _publishState = MutableStateFlow<UiState<StoreMapClockInResponse>>(UiState.Idle)

    val publishState: StateFlow<UiState<StoreMapClockInResponse>> =
        _publishState.asStateFlow()

    private val _clockInVerificationState = MutableStateFlow<UiState<VerifiedClockInLocation>>(UiState.Idle)

    val clockInVerificationState: StateFlow<UiState<VerifiedClockInLocation>> =
        _clockInVerificationState.asStateFlow()

    private var isVerifyingClockIn = false
    private var isPublishing = false

    override fun start() = Unit

    fun verifyClockInLocation(
        storeMapId: Int,
        latitude: Double,
        longitude: Double
    ) {
        // A second call made while a check is still running is dropped, and the state does not
        // change.
        if (isVerifyingClockIn) return
        isVerifyingClockIn = true
        _clockInVerificationState.value = UiState.Loading

        viewModelScope.launch {
            try {
                val response = DataRepository.checkStoreMapClockIn(
                    storeMapId = storeMapId,
                    latitude = latitude.toCoordinateString(),
                    longitude = longitude.toCoordinateString()
                )

                // Only status 200 counts as a pass. The success value holds the coordinates that
                // were sent, not data from the response.
                _clockInVerificationState.value = if (response.status == SUCCESS_STATUS) {
                    UiState.Success(VerifiedClockInLocation(latitude, longitude))
                } else {
                    UiState.Error(
                        message = response.msg.orEmpty().ifBlank { "当前不满足打卡条件" },
                        code = response.status
                    )
                }
            } catch (throwable: Throwable) {
                // An exception becomes code -1, and its message may be empty.
                _clockInVerificationState.value = UiState.Error(
                    message = throwable.message.orEmpty(),
                    code = -1
                )
            } finally {
                isVerifyingClockIn = false
            }
        }
    }

    fun acceptVerifiedClockInLocation(latitude: Double, longitude: Double) {
        // Sets the verified state directly, with no server check, and replaces any earlier result.
        _clockInVerificationState.value = UiState.Success(
            VerifiedClockInLocation(latitude, longitude)
        )
    }

    fun rejectClockInLocation(message: String) {
        _clockInVerificationState.value = UiState.Error(message = message, code = -1)
    }

    fun publish(
        context: Context,
        request: StoreMapClockInRequest,
        temporaryFiles: List<File>
    ) {
        if (isPublishing) return

        isPublishing = true
        _publishState.value = UiState.Loading

        viewModelScope.launch {
            try {
                val tokenResponse = DataRepository.getStoreMapAssumeToken()
                if (tokenResponse.status != SUCCESS_STATUS) {
                    // A failed token status ends the whole publish through the catch block before
                    // any file is uploaded.
                    throw IllegalStateException(tokenResponse.msg)
                }

                val assumeToken = tokenResponse.data
                val credential = assumeToken.toOssCredential()
                // Files are uploaded one after another in list order, so the URLs keep the order
                // of temporaryFiles. If one upload fails, the publish stops and no request is
                // sent.
                val imageUrls = temporaryFiles.map { file ->
                    val result = OssUploadManager.upload(
                        context = context.applicationContext,
                        file = file,
                        objectKey = assumeToken.createObjectKey(file),
                        credentialProvider = object : OssStsCredentialProvider {
                            // Returns the same credential, built once from the token at the start,
                            // for every upload.
                            override suspend fun getCredential(): OssStsCredential = credential
                        }
                    )
                    assumeToken.buildPublicUrl(result.objectKey)
                }

                val clockInResponse = DataRepository.publishStoreMapClockIn(
                    request.copy(imgUrlList = imageUrls)
                )

                _publishState.value = if (clockInResponse.status == SUCCESS_STATUS) {
                    UiState.Success(clockInResponse.data)
                } else {
                    UiState.Error(
                        message = clockInResponse.msg,
                        code = clockInResponse.status
                    )
                }
            } catch (throwable: Throwable) {
                _publishState.value = UiState.Error(
                    message = throwable.message ?: "打卡发布失败",
                    code = -1
                )
            } finally {
                // Runs on success, failure and cancellation alike, so a retry needs new files.
                temporaryFiles.forEach { it.delete() }
                isPublishing = false
            }
        }
    }

    private fun OssAssumeDto.toOssCredential(): OssStsCredential {
        val endpoint = host.orEmpty().trim()
        return OssStsCredential(
            endpoint = if (endpoint.startsWith("http://") || endpoint.startsWith("https://")) {
                endpoint
            } else {
                "https://$endpoint"
            },
            region = region.orEmpty(),
            bucketName = bucket.orEmpty(),
            accessKeyId = accessKeyId.orEmpty(),
            accessKeySecret = accessSecret.orEmpty(),
            securityToken = stsToken.orEmpty()
        )
    }

    private fun OssAssumeDto.createObjectKey(file: File): String {
        // Drops surrounding slashes so that the prefix and the file name join with exactly one
        // slash.
        val prefix = fileNamePre.orEmpty().trim().trim('/')
        val extension = file.extension.takeIf { it.isNotBlank() }?.let { ".$it" }.orEmpty()
        val fileName = "${UUID.randomUUID()}$extension"
        // The key is a random UUID plus the file's extension, placed under the token's prefix. A
        // prefix of /img/ and photo.jpg give img/<uuid>.jpg, and a file with no extension gets no
        // dot.
        return if (prefix.isBlank()) fileName else "$prefix/$fileName"
    }

    private fun OssAssumeDto.buildPublicUrl(objectKey: String): String {
        val endpoint = host.orEmpty().trim().trimEnd('/')
        // A blank host throws here, so publish reports an error after the upload.
        require(endpoint.isNotBlank()) { "" }
        val normalizedEndpoint = if (endpoint.startsWith("http://") || endpoint.startsWith("https://")) {
            endpoint
        } else {
            "https://$endpoint"
        }
        // Builds the URL from the host, not from the bucket name. The host's trailing slash and
        // the key's leading slash are trimmed so exactly one slash joins them.
        return "$normalizedEndpoint/${objectKey.trimStart('/')}"
    }

    private fun Double.toCoordinateString(): String {
        // Writes the value in plain decimal with no exponent or trailing zeros, so 1.0E-5 becomes
        // 0.00001 and 30.0 becomes 30.
        return BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()
    }

    data class VerifiedClockInLocation(val latitude: Double, val longitude: Double)

    private companion object {
        const val SUCCESS_STATUS = 200
    }
}
