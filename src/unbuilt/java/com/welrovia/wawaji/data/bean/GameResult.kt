/*
 * Carries one game outcome: numeric codes, encrypted result text and an optional product image.
 */
package com.welrovia.wawaji.data.bean

class GameResult(
    val result: Int,
    val catchType: Int,
    val encrypted_result: String,
    val productImage: String?
)
