/*
 * Declares router entry points for the product search screens, each bound by annotations either to
 * an activity to open (ACTIVITY) or to a method of SearchServiceImpl (METHOD). Every argument
 * after the callback is tagged with a string key. Activity entries cover search, voice search,
 * product detail, coupon and promo-code product pickers, and full-reduce product lists, in
 * Context, Fragment and requestCode variants. METHOD entries return, through the callback, either
 * a ready-built Intent or the key strings used by the matching screens. A caller can pair a
 * ForResult start with the matching key getter to read what comes back.
 */
package com.mirito.shopmall.product.search;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.mirito.shopmall.product.search.ui.AddCouponProductListActivity;
import com.mirito.shopmall.product.search.ui.AddPromoCodeProductActivity;
import com.mirito.shopmall.product.search.ui.FullReduceProductListActivity;
import com.mirito.shopmall.product.search.ui.FullReduceProductListNewActivity;
import com.mirito.shopmall.product.search.ui.ProductDetailActivity;
import com.mirito.shopmall.product.search.ui.SearchActivity;
import com.mirito.shopmall.product.search.ui.SearchProductsActivity;
import com.mirito.shopmall.product.search.ui.SpecialOffersActivity;
import com.mirito.shopmall.product.search.ui.VoiceSearchActivity;

import static com.zenderix.router.rule.RuleType.ACTIVITY;
import static com.zenderix.router.rule.RuleType.METHOD;

public interface SearchService extends RouterService {
    /**
     * Opens the promo-code product picker with a serialized model under "params_model".
     * getAddPromoCodeProductResultDataAndSuccessKey hands back the two key strings "result_data"
     * and "result_success" for reading the outcome.
     */
    @RouterImp(impClass = AddPromoCodeProductActivity.class)
    @RouterType(ACTIVITY)
    void startAddPromoCodeProductActivityForResult(RouterCallback routerCallback,
                                                   @RouterParam(value = "context") Context context,
                                                   @RouterParam(value = "params_model") String params,
                                                   @RouterParam(value = "requestCode",type = int.class) int requestCode);


    /**
     * Starts voice search from a Context; voiceType travels under "params_voice_source" with no
     * requestCode, so no result is requested.
     */
    @RouterImp(impClass = VoiceSearchActivity.class)
    @RouterType(ACTIVITY)
    void startVoiceSearchActivity(RouterCallback routerCallback,
                                  @RouterParam(value = "context") Context context,
                                  @RouterParam(value = "params_voice_source") int voiceType);


    /**
     * Declares the same target, keys and parameter types as startVoiceSearchActivity, including a
     * Context rather than a Fragment.
     */
    @RouterImp(impClass = VoiceSearchActivity.class)
    @RouterType(ACTIVITY)
    void startVoiceSearchActivityByFragment(RouterCallback routerCallback,
                                            @RouterParam(value = "context") Context context,
                                            @RouterParam(value = "params_voice_source") int voiceType);

    /**
     * Same as startVoiceSearchActivity plus a requestCode, declared with type int.class like the
     * other requestCode parameters.
     */
    @RouterImp(impClass = VoiceSearchActivity.class)
    @RouterType(ACTIVITY)
    void startVoiceSearchActivityForResult(RouterCallback routerCallback,
                                           @RouterParam(value = "context") Context context,
                                           @RouterParam(value = "params_voice_source") int voiceType,
                                           @RouterParam(value = "requestCode", type = int.class) int requestCode);

    /**
     * Passes a Fragment under the "context" key instead of a Context, together with the voice
     * source and requestCode.
     */
    @RouterImp(impClass = VoiceSearchActivity.class)
    @RouterType(ACTIVITY)
    void startVoiceSearchActivityByFragmentForResult(RouterCallback routerCallback,
                                                     @RouterParam(value = "context") Fragment context,
                                                     @RouterParam(value = "params_voice_source") int voiceType,
                                                     @RouterParam(value = "requestCode", type = int.class) int requestCode);


    /**
     * Runs SearchServiceImpl.getVoiceSearchWordsKey, which answers with the fixed string
     * "params_voice_search_key".
     */
    @RouterImp(impClass = SearchServiceImpl.class)
    @RouterType(METHOD)
    void getVoiceSearchWordsKey(RouterCallback<String> routerCallback);

    /**
     * Opens the coupon product list for a result. Its companion
     * getAddCouponProductListResultDataKey answers with the key "result_data".
     */
    @RouterImp(impClass = AddCouponProductListActivity.class)
    @RouterType(ACTIVITY)
    void startAddCouponProductListActivityForResult(RouterCallback routerCallback,
                                                    @RouterParam(value = "context") Context context,
                                                    @RouterParam(value = "params_model") String params,
                                                    @RouterParam(value = "requestCode", type = int.class) int requestCode);


    /**
     * Answers with a single key string, unlike the promo-code getter, which returns two keys.
     */
    @RouterImp(impClass = SearchServiceImpl.class)
    @RouterType(METHOD)
    void getAddCouponProductListResultDataKey(RouterCallback<String> routerCallback);

    /**
     * The callback receives a two-element array: index 0 is "result_data" and index 1 is
     * "result_success".
     */
    @RouterImp(impClass = SearchServiceImpl.class)
    @RouterType(METHOD)
    void getAddPromoCodeProductResultDataAndSuccessKey(RouterCallback<String[]> routerCallback);

    /**
     * Opens SearchActivity, passing the string under the key "item" rather than "params_model".
     */
    @RouterImp(impClass = SearchActivity.class)
    @RouterType(ACTIVITY)
    void startSearchActivity(RouterCallback routerCallback,
                             @RouterParam(value = "context") Context context,
                             @RouterParam(value = "item") String params);

    /**
     * Identical target, keys and Context parameter to startSearchActivity.
     */
    @RouterImp(impClass = SearchActivity.class)
    @RouterType(ACTIVITY)
    void startSearchActivityByFragment(RouterCallback routerCallback,
                                       @RouterParam(value = "context") Context context,
                                       @RouterParam(value = "item") String params);

    /**
     * Builds, but does not start, an Intent for SearchProductsActivity carrying datas under
     * "params_datas_model", the same key startSearchProductsActivity passes.
     */
    @RouterImp(impClass = SearchServiceImpl.class)
    @RouterType(METHOD)
    void getSearchProductsIntent(RouterCallback<Intent> routerCallback,
                                 @RouterParam(value = "context") Context activity,
                                 @RouterParam(value = "params_datas_model") String datas);

    /**
     * Returns an Intent for SpecialOffersActivity with the int under "promotion_type". The
     * full-reduce entries use the separate camel-case key "promotionType".
     */
    @RouterImp(impClass = SearchServiceImpl.class)
    @RouterType(METHOD)
    void getSpecialOffersIntent(RouterCallback<Intent> routerCallback,
                                @RouterParam(value = "context") Context activity,
                                @RouterParam(value = "promotion_type") int promotionType);

    /**
     * Returns an Intent for ProductDetailActivity carrying only "params_model", with no "item" and
     * no requestCode.
     */
    @RouterImp(impClass = SearchServiceImpl.class)
    @RouterType(METHOD)
    void getProductDetailIntent(RouterCallback<Intent> routerCallback,
                                @RouterParam(value = "context") Context activity,
                                @RouterParam(value = "params_model") String productDetail);

    /**
     * Its implementation has the same body as getProductDetailIntent and invokes the callback
     * before returning.
     */
    @RouterImp(impClass = SearchServiceImpl.class)
    @RouterType(METHOD)
    void getProductDetailIntentAsync(RouterCallback<Intent> routerCallback,
                                @RouterParam(value = "context") Context activity,
                                @RouterParam(value = "params_model") String productDetail);

    /**
     * The array holds "params_arg_position" at index 0 and "params_arg_product_state" at index 1.
     */
    @RouterImp(impClass = SearchServiceImpl.class)
    @RouterType(METHOD)
    void getProductDetailResultKeys(RouterCallback<String[]> routerCallback);

    /**
     * Starts SearchProductsActivity with no requestCode; the other SearchProductsActivity entries
     * add a Fragment, a requestCode, "item", "tag" or "needRefreshShopCart".
     */
    @RouterImp(impClass = SearchProductsActivity.class)
    @RouterType(ACTIVITY)
    void startSearchProductsActivity(RouterCallback routerCallback,
                                     @RouterParam(value = "context") Context activity,
                                     @RouterParam(value = "params_datas_model") String datas);


    /**
     * Targets the older FullReduceProductListActivity from a Fragment, passing data under
     * "params_datas", not "params_datas_model".
     */
    @RouterImp(impClass = FullReduceProductListActivity.class)
    @RouterType(ACTIVITY)
    void startFullReduceProductListActivityByFragment(RouterCallback routerCallback,
                                              @RouterParam(value = "context") Fragment activity,
                                              @RouterParam(value = "params_datas") String data);

    //满减的
    @RouterImp(impClass = FullReduceProductListNewActivity.class)
    @RouterType(ACTIVITY)
    void startFullReduceProductListNewActivity(RouterCallback routerCallback,
                                     @RouterParam(value = "context") Context activity);


    /**
     * Adds "promotionType" and "promotionId" to the otherwise argument-free start of
     * FullReduceProductListNewActivity.
     */
    @RouterImp(impClass = FullReduceProductListNewActivity.class)
    @RouterType(ACTIVITY)
    void startFullReduceProductListNewActivityTest(RouterCallback routerCallback,
                                                   @RouterParam(value = "context") Context activity ,
                                                   @RouterParam(value = "promotionType") int promotionType,
                                                   @RouterParam(value = "promotionId") String promotionId);


    /**
     * Fragment form of startFullReduceProductListNewActivityTest, with the same two promotion
     * keys.
     */
    @RouterImp(impClass = FullReduceProductListNewActivity.class)
    @RouterType(ACTIVITY)
    void startFullReduceProductListNewActivityTestByFragment(RouterCallback routerCallback,
                                                             @RouterParam(value = "context") Fragment activity ,
                                                             @RouterParam(value = "promotionType") int promotionType,
                                                             @RouterParam(value = "promotionId") String promotionId);


    /**
     * Adds an int under "flags", declared with type int.class, to the two promotion keys.
     */
    @RouterImp(impClass = FullReduceProductListNewActivity.class)
    @RouterType(ACTIVITY)
    void startFullReduceProductListNewActivityTestWithFlag(RouterCallback routerCallback,
                                                           @RouterParam(value = "context") Context activity ,
                                                           @RouterParam(value = "promotionType") int promotionType,
                                                           @RouterParam(value = "promotionId") String promotionId, @RouterParam(type = int.class ,value = "flags") int flags);


    /**
     * Passes a Fragment under "context" with datas under "params_datas_model"; no requestCode is
     * included.
     */
    @RouterImp(impClass = SearchProductsActivity.class)
    @RouterType(ACTIVITY)
    void startSearchProductsActivityByFragment(RouterCallback routerCallback,
                                               @RouterParam(value = "context") Fragment activity,
                                               @RouterParam(value = "params_datas_model") String datas);


    /**
     * Context form carrying a requestCode, so the opener can receive a result from
     * SearchProductsActivity.
     */
    @RouterImp(impClass = SearchProductsActivity.class)
    @RouterType(ACTIVITY)
    void startSearchProductsActivityForResult(RouterCallback routerCallback,
                                              @RouterParam(value = "context") Context activity,
                                              @RouterParam(value = "params_datas_model") String datas,
                                              @RouterParam(value = "requestCode", type = int.class) int requestCode);

    /**
     * Product detail opens with "params_model" plus "item" (column). The ForResult variants pass
     * "params_model" plus "requestCode" and no "item".
     */
    @RouterImp(impClass = ProductDetailActivity.class)
    @RouterType(ACTIVITY)
    void startProductDetailActivity(RouterCallback routerCallback,
                                    @RouterParam(value = "context") Context activity,
                                    @RouterParam(value = "params_model") String datas,
                                    @RouterParam(value = "item") String column);

    /**
     * Fragment counterpart of startProductDetailActivity, with the same "params_model" and "item"
     * keys.
     */
    @RouterImp(impClass = ProductDetailActivity.class)
    @RouterType(ACTIVITY)
    void startProductDetailActivityByFragment(RouterCallback routerCallback,
                                              @RouterParam(value = "context") Fragment activity,
                                              @RouterParam(value = "params_model") String datas,
                                              @RouterParam(value = "item") String column);

    /**
     * Carries "requestCode" in place of "item"; getProductDetailResultKeys supplies the two key
     * strings for this flow.
     */
    @RouterImp(impClass = ProductDetailActivity.class)
    @RouterType(ACTIVITY)
    void startProductDetailActivityForResult(RouterCallback routerCallback,
                                             @RouterParam(value = "context") Context activity,
                                             @RouterParam(value = "params_model") String datas,
                                             @RouterParam(value = "requestCode", type = int.class) int requestCode);

    /**
     * Fragment variant of the ForResult call, passing the requestCode with type int.class.
     */
    @RouterImp(impClass = ProductDetailActivity.class)
    @RouterType(ACTIVITY)
    void startProductDetailActivityByFragmentForResult(RouterCallback routerCallback,
                                             @RouterParam(value = "context") Fragment activity,
                                             @RouterParam(value = "params_model") String datas,
                                             @RouterParam(value = "requestCode", type = int.class) int requestCode);

    /**
     * Adds "item" and an int "tag" to the usual "params_datas_model" payload; unlike requestCode,
     * tag has no explicit type attribute.
     */
    @RouterImp(impClass = SearchProductsActivity.class)
    @RouterType(ACTIVITY)
    void startGatherSearchProductsActivity(RouterCallback routerCallback,
                                           @RouterParam(value = "context") Context activity,
                                           @RouterParam(value = "params_datas_model") String datas,
                                           @RouterParam(value = "item") String column, @RouterParam(value = "tag") int tag);

    /**
     * The boolean travels under the key "needRefreshShopCart", not under its parameter name
     * needRefreshStatus; the key is what gets passed.
     */
    @RouterImp(impClass = SearchProductsActivity.class)
    @RouterType(ACTIVITY)
    void startOtherSearchProductsActivity(RouterCallback routerCallback,
                                          @RouterParam(value = "context") Context activity,
                                          @RouterParam(value = "params_datas_model") String datas,
                                          @RouterParam(value = "item") String column, @RouterParam(value = "needRefreshShopCart") boolean needRefreshStatus);

    /**
     * Fragment counterpart of startOtherSearchProductsActivity, with the same three keys.
     */
    @RouterImp(impClass = SearchProductsActivity.class)
    @RouterType(ACTIVITY)
    void startOtherSearchProductsActivityByFragment(RouterCallback routerCallback,
                                          @RouterParam(value = "context") Fragment activity,
                                          @RouterParam(value = "params_datas_model") String datas,
                                          @RouterParam(value = "item") String column, @RouterParam(value = "needRefreshShopCart") boolean needRefreshStatus);

}
