/*
 * Opens the host's photo picker when the road transport permit image is tapped, passing a callback
 * that uploads the chosen picture.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.view.View

class MotorcadeAuthSecondFragmentPermitPicClickListener(
    val fragment: MotorcadeAuthSecondFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.host.pickerPhoto(MotorcadeAuthSecondFragmentPermitPicSelectCallback(this))
    }
}
