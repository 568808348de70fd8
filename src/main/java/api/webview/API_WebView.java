/*
 * A subclass registers itself when constructed; getInstance returns the last one, or null before
 * any, for opening a URL screen.
 */
package api.webview;

import android.content.Context;

public abstract class API_WebView {
    private static API_WebView instance;

    protected API_WebView() {
        instance = this;
    }

    public static API_WebView getInstance() {
        return instance;
    }

    public abstract void startWebViewActivity(Context context, String url, String id);
}
