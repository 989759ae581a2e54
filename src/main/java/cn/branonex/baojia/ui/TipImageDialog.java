package cn.branonex.baojia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import cn.branonex.baojia.R;

/** Explains the inquiry with a picture; a tap closes it. */
class TipImageDialog extends Dialog {
    TipImageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.bj_ask_price_tip);
        image.setOnClickListener(v -> dismiss());
        setContentView(image);
    }
}
