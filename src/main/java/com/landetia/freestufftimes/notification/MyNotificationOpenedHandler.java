/*
 * Holds the Application passed to its constructor; no other behavior is defined here.
 */
package com.landetia.freestufftimes.notification;

import android.app.Application;

public class MyNotificationOpenedHandler {

    private Application application;

    public MyNotificationOpenedHandler (Application application) {
        this.application = application;
    }
}
