/*
 * Shows one child appointment screen for a single subject and picks it from the app-wide
 * appointment status held by JKApplication. The subject comes from the creation arguments, or
 * stays Subject_2 when none are given. The inflated view is cached and reused when the view is
 * created again. Only a freshly inflated view triggers the child choice in onViewCreated. After
 * that, either of two local status broadcasts repeats the choice and swaps the child into the
 * container.
 */
package cn.branonex.drivingtest.ui.fragment.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.appointment.AppointStatus;
import cn.branonex.drivingtest.model.appointment.BindCoach;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.fragment.BaseFragment;
import cn.branonex.drivingtest.ui.fragment.SubjectAppointCoachFragment;

public class SubjectAppointCheckTeamOrPersonFragment extends BaseFragment {

    private static final String ARG_SUBJECT = "subject";

    /**
     * Used as is when the fragment has no arguments.
     */
    private SubjectType subject = SubjectType.Subject_2;

    View contentView;

    /**
     * True only for the onCreateView call that inflated a new view, so reattaching the cached view
     * does not rebuild the child screen.
     */
    boolean viewInflated;

    boolean pendingLoad;

    Fragment currentFragment;

    /**
     * The subject is passed as an int in the arguments so it survives recreation; onCreate maps it
     * back through SubjectType.fromValue.
     */
    public static SubjectAppointCheckTeamOrPersonFragment newInstance(int subject) {
        SubjectAppointCheckTeamOrPersonFragment fragment = new SubjectAppointCheckTeamOrPersonFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int subjInt = getArguments().getInt(ARG_SUBJECT);
            subject = SubjectType.fromValue(subjInt);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_subject_appoint, container, false);
            ButterKnife.bind(this, contentView);
            viewInflated = true;
        } else {
            // Reuse the already inflated view, detaching it from its old parent
            ViewGroup vp = (ViewGroup) contentView.getParent();
            if (vp != null) {
                vp.removeView(contentView);
            }
            viewInflated = false;
        }
        return contentView;
    }

    /**
     * Both actions trigger the same step: re-reading the status and replacing the child fragment.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ("cn.branonex.drivingtest.ACTION_APPLY_ORDER_STATUS_CHANGED".equals(intent.getAction()) || "cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED".equals(intent.getAction()))) {
                showSubjectFragment();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the two registrations made in onViewCreated, which runs each time a view is
        // created.
        unregisterLocalBroadcastReceiver(statusReceiver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerLocalBroadcastReceiver(statusReceiver, new IntentFilter("cn.branonex.drivingtest.ACTION_APPLY_ORDER_STATUS_CHANGED"));
        registerLocalBroadcastReceiver(statusReceiver, new IntentFilter("cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED"));

        // On a reused view the child fragment already in the container stays, and no new
        // transaction is made.
        if (viewInflated) {
            showSubjectFragment();
        }
    }

    void showSubjectFragment() {
        AppointStatus status = JKApplication.instance().getStatus();
        // When the status is null, currentFragment keeps its earlier value, and that fragment is
        // put in place again below.
        if (status != null) {
            // Teach mode 2 shows the team screen; any other mode chooses by the coach bound for
            // this subject.
            if (status.getTeachMode() == 2) {
                currentFragment = SubjectAppointTeamFragment.newInstance(subject.value());

            }else {
                BindCoach bindCoach = JKApplication.instance().getStatus().getBindCoach();
                BindCoach.CourseStatus courseStatus = null;
                if (bindCoach != null) {
                    // Only subjects 2 and 3 read a course status; any other subject leaves it null
                    // and gets the coach-choice screen.
                    if (subject == SubjectType.Subject_2) {
                        courseStatus = bindCoach.getCourse2Status();
                    } else if (subject == SubjectType.Subject_3) {
                        courseStatus = bindCoach.getCourse3Status();
                    }
                }

                // An empty or "0" coach id counts as no coach, so the coach-choice screen is
                // shown; an id such as "15" opens the person screen for coach "15".
                if (courseStatus == null || TextUtils.isEmpty(courseStatus.getCoachId()) || "0".equals(courseStatus.getCoachId())) {
                    currentFragment = SubjectAppointCoachFragment.newInstance(subject.value());
                } else {
                    currentFragment = SubjectAppointPersonFragment.newInstance(subject.value(), courseStatus.getCoachId());
                }
            }

        }

        if (currentFragment != null) {
            // commitAllowingStateLoss lets a broadcast that arrives after state is saved still
            // replace the child.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.subject_appoint_container, currentFragment)
                        .commitAllowingStateLoss();
            }
        }
    }
}
