/*
 * Lists the three categories a MapStore's nullable type can hold.
 */
package com.welrovia.wawaji.feature.map.data

enum class MapStoreType {
    PROFESSIONAL,
    ENTERTAINMENT,
    EXCHANGE,
}
