/*
 * Overrides only getStep, so NumberChooseView keeps its count in packs while the display and the
 * listener see units. setBreakUpQuantity redraws at once, so the number shown matches the new
 * step.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quantity stepper of product rows, counting in sale packs: one count is breakUpQuantity
 * units of the number unit (6 bottles when a pack of 6 is sold unpacked), so the number shown
 * and reported is the count times that quantity.
 */
public class BatchNumberView extends NumberChooseView {

    private int breakUpQuantity = 1;
    private String numberUnit = "";

    public BatchNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getStep() {
        return breakUpQuantity;
    }

    public void setBreakUpQuantity(int breakUpQuantity) {
        // Zero or negative quantities fall back to 1. With a count of 3 and a quantity of 6, the
        // stepper shows and reports 18.
        this.breakUpQuantity = breakUpQuantity > 0 ? breakUpQuantity : 1;
        showNumber();
    }

    public int getBreakUpQuantity() {
        return breakUpQuantity;
    }

    public void setNumberUnit(String numberUnit) {
        this.numberUnit = numberUnit == null ? "" : numberUnit;
    }

    public String getNumberUnit() {
        return numberUnit;
    }
}
