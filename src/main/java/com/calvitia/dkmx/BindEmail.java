/*
 * Screen that hosts the bind-email web page in a WebView and bridges it to native data.
 * startGameUi wires the JavaScript bridge, the WebView settings and the page client in that order,
 * then loads the page, so the bridge and JavaScript are ready before the page's first script runs.
 * The page calls initBindEmail for a JSON config built from CalviTiaData and device values, and it
 * reports its outcome through bindemailCallback, which only logs it. It closes the screen with
 * closeWeb. While a page loads, the WebView is hidden behind a loading indicator and shown again
 * when loading finishes.
 */
package com.calvitia.dkmx;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmeren.utils.AppUtils;
import com.valmeren.utils.HwLoad;
import com.calvitia.utils.CalviTiaData;
import com.calvitia.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱
 */
public class BindEmail extends DkmxBaseActivity {
    Context mContext;
    private final String TAG = "WXFT";
    WebView mWebView;
    public String user_name, sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.bindemail);
        startGameUi();
    }

    private void startGameUi() {
        Log.d(TAG, "startGameUi");
        mWebView = findViewById(R.id.bind_email);
        // A fully transparent background lets the layout behind the WebView show through while it
        // is empty or hidden.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.getBackground().setAlpha(0);
        mWebView.addJavascriptInterface(new MJavascriptInterface(), "android");
        initWebView();
        mWebView.setWebViewClient(myWebViewClient);
        initSdk();
    }

    private void initSdk() {
        mWebView.loadUrl("https://h5sdk.example/h5sdk-14/bindemail-and.html");
    }

    WebViewClient myWebViewClient = new WebViewClient() {
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(R.string.ssl);
                    builder.setPositiveButton(R.string.sq_sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton(R.string.sq_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 300);
                        }
                    });
                    builder.create().show();
                }
            });
        }

        // Works in pairs with onPageFinished: each load start shows the loading indicator and
        // hides the WebView, and each finish stops the indicator and shows the WebView again, so
        // half-rendered pages are never visible.
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            HwLoad.showLoading(mContext, false);
            Log.d(TAG, "onPageStarted:" + url);
            try {
                if (mWebView != null) {
                    if (mWebView.getVisibility() == View.VISIBLE) {
                        mWebView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //    onPageFinished：页面加载完成时的回调。(最后)
        public void onPageFinished(WebView view, String url) {
            HwLoad.stopLoading();
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished:" + url);
            try {
                if (mWebView != null) {
                    if (mWebView.getVisibility() == View.GONE) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @JavascriptInterface
    private void initWebView() {

        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        // 是否允许webview在web页面中打开 新页面的窗口；
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true); // 图片方面是否自动加载图片
        settings.setDomStorageEnabled(true); // 是否使用 html5 DOM storage
        settings.setDatabaseEnabled(true);
        // The version check is needed because setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // With no cache, each load goes to the network, so the page always shows the server copy
        // but cannot load while offline.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Keeps the screen on while this activity's window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        settings.setAllowFileAccess(true);
        // Pages loaded from file URLs may not read other files or content from any other origin.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
    }


    public class MJavascriptInterface {
        /**
         * Returns the config as a JSON string. Passing a null value to put removes that key, so
         * the page may see missing fields, and a JSONException returns an empty string instead.
         */
        @JavascriptInterface
        public String initBindEmail() { //初始化配置
            JSONObject objValue = new JSONObject();
            try {
                // The udid is computed again here instead of being read from
                // CalviTiaData.AndroidId.
                objValue.put("udid", Utils.getUdid(mContext));
                objValue.put("appid", CalviTiaData.AppId);
                objValue.put("channel", CalviTiaData.AppChannel);
                objValue.put("language", AppUtils.getLanguage(mContext));
                objValue.put("username", CalviTiaData.userName);
                objValue.put("userid", CalviTiaData.userUid);
                Log.e(TAG, "objValue :" + objValue);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            return objValue + "";
        }

        /**
         * The bind result is only logged; nothing is passed on to native code or to any callback.
         */
        @JavascriptInterface
        public void bindemailCallback(String msg) {
            Log.d(TAG, "bindemailCallback:" + msg);
        }

        @JavascriptInterface
        public void closeWeb() {
            Log.d(TAG, "closeWeb");
            finish();
        }
    }


    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, which
     * is the main thread. handleMessage adds nothing, so in this code the handler only runs
     * postDelayed work.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };


    /**
     * Opens the URL in an external app through ACTION_VIEW, but only when the URL is non-empty and
     * URLUtil accepts it; otherwise nothing happens. The NEW_TASK flag lets a non-Activity context
     * start it, and if no app can handle the URL the error is caught and logged.
     */
    public static void openSuperBrowser(Context context, String url) {
        try {
            if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
