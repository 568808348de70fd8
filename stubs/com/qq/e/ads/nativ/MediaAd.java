/*
 * Stand-in for the Tencent ad SDK (com.qq.e), which no registry serves.
 * An ad of the stand-in feed: pattern type 2 with a loaded video, or 1 with an image only.
 * It has no video to show: bindView paints the view dark, and events go to the log.
 */
package com.qq.e.ads.nativ;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.qq.e.ads.ContentAdType;

public class MediaAd implements NativeMediaADData {
    private static final String TAG = "MediaAd";
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final boolean video;
    private boolean playing;

    public MediaAd(String title, String desc, String iconUrl, boolean video) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.video = video;
    }

    public ContentAdType getType() {
        return ContentAdType.AD;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return video ? 2 : 1;
    }

    public boolean isVideoLoaded() {
        return video;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void bindView(MediaView mediaView, boolean useDefaultController) {
        mediaView.setBackgroundColor(Color.DKGRAY);
    }

    public void play() {
        playing = true;
        Log.i(TAG, "play " + title);
    }

    public void setMediaListener(MediaListener listener) {
        if (playing) {
            listener.onVideoStart();
        }
    }

    public void setVolumeOn(boolean on) {
        Log.i(TAG, "volume " + on + " " + title);
    }

    public void onExposured(View view) {
        Log.i(TAG, "exposure " + title);
    }

    public void onClicked(View view) {
        Log.i(TAG, "click " + title);
    }

    public void onScroll(int position, View listView) {
        Log.i(TAG, "scroll " + position + " " + title);
    }
}
