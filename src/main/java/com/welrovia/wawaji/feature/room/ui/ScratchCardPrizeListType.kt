/*
 * Gson type token that keeps List<ScratchCardPrize?>? as a full generic type despite type erasure.
 */
package com.welrovia.wawaji.feature.room.ui

import com.google.gson.reflect.TypeToken
import com.welrovia.wawaji.shared.data.bean.ScratchCardPrize

private class ScratchCardPrizeListType : TypeToken<List<ScratchCardPrize?>?>()
