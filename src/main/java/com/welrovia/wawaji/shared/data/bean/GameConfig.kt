/*
 * Plain class rather than a data class, so equality is by reference and there is no copy method.
 */
package com.welrovia.wawaji.shared.data.bean

class GameConfig(val encryData: String,val must: Boolean,val playCount :Int,val gameTime: Int)
