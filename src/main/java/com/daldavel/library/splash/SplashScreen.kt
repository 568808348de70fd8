/*
 * Shows a splash view inside a caller-supplied ViewGroup and reports at most one outcome (success,
 * failure, skip or click) through SplashCallback. show() inflates the layout, starts a one-second
 * countdown and posts a request through SplashRequest, and the answer comes back in onResponse or
 * onError. A response either hands the screen to the first available ad module (Splash_API_TX,
 * then API_BdAd, then Splash_API_OPPO), or picks an entry list by the configured MTP id and loads
 * one item's image with Glide. The item shown rotates across launches through an index stored in
 * SplashPrefs. Every path writes currentResult first and then calls stopTimers or dispatchResult,
 * so the tag written last before the first dispatch decides which callback runs.
 */
package com.daldavel.library.splash

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import api.compass.API_BdAd
import api.download.API_DownloadMgr
import api.splash.Splash_API_OPPO
import api.splash.Splash_API_TX
import api.webview.API_WebView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dotools.umlibrary.EventReporter
import com.dotools.utils.DeviceUtils
import com.dotools.utils.PackageUtils
import com.daldavel.library.R
import com.daldavel.library.bean.BeanResponse
import com.daldavel.library.bean.JsonData
import com.daldavel.library.core.SplashConfig
import com.daldavel.library.core.SplashPrefs
import com.daldavel.library.core.SplashRequest

import java.io.File
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as SplashRequest.ResponseListener, so the request posted in requestAdConfig reports back to
 * this instance. The ad-module ids and bdPlacementId are passed untouched to whichever module ends
 * up being used. parent must be non-null by the time show() runs, because setupView dereferences
 * it with !!.
 */
@Suppress("SENSELESS_COMPARISON")
class SplashScreen(
    private val context: Context,
    private val parent: ViewGroup?,
    private val countdownEnabled: Boolean,
    private val bdPlacementId: String?,
    private val txAppId: String?,
    private val txPosId: String?,
    private val oppoAppId: String?,
    private val oppoPosId: String?,
    private val callback: SplashCallback?
) : SplashRequest.ResponseListener {

    /**
     * dispatchResult chooses one of these methods from currentResult; with a null callback, none
     * of them runs.
     */
    interface SplashCallback {
        fun onSuccess()
        fun onFailed()
        fun onSkip()
        fun onClick()
    }

    private var inflater: LayoutInflater? = null
    private var rootView: View? = null
    private var adLayout: RelativeLayout? = null
    private var bottomLogoLayout: RelativeLayout? = null
    private var itemLayout: RelativeLayout? = null
    private var ggImage: ImageView? = null
    private var idoImage: ImageView? = null
    private var appIcon: ImageView? = null
    private var skipText: TextView? = null
    /**
     * Kept after onResponse so that the click listener and image helpers, which run later, can
     * read the selected entry.
     */
    private var response: BeanResponse? = null
    /**
     * Set once an ad module takes over; its only effect is to change which event name the skip
     * button reports.
     */
    private var useThirdSdk = false
    /**
     * Set when the user presses skip; the ad-module dismiss and failure callbacks check it so that
     * they leave the skip result in place.
     */
    private var finished = false
    /**
     * Set by the ad-module click callbacks so that a later dismiss does not replace the click with
     * success.
     */
    private var clicked = false
    private val dayFormat = SimpleDateFormat("yyyyMMdd")
    private val dateTimeFormat = SimpleDateFormat("yyyy年MM月dd日 HH时")
    /**
     * countdownTask decrements this once per second, with the first tick at once. Starting from 5,
     * the ticks at 0, 1, 2 and 3 seconds leave 4, 3, 2 and 1, and the tick at about 4 seconds
     * reaches 0 and dispatches whatever result is current.
     */
    private var remainingSeconds = 5
    /**
     * -1 means no entry of mtpArray matched SplashConfig.getMtpId(); handleResponse treats that as
     * a failure.
     */
    private var selectedMtpIndex = -1
    private val successTag = "onSuccess"
    private val failedTag = "onFailed"
    private val skipTag = "onSkip"
    private val clickTag = "onClick"
    @Volatile
    private var currentResult = successTag
    /**
     * Read and set only inside the synchronized dispatchResult; once it is true, no later outcome
     * reaches the callback.
     */
    private var dispatched = false

    /**
     * A single Timer drives countdownTask, and stopTimers cancels it. A cancelled Timer accepts no
     * new tasks, so the countdown runs at most once per instance.
     */
    private val timer = Timer()
    private val countdownTask = object : TimerTask() {
        override fun run() {
            // Runs on the Timer's own thread, so a dispatch triggered here reaches the callback
            // off the main thread.
            remainingSeconds--
            if (remainingSeconds == 0) {
                remainingSeconds = 0
                stopTimers(true)
            }
        }
    }

    fun getContext() = context

    /**
     * dispatch=false is used when an ad module takes over: the countdown stops, but the outcome
     * waits for the module's own callbacks.
     */
    private fun stopTimers(dispatch: Boolean) {
        timer.cancel()
        countdownTask.cancel()
        if (dispatch) dispatchResult()
    }

    // The countdown, the server's answer, the picture and the ad modules may each end the splash;
    // only the first result reaches the callback.
    @Synchronized
    private fun dispatchResult() {
        if (dispatched) return
        dispatched = true
        // With a null callback the flag is still set, so the outcome is used up without anyone
        // being told.
        callback?.let { cb ->
            when (currentResult) {
                successTag -> cb.onSuccess()
                failedTag -> cb.onFailed()
                skipTag -> cb.onSkip()
                clickTag -> cb.onClick()
            }
        }
    }

    /**
     * Entry point; everything after it is driven by the request, timer, image and view callbacks.
     */
    fun show() {
        setupView()
    }

    private fun setupView() {
        // Without a network, the layout is never inflated or added and failure is reported at
        // once.
        if (DeviceUtils.isNetworkAvailable(context.applicationContext)) {
            inflater = LayoutInflater.from(context)
            rootView = inflater?.inflate(R.layout.splash_layout, null)
            itemLayout = rootView?.findViewById(R.id.itemlayout)
            bottomLogoLayout = rootView?.findViewById(R.id.bottom_logo_layout)
            adLayout = rootView?.findViewById(R.id.mysplayout)
            ggImage = rootView?.findViewById(R.id.ggimage)
            idoImage = rootView?.findViewById(R.id.idoimg)
            appIcon = rootView?.findViewById(R.id.appicon)
            skipText = rootView?.findViewById(R.id.skipText)

            appIcon?.setImageBitmap(PackageUtils.getAppIcon(context.applicationContext, context.applicationContext.packageName))

            // Skip works at any moment after the view is attached. It stops the countdown and
            // dispatches skip, unless another outcome was dispatched first.
            skipText?.setOnClickListener {
                if (useThirdSdk) EventReporter.onEvent(context.applicationContext, "xiong_skip")
                else EventReporter.onEvent(context.applicationContext, "flash_skip")
                finished = true
                currentResult = skipTag
                stopTimers(true)
            }

            // The view is attached before any timer or request starts, so later callbacks find
            // their views in place.
            parent!!.addView(rootView)

            // The first-show flag is cleared at once. If countdownEnabled is false, the first
            // launch ends immediately with success and sends no request; every later launch always
            // runs both the countdown and the request.
            if (SplashPrefs.isFirstShow(context.applicationContext)) {
                SplashPrefs.setFirstShow(context.applicationContext, false)
                if (countdownEnabled) {
                    timer.schedule(countdownTask, 0, 1000)
                    requestAdConfig()
                } else {
                    currentResult = successTag
                    stopTimers(true)
                }
            } else {
                timer.schedule(countdownTask, 0, 1000)
                requestAdConfig()
            }
        } else {
            currentResult = failedTag
            stopTimers(true)
            Log.e(SplashConfig.getTag(), context.applicationContext.resources.getString(R.string.nonet))
        }
    }

    /**
     * The manifest must declare application meta-data, because applicationInfo.metaData is null
     * when there is none. The request body from JsonData.getResult must also be non-null.
     */
    private fun requestAdConfig() {
        val applicationInfo = context.applicationContext.packageManager
            .getApplicationInfo(context.applicationContext.packageName, PackageManager.GET_META_DATA)
        SplashConfig.setMtpCode(applicationInfo.metaData.getString("IDOSP_MTPCODE"))
        sendRequest(JsonData.getResult(DeviceUtils.getRequestKey(), context)!!)
    }

    private fun sendRequest(requestJson: String) {
        SplashRequest.request(requestJson, SplashConfig.getRequestUrl(), context, this)
    }

    /**
     * The answer is stored before handling, so the click and image callbacks that run later can
     * read it.
     */
    override fun onResponse(response: BeanResponse) {
        this.response = response
        if (this.response != null) {
            handleResponse()
        } else {
            val map = HashMap<String, String>()
            map["error"] = " Response is NULL"
            EventReporter.onEventMap(context, "flash_ullpfailed", map)
            Log.e(SplashConfig.getTag(), context.getString(R.string.responseerror))
            currentResult = failedTag
            stopTimers(true)
        }
    }

    /**
     * A request failure ends the splash with failure, even while the countdown still has time
     * left.
     */
    override fun onError(msg: String) {
        val map = HashMap<String, String>()
        map["error"] = msg
        EventReporter.onEventMap(context.applicationContext, "flash_pullfailed", map)
        Log.e(SplashConfig.getTag(), msg)
        currentResult = failedTag
        stopTimers(true)
    }

    /**
     * mtpEnable false means there is nothing to show, which ends the splash with success.
     * thirdSdk.use hands off to showAd; otherwise the splash's own entries are used.
     */
    private fun handleResponse() {
        if (response!!.mtpEnable) {
            if (response!!.thirdSdk!!.use) {
                useThirdSdk = true
                EventReporter.onEvent(context.applicationContext, "flash_pullsucceedsdk")
                showAd()
            } else {
                EventReporter.onEvent(context.applicationContext, "flash_pullsucceed")
                // the last entry whose id matches the configured one wins
                val iterator = response!!.mtpArray!!.indices.iterator()
                while (iterator.hasNext()) {
                    val index = iterator.next()
                    if (SplashConfig.getMtpId() == response!!.mtpArray!![index].mtpId) {
                        selectedMtpIndex = index
                    }
                }
                if (selectedMtpIndex == -1) {
                    Log.e(SplashConfig.getTag(), "MTPID Can't find")
                    currentResult = failedTag
                    stopTimers(true)
                } else {
                    // The stored index wraps if the list is now shorter than when the index was
                    // saved. For example, with three items and a saved index of 5, item 0 is
                    // shown.
                    if (SplashPrefs.getMtIndex(context.applicationContext) >= response!!.mtpArray!![selectedMtpIndex].mtArray!!.size) {
                        showMtpItem(0)
                    } else {
                        showMtpItem(SplashPrefs.getMtIndex(context.applicationContext))
                    }
                }
            }
        } else {
            currentResult = successTag
            stopTimers(true)
        }
    }

    /**
     * Shows item i, walking forward past type-2 items whose package is already installed; if no
     * later item is left, the splash ends with success. Example: with items [type 2 installed,
     * type 1], i=0 recurses to i=1 and shows it. Skipped items do not advance the stored index.
     */
    private fun showMtpItem(i: Int) {
        if (response!!.mtpArray!![selectedMtpIndex].mtArray!![i].mtType == 2) {
            // items of type 2 are skipped when their app is already installed
            if (PackageUtils.isAppInstalled(context.applicationContext, response!!.mtpArray!![selectedMtpIndex].mtArray!![i].mtDetail!!.mtPackageName)) {
                // i + 1 <= size - 1 means a next item exists. The walk never wraps back to earlier
                // items.
                if (i + 1 <= response!!.mtpArray!![selectedMtpIndex].mtArray!!.size - 1) {
                    showMtpItem(i + 1)
                } else {
                    currentResult = successTag
                    stopTimers(true)
                }
            } else {
                loadImage(
                    response!!.mtpArray!![selectedMtpIndex].mtArray!![i].mtDetail!!.mtImage!!,
                    i,
                    response!!.mtpArray!![selectedMtpIndex].mtArray!![i].mtId!!
                )
                // The click is bound and the stored index advanced right away, before the image
                // finishes loading, so the next launch moves on even if this load fails.
                bindDownloadClick(i)
                advanceMtpIndex(i)
            }
        } else {
            loadImage(
                response!!.mtpArray!![selectedMtpIndex].mtArray!![i].mtDetail!!.mtImage!!,
                i,
                response!!.mtpArray!![selectedMtpIndex].mtArray!![i].mtId!!
            )
            bindDownloadClick(i)
            advanceMtpIndex(i)
        }
    }

    /**
     * Stores the index for the next launch and wraps to 0 after the last item. With four items,
     * showing item 3 stores 0 and showing item 1 stores 2.
     */
    private fun advanceMtpIndex(i: Int) {
        if (response!!.mtpArray!![selectedMtpIndex].mtArray!!.size - 1 == i) {
            SplashPrefs.setMtIndex(context.applicationContext, 0)
        } else {
            SplashPrefs.setMtIndex(context.applicationContext, i + 1)
        }
    }

    /**
     * The listener captures index, so a click always acts on the item that was bound. It
     * dispatches click first and then opens the target.
     */
    private fun bindDownloadClick(index: Int) {
        ggImage?.setOnClickListener {
            val map = HashMap<String, String>()
            map[index.toString()] = response?.mtpArray?.get(selectedMtpIndex)?.mtpId.toString()
            EventReporter.onEventMap(context.applicationContext, "flash_click", map)
            currentResult = clickTag
            stopTimers(true)
            val mtBean = response?.mtpArray?.get(selectedMtpIndex)?.mtArray?.get(index)
            // Type-2 items are app downloads. Every other type opens mtUrl in API_WebView when an
            // instance exists, or otherwise through DeviceUtils.openUrl.
            if (mtBean != null && mtBean.mtType == 2) {
                val mtUrl = response!!.mtpArray!![selectedMtpIndex].mtArray!![index].mtDetail!!.mtUrl
                val mtImage = response!!.mtpArray!![selectedMtpIndex].mtArray!![index].mtDetail!!.mtImage
                val mtPackageName = response!!.mtpArray!![selectedMtpIndex].mtArray!![index].mtDetail!!.mtPackageName
                val mtName = response!!.mtpArray!![selectedMtpIndex].mtArray!![index].mtName
                val mtVersionCode = response!!.mtpArray!![selectedMtpIndex].mtArray!![index].mtDetail!!.mtVersionCode
                // The file is named packageName_versionCode.apk under IBOX/download on external
                // storage.
                val downloadDir = "${Environment.getExternalStorageDirectory()}${File.separator}IBOX/download"
                val savePath = "$downloadDir/${mtPackageName}_$mtVersionCode.apk"
                try {
                    // Canonical paths resolve any .. or separators inside the package name or
                    // version. A name that would land outside downloadDir is therefore rejected
                    // before any download starts, and the exception is caught below.
                    if (!isInsideFolder(savePath, downloadDir)) {
                        throw IllegalArgumentException("Invalid download file name: ${mtPackageName}_$mtVersionCode")
                    }
                    // Without a download manager, the URL is handed to DeviceUtils.openUrl
                    // instead.
                    if (API_DownloadMgr.getInstance() != null) {
                        API_DownloadMgr.getInstance().addNewDownload(
                            mtUrl, mtName, savePath, mtPackageName, mtImage,
                            true, null, API_DownloadMgr.DL_TYPE.Flash, getContext()
                        )
                    } else {
                        DeviceUtils.openUrl(getContext(), mtUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                if (API_WebView.getInstance() != null) {
                    API_WebView.getInstance().startWebViewActivity(
                        getContext(),
                        response!!.mtpArray!![selectedMtpIndex].mtArray!![index].mtDetail!!.mtUrl,
                        response!!.mtpArray!![selectedMtpIndex].mtArray!![index].mtId
                    )
                } else {
                    DeviceUtils.openUrl(
                        getContext(),
                        response!!.mtpArray!![selectedMtpIndex].mtArray!![index].mtDetail!!.mtUrl
                    )
                }
            }
        }
    }

    /**
     * Appending the separator makes a sibling folder such as download2 fail the prefix test. The
     * folder itself also fails, because something must follow the separator.
     */
    private fun isInsideFolder(path: String, folder: String): Boolean {
        val base = File(folder).canonicalPath
        return File(path).canonicalPath.startsWith(base + File.separator)
    }

    /**
     * Glide delivers the image into ggImage. Returning false from both listener methods lets Glide
     * go on with its default handling of the target.
     */
    private fun loadImage(imageUrl: String, index: Int, mtId: String) {
        Glide.with(context.applicationContext)
            .load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    Log.e(SplashConfig.getTag(), getContext().resources.getString(R.string.loadimgerror))
                    // A failed image ends the splash at once with failure, even if the countdown
                    // has time left.
                    currentResult = failedTag
                    stopTimers(true)
                    return false
                }

                override fun onResourceReady(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Success does not dispatch. It only hides the placeholder and shows skip,
                    // leaving the countdown to end the splash with success.
                    idoImage?.visibility = View.GONE
                    skipText?.visibility = View.VISIBLE

                    val map = HashMap<String, String>()
                    map[index.toString()] = mtId
                    EventReporter.onEventMap(context.applicationContext, "flash_show", map)

                    // A GIF is limited to a single loop. A static image fails the cast and lands
                    // in catch, so both paths set success.
                    try {
                        (drawable as GifDrawable?)?.setLoopCount(1)
                        currentResult = successTag
                    } catch (e: Exception) {
                        currentResult = successTag
                    }
                    return false
                }
            })
            .into(ggImage!!)
    }

    /**
     * The first module with a non-null instance is used. Each one stops the countdown without
     * dispatching, so the outcome then depends only on that module's callbacks; with no module
     * available, the splash fails at once.
     */
    private fun showAd() {
        if (Splash_API_TX.getInstance() != null) {
            stopTimers(false)
            Splash_API_TX.getInstance().SplashTx(
                context,
                itemLayout,
                skipText,
                txAppId,
                txPosId,
                object : Splash_API_TX.SplashListener {
                    override fun onPresent() {
                        EventReporter.onEvent(context.applicationContext, "gdt_pullsucceed")
                        // Hides the splash's own ad area and bottom logo so that the module's
                        // content in itemLayout is what shows.
                        adLayout?.visibility = View.GONE
                        bottomLogoLayout?.visibility = View.GONE
                        skipText?.visibility = View.VISIBLE
                    }

                    override fun onDismissed() {
                        EventReporter.onEvent(context.applicationContext, "gdt_show")
                        // A dismiss after skip or click is ignored, so the earlier outcome stands.
                        if (!finished && !clicked) {
                            currentResult = successTag
                            dispatchResult()
                        }
                    }

                    override fun onFailed(error: String?, detail: String?) {
                        Log.e(SplashConfig.getTag(), error.toString())
                        if (error != null) {
                            val map = HashMap<String, String>()
                            map["error"] = "$error:$detail"
                            EventReporter.onEventMap(context.applicationContext, "gdt_pullfailed", map)
                        } else {
                            EventReporter.onEvent(context.applicationContext, "gdt_pullfailed")
                        }
                        // After a skip, a failure is ignored. After a click, failedTag is still
                        // written, but dispatched already blocks it from reaching the callback.
                        if (!finished) {
                            currentResult = failedTag
                            dispatchResult()
                        }
                    }

                    override fun onClick() {
                        EventReporter.onEvent(context.applicationContext, "gdt_click")
                        // clicked is set before dispatch so that a later dismiss does not
                        // overwrite clickTag.
                        clicked = true
                        currentResult = clickTag
                        dispatchResult()
                    }
                }
            )
        } else if (API_BdAd.getInstance() != null) {
            // Same hand-off for API_BdAd; bdPlacementId and true are passed along exactly as
            // given.
            stopTimers(false)
            API_BdAd.getInstance().SplashAd(
                context,
                itemLayout,
                object : API_BdAd.SplashListener {
                    override fun onAdPresent() {
                        adLayout?.visibility = View.GONE
                        skipText?.visibility = View.VISIBLE
                        EventReporter.onEvent(context.applicationContext, "xiong_pullsucceedsdk")
                    }

                    override fun onAdDismissed() {
                        EventReporter.onEvent(context.applicationContext, "xiong_show")
                        if (!finished && !clicked) {
                            currentResult = successTag
                            dispatchResult()
                        }
                    }

                    override fun onAdFailed(reason: String?) {
                        Log.e(SplashConfig.getTag(), reason.toString())
                        EventReporter.onEvent(context.applicationContext, "xiong_pullfailed")
                        if (!finished) {
                            currentResult = failedTag
                            dispatchResult()
                        }
                    }

                    override fun onAdClick() {
                        EventReporter.onEvent(context.applicationContext, "xiong_click")
                        clicked = true
                        currentResult = clickTag
                        dispatchResult()
                    }
                },
                bdPlacementId,
                true
            )
        } else if (Splash_API_OPPO.getInstance() != null) {
            stopTimers(false)
            // itemLayout is hidden before the call, and this module is given no container view.
            itemLayout?.visibility = View.GONE
            Splash_API_OPPO.getInstance().SplashOPPO(
                context,
                object : Splash_API_OPPO.SplashListener {
                    override fun onShow() {
                        adLayout?.visibility = View.GONE
                        skipText?.visibility = View.VISIBLE
                    }

                    override fun onDismissed() {
                        if (!finished && !clicked) {
                            currentResult = successTag
                            dispatchResult()
                            // SplashOPPOExit is called only after the outcome has been dispatched,
                            // on each ending path of this module.
                            Splash_API_OPPO.getInstance().SplashOPPOExit(getContext())
                        }
                    }

                    override fun onFailed(reason: String?) {
                        Log.e(SplashConfig.getTag(), reason.toString())
                        if (!finished) {
                            currentResult = failedTag
                            dispatchResult()
                            Splash_API_OPPO.getInstance().SplashOPPOExit(getContext())
                        }
                    }

                    override fun onClick() {
                        clicked = true
                        currentResult = clickTag
                        dispatchResult()
                        Splash_API_OPPO.getInstance().SplashOPPOExit(getContext())
                    }
                },
                oppoAppId,
                oppoPosId
            )
        } else {
            // No ad module is available, so the countdown is cancelled and failure is reported
            // immediately.
            currentResult = failedTag
            stopTimers(true)
        }
    }
}
