/*
 * Keeps no static instance, unlike the other API classes, so callers construct an implementation
 * such as TX_Info and embed the View that loadInfo returns.
 */
package api.txInfo;

import android.content.Context;
import android.view.View;

/**
 * A feed of content items and ads that a host app embeds; the host hears of it through LoadInfoCallBack.
 */
public abstract class InfoListAPI_TX {

    public abstract View loadInfo(Context context, String appId, String posId, LoadInfoCallBack callBack);

    public interface LoadInfoCallBack {
        void onItemClick();

        void onNoContent(int errorCode);

        void onContentError(int errorCode);

        void onContentLoaded();
    }
}
