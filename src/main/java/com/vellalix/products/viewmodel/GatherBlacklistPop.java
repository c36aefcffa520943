/*
 * A BaseDialog whose constructor fills the text and shows the dialog at once, so creating it is
 * all a caller does; the OK view dismisses it, and its width is four fifths of the screen.
 */
package com.vellalix.products.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.vellalix.common.widgets.BaseDialog;

/**
 * Shows, as soon as it is made, which products a 凑单 promotion leaves out: the text its tag
 * carries.
 */
public class GatherBlacklistPop extends BaseDialog {

    public GatherBlacklistPop(Context context, String blacklist) {
        // dlg must exist once super returns, since the text view is looked up on it right after.
        super(context);
        ((TextView) dlg.findViewById(R.id.tv_gather_blacklist)).setText(blacklist);
        show();
    }

    @Override
    protected int setContentView() {
        return R.layout.gather_blacklist_pop;
    }

    @Override
    protected int setDialogWidth() {
        // E.g. a 1080 px wide screen gives 864 px.
        return SCREEN_WIDTH * 4 / 5;
    }

    @Override
    protected void initViews(Window window) {
        window.findViewById(R.id.tv_gather_blacklist_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
    }
}
