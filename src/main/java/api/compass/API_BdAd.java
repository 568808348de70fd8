/*
 * The constructor of any subclass stores itself in a static field, so getInstance returns the last
 * one constructed, or null before any. SplashListener reports the ad's presence, dismissal,
 * failure and click.
 */
package api.compass;

import android.content.Context;
import android.view.ViewGroup;

public abstract class API_BdAd {
    private static API_BdAd instance;

    protected API_BdAd() {
        instance = this;
    }

    public static API_BdAd getInstance() {
        return instance;
    }

    public abstract void SplashAd(Context context, ViewGroup container, SplashListener listener, String placementId, boolean canClick);

    public interface SplashListener {
        void onAdPresent();

        void onAdDismissed();

        void onAdFailed(String reason);

        void onAdClick();
    }
}
