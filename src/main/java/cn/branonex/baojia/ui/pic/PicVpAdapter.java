package cn.branonex.baojia.ui.pic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.branonex.baojia.model.PicCategoryModel;

import java.util.ArrayList;
import java.util.List;

/** One picture page per category of the series; the tab titles are the category names. */
public class PicVpAdapter extends FragmentStatePagerAdapter {
    private final List<PicCategoryModel> categories = new ArrayList<>();
    private String seriesId = "";

    public PicVpAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setData(List<PicCategoryModel> list, String seriesId) {
        categories.clear();
        if (list != null) {
            categories.addAll(list);
        }
        this.seriesId = seriesId;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return PicListFragment.newInstance(seriesId, categories.get(position).cate_id);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).cate_name;
    }
}
