/*
 * Stand-in for the Tencent ad SDK (com.qq.e), which no registry serves.
 * A content item (article or video) of a content feed.
 */
package com.qq.e.ads.contentad;

import android.view.View;

import java.util.List;

public interface ContentData extends ContentAdData {
    List<String> getImages();

    String getTitle();

    ContentType getContentType();

    String getFrom();

    String getElapseTime();

    String getLabel();

    void onExpouse(View view);

    void onClick(View view);
}
