/*
 * Shows one product SKU in a full-screen dialog with its image, name, spec, price, purchase limits
 * and a quantity chooser, and lets the user add it to the cart. The constructor sizes the window
 * and then calls initView, initDatas and initEvents in that order, because each step uses views or
 * values the step before set up. A drag on the content card moves it by hand: releasing far enough
 * downward slides it off-screen and dismisses, releasing far enough upward plays a scale-and-fade
 * animation on a replica card, and anything shorter snaps back. Quantity-chooser callbacks set
 * flags that the add-to-cart check reads before the cart route is sent. Close and swipe-up events
 * go to the single registered onStateListener.
 */
package com.mirito.shopmall.product.search.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.rqbean.AddShopCartDTO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.NumberChooseViewForPop;
import com.vellalix.common.widgets.ProductPriceLinearLayout;
import com.vellalix.hotfix.atlas.AtlasManager;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.person.mvp.view.InitBaseView;
import com.vellalix.products.viewmodel.ShopCartAddShowVo;
import com.google.gson.reflect.TypeToken;
import com.alvovo.tools.controls.RoundImageView;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.teldalia.webpimgloader.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDialog extends Dialog implements InitBaseView {
    private Context context;
    private boolean isBulk;

    private LinearLayout bgLayout; // 背景容器
    private LinearLayout replicaBgLayout; //后置背景容器
    private RelativeLayout imgReplicaBgLayout; // 图片后置背景容器
    private RelativeLayout rootLayout; // 最外层canvas容器
    private TextView slideTitleText; // 上滑提示 文案
    private TextView releaseTitleText; // 释放提示 文案
    private RoundImageView productImage; // 商品图片
    private ImageView replicaImage; // 后置图片
    private ProductPriceLinearLayout priceLayout; // 价格容器
    private TextView leastText; // 起购数量
    private TextView limitText; // 限购数量
    private TextView titleText; // 商品名称
    private TextView multiImageSpecText; // 商品规格
    private TextView titleReplicaText; // 后置商品名称
    private TextView multiImageSpecReplicaText; // 后置商品规格
    public NumberChooseViewForPop numberChooseView; // 数量选择 加减按钮
    private ImageView addShopCarImage; // 添加到购物车 按钮

    /**
     * Resting frame of bgLayout, recorded once after the first layout, stored in the order left,
     * right, top, bottom; drag release distances and resetPosition both read it.
     */
    private int[] bounds = new int[4]; // 滑动边界
    private int touchStartY; // 开始触摸 Y轴 坐标
    private int screenHeight = 0; // 屏幕高度
    private int initialTop = 0; // 初始上边距
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Scale and offsets used only by playReplicaAnimation to place the replica card over the spot
     * where bgLayout last sat.
     */
    private float replicaScale;
    private int offsetX;
    private int offsetY;

    private ProductSkuVO productSku; // 商品信息
    private ProductDialog.onStateListener stateListener;
    /**
     * These flags are only ever set to true, by the quantity chooser callbacks; once any one is
     * set, checkAndAddToCart refuses every later add while this dialog lives.
     */
    private boolean limitBelowMin = false; // 限购数量小于起购数量标志
    private boolean storeBelowCount = false; // 商品库存小于要购买数量标志
    private boolean maxLimitBelowCount = false; // 限购数量小于要购买数量标志

    /**
     * The context must be an Activity, because the constructor casts it to read the display size;
     * any other Context makes the cast throw.
     */
    public ProductDialog(Context context, ProductSkuVO product, boolean isBulk) {
        super(context, AtlasManager
                .getStyleResource(ProductDialog.class, "progress_dialog"));
        this.context = context;
        this.productSku = product;
        this.isBulk = isBulk;
        setContentView(AtlasManager.getLayoutResource(getClass(), "dialog_product"));
        // 屏幕属性
        DisplayMetrics metrics = new DisplayMetrics();
        Activity dialogContext = (Activity) context;
        dialogContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The window is stretched to the full display width and height, so rootLayout covers the
        // whole screen and a tap outside the card lands on it.
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = metrics.widthPixels;
        attributes.height = metrics.heightPixels;
        // Kept so slideDismiss can work out how far the card must travel to leave the bottom of
        // the screen.
        screenHeight = metrics.heightPixels;
        initView();
        // The replica image container is given a height of half the screen width, for example 540
        // px on a screen 1080 px wide; this can only run after initView has found the views.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                metrics.widthPixels / 2);
        imgReplicaBgLayout.setLayoutParams(layoutParams);
        // Both drag hints start fully transparent and only become visible through alpha changes
        // made while dragging.
        slideTitleText.setAlpha(0);
        releaseTitleText.setAlpha(0);
        initDatas();
        initEvents();
    }

    /**
     * Looks up every view from the layout resource by name through the resource manager; all other
     * methods assume these fields are filled.
     */
    @Override
    public void initView() {
        bgLayout = (LinearLayout) findViewById(AtlasManager.getIdResource(getClass(), "ll_bg"));
        replicaBgLayout = (LinearLayout) findViewById(AtlasManager.getIdResource(getClass(), "ll_replica_bg"));
        rootLayout = (RelativeLayout) findViewById(AtlasManager.getIdResource(getClass(), "rl_bg"));
        slideTitleText = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_title_slide"));
        releaseTitleText = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_title_release"));
        productImage = (RoundImageView) findViewById(AtlasManager.getIdResource(getClass(), "iv_img"));
        replicaImage = (ImageView) findViewById(AtlasManager.getIdResource(getClass(), "iv_img_replica"));
        imgReplicaBgLayout = (RelativeLayout) findViewById(AtlasManager.getIdResource(getClass(), "iv_img_replica_bg"));
        multiImageSpecText = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_multi_image_spec"));
        multiImageSpecReplicaText = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_multi_image_spec_replica"));
        titleText = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_title"));
        titleReplicaText = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_title_replica"));
        priceLayout = (ProductPriceLinearLayout) findViewById(AtlasManager.getIdResource(getClass(), "layout_price"));
        leastText = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_least"));
        limitText = (TextView) findViewById(AtlasManager.getIdResource(getClass(), "tv_limit"));
        numberChooseView = (NumberChooseViewForPop) findViewById(AtlasManager.getIdResource(getClass(), "numChooseView"));
        addShopCarImage = (ImageView) findViewById(AtlasManager.getIdResource(getClass(), "iv_add_shop_car"));
    }

    /**
     * Fills the card from productSku; the bulk flag picks the product, promotion and add-cart
     * types, and the same choice is made again in the add button handler.
     */
    @Override
    public void initDatas() {
        int productType = isBulk ? ApiConstants.ProductType.大宗商品.type : ApiConstants.ProductType.普通商品.type;
        int promoType = isBulk ? ApiConstants.PromotionType.大宗商品.type : ApiConstants.PromotionType.所有类型.type;
        int addType = isBulk ? ApiConstants.AddShopCartType.大宗商品.type : ApiConstants.AddShopCartType.搜索列表.type;
        ShopCartAddShowVo addShowVo = new ShopCartAddShowVo.Builder().productSkuVO(productSku)
                .activeId(null).productType(productType).promotionType(promoType)
                .whereTogoType(ApiConstants.WhereTogoType.购物车.type).addShopCartType(addType).build();
        setupLimitTexts(addShowVo);
        // A product that is off the shelf or out of stock loses its add button, and the quantity
        // chooser is never set up, so its flags and listener stay unset.
        if (productSku.productState == ApiConstants.ProductState.下架.state ||
                productSku.stockState == ApiConstants.StockState.缺货.state) {
            addShopCarImage.setVisibility(View.GONE);
        } else {
            setupNumberChooser(addShowVo, false);
        }
        // The same image goes into both the visible card and the replica, so the replica looks
        // identical when the swipe-up animation shows it.
        ImageLoader.getInstance().displayImage(productSku.imgUrl, replicaImage);
        ImageLoader.getInstance().displayImage(productSku.imgUrl, productImage);
        // A promoted product gets a blank prefix ahead of its name; it is not used otherwise.
        String promotionTips = productSku.isPromotion ? "      " : "";
        String nameTitle;
        // The cooperative sale mode is checked first, so a cooperative product that is also on
        // pre-sale shows only the cooperative tag.
        if (ApiConstants.ProductSaleMode.合作.model == productSku.saleMode) {
            nameTitle = promotionTips + "【合作】" + productSku.productName;
        } else if (productSku.stockState == ApiConstants.StockState.预售.state) {
            nameTitle = promotionTips
                    + new GetSettingValuePresenter(getContext())
                    .getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value)
                    + productSku.productName;
        } else {
            nameTitle = promotionTips + productSku.productName;
        }
        // Title and spec are written to both cards so they match during the replica animation.
        titleText.setText(nameTitle);
        titleReplicaText.setText(nameTitle);
        multiImageSpecText.setText(productSku.specName);
        multiImageSpecReplicaText.setText(productSku.specName);
        String priceHeaderStr = productSku.getPriceHeader();
        if (productSku.productState == ApiConstants.ProductState.下架.state ||
                productSku.stockState == ApiConstants.StockState.缺货.state) {
            // 设置价格是否显示“已售罄”
            priceLayout.setPriceByProductVo(priceHeaderStr, false, productSku);
        } else {
            priceLayout.setPriceByProductVo(priceHeaderStr, true, productSku);
        }
    }

    /**
     * Wires the first layout pass, touch dragging, cancel, back key, outside tap and the add
     * button.
     */
    @Override
    public void initEvents() {
        // Posting to bgLayout delays the reads until after layout, when getLeft, getTop and the
        // others return real positions instead of zero; the replica card is hidden at the same
        // point.
        bgLayout.post(new Runnable() {
            @Override
            public void run() {
                replicaBgLayout.setVisibility(View.GONE);
                int[] location = new int[2];
                bgLayout.getLocationOnScreen(location);
                bounds[0] = bgLayout.getLeft();
                bounds[1] = bgLayout.getRight();
                bounds[2] = bgLayout.getTop();
                initialTop = bgLayout.getTop();
                bounds[3] = bgLayout.getBottom();
            }
        });
        // All touches on the card go to handleTouch, which always returns true, so the card
        // consumes every event in the gesture.
        bgLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
        // Cancel already dismisses the dialog; the listener is told only so it can close the page
        // behind.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (stateListener != null) {
                    stateListener.onStateChanged(State.关闭当前页面);
                }
            }
        });
        // Back is consumed and the dialog is not dismissed here, so the listener must close it.
        // Both key down and key up of one press are consumed; 关闭当前页面 is reported once, on key up.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean res = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (stateListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                        stateListener.onStateChanged(State.关闭当前页面);
                    }
                    res = true;
                }
                return res;
            }
        });
        // A tap on the full-screen root, outside the card, reports a close but does not dismiss
        // here, so the listener has to do it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onStateChanged(State.关闭当前页面);
                }
            }
        });
        // The display object is rebuilt on each tap with the same bulk-based types as initDatas,
        // then handed to the checks.
        addShopCarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int productType = isBulk ? ApiConstants.ProductType.大宗商品.type : ApiConstants.ProductType.普通商品.type;
                int promoType = isBulk ? ApiConstants.PromotionType.大宗商品.type : ApiConstants.PromotionType.所有类型.type;
                int addType = isBulk ? ApiConstants.AddShopCartType.大宗商品.type : ApiConstants.AddShopCartType.搜索列表.type;
                ShopCartAddShowVo addShowVo = new ShopCartAddShowVo.Builder().productSkuVO(productSku)
                        .activeId(null).productType(productType).promotionType(promoType)
                        .whereTogoType(ApiConstants.WhereTogoType.购物车.type).addShopCartType(addType).build();
                checkAndAddToCart(addShowVo);
            }
        });
    }

    @Override
    public void initAdapter() {

    }

    /**
     * 拖动事件，实现restview效果
     *
     * @param v     对象
     * @param event 触摸事件
     * @return 事件是否已处理
     */
    private boolean handleTouch(View v, MotionEvent event) {
        // getY is relative to bgLayout, and the card is moved by relayout during MOVE, so each
        // move shifts the card by the distance from the touch-down point inside the card.
        int currentY = (int) event.getY();
        Log.i("@@@", "currentY" + currentY);
        int currentTop = bgLayout.getTop();
        Log.i("@@@", "currentTop" + currentTop);
        // DOWN only records the start point; UP decides the outcome from how far the top has moved
        // from bounds[2]; MOVE relayouts the card and updates the hints.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                // Downward release example: a top 120 px below its resting top is over the 80 px
                // threshold and slides the card away, while 50 px snaps it back.
                if (bgLayout.getTop() > bounds[2]) {
                    if (bgLayout.getTop() - bounds[2] > 80) {
                        slideDismiss();
                    } else {
                        resetPosition();
                    }
                } else { // 向上滑
                    // Upward release example: a top 100 px above rest hides the card and starts
                    // the replica animation, while 60 px snaps it back.
                    if (bounds[2] - bgLayout.getTop() > 80) {
                        bgLayout.setVisibility(View.GONE);
                        playReplicaAnimation();
                    } else {
                        resetPosition();
                    }
                }
                Log.i("@@@", "ACTION_UP currentTop" + currentTop);
                Log.i("@@@", "ACTION_UP Top" + bgLayout.getTop());
                break;
            case MotionEvent.ACTION_MOVE:
                // The card keeps its left and right and is shifted vertically by offsetY, so it
                // stays the same height while dragged.
                int offsetY = currentY - touchStartY;
                bgLayout.layout(bgLayout.getLeft(), bgLayout.getTop() + offsetY, bgLayout.getRight()
                        , bgLayout.getBottom() + offsetY);
                // 根据偏移量设置几步效果
                if (bgLayout.getTop() > bounds[2]) {
                    // 向下滑，闭合
                    if (Math.abs(bgLayout.getTop() - bounds[2]) > 5 &&
                            Math.abs(bgLayout.getTop() - bounds[2]) < 80) {
                        // Moved down by 6 to 79 px shows the slide hint; moved down by more than
                        // 80 px shows the release hint; moved down by 5 px or less, or by exactly
                        // 80, hides both, as does any upward move.
                        slideTitleText.setAlpha(1);
                        releaseTitleText.setAlpha(0);
                    } else if (Math.abs(bgLayout.getTop() - bounds[2]) > 80) {
                        slideTitleText.setAlpha(0);
                        releaseTitleText.setAlpha(1);
                    } else {
                        slideTitleText.setAlpha(0);
                        releaseTitleText.setAlpha(0);
                    }
                } else {
                    // 向上滑，触发详情
                    releaseTitleText.setAlpha(0);
                    slideTitleText.setAlpha(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 重置悬浮位置
     */
    private void resetPosition() {
        // Restores the frame stored in bounds directly instead of animating, and clears both
        // hints, so the card jumps back at once.
        bgLayout.setLeft(bounds[0]);
        bgLayout.setRight(bounds[1]);
        bgLayout.setTop(bounds[2]);
        bgLayout.setBottom(bounds[3]);
        slideTitleText.setAlpha(0);
        releaseTitleText.setAlpha(0);
    }

    /**
     * 下滑回原列表，直到view滑出手机屏幕消失
     */
    private void slideDismiss() {
        // The card moves down by screenHeight minus initialTop, for example 1920 − 1200 = 720 px,
        // measured from its current position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, screenHeight - initialTop);
        animation.setDuration(500);
        // Fill-after keeps the card at the end position until dismiss runs, so it does not flash
        // back to its start.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog is dismissed before the listener hears of the close; dismiss does not
                // fire the cancel listener, so this is the only close report on this path.
                dismiss();
                if (stateListener != null) {
                    stateListener.onStateChanged(State.关闭当前页面);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bgLayout.startAnimation(animation);
    }

    /**
     * 上滑，调详情页
     */
    public void playReplicaAnimation() {
        // The root background is made transparent, and the listener is told of the swipe-up before
        // the animation starts, so it can open the detail view under the fading card.
        rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
        if (stateListener != null) {
            stateListener.onStateChanged(State.上滑触发);
        }
        // The card's screen position and width are captured now and copied into the posted
        // runnable, which runs after the replica has been made visible.
        final int[] location = new int[2];
        bgLayout.getLocationOnScreen(location);
        final int left = location[0];
        final int top = location[1];

        final int width = bgLayout.getWidth();
        // Posting lets the replica be laid out once visible before its screen position and width
        // are read.
        replicaBgLayout.post(new Runnable() {
            @Override
            public void run() {
                replicaBgLayout.setVisibility(View.VISIBLE);
                // 获取后置容器的左上角坐标
                final int[] detailLocation = new int[2];
                replicaBgLayout.getLocationOnScreen(detailLocation);
                // 获取两个容器的偏移量
                offsetX = left - detailLocation[0];
                offsetY = top - detailLocation[1];
                // The scale makes the replica as wide as the card, for example a 540 px card over
                // a 1080 px replica gives 0.5; with the pivot at the top-left corner the
                // translation offsets line up the two top-left corners.
                replicaScale = width * 1.0f / replicaBgLayout.getWidth();
                replicaBgLayout.setPivotX(0);
                replicaBgLayout.setPivotY(0);
                // 按背景容器宽度缩放
                replicaBgLayout.setScaleX(replicaScale);
                // 对齐背景容器位置
                replicaBgLayout.setTranslationX(offsetX);
                replicaBgLayout.setTranslationY(offsetY);
                // 缩放回去
                replicaBgLayout.animate().scaleX(1).scaleY(1).translationX(0)
                        .translationY(0).setDuration(500).setInterpolator(new DecelerateInterpolator())
                        .start();
                // While the replica grows back to full size over 500 ms it also fades from opaque
                // to clear; when the fade ends the dialog is dismissed, and no close state is
                // reported on this path.
                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                replicaBgLayout.startAnimation(alpha);
                alpha.setFillAfter(true);
                // 动画结束后dismiss
                alpha.setDuration(500);
                alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * 显示起购和限购文案
     *
     * @param shopCartAddShowVo 商品对象
     */
    private void setupLimitTexts(ShopCartAddShowVo shopCartAddShowVo) {
        // A start quantity is shown only when it is above 1, for example minLimit 3 gives 起购 3,
        // while 0 or 1 hides the text.
        int minLimit = shopCartAddShowVo.minLimit;
        int maxLimit = shopCartAddShowVo.maxLimit;
        String minNum = minLimit > 1 ? "起购 " + String.valueOf(minLimit) : "";
        leastText.setText(minNum);
        if (StringUtil.isEmpty(minNum)) {
            leastText.setVisibility(View.GONE);
        }
        // 商品限购
        if (shopCartAddShowVo.productSkuVO.hasLimit() && maxLimit > 0) {
            // The limit text needs both a product limit flag and a positive maxLimit; otherwise it
            // is hidden.
            limitText.setText("限购 " + String.valueOf(maxLimit));
        } else {
            limitText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数量选择器
     *
     * @param addShoppingCarViewModel 添加对象
     * @param needBuyImmediately      是否立即购买
     */
    private void setupNumberChooser(ShopCartAddShowVo addShoppingCarViewModel, boolean needBuyImmediately) {
        // 起购量
        int defaultValue = addShoppingCarViewModel.minLimit > 0 ? addShoppingCarViewModel.minLimit : 1;
        // The chooser's bounds come from the SKU and spec objects, and it starts at minLimit when
        // positive and at 1 otherwise.
        numberChooseView.setMaxAndMin(addShoppingCarViewModel.productSkuVO,
                addShoppingCarViewModel.specVO);
        numberChooseView.setOnNumberChangeListener(new NumberChooseViewForPop.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int newNumber) {
            }

            @Override
            public void aboveMaxCount(int maxCount) {
                // Integer.MAX_VALUE as the max is treated as nothing to report, so no toast is
                // shown.
                if (maxCount != Integer.MAX_VALUE) {
                    ToastUtils.show(context, "购买数量超出限购数量");
                }
            }

            @Override
            public void belowMinCount(int minCount) {
                // A minimum of 1 is never reported as below the start quantity.
                if (minCount != 1) {
                    ToastUtils.show(context, "购买数量低于起购数量");
                }
            }

            @Override
            public void aboveStoreCount(int storeCount) {
                ToastUtils.show(context, "购买数量超出库存数量");
            }

            @Override
            public void maxSmallThanMin() {
                // The last three callbacks also set the blocking flags that checkAndAddToCart
                // tests first.
                limitBelowMin = true;
                ToastUtils.show(context, "限购数量小于起购数量，无法购买");
            }

            @Override
            public void maxStoreCountZero() {
                storeBelowCount = true;
                ToastUtils.show(context, "购买数量大于库存数量");
            }

            @Override
            public void maxLimitCountZero() {
                maxLimitBelowCount = true;
                ToastUtils.show(context, "购买数量大于限购数量");
            }
        });
        numberChooseView.setCurrentNumber(defaultValue);
    }

    /**
     * 添加到购物车检查
     *
     * @param addShowVo 添加对象
     */
    private void checkAndAddToCart(ShopCartAddShowVo addShowVo) {
        // Checks run in a fixed order and stop at the first failure: the sticky chooser flags,
        // then sold-out and off-shelf state, then the current quantity against the start quantity,
        // the limit and the sellable stock.
        if (limitBelowMin) {
            ToastUtils.show(context, "起购数量大于限购数量");
            return;
        }
        if (maxLimitBelowCount) {
            ToastUtils.show(context, "购买数量大于限购数量");
            return;
        }
        if (storeBelowCount) {
            ToastUtils.show(context, "购买数量大于库存数量");
            return;
        }
        // These state checks repeat the ones in initDatas because this method gets the display
        // object built on each tap.
        if (addShowVo.productSkuVO.stockState == ApiConstants.StockState.缺货.state) {
            ToastUtils.show(context, "该商品已售罄，不能购买");
            return;
        }
        if (addShowVo.productSkuVO.productState == ApiConstants.PublishState.已下架.type) {
            ToastUtils.show(context, "该商品已下架，不能购买");
            return;
        }
        // Quantity example: with min 2, max 5 and sellable stock 3, a quantity of 4 passes the
        // minimum and the limit, then fails the stock check for a non-cooperative product, but is
        // added for a cooperative one.
        final int number = numberChooseView.getCurrentNumber();
        if (addShowVo.minLimit > number) { // 是否低于起购数量
            ToastUtils.show(context, "购买数量低于起购数量");
        } else if (addShowVo.maxLimit < number) { // 是否超出商品限购
            ToastUtils.show(context, "购买数量超出限购数量");
        } else if (addShowVo.productSkuVO.saleMode == ApiConstants.ProductSaleMode.合作.model) { // 合作商品不检查库存
            addToCart(addShowVo);
        } else if (addShowVo.canSellStoreCount < number) { // 是否超出库存
            ToastUtils.show(context, "购买数量超出库存数量");
        } else {
            addToCart(addShowVo);
        }
    }

    /**
     * 添加商品到购物车
     *
     * @param vo 添加对象
     */
    private void addToCart(final ShopCartAddShowVo vo) {
        // Builds a single cart entry from the SKU, using the chooser's current count and the SKU
        // price converted to BigDecimal.
        AddShopCartDTO shopCartDTO = new AddShopCartDTO();
        shopCartDTO.saleSpecId = vo.productSkuVO.productSaleSpecId;
        shopCartDTO.count = numberChooseView.getCurrentNumber();
        shopCartDTO.productSkuId = vo.productSkuVO.productSkuId;
        shopCartDTO.productType = vo.productType;
        shopCartDTO.sellingPrice = BigDecimal.valueOf(vo.productSkuVO.price);
        shopCartDTO.sellingPriceUnit = vo.productSkuVO.priceunit;
        shopCartDTO.skuVO = vo.productSkuVO;
        // The router route takes a list, so the entry is wrapped in a one-element list before it
        // is serialised.
        List<AddShopCartDTO> datas = new ArrayList<>();
        datas.add(shopCartDTO);
        // The list is serialised to UTF-8 JSON and formatted into the route string, and the extra
        // type entry tells the router that the datas parameter is a List of AddShopCartDTO built
        // with a Gson TypeToken.
        ZenderixRouter.getClient(context).build(String.format(RouterRules.CI_ADD_DTO_SHOP_CART, ShopCartStringUtil.getUTF8Json(datas)), new ExtendType[]{new ExtendType("datas",
                new TypeToken<List<AddShopCartDTO>>() {

                }.getType())})
                .navigate(new RouterCallback<RSBaseData>() {
                    @Override
                    public void callback(RouterCallback.Result<RSBaseData> result) {
                        // Only when the add type is not 所有 does the callback report a close and
                        // show the success toast; the page is not dismissed here, so the listener
                        // must do that.
                        if (vo.addShopCartType != ApiConstants.AddShopCartType.所有.type) {
                            Map<String, String> map = new HashMap<>();
                            map.put("商品数量", String.valueOf(numberChooseView.getCurrentNumber()));
                            if (stateListener != null) {
                                stateListener.onStateChanged(State.关闭当前页面);
                            }
                            ToastUtils.show(context, "加入购物车成功");
                        }
                    }
                });
    }

    /**
     * 对话框状态
     */
    public enum State {
        /**
         * The int values 0 and 1 are kept on each constant; this class passes the enum itself to
         * the listener.
         */
        上滑触发(0), // 手势上滑触发详情页
        关闭当前页面(1); // 关闭对话框

        public int state;

        State(int state) {
            this.state = state;
        }
    }

    /**
     * Receives 上滑触发 when an upward swipe starts the replica animation, and 关闭当前页面 on cancel, back
     * key up, a tap outside the card, the end of a downward slide and an add that passes the type
     * check.
     */
    public interface onStateListener {
        void onStateChanged(State state);
    }

    /**
     * Only one listener is held, and a later call replaces it; every notification in this class
     * first checks it for null.
     */
    public void setOnStateListener(onStateListener listener) {
        this.stateListener = listener;
    }

}
