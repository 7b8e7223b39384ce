/*
 * Stand-in for DialogV3 (com.kongzue.dialog, not served here): called when a dialog is gone.
 */
package com.kongzue.dialog.interfaces;

/** Called once the dialog has been dismissed. */
public interface OnDismissListener {
    void onDismiss();
}
