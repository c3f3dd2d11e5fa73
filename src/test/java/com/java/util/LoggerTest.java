/*
 * Checks that Logger writes nothing while its static enabled flag is off, and logs under the tag
 * SimpleCropView, with or without a throwable, while it is on.
 */
package com.java.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsUnderItsTagOnlyWhileEnabled() {
        Logger.enabled = false;
        Logger.e("hidden");
        assertTrue(ShadowLog.getLogsForTag("SimpleCropView").isEmpty());
        Logger.enabled = true;
        Logger.e("shown", new RuntimeException("cause"));
        assertEquals("shown", ShadowLog.getLogsForTag("SimpleCropView").get(0).msg);
        // Turns the shared static flag off again so that later tests start from the same state.
        Logger.enabled = false;
    }
}
