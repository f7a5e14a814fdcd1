// Stand-in for the game SDK (not served); see README.
package cc.sp.gamesdk.sdk;

public interface JSCallback<T> extends SPCallback<T> {

    void onStartLogin(int statusCode, String data);
}
