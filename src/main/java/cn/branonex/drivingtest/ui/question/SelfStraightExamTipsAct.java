/*
 * Explains how to book a driving test as a list of three illustrated steps, with a button that
 * opens SelfExamApplyWebAct. onCreate builds the step data and hands it to the inner adapter. The
 * adapter binds each row through a ViewHolder2 kept in the row's tag and sizes each thumbnail to
 * its stored aspect ratio. Tapping a thumbnail opens a photo viewer over every step image,
 * starting at that step. The share menu item opens a share sheet with default content.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelfStraightExamTipsAct extends BaseActionBarActivity {
    ListView listView;
    Button appointButton;
    /**
     * Created on the first share tap and reused for later taps.
     */
    ShareHelper2 shareDialog;
    /**
     * Shared by all rows when loading thumbnails; it must be set before the adapter is attached.
     */
    DisplayImageOptions imageOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_self_straight_exam_tip);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.appointment_exam);

        listView = findViewById(R.id.list_view);
        appointButton = findViewById(R.id.appoint_exam);
        imageOptions = ImageOptionsFactory.createDefaultOptions();

        ImageAdapter2 adapter = new ImageAdapter2();
        List<ImageModel> images = new ArrayList<ImageModel>();

        // Width and height are the image's pixel size, stored as strings; getView parses them to
        // get the aspect ratio. Thumb is the image each row loads.
        ImageModel imageModel1 = new ImageModel();
        imageModel1.setWidth(String.valueOf(554));
        imageModel1.setHeight(String.valueOf(275));
        imageModel1.setThumb("http://picture.cdn.example/kaojiazhao/400/zhikao/img/pic_reservation_thumb1.png");
        imageModel1.setUrl("http://picture.cdn.example/kaojiazhao/400/zhikao/img/pic_reservation1.jpg");
        imageModel1.setDesc("1. 登录报名网站，\n 选择您所在的城市");

        ImageModel imageModel2 = new ImageModel();
        imageModel2.setWidth(String.valueOf(781));
        imageModel2.setHeight(String.valueOf(550));
        imageModel2.setThumb("http://picture.cdn.example/kaojiazhao/400/zhikao/img/pic_reservation_thumb2.png");
        imageModel2.setUrl("http://picture.cdn.example/kaojiazhao/400/zhikao/img/pic_reservation2.jpg");
        imageModel2.setDesc("2. 点击右上角用户注册，如实填写个人相关信息");

        ImageModel imageModel3 = new ImageModel();
        imageModel3.setWidth(String.valueOf(708));
        imageModel3.setHeight(String.valueOf(407));
        imageModel3.setThumb("http://picture.cdn.example/kaojiazhao/400/zhikao/img/pic_reservation_thumb3.png");
        imageModel3.setUrl("http://picture.cdn.example/kaojiazhao/400/zhikao/img/pic_reservation3.jpg");
        imageModel3.setDesc("3. 点击考试预约，确认学员信息，并选择考场和考试时间");

        images.add(imageModel1);
        images.add(imageModel2);
        images.add(imageModel3);
        adapter.addImages(images);
        listView.setAdapter(adapter);

        appointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), SelfExamApplyWebAct.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nothing is shown when createDefaultContent returns null, and the item still passes
        // through to super in every case.
        if (item.getItemId() == R.id.menu_share) {
            ShareContent shareContent = ShareUtils.createDefaultContent();
            if (shareContent != null) {
                if (shareDialog == null) {
                    shareDialog = new ShareHelper2(this);
                }
                shareDialog.show(null, null, null, null, shareContent, null, null);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    class ImageAdapter2 extends BaseAdapter {
        /**
         * Backing list for the rows; the whole list goes to the photo viewer so it can page
         * through every step.
         */
        ArrayList<ImageModel> images = new ArrayList<>();

        public ImageAdapter2() {
            super();
        }

        /**
         * Appends rather than replaces, so calling it twice with the same list shows each row
         * twice.
         */
        public void addImages(List<ImageModel> newImages) {
            images.addAll(newImages);
            notifyDataSetChanged();
        }

        @Override
        public ImageModel getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View getView(final int position, View converView, ViewGroup viewGroup) {
            // Only a fresh row inflates the layout and caches its children; a recycled row reuses
            // the holder in its tag. For that reason every property set below is set on both
            // branches, so no state is left over from an earlier position.
            if (converView == null) {
                ViewHolder2 holder = new ViewHolder2();
                // The layout must put desc_img directly inside a LinearLayout, or the LayoutParams
                // cast below fails.
                View view = getLayoutInflater().inflate(R.layout.item_row_self_exam, null);
                holder.descText = view.findViewById(R.id.desc_tv);
                holder.descImage = view.findViewById(R.id.desc_img);
                holder.topLine = view.findViewById(R.id.top_line);
                holder.bottomLine = view.findViewById(R.id.bottom_line);
                view.setTag(holder);
                converView = view;
            }
            ViewHolder2 holder = (ViewHolder2) converView.getTag();
            ImageModel image = getItem(position);

            holder.descText.setText(ContentUtils.toDisplayText(image.getDesc()));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.descImage.getLayoutParams();
            // Height over width in floating point; step 1 gives 275 / 554 ≈ 0.496.
            float scale = ContentUtils.parseNumber(image.getHeight()) / (ContentUtils.parseNumber(image.getWidth()) * 1f);
            // Example: on a 1080 px screen at 3× density, 151 dp is 453 px, so the image is 627 px
            // wide and 627 × 0.496 ≈ 311 px high for step 1.
            int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(mContext, 151.0F);
            layoutParams.width = width;
            layoutParams.height = (int) (width * scale);
            holder.descImage.setLayoutParams(layoutParams);
            // A new listener is set on every bind, so a recycled row opens the viewer at its
            // current position rather than an old one.
            holder.descImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForumShowPhotoActivity.enter(view.getContext(), images, position);
                }
            });
            //加载图片
            ImageLoader.getInstance().displayImage(image.getThumb(), holder.descImage, imageOptions);

            // Rows alternate by parity: even positions get one background with both divider lines
            // hidden, and odd positions get the other background with both lines shown.
            if (position%2 == 0) {
                converView.setBackgroundColor(0xfff5fbfe);
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                converView.setBackgroundColor(0xffebf7fd);
            }
            return converView;
        }
    }

    /**
     * Holds the four child views of one row, so each inflated row looks them up only once.
     */
    static class ViewHolder2 {
        TextView descText;
        ImageView descImage;
        View topLine;
        View bottomLine;
    }
}
