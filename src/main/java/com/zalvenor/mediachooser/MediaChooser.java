package com.zalvenor.mediachooser;

/**
 * Settings of the media chooser.
 */
public class MediaChooser {

    /**
     * How many photos may be picked at once.
     */
    private static int selectionLimit;

    public static void setSelectionLimit(int limit) {
        selectionLimit = limit;
    }
}
