/*
 * Empty callback that takes a String and ignores the argument.
 */
package com.welrovia.wawaji.feature.room.ui

internal object RoomDetailStringNoOp17 : (String) -> Unit { override operator fun invoke(to: String) {} }
