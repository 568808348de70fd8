/*
 * Stand-in for the Tencent ad SDK (com.qq.e), which no registry serves.
 * A content feed without a server: loadAD answers on the main thread with a page of made-up
 * items numbered "page-position", an ad (the page's first one with a loaded video), an article
 * and a video in turn, with empty image URLs (no pictures); an empty posId gets onNoContentAD.
 */
package com.qq.e.ads.contentad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.nativ.MediaAd;

import java.util.ArrayList;
import java.util.List;

public class ContentAD {
    private static final int NO_AD = 5004;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final ContentADListener listener;

    /**
     * The context and appId are ignored here, so any appId still gets items, unlike the real SDK,
     * which sends the appId with its ad requests.
     */
    public ContentAD(Context context, String appId, String posId, ContentADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int page, final int count, boolean manual) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoContentAD(NO_AD);
                    return;
                }
                List<ContentAdData> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    String n = page + "-" + (i + 1);
                    if (i % 3 == 0) {
                        list.add(new MediaAd("推广 " + n, "推广说明 " + n, "", i == 0));
                    } else {
                        ContentType type = i % 3 == 1 ? ContentType.ARTICLE : ContentType.VIDEO;
                        list.add(new ContentItem(type, type + " " + n, "来源 " + n, (i + 1) + "分钟前", ""));
                    }
                }
                listener.onContentADLoaded(list);
            }
        });
    }

    public interface ContentADListener {
        void onNoContentAD(int errorCode);

        void onContentADLoaded(List<ContentAdData> list);

        void onContentADStatusChanged(ContentAdData contentAdData);

        void onContentADError(ContentAdData contentAdData, int errorCode);

        void onADVideoLoaded(ContentAdData contentAdData);
    }
}
