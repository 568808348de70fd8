/*
 * Constructing a subclass stores it statically for getInstance, which is null until then and
 * replaced by each later construction. The splash fills the given container, and SplashListener
 * reports failures with an error and a detail string.
 */
package api.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class Splash_API_TX {
    private static Splash_API_TX instance;

    protected Splash_API_TX() {
        instance = this;
    }

    public static Splash_API_TX getInstance() {
        return instance;
    }

    public abstract void SplashTx(Context context, ViewGroup container, View skipView, String appId, String posId, SplashListener listener);

    public interface SplashListener {
        void onPresent();

        void onDismissed();

        void onFailed(String error, String detail);

        void onClick();
    }
}
