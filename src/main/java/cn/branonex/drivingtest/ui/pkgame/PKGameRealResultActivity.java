package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.pkgame.MemberItemVO;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

/**
 * Final result of a PK game: who won, and each player's correct answers and used time.
 */
public class PKGameRealResultActivity extends BaseActionBarActivity {
    public static final String EXTRA_PKGAMEMODEL = "extra_pkgamemodel";

    public static void enter(Activity fromContext, PKGameModel model) {
        Intent intent = new Intent(fromContext, PKGameRealResultActivity.class);
        intent.putExtra(EXTRA_PKGAMEMODEL, model);
        fromContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkgamerealresult);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("驾考PK赛");

        PKGameModel model = getIntent().getParcelableExtra(EXTRA_PKGAMEMODEL);
        String myId = AppPrefs.getInstance().getUid();
        TextView tvResult = findViewById(R.id.tvResult);
        if (model == null || model.winner == null) {
            tvResult.setText("比赛结束");
        } else if (model.winner.id != null && model.winner.id.equals(myId)) {
            tvResult.setText("你赢了!");
        } else {
            tvResult.setText(String.format("%s 获胜", model.winner.name));
        }
        LinearLayout llMembers = findViewById(R.id.llMembers);
        if (model != null && model.members != null) {
            for (MemberItemVO member : model.members) {
                TextView row = new TextView(this);
                row.setTextSize(16);
                row.setPadding(0, 8, 0, 8);
                row.setText(String.format("%s  答对%d/%d  用时%d秒", member.name, member.right, member.total,
                        member.getUsed_time()));
                llMembers.addView(row);
            }
        }
    }
}
