/*
 * Runs a pre-exam sprint mock test whose paper is built from the user's past wrong answers, a
 * locally stored question list and a random fill, while skipping questions answered in earlier
 * sprint sessions. Answered ids are loaded from per-subject preferences as a comma-joined string,
 * grown by every answer callback and written back in exit(), so the exclusion set spans sessions.
 * fillQuestionList merges candidate ids from three sources and trims them to per-type quotas whose
 * sums equal needQuestionCount for the same model. It then asks the database for random questions
 * to fill the remaining slots. Giving up may open a VIP promotion instead, capped by a stored show
 * count.
 */
package cn.branonex.drivingtest.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.QuestionRank;
import cn.branonex.drivingtest.model.question.WrongRankResponse;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.StringUtils;

import com.android.volley.extend.GsonHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SprintExamActivity extends ExamActivity {
    /**
     * Ids answered in sprint mode, kept across sessions through preferences. Being a set,
     * duplicates collapse, and the shown code only ever adds to it, never clears it.
     */
    private HashSet<String> idsAnswered = new HashSet<>();

    /**
     * 表单【本地题库】
     */
    private List<String> table_local_question = new ArrayList<>();
    /**
     * 表单【错题库Top25】
     */
    private List<String> table_wrong_question_top25 = new ArrayList<>();
    /**
     * 表单【错题库Rank】
     */
    private List<String> table_wrong_question_rank = new ArrayList<>();
    /**
     * 抽取到的题目ids
     */
    private HashSet<String> selectQuestionIndexs = new HashSet<>();

    /**
     * Starts the sprint exam for the given subject value, with unfinished_priority passed as false
     * beside it.
     */
    public static void enter(Context context, int subject) {
        Intent intent = new Intent(context, SprintExamActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("unfinished_priority", false);
        context.startActivity(intent);
    }

    @Override
    protected void loadAnsweredIds(Bundle savedInstanceState) {
        String ids;
        // Subject value 1 uses the subject-one key; every other value shares the subject-four key,
        // both here and in exit().
        if (mSubject.value() == 1) {
            ids = AppPrefs.getExamPrefs().getSprintAnsweredIdsSubject1();
        } else {
            ids = AppPrefs.getExamPrefs().getSprintAnsweredIdsSubject4();
        }
        // An empty stored string is skipped rather than split into one empty id. Ids are added to
        // what the set already holds, not replacing it.
        if (!StringUtils.isEmpty(ids)) {
            idsAnswered.addAll(Arrays.asList(ids.split(",")));
        }
    }

    @Override
    public void exit() {
        // Answered ids are saved only here, so a session that ends without exit() leaves its
        // answers out of later exclusion.
        String ids = TextUtils.join(",", idsAnswered);
        if (mSubject.value() == 1) {
            AppPrefs.getExamPrefs().setSprintAnsweredIdsSubject1(ids);
        } else {
            AppPrefs.getExamPrefs().setSprintAnsweredIdsSubject4(ids);
        }
        super.exit();
    }

    @Override
    public boolean iNormalExam() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getExamMode() {
        return 2;
    }

    @Override
    public void onAnsweredCall(boolean correct, String questionId) {
        // Every answer counts, right or wrong; once exit() saves it, the id is excluded from later
        // sprint papers.
        idsAnswered.add(questionId);
    }

    @Override
    public boolean needStartProcessMonitor() {
        return false;
    }

    @Override
    public void giveUpExam() {
        // The promo runs only for a non-VIP subject with fewer than three earlier shows, and only
        // when both the main preferences and the ad flag allow it; otherwise this override does
        // nothing.
        int showCount = AppPrefs.getExamPrefs().getVipAdShowCount();
        if (!VipSubjectStageAgent.getInstance().isSubjectVip(this.mSubject.value()) && showCount < 3
                && AppPrefs.getMainPrefs().canShowVipAd() && !AppFlags.isAdRestricted()) {
            int subject;
            if (mSubject != null) {
                subject = mSubject.value();
            } else {
                subject = 1;
            }
            String subjectName;
            // Any subject other than 1 is labelled as subject four in the tracked event names.
            if (subject != 1) {
                subjectName = "科四";
            } else {
                subjectName = "科一";
            }
            EventTracker.onEvent(JKApplication.instance(), "674_earn_scene_exam_home",
                    "考前冲刺VIP首页-" + subjectName + "-收到VIP广告的人数");
            // The second event name ends with the new show number. The first show stores 1 and the
            // third stores 3, after which the showCount < 3 test fails.
            int newCount = showCount + 1;
            EventTracker.onEvent(JKApplication.instance(), "674_earn_scene_exam_home",
                    "考前冲刺VIP首页-" + subjectName + "-收到VIP广告的次数" + newCount);
            AppPrefs.getExamPrefs().setVipAdShowCount(newCount);
            VipRapidOpeningActivity.enter(this, subject, 5);
            AppPrefs.getMainPrefs().onVipAdShown();
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_VIP_EXAM_GOOD"));
        }
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // Cleared first because this field still holds ids from the previous call.
        selectQuestionIndexs.clear();
        String uId = getCommonPref().getUserId();
        // The cached wrong-answer ranking is looked up under a key of the form wrongRank_, user
        // id, underscore, server subject value.
        String key = uId + "_" + mSubject.serverValue();
        String wrongRank = AppPrefs.getMainPrefs().getString("wrongRank_" + key, null);
        WrongRankResponse rankResponse = GsonHelper.getGsonInstance().fromJson(wrongRank, WrongRankResponse.class);
        handleWrongRank(rankResponse);
        // 错题库的数据
        if (rankResponse != null && rankResponse.getData() != null) {
            // Only the question ids are kept, in ranking order. When nothing is parsed, the rank
            // list keeps whatever an earlier call left in it.
            List<QuestionRank> gaining = rankResponse.getData();

            List<String> questionIds = new ArrayList<>();
            for (int i = 0; i < gaining.size(); i++) {
                questionIds.add(gaining.get(i).getQuestion_id());
            }
            table_wrong_question_rank.clear();
            table_wrong_question_rank.addAll(questionIds);
        }
        int localQuestionCount = 0;
        int wrongQuestionTopNum = 0;
        int wrongQuestionRankSlelect = 0;
        int allQuestionCount = needQuestionCount();
        // Splits the total into source sizes. For 100: up to 10 local ids, a top wrong list
        // requested with 25, and up to 10 ranked ids. Any total other than 100, 50 or 90, such as
        // 85 or 0, leaves all three at 0.
        if (allQuestionCount == 100) {
            wrongQuestionTopNum = 25;
            localQuestionCount = 10;
            wrongQuestionRankSlelect = 10;
        } else if (allQuestionCount == 50) {
            localQuestionCount = 5;
            wrongQuestionRankSlelect = 5;
            wrongQuestionTopNum = 15;
        } else if (allQuestionCount == 90) {
            localQuestionCount = 10;
            wrongQuestionRankSlelect = 10;
            wrongQuestionTopNum = 15;
        }
        // 1. 本地题库
        List<String> localIds = loadLocalQuestionIds();
        // A null result leaves the previous list in place instead of clearing it; the same holds
        // for the top wrong list below.
        if (localIds != null) {
            table_local_question.clear();
            table_local_question.addAll(localIds);
        }
        // 2. 错题库Top25
        List<String> wrongIds = loadWrongQuestionTop25(wrongQuestionTopNum);
        if (wrongIds != null) {
            table_wrong_question_top25.clear();
            table_wrong_question_top25.addAll(wrongIds);
        }
        // 3. 剔除已做的题
        Iterator<String> it = table_local_question.iterator();
        // Removes from all three sources any id answered in an earlier sprint. Removing through
        // the iterator is what allows removal during traversal.
        while (it.hasNext()) {
            String id = it.next();
            if (idsAnswered.contains(id)) {
                it.remove();
            }
        }
        it = table_wrong_question_top25.iterator();
        while (it.hasNext()) {
            String id = it.next();
            if (idsAnswered.contains(id)) {
                it.remove();
            }
        }
        it = table_wrong_question_rank.iterator();
        while (it.hasNext()) {
            String id = it.next();
            if (idsAnswered.contains(id)) {
                it.remove();
            }
        }
        // 4. 抽取题目
        int count = 0;
        // Takes the first localQuestionCount remaining ids in list order. The top wrong list is
        // taken whole with no cap here, and ids that appear in several sources collapse in the
        // set.
        for (String id : table_local_question) {
            if (count >= localQuestionCount) {
                break;
            }
            selectQuestionIndexs.add(id);
            count++;
        }
        for (String id : table_wrong_question_top25) {
            selectQuestionIndexs.add(id);
        }
        count = 0;
        for (String id : table_wrong_question_rank) {
            if (count >= wrongQuestionRankSlelect) {
                break;
            }
            selectQuestionIndexs.add(id);
            count++;
        }

        // Candidates are loaded to learn their types. Which candidates win a type's slots depends
        // on the order this query returns.
        List<BisQuestion> temp_list = getmDbAccessor().queryQuestionsByIds(mSubject.databaseValue(), TextUtils.join(",", selectQuestionIndexs));
        List<String> temp_question_judge = new ArrayList<>();
        List<String> temp_question_multi = new ArrayList<>();
        List<String> temp_question_single = new ArrayList<>();
        // Type codes are 1 judge, 2 multi and 0 single. Each counter ends as the number of slots
        // still unfilled: subject one with 100 questions has 60 judge slots, and if 18 candidates
        // are judge questions, 42 are left for the random fill.
        int judge = quotaForType(1);
        int multi = quotaForType(2);
        int single = quotaForType(0);
        if (temp_list != null) {
            // Candidates beyond their type's quota, or of any other type value, are dropped.
            for (BisQuestion question : temp_list) {
                if (question.getType() == 1) {
                    if (judge > 0) {
                        temp_question_judge.add(question.getQuestionId() + "");
                        judge--;
                    }
                } else if (question.getType() == 0) {
                    if (single > 0) {
                        temp_question_single.add(question.getQuestionId() + "");
                        single--;
                    }
                } else if (question.getType() == 2) {
                    if (multi > 0) {
                        temp_question_multi.add(question.getQuestionId() + "");
                        multi--;
                    }
                }
            }
        }
        // 选出的Id
        selectQuestionIndexs.clear();
        Set<String> tempQuestionId = new HashSet<>();
        tempQuestionId.addAll(temp_question_judge);
        tempQuestionId.addAll(temp_question_single);
        tempQuestionId.addAll(temp_question_multi);
        selectQuestionIndexs.addAll(tempQuestionId);
        // 5. 从数据库中随机
        String need = TextUtils.join(",", tempQuestionId);

        tempQuestionId.addAll(idsAnswered);
        String exclude = TextUtils.join(",", tempQuestionId);
        ArrayList<BisQuestion> bisQuestions = JKApplication.instance().getDbAccessor()
                .queryRandomQuestions(mSubject.databaseValue(),
                        judge,
                        multi,
                        single,
                        exclude, need);
        if (bisQuestions != null) {
            for (BisQuestion q : bisQuestions) {
                selectQuestionIndexs.add(q.getQuestionId() + "");
            }
        }

        // The returned list is what the exam uses. It is re-read by the merged set of kept
        // candidates and random picks.
        ArrayList<BisQuestion> indexs = JKApplication.instance().getDbAccessor()
                .getQuestionsByIds(mSubject.databaseValue(), TextUtils.join(",", selectQuestionIndexs));

        // These per-type counts feed only the debug log, so the final mix can be checked against
        // the quotas.
        int judgeCount = 0, multiCount = 0, singleCount = 0;
        for (BisQuestion bisQuestion : indexs) {
            if (bisQuestion.getType() == 1) {
                judgeCount++;
            } else if (bisQuestion.getType() == 0) {
                singleCount++;
            } else if (bisQuestion.getType() == 2) {
                multiCount++;
            }
        }
        cn.branonex.drivingtest.utils.LogUtils2.debug(String.format("Exam__%s__%s__%s__", judgeCount, multiCount, singleCount));
        return indexs;
    }

    /**
     * 处理错题库排名数据
     */
    private void handleWrongRank(WrongRankResponse rankResponse) {

    }

    /**
     * Reads the stored id list and the app model from preferences, and lets the database accessor
     * resolve them for the current subject.
     */
    public List<String> loadLocalQuestionIds() {
        String ids = AppPrefs.getMainPrefs().getLocalQuestionIds();
        int appModel = AppPrefs.getMainPrefs().getAppModel();
        return JKApplication.instance().getDbAccessor()
                .queryLocalQuestionIds(ids, appModel, mSubject.databaseValue());
    }

    /**
     * Passes the requested count through with the subject; fillQuestionList supplies 25, 15 or 0,
     * depending on the total.
     */
    public List<String> loadWrongQuestionTop25(int number) {
        return JKApplication.instance().getDbAccessor().queryWrongQuestionIds(mSubject.databaseValue(),
                number);
    }

    /**
     * 题库总量
     */
    public int needQuestionCount() {
        // For non-special models, model 8 gives 50, and otherwise subject one gives 100 and other
        // subjects 50. Special models map 64 and 256 to 100, 128, 32 and 16 to 90, 512 to 85, and
        // any other value to 0.
        int appModle = AppPrefs.getMainPrefs().getAppModel();
        if (!AppFlags.isSpecialModel(appModle)) {
            if (appModle == 8) {
                return 50;
            } else if (mSubject == SubjectType.Subject_1) {
                return 100;
            } else {
                return 50;
            }
        } else {
            if (appModle == 64) {
                return 100;
            } else if (appModle == 256) {
                return 100;
            } else if (appModle == 128 || appModle == 32) {
                return 90;
            } else if (appModle == 16) {
                return 90;
            } else if (appModle == 512) {
                return 85;
            }
        }
        return 0;
    }

    /**
     * 每种题型的配额
     */
    private int quotaForType(int type) {
        // Type 0 is single, 1 judge and 2 multi, as in fillQuestionList. Each branch's quotas add
        // up to needQuestionCount for the same model: model 512 gives 15 + 55 + 15 = 85. A type
        // with no case gets 0, so model 8, model 256 and non-special subject one have no
        // multi-choice slots.
        int appModle = AppPrefs.getMainPrefs().getAppModel();
        int count = 0;
        if (!AppFlags.isSpecialModel(appModle)) {
            if (appModle == 8) {
                if (type == 0) {
                    count = 20;
                } else if (type == 1) {
                    count = 30;
                }
            } else if (mSubject == SubjectType.Subject_1) {
                if (type == 0) {
                    count = 40;
                } else if (type == 1) {
                    count = 60;
                }
            } else {
                if (type == 0) {
                    count = 22;
                } else if (type == 1) {
                    count = 23;
                } else if (type == 2) {
                    count = 5;
                }
            }
        } else {
            if (appModle == 64) {
                if (type == 0) {
                    count = 40;
                } else if (type == 1) {
                    count = 50;
                } else if (type == 2) {
                    count = 10;
                }
            } else if (appModle == 256) {
                if (type == 0) {
                    count = 40;
                } else if (type == 1) {
                    count = 60;
                }
            } else if (appModle == 128 || appModle == 32) {
                if (type == 0 || type == 1) {
                    count = 40;
                } else if (type == 2) {
                    count = 10;
                }
            } else if (appModle == 16) {
                if (type == 0) {
                    count = 30;
                } else if (type == 1) {
                    count = 50;
                } else if (type == 2) {
                    count = 10;
                }
            } else if (appModle == 512) {
                if (type == 0) {
                    count = 15;
                } else if (type == 1) {
                    count = 55;
                } else if (type == 2) {
                    count = 15;
                }
            }

        }
        return count;
    }

}
