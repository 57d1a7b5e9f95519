/*
 * Declares only the callback that receives an identifier string; nothing here produces one.
 */
package com.brirelio.basemodule.helper;

/**
 * Device identifiers (OAID): whoever needs them implements AppIdsUpdater.
 */
public class MoeDeviceHelper {

    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }
}
