// Stand-in for the game SDK (not served); see README.
package cc.sp.gamesdk.ui;

public class AccountManagerFragment {

    public interface AccountManagerListener {
        void onLogoutListener();
    }
}
