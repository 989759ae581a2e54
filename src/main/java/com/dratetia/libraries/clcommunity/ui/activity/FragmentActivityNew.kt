/*
 * Pairs FragmentActivityBase with a NewActivityViewModel; newInstance sets the fid string as the
 * fragment's arguments, under the key "fid", before returning it.
 */
package com.dratetia.libraries.clcommunity.ui.activity

import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clcommunity.ui.activity.vm.ActivityListViewModel
import com.dratetia.libraries.clcommunity.ui.activity.vm.NewActivityViewModel

class FragmentActivityNew : FragmentActivityBase() {

    override fun getViewModel(): ActivityListViewModel {
        return ViewModelProviders.of(this).get(NewActivityViewModel::class.java)
    }

    companion object FACTORY {
        fun newInstance(fid: String): FragmentActivityNew {
            val bundle = Bundle()
            bundle.putString("fid", fid)
            val fragment = FragmentActivityNew()
            // Arguments must be set before the fragment is added, and unlike constructor
            // parameters they are kept when the framework recreates the fragment.
            fragment.arguments = bundle
            return fragment
        }
    }
}
