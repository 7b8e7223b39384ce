/*
 * Stand-in for DialogV3 (com.kongzue.dialog, not served here): BottomMenu shows a list of rows in
 * an AlertDialog; a tap on a row dismisses it and reports the row's text and index.
 */
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;

import java.util.List;

/** A menu of text rows. */
public class BottomMenu {
    private final AlertDialog dialog;

    private BottomMenu(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static BottomMenu show(AppCompatActivity context, List<String> menuTextList, OnMenuItemClickListener listener) {
        final String[] items = menuTextList.toArray(new String[0]);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> {
                    d.dismiss();
                    if (listener != null) listener.onClick(items[which], which);
                })
                .create();
        dialog.show();
        return new BottomMenu(dialog);
    }

    public void doDismiss() {
        dialog.dismiss();
    }
}
