/*
 * Two public strings, action and p1, shaped like the keys of a push notification's extraMap JSON.
 */
package com.veltarix.youjiayuer.pojo;

public class Notification {
    public String action;
    public String p1;
}
