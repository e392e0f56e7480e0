/*
 * String helpers for rendering HTML, limiting length with dots at either end, serializing to JSON
 * with Gson, and building a match start message.
 */
package com.garlator.lib_base.ext

import android.os.Build
import android.text.Html
import android.text.Spanned
import com.google.gson.Gson

/**
 * String 转 Html
 */
fun String.toHtml(flag: Int = 0): Spanned {
    // The overload that takes flag exists from API 24; on older releases flag is ignored.
    val spanned = if (Build.VERSION.SDK_INT >= 24) {
        Html.fromHtml(this, flag)
    } else {
        Html.fromHtml(this)
    }
    return spanned
}


/**
 * 限制字符串长度，超过部分用省略号代替
 * @param maxLength 最大长度
 * @return 处理后的字符串
 */
fun String.limitWithEllipsis(maxLength: Int): String {
    // "abcdef" with 3 gives "abc...", so the result can be three characters longer than maxLength.
    if (maxLength <= 0) return ""
    return if (this.length <= maxLength) {
        this
    } else {
        this.take(maxLength) + "..."
    }
}
/**
 * 限制字符串长度，超过部分用省略号代替
 * @param maxLength 最大长度
 * @return 处理后的字符串
 */
fun String.limitWithEllipsisLtr(maxLength: Int): String {
    if (maxLength <= 0) return ""
    // Keeps the first maxLength characters, like the helper above, but puts the dots in front:
    // "abcdef" with 3 gives "...abc".
    return if (this.length <= maxLength) {
        this
    } else {
        "..." + this.take(maxLength)
    }
}

/**
 * 对象 转 JSON
 */
fun Any?.toJson(): String {
    return Gson().toJson(this)
}

fun String.buildGameStartTimeText(txt:String?):String{
    val parts =  this.trim().split(" ")
    // For "<day> 19:30:00", the part after the first space is taken; a value with no space is used
    // whole.
    var date =  if(parts.size >=2){ parts[1] }else {parts[0]}
    val timeParts = date.split(":")
    // Drops the seconds, so "19:30:00" becomes "19:30"; a value with no colon stays as it is.
    if (timeParts.size >= 2){
       date = "${timeParts[0]}:${timeParts[1]}"
    }
    // txt goes into the template as is, so a null txt shows as the text "null".
    return "第${txt}场比赛将于 ${date} 开始"
}
