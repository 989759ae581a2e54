package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import cn.branonex.drivingtest.R;

/**
 * Picture of a partner app; a tap on the picture confirms (the caller opens the app's page), the
 * close button cancels. Either way the dialog closes.
 */
public class FriendlyAppDownloadDialog extends PlainDialogFragment {

    public interface DownloadDialogListener {
        void onConfirm(View view);

        void onCancel(View cancelView);
    }

    private static final String ARG_IMAGE_URL = "image_url";

    private DownloadDialogListener listener;

    public static FriendlyAppDownloadDialog newInstance(String imageUrl) {
        FriendlyAppDownloadDialog dialog = new FriendlyAppDownloadDialog();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(DownloadDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        view.findViewById(R.id.ui2_dialog_title).setVisibility(View.GONE);
        view.findViewById(R.id.ui2_dialog_message).setVisibility(View.GONE);
        ImageView image = view.findViewById(R.id.ui2_dialog_image);
        image.setVisibility(View.VISIBLE);
        String url = getArguments() != null ? getArguments().getString(ARG_IMAGE_URL) : null;
        Glide.with(this).load(url).into(image);
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(v);
            }
            dismissAllowingStateLoss();
        });
        TextView close = view.findViewById(R.id.ui2_dialog_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(v);
            }
            dismissAllowingStateLoss();
        });
        return view;
    }
}
