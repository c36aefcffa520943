/*
 * Extends the shared product row with a countdown for a timed special offer. bindCountdown parses
 * the promotion's start and end times and compares them with the given current time. From that it
 * either counts down to the start and then on to the end, counts down to the end, or shows the
 * ended state. Each stage sets the promotion's mTimeState and the visibility of the add-to-cart
 * picker. startCountdown reads mSkuVO, so the product must be shown before the countdown reaches
 * the running stage.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.view.View;

import cn.iwgang.countdownview.CountdownView;

import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.TimeCountDownTextView;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.productnew.adapter.viewholder.ItemYJPProductViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ItemSpecialOfferProductViewHolder extends ItemYJPProductViewHolder {
    /**
     * Times are parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone, with one
     * formatter per holder.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private CountdownView countdownView;

    public ItemSpecialOfferProductViewHolder(View convertView) {
        super(convertView);
        countdownView = (CountdownView) convertView.findViewById(AtlasManager.getIdResource(getClass(), "countdownView"));
    }

    /**
     * If a time fails to parse, it stays 0. A failed start parse leaves both at 0, which falls
     * through to the ended branch.
     */
    public void bindCountdown(final PromotionVO promotion, long currentTime) {
        long startMillis = 0, endMillis = 0;
        try {
            startMillis = dateFormat.parse(promotion.startTime).getTime();
            endMillis = dateFormat.parse(promotion.endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Before the start, only 限时惠 promotions keep the picker visible. When the first countdown
        // ends, a second one runs for end minus start.
        if (startMillis > currentTime) {// 未开始
            promotion.mTimeState = TimeCountDownTextView.ActiveTimeState.未开始.state;
            boolean isCanNumberAdd = promotion.promotionType == ApiConstants.PromotionType.限时惠.type;
            if (!isCanNumberAdd) {
                getNumberAdd().setVisibility(View.GONE);
            }
            countdownView.start(startMillis - currentTime);
            final long durationMillis = endMillis - startMillis;
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    startCountdown(promotion, cv, durationMillis);
                }
            });
        } else if (currentTime >= startMillis && endMillis > currentTime) {// 进行中
            startCountdown(promotion, countdownView, endMillis - currentTime);
        } else {
            endCountdown(promotion, countdownView);
        }
    }

    /**
     * Applies the same picker visibility rules as the other product rows, using the login type,
     * user state and sku from the parent holder.
     */
    private void startCountdown(final PromotionVO promotion, CountdownView cv, long durationMillis) {
        if (mLoginType == ApiConstants.LoginType.游客.loginType) {
            getNumberAdd().setVisibility(View.GONE);
        } else if (mUserState != ApiConstants.UserAuditState.启用.state && mSkuVO.price <= 0) {
            getNumberAdd().setVisibility(View.GONE);
        } else {
            getNumberAdd().setVisibility(mSkuVO.showAddShopCart ? View.VISIBLE : View.GONE);
        }
        promotion.mTimeState = TimeCountDownTextView.ActiveTimeState.进行中.state;
        cv.start(durationMillis);
        cv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                endCountdown(promotion, cv);
            }
        });
    }

    /**
     * Hides the picker, marks the promotion ended, and stops the view with every digit shown as
     * zero.
     */
    private void endCountdown(PromotionVO promotion, CountdownView cv) {
        getNumberAdd().setVisibility(View.GONE);
        promotion.mTimeState = TimeCountDownTextView.ActiveTimeState.已结束.state;
        cv.stop();
        cv.allShowZero();
    }

    public CountdownView getCountdownView() {
        return countdownView;
    }
}
