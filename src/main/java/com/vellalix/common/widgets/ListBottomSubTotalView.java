/*
 * Inflates its layout once, and its setters write straight into the title, price, button text and
 * discount line. The only state kept is showDiscounts, which setPrompt reads on every call, so
 * turning discounts off also keeps later prompts hidden. The price arrives as ready-made text; the
 * view does no arithmetic on it.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.vellalix.R;

/**
 * The bar under a product list: the cart subtotal with its title, a line on discounts, and the
 * go-to-cart button. setSubtotalDiscounts(false) keeps the discount line hidden.
 */
public class ListBottomSubTotalView extends LinearLayout {

    private final TextView titleText;
    private final TextView priceText;
    private final TextView promptText;
    private final Button toShopCartButton;
    private boolean showDiscounts = true;

    public ListBottomSubTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_bottom_sub_total_view, this, true);
        titleText = findViewById(R.id.tv_subtotal_title);
        priceText = findViewById(R.id.tv_subtotal_price);
        promptText = findViewById(R.id.tv_subtotal_prompt);
        toShopCartButton = findViewById(R.id.btn_add_and_to_shop_cart);
    }

    /**
     * Gives the screen the button itself, for changes that the setters here do not cover.
     */
    public View getBtnToShopCart() {
        return toShopCartButton;
    }

    public void setShopCartClickListener(OnClickListener listener) {
        toShopCartButton.setOnClickListener(listener);
    }

    public void setSubtotalTitle(String title) {
        titleText.setText(title);
    }

    public void setSubTotalPrice(String price) {
        priceText.setText(price);
    }

    public void setShopCartText(String text) {
        toShopCartButton.setText(text);
    }

    /**
     * The discount line; it hides when empty.
     */
    public void setPrompt(String prompt) {
        promptText.setText(prompt);
        // Three conditions must all hold: discounts are allowed, the prompt is not null, and it
        // has some text other than spaces. A null prompt is set as empty text and hidden.
        promptText.setVisibility(showDiscounts && prompt != null && prompt.trim().length() > 0 ? VISIBLE : GONE);
    }

    public void setSubtotalDiscounts(boolean show) {
        showDiscounts = show;
        // Turning the flag back on does not show the line again; the next setPrompt with text
        // does.
        if (!show) {
            promptText.setVisibility(GONE);
        }
    }
}
