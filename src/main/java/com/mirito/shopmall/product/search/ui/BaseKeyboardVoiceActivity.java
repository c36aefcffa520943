/*
 * Detects the soft keyboard from layout changes of the window and, while it is up, keeps a popup
 * with a voice tool floating above it. onSubCreate registers a global layout listener on the decor
 * view, which compares the visible frame with the screen height on each layout pass. While the
 * keyboard is open the popup is created once and then moved on each pass; when it closes the popup
 * is dismissed and dropped. Subclasses supply the anchor view and the click handler, and may
 * return extra views whose visibility follows the keyboard state; onDestroy dismisses any popup
 * still showing.
 */
package com.mirito.shopmall.product.search.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vellalix.common.base.BaseSwipBackCustomActivity;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.mirito.shopmall.product.search.R;

/**
 * 你的activity若要使用语音输入，需要继承此类，若不需要语音输入，则可以继承BaseSwipBackCustomActivity
 * <p>
 * ui: 显示键盘同时显示语音输入
 */
public abstract class BaseKeyboardVoiceActivity extends BaseSwipBackCustomActivity implements OnDragFinishListener {

    private PopupWindow popupWindow;
    /**
     * State from the previous layout pass, so the popup is dismissed only when the keyboard goes
     * from shown to hidden.
     */
    private boolean keyboardShown = false;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);

        View decorView = this.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardOnGlobalChangeListener());
    }

    /**
     * 返回需要随键盘显示状态设置visibility的视图，默认为空
     */
    public View[] getToolViews() {
        return null;
    }

    /**
     * 与getToolViews一起使用，当返回true时，代表getToolViews返回的视图的visibility由键盘的显示与否状态设置，否则一律隐藏
     */
    public boolean isToolsVisibleOnKeyboard() {
        return false;
    }

    /**
     * 显示语音工具
     */
    private void showKeyboardTools(int offsetX, int offsetY) {
        // A popup already on screen is only moved; otherwise a new one is inflated and shown.
        if (popupWindow != null && popupWindow.isShowing()) {
            updateKeyboardTools(offsetX, offsetY);
        } else {
            View view = getLayoutInflater().inflate(R.layout.search_keyboard_voice_tools, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_keyboard_voice_tools);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed before the subclass callback runs, so the handler starts with no
                    // popup on screen.
                    dismissKeyboardTools();

                    onVoiceToolClick(view);
                }
            });
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            // Not focusable, so the field behind keeps input focus and the keyboard stays open
            // while the popup is shown.
            popupWindow.setFocusable(false);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

            try {
                // If the window cannot take the popup, the exception is only logged; popupWindow
                // then exists but is not showing, so the next pass builds a new one.
                popupWindow.showAtLocation(this.getAnchorView(), Gravity.BOTTOM, offsetX, offsetY);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新语音工具位置
     */
    private void updateKeyboardTools(int offsetX, int offsetY) {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Moves the popup to the new offsets and keeps its current width and height.
            popupWindow.update(offsetX, offsetY, popupWindow.getWidth(), popupWindow.getHeight());
        }
    }

    /**
     * 隐藏语音工具
     */
    private void dismissKeyboardTools() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Cleared so the next show inflates a fresh popup.
            popupWindow = null;
        }
    }

    /**
     * 设置语音视图的visibility
     */
    private void setToolsVisible(boolean show) {
        View[] views = getToolViews();
        if (views != null && views.length != 0) {
            for (View view : views) {
                if (view != null) {
                    // When isToolsVisibleOnKeyboard is false the views are always hidden;
                    // otherwise they follow the flag, which onGlobalLayout passes as true while
                    // the keyboard is hidden.
                    if (!this.isToolsVisibleOnKeyboard()) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    @Override
    public void onPageFinish() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The popup's window goes with the activity's, however the page is finished.
        dismissKeyboardTools();
        super.onDestroy();
    }

    /**
     * popwindow在键盘正上方显示，子类需要返回一个anchor view
     */
    public abstract View getAnchorView();

    /**
     * 点击语音工具时回调
     */
    protected abstract void onVoiceToolClick(View view);

    class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private KeyboardOnGlobalChangeListener() {
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getScreenHeight();
            // The part of the screen below the visible frame; e.g. a screen height of 1920 and a
            // frame bottom of 1100 give 820.
            int keyboardHeight = screenHeight - r.bottom;

            boolean prevShown = keyboardShown;
            // More than a fifth of the screen counts as a keyboard: 820 exceeds 1920 / 5 = 384, so
            // the popup is shown with a y offset of 820 above the bottom.
            if (Math.abs(keyboardHeight) > screenHeight / 5) {
                keyboardShown = true;
                showKeyboardTools(getScreenWidth() / 2, keyboardHeight);
            } else {
                if (prevShown) {
                    dismissKeyboardTools();
                }
                keyboardShown = false;
            }

            setToolsVisible(!keyboardShown);
        }
    }
}
