/*
 * Builds a pull-to-refresh list of content and ads and loads it page by page through the SDK's
 * ContentAD. loadInfo resets its state, inflates the layout, and wires the footer tap, the refresh
 * gesture and scroll tracking. It then builds the adapter over contentDataList and finally creates
 * ContentAD and requests the current page. The listener either replaces or appends results,
 * advances the page and reports the outcome to the optional callback. The first request, footer
 * taps and refreshes all read the same index field.
 */
package api.txInfo

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.idotools.sdk.gdt.R
import com.qq.e.ads.contentad.ContentAD
import com.qq.e.ads.contentad.ContentAdData

class TX_Info : InfoListAPI_TX() {
    private var content: ContentAD? = null
    /**
     * Page number passed to loadAD. It starts at 0 in each loadInfo and goes up by one only after
     * a non-empty load.
     */
    private var index = 0
    private var view: View? = null
    private var listView: ListView? = null
    private var contentDataList = ArrayList<ContentAdData>()
    private var refreshLayout: SwipeRefreshLayout? = null
    private var myAdapter: InfoAdapter? = null
    /**
     * Latest scroll state reported by the list, so onScroll can tell idle from moving.
     */
    private var mScrollState = 0
    private var footView: View? = null
    private var footViewText: TextView? = null


    override fun loadInfo(context: Context?, appId: String?, posId: String?, callBack: LoadInfoCallBack?): View? {

        // Clearing and resetting lets a repeated loadInfo start again at page 0. The adapter built
        // below wraps this same list instance.
        contentDataList.clear()
        index = 0

        view = LayoutInflater.from(context).inflate(R.layout.info_content, null, false)
        this.listView = view!!.findViewById(R.id.list)
        refreshLayout = view!!.findViewById(R.id.refreshLayout)

        footView = View.inflate(context, R.layout.foot_view, null)
        footViewText = footView!!.findViewById(R.id.loadmore_text)
        // A tap asks for the page in index. The listener restores the footer text on success, on
        // an empty result and on no content.
        footView!!.setOnClickListener {
            footViewText!!.text = "正在加载信息...."
            content?.loadAD(index, 98, true)
        }
        listView!!.addFooterView(footView)
        // Item clicks only notify the callback; the position is not passed on.
        listView!!.setOnItemClickListener { parent, view, position, id ->
            if (callBack != null) {
                callBack.onItemClick()
            }
        }
        myAdapter = InfoAdapter(context!!, contentDataList, listView!!)
        listView!!.adapter = myAdapter

        // A refresh also requests index, not page 0. Because isRefreshing is true when the result
        // arrives, the listener replaces the list instead of appending.
        refreshLayout!!.setOnRefreshListener {
            content?.loadAD(index, 98, true)
        }

        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                mScrollState = scrollState
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Skipping idle calls means the adapter's video handling runs only while the list
                // is dragged or flinging.
                if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return
                }
                if (myAdapter != null) {
                    myAdapter!!.onScroll()
                }
            }
        })

        val contentADListener: ContentAD.ContentADListener = object : ContentAD.ContentADListener {
            override fun onNoContentAD(errorCode: Int) {
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show()
                // Stops the spinner and restores the footer text so either kind of request can be
                // tried again.
                refreshLayout!!.setRefreshing(false)
                footViewText!!.text = "加载更多信息"
                if (callBack != null) {
                    callBack.onNoContent(errorCode)
                }
            }

            override fun onContentADStatusChanged(contentAdData: ContentAdData?) {

            }

            // Only shows a toast and notifies the callback; the spinner and the footer text stay
            // as they were.
            override fun onContentADError(contentAdData: ContentAdData?, errorCode: Int) {
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show()
                if (callBack != null) {
                    callBack.onContentError(errorCode)
                }
            }

            override fun onContentADLoaded(list: List<ContentAdData>?) {
                if (list!!.size > 0) {
                    // The refresh state picks replace or append. For example, after pages 0 and 1,
                    // index is 2; a pull-to-refresh loads page 2, the list becomes only that page,
                    // and index becomes 3.
                    if (refreshLayout!!.isRefreshing) {
                        contentDataList.clear()
                        contentDataList.addAll(list)
                        // Setting the same adapter again makes the ListView rebuild its rows from
                        // the replaced data.
                        listView!!.adapter = myAdapter
                        refreshLayout!!.setRefreshing(false)
                        // Not reset: incremented below, so the next footer tap asks for the page
                        // after the one shown.
                    } else {
                        contentDataList.addAll(list)
                        myAdapter!!.notifyDataSetChanged()
                        footViewText!!.text = "加载更多信息"
                    }
                    index++
                    if (callBack != null) {
                        callBack.onContentLoaded()
                    }
                } else {
                    // An empty result counts as an error with code -1, and index is not advanced,
                    // so the same page is asked for next time.
                    refreshLayout!!.setRefreshing(false)
                    footViewText!!.text = "加载更多信息"
                    if (callBack != null) {
                        callBack.onContentError(-1)
                    }
                }
            }

            override fun onADVideoLoaded(contentAdData: ContentAdData?) {

            }
        }

        // Created last, after refreshLayout, footViewText and the adapter exist, because the
        // listener uses all of them.
        content = ContentAD(context, appId, posId, contentADListener)
        content?.loadAD(index, 98, true)

        return view
    }


}
