// Stand-in for the game SDK (not served); see README.
package cc.sp.gamesdk.sdk;

public interface SPCallback<T> {

    void onSuccess(int statusCode, T data);

    void onFailure();
}
