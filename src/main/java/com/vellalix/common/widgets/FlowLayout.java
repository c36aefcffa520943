/*
 * A ViewGroup that inflates one TextView per tag and places them left to right, starting a new row
 * when the next tag would not fit. onMeasure works out each child's position and stores it on the
 * child under the flow_position tag key; onLayout only reads those positions back. The left
 * drawable, colour listener, desc flag and header are read only while tags are built, so they must
 * be set before setFlowLayout to affect the tags.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.vellalix.common.rsbean.ProductTagItemVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Text tags laid out in rows that wrap. With setAddDesc(true) each tag's content description is
 * the desc header followed by its text.
 */
public class FlowLayout extends ViewGroup {

    private boolean addDesc;
    private String descHeader = "";
    private int leftDrawable;
    private OnItemColorListener itemColorListener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddDesc(boolean addDesc) {
        this.addDesc = addDesc;
    }

    public void setDescHeader(String descHeader) {
        this.descHeader = descHeader;
    }

    /**
     * A drawable shown left of every tag's text, e.g. a check mark before a service.
     */
    public void setLeftDrawable(int drawableRes) {
        leftDrawable = drawableRes;
    }

    /**
     * Gives each tag, by its position, its own background drawable and text colour resource.
     */
    public void setOnItemColorListener(OnItemColorListener listener) {
        itemColorListener = listener;
    }

    /**
     * Shows one tag an item, a tag item by its name and anything else by its text.
     */
    public void setFlowLayout(List<?> tags) {
        List<String> texts = new ArrayList<>();
        for (Object tag : tags) {
            // A ProductTagItemVO gives its tagName; any other object goes through String.valueOf,
            // so a null entry becomes the text "null". Tags built this way get no click listener.
            texts.add(tag instanceof ProductTagItemVO ? ((ProductTagItemVO) tag).tagName : String.valueOf(tag));
        }
        setFlowLayout(texts, null);
    }

    /**
     * Shows one tag a text; a tap on a tag hands its text to the listener.
     */
    public void setFlowLayout(List<String> texts, final OnItemClickListener listener) {
        // The old tags are removed first, so each call replaces the whole set instead of adding to
        // it.
        removeAllViews();
        for (final String text : texts) {
            // Inflating with this as the parent, without attaching, turns the XML's layout
            // attributes into MarginLayoutParams through generateLayoutParams, so the margins in
            // the tag layout count in onMeasure.
            TextView tag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.common_flow_tag, this, false);
            tag.setText(text);
            // With leftDrawable at its default of 0, the left drawable is cleared and no icon
            // shows.
            tag.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
            if (itemColorListener != null) {
                // getChildCount() is read before addView, so it equals the new tag's index: 0 for
                // the first tag, 1 for the second.
                tag.setBackgroundResource(itemColorListener.getBackgroundResource(getChildCount()));
                tag.setTextColor(ContextCompat.getColor(getContext(), itemColorListener.getTextColor(getChildCount())));
            }
            if (addDesc) {
                // The header is put in front as it stands; with the default empty header the
                // description is just the text.
                tag.setContentDescription(descHeader + text);
            }
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check sits inside the handler, so every tag gets a click listener
                    // and becomes clickable even when no listener is given.
                    if (listener != null) {
                        listener.onItemClick(text);
                    }
                }
            });
            addView(tag);
        }
    }

    /**
     * Places the tags row by row, wrapping where the next would pass the width; onLayout uses the
     * places.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The usable width leaves out the padding; the padding is added back when each position is
        // stored.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag is measured against the parent's spec, less the padding and the tag's
            // margins, with nothing counted as used, so any tag may take up to a full row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // A row wraps when the tag would pass the edge, but never on a row's first tag (x >
            // 0), so an over-wide tag sits alone on its row. With maxWidth 300 and tags 120, 120
            // and 100 wide, the third would start at x 240, and 240 + 100 > 300, so it moves to a
            // new row at x 0.
            if (x + w > maxWidth && x > 0) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            // The stored point already includes the padding and the left and top margins, so
            // onLayout places the child there unchanged.
            child.setTag(R.id.flow_position, new int[]{getPaddingLeft() + x + lp.leftMargin, getPaddingTop() + y + lp.topMargin});
            x += w;
            // The row's height is its tallest tag with vertical margins, and it becomes the offset
            // for the next row.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // The width is always the spec's size, even for WRAP_CONTENT; the height is the sum of the
        // rows plus the vertical padding, so with no tags it is just the padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), y + rowHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This relies on onMeasure having stored a place on every child since the child was
            // added.
            int[] place = (int[]) child.getTag(R.id.flow_position);
            child.layout(place[0], place[1], place[0] + child.getMeasuredWidth(), place[1] + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // onMeasure casts each child's params to MarginLayoutParams, which this check and the two
        // generators above supply.
        return p instanceof MarginLayoutParams;
    }

    public interface OnItemClickListener {
        void onItemClick(String text);
    }

    public interface OnItemColorListener {
        /**
         * Returns a drawable resource id for the tag at that position, passed to
         * setBackgroundResource.
         */
        int getBackgroundResource(int position);

        /**
         * A colour resource id.
         */
        int getTextColor(int position);
    }
}
