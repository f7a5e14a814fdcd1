// Stand-in for the game SDK (not served); see README.
package cc.sp.gamesdk.http.response;

public class LoginResponse {

    private String mUsername;
    private String mSessionId;
    private String mToken;
    private long mTimestamp;

    public LoginResponse(String username, String sessionId, String token, long timestamp) {
        mUsername = username;
        mSessionId = sessionId;
        mToken = token;
        mTimestamp = timestamp;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getToken() {
        return mToken;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
