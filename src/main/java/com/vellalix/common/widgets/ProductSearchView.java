/*
 * Wraps a search EditText with clear and voice buttons. All three views share one click handler,
 * which reports which view was tapped together with the current text. Text changes reach callers
 * through afterTextChanged only. Hints, button visibility and text are set from outside, and the
 * view keeps no search state beyond the EditText's content.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvovo.vellalix.R;
import com.vellalix.common.rsbean.PurchaseColumnListVO;

/**
 * The search field of the search screens, with its clear (x) and voice buttons.
 */
public class ProductSearchView extends LinearLayout implements View.OnClickListener {

    public EditText et_search;
    private View ivClearKeyword;
    private View ivVoice;
    private OnViewClickListener onViewClickListener;

    public ProductSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_product_search_view, this, true);
        et_search = findViewById(R.id.et_search);
        ivClearKeyword = findViewById(R.id.iv_clear_keyword);
        ivVoice = findViewById(R.id.iv_voice);
        et_search.setOnClickListener(this);
        ivClearKeyword.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored; a listener tells the three views apart by v.
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(v, getText());
        }
    }

    public void setShowVoice(boolean show) {
        ivVoice.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The hint names the column when one is given.
     */
    public void setColumnNameHint(PurchaseColumnListVO column) {
        // Without a column or a column name, the hint falls back to 请输入商品名称; e.g. a column named
        // 酒水 gives 在酒水中搜索.
        et_search.setHint(column != null && column.columnName != null ? "在" + column.columnName + "中搜索" : "请输入商品名称");
    }

    /**
     * The hint of a list that only holds products a coupon or promotion can be used on.
     */
    public void useableProductHint(String hint) {
        et_search.setHint(hint);
    }

    public void setClearKeywordShow(boolean show) {
        ivClearKeyword.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Sets the text with the cursor at its end.
     */
    public void setText(String text) {
        et_search.setText(text);
        // The selection uses the text's length after it is set, so the cursor ends up after the
        // last character.
        et_search.setSelection(et_search.getText().length());
    }

    public String getText() {
        return et_search.getText().toString();
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        onViewClickListener = listener;
    }

    public void addTextChangedListener(final TextChangedListener listener) {
        // Each call adds another watcher, so calling this twice delivers every change twice;
        // setText triggers the watchers too.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the finished text is passed on, once after each edit.
                listener.changed(s.toString());
            }
        });
    }

    public interface OnViewClickListener {
        void onViewClick(View v, String text);
    }

    public interface TextChangedListener {
        void changed(String text);
    }
}
