/*
 * Any subclass registers itself on construction, so getInstance returns the latest one or null
 * before any. DL_TYPE has Flash as its only kind.
 */
package api.download;

import android.content.Context;

public abstract class API_DownloadMgr {
    private static API_DownloadMgr instance;

    public enum DL_TYPE {
        Flash
    }

    protected API_DownloadMgr() {
        instance = this;
    }

    public static API_DownloadMgr getInstance() {
        return instance;
    }

    public abstract void addNewDownload(String url, String name, String savePath, String packageName, String iconUrl,
                                        boolean autoInstall, Object extra, DL_TYPE type, Context context);
}
