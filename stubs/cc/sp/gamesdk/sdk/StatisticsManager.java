// Stand-in for the game SDK (not served); see README.
package cc.sp.gamesdk.sdk;

import android.content.Context;

public class StatisticsManager {

    private static StatisticsManager sInstance = new StatisticsManager();
    private String mReferer;

    public static StatisticsManager getInstance() {
        return sInstance;
    }

    public void setReferer(Context context, String referer) {
        mReferer = referer;
    }
}
