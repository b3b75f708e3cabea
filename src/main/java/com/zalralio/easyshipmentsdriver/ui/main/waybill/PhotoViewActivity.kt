/*
 * Displays a pager of zoomable images from a comma-separated URL string extra, opening at an index
 * chosen by the caller. picList is filled in initView before the adapter is attached. The adapter
 * builds one PhotoView per page, loads its URL through Glide with a placeholder for both loading
 * and failure, and removes the view when the pager discards the page. Tapping any image closes the
 * screen.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import kotlinx.android.synthetic.main.activity_photo_view.*

class PhotoViewActivity : BaseActivity() {
    companion object {
        const val KEY_POSITION = "key_position"
        const val KEY_PICS = "key_pics"
    }

    private lateinit var picList: List<String>
    private val position by lazy {
        // getInt returns 0 when the key is absent, so the pager then opens on the first image.
        intent.extras!!.getInt(KEY_POSITION)
    }
    private val pics by lazy {
        intent.extras!!.getString(KEY_PICS, "")
    }

    override var layoutId: Int = R.layout.activity_photo_view

    override fun initView() {
        picList = pics.split(",")
        view_pager.adapter = SamplePagerAdapter()
        // Passing false jumps straight to the page without a scroll animation.
        view_pager.setCurrentItem(position, false)
    }

    inner class SamplePagerAdapter : PagerAdapter() {

        override fun getCount(): Int = picList.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val photoView = PhotoView(container.context)
            photoView.setOnPhotoTapListener { view, x, y ->
                finish()
            }
            Glide.with(this@PhotoViewActivity).load(picList[position]).placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder).into(photoView)
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

}
