/*
 * Shows a city that is not yet open and lets the user support opening it once. The count shown is
 * the passed count plus 100, so 5 shows 105. Pressing the button posts the support request and
 * marks the city supported on any non-null reply. finish then returns is_support to the starting
 * fragment.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestApi;
import cn.branonex.drivingtest.model.BaseResultWapper;
import cn.branonex.drivingtest.ui.BaseActivity;

import com.android.volley.VolleyError;

/**
 * 尚未开通的城市,可支持开通
 */
public class SupportCityActivity extends BaseActivity {

    TextView cityView;
    TextView supportCountView;
    Button supportButton;


    String cityName;
    /**
     * Count from the intent, defaulting to 0; only the displayed text adds the offset.
     */
    int supportNum;
    boolean isSupported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_city);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHomeBackEnabled(true);
        // Replaced by the city name once the name is known to be present.
        setTitle("城市尚未开通");
        cityName = getIntent().getStringExtra("city_name");
        isSupported = getIntent().getBooleanExtra("is_support", false);
        supportNum = getIntent().getIntExtra("support_num", 0);

        // Closing here still goes through the finish override, so an is_support value of true from
        // the intent is returned even without a city.
        if (TextUtils.isEmpty(cityName)) {
            finish();
            return;
        }
        setTitle(cityName);
        cityView = findViewById(R.id.coach_map_not_open_city);
        supportCountView = findViewById(R.id.coach_map_not_support_count);
        supportButton = findViewById(R.id.coach_map_not_open_support);
        cityView.setText(cityName);
        // Already supported: the button is disabled and gets no click listener.
        if (isSupported) {
            supportCountView.setText(String.format("%s已有%s人支持", cityName, supportNum + 100));
            supportButton.setText(String.format("你已支持%s", cityName));
            supportButton.setEnabled(false);
        } else {
            supportCountView.setText(String.format("%s已有%s人支持", cityName, supportNum + 100));
            supportButton.setText("支持一下");
            supportButton.setEnabled(true);
            supportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    support(cityName);
                }
            });

        }

    }

    /**
     * Any non-null reply counts as success, whatever its code. On error only the dialog closes,
     * and the button stays enabled for another try.
     */
    void support(String cityName) {
        showLoadingDialog();
        RequestApi.addToRequestQueue(RequestApi.supportCity(cityName, new RequestApi.ResponseCallback<BaseResultWapper>() {
            @Override
            public void onFinish(BaseResultWapper response, boolean fromCache) {
                dismissLoadingDialog();
                if (response != null) {
                    markSupported();
                }
            }

            @Override
            public void onError(VolleyError error, boolean fromCache) {
                dismissLoadingDialog();
            }
        }), "support city");
    }

    void markSupported() {
        // The count here is supportNum + 101, so 5 becomes 106, and the button is disabled against a
        // second request.
        isSupported = true;
        supportCountView.setText(String.format("%s已有%s人支持", cityName, supportNum + 101));
        supportButton.setText(String.format("你已支持%s", cityName));
        supportButton.setEnabled(false);
    }


    /**
     * Every exit passes through here. When supported, RESULT_OK with is_support is set; otherwise
     * no result is set and the caller gets the default cancelled result.
     */
    @Override
    public void finish() {
        if (isSupported) {
            Intent intent = new Intent();
            intent.putExtra("is_support", isSupported);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Started from the fragment, so the fragment's onActivityResult receives the support flag.
     */
    public static void start(Fragment fragment, String cityName, boolean isSupported, int supportedCount, int requesCode) {
        Intent intent = new Intent(fragment.getActivity(), SupportCityActivity.class);
        intent.putExtra("city_name", cityName);
        intent.putExtra("is_support", isSupported);
        intent.putExtra("support_num", supportedCount);
        fragment.startActivityForResult(intent, requesCode);
    }
}
