package cn.branonex.baojia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.BuyCarCalculatorActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.DepreciateActivity;

/**
 * The car-price module's links, {@code autopaiwz://baojia/<page>}:
 * <ul>
 * <li>(no page) the module's home: brands, price cuts and the garage;</li>
 * <li>{@code carcompare/list} the cars chosen for comparison;</li>
 * <li>{@code series?serialid=&name=} a series;</li>
 * <li>{@code askprice?carid=} a car's price inquiry;</li>
 * <li>{@code depreciate} the price cuts;</li>
 * <li>{@code calculator} the car cost calculator;</li>
 * <li>{@code loan?carid=} a loan for a car.</li>
 * </ul>
 */
public final class SchemeHandler {
    static final String SCHEME = "autopaiwz";
    static final String HOST = "baojia";

    private SchemeHandler() {
    }

    /** True when the link is the module's and its page was opened. */
    public static boolean handle(Context context, Uri uri) {
        if (context == null || uri == null || !SCHEME.equalsIgnoreCase(uri.getScheme())
                || !HOST.equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "");
        switch (path) {
            case "":
                context.startActivity(new Intent(context, YiCheMainActivity.class));
                return true;
            case "carcompare/list":
                BaojiaContainerActivity.enterToCarCompareList(context);
                return true;
            case "series": {
                String seriesId = uri.getQueryParameter("serialid");
                if (TextUtils.isEmpty(seriesId)) {
                    return false;
                }
                CarInfoMainActivity.enter(context, uri.getQueryParameter("name"), seriesId, "0", "innerLink", null);
                return true;
            }
            case "askprice": {
                String carId = uri.getQueryParameter("carid");
                if (TextUtils.isEmpty(carId)) {
                    return false;
                }
                AskFloorPriceActivity.enterActivity(context, carId, AskFloorPriceActivity.PICKCAR_TYPE,
                        AskFloorPriceActivity.ORDER_TYPE_ASK_PRICE, "innerLink", 0, null);
                return true;
            }
            case "depreciate":
                DepreciateActivity.enter(context, "", "");
                return true;
            case "calculator":
                BuyCarCalculatorActivity.enter(context);
                return true;
            case "loan": {
                String carId = uri.getQueryParameter("carid");
                if (TextUtils.isEmpty(carId)) {
                    return false;
                }
                ApplyForLoanActivity.start(context, carId, "innerLink", null);
                return true;
            }
            default:
                return false;
        }
    }

}
