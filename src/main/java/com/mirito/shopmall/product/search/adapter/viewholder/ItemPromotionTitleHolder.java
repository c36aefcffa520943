/*
 * Header row of a promotion product list showing the promotion's name and description, either its
 * start time or a live countdown, and share and full-gift buttons. bind reads everything from a
 * HolderData and wires the clicks to a HolderListener. For a counting-down row, bind installs an
 * end listener through startCountdown and then starts the CountdownView with the remaining time;
 * when the countdown ends, the row switches back to the start-time line. stopCountdown lets the
 * owner halt the timer, and getItemHeight reports the height after layout.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.mvp.presenter.PromotionListPresenterNewImpl;

public class ItemPromotionTitleHolder extends ItemPromotionBaseHolder<ItemPromotionTitleHolder.HolderData,
        ItemPromotionTitleHolder.HolderListener> {
    private TextView tagView;
    private TextView productNameView;
    private LinearLayout remainTimeLayout;
    private TextView startTimeView;
    private TextView shareView;
    private CountdownView countDownView;
    private View fullGiftView;
    PromotionListPresenterNewImpl presenter;
    private TextView promotionDesView;

    private TextView activeDescView;
    private TextView countdownHeaderView;
    private Context context;

    public ItemPromotionTitleHolder(Context context, PromotionListPresenterNewImpl presenter, RecyclerView parent) {
        super(LayoutInflater.from(context).inflate(R.layout.search_full_reduce_product_list_title, parent, false));
        this.presenter = presenter;
        // Takes the context from the inflated view rather than from the constructor argument.
        this.context = itemView.getContext();
        productNameView = (TextView) itemView.findViewById(R.id.tv_product_name);
        startTimeView = (TextView) itemView.findViewById(R.id.tv_start_time_des);
        shareView = (TextView) itemView.findViewById(R.id.tv_product_share);

        remainTimeLayout = (LinearLayout) itemView.findViewById(R.id.layout_remain_time_layout);
        countDownView = (CountdownView) itemView.findViewById(R.id.countdownView);

        promotionDesView = (TextView) itemView.findViewById(R.id.tv_promotion_des);

        activeDescView = (TextView) itemView.findViewById(R.id.tv_active_desc);
        countdownHeaderView = (TextView) itemView.findViewById(R.id.tv_countdown_header);
        fullGiftView = itemView.findViewById(R.id.tv_promotion_full_gift);
    }

    @Override
    public void bind(HolderData data, final HolderListener listener) {
        Log.e("PromotionListNewAdapter", "ItemPromotionTitleHolder onBind detail : " + data);
        // With null data nothing is changed, so a recycled holder keeps the text from its previous
        // bind.
        if (data != null) {
            if (productNameView != null) {
                productNameView.setText(data.getPromotionName());
            }

            if (startTimeView != null) {
                startTimeView.setText(data.getStartTimeText());
            }
            if (promotionDesView != null) {
                promotionDesView.setText(data.getPromotionDes());
            }

            // The start time and the remaining-time layout never show together: the countdown
            // shows while counting down, and the start time shows otherwise.
            if (startTimeView != null) {
                startTimeView.setVisibility(data.isCountingDown() ? View.GONE : View.VISIBLE);
            }

            if (remainTimeLayout != null) {
                remainTimeLayout.setVisibility(data.isCountingDown() ? View.VISIBLE : View.GONE);
            }

            if (shareView != null) {
                // listener is called without a null check, so bind must receive a non-null
                // listener before share can be tapped.
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onShareClick();
                    }
                });
            }
            if (fullGiftView != null) {
                fullGiftView.setVisibility(data.hasFullGift() ? View.VISIBLE : View.GONE);
                // Without a full gift, the click handler is removed as well as the view hidden, so
                // a recycled row does not keep an old gift handler.
                fullGiftView.setOnClickListener(data.hasFullGift() ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFullGiftClick();
                    }
                } : null);
            }

            if (countDownView != null) {
                // When not counting down, bind returns here. The countdown header text below is
                // therefore set only for counting-down rows, and a timer started by an earlier
                // bind on this holder is not stopped on this path.
                if (!data.isCountingDown()) {
                    return;
                }
                Log.e("pptest", "detail.getRemainTime() : " + data.getRemainTime());
                // The end listener is installed before countDownView.start receives the remaining
                // time.
                startCountdown(true, 0);
                countDownView.start(data.getRemainTime());
            }
            if (countdownHeaderView != null)
                countdownHeaderView.setText(data.getCountdownHeader());
        }
    }


    /**
     * Replaces any earlier end listener on the view. With finishHide false, the view restarts from
     * remainTime each time it ends, so it repeats until stopped.
     */
    private void startCountdown(final boolean finishHide, final long remainTime) {
        countDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {

                if (finishHide) {
                    if (startTimeView != null)
                        startTimeView.setVisibility(View.VISIBLE);
                    if (remainTimeLayout != null)
                        remainTimeLayout.setVisibility(View.GONE);
                } else {
                    cv.start(remainTime);
                }

            }
        });
    }

    /**
     * Nothing in this class calls it, so a started countdown runs until it ends or until this
     * method is called.
     */
    public void stopCountdown() {
        if (countDownView != null) {
            countDownView.stop();
        }
    }


    public interface HolderListener {
        void onShareClick();

        void onFullGiftClick();
    }

    /**
     * isCountingDown chooses between the start-time text and the countdown; bind reads
     * getRemainTime and getCountdownHeader only when it is true.
     */
    public interface HolderData {

        String getPromotionImage();

        String getPromotionName();

        long getRemainTime();

        boolean isCountingDown();

        String getStartTimeText();

        String getPromotionDes();

        String getCountdownHeader();

        boolean hasFullGift();
    }

    /**
     * Returns 0 until the item view has been laid out, as View.getHeight does.
     */
    public int getItemHeight() {
        return itemView.getHeight();
    }

}
