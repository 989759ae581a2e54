package cn.branonex.drivingtest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/** Tells the screens in {@link #listeners} the kind of network after each connectivity change. */
public class NetReceiver extends BroadcastReceiver {

    public enum NetCode {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }

    public interface NetListener {
        void netState(NetCode netCode);
    }

    public static final List<NetListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        NetCode code = getNetCode(context);
        for (NetListener listener : new ArrayList<>(listeners)) {
            listener.netState(code);
        }
    }

    static NetCode getNetCode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetCode.NET_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetCode.NET_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetCode.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NetCode.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetCode.NET_4G;
            default:
                return NetCode.NET_UNKNOWN;
        }
    }
}
