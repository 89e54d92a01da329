/*
 * Handler that forwards each handled message to an IOnHandlerMessage held only weakly, so queued
 * messages don't keep the owner reachable; once the owner is collected, messages are silently
 * dropped.
 */
package com.privelor.homecare.low.controller;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {
    private final WeakReference<IOnHandlerMessage> handlerActivity;

    public WeakRefHandler(IOnHandlerMessage activity) {
        handlerActivity = new WeakReference<IOnHandlerMessage>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        IOnHandlerMessage activity = handlerActivity.get();
        if(activity != null){
            activity.handlerMessage(msg);
        }
    }
}
