/*
 * Displays a selectable list of CsCertType entries for one city and is opened for a result through
 * start(). The city and any known list arrive as intent extras. When the adapter has nothing to
 * show, the list is requested over the network instead. Responses and item clicks are handled by
 * CertTypeResponseListener and CertTypeClickListener, both of which are given this activity.
 */
package cn.branonex.drivingtest.ui.cs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.widget.ListView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CertTypeAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.model.school.CsCertType;
import cn.branonex.drivingtest.ui.BaseActivity;

import com.android.volley.extend.CachePolicy;

import java.util.ArrayList;

public class CertTypeListActivity extends BaseActivity {
    public static final String certTypeExtra = "cert_type";
    static final String cityExtra = "city";
    static final String certListExtra = "cert_list";
    private static final String certTypeRequestTag = "get cert type";

    CertTypeAdapter adapter;

    ListView listView;

    String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("驾照类型");

        // The city is read before loadCertTypes can run, because the request is built from it; a
        // missing extra leaves it null.
        city = getIntent().getStringExtra(cityExtra);
        ArrayList<CsCertType> certTypes = getIntent()
                .getParcelableArrayListExtra(certListExtra);

        listView = findViewById(android.R.id.list);
        listView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.color_divider)));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(getResources().getColor(
                android.R.color.white));
        listView.setSelector(R.drawable.selector_list_item);

        adapter = new CertTypeAdapter(this, certTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CertTypeClickListener(this));

        // A fetch happens only when the caller supplied no usable list, so a list passed through
        // start() avoids a request.
        if(adapter.getCount() == 0)
            loadCertTypes();
    }

    void loadCertTypes() {
        // CACHE_ELSE_NETWORK with a validity of 86400000 ms serves a cached answer up to 24 hours
        // old (86400000 / 1000 / 3600 = 24) before going to the network. The tag groups this
        // request inside RequestManager.
        RequestManager.addRequest(RequestManager.getCertTypes(city,
                CachePolicy.CACHE_ELSE_NETWORK.withValidityTime(86400000L),
                new CertTypeResponseListener(this)), certTypeRequestTag);
        showLoadingDialog();
    }


    /**
     * Uses startActivityForResult, so the choice comes back to the caller's onActivityResult under
     * requestCode. Passing no types makes onCreate fetch them if the adapter then reports zero
     * items.
     */
    public static void start(Activity activity, String city,
            ArrayList<CsCertType> certTypes, int requestCode) {
        Intent intent = new Intent(activity, CertTypeListActivity.class);
        intent.putExtra(cityExtra, city);
        intent.putExtra(certListExtra, certTypes);
        activity.startActivityForResult(intent, requestCode);
    }
}
