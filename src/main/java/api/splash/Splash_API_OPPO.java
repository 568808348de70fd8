/*
 * Whichever subclass was constructed last becomes what getInstance returns, null until then. The
 * splash is started with app and position ids and closed by the exit method. SplashListener
 * reports its events.
 */
package api.splash;

import android.content.Context;

public abstract class Splash_API_OPPO {
    private static Splash_API_OPPO instance;

    protected Splash_API_OPPO() {
        instance = this;
    }

    public static Splash_API_OPPO getInstance() {
        return instance;
    }

    public abstract void SplashOPPO(Context context, SplashListener listener, String appId, String posId);

    public abstract void SplashOPPOExit(Context context);

    public interface SplashListener {
        void onShow();

        void onDismissed();

        void onFailed(String reason);

        void onClick();
    }
}
