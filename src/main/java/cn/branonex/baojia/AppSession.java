package cn.branonex.baojia;

import android.content.Context;

import cn.branonex.baojia.data.MatchDataStore;
import cn.branonex.baojia.model.CityInfo2;
import cn.branonex.baojia.utils.LinkRouter;

import com.dratetia.support.courier.CourierManager;

/** The module's settings as the older car screens read them: a view of {@link AppConfig}. */
public class AppSession {
    public final String appName = AppConfig.getInstance().getAppType();
    public final CityInfo2 currentCity = AppConfig.currentCity;
    public final CityInfo2 defaultCity = AppConfig.currentCity;
    public final UrlOpener urlOpener = (url, title) -> {
        Context context = CourierManager.getInstance().getAppContext();
        if (context != null) {
            LinkRouter.open(context, url, title);
        }
    };

    public static AppSession getInstance() {
        return new AppSession();
    }

    public MatchDataStore getMatchStore() {
        return getMatchDataStore();
    }

    public MatchDataStore getMatchDataStore() {
        return MatchDataStore.getInstance(CourierManager.getInstance().getAppContext());
    }

    /** Extra filter of the dealer list; none is set. */
    public String getDealerQueryParam() {
        return "";
    }

    public interface UrlOpener {
        void openUrl(String url, String title);
    }
}
