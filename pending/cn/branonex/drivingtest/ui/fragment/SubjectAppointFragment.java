/*
 * Hosts the appointment page for one subject as a child fragment chosen from the application's
 * AppointStatus: teach mode 3 gets SubjectAppointTimeFragment, and any other mode gets
 * SubjectAppointCheckTeamOrPersonFragment. The choice is made when the root view is freshly
 * inflated and again whenever the local broadcast for a changed apply-order status arrives. The
 * receiver is registered in onViewCreated and unregistered in onDestroyView, so it listens only
 * while a view exists. rootView is reused across view recreation.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.appointment.AppointStatus;
import cn.branonex.drivingtest.ui.fragment.appoint.SubjectAppointCheckTeamOrPersonFragment;

public class SubjectAppointFragment extends BaseFragment {
    private static final String SUBJECT_KEY = "subject";

    View rootView;
    boolean isNewView;

    private SubjectType subjectType = SubjectType.Subject_2;
    boolean pendingUpdate;
    Fragment contentFragment;

    /**
     * Reacts only to the apply-order status action, and only when the last onCreateView inflated a
     * fresh root view.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("cn.branonex.drivingtest.ACTION_APPLY_ORDER_STATUS_CHANGED".equals(action)) {
                if (isNewView) {
                    replaceContentFragment();
                }
            }
        }
    };

    public void onTeachModeChanged(int newMode) {

    }

    public static SubjectAppointFragment newInstance(int subject) {
        SubjectAppointFragment f = new SubjectAppointFragment();

        Bundle args = new Bundle();
        args.putInt(SUBJECT_KEY, subject);
        f.setArguments(args);

        return f;
    }

    /**
     * Does nothing when the application has no status yet, leaving the container as it was. An
     * existing child is reused when it already has the right type, so a status change that keeps
     * the mode places the same instance again instead of creating a new one.
     */
    void replaceContentFragment() {
        AppointStatus status = JKApplication.instance().getStatus();
        if (status == null) {
            return;
        }
        if (status.getTeachMode() == 3) {
            if (contentFragment == null || !(contentFragment instanceof SubjectAppointTimeFragment)) {
                contentFragment = SubjectAppointTimeFragment.newInstance(subjectType.value());
            }
        } else {
            if (contentFragment == null || !(contentFragment instanceof SubjectAppointCheckTeamOrPersonFragment)) {
                contentFragment = SubjectAppointCheckTeamOrPersonFragment.newInstance(subjectType.value());
            }
        }
        // Uses the child fragment manager, so the content stays in this fragment's own container.
        // commitAllowingStateLoss avoids an exception when this runs after state was saved, e.g.
        // from the broadcast.
        if (getActivity() != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.subject_appoint_container, contentFragment).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.subject_appoint_container, contentFragment).commitAllowingStateLoss();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            subjectType = SubjectType.fromValue(args.getInt(SUBJECT_KEY));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse, the old root view is detached from its former parent before being returned,
        // since a view may have only one parent; isNewView records which case happened.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_subject_appoint, container, false);
            ButterKnife.bind(this, rootView);
            isNewView = true;
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            isNewView = false;
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so each view lifetime registers the
        // receiver exactly once.
        unregisterLocalBroadcastReceiver(statusReceiver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered on every view creation, matching the unregister in onDestroyView.
        registerLocalBroadcastReceiver(statusReceiver, new IntentFilter("cn.branonex.drivingtest.ACTION_APPLY_ORDER_STATUS_CHANGED"));

        // A reused root view skips the replace, which leaves the child placed earlier in the
        // container.
        if (isNewView) {
            replaceContentFragment();
        }
    }
}
