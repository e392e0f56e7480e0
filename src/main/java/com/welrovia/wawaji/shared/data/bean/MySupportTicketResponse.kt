/*
 * Holds a rank paired with a BigInteger support-ticket total.
 */
package com.welrovia.wawaji.shared.data.bean

import java.math.BigInteger

data class MySupportTicketResponse(val rank: Int, val supportTickets: BigInteger)
