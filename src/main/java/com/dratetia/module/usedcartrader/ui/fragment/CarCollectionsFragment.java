package com.dratetia.module.usedcartrader.ui.fragment;

import androidx.fragment.app.Fragment;

/** The used cars the user collected, as a tab the app can show (the courier server hands out its class). */
public class CarCollectionsFragment extends Fragment {
}
