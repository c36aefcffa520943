/*
 * Shows one combination-package product in a special-offers list: image, name, package price split
 * into integer and fraction parts, a struck-through original price, a quantity picker, a promotion
 * layout and a tag flow. bind stores the product, and the number-change listener and
 * startCountdown read that stored product later, so bind must run first. updateCountdown compares
 * the sale's begin and end dates with a given current time. It counts down to the start, then to
 * the end, and then hides the picker. The owner sets loginType and the click listener; a guest
 * login never sees the picker.
 */
package com.mirito.shopmall.product.search.adapter.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.vellalix.common.rsbean.CompositeProductVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.BounsAndCouponsAndAccumulateLayoutV2;
import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.common.widgets.NumberChooseView;
import com.vellalix.common.widgets.ProductImageLayout;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.adapter.SpecialOffersProductListAdapter;
import com.lantarix.util.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ItemCombineProductViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private int loginType;

    private SpecialOffersProductListAdapter.OnCombineItemClickListener combineItemClickListener;

    private CompositeProductVO compositeProduct;

    private ProductImageLayout productImageLayout;

    private TextView nameView;

    private LinearLayout countdownLayout;

    private TextView countdownHeader;

    private CountdownView countdownView;

    private TextView priceHeader;

    private TextView priceView;

    private TextView priceUnitView;

    private TextView originalPriceView;

    private BatchNumberView numberChooseView;
    private BounsAndCouponsAndAccumulateLayoutV2 accumulateLayout;

    private FlowLayout tagFlowLayout;

    /**
     * Parses the sale's begin and end dates in "yyyy-MM-dd HH:mm:ss" form. Each holder has its own
     * instance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public ItemCombineProductViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        productImageLayout = (ProductImageLayout) itemView.findViewById(R.id.product_picture);
        nameView = (TextView) itemView.findViewById(R.id.tv_product_name);
        countdownLayout = (LinearLayout) itemView.findViewById(R.id.layout_countdown);
        countdownHeader = (TextView) itemView.findViewById(R.id.tv_countdown_header);
        countdownView = (CountdownView) itemView.findViewById(R.id.cv_countdownView);
        priceHeader = (TextView) itemView.findViewById(R.id.tv_price_header);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        priceUnitView = (TextView) itemView.findViewById(R.id.tv_price_sterm);
        originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
        numberChooseView = (BatchNumberView) itemView.findViewById(R.id.number_add);
        accumulateLayout = (BounsAndCouponsAndAccumulateLayoutV2) itemView.findViewById(R.id.layout_accumulate);
        tagFlowLayout = (FlowLayout) itemView.findViewById(R.id.recycler_product_tag);

        // setFlags replaces the paint's flags with anti-aliasing plus strike-through for the
        // original price.
        originalPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        // The listener is attached once here; it always acts on whichever product was bound last.
        numberChooseView.setOnNumberChangeListener(numberChangeListener);
    }

    public void bind(CompositeProductVO compositeProduct) {
        this.compositeProduct = compositeProduct;

        productImageLayout.setShow(compositeProduct);
        nameView.setText(compositeProduct.name);

        priceHeader.setText("");
        double packagePrice = compositeProduct.packagePrice;
        String priceFormat = Tools.formatDouble(compositeProduct.packagePrice);
        // The formatted price is split at the decimal point. If it formats as "12.50" with unit
        // "盒", the large text is "12" and the small text ".50 元/盒". A result with no point, such
        // as "12", gives "12" and " 元/盒".
        int indexPrice = priceFormat.indexOf(".");
        String priceFloat = "";
        if (indexPrice != -1) {
            priceFloat = priceFormat.substring(indexPrice, priceFormat.length()) + " 元/" + compositeProduct.priceUnit;
            priceFormat = priceFormat.substring(0, indexPrice);
        } else {
            priceFloat = " 元/" + compositeProduct.priceUnit;
        }
        priceView.setText(priceFormat);
        priceUnitView.setText(priceFloat);

        double regularPrice = compositeProduct.regularPrice;
        // The original price is shown only when it is positive and above the package price. Its
        // text is set either way.
        originalPriceView.setVisibility(regularPrice > 0 && regularPrice > packagePrice ? View.VISIBLE : View.GONE);
        String originalPrice = StringUtil.getCurrencySymbol() + Tools.formatDouble(regularPrice);
        originalPriceView.setText(originalPrice);

        // Guests never see the quantity picker. Other users see it only while stock is above zero.
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            numberChooseView.setVisibility(View.GONE);
        } else {
            numberChooseView.setVisibility(compositeProduct.stockCount > 0 ? View.VISIBLE : View.GONE);

            if (compositeProduct.stockCount > 0) {
                numberChooseView.iv_batch_number_minus.setImageDrawable(loadDrawable(R.drawable.ic_product_list_minus_1));
                numberChooseView.iv_batch_number_plus.setImageDrawable(loadDrawable(R.drawable.ic_product_list_plus_1));
                numberChooseView.setNumberUnit(compositeProduct.priceUnit);
                numberChooseView.setBreakUpQuantity(1);

                // The minimum is minDeliverCount when it is above 1, otherwise 1, so 0 or a
                // negative value becomes 1.
                int minNumber = compositeProduct.minDeliverCount > 1 ? compositeProduct.minDeliverCount : 1;
                numberChooseView.setMinNumber(minNumber);

                int limitCount = compositeProduct.getLimitCount();
                // The maximum is the smaller of stock and limit: stock 20 with limit 5 gives 5,
                // and stock 3 with limit 5 gives 3.
                int maxNumber = compositeProduct.stockCount <= limitCount ? compositeProduct.stockCount : limitCount;
                numberChooseView.setMaxNumber(maxNumber);

                numberChooseView.setCurrentNumber(compositeProduct.mCurrentNumber, false);
            }
        }
        // A true result from hasNothingToShow hides the layout.
        boolean hideAccumulateLayout = accumulateLayout.hasNothingToShow(compositeProduct.setProductTagVO(compositeProduct));
        accumulateLayout.setVisibility(hideAccumulateLayout ? View.GONE : View.VISIBLE);
        accumulateLayout.setShow(compositeProduct.setProductTagVO(compositeProduct));
        List productTags = compositeProduct.getProductTags();
        // The tag flow is shown only when the product has at least one tag.
        if (productTags.size() > 0) {
            tagFlowLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.setFlowLayout(productTags);
        } else {
            tagFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If a date fails to parse, the trace is printed and that time stays 0. Not started: the
     * picker is hidden, a "距开始" countdown runs to the begin time, and when it ends startCountdown
     * runs for the full sale length. For example, begin 10:00, end 12:00, now 09:30 gives 30
     * minutes, then 2 hours. Ended: endCountdown runs. Running: it counts down to the end.
     */
    public void updateCountdown(final CompositeProductVO item, long currentTime) {
        long beginTime = 0;
        long endTime = 0;
        try {
            beginTime = dateFormat.parse(item.beginDate).getTime();
            endTime = dateFormat.parse(item.endDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The countdown layout follows the item's flag here, but endCountdown hides it in every
        // case.
        countdownLayout.setVisibility(item.showCountdownTime ? View.VISIBLE : View.GONE);

        if (beginTime > currentTime) {
            numberChooseView.setVisibility(View.GONE);
            countdownHeader.setText("距开始");
            countdownView.start(beginTime - currentTime);
            final long duration = endTime - beginTime;
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    startCountdown(cv, duration);
                }
            });
        } else if (currentTime < beginTime || endTime <= currentTime) {
            endCountdown(countdownView);
        } else {
            startCountdown(countdownView, endTime - currentTime);
        }
    }

    /**
     * The picker's visibility is restored with the same guest/stock rule as bind, since the
     * pre-start branch hid it. This reads the product stored by bind.
     */
    private void startCountdown(CountdownView cv, long duration) {
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            numberChooseView.setVisibility(View.GONE);
        } else {
            numberChooseView.setVisibility(compositeProduct.stockCount > 0 ? View.VISIBLE : View.GONE);
        }

        countdownHeader.setText("距结束");
        cv.start(duration);
        // When the end countdown finishes, the row moves to its ended state.
        cv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                endCountdown(cv);
            }
        });
    }

    /**
     * Stops the timer, shows zeros, and hides both the countdown and the picker, so nothing can be
     * added after the sale ends.
     */
    private void endCountdown(CountdownView cv) {
        cv.stop();
        cv.allShowZero();

        countdownLayout.setVisibility(View.GONE);

        numberChooseView.setVisibility(View.GONE);
    }

    private NumberChooseView.OnNumberChangeListener numberChangeListener = new NumberChooseView.OnNumberChangeListener() {
        @Override
        public void onNumberChange(int currentNumber) {
            // The new quantity is written into the model before the owner is notified, so the
            // owner reads the updated count.
            compositeProduct.mCurrentNumber = currentNumber;
            if (combineItemClickListener != null) {
                combineItemClickListener.onCombineAddClick(compositeProduct);
            }
        }

        @Override
        public void aboveMaxCount(int maxCount) {
            // If the limit exceeds the maximum reached, the maximum came from stock, so the stock
            // message is shown. For example, stock 3 with limit 5 gives maximum 3, and 5 > 3 names
            // stock.
            if (compositeProduct.getLimitCount() > maxCount) {
                ToastUtils.show(context, "库存数量为" + maxCount);
            } else {
                ToastUtils.show(context, "限购数量为" + maxCount);
            }
        }

        @Override
        public void belowMinCount(int minCount) {
            // A minimum of 1 produces no toast.
            if (minCount > 1) {
                String msg = "起购数量为" + minCount;
                ToastUtils.show(context, msg);
            }
        }
    };

    /**
     * loginType is read in bind and startCountdown, so it must be set before bind for the picker
     * rule to use it.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setOnCombineItemClickListener(SpecialOffersProductListAdapter.OnCombineItemClickListener combineItemClickListener) {
        this.combineItemClickListener = combineItemClickListener;
    }

    public CountdownView getCountdownView() {
        return countdownView;
    }
    private Drawable loadDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
