/*
 * Drives a promotion product-list screen for two promotion kinds, the 订单满减 type and the 订单满赠 type,
 * chosen by promotionType. The expected call order is attach or bindView, then initArguments, then
 * loadPromotionDetail and loadPromotionProducts. The detail callbacks store reduceDetail or
 * giftDetail, and most getters read whichever one matches promotionType. The list callback merges
 * cart counts from the local database into each product and keeps selectedProducts in sync. Totals
 * over selectedProducts feed the BottomTipsHandler subclasses, which pick the matching rule tier
 * and format the bottom tip. Filters and paging live in productPage, which the overriding setters
 * write and both list requests send.
 */
package com.mirito.shopmall.product.search.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rqbean.RQEventDetail;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.BrandVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSEventDetail;
import com.vellalix.common.rsbean.SearchCategoryVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.common.widgets.TimeCountDownTextView;
import com.vellalix.main.presenter.YDatabaseManager;
import com.alvovo.vellalix.R;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.search.model.PromotionAttachedGiftDetailVO;
import com.mirito.shopmall.product.search.model.PromotionFullReduceDetailVO;
import com.mirito.shopmall.product.search.model.PromotionListRequestParamVO;
import com.mirito.shopmall.product.search.model.PromotionListWithCategoryVO;
import com.mirito.shopmall.product.search.mvp.contract.FullReduceListNewContract;
import com.mirito.shopmall.product.search.mvp.model.FullReduceListModelNewImpl;
import com.mirito.shopmall.product.search.mvp.model.PromotionListRequestWrapper;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;
import com.lantarix.util.Tools;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

/**
 * The overriding setters below all write into productPage or productPage.data. They report false
 * rather than throwing when bindView has not yet created the page.
 */
public class PromotionListPresenterNewImpl extends BasePresenter<FullReduceListNewContract.View> implements FullReduceListNewContract.Presenter,PromotionListRequestWrapper{

    private Bundle bundle;
    /**
     * Starts at NO_PROMOTION_TYPE. Until initArguments or setPromotionType runs, every
     * type-switched getter returns its default and both load methods return null.
     */
    private int promotionType = FullReduceListNewContract.NO_PROMOTION_TYPE;
    /**
     * Set from the Bundle by initArguments and sent by loadPromotionDetail. Unlike getPromotionId,
     * it does not depend on a loaded detail.
     */
    private String promotionId = "";
    /**
     * Assigned only by the detail callback's success path, and only while a view is attached. A
     * failed request leaves any earlier value in place.
     */
    private RSBaseData<PromotionAttachedGiftDetailVO> giftDetail;
    private RSBaseData<PromotionFullReduceDetailVO> reduceDetail;
    /**
     * productList, categoryList and brandList are overwritten by each successful list response.
     * brandList is what getBrandName searches.
     */
    private List<ProductSkuVO> productList;
    private List<SearchCategoryVO> categoryList;
    private List<BrandVO> brandList;

    /**
     * Sums (price - reducePrice) * mCurrentNumber * saleSpecQuantity over every selected product.
     * For example, price 10, reducePrice 2, 3 in cart and saleSpecQuantity 6 gives 144. The count
     * adds 3 * 6 = 18 when unpackSale is set, and 3 otherwise. An empty map yields "0.0" and "0".
     */
    public String[] calculateSelectedTotals(){
        String[] totals = new String[2];
        String amount = "";
        String number = "";
        double calculateAmount = 0.00;
        int calculateNumber = 0;

        for(ProductSkuVO product : selectedProducts.values()){
            // Each term is computed in BigDecimal to keep decimal prices exact during the
            // multiply. The running total is turned back into a double after every product, so
            // rounding can still build up across many items.
            calculateAmount = BigDecimal.valueOf(calculateAmount)
                    .add(BigDecimal.valueOf(product.getPrice())
                            .subtract(BigDecimal.valueOf(product.getReducePrice()))
                            .multiply(BigDecimal.valueOf(product.mCurrentNumber))
                            .multiply(BigDecimal.valueOf(product.saleSpecQuantity))).doubleValue();
            if (product.unpackSale) {
                calculateNumber += product.mCurrentNumber * product.saleSpecQuantity;
            } else {
                calculateNumber += product.mCurrentNumber;
            }
        }

        // String.valueOf on a double always yields a decimal form such as "144.0". Callers that
        // need a number parse it back.
        amount = String.valueOf(calculateAmount);
        number = String.valueOf(calculateNumber);

        totals[0] = amount;
        totals[1] = number;

        return totals;
    }
    /**
     * A plain holder that getDiscountCache uses to return the amount and count together, both kept
     * as strings.
     */
    public static class AmountAndNumCache{

        private String amount;
        private String num;

        public AmountAndNumCache(String amount, String num) {
            this.amount = amount;
            this.num = num;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
    /**
     * Computes the same amount and count as calculateSelectedTotals, but with two differences. It
     * skips null map entries. It also drops unpack-sale products entirely, from both amount and
     * count, when the promotion is the 订单满减 type and discountType is the 产品件数 type. For example,
     * one unpack-sale item and one normal item in that case give the normal item's figures only.
     */
    public  AmountAndNumCache getDiscountCache(int discountType){
        double calculateAmount = 0.00;
        int calculateNumber = 0;
        for(ProductSkuVO product : selectedProducts.values()){
            if(product != null){
                Log.e("pptest", "isBreakUpProduct : " + product.unpackSale);
                if(product.unpackSale){
                    // This is the only path that leaves a product out. With any other promotion
                    // type or discount type, unpack-sale products fall through and are counted
                    // below.
                    if(promotionType == ApiConstants.PromotionType.订单满减.type || promotionType == ApiConstants.PromotionType.订单满减.type){
                        if(discountType == ApiConstants.ShopCartDiscountType.产品件数.type) {
                            continue;
                        }
                    }
                    calculateAmount = BigDecimal.valueOf(calculateAmount)
                            .add(BigDecimal.valueOf(product.getPrice())
                                    .subtract(BigDecimal.valueOf(product.getReducePrice()))
                                    .multiply(BigDecimal.valueOf(product.mCurrentNumber))
                                    .multiply(BigDecimal.valueOf(product.saleSpecQuantity))).doubleValue();

                    // unpackSale was just checked true on this path, so the count grows by
                    // mCurrentNumber * saleSpecQuantity. For example, 2 packs of 12 add 24.
                    if (product.unpackSale) {
                        calculateNumber += product.mCurrentNumber * product.saleSpecQuantity;
                    } else {
                        calculateNumber += product.mCurrentNumber;
                    }
                }else{
                    // This branch handles non-unpack products. The inner check sees unpackSale
                    // false, so only mCurrentNumber is added to the count.
                    calculateAmount = BigDecimal.valueOf(calculateAmount)
                            .add(BigDecimal.valueOf(product.getPrice())
                                    .subtract(BigDecimal.valueOf(product.getReducePrice()))
                                    .multiply(BigDecimal.valueOf(product.mCurrentNumber))
                                    .multiply(BigDecimal.valueOf(product.saleSpecQuantity))).doubleValue();
                    if (product.unpackSale) {
                        calculateNumber += product.mCurrentNumber * product.saleSpecQuantity;
                    } else {
                        calculateNumber += product.mCurrentNumber;
                    }
                }
            }
        }
        // The results come back as strings such as "144.0" and "18". loadRuleState in both tip
        // handlers parses them with Double.parseDouble and Integer.parseInt.
        return new AmountAndNumCache(String.valueOf(calculateAmount), String.valueOf(calculateNumber));
    }
    /**
     * Keyed by getProductIndexKey. refreshProducts keeps only positive counts here, but
     * saveProduct puts products in whatever their count. HashMap order is arbitrary, which does
     * not affect the sums.
     */
    Map<String, ProductSkuVO> selectedProducts = new HashMap<>();

    /**
     * Combines sourceId, productSkuId and productSaleSpecId with underscores, for example
     * "S1_100_7". The same SKU under two sale specs therefore occupies two separate entries.
     */
    public String getProductIndexKey(ProductSkuVO product) {
        return product.sourceId + "_" + product.productSkuId + "_" + product.productSaleSpecId;
    }
    /**
     * For each non-null product, it refreshes display state, then reads the cart count from the
     * database, then adds or removes the map entry based on that count. The count must be loaded
     * before the map is updated. A null input list gives an empty list, and null entries are
     * dropped from the result.
     */
    public List<ProductSkuVO> refreshProducts(List<ProductSkuVO> products){
        List<ProductSkuVO> showProductList = new ArrayList<>();
        if (products != null) {
            for (ProductSkuVO product : products) {
                if(product != null){
                    product.updateShow();
                    loadCurrentNumber(product);
                    showProductList.add(product);

                    if (product.mCurrentNumber > 0) {
                        selectedProducts.put(getProductIndexKey(product), product);
                    } else {
                        selectedProducts.remove(getProductIndexKey(product));
                    }
                }
            }
        }
        return showProductList;
    }

    private YDatabaseManager dbManager;
    private YDatabase database;
    /**
     * Looks up the cart cache by SKU id and local source info. The count is getCount plus
     * getExtraCount; the zero-extra branch yields the same sum. For example, count 4 with extra 2
     * gives 6. With no cache row the count becomes 0, so refreshProducts removes the product.
     * Needs the database set by bindView.
     */
    private void loadCurrentNumber(ProductSkuVO product) {
        ShopCartCache shopCartCache = database.getShopCartCache(product.productSkuId, product.getLocalSourceIdInfo());
        if (shopCartCache != null) {
            if (shopCartCache.getExtraCount() == 0) {
                product.mCurrentNumber = shopCartCache.getCount();
            } else {
                product.mCurrentNumber = shopCartCache.getCount() + shopCartCache.getExtraCount();
            }
        } else {
            product.mCurrentNumber = 0;
        }
    }
    /**
     * True only when the product is self-sale and isUseCoupon is set.
     */
    private boolean isCouponProduct(ProductSkuVO product) {
        if (product.isSelfSaleProduct() && product.isUseCoupon) {
            return true;
        }
        return false;
    }


    @Override
    public void attach(Object view, Context context) {
        bindView((FullReduceListNewContract.View) view, context);
    }
    private FullReduceListNewContract.Model model;
    public void bindView(FullReduceListNewContract.View view, Context context) {
        // super.attach must run first because the RQDataPage constructor below reads mContext.
        // Calling bindView again replaces model and productPage, which discards every filter set
        // so far and restarts at page 1.
        super.attach(view, context);
        this.model = new FullReduceListModelNewImpl(context);
        productPage = new RQDataPage<>( mContext, PageSizeUtils.getPageSize(mContext,20), 1, new PromotionListRequestParamVO() );
        dbManager = new YDatabaseManager(context);
        database = YDatabase.getInstance();
    }

    /**
     * The bundle must be non-null. A missing "promotionType" reads as 0, and a missing
     * "promotionId" leaves promotionId null.
     */
    public void initArguments(Bundle bundle) {
        this.bundle = bundle;
        promotionType = bundle.getInt("promotionType");
        promotionId = bundle.getString("promotionId");
    }
    public int getPromotionType() {
        return promotionType;
    }
    /**
     * Recomputes the totals over the whole selection on every call, so it always reflects the
     * latest saveProduct or refreshProducts.
     */
    public String getTotalAmount(){
        String amount = "";
        String[] totals = calculateSelectedTotals();
        if(totals != null){
             amount = totals[0];
        }
        return amount;
    }
    public String getTotalCount(){
        String number = "";
        String[] totals = calculateSelectedTotals();
        if(totals != null){
            number = totals[1];
        }
        return number;
    }
    //规则提示
    public String getTipsAmount(int discountType){
        Log.e("pptest", "getTipsAmount");
        AmountAndNumCache cache = getDiscountCache(discountType);
        return cache == null ? "" : cache.getAmount();
    }
    //规则提示
    public String getTipsNumber(int discountType) {
        Log.e("pptest", "getTipsNumber");
        AmountAndNumCache cache = getDiscountCache(discountType);
        return cache == null ? "" : cache.getNum();
    }
    /**
     * Writes the new count through dbManager and then records the product in the selection even
     * when its count is zero. A zero-count entry adds nothing to the totals and is removed by the
     * next refreshProducts.
     */
    public void saveProduct(ProductSkuVO product){
        if(dbManager != null){
            dbManager.updateCount(product);
        }
        selectedProducts.put(getProductIndexKey(product), product);
    }
    /**
     * Created in bindView with page 1. It holds the paging state and the
     * PromotionListRequestParamVO filter object that both list requests send.
     */
    private RQDataPage<PromotionListRequestParamVO> productPage;
    /**
     * Returns the id from the loaded detail, or null before the detail arrives or for any other
     * promotion type. Compare getPromotionIdString, which returns the Bundle value.
     */
    public String getPromotionId(){
        String id = null;

        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if(reduceDetail != null && reduceDetail.data != null){
                id = reduceDetail.data.getPromotionId();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if(giftDetail != null && giftDetail.data != null){
                id = giftDetail.data.getPromotionId();
            }
        }
        return id;
    }
    /**
     * 是否有带赠品的满赠规则
     */
    public boolean hasGiftRules() {
        // Returns true as soon as any rule carries a non-empty gift list. It is false for the 订单满减
        // type, before the detail loads, or when no rule has gifts.
        if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if(giftDetail != null && giftDetail.data != null){
                List<PromotionAttachedGiftDetailVO.PromotionAttachedRule> rules =
                        giftDetail.data.getRuleItems();
                if (rules != null && rules.size() > 0){
                    for (int i = 0 ; i < rules.size() ; i++){
                        PromotionAttachedGiftDetailVO.PromotionAttachedRule rule = rules.get(i);
                        if (rule != null){
                            if (rule.getGiveGifts() != null && rule.getGiveGifts().size() > 0){
                                return  true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Gives the gift detail only under the 订单满赠 type. It returns null otherwise, even if
     * giftDetail happens to be set.
     */
    public PromotionAttachedGiftDetailVO getAttachedGiftDetail() {
        if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if(giftDetail != null && giftDetail.data != null){
                return giftDetail.data;
            }
        }
        return null;
    }
    /**
     * Null until the matching detail is loaded.
     */
    public String getImgUrl(){
        String imgUrl = null;

        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if(reduceDetail != null && reduceDetail.data != null){
                imgUrl = reduceDetail.data.getImgUrl();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if(giftDetail != null && giftDetail.data != null){
                imgUrl = giftDetail.data.getImgUrl();
            }
        }
        return imgUrl;
    }
    public String getPromotionName(){
        String name = null;
        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if(reduceDetail != null && reduceDetail.data != null){
                name = reduceDetail.data.getPromotionName();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if(giftDetail != null && giftDetail.data != null){
                name = giftDetail.data.getPromotionName();
            }
        }
        return name;
    }
    /**
     * Unlike the name and image getters, this returns "" rather than null when nothing is loaded.
     */
    public String getZoneId(){
        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if(reduceDetail != null && reduceDetail.data != null){
                return reduceDetail.data.getZoneId();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if(giftDetail != null && giftDetail.data != null){
                return giftDetail.data.getZoneId();
            }
        }
        return "";
    }
    /**
     * Falls back to the 待发布 state when no matching detail is loaded.
     */
    public int getPublishState(){
        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if(reduceDetail != null && reduceDetail.data != null){
                return reduceDetail.data.getState();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if(giftDetail != null && giftDetail.data != null){
                return giftDetail.data.getState();
            }
        }
        return ApiConstants.PublishState.待发布.type;
    }
    /**
     * Reports only the first id of the category filter list, or "" when the list is empty or not
     * yet created.
     */
    public String getCategoryId(){
        Log.e("pptest", "getCategoryId 0");
        if(productPage != null && productPage.data != null){
            Log.e("pptest", "getCategoryId 1");
            if(productPage.data.getCategoryIds() != null && !productPage.data.getCategoryIds().isEmpty()){
                Log.e("pptest", "getCategoryId 2");
                return productPage.data.getCategoryIds().get(0);
            }
        }
        return "";
    }
    public String getBrandId(){
        if(productPage != null && productPage.data != null){
            if(productPage.data.getBrandIds() != null && !productPage.data.getBrandIds().isEmpty()){
                return productPage.data.getBrandIds().get(0);
            }
        }
        return "";
    }
    /**
     * Searches brandList from the latest list response linearly. It returns "" for a null id, an
     * unknown id, or before any list has loaded.
     */
    public String getBrandName(String brandId){
        if(brandList != null && brandId != null){
            for (BrandVO brand : brandList) {
                if (brand != null && brandId.equals(brand.brandId)) {
                    return brand.brandName;
                }
            }
        }
        return "";
    }
    /**
     * Classifies the server time against [begin, end), with the end time exclusive. For example,
     * with begin 1000 and end 2000, server time 1500 is in progress and 2000 is ended. With no
     * detail loaded, all three times are 0, which counts as ended.
     */
    public int getTimeState(){
        boolean waitCase;
        boolean startedCase;
        boolean endCase;
        try {
            startedCase = (getServiceTime() >= getBeginTime() && getServiceTime() < getEndTime()) ? true : false;
            waitCase = getServiceTime() < getBeginTime() ? true : false;
            endCase = getServiceTime() >= getEndTime() ? true : false;

            Log.e("pptest", "getTimeState startedCase : " + startedCase +  " , waitCase : " + waitCase + " , endCase : " + endCase);

            // Waiting is checked first. The three cases cover every ordering of the times, so the
            // fallback return below is reached only after a caught exception, such as a malformed
            // server time.
            if(waitCase) {
                return TimeCountDownTextView.ActiveTimeState.未开始.state;
            } else if(startedCase) {
                return TimeCountDownTextView.ActiveTimeState.进行中.state;
            } else if(endCase) {
                return TimeCountDownTextView.ActiveTimeState.已结束.state;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TimeCountDownTextView.ActiveTimeState.未开始.state;
    }
    /**
     * Returns epoch milliseconds from the matching detail, or 0 when it is not loaded.
     * getBeginTime follows the same pattern.
     */
    public long getEndTime() {
        long millis = 0;
        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if (reduceDetail != null && reduceDetail.data != null){
                millis = reduceDetail.data.getEndTime();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if (giftDetail != null && giftDetail.data != null) {
                millis = giftDetail.data.getEndTime();
            }
        }
        return millis;
    }
    public long getBeginTime() {
        long millis = 0;
        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if (reduceDetail != null && reduceDetail.data != null) {
                millis = reduceDetail.data.getBeginTime();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if (giftDetail != null && giftDetail.data != null) {
                millis = giftDetail.data.getBeginTime();
            }
        }
        return millis;
    }
    /**
     * Parses the response's serviceTime in the pattern yyyy-MM-dd HH:mm:ss, using the device's
     * default time zone. Any other format throws ParseException. getTimeState swallows that
     * exception, and the tip handlers rethrow it as BottomTipsHandlerException. The check is on
     * the response wrapper, not its data. Returns 0 when there is no response or the type matches
     * neither kind.
     */
    public long getServiceTime() throws ParseException {
        long millis = 0;
        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if (reduceDetail != null) {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(reduceDetail.serviceTime);
                millis = date.getTime();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if (giftDetail != null) {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(giftDetail.serviceTime);
                millis = date.getTime();
            }
        }
        return millis;
    }

    /**
     * The rule text comes from a different getter per kind: the reduction description or the order
     * gift description.
     */
    public String getRuleDesc(){
        String ruleDesc = null;

        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if (reduceDetail != null && reduceDetail.data != null) {
                ruleDesc = reduceDetail.data.getReductionRuleDesc();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if(giftDetail != null && giftDetail.data != null){
                ruleDesc = giftDetail.data.getOrderGiftRuleDesc();
            }
        }
        return ruleDesc;
    }
    /**
     * False until the matching detail is loaded.
     */
    public boolean isShowCountdownTime(){
        boolean isShow = false;

        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if (reduceDetail != null && reduceDetail.data != null) {
                isShow = reduceDetail.data.isShowCountdownTime();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if(giftDetail != null && giftDetail.data != null){
                isShow = giftDetail.data.isShowCountdownTime();
            }
        }
        return isShow;
    }

    //手动设置
    public void setPromotionType(int type) {
        // Switching the type changes which stored detail every getter reads, without sending any
        // request.
        promotionType = type;
    }
    /**
     * 满减满赠详情接口
     */
    private YJPModelCallback<RSBaseData<PromotionAttachedGiftDetailVO>> giftDetailCallback = new YJPModelCallback<RSBaseData<PromotionAttachedGiftDetailVO>>() {

        public void success(RSBase rsBase) {
            handleGiftDetail((RSBaseData<PromotionAttachedGiftDetailVO>) rsBase);
        }

        public void handleGiftDetail(RSBaseData<PromotionAttachedGiftDetailVO> baseData) {
            Log.e("pptest", "attachedGiftDetailCallback");
            // The response is stored only while a view is attached. A reply that arrives after
            // detach is therefore discarded entirely.
            if (mView != null) {
                giftDetail = baseData;
                mView.showGiftDetail(baseData.data);
            }
        }

        @Override
        public void failed(int errCode, Exception e, RSBase rsBase) {
            if (mView != null) {
                mView.showGiftDetail( null);
            }
        }


    };
    /**
     * Mirrors the gift callback for the reduce detail. It stores reduceDetail on success, and on
     * failure passes null to showReduceDetail.
     */
    private YJPModelCallback<RSBaseData<PromotionFullReduceDetailVO>> reduceDetailCallback = new YJPModelCallback<RSBaseData<PromotionFullReduceDetailVO>>() {

        public void success(RSBase rsBase) {
            handleReduceDetail((RSBaseData<PromotionFullReduceDetailVO>) rsBase);
        }

        public void handleReduceDetail(RSBaseData<PromotionFullReduceDetailVO> baseData) {
            Log.e("pptest", "fullReduceDetailCallback");
            if (mView != null) {
                reduceDetail = baseData;
                mView.showReduceDetail( baseData.data);
            }
        }


        @Override
        public void failed(int errCode, Exception e, RSBase rsBase) {
            if (mView != null) {
                mView.showReduceDetail(null);
            }
        }
    };
    @Override
    public RequestCall loadPromotionDetail(String promotionId) {
        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            return model.getReduceDetail(new RequestParams<>(mContext, this.promotionId), reduceDetailCallback);
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            return model.getGiftDetail( new RequestParams<>(mContext, this.promotionId), giftDetailCallback);

        }
        return null;
    }
    /**
     * 商品列表
     */
    class ListCallBack extends YJPModelCallback<RSBaseData<PromotionListWithCategoryVO>> {

        private int loadType;

        public ListCallBack(int loadType) {
            this.loadType = loadType;
        }


        @Override
        public void before(Request request) {
            if (mView != null) {
                if (loadType == 1) {
                    mView.showProgress(loadType);
                    loadType = 0;
                }
            }
        }

        @Override
        public void after() {
            if (mView != null) {
                mView.showProgress(loadType);
            }
        }

        public void handleList(RSBaseData<PromotionListWithCategoryVO> listRSBaseData) {
            // A null response or missing data is routed to failed with the DATA code. The view
            // then shows the data error and keeps its previous list.
            if (listRSBaseData == null || listRSBaseData.data == null) {
                failed(DATA, null, null);
                return;
            }
            // Replaces the response's product list with the refreshed one. Null entries are
            // dropped and cart counts are merged in, so the view and productList see the same
            // objects as selectedProducts.
            listRSBaseData.data.setProductSkuListVOList(refreshProducts(listRSBaseData.data.getProductSkuListVOList()));
            productList = listRSBaseData.data.getProductSkuListVOList();
            categoryList = listRSBaseData.data.getProductSearchCategoryVOList();
            brandList = listRSBaseData.data.getBrandList();


            // The fields above are updated even with no view attached. Only the display calls are
            // skipped.
            if (mView != null) {

                mView.showPromotionList(promotionType,listRSBaseData.data);
                mView.showCategories(listRSBaseData.data.getProductSearchCategoryVOList());
                mView.showBrands(listRSBaseData.data.getBrandList());
            }

        }

        @Override
        public void failed(int errCode, Exception e, RSBase rsBase) {
            if (mView != null) {
                int errorMsg = R.string.servicerr_v2;
                if (errCode == NETWORK) {
                    errorMsg = R.string.nonetwork_v2;
                } else if (errCode == SERVER) {
                    errorMsg = R.string.servicerr_v2;
                } else if (errCode == EXCEPTION) {
                    errorMsg = R.string.serviceexp_v2;
                } else if (errCode == DATA) {
                    errorMsg = R.string.data_error_v2;
                }
                mView.showError(loadType, errorMsg);
            }
        }

        @Override
        public void success(RSBase rsBase) {
            handleList((RSBaseData<PromotionListWithCategoryVO>) rsBase);
        }
    }


    @Override
    public RequestCall loadPromotionProducts(int loadType) {
        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            return model.getReduceProductList(productPage, new ListCallBack(loadType));
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            return model.getGiftProductList(productPage, new ListCallBack(loadType));
        }
        return null;
    }

    @Override
    public boolean setPageSize(int pageSize) {
        if (productPage == null) {
            return false;
        }
        productPage.pageSize = pageSize;
        return true;
    }

    @Override
    public boolean setCurrentPage(int currentPage) {
        if (productPage == null) {
            return false;
        }
        productPage.currentPage = currentPage;
        return true;
    }

    @Override
    public int getCurrentPage() {
        // Reports 0 before bindView has run, even though productPage starts at page 1 once
        // created.
        if (productPage == null) {
            return 0;
        }
        return productPage.currentPage;
    }

    @Override
    public boolean refreshAddressId(Context context) {
        if (productPage == null) {
            return false;
        }
        productPage.refreshAddressId(context);
        return true;
    }

    @Override
    public boolean setFirstCategoryId(String firstCategoryId) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setFirstCategoryId(firstCategoryId);
            return true;
        }
        return false;
    }
    public String getFirstCategoryId(){
        if (productPage != null && productPage.data != null) {
            return productPage.data.getFirstCategoryId();
        }
        return "";
    }
    /**
     * Any exception from the getter is printed and 0 is returned, the same value as when the page
     * is absent.
     */
    public int getSaleModel(){
        int saleModel = 0;
        if (productPage != null && productPage.data != null) {
            try {
                saleModel = productPage.data.getSaleModel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saleModel;
    }

    @Override
    public boolean setAscending(boolean ascending) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setAscending(ascending);
            return true;
        }
        return false;
    }

    /**
     * Any exception from the getter is printed and the result falls back to false.
     */
    public boolean isAscending(){
        boolean ascending = false;
        if (productPage != null && productPage.data != null) {
            try {
                ascending = productPage.data.getAscending();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ascending;
    }

    @Override
    public boolean setSaleModel(int saleModel) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setSaleModel(saleModel);
            return true;
        }
        return false;
    }

    @Override
    public boolean setSortMode(int sort) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setSort(sort);
            return true;
        }
        return false;
    }

    @Override
    public boolean setSearchModes(List<Integer> searchModes) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setSearchModes(searchModes);
            return true;
        }
        return false;
    }

    @Override
    public boolean addSearchMode(int searchMode) {
        if (productPage != null && productPage.data != null) {
            if (productPage.data.getSearchModes() == null) {
                productPage.data.setSearchModes(new ArrayList<Integer>());
            }

            if (productPage.data.getSearchModes().isEmpty()) {
                productPage.data.getSearchModes().add(searchMode);
            } else if (!productPage.data.getSearchModes().contains(searchMode)) {
                productPage.data.getSearchModes().add(searchMode);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setSpecialAreaId(String specialAreaId) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setSpecialAreaId(specialAreaId);
            return true;
        }
        return false;
    }


    @Override
    public boolean setBrandIds(List<String> brandIds) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setBrandIds(brandIds);
            return true;
        }
        return false;
    }

    @Override
    public boolean addBrandId(String brandId) {
        if (productPage != null && productPage.data != null) {
            if (productPage.data.getBrandIds() == null) {
                productPage.data.setBrandIds(new ArrayList<String>());
            }

            if (productPage.data.getBrandIds().isEmpty()) {
                productPage.data.getBrandIds().add(brandId);
            } else if (!productPage.data.getBrandIds().contains(brandId)) {
                productPage.data.getBrandIds().add(brandId);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setCategoryIds(List<String> categoryIds) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setCategoryIds(categoryIds);
            return true;
        }
        return false;
    }

    @Override
    public boolean addCategoryId(String categoryId) {
        if (productPage != null && productPage.data != null) {
            if (productPage.data.getCategoryIds() == null) {
                productPage.data.setCategoryIds(new ArrayList<String>());
            }

            if (productPage.data.getCategoryIds().isEmpty()) {
                productPage.data.getCategoryIds().add(categoryId);
            } else if (!productPage.data.getCategoryIds().contains(categoryId)) {
                productPage.data.getCategoryIds().add(categoryId);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setShopId(String shopId) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setShopId(shopId);
            return true;
        }
        return false;
    }

    @Override
    public boolean setSearchSource(int searchSource) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setSearchSource(searchSource);
            return true;
        }
        return false;
    }

    @Override
    public boolean setSearchKey(String searchKey) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setSearchKey(searchKey);
            return true;
        }
        return false;
    }

    public int getSortMode(){
        // A null sort is reported as 0.
        return productPage != null && productPage.data != null && productPage.data.getSort() != null ? productPage.data.getSort() : 0;
    }

    public String getSearchKey(){
        if (productPage != null && productPage.data != null) {
            return productPage.data.getSearchKey();
        }
        return "";
    }

    @Override
    public boolean setPromotionId(int promotionId) {
        if (productPage != null && productPage.data != null) {
            productPage.data.setPromotionId(promotionId);
            return true;
        }
        return false;
    }
    /**
     * Raised when a tip cannot be built from the loaded data. getBottomTips catches it, logs it,
     * and returns an empty tip.
     */
    class BottomTipsHandlerException extends Exception{
        public BottomTipsHandlerException(String msg) {
            super(msg);
        }
    }
    /**
     * Implements a template for the bottom tip. buildTips tests its conditions in a fixed priority
     * and then calls exactly one string hook. The subclasses override buildTips so they can load
     * their rule state before this base method runs.
     */
    public abstract class BottomTipsHandler<Data>{
        public String buildTips(Data data) throws BottomTipsHandlerException {
            String tips = "";
            // Precedence is off-shelf, then ended, then not started, then first-order already
            // used. An off-shelf promotion therefore gets that tip even if it has also ended.
            if(isOffShelf(data)){
                Log.i("pptest", "1");
                tips = "活动已下架";
            } else if(isEnded(data)){
                Log.i("pptest", "1");
                tips = "活动已结束";
            } else if(isNotStarted(data)){
                Log.i("pptest", "2");
                tips = "活动未开始";
            } else if(isFirstOrderOnly(data)){
                Log.i("pptest", "3");
                tips = getEnjoyedFirstOrderTips(data);
            } else if(isProductCountRule(data)){
                Log.i("pptest", "4");
                if(!isCountEnough(data)){
                    if(isMultiplyMode(data)){
                        Log.i("pptest", "5");
                        tips = getEveryCountTips(data);
                    } else{
                        Log.i("pptest", "6");
                        tips = getLackCountTips(data);
                    }
                } else{
                    if(isMultiplyMode(data)){
                        Log.i("pptest", "7");
                        tips = getSatisfiedCountDetailTips(data);
                    } else{
                        Log.i("pptest", "8");
                        tips = getSatisfiedCountTips(data);
                    }
                }
            } else if(isUnitRule(data)){
                if(!isCountReached(data)){
                    tips = isMultiplyMode(data) ? getEveryUnitTips(data) : getLackUnitTips(data);
                } else{
                    tips = isMultiplyMode(data) ? getSatisfiedUnitDetailTips(data) : getSatisfiedGiftTips(data);
                }
            } else{
                Log.i("pptest", "9");
                if(!isAmountReached(data)){
                    Log.i("pptest", "10");
                    if(isMultiplyMode(data)){
                        Log.i("pptest", "11");
                        tips = getEveryAmountTips(data);
                    } else{
                        Log.i("pptest", "12");
                        tips = getLackAmountTips(data);
                    }
                } else{
                    Log.i("pptest", "13");
                    if(isMultiplyMode(data)){
                        Log.i("pptest", "14");
                        tips = getSatisfiedAmountDetailTips(data);
                    } else{
                        Log.i("pptest", "15");
                        tips = getSatisfiedAmountTips(data);
                    }
                }
            }
            return tips;
        }

        abstract boolean isOffShelf(Data data) throws BottomTipsHandlerException;
        abstract boolean isEnded(Data data) throws BottomTipsHandlerException;
        abstract boolean isNotStarted(Data data) throws BottomTipsHandlerException;


        abstract boolean isFirstOrderOnly(Data data) throws BottomTipsHandlerException;
        abstract boolean isProductCountRule(Data data) throws BottomTipsHandlerException;
        abstract boolean isUnitRule(Data data) throws BottomTipsHandlerException;

        abstract String getEnjoyedFirstOrderTips(Data data) throws BottomTipsHandlerException;

        abstract boolean isMultiplyMode(Data data) throws BottomTipsHandlerException;

        abstract boolean isCountEnough(Data data) throws BottomTipsHandlerException;
        abstract String getEveryCountTips(Data data) throws BottomTipsHandlerException;
        abstract String getSatisfiedCountDetailTips(Data data) throws BottomTipsHandlerException;
        abstract String getLackCountTips(Data data) throws BottomTipsHandlerException;
        abstract String getSatisfiedCountTips(Data data) throws BottomTipsHandlerException;

        abstract boolean isAmountReached(Data data) throws BottomTipsHandlerException;
        abstract String getLackAmountTips(Data data) throws BottomTipsHandlerException;
        abstract String getSatisfiedAmountTips(Data data) throws BottomTipsHandlerException;
        abstract String getSatisfiedAmountDetailTips(Data data) throws BottomTipsHandlerException;
        abstract String getEveryAmountTips(Data data) throws BottomTipsHandlerException;

        abstract boolean isCountReached(Data data) throws BottomTipsHandlerException;
        abstract String getSatisfiedUnitDetailTips(Data data) throws BottomTipsHandlerException;
        abstract String getEveryUnitTips(Data data) throws BottomTipsHandlerException;
        abstract String getLackUnitTips(Data data) throws BottomTipsHandlerException;

        abstract String getSatisfiedGiftTips(Data data) throws BottomTipsHandlerException;
    }

    /**
     * The fields are per-call state filled by loadRuleState. getBottomTips builds a fresh handler
     * on each call, so no state carries over.
     */
    public class FullReduceBottomTipsHandler extends BottomTipsHandler<PromotionFullReduceDetailVO>{
        PromotionFullReduceDetailVO.PromotionFullReduceRule rule;
        PromotionFullReduceDetailVO.PromotionFullReduceRule nextRule;
        String reductionAmount;
        double reductionAmountNum;
        int productNum;
        String orderAmount;
        double orderAmountNum;
        int countTier;
        int amountTier;

        int remainderCount;
        double remainderAmount;

        int count;
        double totalAmount;
        String unit;

        /**
         * When the rules ascend by productNum, this returns the highest tier not above count and
         * sets nextRule to the tier after it. For example, with tiers 5, 10 and 20: count 12 gives
         * 10 and next 20; count 3 gives the first tier 5 with no next. Count 25 ends the loop on
         * the last tier with no next.
         */
        private PromotionFullReduceDetailVO.PromotionFullReduceRule findRuleByCount(int count, List<PromotionFullReduceDetailVO.PromotionFullReduceRule> reduceRules){
            PromotionFullReduceDetailVO.PromotionFullReduceRule rule = null;
            // nextRule is a field, so it is cleared before each search. Otherwise a stale next
            // tier from an earlier build could survive.
            nextRule = null;

            if(reduceRules == null || reduceRules.isEmpty()) return rule;

            for (int i = 0; i < reduceRules.size(); i++) {
                rule = reduceRules.get(i);
                if(rule == null) continue;
                int productNum = rule.getProductNum();
                if (count == productNum) {
                    if(i != reduceRules.size() - 1) nextRule = reduceRules.get(i+1);
                    break;
                } else if (count < productNum) {
                    if (i - 1 < 0) {
                        nextRule = null;
                        rule = reduceRules.get(0);
                    } else {
                        nextRule = reduceRules.get(i);
                        rule = reduceRules.get(i - 1);
                    }
                    break;
                }
            }

            return rule;
        }
        /**
         * Works like findRuleByCount but on each rule's orderAmount, with an empty string treated
         * as 0. For example, with tiers 100 and 200, an amount of 150 gives rule 100 and next 200.
         * Matching uses exact double equality.
         */
        private PromotionFullReduceDetailVO.PromotionFullReduceRule findRuleByAmount(double amount, List<PromotionFullReduceDetailVO.PromotionFullReduceRule> rules){
            PromotionFullReduceDetailVO.PromotionFullReduceRule rule = null;
            nextRule = null;

            if(rules == null || rules.isEmpty()) return rule;

            for (int i = 0; i < rules.size(); i++) {
                rule = rules.get(i);
                if(rule == null) continue;
                String amountStr = rule.getOrderAmount();
                double matchAmount = TextUtils.isEmpty(amountStr) ? 0 : Double.parseDouble(amountStr);
                if (amount == matchAmount) {
                    if(i != rules.size() - 1) nextRule = rules.get(i+1);
                    break;
                } else if (amount < matchAmount) {
                    if (i - 1 < 0) {
                        nextRule = null;
                        rule = rules.get(0);
                    } else {
                        nextRule = rules.get(i);
                        rule = rules.get(i - 1);
                    }
                    break;
                }
            }

            return rule;
        }
        /**
         * Throws when the detail or its rules are missing. It then takes the cart totals for this
         * rule type and picks a tier by count for the count and unit kinds, or by amount
         * otherwise. Finally it derives the tier multiples that the predicates read.
         */
        private void loadRuleState(PromotionFullReduceDetailVO reduceDetail) throws BottomTipsHandlerException {
            if(reduceDetail == null){
                throw new BottomTipsHandlerException("fullReduceDetail is null");
            }
            List<PromotionFullReduceDetailVO.PromotionFullReduceRule> rules = reduceDetail.getRuleItems();
            if(rules == null || rules.isEmpty()){
                throw new BottomTipsHandlerException("reduceRules is null");
            }

            unit = reduceDetail.getOrderRuleUnit();
            // These strings come from getDiscountCache, for example "144.0" and "18". The discount
            // type passed in is the same rule type used to choose the tier.
            totalAmount = Double.parseDouble(getTipsAmount(reduceDetail.getOrderGiftRuleType()));
            count = Integer.parseInt(getTipsNumber(reduceDetail.getOrderGiftRuleType()));
            if(reduceDetail.getOrderGiftRuleType() == ApiConstants.ShopCartDiscountType.产品件数.type || reduceDetail.getOrderGiftRuleType() == ApiConstants.ShopCartDiscountType.按产品小单位数.type){
                rule = findRuleByCount(count, rules);
            } else{
                rule = findRuleByAmount(totalAmount, rules);
            }
            if(rule == null){
                throw new BottomTipsHandlerException("reduceRule is null");
            }

            reductionAmount = rule.getReductionAmount();
            reductionAmountNum = TextUtils.isEmpty(reductionAmount) ? 0 : Double.parseDouble(reductionAmount);
            productNum = rule.getProductNum();
            orderAmount = rule.getOrderAmount();
            orderAmountNum = TextUtils.isEmpty(orderAmount) ? 0.00 : Double.parseDouble(orderAmount);

            // Integer division gives how many times the tier is met. For example, count 12 with
            // productNum 10 gives tier 1 and remainder 2. A productNum of 0, as in amount rules,
            // gives 0 instead of dividing.
            countTier = productNum != 0 ? count / productNum : 0;
            remainderCount = productNum != 0 ? count % productNum : 0;

            int tier = 0;
            double remainder = 0;
            // For example, 150 against a threshold of 100 gives tier 1 with remainder 50. A zero
            // threshold leaves both values at 0, so the amount counts as not reached.
            if(orderAmountNum != 0){
                tier = (int)(totalAmount / orderAmountNum);
                remainder = totalAmount % orderAmountNum;
            }
            amountTier = tier;
            remainderAmount = remainder;
        }

        // 先按当前购物车计算规则状态，再生成提示
        @Override
        public String buildTips(PromotionFullReduceDetailVO fullReduceDetail) throws BottomTipsHandlerException {
            return getTips(fullReduceDetail);
        }

        /**
         * loadRuleState must run before the base template, because every predicate and tip below
         * reads the fields it fills.
         */
        public String getTips(PromotionFullReduceDetailVO fullReduceDetail) throws BottomTipsHandlerException {
            loadRuleState(fullReduceDetail);
            return super.buildTips(fullReduceDetail);
        }

        boolean isProductCountRule(PromotionFullReduceDetailVO reduceDetail) throws BottomTipsHandlerException {
            return reduceDetail.getOrderGiftRuleType() == ApiConstants.ShopCartDiscountType.产品件数.type;
        }

        boolean isUnitRule(PromotionFullReduceDetailVO reduceDetail) throws BottomTipsHandlerException {
            return reduceDetail.getOrderGiftRuleType() == ApiConstants.ShopCartDiscountType.按产品小单位数.type;
        }

        /**
         * True only when the promotion is first-order-only and the user has already used that
         * discount.
         */
        boolean isFirstOrderOnly(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException {
            return data.getFirstOrderReduce() && data.getAlreadyEnjoyFirstOrderDiscount();
        }
        String getEnjoyedFirstOrderTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException {
            return "已享受过首单优惠";
        }

        /**
         * A malformed server time is rethrown as the handler's exception, which makes
         * getBottomTips return an empty tip.
         */
        boolean isNotStarted(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException {
            try {
                return getServiceTime() < getBeginTime();
            } catch (ParseException e) {
                throw new BottomTipsHandlerException("getServiceTime is null");
            }
        }
        /**
         * Uses a strict comparison. At exactly the end time this check does not report ended,
         * whereas getTimeState's greater-or-equal test does.
         */
        boolean isEnded(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            try {
                Log.e("getServiceTime", "getServiceTime : " + getServiceTime());
                Log.e("getServiceTime", "getEndTime : " + getEndTime());

                return getServiceTime() > getEndTime();
            } catch (ParseException e) {
                throw new BottomTipsHandlerException("getServiceTime is null ");
            }
        }

        /**
         * Reads the outer stored details rather than its argument. A missing detail counts as off
         * shelf for both kinds. Any other promotion type is never off shelf.
         */
        boolean isOffShelf(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException {
            boolean isOffShelf = true;
            if(promotionType == ApiConstants.PromotionType.订单满减.type){
                if(reduceDetail != null && reduceDetail.data != null){
                    isOffShelf = (reduceDetail.data.getState() == ApiConstants.PublishState.已下架.type);
                }
            } else if(promotionType == ApiConstants.PromotionType.订单满赠.type){
                isOffShelf = (giftDetail == null || giftDetail.data == null || giftDetail.data.getState() == ApiConstants.PublishState.已下架.type);
            } else{
                isOffShelf = false;
            }
            return isOffShelf;
        }
        /**
         * Always false here. buildTips therefore picks only the lack and satisfied tips for this
         * handler, never the every or detail ones.
         */
        boolean isMultiplyMode(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException {
            return false;
        }

        boolean isCountEnough(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException {
            // True once count reaches the chosen tier's productNum. Because count below the first
            // tier still selects the first tier, tier 0 means below that first threshold.
            return countTier != 0;
        }
        String getEveryCountTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException {
            return "";
        }
        String getSatisfiedCountDetailTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            return "";
        }
        /**
         * For example, with a tier of 5 items and 3 in the cart, the shortfall shown is 5 - 3 = 2.
         * The reduction is formatted by Tools.formatDouble.
         */
        String getLackCountTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            return String.format("满%s件可减%s元，还差%s件", productNum, Tools.formatDouble(reductionAmountNum), productNum - count);
        }
        /**
         * Adds the next-tier hint only when a next tier exists, still needs more items, and has a
         * positive reduction. For example, with count 12, a current tier of 10 and a next tier of
         * 20, it shows 8 more items and the next tier's reduction.
         */
        String getSatisfiedCountTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            if(nextRule != null && nextRule.getProductNum() > 0 && (nextRule.getProductNum() - count) > 0){
                if(!(nextRule.getReductionAmountDouble() <= 0.0)){
                    return String.format("已享满%s件减%s元，再购%s件立减%s元", productNum, Tools.formatDouble(reductionAmountNum), nextRule.getProductNum() - count, Tools.formatDouble(nextRule.getReductionAmountDouble()));
                }
            }
            return String.format("已享满%s件减%s元", productNum, Tools.formatDouble(reductionAmountNum));
        }

        /**
         * True once the total reaches the chosen tier's threshold, since the integer tier is then
         * at least 1.
         */
        boolean isAmountReached(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException {
            return amountTier != 0;
        }
        String getEveryAmountTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            return "";
        }
        String getSatisfiedAmountDetailTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            return "";
        }
        /**
         * For example, with a threshold of 100 and a total of 60, the shortfall shown is 40.
         */
        String getLackAmountTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            return String.format("满%s元可减%s元，还差%s元", Tools.formatDouble(orderAmountNum), Tools.formatDouble(reductionAmountNum), Tools.formatDouble(orderAmountNum - totalAmount));
        }
        /**
         * The next-tier hint needs a positive next threshold still above the current total and a
         * positive next reduction. Otherwise only the current tier is stated.
         */
        String getSatisfiedAmountTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            if(nextRule != null && !(nextRule.getOrderAmountDouble() <= 0.0) && !((nextRule.getOrderAmountDouble() - totalAmount) <= 0.0)){
                if(!(nextRule.getReductionAmountDouble() <= 0.0)){
                    return String.format("已享满%s元减%s元，再购%s元立减%s元", Tools.formatDouble(orderAmountNum), Tools.formatDouble(reductionAmountNum), Tools.formatDouble(nextRule.getOrderAmountDouble() - totalAmount), Tools.formatDouble(nextRule.getReductionAmountDouble()));
                }
            }
            return String.format("已享满%s元减%s元", Tools.formatDouble(orderAmountNum), Tools.formatDouble(reductionAmountNum));
        }

        /**
         * The unit rule reuses the count tier. Here count is the number of small units that
         * getDiscountCache produced.
         */
        boolean isCountReached(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            return countTier != 0;
        }
        String getEveryUnitTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            return "";
        }
        String getSatisfiedUnitDetailTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            return "";
        }
        /**
         * The unit text is concatenated into the format pattern itself, around the numeric
         * placeholders.
         */
        String getLackUnitTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            return String.format("满%s" + unit + "可减%s元，还差%s" + unit, productNum, Tools.formatDouble(reductionAmountNum), productNum - count);
        }

        /**
         * This is the unit counterpart of getSatisfiedCountTips, with the same next-tier
         * condition.
         */
        String getSatisfiedGiftTips(PromotionFullReduceDetailVO data) throws BottomTipsHandlerException{
            if(nextRule != null && nextRule.getProductNum() > 0 && (nextRule.getProductNum() - count) > 0){
                if(!(nextRule.getReductionAmountDouble() <= 0.0)){
                    return String.format("已享满%s" + unit + "减%s元，再购%s" + unit + "立减%s元", productNum, Tools.formatDouble(reductionAmountNum), nextRule.getProductNum() - count, Tools.formatDouble(nextRule.getReductionAmountDouble()));
                }
            }
            return String.format("已享满%s" + unit + "减%s元", productNum, Tools.formatDouble(reductionAmountNum));
        }
    }

    /**
     * Reads only the first rule of the gift detail. Its thresholds and maxima drive every
     * predicate, and the suffix in tips is precomputed for the detail hooks.
     */
    public class AttachedGiftBottomTipsHandler extends BottomTipsHandler<PromotionAttachedGiftDetailVO> {

        PromotionAttachedGiftDetailVO.PromotionAttachedRule rule;
        private int productNum;
        private int productMaxNum;
        private double minAmount;
        private double maxAmount;

        private int count;
        private double totalAmount;
        String unit;
        private String tips;
        /**
         * Throws when there are no rules or the first rule is null. Empty amount strings become 0.
         * The cart totals are then taken for this rule type before the gift suffix is built.
         */
        private void loadRuleState(PromotionAttachedGiftDetailVO giftDetail) throws BottomTipsHandlerException {
            List<PromotionAttachedGiftDetailVO.PromotionAttachedRule> attachedRules = giftDetail.getRuleItems();
            if (attachedRules == null || attachedRules.isEmpty()) {
                throw new BottomTipsHandlerException("attachedRules is null");
            }
            rule = attachedRules.get(0);
            if (rule == null) {
                throw new BottomTipsHandlerException("attachedRules.get(0) is null");
            }

            unit = giftDetail.getOrderRuleUnit();

            productNum = rule.getProductNum();
            productMaxNum = rule.getProductMaxNum();

            minAmount = TextUtils.isEmpty(rule.getOrderAmount()) ? 0 : Double.parseDouble(rule.getOrderAmount());
            maxAmount = TextUtils.isEmpty(rule.getOrderMaxAmount()) ? 0 : Double.parseDouble(rule.getOrderMaxAmount());

            count = Integer.parseInt(getTipsNumber(giftDetail.getRuleType()));
            Log.e("pptest", "totalAmount 1 : " + totalAmount);
            totalAmount = Double.parseDouble(getTipsAmount(giftDetail.getRuleType()));
            Log.e("pptest", "totalAmount : " + totalAmount);

            // This must come after count and totalAmount are assigned, because buildDetailTips
            // reads them.
            tips = buildDetailTips(giftDetail);
        }
        /**
         * Outside multiply mode, or when a bound is not positive, this keeps the default suffix.
         * In multiply mode the count is capped at productMaxNum and divided by productNum. For
         * example, 25 items, a cap of 20 and a step of 5 give 4 gifts. For amounts, 350 capped at
         * 300 over a step of 100 gives 3 gifts.
         */
        private String buildDetailTips(PromotionAttachedGiftDetailVO giftDetail){
            String tips = "，下单可获赠指定赠品";
            try {
                if(isMultiplyMode(giftDetail)){
                    if(isProductCountRule(giftDetail) || isUnitRule(giftDetail)){
                        if(productMaxNum > 0){
                            if(productNum > 0){
                                int total = count < productMaxNum ? count : productMaxNum;
                                int giftCount = total / productNum;
                                // A zero quotient, such as 3 items against a step of 5, keeps the
                                // default suffix rather than showing zero gifts.
                                if(giftCount <= 0) return tips;
                                tips = "，最高可获赠赠品 x" + giftCount + "份";
                            }
                        }
                    } else{
                        if(maxAmount > 0 && minAmount > 0){
                            double total = totalAmount < maxAmount ? totalAmount : maxAmount;
                            int giftCount = (int)(total / minAmount);
                            if(giftCount <= 0) return tips;
                            tips = "，最高可获赠赠品 x" + giftCount + "份";
                        }
                    }
                }
            } catch (BottomTipsHandlerException e) {
                e.printStackTrace();
            }
            return tips;
        }

        // 先按当前购物车计算规则状态，再生成提示
        @Override
        public String buildTips(PromotionAttachedGiftDetailVO attachedGiftDetail) throws BottomTipsHandlerException {
            return getTips(attachedGiftDetail);
        }

        /**
         * loadRuleState runs first, because the predicates below read rule, count and totalAmount.
         */
        public String getTips(PromotionAttachedGiftDetailVO attachedGiftDetail) throws BottomTipsHandlerException {
            loadRuleState(attachedGiftDetail);
            return super.buildTips(attachedGiftDetail);
        }

        boolean isProductCountRule(PromotionAttachedGiftDetailVO attachedGiftDetail) throws BottomTipsHandlerException {
            // A null detail is reported as the handler's exception. getBottomTips catches it and
            // returns an empty tip.
            if(attachedGiftDetail == null){
                throw new BottomTipsHandlerException("attachedGiftDetail is null");
            }
            return attachedGiftDetail.getRuleType() == ApiConstants.ShopCartDiscountType.产品件数.type;
        }

        boolean isUnitRule(PromotionAttachedGiftDetailVO attachedGiftDetail) throws BottomTipsHandlerException {
            if(attachedGiftDetail == null){
                throw new BottomTipsHandlerException("attachedGiftDetail is null");
            }
            return attachedGiftDetail.getRuleType() == ApiConstants.ShopCartDiscountType.按产品小单位数.type;
        }

        boolean isFirstOrderOnly(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            // True only when the join mode is 仅首单满赠 and the user has already used the first-order
            // discount.
            return ApiConstants.AttachedGiftType.仅首单满赠.type == data.getJoinMode() && data.getAlreadyEnjoyFirstOrderDiscount();
        }
        String getEnjoyedFirstOrderTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            return "已享受过首单优惠";
        }

        boolean isNotStarted(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            try {
                return getServiceTime() < getBeginTime();
            } catch (ParseException e) {
                throw new BottomTipsHandlerException("getServiceTime is null");
            }
        }
        boolean isEnded(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException{
            try {
                Log.e("getServiceTime", "getServiceTime : " + getServiceTime());
                Log.e("getServiceTime", "getEndTime : " + getEndTime());

                return getServiceTime() > getEndTime();
            } catch (ParseException e) {
                throw new BottomTipsHandlerException("getServiceTime is null ");
            }
        }
        /**
         * Reads the outer stored details rather than its argument. For the gift type, a missing
         * detail or the 已下架 state both count as off shelf.
         */
        boolean isOffShelf(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            boolean isOffShelf = true;
            if(promotionType == ApiConstants.PromotionType.订单满减.type){
                if(reduceDetail != null && reduceDetail.data != null){
                    isOffShelf = (reduceDetail.data.getState() == ApiConstants.PublishState.已下架.type);
                }
            } else if(promotionType == ApiConstants.PromotionType.订单满赠.type){
                isOffShelf = !(giftDetail != null && giftDetail.data != null && giftDetail.data.getState() != ApiConstants.PublishState.已下架.type);
            } else{
                isOffShelf = false;
            }
            return isOffShelf;
        }
        boolean isMultiplyMode(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            // Depends on rule, so it is valid only after loadRuleState has run. That is also why
            // buildDetailTips can call it there.
            return rule.getGiveMode() == ApiConstants.AttachedGiftGiveMode.倍增模式.type;
        }
        boolean isAmountReached(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            // Inclusive comparison. With a minimum amount of 0 or an empty one, any total counts
            // as reached.
            return totalAmount >= minAmount;
        }
        String getSatisfiedAmountTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException{
            return "已满足优惠条件，可获赠指定赠品";
        }
        String getEveryAmountTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException{
            return String.format("每满%s元可获赠指定赠品", Tools.formatDouble(minAmount));
        }
        String getSatisfiedAmountDetailTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException{
            return String.format("已满足优惠条件" + tips);
        }
        String getLackAmountTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException{
            return String.format("满%s元可获赠指定赠品，还差%s元", Tools.formatDouble(minAmount), Tools.formatDouble(minAmount - totalAmount));
        }

        boolean isCountEnough(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            // Inclusive comparison. A productNum of 0 makes any count enough.
            return count >= productNum;
        }
        String getEveryCountTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            return String.format( "每满%d件可获赠指定赠品", productNum );
        }
        String getSatisfiedCountDetailTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException{
            return "已满足优惠条件" + tips;
        }
        String getLackCountTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            // For example, with a threshold of 10 items and 7 in the cart, the shortfall shown is
            // 3.
            return String.format( "满%d件可获赠指定赠品，还差%d件", productNum, productNum - count );
        }
        String getSatisfiedCountTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException{
            return "已满足优惠条件，可获赠指定赠品";
        }

        boolean isCountReached(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            return count >= productNum;
        }
        String getEveryUnitTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            return String.format( "每满%d" + unit + "可获赠指定赠品", productNum );
        }
        String getSatisfiedUnitDetailTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException{
            return "已满足优惠条件" + tips;
        }
        String getLackUnitTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException {
            return String.format( "满%d" + unit + "可获赠指定赠品，还差%d" + unit, productNum, productNum - count );
        }
        String getSatisfiedGiftTips(PromotionAttachedGiftDetailVO data) throws BottomTipsHandlerException{
            return "已满足优惠条件，可获赠指定赠品";
        }
    }
    /**
     * Holds one detail object and hands it to whichever handler it is given. A null handler yields
     * "".
     */
    public static class BottomTipsManager<Data, T extends BottomTipsHandler<Data>>{
        private Data data;

        public BottomTipsManager(Data data) {
            this.data = data;
        }

        public String getTips(T tipsHandler) throws BottomTipsHandlerException {
            return tipsHandler == null ? "" : tipsHandler.buildTips(data);
        }
    }
    /**
     * Builds a fresh handler for the current type on each call. The detail must be loaded first,
     * or the result is "". A BottomTipsHandlerException is logged and also yields "".
     */
    public String getBottomTips(){
        String bottomTips = "";
        if(promotionType == ApiConstants.PromotionType.订单满减.type && reduceDetail != null && reduceDetail.data != null){
            BottomTipsManager bottomTipsManager = new BottomTipsManager(reduceDetail.data);
            try {
                bottomTips = bottomTipsManager.getTips(new FullReduceBottomTipsHandler());
            } catch (BottomTipsHandlerException e) {
                e.printStackTrace();
            }
        } else if(promotionType == ApiConstants.PromotionType.订单满赠.type && giftDetail != null && giftDetail.data != null){
            BottomTipsManager bottomTipsManager = new BottomTipsManager(giftDetail.data);
            try {
                bottomTips = bottomTipsManager.getTips(new AttachedGiftBottomTipsHandler());
            } catch (BottomTipsHandlerException e) {
                e.printStackTrace();
            }
        }
        return bottomTips;
    }
    /**
     * Returns -1 when nothing matching is loaded, unlike getPublishState, which defaults to the
     * 待发布 state.
     */
    public int getPromotionState() {
        int state = -1;
        if (promotionType == ApiConstants.PromotionType.订单满减.type) {
            if (reduceDetail != null && reduceDetail.data != null) {
                state = reduceDetail.data.getState();
            }
        } else if (promotionType == ApiConstants.PromotionType.订单满赠.type) {
            if (giftDetail != null && giftDetail.data != null) {
                state = giftDetail.data.getState();
            }
        }
        return state;
    }
    public boolean isFullReduce(){
        return promotionType == ApiConstants.PromotionType.订单满减.type;
    }
    private boolean addDesc;
    private String presaleTag;
    private int loginType;
    private boolean selfPickEnabled;

    public boolean isAddDesc() {
        return addDesc;
    }

    public void setAddDesc(boolean addDesc) {
        this.addDesc = addDesc;
    }



    public String getPresaleTag() {
        return presaleTag;
    }

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }


    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isSelfPickEnabled() {
        return selfPickEnabled;
    }

    public void setSelfPickEnabled(boolean selfPickEnabled) {
        this.selfPickEnabled = selfPickEnabled;
    }


    /**
     * Returns the Bundle value given to initArguments. It is available before any detail loads and
     * may be null if the Bundle lacked it.
     */
    public String getPromotionIdString() {
        return promotionId;
    }


    /**
     * If the URL does not start with "http", no request is sent: hideProgress(3) is called and
     * null is returned. The SKU id and images are handed to the callback for the detail page.
     */
    public RequestCall requestEventDetail(final String skuId, String skuImgUrl, final List<String> skuImgsUrl, String timeLimitPromotionId) {
        String url = ApiUrls.获取限时惠活动详情.getUrl(mContext);
        if (!url.startsWith("http"))
        {
            if (mView != null)
            {
                mView.hideProgress(3);
            }
            return null;
        }

        RQEventDetail rqEventDetail = new RQEventDetail(mContext);
        rqEventDetail.data = timeLimitPromotionId;
        return ApiUtils.post(mContext, url, rqEventDetail, new DetailCallback(skuId, skuImgUrl, skuImgsUrl));
    }

    /**
     * Carries the SKU id and images through the request so they reach showEventDetail together
     * with the response.
     */
    class DetailCallback extends YJPModelCallback<RSEventDetail> {

        private String skuId;
        private String skuImgUrl;
        private List<String> skuImgsUrl;


        public DetailCallback(String skuId, String skuImgUrl, List<String> skuImgsUrl) {
            this.skuId = skuId;
            this.skuImgUrl = skuImgUrl;
            this.skuImgsUrl = skuImgsUrl;
        }

        @Override
        public void before(Request request) {

        }

        public void handleDetail(RSEventDetail rsEventDetail) {
            if (mView != null)
            {
                // A response without data hides progress with code 2 instead of opening the
                // detail. Nothing happens when no view is attached.
                if (rsEventDetail.data != null)
                {
                    mView.showEventDetail(skuId, skuImgUrl, skuImgsUrl, rsEventDetail);
                }
                else
                {
                    mView.hideProgress(2);
                }
            }
        }

        @Override
        public void failed(int errCode, Exception e, RSBase rsBase) {
            // The raw error code is passed to hideProgress, the same channel that uses 2 for empty
            // data and 3 for a non-http URL.
            if (mView != null)
            {
                mView.hideProgress(errCode);
            }
        }

        @Override
        public void success(RSBase rsBase) {
            handleDetail((RSEventDetail)rsBase);

        }
    }
}
