package cn.branonex.baojia.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;

/** A car-price page with its tip dialog: a spinner while it loads or submits, a failure line after. */
public abstract class BaseFragment extends Fragment {

    protected LoadingDialog2 tips;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (tips == null) {
            tips = new LoadingDialog2(context);
        }
    }

    @Override
    public void onDestroy() {
        tips.dismiss();
        super.onDestroy();
    }
}
