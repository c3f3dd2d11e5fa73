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
        assertTrue(RuntimeEnvironment.getApplication() instanceof PreferenceManager);
        PreferenceManager.setLog("earlier crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));
        String log = PreferenceManager.getData();
        assertTrue(log.startsWith("java.lang.IllegalStateException: broken"));
        assertTrue(log.endsWith("---------------------------------------------------------------------\n\nearlier crash"));
        assertFalse(PreferenceManager.getRemove());
        PreferenceManager.setRemove(true);
        assertTrue(PreferenceManager.getRemove());
    }

    @Test
    public void networkStatusIsStoredBeforeAnyOnCreate() {
        PreferenceManagerNetwork.preferencesNetwork = null;
        PreferenceManagerNetwork.prefEditorNetwork = null;
        assertEquals("", PreferenceManagerNetwork.getStatus());
        PreferenceManagerNetwork.setStatus("online", RuntimeEnvironment.getApplication());
        assertEquals("online", PreferenceManagerNetwork.getStatus());
    }
}
