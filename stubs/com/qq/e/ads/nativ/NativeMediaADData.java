/*
 * Stand-in for the Tencent ad SDK (com.qq.e), which no registry serves.
 * An ad of a content feed, with an image or a video.
 */
package com.qq.e.ads.nativ;

import android.view.View;

import com.qq.e.ads.contentad.ContentAdData;

public interface NativeMediaADData extends ContentAdData {
    String getIconUrl();

    String getTitle();

    String getDesc();

    int getAdPatternType();

    boolean isVideoLoaded();

    boolean isPlaying();

    void bindView(MediaView mediaView, boolean useDefaultController);

    void play();

    void setMediaListener(MediaListener listener);

    void setVolumeOn(boolean on);

    void onExposured(View view);

    void onClicked(View view);

    void onScroll(int position, View listView);
}
