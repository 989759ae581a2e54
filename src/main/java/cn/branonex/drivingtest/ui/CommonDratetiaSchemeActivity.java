/*
 * Routes incoming deep links to screens. onCreate closes at once for logged-out users and
 * otherwise acts on dratetia links. Those can open a forum topic, a user's person center, a points
 * web page carrying the access token, or the dratetia home with a tip for any other host. A
 * driving link to apply/main opens the main screen on the sign tab. Every path ends in finish, so
 * the activity never shows UI of its own. handleSchemeUri applies a narrower form of the same
 * rules and its return value tells whether it launched anything.
 */
package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.drivingtest.app.AppConfig;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.PackageUtils;

import com.dratetia.support.clwebview.CLWebView;

import java.util.List;

/**
 * 车轮 协议 拉起处理
 */
public class CommonDratetiaSchemeActivity extends SchemeActivity {
    private static final String HOST_TOPIC = "topic";
    private static final String HOST_USER = "user";

    @Override
    public CLWebView getCLWebView() {
        // This activity has no web view, so it returns null.
        return null;
    }

    /**
     * Returns true only after launching something: a topic link with a non-empty last segment, or
     * a dratetia link whose host is neither topic nor user. User links, topic links without a last
     * segment, driving links and other schemes return false.
     */
    protected boolean handleSchemeUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();// 协议

        String host = uri.getHost();

        List<String> paths = uri.getPathSegments();

        String firstSegment = paths.size() > 0 ? paths.get(0) : "";
        String lastSegment = paths.size() > 0 ? paths.get(paths.size() - 1) : "";

        // Scheme matching ignores case, while host and segment matching use exact equals.
        if ("dratetia".equalsIgnoreCase(scheme)) {
            if (HOST_TOPIC.equals(host)) {
                if (!TextUtils.isEmpty(lastSegment)) {
                    Intent intent = new Intent(CommonDratetiaSchemeActivity.this, ForumSingleActivity.class);
                    intent.putExtra("tag_tiezi_id", lastSegment);
                    startActivity(intent);
                    return true;
                }
            } else if (!HOST_USER.equals(host)) {
                // 车轮首页
                PackageUtils.enterDratetiaWithTip(this, "\u8046\u542c\u66f4\u591a\u8f66\u53cb\u58f0\u97f3\uff0c\u5c3d\u5728\u8f66\u8f6e\uff01", null);
                // Any dratetia host other than topic or user opens the home page with a tip, even
                // when there is no path.
                return true;
            }
        } else if ("driving".equalsIgnoreCase(scheme)) {
            // 驾考宝典专属协议，不用处理
            "apply".equalsIgnoreCase(host);
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged-out users get no routing at all; the activity simply closes.
        if (!LoginUtils.isLoggedIn(this)) {
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // Links with no path segments skip all routing and just finish. Unlike
            // handleSchemeUri, this means a bare dratetia link does not open the home page here.
            if (intent.getData().getPathSegments().size() > 0) {
                Uri data = intent.getData();

                String scheme = data.getScheme();// 协议
                String host = data.getHost();
                List<String> paths = data.getPathSegments();

                // Indexing cannot fail here because the enclosing check guarantees at least one
                // segment; with a single segment the first and last are the same value.
                String firstSegment = paths.get(0);

                String lastSegment = paths.get(paths.size() - 1);
                if ("dratetia".equalsIgnoreCase(scheme)) {
                    if (HOST_TOPIC.equals(host)) {
                        if (!TextUtils.isEmpty(lastSegment)) {
                            Intent topicIntent = new Intent(CommonDratetiaSchemeActivity.this, ForumSingleActivity.class);
                            topicIntent.putExtra("tag_tiezi_id", lastSegment);
                            startActivity(topicIntent);

                            finish();
                            return;
                        }
                    } else if (HOST_USER.equals(host)) {

                        if ("center".equals(firstSegment)) {
                            PersonCenterReloadActivity.enterPersonCenter(this, lastSegment);
                            finish();
                            return;
                        } else if ("detail".equals(firstSegment)) {
                            PersonCenterReloadActivity.enterPersonCenter(this, lastSegment);
                            finish();
                            return;
                        } else if ("point".equals(firstSegment)) {
                            // The points page receives the access token as a query parameter,
                            // giving USER_POINT_URL?ac_token=<token>.
                            Intent pointIntent = new Intent(CommonDratetiaSchemeActivity.this, WebActivity.class);
                            pointIntent.putExtra("url", AppConfig.USER_POINT_URL
                                    + "?ac_token=" + AppPrefs.getUserPrefs().getAcToken());
                            startActivity(pointIntent);
                            finish();
                            return;
                        }

                    } else {
                        // 车轮首页
                        PackageUtils.enterDratetiaWithTip(this, "\u8046\u542c\u66f4\u591a\u8f66\u53cb\u58f0\u97f3\uff0c\u5c3d\u5728\u8f66\u8f6e\uff01", null);
                    }
                } else if ("driving".equalsIgnoreCase(scheme)) {
                    // 驾考宝典专属协议，不用处理
                    if ("apply".equalsIgnoreCase(host)) {
                        if ("main".equalsIgnoreCase(firstSegment)) {
                            Intent mainIntent = new Intent(CommonDratetiaSchemeActivity.this, SlidingMainActivity.class);
                            mainIntent.putExtra("destination_tab", "destination_sign");
                            startActivity(mainIntent);

                            finish();
                            return;
                        }
                    }
                }
            }
        }
        // Reached by every case that launched nothing or did not return on its own, including the
        // home-page branch, so the activity never stays on screen.
        finish();
    }
}
