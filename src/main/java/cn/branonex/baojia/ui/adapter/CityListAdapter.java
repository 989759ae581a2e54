package cn.branonex.baojia.ui.adapter;

import android.content.Context;

import cn.branonex.baojia.model.CityInfo3;

import com.dratetia.libraries.clui.sidebar.CLSideBarView;
import com.dratetia.libraries.clui.sidebar.SideBarIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, or a province's cities. The province list is indexed by the first letter of each
 * entry's spelling, and its side bar shows those letters.
 */
public class CityListAdapter extends RowAdapter<CityInfo3> implements SideBarIndexer {
    private final boolean subList;
    private CLSideBarView sideBar;

    public CityListAdapter(Context context, boolean subList) {
        super(context);
        this.subList = subList;
    }

    public void setSideBar(CLSideBarView sideBar) {
        this.sideBar = sideBar;
        updateLetters();
    }

    @Override
    public void setData(List<CityInfo3> list) {
        super.setData(list);
        updateLetters();
    }

    public void clearData() {
        clear();
    }

    public void clearItems() {
        clear();
    }

    private void updateLetters() {
        if (sideBar == null) {
            return;
        }
        List<Character> letters = new ArrayList<>();
        for (CityInfo3 city : items) {
            char letter = letterOf(city);
            if (letter != 0 && !letters.contains(letter)) {
                letters.add(letter);
            }
        }
        char[] chars = new char[letters.size()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = letters.get(i);
        }
        sideBar.setLetters(chars);
    }

    private static char letterOf(CityInfo3 city) {
        return city.Spell == null || city.Spell.isEmpty() ? 0 : Character.toUpperCase(city.Spell.charAt(0));
    }

    @Override
    public int getToSelectionPosition(char key) {
        for (int i = 0; i < items.size(); i++) {
            if (letterOf(items.get(i)) == Character.toUpperCase(key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void bind(Row row, CityInfo3 item, int position) {
        row.set(null, item.getCityName(), null, subList ? null : "›");
    }
}
