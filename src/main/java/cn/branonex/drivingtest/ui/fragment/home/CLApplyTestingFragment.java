package cn.branonex.drivingtest.ui.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.business.activity.CLBaseMainActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.wrap.MainTabConfig.TopActivityData.TopActivityBean;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.ui.fragment.Subject14FragmentLearn;
import cn.branonex.drivingtest.ui.fragment.Subject23FragmentLearn;
import cn.branonex.drivingtest.ui.fragment.Subject3FragmentLearn;
import cn.branonex.drivingtest.ui.fragment.Subject4FragmentLearn;
import cn.branonex.drivingtest.ui.fragment.SubjectNewHandFragment;

import com.google.gson.JsonSyntaxException;

/**
 * The driving-test tab: one page per stage (subject one to four, then the new-driver page),
 * under the main screen's top tab strip. The page last shown is kept ("last_tab_testing_index")
 * and opened again next time. The subject-one and subject-four pages show an activity banner at
 * their top; its data is the online setting "learn_top_activity_&lt;subject&gt;" (JSON with pic_url
 * and jump_url).
 */
public class CLApplyTestingFragment extends Fragment {
    public static final String KEY_LAST_TAB = "last_tab_testing_index";
    public static final String CONFIG_TOP_ACTIVITY = "learn_top_activity_";

    private static final String[] TITLES = {"科一", "科二", "科三", "科四", "拿本"};

    /** Told the activity banner of a subject page. */
    public interface TopActivityListener {
        /**
         * @param activity the banner (empty when there is none)
         * @param visible  whether the banner shows
         * @param position the page of the subject
         */
        void onTopActivity(TopActivityBean activity, boolean visible, int position);

        void onTopActivityClick(TopActivityBean activity);
    }

    private ViewPager pager;
    private TopActivityListener subject1TopListener;
    private TopActivityListener subject4TopListener;

    public static CLApplyTestingFragment newInstance() {
        return new CLApplyTestingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cl_apply_testing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.apply_testing_pager);
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return Subject14FragmentLearn.newInstance(SubjectType.Subject_1.value(), null);
                    case 1:
                        return Subject23FragmentLearn.newInstance();
                    case 2:
                        return Subject3FragmentLearn.newInstance();
                    case 3:
                        return Subject4FragmentLearn.newInstance();
                    default:
                        return SubjectNewHandFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppPrefs.getIns().putInt(KEY_LAST_TAB, position);
            }
        });
        int last = AppPrefs.getIns().getInt(KEY_LAST_TAB, 0);
        pager.setCurrentItem(Math.max(0, Math.min(last, TITLES.length - 1)), false);
        if (getActivity() instanceof CLBaseMainActivity) {
            ((CLBaseMainActivity) getActivity()).initTabLayout(pager);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The top tab strip is shared; it follows this pager again when the tab comes back.
        if (!hidden && pager != null && getActivity() instanceof CLBaseMainActivity) {
            ((CLBaseMainActivity) getActivity()).initTabLayout(pager);
        }
    }

    /** Shows the page of the index (0 subject one ... 4 new driver). */
    public void selectSubject(int index) {
        if (pager != null && index >= 0 && index < TITLES.length) {
            pager.setCurrentItem(index);
        } else if (index >= 0 && index < TITLES.length) {
            AppPrefs.getIns().putInt(KEY_LAST_TAB, index);
        }
    }

    public void setSubject1TopListener(TopActivityListener listener) {
        subject1TopListener = listener;
        deliverTopActivity(listener, SubjectType.Subject_1.value(), 0);
    }

    public void setSubject4TopListener(TopActivityListener listener) {
        subject4TopListener = listener;
        deliverTopActivity(listener, SubjectType.Subject_4.value(), 3);
    }

    /** Reads the activity banners again and tells the subject pages. */
    public void refreshTopPopInfo() {
        deliverTopActivity(subject1TopListener, SubjectType.Subject_1.value(), 0);
        deliverTopActivity(subject4TopListener, SubjectType.Subject_4.value(), 3);
    }

    private static void deliverTopActivity(TopActivityListener listener, int subject, int position) {
        if (listener == null) {
            return;
        }
        TopActivityBean bean = null;
        String json = ConfigManager.getInstance().getValue(CONFIG_TOP_ACTIVITY + subject);
        if (!TextUtils.isEmpty(json)) {
            try {
                bean = GsonHolder.getGson().fromJson(json, TopActivityBean.class);
            } catch (JsonSyntaxException e) {
                bean = null;
            }
        }
        boolean visible = bean != null && !TextUtils.isEmpty(bean.pic_url);
        listener.onTopActivity(bean != null ? bean : new TopActivityBean(), visible, position);
    }
}
