/*
 * Shows an appointment tab for one subject when the app's mode and flags allow it. The appointment
 * FlowLink is read in onCreate and read again each time the local status-changed broadcast
 * arrives. Each read is followed by refreshOrderExamView, which chooses the tab content from the
 * link's type. The receiver is registered in onViewCreated and unregistered in onDestroyView, so
 * it is tied to the view's lifetime rather than the fragment's.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.model.appointment.FlowLink;
import cn.branonex.drivingtest.model.wrap.FlowLinkWrap;
import cn.branonex.drivingtest.ui.WebFragment;
import cn.branonex.drivingtest.utils.LogUtils2;

public class Subject14NewFragment extends BaseViewPaperFragment {
    FlowLink flowLink;
    /**
     * Re-reads the link instead of reusing the cached one, so a status change made elsewhere shows
     * up here. Intents with any other action are ignored.
     */
    BroadcastReceiver appointStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED".equals(intent.getAction())) {
                LogUtils2.log("ACTION_APPOINT_STATUS_CHANGED received");
                flowLink = FlowLink.getFlowLink(subject, FlowLink.Kind.APPOINTMENT);
                refreshOrderExamView();
            }
        }
    };

    /**
     * Type 3 gives a web page built from the link's tips text, and type 4 gives no tab. Any other
     * type gives the native appointment fragment for this subject. A missing link also gives null.
     */
    private Fragment buildAppointmentFragment() {
        if (flowLink == null) {
            return null;
        }
        if (flowLink.getType() == 3) {
            return getFlowLinkWebFragment(flowLink);
        } else if (flowLink.getType() == 4) {
            return null;
        }
        return Subject14FragmentAppointment.newInstance(subject.value());
    }


    private void refreshOrderExamView() {
        // All three checks must pass: a link exists, its status is above zero, and appointment
        // display is allowed. For example, status 0 leaves the current tabs as they are.
        if (flowLink != null && flowLink.getStatus() > 0 && shouldShowAppointment()) {
            // Clearing first keeps only one appointment tab across repeated refreshes, such as one
            // after each status broadcast.
            // buildAppointmentFragment may return null here, and then the existing tabs are kept.
            Fragment appointmentFragment = buildAppointmentFragment();
            if (appointmentFragment != null) {
                clearTabs();
                addTab(appointmentFragment, getString(R.string.order_exam));
            }
        }
    }

    /**
     * The subject number goes into the arguments bundle under the key "subject", which Android
     * keeps when it re-creates the fragment.
     */
    public static Subject14NewFragment newInstance2(int subject) {
        Subject14NewFragment fragment = new Subject14NewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("subject", subject);
        fragment.setArguments(bundle);
        return fragment;
    }

    Fragment getFlowLinkWebFragment(FlowLink flowLink) {
        // Tips are looked up by the link's number turned into a string, so number 12 is looked up
        // as "12". With no tips, or an empty readme, no web tab is built.
        FlowLinkWrap.FlowLinkTips flowLinkTips = JKApplication.instance().getFlowLinkTips(flowLink.getNo() + "");
        if (flowLinkTips == null || TextUtils.isEmpty(flowLinkTips.getReadme())) {
            return null;
        }
        return WebFragment.newInstanceFromText(flowLinkTips.getReadme());
    }

    boolean shouldShowAppointment() {
        // The app must be in new mode and the appointment-hidden flag must be off.
        return JKApplication.instance().isNewMode() && !AppFlags.isAppointmentHidden();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caching the link here lets the first refresh in onViewCreated see it without waiting for
        // a broadcast.
        flowLink = FlowLink.getFlowLink(subject, FlowLink.Kind.APPOINTMENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterLocalBroadcastReceiver(appointStatusReceiver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED");
        // Registering before the first refresh means any status change after this point triggers
        // another refresh.
        registerLocalBroadcastReceiver(appointStatusReceiver, filter);
        refreshOrderExamView();
    }
}
