package cn.branonex.drivingtest.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingtest.model.appointment.Redpack;
import cn.branonex.drivingtest.ui.appointment.RedPacketListener;

/**
 * Offers the learner to thank the coach with the lesson's red packet; the choice goes to the
 * hosting screen when it is a {@link RedPacketListener}.
 */
public class RedPacketDialogFragment extends DialogFragment {

    private static final String ARG_REDPACK = "redpack";

    public static RedPacketDialogFragment createInstance(Redpack redpack) {
        RedPacketDialogFragment fragment = new RedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_REDPACK, redpack);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Redpack redpack = getArguments().getParcelable(ARG_REDPACK);
        final RedPacketListener listener = getActivity() instanceof RedPacketListener ? (RedPacketListener) getActivity() : null;
        return new AlertDialog.Builder(requireContext())
                .setTitle("感谢教练")
                .setMessage(redpack.getType() == 1 ? "平台出钱，给教练一个感谢红包" : "给教练一个感谢红包，金额随机")
                .setPositiveButton("去感谢", (dialog, which) -> {
                    if (listener != null) {
                        listener.onRedPacketGo(redpack);
                    }
                })
                .setNegativeButton("关闭", (dialog, which) -> {
                    if (listener != null) {
                        listener.onRedpacketClose(redpack);
                    }
                })
                .create();
    }
}
