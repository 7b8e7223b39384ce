package com.melrinix.marketing.ui.order2

/**
 * Stateless no-op handler, shared as one object instance.
 */
object Order2ManagerRenderOrderButton2: () -> Unit {
    override fun invoke() {
    }
}
