package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.AnswerTipsActivity;
import cn.branonex.drivingtest.ui.ArticleActivity;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;

/** The local article pages of the settings and the answer tips topics. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void articleShowsItsTitleAndTheBundledPageAndBackCloses() {
        ArticleActivity article = CommentScreensTest.open(ArticleActivity.class, new Intent()
                .putExtra(ArticleActivity.EXTRA_TITLE, "隐私及免责声明").putExtra(ArticleActivity.EXTRA_MY_URL, "yinsi.html"));
        assertTrue(Screens.find(article.getWindow().getDecorView(), "隐私及免责声明") != null);
        WebView page = article.findViewById(R.id.article_container_webview);
        assertEquals("file:///android_asset/yinsi.html", shadowOf(page).getLastLoadedUrl());

        ((android.view.ViewGroup) article.getTitleLayout().getChildAt(1)).getChildAt(0).performClick();
        assertTrue(article.isFinishing());
    }

    @Test
    public void answerTipsColoursTheTopicsInTurnAndOpensATopicsArticle() {
        AnswerTipsActivity tips = CommentScreensTest.open(AnswerTipsActivity.class, new Intent());
        int first = ((GradientDrawable) tips.findViewById(R.id.top_one).getBackground()).getColor().getDefaultColor();
        int ninth = ((GradientDrawable) tips.findViewById(R.id.bottom_one).getBackground()).getColor().getDefaultColor();
        int second = ((GradientDrawable) tips.findViewById(R.id.top_two).getBackground()).getColor().getDefaultColor();
        assertEquals(first, ninth);
        assertTrue(first != second);

        CommentScreensTest.click(tips, "安全距离");
        Intent article = shadowOf(tips).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("155475", article.getStringExtra("info_id"));
    }
}
