/*
 * Forwards a user name and custom log entries unchanged to the monitoring client's static setters,
 * with a fixed default log name.
 */
package com.garlator.lib_base.utils

object RumUtils {

    fun setUserName(name:String){
        com.tordenix.rum.AlibabaCloudRum.setUserName(name)
    }


    fun setCustomLog(content:String,name:String = "Youjia_WebSocket_Send"){
        com.tordenix.rum.AlibabaCloudRum.setCustomLog(content,name)
    }
}
