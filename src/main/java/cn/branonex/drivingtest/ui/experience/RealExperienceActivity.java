/*
 * Runs a two-question real-exam trial on top of BaseExperienceActivity. It loads a fixed pair of
 * question ids for the subject, attaches each question's same-topic ids and comments, and shows a
 * hint telling how many same-topic questions each one covers. It counts answers, and leaving after
 * at least one answer opens ExperienceCompletedActivity with the answered and same-topic totals.
 * SameQuesTestSiteActivity, opened for the current page's same-topic list, can come back with
 * request code 100, which moves the pager to its last page, or send ACTION_CLOSE_MY_ACTIVITY,
 * which closes this screen.
 */
package cn.branonex.drivingtest.ui.experience;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.SameQuestionsModel;
import cn.branonex.drivingtest.ui.ExperienceCompletedActivity;
import cn.branonex.drivingtest.utils.StatisticsUtils;

import java.util.ArrayList;

/**
 * 真题体验
 */
public class RealExperienceActivity extends BaseExperienceActivity {

    /**
     * answeredCount rises on each onAnswered call, and sameQuesCount is set only once an answer
     * comes in.
     */
    private int answeredCount = 0;
    private int sameQuesCount = 0;
    private SameQuestionsModel firstSameQues, secondSameQues;
    /**
     * Limits the 答一题试试 toast in onExitRequested to at most one per second.
     */
    private boolean backHintEnabled = true;

    public final static String ACTION_CLOSE_MY_ACTIVITY = "ACTION_CLOSEMYACTIVITY";

    /**
     * Starts with plain startActivity, so no result is delivered back to the caller.
     */
    public static void start(Activity activity, int subject, int totalCount, int fromType, String source) {
        Intent intent = new Intent(activity, RealExperienceActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("totalCount", totalCount);
        intent.putExtra("fromType", fromType);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    @Override
    public ArrayList<BisQuestion> loadQuestions() {
        ArrayList<BisQuestion> ques = new ArrayList<>();

        try {
            // The id string always holds two ids, so split indexes 0 and 1 exist. Any parse or
            // query failure is caught below, and whatever list ques holds at that point is
            // returned.
            String idsForSubject = getIdsForSubject(getSubjectValue());
            String[] splitIds = idsForSubject.split(",");
            // The subject falls back to database value 1 when subjectType is unset, while
            // getSubjectValue picks the id pair.
            int subject = (subjectType != null) ? subjectType.databaseValue() : 1;
            firstSameQues = questionDb.querySameQuestions(subject, Integer.parseInt(splitIds[0]));
            secondSameQues = questionDb.querySameQuestions(subject, Integer.parseInt(splitIds[1]));

            ques = questionDb.queryQuestions(subject, idsForSubject);

            // queryQuestions may return a list with other than two rows. With one row only the
            // first same-topic model is attached, and any size besides 1 or 2 gets nothing
            // attached.
            if (ques != null){
                if (ques.size() == 1) {
                    ques.get(0).setRealComments(firstSameQues.getSameComments());
                    ques.get(0).sameQues = firstSameQues.getSameQuestions();
                    ques.get(0).sameQuesCount = countSameQues(firstSameQues);
                } else if (ques.size() == 2) {
                    ques.get(0).setRealComments(firstSameQues.getSameComments());
                    ques.get(0).sameQues = firstSameQues.getSameQuestions();
                    ques.get(0).sameQuesCount = countSameQues(firstSameQues);
                    ques.get(1).setRealComments(secondSameQues.getSameComments());
                    ques.get(1).sameQues = secondSameQues.getSameQuestions();
                    ques.get(1).sameQuesCount = countSameQues(secondSameQues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ques;
    }

    public String getIdsForSubject(int subjectValue) {
        // Subject 1 gets one fixed id pair, and every other subject value gets the other pair.
        return subjectValue == 1 ? "366,698" : "2472,2474";
    }

    @Override
    public void nextPage() {
        super.nextPage();
        // The pager index is 0-based while updateSameHint treats 1 as the first page, hence the
        // +1.
        int currentItem = viewPager != null ? viewPager.getCurrentItem() : 0;
        updateSameHint(currentItem + 1);
    }

    public void updateSameHint(int page) {
        int sameQuesCount;
        // Page 1 uses the first model and any other page uses the second. For example, 3
        // same-topic ids give 1题抵4题, 专家已为你精简3道同考点题 >>.
        if (page == 1) {
            sameQuesCount = countSameQues(firstSameQues);
        } else {
            sameQuesCount = countSameQues(secondSameQues);
        }
        String topText = "1题抵"+ (sameQuesCount + 1) + "题, 专家已为你精简" + sameQuesCount + "道同考点题 >>";
        if (sameHintText != null) {
            sameHintText.setText(topText);
            sameHintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts comma-separated ids. A null model or an empty string gives 0, a string without commas
     * gives 1, and otherwise the split length is used, so "12,15,20" gives 3; String.split drops
     * trailing empty pieces, so "12,15," gives 2.
     */
    private int countSameQues(SameQuestionsModel sameQues) {
        int count = 0;
        if (sameQues != null) {
            String ques = sameQues.getSameQuestions();
            if (!TextUtils.isEmpty(ques)) {
                if (ques.contains(",")) {
                    String[] split = ques.split(",");
                    if (split != null) {
                        count = split.length;
                    }
                } else {
                    count = 1;
                }
            }
        }
        return count;
    }

    @Override
    public void onPageSelected(int position) {
        setTitle("真题体验" + position);
        updateSameHint(position);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("真题体验1");
    }

    @Override
    public void onAnswered(boolean ans, String selected) {
        answeredCount++;
        // Recomputed from both models on each answer, so the total stays the same however many
        // answers come in.
        sameQuesCount = countSameQues(firstSameQues) + countSameQues(secondSameQues);
    }

    @Override
    public void onBackPressed() {
        // The completion screen opens only after at least one answer, and the back press goes
        // through either way.
        if (answeredCount > 0) {
            ExperienceCompletedActivity.start(this, answeredCount, sameQuesCount, getSubjectValue(), fromType, source,   totalCount);
        }
        super.onBackPressed();
    }

    @Override
    public void onExitRequested() {
        // Unlike a back press, an exit request with no answers keeps the screen open and shows a
        // hint instead.
        if (answeredCount > 0) {
            ExperienceCompletedActivity.start(this, answeredCount, sameQuesCount, getSubjectValue(), fromType, source, totalCount);
            finish();
        } else {
            if (backHintEnabled) {
                backHintEnabled = false;
                Toast.makeText(RealExperienceActivity.this, "答一题试试", Toast.LENGTH_SHORT).show();
                // Turns the hint back on after 1000 ms, so repeated requests within that second
                // show no toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backHintEnabled = true;
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code SameQuesTestSiteActivity.start uses, and RESULT_OK comes from
        // its exit with entry type 1. The pager then jumps to its last page, clamped to 0 for an
        // empty adapter.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (viewPager != null && pagerAdapter != null) {
                int next = pagerAdapter.getCount() - 1;
                if (next < 0) {
                    next = 0;
                }
                try {
                    viewPager.setCurrentItem(next, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getAnsweredCount() {
        return answeredCount;
    }

    public int getSameQuesCount() {
        return sameQuesCount;
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // SameQuesTestSiteActivity sends this action when it exits with entry type 2, after it
        // opens the completion screen.
        intentFilter.addAction(ACTION_CLOSE_MY_ACTIVITY);
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent == null) {
            return;
        }
        if (ACTION_CLOSE_MY_ACTIVITY.equals(intent.getAction())){
            finish();
        }
    }

    @Override
    public void logPageOpen() {
        super.logPageOpen();
        int currentPage = viewPager != null ? viewPager.getCurrentItem() : 0;
        // Page 0 logs 体验1 and any later page logs 体验2, each prefixed by the source and the subject
        // label.
        if (currentPage == 0) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_open", source + "-" + getSubjectLabel() + "-体验1");
        } else {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_open", source + "-" + getSubjectLabel() + "-体验2");
        }
    }

    public int getCurrentPageIndex() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    @Override
    public int getPageType() {
        // Page type is 1 for the first page and 2 for any other page.
        return getCurrentPageIndex() == 0 ? 1 : 2;
    }

    @Override
    public void openSameQuesSite() {
        // kemu uses subjectType.value(), not databaseValue() as loadQuestions does, and falls back
        // to 1.
        int kemu = subjectType != null ? subjectType.value() : 1;
        // Page 0 opens the first question's same-topic list and any other page the second; nothing
        // happens if that model did not load.
        SameQuestionsModel sameQues = (viewPager != null ? viewPager.getCurrentItem() : 0) == 0 ? firstSameQues : secondSameQues;
        if (sameQues == null) {
            return;
        }

        // entryType is passed as the streamline type, which later picks how
        // SameQuesTestSiteActivity exits, and the theme flag is false.
        SameQuesTestSiteActivity.start(RealExperienceActivity.this, entryType, kemu, totalCount, fromType, source,
                sameQues.getSameQuestions(), false, answeredCount, sameQuesCount);
        StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_same", "顶部同考点-" + getCurrentPageIndex());
    }
}
