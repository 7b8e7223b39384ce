package com.melrinix.marketing.ui.order2

/**
 * Stateless no-op handler shared as a single object, like UpdateOrderCarInfoDisabledClick.
 */
object WaitFinanceAuditClick: () -> Unit {
    override fun invoke() {
    }
}
