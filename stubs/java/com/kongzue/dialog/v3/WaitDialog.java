/*
 * Stand-in for DialogV3 (com.kongzue.dialog, not served here): WaitDialog is DialogV3's progress
 * dialog. The tree never shows one, it only dismisses it, so there is nothing to close here.
 */
package com.kongzue.dialog.v3;

/** The wait dialog; never shown in this tree. */
public class WaitDialog {
    public static void dismiss() {
    }
}
