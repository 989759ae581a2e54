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
 * A pop-up picture (promotion). A tap on the picture is reported to the open and image-click
 * listeners and closes the dialog; the close button only closes it.
 */
public class PopupImgDialog extends PlainDialogFragment {

    public interface OpenListener {
        void onOpen();
    }

    public interface OnImageClickListener {
        void onImageClick();
    }

    public static class Builder {
        private String imageUrl;

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public PopupImgDialog build() {
            PopupImgDialog dialog = new PopupImgDialog();
            Bundle args = new Bundle();
            args.putString(ARG_IMAGE_URL, imageUrl);
            dialog.setArguments(args);
            return dialog;
        }
    }

    private static final String ARG_IMAGE_URL = "image_url";

    private OpenListener openListener;
    private OnImageClickListener onImageClickListener;

    public void setOnOpenListener(OpenListener listener) {
        this.openListener = listener;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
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
            if (openListener != null) {
                openListener.onOpen();
            }
            if (onImageClickListener != null) {
                onImageClickListener.onImageClick();
            }
            dismissAllowingStateLoss();
        });
        TextView close = view.findViewById(R.id.ui2_dialog_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
