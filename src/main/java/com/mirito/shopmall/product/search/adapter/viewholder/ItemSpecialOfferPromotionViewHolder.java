/*
 * Binds one promotion row: its name, plus a countdown driven by the promotion's start and end
 * times. bindCountdown parses both time strings and compares them with the caller's current time.
 * It then enters one of three states: not started, ongoing or ended. Each state writes mTimeState
 * back onto the PromotionVO and sets the header's text and color. Not started chains to ongoing,
 * and ongoing chains to ended, through the countdown view's end listener, so one bind keeps
 * advancing while the row stays bound. The constructor finds every view by resource name through
 * AtlasManager.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.widgets.TimeCountDownTextView;
import com.vellalix.hotfix.atlas.AtlasManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ItemSpecialOfferPromotionViewHolder extends RecyclerView.ViewHolder{

    private Context context;
    private TextView nameView;
    private LinearLayout countdownLayout;
    private TextView headerView;
    private  CountdownView mTimeCountDown;
    public CountdownView getCountdownView() {
        return mTimeCountDown;
    }

    /**
     * Pattern that startTime and endTime must match; a mismatch throws ParseException, which
     * bindCountdown catches.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public ItemSpecialOfferPromotionViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        nameView = (TextView) itemView.findViewById(AtlasManager.getIdResource(this.getClass(),"tv_sale_name"));
        countdownLayout = (LinearLayout) itemView.findViewById(AtlasManager.getIdResource(this.getClass(),"layout_count_down"));
        headerView = (TextView) itemView.findViewById(AtlasManager.getIdResource(this.getClass(),"tv_countdown_header"));
        mTimeCountDown = (CountdownView) itemView.findViewById(AtlasManager.getIdResource(this.getClass(),"countdownView"));
    }

    public void bindName(PromotionVO vo) {

        nameView.setText(vo.name);
    }

    /**
     * currentTime is the epoch time in milliseconds; every branch compares it against the parsed
     * start and end times.
     */
    public void bindCountdown(final PromotionVO promotionVO,long currentTime) {
        // With showCountdownTime off, the countdown layout is hidden, yet the state logic below
        // still runs and the header shows a status phrase instead of a time-remaining label.
        countdownLayout.setVisibility(promotionVO.showCountdownTime?View.VISIBLE:View.GONE);
        // An ended promotion earlier on this holder hid the countdown; showEnded hides it again.
        mTimeCountDown.setVisibility(View.VISIBLE);

        // Both times stay 0 when parsing fails, so with a positive currentTime an unparseable pair
        // falls through to the ended branch.
        long startTime = 0, endTime = 0;
        try {
            startTime = dateFormat.parse(promotionVO.startTime).getTime();
            endTime = dateFormat.parse(promotionVO.endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Not started: count down to the start, then hand the full promotion length to
        // showOngoing. With start 10:00, end 12:00 and now 09:30, the view counts 30 minutes, then
        // 2 hours.
        if (startTime > currentTime) {
            final long endRelativeTime = endTime - startTime;
            promotionVO.mTimeState = TimeCountDownTextView.ActiveTimeState.未开始.state;
            headerView.setTextColor(getColor(AtlasManager.getColorResource(this.getClass(),"text_gray")));
            headerView.setText(promotionVO.showCountdownTime?"距开始":"活动未开始");
            mTimeCountDown.start(startTime - currentTime);
            mTimeCountDown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView countdownView) {
                    showOngoing(promotionVO,countdownView, endRelativeTime);
                }
            });
        } else if (currentTime >= startTime && endTime > currentTime) {
            showOngoing(promotionVO,mTimeCountDown, endTime - currentTime);
        } else {
            showEnded(promotionVO,mTimeCountDown);
        }
    }


    /**
     * Reached both directly from bindCountdown and from the not-started end listener;
     * countDownTime is the milliseconds left until the end.
     */
    private void showOngoing(final PromotionVO promotionVO, CountdownView timeCountDown, long countDownTime) {
        promotionVO.mTimeState = TimeCountDownTextView.ActiveTimeState.进行中.state;
        headerView.setTextColor(getColor(AtlasManager.getColorResource(this.getClass(),"text_gray")));
        headerView.setText(promotionVO.showCountdownTime?"距结束":"活动进行中");
        timeCountDown.start(countDownTime);
        timeCountDown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                showEnded(promotionVO,countdownView);
            }
        });
    }

    /**
     * Stops the timer and zeroes its digits before hiding it, and switches the header to the red
     * ended text.
     */
    private void showEnded(PromotionVO promotionVO,CountdownView timeCountDown) {
        promotionVO.mTimeState = TimeCountDownTextView.ActiveTimeState.已结束.state;
        timeCountDown.stop();
        timeCountDown.allShowZero();
        headerView.setTextColor(getColor(AtlasManager.getColorResource(this.getClass(),"red2_v2")));
        headerView.setText("活动已结束");
        timeCountDown.setVisibility(View.GONE);
    }

    private int getColor(@ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }
}
