/*
 * Shows a fixed notice that appointments are not available, made of a title and an optional
 * warning line. updateEmptyTips fills both views after onViewCreated has looked them up.
 */
package cn.branonex.drivingtest.ui.fragment.appoint;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.fragment.BaseFragment;

public class EmptyAppointFragment extends BaseFragment {

    protected View rootView;

    protected TextView titleView;

    protected TextView warningView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_appointment_no, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = rootView.findViewById(R.id.appoint_empty_title);
        warningView = rootView.findViewById(R.id.appoint_empty_warning);

        // A null description hides the warning view, so only the title shows.
        updateEmptyTips("驾校暂不支持APP预约哦", null);
    }

    void updateEmptyTips(String title, String desc)
    {
        titleView.setText(title);
        warningView.setText(desc);
        // getLineCount reflects the last layout pass, so a warning that wrapped to two or more
        // lines is left-aligned and a single line is centred.
        warningView.setGravity(warningView.getLineCount() > 1 ? Gravity.LEFT : Gravity.CENTER);
        // An empty or null desc removes the warning from the layout with GONE rather than leaving
        // blank space.
        warningView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }
}
