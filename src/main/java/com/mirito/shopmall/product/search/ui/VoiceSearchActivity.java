/*
 * Runs a full-screen voice capture. Once the microphone permission is held, an iFlytek
 * SpeechRecognizer listens, its partial JSON results are joined into one recognized text, and a
 * five-second countdown then submits that text. Submission depends on the source passed in the
 * intent: one source opens the product search page through the router, another returns the text to
 * the caller as a result, and in every case the page closes. The fields listening, recognizedText
 * and resultMap are shared by the click handlers, the recognizer callbacks and the countdown
 * listener, and listening is what stops a countdown from submitting once new speech has begun.
 */
package com.mirito.shopmall.product.search.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.agentbean.Arg;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.model.VoiceSearchSource;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.tools.JsonParser;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.VoiceLineView;
import com.vellalix.commonbusiness.common.tools.PermissionDialog;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.search.R;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSearchActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_VOICE_SEARCH_KEY = "params_voice_search_key";
    public static final String EXTRA_VOICE_SOURCE = "params_voice_source";


    private static String TAG = VoiceSearchActivity.class.getSimpleName();
    // 语音识别对象
    private SpeechRecognizer speechRecognizer;
    // 引擎类型
    private String engineType = "cloud";

    private RelativeLayout bottomLayout;
    private TextView hintText;
    private TextView resultText;
    private TextView tipsText;
    private TextView actionText;
    private TextView centerText;
    private TextView searchText;
    private ImageView backImage;
    private RelativeLayout voiceLayout;
    private ImageView micButton;
    private ImageView micCircleImage;
    private View micCircleOuterView;
    private TextView bearDemoText;
    private TextView wineDemoText;
    private ImageView bottomBackImage;
    private VoiceLineView voiceLineView;
    private ValueAnimator countdownAnimator;
    private String recognizedText;

    /**
     * Maps each result part's sn value to its text; the linked order makes the joined text follow
     * the order in which parts arrived, and a repeated sn replaces the earlier text in place.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();
    /**
     * Set true only when the recognizer reports the start of speech, not when listening is
     * requested, and cleared whenever a session stops or is cancelled.
     */
    private boolean listening = false;
    /**
     * Defaults to VoiceSearchSource.其他 when the intent lacks the extra, which makes submitSearch
     * open the search page.
     */
    private int voiceSource = VoiceSearchSource.其他.source;

    protected void onSubCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.search_activity_voice_search);
        Intent intent = getIntent();
        if (intent != null) {
            voiceSource = intent.getIntExtra(EXTRA_VOICE_SOURCE, VoiceSearchSource.其他.source);
        }
        initViews();
        // Created with the shared init listener, which only logs the code and shows a toast when
        // initialisation fails.
        speechRecognizer = SpeechRecognizer.createRecognizer(this, mInitListener);

        // Below API 23 the permission is granted at install time, so listening starts right away.
        if (Build.VERSION.SDK_INT >= 23) { //如果 SDK 版本>=23，则需要做运行时权限申请
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // When the user has already refused once, the explanation dialog is shown instead
                // of asking again; its buttons either leave or open the app's settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    showPermissionDeniedDialog();
                } else {
                    // Request code 1 here must match the check in onRequestPermissionsResult.
                    String[] perms = {Manifest.permission.RECORD_AUDIO};
                    //申请权限
                    ActivityCompat.requestPermissions(this, perms, 1);
                }
            } else {
                //语音识别的初始化
                startListening();
            }
        } else {
            startListening();
        }
    }

    @Override
    public void reload() {

    }

    /**
     * Both buttons close this page; the right one first opens the system details screen for this
     * package so the user can grant the microphone there.
     */
    PermissionDialog.PermissionListener permissionListener = new PermissionDialog.PermissionListener() {
        @Override
        public void onLeftBtn(PermissionDialog dialog) {
            dialog.dismiss();
            VoiceSearchActivity.this.finish();
        }

        @Override
        public void onRightBtn(PermissionDialog dialog) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            dialog.dismiss();
            VoiceSearchActivity.this.finish();
        }
    };

    private void showPermissionDeniedDialog() {
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.setMessage(R.string.permission_voice);
        dialog.setLeftBtn("退出");
        dialog.setListener(permissionListener);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as when the request is interrupted, counts as a refusal and shows
        // the dialog.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /*初始化语音识别客户端*/
                startListening();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    private void initViews() {
        hintText = findViewById(R.id.textview);
        resultText = findViewById(R.id.result);
        tipsText = findViewById(R.id.tips);
        bearDemoText = findViewById(R.id.bear_demo);
        wineDemoText = findViewById(R.id.wine_demo);

        searchText = findViewById(R.id.search);
        centerText = findViewById(R.id.tv_center);

        micButton = findViewById(R.id.img_btn);
        micCircleImage = findViewById(R.id.img_circle);
        micCircleOuterView = findViewById(R.id.img_circle2);
        backImage = findViewById(R.id.img_back);
        actionText = findViewById(R.id.tv_btn);
        bottomBackImage = findViewById(R.id.img_back_bottom);

        bottomLayout = findViewById(R.id.bottom);
        voiceLayout = findViewById(R.id.voice_layout);
        voiceLineView = findViewById(R.id.voicLine);

        backImage.setOnClickListener(this);
        micButton.setOnClickListener(this);
        bottomBackImage.setOnClickListener(this);
        searchText.setOnClickListener(this);
        // The countdown is built once here and reused for every recognized text.
        initCountdownAnimator();
    }


    /**
     * Returns the screen to its idle state: stops the countdown so nothing is submitted, drops the
     * current recognition session, and brings back the hint and example texts.
     */
    public void stopAndReset() {
        countdownAnimator.cancel();
        speechRecognizer.cancel();
        speechRecognizer.stopListening();
        VoiceLineView.isStop = true;
        listening = false;
        actionText.setText("点击开始");
        hintText.setText("请按住说话");
        voiceLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        bearDemoText.setVisibility(View.VISIBLE);
        wineDemoText.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.img_back_bottom) {
            stopAndReset();
        } else if (id == R.id.img_btn) {
            // A tap once speech has begun stops listening and the countdown; before speech begins
            // listening is still false, so a tap starts a session instead.
            if (listening) {
                speechRecognizer.stopListening();
                countdownAnimator.cancel();
                onListeningStopped();
            } else {
                startListening();
            }
        } else if (id == R.id.search) {
            // Marks the tap for the ClickStart field of the tracked event, then ends a running
            // countdown early: end() jumps to fraction 1, so the end listener submits at once.
            // Without the isStarted check, end() would also run the end listener when no countdown
            // is running.
            v.setSelected(true);
            if (countdownAnimator.isStarted()) {
                countdownAnimator.end();
            }
        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };


    /**
     * Hides the search button left from the previous result and rebuilds the recognizer settings
     * before listening.
     */
    private void startListening() {
        VoiceLineView.isStop = false;
        searchText.setVisibility(View.GONE);
        configureRecognizer();
        // A session's parts are numbered from 1 again, so the last session's parts are dropped.
        resultMap.clear();
        speechRecognizer.startListening(recognizerListener);
    }

    /**
     * 参数设置
     */
    public void configureRecognizer() {
        // Creates a new recognizer each time and replaces the field, so the parameters below apply
        // to the instance that startListening then uses.
        speechRecognizer = SpeechRecognizer.createRecognizer(this, mInitListener);
        // 清空云端语法
        speechRecognizer.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
        speechRecognizer.setParameter(SpeechConstant.SUBJECT, null);
        // 设置返回结果格式
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置识别引擎
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置语言
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        // Timeouts in milliseconds: the session ends after 4000 ms with no speech at the start, or
        // after 2000 ms of silence once speech has begun; ASR_PTT 0 asks for results without
        // punctuation.
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "2000");
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // Only here does listening become true, which keeps a pending countdown from
            // submitting and turns a mic tap into a stop.
            listening = true;
            VoiceLineView.isStop = false;//开始说话
            voiceLineView.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            bearDemoText.setVisibility(View.VISIBLE);
            wineDemoText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.GONE);
            hintText.setText("您可以这样说");
        }

        @Override
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(false));
            hintText.setText("请按住说话");
            resultText.setVisibility(View.GONE);
            onListeningStopped();
        }

        @Override
        public void onEndOfSpeech() {
            // End of speech swaps the animated voice panel for the bottom bar; results arrive
            // separately through onResult.
            onListeningStopped();
            voiceLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result, partial or last, stops the animation and hands the part to
            // handleRecognizerResult.
            voiceLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            onListeningStopped();
            handleRecognizerResult(results, isLast);
        }


        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Scales the reported volume by three before passing it to the line view, e.g. 10
            // becomes 30.
            voiceLineView.setVolume(volume * 3);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d(TAG, "RecognizerListener = " + eventType);
        }
    };

    private void handleRecognizerResult(RecognizerResult results, boolean isLast) {
        // The same result string is read twice: JsonParser gives the words and the JSON object
        // gives the part number sn; if the string is not valid JSON, sn stays null and the text is
        // stored under a null key.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A partial result leaves the session on to report the rest of the utterance.
        if (isLast) {
            speechRecognizer.cancel();
            speechRecognizer.stopListening();
        }
        // For example, a part with sn 1 and text "A" followed by sn 2 and text "B" joins as "AB";
        // the map was cleared when the session started.
        resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }

        recognizedText = resultBuffer.toString();

        resultText.setVisibility(View.VISIBLE);
        bearDemoText.setVisibility(View.GONE);
        wineDemoText.setVisibility(View.GONE);
        // An empty joined text shows the no-match hint and starts no countdown; otherwise the text
        // is shown in quotes and the countdown begins.
        if (StringUtil.isEmpty(recognizedText)) {

            hintText.setText("没有找到匹配的产品");
            centerText.setVisibility(View.INVISIBLE);
            searchText.setVisibility(View.GONE);
        } else {

            hintText.setText("您要找的产品是");
            centerText.setVisibility(View.GONE);
            resultText.setText("“" + resultBuffer.toString() + "”");
            searchText.setVisibility(View.VISIBLE);
            startCountdown();
        }
    }

    public void initCountdownAnimator() {
        // Counts 5 down to 0 over 5000 ms with a linear interpolator, so the button label steps
        // from 立即搜索(5) to 立即搜索(0), about one number a second.
        countdownAnimator = ValueAnimator.ofInt(5, 0);
        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //倒计时结束后没有开始新的识别，则提交最近一次识别结果
                // 返回 and 关闭 cancel the countdown short of its end, which submits nothing.
                if (!listening && ((ValueAnimator) animation).getAnimatedFraction() == 1) {
                    submitSearch();
                }
            }
        });
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is cast straight to int because the animator was built with
                // ofInt.
                int value = (int) animation.getAnimatedValue();
                searchText.setText("立即搜索(" + value + ")");
            }
        });
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.setDuration(5 * 1000);
        countdownAnimator.setTarget(searchText);
    }

    public void startCountdown() {
        if (countdownAnimator != null) {
            countdownAnimator.start();
        }
    }

    /**
     * In this class it is called only from the countdown end listener, after a full countdown or
     * an early end() from the search tap.
     */
    public void submitSearch() {
        trackVoiceEvent();
        // The 其他 source builds a SearchProductsDatas from the text, encodes it as UTF-8 JSON into
        // the router rule's format string and navigates to the search page; the 列表 source returns
        // the text under EXTRA_VOICE_SEARCH_KEY with RESULT_OK; any other source only closes the
        // page.
        if (voiceSource == VoiceSearchSource.其他.source) {
            SearchProductsDatas searchProductsDatas = new SearchProductsDatas(recognizedText);
            String key = String.format(RouterRules.CI_START_SEARCH_PRODUCTS_ACTIVITY, ShopCartStringUtil.getUTF8Json(searchProductsDatas));
            ZenderixRouter.getClient(this).build(key).navigate();
        } else if (voiceSource == VoiceSearchSource.列表.source) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_VOICE_SEARCH_KEY, recognizedText);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void trackVoiceEvent() {
        // VoiceResult is 2 for an empty text and 1 otherwise, and ClickStart is 1 only when the
        // search button was tapped, e.g. a tapped search for a non-empty word gives VoiceResult 1
        // and ClickStart 1.
        Map<String, Object> args = new Arg.Builder()
                .put("VoiceResult", StringUtil.isEmpty(recognizedText) ? 2 : 1)
                .put("Keywords", recognizedText)
                .put("ClickStart", searchText.isSelected() ? 1 : 0)
                .build()
                .getArgs();
        EvenBaseArg yjpArgs = new EvenBaseArg("Replenishment_Voice", "语音补货", args);
        yjpArgs.setPageID(getPageId());
        YJPAgent.onEvent(yjpArgs);
    }

    private void showToast(String text) {

        ToastUtils.show(this, text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        if (speechRecognizer != null) {
            if (speechRecognizer.isListening()) {
                speechRecognizer.stopListening();
            }
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        // Cancelling the countdown before dropping it keeps it from finishing and submitting after
        // the page is gone; later start calls are skipped by the null check in startCountdown.
        cancelVoiceSession();
        countdownAnimator = null;
    }

    /**
     * Marks the end of a session without touching the countdown or the panels; callers hide or
     * show those themselves.
     */
    private void onListeningStopped() {
        VoiceLineView.isStop = true;
        actionText.setText("点击开始");
        listening = false;
    }

    /**
     * Unlike stopAndReset, leaves the recognizer and the views alone, and tolerates a countdown
     * that is already null.
     */
    public void cancelVoiceSession() {
        listening = false;
        VoiceLineView.isStop = true;
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }


    protected String getPageId() {
        return "ReplenishmentByVoice";
    }

    protected String setPageName() {
        return "语音补货";
    }
}
