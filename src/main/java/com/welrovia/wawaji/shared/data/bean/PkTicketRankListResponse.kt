/*
 * Holds a rule path, today's own rank, and today's and yesterday's rank lists, all nullable.
 */
package com.welrovia.wawaji.shared.data.bean

data class PkTicketRankListResponse(val rulePath: String?, val todayMyRank: PkTicketUserRank?, val todayRankList: List<PkTicketUserRank>?, val yesterdayRankList: List<PkTicketUserRank>?)
