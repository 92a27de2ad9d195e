package cn.fly.verify;

/**
 * Stand-in for FlyVerify's authorization-page events (sign-in): the app registers its handlers
 * in initCallback.
 */
public interface OAuthPageEventCallback {

    void initCallback(OAuthPageEventResultCallback callback);

    class OAuthPageEventResultCallback {
        PageClosedCallback pageClosedCallback;

        public void pageCloseCallback(PageClosedCallback callback) {
            pageClosedCallback = callback;
        }
    }

    interface PageClosedCallback {
        void handle();
    }
}
