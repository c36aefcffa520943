/*
 * Shows a bottom sheet with a product tag's name and its descriptions stacked into one scrollable
 * text. setTagInfo fills both views and must follow initViews, which finds them and wires the
 * close button; a null tag leaves the views unchanged.
 */
package com.mirito.shopmall.product.search.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.rsbean.TagItemDetail;
import com.vellalix.common.widgets.BaseDialog;
import com.mirito.shopmall.product.search.R;

import java.util.List;

/**
 * 担保退货
 */
public class SafeReturnDialog extends BaseDialog {

    private TextView tvName;
    private TextView tvContent;

    public SafeReturnDialog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.search_dialog_safe_return;
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected int setDialogHeight() {
        // Converts 218dp to pixels and adds 0.5 before truncation to round to the nearest pixel,
        // e.g. density 2.75 gives 599.5 + 0.5 = 600 px.
        return (int) (218 * density + 0.5);
    }


    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    protected void initViews(Window window) {
        window.setWindowAnimations(R.style.dialog_with_animate);
        tvName = (TextView) window.findViewById(R.id.tv_name);
        tvContent = (TextView) window.findViewById(R.id.tv_content);
        // Lets the content text scroll inside the fixed-height sheet when the descriptions are
        // long.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        window.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
    }

    public SafeReturnDialog setTagInfo(ProductTagItemVO info) {
        if (info != null) {
            tvName.setText(info.tagName);
            tvContent.setText(buildDescText(info.tagItemDetails));
        }

        return this;
    }

    /**
     * Joins the non-empty descriptions with a blank line between them, e.g. "A", "", "B" gives
     * "A\n\nB"; a null or empty list gives an empty string.
     */
    private String buildDescText(List<TagItemDetail> list) {
        String desc = "";
        if (list != null && !list.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (TagItemDetail item : list) {
                if (TextUtils.isEmpty(item.tagDesc)) {
                    continue;
                }
                // The separator goes before every kept entry except the first, so there is never a
                // leading or trailing blank line.
                if (builder.length() > 0) {
                    builder.append('\n').append('\n');
                }
                builder.append(item.tagDesc);
            }

            desc = builder.toString();
        }

        return desc;
    }
}
