/*
 * Stand-in for the Tencent ad SDK (com.qq.e), which no registry serves.
 * The kinds of content item.
 */
package com.qq.e.ads.contentad;

public enum ContentType {
    ARTICLE,
    VIDEO
}
