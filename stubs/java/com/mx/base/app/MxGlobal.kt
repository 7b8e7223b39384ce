/*
 * Stand-in for the maker's base library (com.mx.base), not served by any registry: the app-wide
 * event bus.
 */
package com.mx.base.app

import org.greenrobot.eventbus.EventBus

object MxGlobal {
    val bus: EventBus = EventBus.getDefault()
}
