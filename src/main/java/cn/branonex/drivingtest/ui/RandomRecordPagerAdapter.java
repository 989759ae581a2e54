package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.BisExamRecord;

/** One page a random practice record: how many questions, how many right and wrong, the time and the day. */
class RandomRecordPagerAdapter extends FragmentStatePagerAdapter {
    private final List<BisExamRecord> records;

    RandomRecordPagerAdapter(RandomRecordPageActivity activity, FragmentManager fm, List<BisExamRecord> records) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        args.putParcelable("record", records.get(position));
        page.setArguments(args);
        return page;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_random_record_page, container, false);
            BisExamRecord record = requireArguments().getParcelable("record");
            int total = record.getTotalQuestions();
            int wrong = record.getWrongQuestions();
            ((TextView) view.findViewById(R.id.record_page_course)).setText(record.getCourse() == 3 ? "科目四随机练习" : "科目一随机练习");
            ((TextView) view.findViewById(R.id.record_page_right)).setText(String.format(Locale.CHINA,
                    "共%d题，答对%d题，答错%d题", total, total - wrong, wrong));
            ((TextView) view.findViewById(R.id.record_page_rate)).setText(String.format(Locale.CHINA,
                    "正确率 %d%%", total == 0 ? 0 : (total - wrong) * 100 / total));
            int used = record.getUserdTime();
            ((TextView) view.findViewById(R.id.record_page_time)).setText(String.format(Locale.CHINA,
                    "用时 %d分%02d秒", used / 60, used % 60));
            ((TextView) view.findViewById(R.id.record_page_date)).setText(record.getCreate() == null ? ""
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(record.getCreate()));
            return view;
        }
    }
}
