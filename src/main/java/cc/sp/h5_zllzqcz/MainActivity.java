/*
 * Hosts an H5 game in a com.tencent.smtt WebView, behind a splash screen and the SPGameSDK login
 * bridge. onCreate goes fullscreen and calls findView, which shows the logo and starts a
 * two-second timer. When the timer ends, the splash background replaces the logo, and message 203
 * checks READ_PHONE_STATE before init builds the JSInterface, registers the logout hooks, starts
 * the SDK and runs settingWeb. SDK callbacks reach the views only through mHandler, and url and
 * isFirstLoad are shared with the logout path, which reloads the page and restores the splash.
 */
package cc.sp.h5_zllzqcz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.sdk.JSCallback;
import cc.sp.gamesdk.sdk.JSInterface;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.sdk.StatisticsManager;
import cc.sp.gamesdk.ui.AccountManagerFragment;
import cc.sp.gamesdk.util.PermissionUtils;
import cc.sp.gamesdk.util.ToastUtils;
import cc.sp.gamesdk.view.CircleProgressBar;
import cc.sp.gamesdk.widget.FloatMenuManager;
import cc.sp.gamesdk.widget.SPSelectDialog;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MainActivity extends AppCompatActivity {

    private WebView mWebView;
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private CircleProgressBar mCircleProgressBar;
    private ImageView mStartGame;
    private JSInterface mJsInterface;
    private Handler mHandler;

    /**
     * Gates the circular progress bar: it is shown only on the first progress update after start
     * or logout, then this flips to false until onLogout sets it back.
     */
    private boolean isFirstLoad = true;
    /**
     * Page loaded by settingWeb and reloaded on logout; onFinish may overwrite it with the dynamic
     * URL result before init reads it.
     */
    String url ="https://h5.example:8080/h5distribute/bridge/vendor/login/game_vendor";

    /**
     * Filled from the LoginResponse in onSuccess; these stay null until a login succeeds.
     */
    private String username = null;
    private String sessionId = null;
    private String token = null;
    private long timestamp;
    /**
     * Constant true, so findView always builds the handler and timer, and onLogout always restores
     * the splash image.
     */
    private static final boolean mIsShowStartPage = true;
    /**
     * Being empty, onFinish skips getH5dynamicUrl and sends 203 at once; a non-empty value would
     * have its fetched result replace url.
     */
    private static final String dynamicUrl = "";
    private long mLastTime = 0;
    /**
     * Assigned in findView only when the start page is enabled.
     */
    private CountDownTimer mTimer;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Hides the status bar and keeps the screen awake while the game runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findView();
    }

    private void findView() {

        mWebView = findViewById(R.id.wb_dream_web);
        mImageView = findViewById(R.id.img_logo);
        mProgressBar = findViewById(R.id.progress_bar);
        mCircleProgressBar = findViewById(R.id.circleProgresBar);
        mStartGame = findViewById(R.id.start_game);

        if (mIsShowStartPage) {
            mImageView.setVisibility(View.VISIBLE);
            // Created on the main thread without an explicit Looper, so messages are handled on
            // the UI thread; SDK callbacks send codes here instead of touching views directly.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // 200 follows a successful login: the splash image is released and hidden
                        // so the game page shows.
                        case 200:
                            mImageView.setImageDrawable(null);
                            mImageView.setVisibility(View.GONE);
                            break;

                        // 201 arrives when login starts and hides the start button; 202 arrives
                        // after a failed login and shows it again so the user can retry.
                        case 201:
                            mStartGame.setVisibility(View.GONE);
                            break;

                        case 202:
                            mStartGame.setVisibility(View.VISIBLE);
                            break;

                        // 203 ends the splash phase. When the check returns false, init is left to
                        // onRequestPermissionsResult case 107; otherwise it runs here.
                        case 203:
                            if (!PermissionUtils.cheackPermissionAndRequest(MainActivity.this, Manifest.permission.READ_PHONE_STATE, 107)) {
                                ToastUtils.toastShort(MainActivity.this, "正在请求权限...");
                                return;
                            }
                            init();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

            // Runs 2000 ms with 1000 ms ticks; only onFinish does work, so the logo stays up for
            // two seconds.
            mTimer = new CountDownTimer(2000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The logo is swapped for the full-bleed start background, which stays until
                    // message 200 hides it.
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mImageView.setPadding(0, 0, 0, 0);
                    mImageView.setImageResource(R.mipmap.start_game_bg);

                    if (!TextUtils.isEmpty(dynamicUrl)) {
                        SPGameSDK.defaultSDK().getH5dynamicUrl(dynamicUrl, new SPCallback<String>() {
                            @Override
                            public void onSuccess(int statusCode, String data) {
                                // Both outcomes send 203, so a failed fetch still continues with
                                // the default url.
                                url = data;
                                mHandler.sendEmptyMessage(203);
                            }

                            @Override
                            public void onFailure() {
                                mHandler.sendEmptyMessage(203);
                            }
                        });
                    } else {
                        mHandler.sendEmptyMessage(203);
                    }
                }
            }.start();
        }
    }

    /**
     * Must run before settingWeb, because settingWeb registers mJsInterface with the page and
     * needs it already built.
     */
    private void init() {
        mJsInterface = new JSInterface(this, mWebView, new JSCallback<LoginResponse>() {
            // Carries the JavaScript function name from onStartLogin to onSuccess, which calls it
            // once login finishes.
            String methodName;

            @Override
            public void onStartLogin(int statusCode, String data) {
                methodName = data;
                mHandler.sendEmptyMessage(201);
            }

            @Override
            public void onSuccess(int statusCode, LoginResponse loginResponse) {

                FloatMenuManager.getInstance().showFloatMenu(MainActivity.this, 0, 0);

                username = loginResponse.getUsername();    //用户登录成功后得到的用户名字符串
                sessionId = loginResponse.getSessionId();  //用户登录成功后得到的session Id
                token = loginResponse.getToken();
                timestamp = loginResponse.getTimestamp();

                // The javascript: call is posted to the WebView's thread; for example, a
                // methodName of loginDone becomes loadUrl("javascript:loginDone();").
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:" + methodName + "();");
                    }
                });
                mHandler.sendEmptyMessage(200);
            }

            @Override
            public void onFailure() {
                mHandler.sendEmptyMessage(202);
            }
        });

        //退出登录监听接口
        SPGameSDK.defaultSDK().setOnLogoutListener(new SPGameSDK.LogoutListener() {
            @Override
            public void onLogout() {
                // The page is reloaded from url and the start button hidden. isFirstLoad is reset
                // so the circle bar shows for the reload, and the splash image comes back until
                // the next login sends 200.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);
                        mStartGame.setVisibility(View.GONE);
                        isFirstLoad = true;
                        if (mIsShowStartPage) {
                            mImageView.setVisibility(View.VISIBLE);
                            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mImageView.setPadding(0, 0, 0, 0);
                            mImageView.setImageResource(R.mipmap.start_game_bg);
                        }
                    }
                });
            }
        });

        SPGameSDK.defaultSDK().init(this, "1", false);

        //设置初始化来源
        StatisticsManager.getInstance().setReferer(this, "");

        // A second logout hook, separate from onLogout above; it only shows a toast.
        SPGameSDK.defaultSDK().setLogoutListener(new AccountManagerFragment.AccountManagerListener() {
            @Override
            public void onLogoutListener() {
                ToastUtils.toastShort(MainActivity.this, "登出游戏");

            }
        });

        settingWeb();

        // Tapping the start button, which 202 shows after a failed login, starts login again
        // through the bridge.
        mStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJsInterface.login();
            }
        });
    }

    /**
     * Enables JavaScript and DOM storage and turns off caching, then exposes the bridge and loads
     * url before attaching the clients.
     */
    private void settingWeb() {
        //获取WebSetting对象
        WebSettings webSettings = mWebView.getSettings();
        //设置可以支持缩放（适用于放大屏幕或者缩小屏幕）
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        //支持localStorage
        webSettings.setDomStorageEnabled(true);
        //不使用缓存，允许访问文件数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        //设置是否支持手动缩放；（适用于缩放后，放大或缩小）
        webSettings.setBuiltInZoomControls(true);
        //设置是否支持多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBlockNetworkImage(false);
        //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);

        //设置是否让WebView支持垂直滚动条：true表示支持，false表示不支持
        mWebView.setVerticalScrollBarEnabled(true);

        //设置是否让WebView支持水平滚动条：true表示支持，false表示不支持
        mWebView.setHorizontalScrollBarEnabled(true);


        // Exposes mJsInterface to page scripts as the global SiPuSDKApi; it is registered before
        // loadUrl so the first page can already call it.
        mWebView.addJavascriptInterface(mJsInterface, "SiPuSDKApi");

        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {

            // Loads every link in this same WebView and returns true to take over the navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                //表示在当前WebView中显示网页
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Any certificate error cancels the load, so a page with a bad certificate is not
                // shown.
                sslErrorHandler.cancel();
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        //设置WebView进度条
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 both bars hide. Below that the linear bar always updates, but the circle
                // is made visible only on the first update while isFirstLoad is true; for example,
                // a first load at 30 shows the circle, while later loads at 30 only set its
                // progress and it stays hidden.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mCircleProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                    if (isFirstLoad) {
                        mCircleProgressBar.setVisibility(View.VISIBLE);
                        isFirstLoad = false;
                    }
                    mCircleProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Case 102 still logs in after warning that auto-login is off. Case 107 answers the
        // request from message 203 and calls init whether or not the permission was granted, after
        // a warning toast.
        switch (requestCode) {
            case 102:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toastShort(this, "无法自动登陆,若要自动登陆请在设置中开启读写权限");
                }
                mJsInterface.login();
                break;
            case 107:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toastShort(this, "无法初始化SDK,请在设置里启用读取手机权限");
                }
                init();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from touching the views of a destroyed activity;
        // mTimer is set because the start page is enabled.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never exits directly: the dialog's cancel button finishes the activity, confirm
        // logs out, and continue just closes the dialog.
        final SPSelectDialog dialog = new SPSelectDialog(this);
        dialog.setTipText("  您还有价值9999元大礼包未领取  真的要离开吗？");
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm calls the SDK's static listener if one is set, then broadcasts the
                // logout intent.
                if (SPGameSDK.listener != null) {
                    SPGameSDK.listener.onLogout();
                }
                sendBroadcast(new Intent("com.cs.csgamesdk.logout"));
            }
        });
        dialog.setOnContinuePlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
