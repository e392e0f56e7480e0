/*
 * Drives a recharge screen. It loads the price options from DataRepository, keeps the chosen
 * option, and asks the backend for a WeChat or Alipay payment URL built from that option. Results
 * reach the UI through LiveData fields: the URL fields signal that a link is ready, and
 * showLoading carries a progress message that is reset to null when a payment request ends.
 * loadRechargeInfo should run before either pay call, because both stop with an error toast when
 * no option is selected. The open methods then hand a URL to the system as an ACTION_VIEW intent.
 */
package com.welrovia.wawaji.feature.room.vm

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.request
import com.garlator.lib_base.utils.CustomToastUtil
import com.welrovia.wawaji.shared.data.bean.ConfigInfo
import com.welrovia.wawaji.shared.data.bean.RechargeInfo
import com.welrovia.wawaji.shared.data.bean.RechargePriceWay
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PaymentViewModel(
    private val application: Application,
) : BaseViewModel() {

    // 充值信息
    val rechargeInfo = MutableLiveData<RechargeInfo>()

    // 选中的充值选项
    val selectedRechargeOption = MutableLiveData<RechargePriceWay>()

    // 加载状态
    val isLoading = MutableLiveData<Boolean>()

    // 支付结果
    val paymentResult = MutableLiveData<Boolean>()

    // 支付宝跳转URL
    val alipayRedirectUrl = MutableLiveData<String>()

    // 微信支付URL
    val wechatPayUrl = MutableLiveData<String>()

    // 显示加载状态
    val showLoading = MutableLiveData<String>()

    /**
     * Starts as Idle and is filled by getConfigInfo through the shared request helper.
     */
    val configInfo: MutableStateFlow<UiState<ConfigInfo>> = MutableStateFlow(UiState.Idle)

    fun getConfigInfo() {
        // With no option selected, the id passed is the text "null", because calling toString on a
        // null value in Kotlin gives that text.
        request({ DataRepository.getConfigInfo(selectedRechargeOption.value?.id.toString()) }, configInfo)
    }

    /**
     * 加载充值信息
     */
    fun loadRechargeInfo() {
        viewModelScope.launch {
            try {
                val response = DataRepository.getRechargeInfo()
                // Only status 200 counts as success. Any other status shows the server msg, or a
                // fallback when msg is null.
                if (response.status == 200) {
                    // rechargeInfo is set first, then the first price way becomes the default
                    // selection. If the list is empty, the selection stays unchanged and an error
                    // toast appears. If data is null, the !! throws, and the catch below reports
                    // it as a toast.
                    response.data.let { rechargeData ->
                        rechargeInfo.value = rechargeData
                        // 默认选中第一个选项
                        rechargeData!!.recharge_price_ways.firstOrNull()?.let { firstOption ->
                            selectedRechargeOption.value = firstOption
                        } ?: CustomToastUtil.showError(application, "数据为空")
                    }
                } else {
                    CustomToastUtil.showError(application, response.msg ?: "请求失败")
                }
            } catch (e: Exception) {
                CustomToastUtil.showError(application, "加载充值信息失败: ${e.message}")
            }
        }
    }

    /**
     * 微信支付
     */
    fun wechatPay(fromUrl: String = "/pages/wawaji/room/RoomDetail?roomId=18&_v=1") {
        // Returns before any coroutine starts, so showLoading is never set when nothing is
        // selected.
        val option = selectedRechargeOption.value ?: run {
            CustomToastUtil.showError(application, "请先选择充值选项")
            return
        }

        viewModelScope.launch {
            try {
                showLoading.value = "微信支付中..."

                // Both prices are read from option.value. If it is null, the !! throws inside the
                // try, the catch shows a toast, and finally still clears the loading message.
                val params = mapOf(
                    "from" to "uniappH5",
                    "fromUrl" to fromUrl,
                    "paid_price" to option.value!!.give_price,
                    "paySourceType" to "0",
                    "preOrderType" to "3",
                    "price" to option.value!!.price,
                    "rechar_id" to option.id.toString()
                )

                val response = DataRepository.wechatPay(params)
                if (response.status == 200) {
                    // A link counts only when status is 200 and the url is non-empty. Only then is
                    // wechatPayUrl posted for an observer to open, for example with openWechatPay.
                    val url = response.data?.url
                    if (!url.isNullOrEmpty()) {
                        wechatPayUrl.value = url
                        CustomToastUtil.showSuccess(application, "正在跳转到微信支付...")
                    } else {
                        CustomToastUtil.showError(application, "获取微信支付链接失败")
                    }
                } else {
                    CustomToastUtil.showError(application, response.msg ?: "请求失败")
                }
            } catch (e: Exception) {
                CustomToastUtil.showError(application, "微信支付失败: ${e.message}")
            } finally {
                // Runs on every path, including exceptions, so an observer can always hide its
                // loading indicator.
                showLoading.value = null
            }
        }
    }

    /**
     * 支付宝支付
     */
    fun alipayPay() {
        val option = selectedRechargeOption.value ?: run {
            CustomToastUtil.showError(application, "请先选择充值选项")
            return
        }

        viewModelScope.launch {
            try {
                showLoading.value = "支付宝支付中..."

                // Built the same way as the WeChat request but without fromUrl, and with different
                // from and preOrderType values.
                val params = mapOf(
                    "from" to "alipayh5",
                    "paid_price" to option.value!!.give_price,
                    "paySourceType" to "0",
                    "preOrderType" to "2",
                    "price" to option.value!!.price,
                    "rechar_id" to option.id.toString()
                )

                val response = DataRepository.alipayPay(params)
                if (response.status == 200) {
                    // The redirect URL sits two levels inside the response data. A missing level
                    // at any point gives null and leads to the error toast.
                    val url = response.data?.data?.redirectUrl
                    if (!url.isNullOrEmpty()) {
                        alipayRedirectUrl.value = url
                        CustomToastUtil.showSuccess(application, "正在跳转到支付宝...")
                    } else {
                        CustomToastUtil.showError(application, "获取支付链接失败")
                    }
                } else {
                    CustomToastUtil.showError(application, response.msg ?: "请求失败")
                }
            } catch (e: Exception) {
                CustomToastUtil.showError(application, "支付宝支付失败: ${e.message}")
            } finally {
                showLoading.value = null
            }
        }
    }

    /**
     * 打开外部浏览器
     */
    fun openExternalBrowser(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // The flag is required because startActivity is called on the Application context, not
            // on an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If no installed app can handle the URL, startActivity throws and the catch turns
            // that into a toast.
            application.startActivity(intent)
        } catch (e: Exception) {
            CustomToastUtil.showError(application, "无法打开浏览器: ${e.message}")
        }
    }

    /**
     * 打开微信支付
     */
    fun openWechatPay(url: String) {
        try {
            // Same launch path as openExternalBrowser. Only the error text differs.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application.startActivity(intent)
        } catch (e: Exception) {
            CustomToastUtil.showError(application, "无法打开微信支付: ${e.message}")
        }
    }

    /**
     * 选择充值选项
     */
    fun selectRechargeOption(option: RechargePriceWay) {
        selectedRechargeOption.value = option
    }

    /**
     * 获取选中的价格
     */
    fun getSelectedPrice(): String {
        // Falls back to "0" when there is no selection or the selection has no value.
        return selectedRechargeOption.value?.value?.price ?: "0"
    }

    /**
     * 获取选中的实际价格
     */
    fun getSelectedActualPrice(): String {
        return selectedRechargeOption.value?.value?.actualPrice ?: "0"
    }

    /**
     * 初始化函数
     */
    override fun start() {
    }

    /**
     * Adds nothing beyond the base class cleanup. The coroutines in viewModelScope are cancelled
     * by the framework when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
