/*
 * onCallContactService picks a path from the list size. A null or empty list shows a toast, one
 * number dials directly, and more numbers show a chooser whose tapped row dials that entry.
 */
package com.vellalix.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.alvovo.tools.utils.ToastUtils;

import java.util.List;

/**
 * Calls a shop's customer service: one number opens the dialer at once, several are offered
 * to choose from first.
 */
public class ServiceTelephonesUtils {

    private final Context context;

    public ServiceTelephonesUtils(Context context) {
        this.context = context;
    }

    public void onCallContactService(final List<String> phones) {
        if (phones == null || phones.isEmpty()) {
            ToastUtils.show(context, "暂无客服电话");
        } else if (phones.size() == 1) {
            dial(phones.get(0));
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("联系客服")
                    .setItems(phones.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row's index; it matches the list because the
                            // items are an in-order array copy of it.
                            dial(phones.get(which));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private void dial(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets context be something other than an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
