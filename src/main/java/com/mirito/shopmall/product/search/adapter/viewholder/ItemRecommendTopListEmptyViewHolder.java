/*
 * Shows the empty state of a recommendation list: an image, a message and up to two buttons below.
 * Each setter changes one part, so the caller chooses which parts appear and calls setButtons to
 * label them and route taps to one listener.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.teldalia.webpimgloader.ImageLoader;

public class ItemRecommendTopListEmptyViewHolder extends BaseViewHolder {

    private ImageView picView;
    private TextView messageView;
    private LinearLayout bottomButtonLayout;
    private TextView leftButton;
    private TextView rightButton;

    public ItemRecommendTopListEmptyViewHolder(View itemView) {
        super(itemView);
        picView = (ImageView) itemView.findViewById(R.id.iv_empty_pic);
        messageView = (TextView) itemView.findViewById(R.id.tv_empty_msg);
        bottomButtonLayout = (LinearLayout) itemView.findViewById(R.id.layout_bottom_btn);
        leftButton = (TextView) itemView.findViewById(R.id.btn_empty_left);
        rightButton = (TextView) itemView.findViewById(R.id.btn_empty_right);
    }

    /**
     * picId is a drawable resource id and is loaded through the shared ImageLoader, not set on the
     * view directly.
     */
    public void setEmptyContent(@DrawableRes int picId, String message) {
        ImageLoader.getInstance().displayImage(picId, picView);
        messageView.setText(message);
    }

    /**
     * Hides or shows the whole button row. The per-button setters below only matter while this row
     * is visible.
     */
    public void setBottomButtonsVisible(boolean visible) {
        bottomButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftButtonVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty or null label leaves that button's current text unchanged. The click listeners are
     * replaced on every call. A null listener is allowed: taps then do nothing.
     */
    public void setButtons(String leftText, String rightText, final OnEmptyClickListener listener) {
        if (!StringUtil.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!StringUtil.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v);
                }
            }
        });
    }

    /**
     * The two callbacks match the two buttons, and each gets the tapped view.
     */
    public interface OnEmptyClickListener {
        void onLeftClick(View v);
        void onRightClick(View v);
    }
}
