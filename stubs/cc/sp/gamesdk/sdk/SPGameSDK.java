// Stand-in for the game SDK (not served); see README.
package cc.sp.gamesdk.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import cc.sp.gamesdk.ui.AccountManagerFragment;
import cc.sp.gamesdk.widget.FloatMenuManager;

public class SPGameSDK {

    public static LogoutListener listener;
    private static SPGameSDK sInstance = new SPGameSDK();
    private AccountManagerFragment.AccountManagerListener mAccountManagerListener;

    public interface LogoutListener {
        void onLogout();
    }

    public static SPGameSDK defaultSDK() {
        return sInstance;
    }

    public void setOnLogoutListener(LogoutListener logoutListener) {
        listener = logoutListener;
    }

    public void setLogoutListener(AccountManagerFragment.AccountManagerListener accountManagerListener) {
        mAccountManagerListener = accountManagerListener;
    }

    public void init(Activity activity, String gameId, boolean debug) {
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FloatMenuManager.getInstance().hideFloatMenu();
                if (mAccountManagerListener != null) {
                    mAccountManagerListener.onLogoutListener();
                }
            }
        }, new IntentFilter("com.cs.csgamesdk.logout"));
    }

    /** HTTP GET of url; answers on the UI thread. */
    public void getH5dynamicUrl(final String url, final SPCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    code = connection.getResponseCode();
                    body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim();
                } catch (Exception e) {
                    // body stays null: answered as a failure
                }
                final int statusCode = code;
                final String data = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            callback.onSuccess(statusCode, data);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
