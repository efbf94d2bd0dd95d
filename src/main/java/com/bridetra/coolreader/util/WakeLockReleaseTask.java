/*
 * Timer task, scheduled by acquireWakeLock, that releases the shared wake lock.
 */
package com.bridetra.coolreader.util;

import java.util.TimerTask;

final class WakeLockReleaseTask extends TimerTask {

    @Override
    public void run() {
        ReaderUtils.releaseWakeLock();
    }
}
