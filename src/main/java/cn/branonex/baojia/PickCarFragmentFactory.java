package cn.branonex.baojia;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.ui.fragment.FragmentCarRecommendList;

/** The car list for a price range and a level, picked by their indexes in the condition lists. */
final class PickCarFragmentFactory {
    /** Price ranges in ten thousands; index 0 is any price. */
    static final String[] PRICES = {"", "0-5", "5-8", "8-12", "12-18", "18-25", "25-40", "40-"};

    private PickCarFragmentFactory() {
    }

    /**
     * The level index is the level itself; an index out of the price list means any price. The list
     * loads once it is told it is shown, which a screen showing it alone does at once.
     */
    static Fragment newFragment(int priceIndex, int levelIndex) {
        String price = priceIndex >= 0 && priceIndex < PRICES.length ? PRICES[priceIndex] : "";
        Fragment fragment = FragmentCarRecommendList.newInstance(price, levelIndex, null);
        fragment.setUserVisibleHint(true);
        return fragment;
    }
}
