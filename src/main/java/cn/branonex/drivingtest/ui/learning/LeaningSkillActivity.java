/*
 * Shows a list of driving-skill topics for one subject and opens each topic as a web page.
 * onCreate reads the subject from the launching intent, and initData turns a string array resource
 * into NameValueObj rows, each paired with an icon. A CommonAdapter draws the icon and name of
 * each row over the shared items list. Clicking a row logs events and, when the row has a path,
 * starts WebActivity with URLs built from that path.
 */
package cn.branonex.drivingtest.ui.learning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;


import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CommonAdapter;
import cn.branonex.drivingtest.adapter.ViewHolder2;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.NameValueObj;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.EventTracker;

import java.util.ArrayList;

public class LeaningSkillActivity extends BaseActionBarActivity{

    private static final String SUBJECT_KEY = "subject";

    @Bind(android.R.id.list)
    ListView listView;

    ArrayList<NameValueObj> items;

    BaseAdapter adapter;

    /**
     * Defaults to subject 2, but onCreate overwrites it with the intent extra before initData or
     * logEvent read it.
     */
    private int subject = SubjectType.Subject_2.value();

    public static void enter(Context cxt, int subject) {
        Intent intent = new Intent(cxt, LeaningSkillActivity.class);
        intent.putExtra(SUBJECT_KEY, subject);
        cxt.startActivity(intent);
    }

    /**
     * Fills items from ke_two for subject 2 and from ke_three for any other value. Row i takes
     * icon resImage[i], so the chosen string array must hold no more entries than its icon array
     * (ten or five), or the index throws. Does nothing while items is null, so onCreate must
     * create the list first.
     */
    private void initData(){

            String[] stringList = null;
            int[] resImage;
            if(subject == SubjectType.Subject_2.value()){
                resImage = new int[]{
                        R.drawable.subject2_skill_icon1
                        ,R.drawable.subject2_skill_icon2,
                        R.drawable.subject2_skill_icon3,
                        R.drawable.subject2_skill_icon4,
                        R.drawable.subject2_skill_icon5,
                        R.drawable.subject2_skill_icon6,
                        R.drawable.subject2_skill_icon7,
                        R.drawable.subject2_skill_icon8,
                        R.drawable.subject2_skill_icon9,
                        R.drawable.subject2_skill_icon10
                    };
                stringList = this.getResources().getStringArray(R.array.ke_two);
            }else{
                resImage = new int[]{
                        R.drawable.subject2_skill_icon1
                        ,R.drawable.subject2_skill_icon2,
                        R.drawable.subject2_skill_icon3,
                        R.drawable.subject2_skill_icon4,
                        R.drawable.subject2_skill_icon5
                    };
                stringList = this.getResources().getStringArray(R.array.ke_three);
            }

            if( stringList != null && items != null ){

                items.clear();

                // each entry is "name|path" with an optional "|tid"
                for (int i = 0; i < stringList.length; i ++) {
                    // The pipe is escaped because split takes a regex. For example, "A|b|7" gives
                    // name A, path b and tid 7; an entry with no pipe yields a one-element array,
                    // and elem[1] throws.
                    String[] elem = stringList[i].split("\\|");
                    NameValueObj obj = new NameValueObj();
                    obj.setName(elem[0].toString());
                    obj.setResId(resImage[i]);
                    obj.setClassName(elem[1]);

                    if(elem.length > 2){
                        obj.setTid(elem[2]);
                    }

                    items.add(obj);
                }
            }
    }
    /**
     * The event id depends on the subject: course2 for subject 2 and course3 for every other
     * value.
     */
    void logEvent(String pageName) {
        EventTracker.onEvent(JKApplication.instance(),
                subject == SubjectType.Subject_2.value() ? "610_course2_theory"
                        : "610_course3_theory", pageName);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData and logEvent, because both branch on subject.
        subject = getIntent().getIntExtra(SUBJECT_KEY, SubjectType.Subject_2.value());
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("学车技巧");

        // Created before initData, which skips filling while items is null; the adapter then draws
        // from this same list.
        items = new ArrayList<>();

        initData();

        adapter = new CommonAdapter<NameValueObj>(this, items, R.layout.item_image_text)
        {
            @Override
            public void convert(ViewHolder2 holder, NameValueObj item)
            {
                holder.setImageResource(R.id.item_image, item.getResId());
                holder.setText(R.id.item_text, item.getName());
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Logged on every click, before the row is checked.
                logEvent("自学直考技巧");

                NameValueObj obj = items.get(position);

                if(obj == null) return;

                // A row with an empty path opens nothing, and only the generic event above is
                // logged for it.
                if(!TextUtils.isEmpty(obj.getClassName())){

                    EventTracker.onEvent(LeaningSkillActivity.this, "560_skill",obj.getName());
                    Intent intentCar = new Intent(LeaningSkillActivity.this, WebActivity.class);
                    intentCar.putExtra("title", ContentUtils.formatTitle(obj.getName()));
                    intentCar.putExtra("extra_tag", 3);
                    // The share URL and the page URL both append the row's path to a fixed base.
                    intentCar.putExtra("extral_share_url", "http://picture.example/skill/400/" + obj.getClassName());
                    intentCar.putExtra("extra_subject", subject);
                    intentCar.putExtra("overrwrite_title", true);
                    intentCar.putExtra("url", "https://links.example/url/" + obj.getClassName());
                    startActivity(intentCar);
                }
            }
        });
    }

}
