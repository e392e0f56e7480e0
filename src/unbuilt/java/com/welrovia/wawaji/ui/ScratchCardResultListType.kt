package com.welrovia.wawaji.ui

import com.google.gson.reflect.TypeToken
import com.welrovia.wawaji.data.bean.ScratchCardResult

/**
 * 刮刮卡结果列表类型
 */
class ScratchCardResultListType : TypeToken<List<ScratchCardResult>>() {
}
