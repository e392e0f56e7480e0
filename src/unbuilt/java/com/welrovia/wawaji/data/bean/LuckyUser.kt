/*
 * Holds one catch record as plain strings: user, product cover, title, time and type.
 */
package com.welrovia.wawaji.data.bean

class LuckyUser(
    val user: String,
    val productCover: String,
    val productTitle: String,
    val catchTime: String,
    val fragmentType: String
)
