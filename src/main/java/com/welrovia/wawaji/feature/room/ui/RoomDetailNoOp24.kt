/*
 * Shared empty callback for places that require a zero-argument action.
 */
package com.welrovia.wawaji.feature.room.ui

internal object RoomDetailNoOp24 : () -> Unit { override operator fun invoke() {} }
