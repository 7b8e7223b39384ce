/*
 * Stand-in for DialogV3 (com.kongzue.dialog, not served here): the pick callback of BottomMenu.
 */
package com.kongzue.dialog.interfaces;

/** Called with the text and index of the picked menu row. */
public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
