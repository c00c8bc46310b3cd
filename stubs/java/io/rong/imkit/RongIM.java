/*
 * Stand-in for the RongCloud IM kit's RongIM (io.rong.imkit), which no registry serves. No IM service is
 * reached: connect accepts any non-empty token (the user id is its part before ':', or the whole token) and
 * remembers it; startPrivateChat opens the app's own chat screen through a rong:// VIEW Uri.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RongIM {

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(String message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static Context appContext;
    private static String connectedToken;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static RongIM getInstance() {
        if (appContext == null) throw new IllegalStateException("RongIM.init was not called");
        return INSTANCE;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            if (callback != null) callback.onError("empty token");
            return;
        }
        connectedToken = token;
        int colon = token.indexOf(':');
        if (callback != null) callback.onSuccess(colon >= 0 ? token.substring(0, colon) : token);
    }

    /** The token of the last successful connect, or null. */
    public static String getConnectedToken() {
        return connectedToken;
    }

    /** Opens rong://{package}/conversation/private?targetId={targetId}&title={title}. */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId == null ? "" : targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
