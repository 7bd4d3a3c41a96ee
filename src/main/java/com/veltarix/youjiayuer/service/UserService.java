/*
 * Static helpers for the user's chosen city, which Prefser stores under the key city.
 * supplementUrl appends that city's id, the platform tag android and the app's version code as
 * query parameters to a URL.
 */
package com.veltarix.youjiayuer.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.veltarix.youjiayuer.pojo.City;
import com.github.pwittchen.prefser.library.Prefser;
import com.socks.library.KLog;

public class UserService {
    public static City getCity(Context context) {
        Prefser pref = new Prefser(context);
        City city = pref.get("city", City.class, new City());

        // With no stored city, the fresh City default has a null name, so it falls back to id 460
        // and a fixed default name, as does a stored city without a name.
        if (city.name == null) {
            city.id = 460;
            city.name = "重庆";
        }
        return city;
    }

    public static void setCity(int id, String name, Context context) {
        City city = new City();
        city.id = id;
        city.name = name;

        Prefser pref = new Prefser(context);
        pref.put("city", city);
    }

    public static String supplementUrl(Context context, String url) {
        // Stays 1 if looking up the package info throws.
        int versionCode = 1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
        }

        City city = UserService.getCity(context);
        String params = "cityId=" + city.id + "&ua=android&v=" + versionCode;
        if (url.contains("?")) {
            url += "&" + params;
        } else {
            url += "?" + params;
        }
        KLog.d("new supplemented url is:" + url);
        return url;
    }
}
