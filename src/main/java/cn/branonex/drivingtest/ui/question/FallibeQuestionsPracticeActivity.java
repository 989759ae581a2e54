/*
 * Builds a practice session from the questions most often answered wrongly, ordered by the
 * wrong-answer ratio in a rank list. onCreate calls loadData, which either parses a rank list
 * cached in preferences for the current cert type and course or requests it from the API. Both
 * paths end in loadRankSuccess, which passes the ranks to applyRankResponse and may then show a
 * one-time guide dialog. applyRankResponse looks up the ranked questions in the local database,
 * sorts them, fills questionList and attaches the pager adapter. The stored wrongRankList also
 * drives isRankEnable, getRank and the tip text, while fillQuestionList contributes nothing.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.question.QuestionRank;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;

import com.android.volley.extend.GsonHelper;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 易错题强化练习
 */
public class FallibeQuestionsPracticeActivity extends PracticeActivity {
    int pageSize = 22;
    /**
     * Null until a rank response carrying data has been applied, and reset to null when a response
     * has no data; rank display and getRank depend on it.
     */
    List<QuestionRank> wrongRankList = null;

    private void loadData() {
        int cert = getCommonPref().getCertType();
        setLoading(true);
        // The key joins cert type and course, e.g. cert 1 and course 4 give "1_4", which is read
        // as "wrongRank_1_4".
        String key = cert + "_" + calculator.serverValue();
        String result = AppPrefs.getCommonPrefs().getString("wrongRank_" + key, "");
        // A non-empty cached string skips the network request entirely; only an empty one falls
        // through to the API call.
        if (StringUtils.isNotEmpty(result)) {
            // The anonymous TypeToken subclass keeps the generic ListResponse<QuestionRank> type
            // for Gson, which a plain class literal would erase.
            Type type = new TypeToken<ListResponse<QuestionRank>>() {
            }.getType();
            ListResponse<QuestionRank> cachedRanks = GsonHelper.getGsonInstance().fromJson(result, type);
            loadRankSuccess(cachedRanks);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("course", String.valueOf(calculator.serverValue()));
            params.put("certtype", String.valueOf(cert));
            // Province and city ids are sent only when stored, so without them the server receives
            // just course and cert type.
            String pid = AppPrefs.getCommonPrefs().getString("prefs_province_id_new", "");
            if (!TextUtils.isEmpty(pid)) {
                params.put("question_province_id", pid);
            }
            String cid = AppPrefs.getCommonPrefs().getString("prefs_city_id", "");
            if (!TextUtils.isEmpty(cid)) {
                params.put("question_city_id", cid);
            }

            // The call runs asynchronously; a transport failure and a response without a body both
            // stop loading and show the same network error toast.
            ApiClient.getInstance().getWrongQuestionRank(params).enqueue(new Callback<ListResponse<QuestionRank>>() {
                @Override
                public void onFailure(Call<ListResponse<QuestionRank>> call, Throwable t) {
                    setLoading(false);
                    ToastUtils2.showMessageRes(R.string.network_error);
                }

                @Override
                public void onResponse(Call<ListResponse<QuestionRank>> call, Response<ListResponse<QuestionRank>> response) {
                    if (response.body() != null) {
                        loadRankSuccess(response.body());
                    } else {
                        setLoading(false);
                        ToastUtils2.showMessageRes(R.string.network_error);
                    }
                }
            });
        }
    }

    public void loadRankSuccess(ListResponse<QuestionRank> rankListResponse) {
        setLoading(false);
        // Loading is cleared before this check so the spinner stops even when nothing is applied,
        // and nothing proceeds once mHandler is gone.
        if (rankListResponse == null || mHandler == null) {
            return;
        }

        applyRankResponse(rankListResponse);
        
        // The guide appears only while the guide flag is unset; if a tips dialog exists, the guide
        // waits for its dismissal so the two never overlap.
        if (!AppPrefs.getGuidePrefs().getBoolean("pref_top_wrong_practice_guide", false) && mHandler != null) {
            if (mTipsDialog != null) {
                mTipsDialog.setOnDismissAction(this::showDialog);
            } else {
                showDialog();
            }
        }
    }

    private void showDialog() {
        // Posted with a 100 ms delay, and the guide flag is written after showing so the dialog is
        // not offered again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseTwoChoiceDialog dialog = BaseTwoChoiceDialog.newInstance(
                        "温馨提示",
                        getResources().getString(R.string.falliable_practice_guide),
                        "",
                        "我知道了",
                        null
                        );
                ArrayList<Class> classes = new ArrayList<>();
                classes.add(FallibeQuestionsPracticeActivity.this.getClass());
                JkDialogManager.show(2, dialog, classes, null, false, "BaseTwoChoiceDialog", false, null);

                AppPrefs.getGuidePrefs().putBoolean("pref_top_wrong_practice_guide", true);
            }
        }, 100);
    }

    @Override
    public boolean isRankEnable() {
        return wrongRankList != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
        setTitle("易错题");
    }

    @Override
    public boolean onPageChanged(int curIndex, int preIndex) {
        AppPrefs.getPracticePrefs().saveLastPosition(getPracticeMode(), calculator.value(), curIndex);
        return false;
    }

    @Override
    public boolean useCustomAsyncLoader() {
        return true;
    }


    /**
     * 根据排名数据加载题目
     */
    void applyRankResponse(ListResponse<QuestionRank> value) {
        if (value == null) {
            return;
        }

        List<QuestionRank> rankList = value.getData();
        // Stored before the null check, so a response whose data is null disables rank display.
        this.wrongRankList = rankList;

        if (rankList == null) {
            return;
        }

        // Joins the ranked ids into one comma list, e.g. ids 12, 34 and 56 become "12,34,56" for
        // getQuestionsByIds.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < wrongRankList.size(); i++) {
            buffer.append(wrongRankList.get(i).getQuestion_id());
            if (i < wrongRankList.size() - 1) {
                buffer.append(",");
            }
        }
        List<BisQuestion> list = getmDbAccessor().getQuestionsByIds(calculator.databaseValue(), buffer.toString(), getPracticeMode());
        // With no list object the method stops before touching the UI; otherwise the list is
        // cleared even if the database returns nothing, leaving an empty session.
        if (questionList == null) {
            return;
        }

        questionList.clear();

        if (list == null || list.size() == 0) {
            return;
        }
        Set<QuestionRank> rankSet = new HashSet<>();
        if (rankList != null) {
            rankSet.addAll(rankList);
        }

        // 按 ratio 从高到低排序
        Collections.sort(list, new Comparator<BisQuestion>() {
            @Override
            public int compare(BisQuestion lhs, BisQuestion rhs) {

                if (lhs == null || rhs == null) {
                    return 0;
                }

                // Each comparison scans the rank list linearly; because of the else-if, two
                // questions with the same id only set questionL and compare as equal.
                QuestionRank questionR = null, questionL = null;
                for (QuestionRank r : wrongRankList) {

                    if (String.valueOf(lhs.getQuestionId()).equalsIgnoreCase(r.getQuestion_id())) {
                        questionL = r;
                    } else if (String.valueOf(rhs.getQuestionId()).equalsIgnoreCase(r.getQuestion_id())) {
                        questionR = r;
                    }

                    if (questionR != null && questionL != null) {
                        break;
                    }
                }

                // A question with no rank entry compares equal to any other, so its position is
                // left to the sort.
                if (questionL == null || questionR == null) {
                    return 0;
                }

                try {
                    // Ratios are parsed as integers, e.g. 80 on the left and 35 on the right
                    // return 35 - 80 = -45, placing the 80 first; a non-numeric ratio compares
                    // equal.
                    int ratioL = Integer.valueOf(questionL.getRatio());
                    int ratioR = Integer.valueOf(questionR.getRatio());
                    return ratioR - ratioL;
                } catch (Exception e) {
                    return 0;
                }
            }
        });

        this.questionList.addAll(list);

        // The adapter is reattached to the pager so it reflects the sorted list, and the progress
        // text starts at "1/N".
        adapter.setData(questionList);

        mViewpager.setAdapter(adapter);
        setDisplayShowTitleEnabled(false);

        if (mBottomBar != null) {
            mBottomBar.setProgressText(String.format("%d/%d", 1, questionList.size()));
            refreshBottomBar();
        }

        // The shared static position is reset before onQuestionListLoaded runs.
        QuestionFragmentForExam.currentPosition = 0;
        onQuestionListLoaded();
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

    @Override
    public float getRank(int id) {
        // The integer ratio is divided by 100, e.g. 80 becomes 0.8; no exception is caught here,
        // and with no list or no match the base rank is used.
        if (wrongRankList != null) {
            for (QuestionRank item : wrongRankList) {
                if (String.valueOf(id).equalsIgnoreCase(item.getQuestion_id())) {
                    return Integer.valueOf(item.getRatio()) * 1f / 100;
                }
            }
        }
        return super.getRank(id);
    }

    @Override
    public String getTipsText(BisQuestion model) {
        // Formats the getRank value with a trailing "%" into the wrong_rank string.
        return getString(R.string.wrong_rank, getRank(model.getQuestionId()) + "%");
    }


    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // Questions for this mode arrive only through applyRankResponse, so the standard fill
        // yields an empty list.
        return new ArrayList<BisQuestion>();
    }

    @Override
    public int getLastRememberPosition() {
        // The resume position is the page that onPageChanged saved.
        int position = AppPrefs.getPracticePrefs().getLastPosition(getPracticeMode(), calculator.value());
        return findLastQuestionIndex(position);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeTopWrong;
    }

    @Override
    public boolean displayTitle() {
        return false;
    }
}
