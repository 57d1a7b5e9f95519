/*
 * Carries a login code and publishes itself on the default EventBus to any registered subscribers.
 */
package com.brirelio.umeng;

import org.greenrobot.eventbus.EventBus;

public class ThirdLoginEvent {
    public String code;

    public ThirdLoginEvent(String code) {
        this.code = code;
    }

    public void post(){
        EventBus.getDefault().post(this);
    }
}
