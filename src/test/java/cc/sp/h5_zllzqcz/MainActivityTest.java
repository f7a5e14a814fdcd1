/*
 * Robolectric tests that drive MainActivity through start-up, the permission gate before the game
 * SDK starts, game loading progress, login started from the page, logout and the exit dialog on
 * back. Each test gets a fresh, resumed activity from setUp, then calls start(), which may grant
 * the phone-state permission and advances the main looper two seconds so work the activity has
 * posted in that time runs. start() also resolves mWeb and mShadowWeb, which every later helper
 * reads, so it must run first. Login goes through the bridge object registered as "SiPuSDKApi", a
 * storage permission request with code 102 whose answer the test delivers by hand, and the account
 * dialog.
 */
package cc.sp.h5_zllzqcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;

import cc.sp.gamesdk.sdk.JSInterface;
import cc.sp.gamesdk.sdk.SPGameSDK;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity mActivity;
    /**
     * Set only by start() and null before it; the shadow records the loaded URLs, the clients and
     * the JavaScript interfaces that the activity installs.
     */
    private WebView mWeb;
    private ShadowWebView mShadowWeb;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start, resume and visible, so each test begins
        // on the splash state with nothing posted yet run.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main-looper tasks that fall due within the given time; idle(0) runs only tasks
     * already due, such as those posted with runOnUiThread or Handler.post.
     */
    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void start(boolean phoneStateGranted) {
        if (phoneStateGranted) {
            shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        idle(2);
        // The layout holds a com.tencent.smtt.sdk.WebView; the test casts the view from its
        // getView() to android.webkit.WebView so Robolectric's shadow can inspect it.
        mWeb = (WebView) ((com.tencent.smtt.sdk.WebView) view(R.id.wb_dream_web)).getView();
        mShadowWeb = shadowOf(mWeb);
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * The start page reuses the logo ImageView: the image is switched to start_game_bg, it is
     * center-cropped and it has no top padding.
     */
    private void assertStartPage() {
        ImageView logo = (ImageView) view(R.id.img_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(R.mipmap.start_game_bg, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.CENTER_CROP, logo.getScaleType());
        assertEquals(0, logo.getPaddingTop());
    }

    /**
     * Calls login the way the page would, on the object registered under "SiPuSDKApi", passing
     * "onLogin" as the page function to call back. A ClassCastException or NullPointerException
     * here means the bridge was never registered.
     */
    private void callBridge() {
        ((JSInterface) mShadowWeb.getJavascriptInterface("SiPuSDKApi")).login("onLogin");
        idle(0);
    }

    /**
     * Robolectric only records permission requests and never answers them, so the test checks that
     * code 102 was requested and then feeds the answer to onRequestPermissionsResult itself.
     * storageAnswer 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
     */
    private void pageLogin(int storageAnswer, String account) {
        callBridge();
        assertEquals(102, shadowOf(mActivity).getLastRequestedPermission().requestCode);
        mActivity.onRequestPermissionsResult(102, new String[1], new int[]{storageAnswer});
        submit(account);
    }

    /**
     * The latest alert dialog's custom view is expected to be the account field. Clicking the
     * positive button runs its listener, and idle(0) then lets any work posted from it run before
     * the assertions.
     */
    private void submit(String account) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Each call presses back, which opens a new dialog. FIND_VIEWS_WITH_TEXT matches text that
     * contains the search string, ignoring case. found.get(0) throws IndexOutOfBoundsException
     * when nothing matches, so a missing text fails the test there.
     */
    private View exitDialogButton(String text) {
        mActivity.onBackPressed();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void launchShowsSplashThenStartPage() {
        // The mask keeps only the two flags checked, so the assertion passes only when both are
        // set, whatever other flags the window has.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, mActivity.getWindow().getAttributes().flags & flags);
        // These checks run before idle(), so they describe the splash state: the logo image is
        // shown, and neither the progress circle nor the start button is visible.
        assertEquals(R.mipmap.logo, shadowOf(((ImageView) view(R.id.img_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, view(R.id.circleProgresBar).getVisibility());
        assertEquals(View.GONE, view(R.id.start_game).getVisibility());
        start(true);
        assertStartPage();
    }

    @Test
    public void phoneStatePermissionGatesSdkStart() {
        // Without READ_PHONE_STATE the activity shows a toast, asks for the permission with code
        // 107 and holds back the bridge.
        start(false);
        assertEquals("正在请求权限...", ShadowToast.getTextOfLatestToast());
        assertEquals(107, shadowOf(mActivity).getLastRequestedPermission().requestCode);
        assertNull(mShadowWeb.getJavascriptInterface("SiPuSDKApi"));
        // A denial still registers the bridge after a toast, so the game starts without the
        // permission.
        mActivity.onRequestPermissionsResult(107, new String[1], new int[]{-1});
        assertEquals("无法初始化SDK,请在设置里启用读取手机权限", ShadowToast.getTextOfLatestToast());
        assertNotNull(mShadowWeb.getJavascriptInterface("SiPuSDKApi"));
    }

    @Test
    public void sdkStartLoadsGameAndShowsProgress() {
        start(true);
        // When the permission is already granted at start, the activity makes no request at all.
        assertNull(shadowOf(mActivity).getLastRequestedPermission());
        assertEquals(mActivity.url, mShadowWeb.getLastLoadedUrl());
        assertTrue(mActivity.url.startsWith("https://"));
        // Links the page follows are expected to load in the same WebView.
        mShadowWeb.getWebViewClient().shouldOverrideUrlLoading(mWeb, "http://h5.example/next");
        assertEquals("http://h5.example/next", mShadowWeb.getLastLoadedUrl());

        WebChromeClient chrome = mShadowWeb.getWebChromeClient();
        // Traced: at 55 both the bar and the circle show, at 100 both hide, and at 30 only the bar
        // shows again. The circle is therefore tied to the first complete load only.
        chrome.onProgressChanged(mWeb, 55);
        assertEquals(55, ((android.widget.ProgressBar) view(R.id.progress_bar)).getProgress());
        assertEquals(View.VISIBLE, view(R.id.circleProgresBar).getVisibility());
        chrome.onProgressChanged(mWeb, 100);
        assertEquals(View.GONE, view(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, view(R.id.circleProgresBar).getVisibility());
        chrome.onProgressChanged(mWeb, 30);
        assertEquals(View.VISIBLE, view(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, view(R.id.circleProgresBar).getVisibility());
    }

    @Test
    public void pageLoginGoesOnAfterRefusedStorageAndCallsPageBack() {
        start(true);
        // A refused storage permission still leads on to the account dialog, with a toast. After
        // the login the content frame holds one view more than the layout.
        pageLogin(-1, "tester");
        assertEquals("无法自动登陆,若要自动登陆请在设置中开启读写权限", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewGroup) view(android.R.id.content)).getChildCount());
        // The page callback is invoked by loading a javascript: URL built from the function name
        // passed to login.
        assertEquals("javascript:onLogin();", mShadowWeb.getLastLoadedUrl());
        assertEquals(View.GONE, view(R.id.img_logo).getVisibility());
        assertEquals(View.GONE, view(R.id.start_game).getVisibility());
    }

    @Test
    public void emptyAccountShowsStartButtonThatLogsInAgain() {
        start(true);
        // A blank account trims to empty, so the login fails: the start button appears and no
        // javascript: callback is loaded.
        pageLogin(0, " ");
        // Resetting makes getLatestAlertDialog return only a dialog opened by the click below, not
        // the one already submitted.
        ShadowAlertDialog.reset();
        assertEquals(View.VISIBLE, view(R.id.start_game).getVisibility());
        assertEquals(mActivity.url, mShadowWeb.getLastLoadedUrl());
        view(R.id.start_game).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Any new call from the page hides the start button again.
        callBridge();
        assertEquals(View.GONE, view(R.id.start_game).getVisibility());
    }

    @Test
    public void logoutReloadsGameAndShowsStartPage() {
        start(true);
        pageLogin(0, " ");
        view(R.id.start_game).performClick();
        submit("tester");
        // Completing a load first means the circle would stay hidden. The check after logout
        // therefore shows that logout resets this first-load state.
        mShadowWeb.getWebChromeClient().onProgressChanged(mWeb, 50);
        mShadowWeb.getWebChromeClient().onProgressChanged(mWeb, 100);
        // SPGameSDK.listener holds the listener the activity registered, so calling it directly
        // acts as a logout from the SDK.
        SPGameSDK.listener.onLogout();
        idle(0);
        assertEquals(View.GONE, view(R.id.start_game).getVisibility());
        assertEquals(mActivity.url, mShadowWeb.getLastLoadedUrl());
        assertStartPage();
        mShadowWeb.getWebChromeClient().onProgressChanged(mWeb, 40);
        assertEquals(View.VISIBLE, view(R.id.circleProgresBar).getVisibility());
    }

    @Test
    public void backOffersExitDialog() {
        start(true);
        pageLogin(0, "tester");
        // The button with this text only dismisses the dialog. The next back press builds a new
        // dialog that is expected to carry the tip text.
        exitDialogButton("继续游戏").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(exitDialogButton("  您还有价值9999元大礼包未领取  真的要离开吗？"));

        // Logging out shows a toast, removes the extra view added after login (leaving one child)
        // and reloads the game URL.
        exitDialogButton("注销账号").performClick();
        idle(0);
        assertEquals("登出游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewGroup) view(android.R.id.content)).getChildCount());
        assertEquals(mActivity.url, mShadowWeb.getLastLoadedUrl());

        // The last button finishes the activity.
        exitDialogButton("离开游戏").performClick();
        assertTrue(mActivity.isFinishing());
    }
}
