/*
 * Checks, under Robolectric, the application class's crash log and its remove flag, and the
 * network status store when its static preference fields start out null. The first test installs
 * its own default uncaught-exception handler before onCreate runs, so a crash passed to the
 * handler that onCreate leaves in place can be seen reaching it.
 */
package com.ralmebex.imagecompressor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void crashesAreLoggedNewestFirstAndTheFlagIsKept() {
        // The application Robolectric builds must be a PreferenceManager, so the onCreate below
        // runs that class's setup.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PreferenceManager);
        Throwable[] passedOn = new Throwable[1];
        // Set before onCreate, so that the handler onCreate installs has this one to pass the
        // crash on to; assertSame below checks that it does.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn[0] = throwable);
        RuntimeEnvironment.getApplication().onCreate();
        PreferenceManager.setLog("earlier crash");
        IllegalStateException crash = new IllegalStateException("broken");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn[0]);
        String log = PreferenceManager.getData();
        assertTrue(log.startsWith("java.lang.IllegalStateException: broken"));
        // The newest trace comes first, then a dashed rule and a blank line, then the text logged
        // earlier.
        assertTrue(log.endsWith("---------------------------------------------------------------------\n\nearlier crash"));
        assertFalse(PreferenceManager.getRemove());
        PreferenceManager.setRemove(true);
        assertTrue(PreferenceManager.getRemove());
    }

    @Test
    public void networkStatusIsStoredBeforeAnyOnCreate() {
        // Nulling both fields mimics a process where nothing has set them up, which is the case
        // this test is about.
        PreferenceManagerNetwork.preferencesNetwork = null;
        PreferenceManagerNetwork.prefEditorNetwork = null;
        assertEquals("", PreferenceManagerNetwork.getStatus());
        PreferenceManagerNetwork.setStatus("online", RuntimeEnvironment.getApplication());
        assertEquals("online", PreferenceManagerNetwork.getStatus());
    }
}
