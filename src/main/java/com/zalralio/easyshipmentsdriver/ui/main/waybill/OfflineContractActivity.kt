/*
 * Shows a swipeable pager of full-screen, zoomable images whose URLs arrive as one comma-separated
 * string extra, and always opens on the first image. initView splits that string into picList, and
 * the inner adapter reads picList both for its page count and for each page's image. Tapping an
 * image or the toolbar back button closes the screen.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import kotlinx.android.synthetic.main.activity_offline_contract.*

class OfflineContractActivity : BaseActivity() {
    companion object {
        const val KEY_PICS = "key_pics"
    }

    private lateinit var picList: List<String>
    private val pics by lazy {
        // The !! throws if the intent carries no extras at all, while a missing key yields an
        // empty string.
        intent.extras!!.getString(KEY_PICS, "")
    }

    override var layoutId: Int = R.layout.activity_offline_contract

    override fun initView() {
        // An empty string splits into a list with one empty entry, so the pager still shows one
        // page, which gets the placeholder image.
        picList = pics.split(",")
        view_pager.adapter = SamplePagerAdapter()
        view_pager.setCurrentItem(0, false)
    }

    override fun initListener() {
        toolbar.setOnBackClickListener {
            finish()
        }
    }

    inner class SamplePagerAdapter : PagerAdapter() {

        override fun getCount(): Int = picList.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The identity check works because instantiateItem returns the page view itself as the
            // page's key object.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val photoView = PhotoView(container.context)
            photoView.setOnPhotoTapListener { view, x, y ->
                finish()
            }
            Glide.with(this@OfflineContractActivity).load(picList[position]).placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder).into(photoView)
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
