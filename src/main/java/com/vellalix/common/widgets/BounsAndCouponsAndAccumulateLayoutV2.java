/*
 * Builds one string from a CompositeProductVO, which is then either shown or tested for emptiness.
 * Both public methods go through buildText, so the row's hide check and the text shown never
 * disagree; hasNothingToShow sets no text.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lantarix.util.Tools;
import com.vellalix.common.rsbean.CompositeProductVO;

/**
 * The line of a combination row that tells what the package saves against its products' own
 * prices and, when the user's member level does not get the offer, which level does.
 */
public class BounsAndCouponsAndAccumulateLayoutV2 extends AppCompatTextView {

    public BounsAndCouponsAndAccumulateLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the package has nothing for this line, so the row hides it.
     */
    public boolean hasNothingToShow(CompositeProductVO composite) {
        return buildText(composite).isEmpty();
    }

    public void setShow(CompositeProductVO composite) {
        setText(buildText(composite));
    }

    private String buildText(CompositeProductVO composite) {
        StringBuilder text = new StringBuilder();
        // The saving is the regular price less the package price: 100 against 88 gives a saving of
        // 12, formatted by Tools.formatDouble. A zero regular price, or a package that costs as
        // much or more, adds nothing.
        double saving = composite.regularPrice - composite.packagePrice;
        if (composite.regularPrice > 0 && saving > 0) {
            text.append("组合立省").append(Tools.formatDouble(saving)).append("元");
        }
        if (!composite.enjoyUserLevelDiscount && !composite.getUserLevelName().isEmpty()) {
            // The separator is added only when the saving part is already present, so a line with
            // only the level starts with the level name.
            text.append(text.length() > 0 ? " | " : "").append(composite.getUserLevelName()).append("专享");
        }
        return text.toString();
    }
}
