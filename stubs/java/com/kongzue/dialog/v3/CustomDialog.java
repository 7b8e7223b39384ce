/*
 * Stand-in for DialogV3 (com.kongzue.dialog, not served here): CustomDialog inflates a layout in a
 * plain dialog and lets the caller bind its views.
 */
package com.kongzue.dialog.v3;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/** A dialog showing a caller's layout. */
public class CustomDialog {
    /** Binds the views of the inflated layout. */
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private AlertDialog dialog;

    public static CustomDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog();
        View view = LayoutInflater.from(context).inflate(layoutResId, null, false);
        customDialog.dialog = new AlertDialog.Builder(context).setView(view).create();
        if (onBindView != null) onBindView.onBind(customDialog, view);
        customDialog.dialog.show();
        return customDialog;
    }

    public void doDismiss() {
        dialog.dismiss();
    }
}
