/*
 * Builds an AlertDialog whose two buttons both route to this class's onClick, which forwards the
 * tap to PermissionListener according to the button pressed.
 */
package com.vellalix.commonbusiness.common.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Tells why a refused permission is needed: the left button (取消 unless set) and 去设置 on the
 * right each close it and go to the listener.
 */
public class PermissionDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private PermissionListener listener;

    public PermissionDialog(Context context) {
        super(context);
        // Going through setLeftBtn puts the default label on the same path as a later call, which
        // just replaces the button text.
        setLeftBtn("取消");
        setButton(BUTTON_POSITIVE, "去设置", this);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setLeftBtn(String text) {
        setButton(BUTTON_NEGATIVE, text, this);
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than the positive one counts as the left button; with no listener, a
        // tap only closes the dialog.
        if (listener != null && which == BUTTON_POSITIVE) {
            listener.onRightBtn(this);
        } else if (listener != null) {
            listener.onLeftBtn(this);
        }
    }

    public interface PermissionListener {
        void onLeftBtn(PermissionDialog dialog);

        void onRightBtn(PermissionDialog dialog);
    }
}
