/*
 * Inflates its own layout, holds the prompt text, and keeps a closed flag that nothing resets, so
 * once the banner is closed canFullPrompt stays false for the life of the view. setPrompt only
 * ever hides the banner; making it visible is left to the screen.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.vellalix.R;

/**
 * The banner above a product list that tells of a shop-wide discount. It starts hidden; the
 * screen shows it when canFullPrompt(), that is while it has a text and has not been closed.
 * The close button hides it for good and tells the listener.
 */
public class FullCourtCouponTopPromptView extends LinearLayout {

    private final TextView promptText;
    private boolean closed;
    private OnCloseClickListener closeClickListener;

    public FullCourtCouponTopPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.full_court_coupon_top_prompt_view, this, true);
        promptText = findViewById(R.id.tv_full_court_prompt);
        // Starting GONE keeps an empty banner from appearing before the screen has checked
        // canFullPrompt.
        setVisibility(GONE);
        findViewById(R.id.tv_full_court_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // closed is set before the listener runs, so a listener that asks canFullPrompt
                // already gets false.
                closed = true;
                setVisibility(GONE);
                if (closeClickListener != null) {
                    closeClickListener.onCloseClick(v);
                }
            }
        });
    }

    public void setPrompt(String prompt) {
        promptText.setText(prompt);
        if (!canFullPrompt()) {
            setVisibility(GONE);
        }
    }

    public boolean canFullPrompt() {
        // Text made only of whitespace counts as empty, so a prompt of spaces keeps the banner
        // hidden.
        return !closed && promptText.getText().toString().trim().length() > 0;
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        closeClickListener = listener;
    }

    public interface OnCloseClickListener {
        void onCloseClick(View view);
    }
}
