/*
 * A stateless singleton click handler whose invoke does nothing.
 */
package com.melrinix.marketing.ui.order2

object UpdateOrderCarInfoDisabledClick: () -> Unit {
    override fun invoke() {
    }
}
