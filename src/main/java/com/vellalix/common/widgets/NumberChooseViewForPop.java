/*
 * Holds the number directly and keeps three bounds, minNumber, limitNumber and storeNumber, which
 * setMaxAndMin sets together. Clicks and setCurrentNumber both go through change, which clamps the
 * number into the range in a fixed order and notifies onNumberChange only when the number really
 * changes. Setting the range does not re-clamp the current number; a later setCurrentNumber or
 * click applies it.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;

/**
 * The quantity stepper of the product pop-up. It takes its range from the sku: the least
 * number, the purchase limit (Integer.MAX_VALUE for none) and the stock that can be sold. The
 * number never leaves that range; each attempt to leave it, and a range that allows nothing,
 * is told to the listener.
 */
public class NumberChooseViewForPop extends LinearLayout implements View.OnClickListener {

    private final TextView numberText;
    private final View minusView;
    private int minNumber = 1;
    private int limitNumber = Integer.MAX_VALUE;
    private int storeNumber = Integer.MAX_VALUE;
    /**
     * Starts at 1 and is written to the text in the constructor, before any range is known.
     */
    private int currentNumber = 1;
    private OnNumberChangeListener listener;

    public NumberChooseViewForPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.number_choose_view, this, true);
        numberText = findViewById(R.id.et_batch_number);
        minusView = findViewById(R.id.iv_batch_number_minus);
        minusView.setOnClickListener(this);
        findViewById(R.id.btn_batch_number_plus).setOnClickListener(this);
        numberText.setText(String.valueOf(currentNumber));
    }

    /**
     * The range: the least number and the purchase limit of the sku, and the stock of the chosen
     * spec's sku (unbounded for a partner's product, whose stock is not checked).
     */
    public void setMaxAndMin(ProductSkuVO sku, ProductSkuVO specVO) {
        // A least number of zero or below falls back to 1.
        minNumber = sku.minPurchaseNum > 0 ? sku.minPurchaseNum : 1;
        limitNumber = sku.getLimitCount();
        // The 合作 sale mode lifts the stock bound; every other mode uses canSellStoreCount as it
        // is, 0 included.
        storeNumber = specVO.saleMode == ApiConstants.ProductSaleMode.合作.model ? Integer.MAX_VALUE : specVO.canSellStoreCount;
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the range first, then puts the number into it.
     */
    public void setCurrentNumber(int number) {
        if (listener != null) {
            // The checks are chained with else-if, so only the first problem is reported, and a
            // zero limit hides a zero stock. With limit 10, stock 3 and minimum 5, min(10, 3) = 3
            // < 5 gives maxSmallThanMin, and the number is clamped afterwards all the same.
            if (limitNumber <= 0) {
                listener.maxLimitCountZero();
            } else if (storeNumber <= 0) {
                listener.maxStoreCountZero();
            } else if (Math.min(limitNumber, storeNumber) < minNumber) {
                listener.maxSmallThanMin();
            }
        }
        change(number);
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    @Override
    public void onClick(View v) {
        // Minus and plus both go through change, so clicks obey the same bounds and notifications
        // as setCurrentNumber.
        change(v == minusView ? currentNumber - 1 : currentNumber + 1);
    }

    private void change(int number) {
        // The minimum is applied first, then the limit, then the stock, so the upper bounds win
        // when they conflict. With minimum 5, limit 10 and stock 3, asking for 1 rises to 5
        // (belowMinCount) and then drops to 3 (aboveStoreCount), ending at 3.
        if (number < minNumber) {
            number = minNumber;
            if (listener != null) {
                listener.belowMinCount(minNumber);
            }
        }
        if (number > limitNumber) {
            // A limit of zero or below clamps the number to 0, never to a negative number; the
            // stock step below does the same.
            number = Math.max(limitNumber, 0);
            if (listener != null) {
                listener.aboveMaxCount(limitNumber);
            }
        }
        if (number > storeNumber) {
            number = Math.max(storeNumber, 0);
            if (listener != null) {
                listener.aboveStoreCount(storeNumber);
            }
        }
        // When clamping lands on the current number, onNumberChange does not fire; plus at a limit
        // of 10 with 10 chosen only fires aboveMaxCount(10).
        if (number != currentNumber) {
            currentNumber = number;
            numberText.setText(String.valueOf(number));
            if (listener != null) {
                listener.onNumberChange(number);
            }
        }
    }

    public interface OnNumberChangeListener {
        void onNumberChange(int number);

        void aboveMaxCount(int maxCount);

        void belowMinCount(int minCount);

        void aboveStoreCount(int storeCount);

        void maxSmallThanMin();

        void maxStoreCountZero();

        void maxLimitCountZero();
    }
}
