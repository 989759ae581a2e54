/*
 * Renders a share card off screen and saves it as an image file, returning the file's absolute
 * path. The layout is inflated without a parent and filled from the SharePageModel and from the
 * host callback held by CLAnswerManager. It is then measured and laid out by hand, drawn into a
 * bitmap and written to external storage, with null returned when writing fails.
 */
package com.dratetia.support.clanswer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.model.SharePageModel;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

public class ScreenshotUtils {
    /**
     * Fixed file name, so each call overwrites the previous image in the external storage root.
     */
    public static final String SHARE_TMP_FILE = "kjztmp.jpg";

    public static String getShareImagePath(Context context, SharePageModel model) {

        View shareView = LayoutInflater.from(context).inflate(R.layout.clanswer_layout_share_page, null);

        LinearLayout middleMillionLayout = shareView.findViewById(R.id.middle_million_layout);
        LinearLayout middleMyMoneyLayout = shareView.findViewById(R.id.middle_my_money_layout);
        TextView peopleNum = shareView.findViewById(R.id.tv_people_num);
        TextView myMoney = shareView.findViewById(R.id.tv_my_money);
        TextView myCode = shareView.findViewById(R.id.tv_my_code);
        ImageView scanCode = shareView.findViewById(R.id.iv_scan_code);

        LinearLayout bottomMillionLayout = shareView.findViewById(R.id.bottom_million_layout);
        LinearLayout bottomMyLayout = shareView.findViewById(R.id.bottom_my_layout);
        TextView bottomTV = shareView.findViewById(R.id.bottom_tv);
        // The callback may be null; a null callback or an empty intro falls back to the built-in
        // text.
        String shareAppIntro = CLAnswerManager.getIns().getCLAnswerCallBack() != null ? CLAnswerManager.getIns().getCLAnswerCallBack().getShareAppIntro() : null;
        bottomTV.setText(TextUtils.isEmpty(shareAppIntro) ? "示例驾考App帮助超过1亿学员拿到驾照" : shareAppIntro);
        // Type 2 shows the personal layouts with num and money; any other type, or a null model,
        // shows the default layouts.
        if (model != null && model.type == 2) {
            middleMillionLayout.setVisibility(View.GONE);
            middleMyMoneyLayout.setVisibility(View.VISIBLE);
            peopleNum.setText("我从" + model.num + "位车友中脱颖而出");

            myMoney.setText(model.money);

            bottomMillionLayout.setVisibility(View.GONE);
            bottomMyLayout.setVisibility(View.VISIBLE);
        } else {
            middleMillionLayout.setVisibility(View.VISIBLE);
            middleMyMoneyLayout.setVisibility(View.GONE);

            bottomMillionLayout.setVisibility(View.VISIBLE);
            bottomMyLayout.setVisibility(View.GONE);
        }

        if (model != null) {
            myCode.setText(model.code);
        }

        // Scan-code image precedence: the model's resource id if positive, else the bundled
        // drawable, and then the callback's image, if positive, overrides either because it is
        // applied last.
        if (model != null && model.scan_code_resId > 0) {
            scanCode.setImageResource(model.scan_code_resId);
        } else {
            scanCode.setImageResource(R.drawable.clanswer_erweima2);
        }

        if (CLAnswerManager.getIns().getCLAnswerCallBack() != null && CLAnswerManager.getIns().getCLAnswerCallBack().getScanCodeImage() > 0) {
            scanCode.setImageResource(CLAnswerManager.getIns().getCLAnswerCallBack().getScanCodeImage());
        }

        //    measure()，    该方法根据传入的宽高值和该view本身的LayoutParams来计算出view应该占据的空间,
        shareView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //    layout()，    该方法在保存view自身的位置信息后，调用onLayout()方法来确定它的孩子的位置信息，
        //    注意该方法传入的是view的位置信息，也就是确定这个view在父容器中的位置
        shareView.layout(0, 0,
                shareView.getMeasuredWidth(), shareView.getMeasuredHeight());

        // Measured sizes are valid only because measure and layout ran first, and UNSPECIFIED lets
        // the view take its natural size; RGB_565 keeps no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(shareView.getMeasuredWidth(),
                shareView.getMeasuredHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        shareView.draw(canvas);
        //保存为文件
        File file = new File(Environment.getExternalStorageDirectory(), SHARE_TMP_FILE);

        // try-with-resources closes the stream; the bitmap is written as PNG, for which the
        // quality value 100 is ignored, and a failure to open or write the file returns null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }

        return file.getAbsolutePath();
    }


}
