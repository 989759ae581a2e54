package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.ConfigCacheManager;
import cn.branonex.drivingtest.app.AppConfigHelper;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.QuestionClassification;
import cn.branonex.drivingtest.model.question.QuestionRepository;
import cn.branonex.drivingtest.ui.question.ChapterPracticeActivity;
import cn.branonex.drivingtest.ui.question.ClassificationPracticeActivity;
import cn.branonex.drivingtest.ui.question.MultiChoicePracticeActivity;
import cn.branonex.drivingtest.ui.question.RandomPracticeActivity;
import cn.branonex.drivingtest.utils.StatisticsUtils;
import cn.branonex.drivingtest.utils.TagUtils;
import cn.branonex.drivingtest.widget.AutoHeightGridView;
import cn.branonex.drivingtest.widget.GridBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Practice-mode hub for one subject: chapter, random, optional city practice, the dispute and
 * multi-choice entries, and a two-per-row grid of classification sets.
 */
public class SpecialPracticeGuideActivity extends BaseActivity {

    public static final String EXTRA_SUBJECT = "subject";

    View multiItem;
    View multiContainer;
    TextView multiTitle;
    TextView disputeTitle;


    View disputeItem;
    View disputeDivider;
    GuideGridAdapter adapter;


    Toolbar toolbar;
    AutoHeightGridView gridView;
    SubjectType subject;

    View chapterLayout;
    View randomLayout;
    View cityLayout;

    /**
     * The subject goes in as an int under EXTRA_SUBJECT; onCreate falls back to 1 when it is
     * absent.
     */
    public static void start(Context context, int subject) {
        Intent intent = new Intent(context, SpecialPracticeGuideActivity.class);
        intent.putExtra(EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_practice_guide);

        toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.special_practice);

        subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, 1));
        multiContainer = findViewById(R.id.special_guide_mulit_container);
        multiTitle = findViewById(R.id.special_guide_mulit_title);
        multiItem = findViewById(R.id.special_guide_mulit_item);

        disputeItem = findViewById(R.id.special_guide_dispute_item);
        disputeTitle = findViewById(R.id.special_guide_dispute_title);
        disputeDivider = findViewById(R.id.special_guide_dispute_item_divider);

        gridView = findViewById(R.id.special_guide_gridview);
        chapterLayout = findViewById(R.id.chapter_practice_layout);
        randomLayout = findViewById(R.id.random_practice_layout);
        cityLayout = findViewById(R.id.city_practice_layout);

        // The grid's data depends on both the subject and the course type saved in preferences.
        int course = getCommonPref().getCarType();
        List<QuestionClassification> list = QuestionRepository.getDataList(subject, course);
        adapter = new GuideGridAdapter(this, list);
        gridView.setAdapter(adapter);
        // An empty list hides the grid, so no blank area is left behind.
        if (adapter.getCount() <= 0) {
            gridView.setVisibility(View.GONE);
        }

        // Simple mode hides the dispute/multi block and the grid, even when the grid has rows.
        if (AppConfigHelper.isSimpleMode()) {
            multiContainer.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        } else {
            final QuestionClassification dispute = QuestionRepository.getDisputeList(course, subject);
            QuestionClassification multi = QuestionRepository.getMultiList(course, subject);

            if (dispute != null) {
                disputeTitle.setText(dispute.getTitle());
                disputeItem.setVisibility(View.VISIBLE);
                disputeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openClassificationPractice(dispute);
                    }
                });
            } else {
                disputeItem.setVisibility(View.GONE);
            }

            if (multi != null) {
                multiTitle.setText(multi.getTitle());
                multiItem.setVisibility(View.VISIBLE);
            } else {
                multiItem.setVisibility(View.GONE);
            }

            // With neither entry the whole container is hidden, so no empty card shows.
            if (dispute == null && multi == null) {
                multiContainer.setVisibility(View.GONE);
            } else if (dispute != null && multi != null) {
                disputeDivider.setVisibility(View.VISIBLE);
                disputeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                multiTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                // Only one entry is visible, so the divider between the two is hidden.
                disputeDivider.setVisibility(View.GONE);
            }
        }

        chapterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ChapterPracticeActivity.class);
                intent.putExtra("subject", subject.value());
                startActivity(intent);
            }
        });
        randomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpecialPracticeGuideActivity.this, RandomPracticeActivity.class);
                intent.putExtra("subject", subject.value());
                startActivity(intent);
            }
        });

        // The config value is a comma-separated list of ids. Any entry that equals the saved city
        // id or province id shows the city entry.
        String city_show = ConfigCacheManager.getInstance().getConfig(SpecialPracticeGuideActivity.this, "city_special_question");
        if (TextUtils.isEmpty(city_show)) {
            // Default list used when the config has no value.
            city_show = "377,170,87";
        }
        boolean showCity;
        if (!TextUtils.isEmpty(city_show)) {
            // "0" shows the city entry for every location.
            if ("0".equals(city_show)) {
                showCity = true;
            } else {
                String[] show_ids = city_show.split(",");
                // Missing prefs read as the literal "null", so they only match an entry spelled
                // that way.
                String cityId = AppPrefs.getInstance().getString("prefs_city_id", "null");
                String provinceId = AppPrefs.getInstance().getString("prefs_province_id_new", "null");
                showCity = false;
                for (String id : show_ids) {
                    if (id != null && (id.equals(cityId) || id.equals(provinceId))) {
                        showCity = true;
                        break;
                    }
                }
            }
        } else {
            showCity = false;
        }
        if (showCity) {
            cityLayout.setVisibility(View.VISIBLE);
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "620_local", JKApplication.getInstance().getCityName());
                    WebActivity.start(SpecialPracticeGuideActivity.this, "http://links.example/url/jpNKy2", false);
                }
            });
        } else {
            cityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts classification practice limited to the model's id list. The title is turned into a
     * tag for the next screen.
     */
    void openClassificationPractice(QuestionClassification model) {
        Intent intent = new Intent(SpecialPracticeGuideActivity.this, ClassificationPracticeActivity.class);
        intent.putExtra("subject", subject.value());
        intent.putExtra("ids", model.getIds());
        intent.putExtra(ClassificationPracticeActivity.EXTRA_TAG, TagUtils.toTag(model.getTitle()));
        SpecialPracticeGuideActivity.this.startActivity(intent);
    }

    /**
     * Opens multi-choice practice for the current subject.
     */
    public void onMultiClick(View v) {
        Intent intent = new Intent(SpecialPracticeGuideActivity.this, MultiChoicePracticeActivity.class);
        intent.putExtra("subject", subject.value());
        SpecialPracticeGuideActivity.this.startActivity(intent);
    }

    /**
     * Shows the classification list two per row. Each row holds a Pair, and the second side is
     * null when the list length is odd.
     */
    class GuideGridAdapter extends GridBaseAdapter {

        List<Pair<QuestionClassification, QuestionClassification>> pairs = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getPair(position);
        }

        /**
         * Groups the list into consecutive pairs. Five models give three rows, and the last row is
         * (model5, null).
         */
        GuideGridAdapter(Context context, List<QuestionClassification> list) {
            super(context);
            if (list != null) {
                for (int i = 0; i < list.size(); i += 2) {
                    QuestionClassification model1 = list.get(i);
                    if (model1  != null) {
                        // Count is the number of comma-separated ids, so "12,15,30" becomes "3".
                        // The count is written back into the model itself.
                        String[] ids = model1.getIds().split(",");
                        model1.setCount(ids  == null ? "0" : String.valueOf(ids.length));
                    }
                    QuestionClassification model2 = null;
                    // The second slot is filled only when another element follows index i.
                    if (i < list.size() - 1) {
                        model2 = list.get(i+1);
                    }
                    if (model2 != null) {
                        String[] ids2 = model2.getIds().split(",");
                        model2.setCount(ids2 == null ? "0" : String.valueOf(ids2.length));
                    }
                    Pair<QuestionClassification, QuestionClassification> pair = new Pair<>(model1, model2);
                    pairs.add(pair);
                }
            }
        }

        @Override
        public int getCount() {
            return pairs.size();
        }

        /**
         * Position is a row index, not a model index.
         */
        public Pair<QuestionClassification, QuestionClassification> getPair(int position) {
            return pairs.get(position);
        }

        /**
         * Views are recycled through the holder. Every field and listener is reset on each bind so
         * a reused row shows nothing from its earlier row.
         */
        @Override
        public View getView(int position, View convertView) {
            final GuideItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_special_guide_item, null);

                holder = new GuideItemHolder();
                holder.item1Container = convertView.findViewById(R.id.special_guide_item1);
                holder.item1Order = convertView.findViewById(R.id.special_guide_item1_order);
                holder.item1Title = convertView.findViewById(R.id.special_guide_item1_title);
                holder.item1Count = convertView.findViewById(R.id.item1_count);

                holder.item2Container = convertView.findViewById(R.id.special_guide_item2);
                holder.item2Order = convertView.findViewById(R.id.special_guide_item2_order);
                holder.item2Title = convertView.findViewById(R.id.special_guide_item2_title);
                holder.item2Count = convertView.findViewById(R.id.item2_count);

                holder.dividerH = convertView.findViewById(R.id.special_guide_item_divider_h);
                convertView.setTag(holder);
            } else {
                holder = (GuideItemHolder) convertView.getTag();
            }

            Pair<QuestionClassification, QuestionClassification> pair = getPair(position);
            final QuestionClassification m1 = pair.first;
            final QuestionClassification m2 = pair.second;

            // Numbering runs across rows. Row 0 shows 1 and 2, and row 2 shows 5 and 6.
            int order1 = position * 2 + 1;
            holder.item1Order.setText(String.valueOf(order1));
            holder.item1Title.setText(m1.getTitle());
            holder.item1Count.setText(String.valueOf(m1.getCount()));
            holder.item1Container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClassificationPractice(m1);
                }
            });

            if (m2 != null) {
                holder.item2Container.setVisibility(View.VISIBLE);
                holder.item2Order.setText(String.valueOf(order1 + 1));
                holder.item2Title.setText(m2.getTitle());
                holder.item2Count.setText(String.valueOf(m2.getCount()));
                holder.item2Container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openClassificationPractice(m2);
                    }
                });
            } else {
                // INVISIBLE keeps the second slot's space, so the lone first item keeps its half
                // width. Clearing the listener stops a recycled row from opening its old model.
                holder.item2Container.setVisibility(View.INVISIBLE);
                holder.item2Container.setOnClickListener(null);
            }

            // The horizontal divider is left out under the last row only.
            holder.dividerH.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class GuideItemHolder {
            View item1Container;
            TextView item1Order;
            TextView item1Title;
            TextView item1Count;

            View item2Container;
            TextView item2Order;
            TextView item2Title;
            TextView item2Count;

            View dividerH;
        }
    }
}
