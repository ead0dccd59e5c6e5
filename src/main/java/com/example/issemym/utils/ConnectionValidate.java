/*
 * Reports whether the device currently has a connected mobile or Wi-Fi network, logging the
 * outcome under the "Internet" tag.
 */
package com.example.issemym.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionValidate {

    /**
     * Returns true as soon as either network type reports CONNECTED; returns false when the
     * connectivity service is unavailable, in which case nothing is logged, or when neither type
     * is connected.
     */
    public static boolean chechInternetConnection(Context contexto){
        ConnectivityManager connectivityManager = (ConnectivityManager)contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager!=null){
            // Devices without a mobile radio (or without Wi-Fi) report no info for that type
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                    || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)){
                Log.i("Internet","Connected");
                return true;
            }else{
                Log.i("Internet","Not Connected");
            }
        }
        return false;
    }
}
