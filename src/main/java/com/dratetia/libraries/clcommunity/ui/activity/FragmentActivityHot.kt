/*
 * Pairs FragmentActivityBase with a HotActivityViewModel; newInstance builds the fragment with its
 * fid stored in the arguments Bundle under the key "fid".
 */
package com.dratetia.libraries.clcommunity.ui.activity

import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clcommunity.ui.activity.vm.ActivityListViewModel
import com.dratetia.libraries.clcommunity.ui.activity.vm.HotActivityViewModel

class FragmentActivityHot : FragmentActivityBase() {

    override fun getViewModel(): ActivityListViewModel {
        // Scoped to this fragment, so repeated calls return the same view model until the fragment
        // is destroyed.
        return ViewModelProviders.of(this).get(HotActivityViewModel::class.java)
    }

    companion object FACTORY {
        fun newInstance(fid: String): FragmentActivityHot {
            val bundle = Bundle()
            bundle.putString("fid", fid)
            val fragment = FragmentActivityHot()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
