/*
 * Stand-in for the Tencent ad SDK (com.qq.e), which no registry serves.
 * The kinds of item in a content feed: ads and information (content) items.
 */
package com.qq.e.ads;

public enum ContentAdType {
    AD,
    INFORMATION
}
