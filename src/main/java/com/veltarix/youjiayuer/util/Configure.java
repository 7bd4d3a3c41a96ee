/*
 * Global constants: the app's domain and base URL, its name and default share description, and its
 * custom URL scheme.
 */
package com.veltarix.youjiayuer.util;

public class Configure {
    public static String APP_DOMAIN = "app.parenting.example";
    public static String APP_SHORT_DOMAIN = "app.parenting.example";
    public static String APP_URL = "http://app.parenting.example";
    public static String APP_NAME = "优家育儿";
    public static String APP_DEFAULT_SHARE_DESC = "优质亲子育儿生活顾问";
    public static String APP_SCHEMA = "dzyjye://";
}
