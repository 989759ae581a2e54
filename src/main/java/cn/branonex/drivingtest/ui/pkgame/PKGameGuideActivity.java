/*
 * Shows a versus screen before a PK game: my avatar and nickname against one opponent, or a
 * nine-grid of opponent avatars when there are more than two members. onCreate reads the game
 * model, fills the views, then starts the VSView countdown. When VSView calls the go listener, the
 * exam activity opens with the same model and this screen finishes. Back presses are ignored, so
 * the only way forward is the exam.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.pkgame.MemberItemVO;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.widget.LQRNineGridImageView;
import cn.branonex.drivingtest.widget.VSView;
import cn.branonex.drivingtest.widget.NineGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class PKGameGuideActivity extends BaseActionBarActivity {
    public static final String EXTRA_PKGAMEMODEL = "pkGameModel";

    /**
     * CLEAR_TOP with SINGLE_TOP hands this intent to an instance already in the task instead of
     * creating a second one.
     */
    public static void enter(Activity context, PKGameModel pkGameModel) {
        Intent intent = new Intent(context, PKGameGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_PKGAMEMODEL,pkGameModel);
        context.startActivity(intent);
    }

    @Bind(R.id.ivMyHead)
    ImageView ivMyHead;
    @Bind(R.id.tvMyName)
    TextView tvMyName;
    @Bind(R.id.vsView)
    VSView vsView;
    @Bind(R.id.ivOtherHead)
    ImageView ivOtherHead;
    @Bind(R.id.tvOtherName)
    TextView tvOtherName;
    @Bind(R.id.lqrNineGridImageView)
    LQRNineGridImageView lqrNineGridImageView;


    /**
     * Read once from the intent in onCreate and passed on unchanged to the exam.
     */
    private PKGameModel pkGameModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkgameguide);
        // Binding comes before vsView and the other fields are used below, since they are null
        // until then.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("驾考PK赛");
        pkGameModel = getIntent().getParcelableExtra(EXTRA_PKGAMEMODEL);
        // The go listener is set before the countdown starts; when VSView calls it, the exam
        // opens.
        vsView.setGoListener(()->{
            startExamActivity();
        });
        refreshUI();
        vsView.startCountdown();

    }
    private void refreshUI(){
        UserInfo userInfo = getUserPref().getUserInfo();
        // Without user info the method returns before any opponent is shown.
        if(userInfo == null) {
            return;
        }
        ImageLoader2.displayImage(ImageUrlBuilder.buildUrl(ImageUrlBuilder.TYPE_AVATAR, userInfo.getAvatar()), ivMyHead,
                true, true, R.drawable.pk_avatar_default, null);
        tvMyName.setText(userInfo.getNick());
        if(pkGameModel!=null && pkGameModel.members!=null && pkGameModel.members.size()>0){
            // Up to two members means a single opponent slot. Every member with a non-empty id
            // other than mine is drawn into it, so if several qualify the last one stays.
            if(pkGameModel.members.size()<=2){
                for(MemberItemVO item : pkGameModel.members){
                    if(!TextUtils.isEmpty(item.id) && !item.id.equals(AppPrefs.getInstance().getUserId())){
                        ImageLoader2.displayImage(ImageUrlBuilder.buildUrl(ImageUrlBuilder.TYPE_AVATAR, item.avatar), ivOtherHead,
                                true, true, R.drawable.pk_avatar_default, null);
                        tvOtherName.setText(item.name);
                    }
                }
                ivOtherHead.setVisibility(View.VISIBLE);
                lqrNineGridImageView.setVisibility(View.GONE);
            }else{
                // For larger groups the adapter builds each cell's avatar URL and loads it with
                // the default image.
                NineGridAdapter<String> adapter = new NineGridAdapter<String>(){
                    @Override
                    protected ImageView createImageView(Context context) {
                        return super.createImageView(context);
                    }

                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String avatar) {
                        ImageLoader2.displayImage(ImageUrlBuilder.buildUrl(ImageUrlBuilder.TYPE_AVATAR, avatar), imageView,
                                true, true, R.drawable.pk_avatar_default, null);
                    }
                };
                lqrNineGridImageView.setAdapter(adapter);
                List<String> avatars = new ArrayList<>();

                for(MemberItemVO item : pkGameModel.members){
                    if(!TextUtils.isEmpty(item.id) && !item.id.equals(AppPrefs.getInstance().getUserId())){
                        avatars.add(item.avatar);
                    }
                }
                lqrNineGridImageView.setImagesData(avatars);
                // The label counts the avatars listed: five members including me gives 4.
                tvOtherName.setText(String.format("%s位好友",avatars.size()));
                ivOtherHead.setVisibility(View.GONE);
                lqrNineGridImageView.setVisibility(View.VISIBLE);
            }
        }

    }
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void startExamActivity(){
        // Uses the overload without a type, so the exam runs in friends mode.
        PKGameExamActivity.enter(this,pkGameModel);
        finish();
    }

    @Override
    public void onBackPressed() {
        //不允许返回
    }
}
