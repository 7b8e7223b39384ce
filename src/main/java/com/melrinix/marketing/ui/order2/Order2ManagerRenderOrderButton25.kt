package com.melrinix.marketing.ui.order2

/**
 * Stateless no-op handler shared as a single object, like button 2.
 */
object Order2ManagerRenderOrderButton25: () -> Unit {
    override fun invoke() {
    }
}
