/*
 * Stand-in for the maker's base library (com.mx.base.ui): the base of bottom-sheet dialogs, with
 * a scope that ends with the dialog.
 */
package com.mx.base.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseBottomDialog : BottomSheetDialogFragment() {
    val scopeProvider: ScopeProvider by lazy { AndroidLifecycleScopeProvider.from(this) }
}
