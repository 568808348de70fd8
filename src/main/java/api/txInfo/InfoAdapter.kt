/*
 * Feeds a ListView with a mixed list of content items and native ads, filling each row's icon,
 * title and subtitle according to the item's type. getView inflates one row layout, caches its
 * child views in a ViewHolder kept as the row's tag, and reports exposure and clicks on a
 * container inside the row. For ads that have a loaded video, it also shows and starts an inline
 * player. The owner calls onScroll while the list is moving, and it passes each visible loaded
 * video ad to that ad's own scroll handling. The list passed in is kept as the same instance, so
 * the owner changes it and then refreshes the adapter.
 */
package api.txInfo

import android.content.ContentValues.TAG
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.idotools.sdk.gdt.R
import com.qq.e.ads.ContentAdType
import com.qq.e.ads.contentad.ContentAdData
import com.qq.e.ads.contentad.ContentData
import com.qq.e.ads.contentad.ContentType
import com.qq.e.ads.nativ.MediaListener
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeMediaADData
import com.qq.e.comm.util.AdError

class InfoAdapter(val context: Context, data: List<ContentAdData>, val listView: ListView) : BaseAdapter() {

    /**
     * Holds the caller's list instance without copying it. getCount treats null as empty, but
     * every other member assumes it is set.
     */
    private var mData: List<ContentAdData>? = null
    private var mInflater: LayoutInflater? = null


    private val contentAdDataMap = HashMap<Int, ContentAdData>()


    init {

        this.mData = data
        mInflater = LayoutInflater.from(context)
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the ordinal of the item's type, so ListView only reuses rows between
        // items of the same type. Android requires every value returned here to be below
        // getViewTypeCount.
        return mData!![position].type.ordinal
    }

    override fun getViewTypeCount(): Int {
        // 实现成员广告和信息流广告的混排
        return 2
    }

    override fun getCount(): Int {
        return if (mData == null) 0 else mData!!.size
    }

    override fun getItem(position: Int): Any {
        return mData!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var itemView = convertView
        val data = mData!![position]
        contentAdDataMap[position] = data
        val holder: ViewHolder
        // A recycled row that has no tag has no holder, so it is handled like a fresh row and
        // inflated again.
        if (itemView == null || itemView.tag == null) {
            holder = ViewHolder()
            itemView = mInflater!!.inflate(R.layout.listi_tem, null, false)

            holder.mediaView = itemView!!.findViewById(R.id.media_view)
            holder.imgLogo = itemView.findViewById(R.id.img)
            holder.textName = itemView.findViewById(R.id.title)
            holder.textDesc = itemView.findViewById(R.id.from)
            itemView.tag = holder

        } else {
            holder = itemView.tag as ViewHolder
        }
        if (data.type == ContentAdType.AD) {
            val ad = data as NativeMediaADData
            Glide.with(context).load(ad.iconUrl).into(holder.imgLogo!!)
            holder.textName!!.text = ad.title
            holder.textDesc!!.text = ad.desc

            // The player is hidden first because a recycled row may still show another ad's video.
            // Only a loaded video ad turns it back on.
            holder.mediaView!!.visibility = View.GONE
            // 2 为视频类广告
            if (ad.getAdPatternType() == 2 && ad.isVideoLoaded()) {
                // A playing ad is already bound, so it only needs to be shown. Binding, play and
                // the listener happen when the ad is not playing.
                if (ad.isPlaying()) {
                    holder.mediaView!!.visibility = View.VISIBLE

                } else {
                    holder.mediaView!!.visibility = View.VISIBLE
                    ad.bindView(holder.mediaView, true)
                    ad.play()
                    // Every callback only logs, except the full-screen change: sound is turned on
                    // in full screen and off when back inline.
                    ad.setMediaListener(object : MediaListener {
                        override fun onVideoReady(videoDuration: Long) {
                            Log.i(TAG, "onVideoReady, videoDuration = " + videoDuration)
                        }

                        override fun onVideoStart() {
                            Log.i(TAG, "onVideoStart")
                        }

                        override fun onVideoPause() {
                            Log.i(TAG, "onVideoPause")
                        }

                        override fun onVideoComplete() {
                            Log.i(TAG, "onVideoComplete")
                        }

                        override fun onVideoError(error: AdError) {
                            Log.i(TAG, "onVideoError, errorCode: " + error.errorCode)
                        }

                        override fun onReplayButtonClicked() {
                            Log.i(TAG, "onReplayButtonClicked")
                        }

                        override fun onADButtonClicked() {
                            Log.i(TAG, "onADButtonClicked")
                        }

                        override fun onFullScreenChanged(inFullScreen: Boolean) {
                            Log.i(TAG, "onFullScreenChanged, inFullScreen = " + inFullScreen)
                            if (inFullScreen) {
                                ad.setVolumeOn(true)
                            } else {
                                ad.setVolumeOn(false)
                            }
                        }
                    })

                }
            }


            // A new click listener is set on each bind, so a recycled row reports clicks for the
            // ad it currently shows.
            val container = itemView!!.findViewById<RelativeLayout>(R.id.ad_info)
            ad.onExposured(container)
            container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ad.onClicked(v)
                }
            })

        } else if (data.getType() == ContentAdType.INFORMATION) {
            val contentData = data as ContentData
            // Only the first image is used, and getImages must hold at least one entry.
            Glide.with(context).load(contentData.getImages().get(0)).into(holder.imgLogo!!)
            holder.textName!!.text = contentData.getTitle()
            // Articles show the source plus the elapsed time, and videos show the source plus the
            // label. Any other content type leaves textDesc as the previous item in this holder
            // set it.
            if (contentData.getContentType() == ContentType.ARTICLE) {
                holder.textDesc!!.text = contentData.getFrom() + "   " + contentData.getElapseTime()
            } else if (contentData.getContentType() == ContentType.VIDEO) {
                holder.textDesc!!.text = contentData.getFrom() + "   " + contentData.getLabel()
            }
            // Information items report exposure and clicks on contentContainer, not on ad_info.
            val container = itemView!!.findViewById<RelativeLayout>(R.id.contentContainer)
            //将可点击的view传递进去
            contentData.onExpouse(container)
            container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    contentData.onClick(v)
                }
            })
        }


        return itemView

    }


    /**
     * Walks the visible positions, capped at the last data index so the footer row is skipped. For
     * example, with 10 items and the footer on screen, lastVisiblePosition 10 is capped to 9. Each
     * ad whose video is loaded gets its position and the list through its own onScroll.
     */
    fun onScroll() {
        // 将新出现在屏幕中的广告的视频拉起
        for (i in listView.firstVisiblePosition..minOf(listView.lastVisiblePosition, mData!!.size - 1)) {
            if (isAd(i)) {
                if ((mData!![i] as NativeMediaADData).getAdPatternType() == 2 && (mData!![i] as NativeMediaADData).isVideoLoaded()) {
                    (mData!![i] as NativeMediaADData).onScroll(i, listView)
                }
            }
        }
    }


    private fun isAd(position: Int): Boolean {
        return mData!![position].type == ContentAdType.AD
    }


    /**
     * The fields are set once when a row is inflated and then reused every time that row is
     * recycled.
     */
    inner class ViewHolder {
        internal var textName: TextView? = null
        internal var textDesc: TextView? = null
        internal var mediaView: MediaView? = null
        internal var imgLogo: ImageView? = null
    }

}
