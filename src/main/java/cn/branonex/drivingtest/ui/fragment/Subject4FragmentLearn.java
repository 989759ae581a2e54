package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;

import cn.branonex.drivingtest.model.SubjectType;

/**
 * Learning page of subject four (safe and civil driving theory): the theory learning page set to
 * subject four, a type of its own so prompts can be aimed at it.
 */
public class Subject4FragmentLearn extends Subject14FragmentLearn {

    public static Subject4FragmentLearn newInstance() {
        Subject4FragmentLearn fragment = new Subject4FragmentLearn();
        Bundle arguments = new Bundle();
        arguments.putInt(SUBJECT_KEY, SubjectType.Subject_4.value());
        fragment.setArguments(arguments);
        return fragment;
    }
}
