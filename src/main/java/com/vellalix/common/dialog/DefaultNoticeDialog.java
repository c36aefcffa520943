package com.vellalix.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A notice with a title, a text, 取消 and 确定; 确定 closes it and runs the sure click.
 */
public class DefaultNoticeDialog extends AlertDialog {

    private View.OnClickListener sureClick;

    public DefaultNoticeDialog(Context context) {
        super(context);
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sureClick != null) {
                    sureClick.onClick(getButton(which));
                }
            }
        });
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setSureClick(View.OnClickListener listener) {
        sureClick = listener;
    }
}
