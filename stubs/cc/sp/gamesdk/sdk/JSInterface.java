// Stand-in for the game SDK (not served); see README.
package cc.sp.gamesdk.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import java.util.UUID;

import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.util.PermissionUtils;
import cc.sp.gamesdk.util.ToastUtils;

import com.tencent.smtt.sdk.WebView;

public class JSInterface {

    private Activity mActivity;
    private JSCallback<LoginResponse> mCallback;
    private boolean mPermissionAsked;

    public JSInterface(Activity activity, WebView webView, JSCallback<LoginResponse> callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /** Called by the game page with the name of its function to call back. */
    @JavascriptInterface
    public void login(String methodName) {
        mCallback.onStartLogin(200, methodName);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login();
            }
        });
    }

    public void login() {
        if (!mPermissionAsked) {
            mPermissionAsked = true;
            if (!PermissionUtils.cheackPermissionAndRequest(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 102)) {
                return;
            }
        }
        final EditText account = new EditText(mActivity);
        account.setHint("账号");
        new AlertDialog.Builder(mActivity).setView(account).setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = account.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.toastShort(mActivity, "请输入账号");
                    mCallback.onFailure();
                    return;
                }
                mCallback.onSuccess(200, new LoginResponse(name, UUID.randomUUID().toString(),
                        UUID.randomUUID().toString(), System.currentTimeMillis()));
            }
        }).show();
    }
}
