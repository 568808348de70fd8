/*
 * Stand-in for the Tencent ad SDK (com.qq.e), which no registry serves.
 * A content item of the stand-in feed; exposures and clicks go to the log.
 */
package com.qq.e.ads.contentad;

import android.util.Log;
import android.view.View;

import com.qq.e.ads.ContentAdType;

import java.util.Collections;
import java.util.List;

class ContentItem implements ContentData {
    private static final String TAG = "ContentItem";
    private final ContentType contentType;
    private final String title;
    private final String from;
    private final String elapseTime;
    private final String image;

    ContentItem(ContentType contentType, String title, String from, String elapseTime, String image) {
        this.contentType = contentType;
        this.title = title;
        this.from = from;
        this.elapseTime = elapseTime;
        this.image = image;
    }

    public ContentAdType getType() {
        return ContentAdType.INFORMATION;
    }

    public List<String> getImages() {
        return Collections.singletonList(image);
    }

    public String getTitle() {
        return title;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getFrom() {
        return from;
    }

    public String getElapseTime() {
        return elapseTime;
    }

    public String getLabel() {
        return "视频";
    }

    public void onExpouse(View view) {
        Log.i(TAG, "exposure " + title);
    }

    public void onClick(View view) {
        Log.i(TAG, "click " + title);
    }
}
