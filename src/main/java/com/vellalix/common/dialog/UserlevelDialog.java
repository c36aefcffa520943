/*
 * Built with a title and a 取消 button. Chained setters fill in the message, the call-back model and
 * the listener. Only setOnUserLevelClickListener adds the positive button, so without it the
 * dialog has a single button.
 */
package com.vellalix.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.vellalix.common.dialog.model.UserLevelCallBack;

/**
 * Tells the user that a promotion is for other member levels. The left button only closes it;
 * when a listener is set, a 继续购买 button hands the call-back model back so the purchase goes
 * on without the member price.
 */
public class UserlevelDialog extends AlertDialog {

    private UserLevelCallBack callBack;
    private OnUserLevelClickListener listener;

    public UserlevelDialog(Context context) {
        super(context);
        setTitle("温馨提示");
        setLeftBtn("取消");
    }

    public UserlevelDialog setContent(String content) {
        setMessage(content);
        return this;
    }

    public UserlevelDialog setLeftBtn(String text) {
        // With a null click listener, tapping this button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, text, (OnClickListener) null);
        return this;
    }

    public UserlevelDialog setCallBack(UserLevelCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public UserlevelDialog setOnUserLevelClickListener(OnUserLevelClickListener listener) {
        this.listener = listener;
        // callBack is read only when the button is tapped, so setCallBack may come before or after
        // this call.
        setButton(BUTTON_POSITIVE, "继续购买", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (UserlevelDialog.this.listener != null) {
                    // A null callBack is passed on unchanged, and the dialog closes after the tap
                    // either way.
                    UserlevelDialog.this.listener.onContinueBuy(callBack);
                }
            }
        });
        return this;
    }

    public interface OnUserLevelClickListener {
        void onContinueBuy(UserLevelCallBack callBack);
    }
}
