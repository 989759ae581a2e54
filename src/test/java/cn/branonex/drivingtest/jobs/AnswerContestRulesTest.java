package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratetia.support.clanswer.model.AnswerResponseModel;
import com.dratetia.support.clanswer.model.ShareModel;
import com.dratetia.support.clanswer.model.UserModel;
import com.dratetia.support.clutils.utils.StringUtils;
import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.ApiServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.api.ApiClient;
import retrofit2.Call;
import retrofit2.http.GET;

/** The rules the answer contest rests on: its messages, the money shown, sharing and request headers. */
@RunWith(RobolectricTestRunner.class)
public class AnswerContestRulesTest {

    @Test
    public void aMessageIsReadOnlyFromAJsonObjectAndItsMissingPartsHaveDefaults() {
        assertNull(AnswerResponseModel.parseJson("not json"));

        AnswerResponseModel bare = AnswerResponseModel.parseJson("{\"cmd\":10005}");
        assertEquals(10005, bare.cmd);
        assertEquals(-1, bare.code);
        assertEquals("0", bare.getNum());
        assertNull(bare.toUserModel());

        AnswerResponseModel user = AnswerResponseModel.parseJson(
                "{\"cmd\":10005,\"code\":0,\"ts\":1700000000,\"data\":{\"cards\":2,\"status\":4,\"num\":\"12\"}}");
        assertEquals(1700000000L, user.ts);
        assertEquals(2, user.toUserModel().cards);
        assertEquals(4, user.toUserModel().status);
        assertEquals("12", user.getNum());
    }

    @Test
    public void moneyShowsWithoutTrailingZeros() {
        UserModel user = new UserModel();
        user.balance = 12.50f;
        user.min_withdraw = 10f;
        assertEquals("12.5", user.getStrBalance());
        assertEquals("10", user.getMinWithdraw());
    }

    @Test
    public void weiboTextTellsTheSumWonOrInvitesAndOnlyWeiboOrAllGetIt() {
        ShareModel weibo = ShareModel.create("/tmp/share.png", ShareModel.CHANNEL_WEIBO, "12.5");
        assertTrue(weibo.shareData.getWeiboContent().startsWith("我刚刚答题，赢了12.5元"));
        ShareModel invite = ShareModel.create("/tmp/share.png", ShareModel.CHANNEL_WEIBO, "");
        assertTrue(invite.shareData.getWeiboContent().startsWith("快来和我一起"));

        ShareModel all = ShareModel.create("/tmp/share.png", ShareModel.CHANNEL_ALL, "3");
        assertNull(all.shareData.getWeiboContent());
        assertTrue(all.weiBoContent.startsWith("我刚刚答题，赢了3元"));
        assertNull(ShareModel.create("/tmp/share.png", ShareModel.CHANNEL_WECHAT, "3").weiBoContent);
    }

    @Test
    public void requestParametersThatCannotBeHeaderTextAreLeftOutOfTheHeaders() {
        assertFalse(StringUtils.isInvalidHeaderText("880001"));
        assertTrue(StringUtils.isInvalidHeaderText("学车"));
        assertTrue(StringUtils.isInvalidHeaderText("a\nb"));
        assertTrue(StringUtils.isInvalidHeaderText(null));
    }

    /** A service naming its hosts per environment, as the contest's {@code AnswerHttpApi} does. */
    @ApiConfig(testUrl = "http://answer-api-dev.example/", preUrl = "https://answer-api-pre.example/",
            releaseUrl = "https://answer-api.example/")
    interface HostedApi {
        @GET("oldDriver/server_config")
        Call<String> getServerConfig();
    }

    @Test
    public void aServiceCreatedInTheTestEnvironmentGoesToItsTestHost() {
        int saved = ApiClient.environment;
        try {
            ApiClient.environment = 2;
            assertEquals("http://answer-api-dev.example/oldDriver/server_config",
                    ApiServiceFactory.create(HostedApi.class).getServerConfig().request().url().toString());
        } finally {
            ApiClient.environment = saved;
        }
    }
}
