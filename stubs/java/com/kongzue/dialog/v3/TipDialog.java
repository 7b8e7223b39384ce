/*
 * Stand-in for DialogV3 (com.kongzue.dialog, not served here): TipDialog shows a short message that
 * closes itself after 1.5 s and then calls its dismiss listener.
 */
package com.kongzue.dialog.v3;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;

/** A self-closing tip. */
public class TipDialog {
    /** The icon kind of the tip. */
    public enum TYPE { WARNING, SUCCESS, ERROR, OTHER }

    private OnDismissListener onDismissListener;

    public static TipDialog show(AppCompatActivity context, String message, TYPE type) {
        TipDialog tip = new TipDialog();
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).create();
        dialog.setOnDismissListener(d -> {
            if (tip.onDismissListener != null) tip.onDismissListener.onDismiss();
        });
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, 1500);
        return tip;
    }

    public TipDialog setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }
}
