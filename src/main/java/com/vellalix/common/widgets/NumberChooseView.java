/*
 * Keeps the chosen quantity as a whole count, draws it through showNumber, and turns clicks on the
 * plus area and the minus icon into count changes. Subclasses change how many units one count is
 * by overriding getStep. Everything reported out goes through getCurrentNumber, so listeners see
 * units while minNumber, maxNumber and setCurrentNumber work in counts.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.vellalix.R;

/**
 * A quantity stepper: minus, the number, plus. The count is 0 (nothing chosen) or lies between
 * the minimum and the maximum: plus from 0 jumps to the minimum, minus from the minimum drops to
 * 0. Going past the maximum or under the minimum tells the listener instead. The number shown,
 * and the one the listener gets, is the count times the step (1 here).
 */
public class NumberChooseView extends LinearLayout implements View.OnClickListener {

    /**
     * Clicks are set on btn_batch_number_plus and the minus icon only, not on
     * iv_batch_number_plus.
     */
    public ImageView iv_batch_number_minus;
    public ImageView iv_batch_number_plus;
    public View btn_batch_number_plus;
    public TextView et_batch_number;
    /**
     * The defaults allow any positive count: a minimum of 1 and a maximum of Integer.MAX_VALUE.
     */
    private int minNumber = 1;
    private int maxNumber = Integer.MAX_VALUE;
    private int count;
    private OnNumberChangeListener listener;

    public NumberChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.number_choose_view, this, true);
        iv_batch_number_minus = findViewById(R.id.iv_batch_number_minus);
        iv_batch_number_plus = findViewById(R.id.iv_batch_number_plus);
        btn_batch_number_plus = findViewById(R.id.btn_batch_number_plus);
        et_batch_number = findViewById(R.id.et_batch_number);
        iv_batch_number_minus.setOnClickListener(this);
        btn_batch_number_plus.setOnClickListener(this);
        // Drawn once with count 0, so the minus icon and the number start invisible and only plus
        // shows.
        showNumber();
    }

    /**
     * How many units one count stands for.
     */
    protected int getStep() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        int target;
        if (v == btn_batch_number_plus) {
            // From 0, plus jumps to minNumber: with a minimum of 5, 0 becomes 5 and then 6. Above
            // the minimum it is just the count plus one.
            target = Math.max(count + 1, minNumber);
            // At the maximum the count stays as it is, and only aboveMaxCount fires, not
            // onNumberChange.
            if (target > maxNumber) {
                if (listener != null) {
                    listener.aboveMaxCount(maxNumber);
                }
                return;
            }
        } else {
            // Minus at 0 does nothing and notifies no one.
            if (count <= 0) {
                return;
            }
            target = count - 1;
            // Going under the minimum clears the count to 0 and still reports the change: with a
            // minimum of 5 and a count of 5, minus gives belowMinCount(5) and then
            // onNumberChange(0).
            if (target < minNumber) {
                target = 0;
                if (listener != null) {
                    listener.belowMinCount(minNumber);
                }
            }
        }
        // The count is stored and redrawn before the listener is told, so a listener that reads
        // getCurrentNumber sees the new value.
        count = target;
        showNumber();
        if (listener != null) {
            listener.onNumberChange(getCurrentNumber());
        }
    }

    public void setMinNumber(int minNumber) {
        // This only stores the bound; the current count is not checked against it until the next
        // click.
        this.minNumber = minNumber;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    /**
     * Sets the count without telling the listener.
     */
    public void setCurrentNumber(int count) {
        setCurrentNumber(count, false);
    }

    /**
     * Sets the count; with notify the listener hears the new number.
     */
    public void setCurrentNumber(int count, boolean notify) {
        // Negative counts become 0; counts outside the minimum and maximum are taken as given.
        this.count = Math.max(count, 0);
        showNumber();
        if (notify && listener != null) {
            listener.onNumberChange(getCurrentNumber());
        }
    }

    /**
     * The number shown: the count times the step.
     */
    public int getCurrentNumber() {
        return count * getStep();
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

    protected void showNumber() {
        et_batch_number.setText(String.valueOf(getCurrentNumber()));
        // INVISIBLE rather than GONE keeps the space of the minus icon and the number, so plus
        // does not shift when they appear.
        iv_batch_number_minus.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
        et_batch_number.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
    }

    public interface OnNumberChangeListener {
        void onNumberChange(int number);

        void aboveMaxCount(int maxCount);

        void belowMinCount(int minCount);
    }
}
