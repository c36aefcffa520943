/*
 * Buttons are set through AlertDialog.setButton with wrappers that read sureClick and cancelClick
 * only when clicked, so a listener set after the button text still takes effect. The confirm text
 * colour is stored and applied in show, once the buttons exist.
 */
package com.vellalix.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A notice with a title, a text, 取消 and 确定; either button closes it and runs its click. The
 * buttons' texts can be changed and either button hidden.
 */
public class DefaultNoticeDialog extends AlertDialog {

    private View.OnClickListener sureClick;
    private View.OnClickListener cancelClick;
    private int confirmColorRes;

    public DefaultNoticeDialog(Context context) {
        super(context);
        setCancelClick("取消", null);
        ConfirmBtnText("确定");
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setContent(int contentRes) {
        setMessage(getContext().getString(contentRes));
    }

    public void setSureClick(View.OnClickListener listener) {
        sureClick = listener;
    }

    public void setSureClick(String text, View.OnClickListener listener) {
        ConfirmBtnText(text);
        sureClick = listener;
    }

    public void setCancelClick(String text, View.OnClickListener listener) {
        cancelClick = listener;
        setButton(BUTTON_NEGATIVE, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelClick != null) {
                    // getButton(which) passes the real button view to the View.OnClickListener.
                    // AlertDialog closes the dialog after this handler returns.
                    cancelClick.onClick(getButton(which));
                }
            }
        });
    }

    /**
     * Replaces the positive button's text. The wrapper keeps reading sureClick, so text and
     * listener can be set in either order.
     */
    public void ConfirmBtnText(String text) {
        setButton(BUTTON_POSITIVE, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sureClick != null) {
                    sureClick.onClick(getButton(which));
                }
            }
        });
    }

    /**
     * The colour resource of the confirm button's text.
     */
    public void ConfirmBtnTextColor(int colorRes) {
        confirmColorRes = colorRes;
    }

    public void hideCancelBtn() {
        // A null text leaves that slot without a button. Calling setCancelClick or ConfirmBtnText
        // later brings it back.
        setButton(BUTTON_NEGATIVE, null, (OnClickListener) null);
    }

    public void hideConfirmBtn() {
        setButton(BUTTON_POSITIVE, null, (OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        // A value of 0 means no colour was set. The lookup waits for show because getButton
        // returns null before the dialog is created.
        if (confirmColorRes != 0) {
            getButton(BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), confirmColorRes));
        }
    }
}
