package cn.branonex.drivingtest.ui.bbs.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;

/** The ways in of the login entry screen: sign in with phone and password, or sign up. */
public class LoginMainFragment extends Fragment {

    public static LoginMainFragment newInstance() {
        return new LoginMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_main, container, false);
        view.findViewById(R.id.login_main_phone).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), LoginActivity.class)));
        view.findViewById(R.id.login_main_register).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), Register1Activity.class)));
        return view;
    }
}
