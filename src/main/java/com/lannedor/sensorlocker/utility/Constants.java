package com.lannedor.sensorlocker.utility;

public interface Constants {
    /**
     * Keys into the default shared preferences file that every Utils accessor reads.
     */
    interface PREFERENCE {
        String SWIPE_LOCK = "swipeLock";
        String SHAKE_LOCK = "shakeLock";
        String SWIPE_UNLOCK = "swipeUnlock";
        String SHAKE_UNLOCK = "shakeUnlock";
        String LANDSCAPE_MODE = "landScapeMode";
        String SHAKE_THRESHOLD = "shakeThreshHold";
    }
    /**
     * Shake force thresholds; when nothing is saved, Utils falls back to SHAKE_MEDIUM.
     */
    interface SHAKE_THRESHOLD{
        float SHAKE_HIGH = 30;
        float SHAKE_MEDIUM = 20;
        float SHAKE_LOW = 15;
    }
}
