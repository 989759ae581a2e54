package cn.branonex.drivingtest.ui.cs;

import cn.branonex.drivingtest.widget.TouchView.PhotoPagerAdapter;

/** The gallery moved: the page counter shows the picture's number. */
class GalleryPageListener implements PhotoPagerAdapter.OnPageListener {

    private final CoatchPlaceActivity activity;

    GalleryPageListener(CoatchPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageShown(int position) {
        activity.currentPageView.setText(String.valueOf(position + 1));
    }
}
