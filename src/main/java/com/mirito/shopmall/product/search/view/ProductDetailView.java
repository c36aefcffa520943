/*
 * Wires the views of the product detail screen: it looks up the top bar, collect and share
 * controls, pull-to-refresh list and bottom purchase bar from a ProductDetailActivity and forwards
 * their events back to that activity. Two scroll listeners drive the screen: one fades the top bar
 * in as the first list item scrolls away, the other shows the to-top button once that item is off
 * screen. The constructor finds the views; bindListeners then attaches the activity's handlers,
 * and bindSku pushes SKU and login state into the bottom bar and header buttons. It also owns the
 * zoom animator, the product dialog and the add-to-cart animation.
 */
package com.mirito.shopmall.product.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vellalix.common.anim.BackAndZoomAnimator;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ui.ProductDetailActivity;

public class ProductDetailView {
    private SwipeToLoadLayout swipeLayout;
    public LoadMoreRecyclerView recyclerView;

    //bottom
    public ShopCartAndToTopView shopCartView;
    private ProductDetailBottomView bottomView;

    private Context context;
    private View shareView;
    private ImageView collectIcon;
    private FrameLayout collectLayout;
    private View backView;
    private TextView collectText;
    public int parentHeight;
    public RelativeLayout parentLayout;
    public BackAndZoomAnimator zoomAnimator;
    private String visitorDefaultText;

    private String visitorPriceText;
    private String unauditedText;

    public ProductDetailView(final Context context) {
        this.context = context;
        // The context must be a ProductDetailActivity; any other context makes this cast throw.
        // The cast activity is also captured by the scroll and back handlers below.
        final ProductDetailActivity activity = (ProductDetailActivity) context;

        parentLayout = (RelativeLayout) activity.findViewById(R.id.layout_parent);
        shareView = activity.findViewById(R.id.iv_share);
        collectLayout = (FrameLayout) activity.findViewById(R.id.layout_collect);
        collectIcon = (ImageView) activity.findViewById(R.id.iv_collect);
        collectText = (TextView) activity.findViewById(R.id.tv_collect);
        swipeLayout = (SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (LoadMoreRecyclerView) activity.findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;

                    int firstPosition = layoutManager.findFirstVisibleItemPosition();//当前显示的位置
                    // Only while item 0 is still visible does its top offset say how far the
                    // header has moved. Scrolling up makes getTop negative, so its absolute value
                    // is the distance; for example, -120 passes 120 to updateTopBar. Once item 0
                    // leaves the screen no more updates are sent, and the bar keeps its last
                    // state.
                    if (firstPosition == 0){
                        View firstView = recyclerView.findViewHolderForLayoutPosition(firstPosition).itemView;
                        int top = firstView.getTop();
                        updateTopBar(Math.abs(top),activity);
                    }
                }
            }
        });
        bottomView = new ProductDetailBottomView(context);
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // parentHeight stays 0 until the first layout pass. The listener removes itself,
                // so the height is read only once and later size changes are not tracked.
                parentHeight = parentLayout.getHeight();
                parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        backView = activity.findViewById(R.id.layout_back2);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // Created last in the constructor; bindListeners attaches its click handlers, and the
        // to-top scroll listener toggles its button.
        shopCartView = new ShopCartAndToTopView(activity);
    }
    private void updateTopBar(int top,ProductDetailActivity activity){
        // 77dp converted to pixels is the scroll distance over which the bar fades in; at density
        // 3 it is 231 px.
        int topHeight = DisplayUtil.dip2px(context,77);

        boolean collect = activity.isFavorite();
        // top comes from Math.abs, so this branch only sees 0, the page at rest. The bar
        // background and title are fully transparent, the bar's own back button is hidden, and the
        // floating circle icons are shown.
        if (top<=0){
            activity.baseViewModel.viewTop.setBackgroundColor(Color.argb(0,255,255,255));
            activity.baseViewModel.tv_title.setTextColor(Color.argb(0,1,24,28));
            activity.baseViewModel.layout_back.setVisibility(View.GONE);
            ((ImageView) activity.findViewById(R.id.layout_back2)).setVisibility(View.VISIBLE);
            ((ImageView) activity.findViewById(R.id.layout_back2)).setImageResource(R.drawable.icon_back_circle);
            ((ImageView) activity.findViewById(R.id.iv_collect)).setImageResource(collect?R.drawable.ic_detail_collect:R.drawable.icon_collect_circle);
            ((ImageView) activity.findViewById(R.id.img_share)).setImageResource(R.drawable.icon_share_circle);
        }else if (top>0 && top<=topHeight){
            // Linear fade: with topHeight 231 and top 115, percent is about 0.498 and alpha about
            // 127, which is used as the ARGB alpha of the bar background and title colour.
            float percent = (float) top / topHeight;
            float alpha = 255*percent;
            activity.baseViewModel.viewTop.setBackgroundColor(Color.argb((int) alpha,255,255,255));
            activity.baseViewModel.tv_title.setTextColor(Color.argb((int) alpha,1,24,28));
            activity.baseViewModel.layout_back.setAlpha(alpha);
            ((ImageView) activity.findViewById(R.id.layout_back2)).setAlpha(alpha);
            ((ImageView) activity.findViewById(R.id.iv_collect)).setAlpha(alpha);
            ((ImageView) activity.findViewById(R.id.img_share)).setAlpha(alpha);
        }else{
            // Past topHeight the bar is opaque white and the title fully dark. The bar's own back
            // button replaces the floating one, and the icons switch to their plain forms, while
            // the collect icon still follows isFavorite.
            activity.baseViewModel.viewTop.setBackgroundColor(Color.argb(255,255,255,255));
            activity.baseViewModel.tv_title.setTextColor(Color.argb(255,1,24,28));
            activity.baseViewModel.layout_back.setVisibility(View.VISIBLE);
            ((ImageView) activity.findViewById(R.id.layout_back2)).setVisibility(View.GONE);
            ((ImageView) activity.findViewById(R.id.iv_collect)).setImageResource(collect?R.drawable.ic_detail_collect:R.drawable.ic_detail_collect_no);
            ((ImageView) activity.findViewById(R.id.img_share)).setImageResource(R.drawable.ic_share_btn);
        }
    }



    /**
     * Every handler is the activity itself, which must implement the click, refresh and load-more
     * listener types these calls take. Each call adds one more scroll listener, so this is meant
     * to run once.
     */
    public void bindListeners(final ProductDetailActivity activity) {
        shareView.setOnClickListener(activity);
        collectLayout.setOnClickListener(activity);
        swipeLayout.setOnRefreshListener(activity);
        swipeLayout.setOnLoadMoreListener(activity);
        bottomView.setListeners(activity, activity);
        shopCartView.bindClickListeners(activity);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();//当前点
                    // The to-top button is shown once item 0 has scrolled fully off screen,
                    // meaning the first visible position is greater than 0, and hidden again when
                    // it returns.
                    if (firstPosition > 0) {
                        shopCartView.setToTopVisible(true);
                    } else {
                        shopCartView.setToTopVisible(false);
                    }

                }
            }
        });
    }

    /**
     * Call setVisitorDefaultText, setVisitorPriceText and setUnauditedText first; their values
     * are pushed to the bottom view only here. A null productSkuRO leaves everything unchanged.
     */
    public void bindSku(ProductSkuRO productSkuRO, ProductDetail productDetail, int loginType, int userState) {
        if (productSkuRO != null) {
            bottomView.setVisitorDefaultText(visitorDefaultText);
            bottomView.setVisitorPriceText(visitorPriceText);
            bottomView.setUnauditedText(unauditedText);
            bottomView.bind(productSkuRO, productDetail, loginType, userState);
            //游客，未登录时，不显示
            if (!(ApiConstants.LoginType.游客.loginType == loginType)) {
                shareView.setVisibility(View.VISIBLE);
                // The number view's visibility is read only after bind has set it, so the collect
                // layout appears exactly when quantity selection is offered; the favorite state is
                // then taken from the SKU.
                boolean numberVisible = bottomView.numberView.getVisibility() == View.VISIBLE;
                collectLayout.setVisibility(numberVisible ? View.VISIBLE : View.GONE);
                setFavorite(productSkuRO.favorite);
            } else {
                shareView.setVisibility(View.GONE);
                collectLayout.setVisibility(View.GONE);
            }
        }
    }

    // A guest gets the login icon on the floating cart
    public void updateLoginIcon(int loginType) {
        shopCartView.updateLoginIcon(loginType);
    }

    //展开收起数量选择
    public void setBottomOptionHidden(boolean hideOption) {
        bottomView.updateOptionVisibility(hideOption);
    }
    //设置底部按钮

    public void setBottomButton(boolean visible, String text, @ColorRes int colorRes) {
        bottomView.updateTimeHuiButton(visible, text, colorRes);
    }

    public void stopRefresh() {
        // Clears both indicators, because either a refresh or a load-more may have started the
        // request being finished.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    public SwipeToLoadLayout getSwipeLayout() {
        return swipeLayout;
    }

    public void setFavorite(boolean favorite) {
        // The unfavorited icon is the circle form used when the page is at rest; once the bar
        // turns opaque, updateTopBar swaps in the plain icon instead.
        collectIcon.setImageResource(favorite ? R.drawable.ic_detail_collect : R.drawable.icon_collect_circle);
        collectText.setText(favorite ? "已关注" : "关注");
    }

    /**
     * Exposes the bottom view's quantity selector directly, so callers can read and change the
     * quantity without going through bindSku.
     */
    public BatchNumberView getBatchNumberView() {
        return bottomView.numberView;
    }

    public void startZoomAnim() {
        // The animator is created lazily with the parentHeight known at that moment. If this runs
        // before the first layout pass, the animator gets 0, and every later call reuses that same
        // animator.
        if (zoomAnimator == null) {
            zoomAnimator = new BackAndZoomAnimator((Activity) context, parentLayout, parentHeight);
        }
        zoomAnimator.start();
    }

    public void endZoomAnim() {
        // Shares the lazily created animator with startZoomAnim, so end can be called before start
        // without a null check.
        if (zoomAnimator == null) {
            zoomAnimator = new BackAndZoomAnimator((Activity) context, parentLayout, parentHeight);
        }
        zoomAnimator.end();
    }

    public void showProductDialog(ProductDetail detail) {
        // The page is hidden while the product dialog is open and shown again only when the dialog
        // reports the 上滑触发 state. The 关闭当前页面 state instead backs out of the page, which requires
        // context to be a BaseActivity.
        parentLayout.setAlpha(0);
        ProductSkuVO productSkuVO = new ProductSkuVO(detail.mSkuRO);
        ProductDialog productDialog = new ProductDialog(context, productSkuVO, detail.isLargeCargo());
        productDialog.show();
        productDialog.setOnStateListener(new ProductDialog.onStateListener() {
            @Override
            public void onStateChanged(ProductDialog.State state) {
                switch (state) {
                    case 上滑触发:
                        parentLayout.setAlpha(1);
                        break;
                    case 关闭当前页面:
                        ((BaseActivity) context).onBackPressed();
                        break;
                }
            }
        });
    }

    //加入购物车动画
    public void startCartAnimation(String imgUrl, View sourceView) {
        // A null source view skips the animation, since there is no view for it to start from.
        if (sourceView != null) {
            shopCartView.startAddAnimation(imgUrl, sourceView);
        }
    }

    /**
     * This setter and the two below only store their text; the values reach the bottom view on the
     * next bindSku call with a non-null SKU.
     */
    public void setVisitorDefaultText(String visitorDefaultText) {
        this.visitorDefaultText = visitorDefaultText;
    }

    public void setVisitorPriceText(String visitorPriceText) {
        this.visitorPriceText = visitorPriceText;
    }


    public void setUnauditedText(String unauditedText) {
        this.unauditedText = unauditedText;
    }
}
