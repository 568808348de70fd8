/*
 * Stand-in for the Tencent ad SDK (com.qq.e), which no registry serves.
 * One item of a content feed, an ad or a content item.
 */
package com.qq.e.ads.contentad;

import com.qq.e.ads.ContentAdType;

public interface ContentAdData {
    ContentAdType getType();
}
