package com.dratetia.module.usedcartrader.ui.fragment;

import androidx.fragment.app.Fragment;

/** The used-car list the app can show as a tab (the courier server hands out its class). */
public class UsedCarListFragment extends Fragment {
}
