// Stand-in for the game SDK (not served); see README.
package cc.sp.gamesdk.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatMenuManager {

    private static FloatMenuManager sInstance = new FloatMenuManager();
    private TextView mMenu;

    public static FloatMenuManager getInstance() {
        return sInstance;
    }

    public void showFloatMenu(Activity activity, int x, int y) {
        hideFloatMenu();
        mMenu = new TextView(activity);
        mMenu.setText("菜单");
        mMenu.setBackgroundColor(0xFFFFA000);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(mMenu, params);
    }

    public void hideFloatMenu() {
        if (mMenu != null) {
            ((ViewGroup) mMenu.getParent()).removeView(mMenu);
        }
        mMenu = null;
    }
}
