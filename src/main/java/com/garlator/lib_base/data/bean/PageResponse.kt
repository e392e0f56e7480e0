/*
 * Holds one page of a paged list: its items plus paging counters.
 */
package com.garlator.lib_base.data.bean

data class PageResponse<T> (
    val curPage:Int,
    val data:List<T>,
    val offset:Int,
    val over:Boolean,
    val pageCount:Int,
    val size:Int,
    val total:Int
)
