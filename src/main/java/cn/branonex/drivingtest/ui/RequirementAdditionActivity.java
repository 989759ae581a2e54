/*
 * Edits a free-text description passed in through EXTRA_DESC and returns it to the caller as a
 * result. A grid of remark strings is loaded from the network, falling back to cache; item clicks
 * go to RemarkItemClickListener. finish() is the single exit check. The trimmed text is returned
 * with RESULT_OK only when SpanUtils measures it at 100 or less; longer text shows a toast and
 * keeps the screen open.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.utils.SpanUtils;
import cn.branonex.drivingtest.utils.ToastUtils;

import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;

import java.util.List;

public class RequirementAdditionActivity extends BaseActivity {
    public static final String EXTRA_DESC = "desc";
    EditText descEdit;
    GridView remarkList;
    RemarkAdapter remarkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_addition);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.additional_info);

        descEdit = findViewById(R.id.requirement_desc);
        remarkList = findViewById(R.id.requirement_desc_list);
        String desc = getIntent().getStringExtra(EXTRA_DESC);
        descEdit.setText(desc);
        // Places the cursor after the prefilled text so that typing continues at its end.
        descEdit.setSelection(descEdit.getText().length());

        // The adapter starts with null data; loadRemarks then queues the request whose listener
        // receives the remark list.
        remarkAdapter = new RemarkAdapter(this, null);
        remarkList.setAdapter(remarkAdapter);

        remarkList.setOnItemClickListener(new RemarkItemClickListener(this));

        loadRemarks();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        String desc = descEdit.getText().toString().trim();
        if(SpanUtils.getTextLength(desc) > 100) {
            ToastUtils.show(JKApplication.getInstance(), "最多100个字");
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_DESC, desc);
            setResult(RESULT_OK, data);
            super.finish();
        }
    }

    void loadRemarks() {
        // NETWORK_ELSE_CACHE lets a cached list be used when the network request fails. The second
        // argument is the queue tag.
        ObjectRequest remarkRequest = RequestManager.getRemarkList(CachePolicy.NETWORK_ELSE_CACHE
                , new RemarkListListener(this));
        RequestManager.addToRequestQueue(remarkRequest, "get remark list");
    }

    class RemarkAdapter extends BaseListAdapter<String> {

        public RemarkAdapter(Context context) {
            super(context);
        }

        public RemarkAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView, then sets the row
            // text to the string at this position.
            convertView = RequirementAdditionActivity.this.getLayoutInflater().inflate(R.layout.layout_cs_requirement_addition_item, null);
            TextView textView = convertView.findViewById(R.id.text);
            textView.setText(getItem(position));
            return convertView;
        }
    }

    /**
     * Opens the editor for a result; the edited text comes back under EXTRA_DESC with RESULT_OK.
     */
    public static void start(Activity activity, String desc, int requestCode) {
        Intent intent = new Intent(activity, RequirementAdditionActivity.class);
        intent.putExtra(EXTRA_DESC, desc);
        activity.startActivityForResult(intent, requestCode);
    }
}
