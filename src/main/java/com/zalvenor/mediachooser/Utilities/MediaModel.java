/*
 * Pairs a media url with a selection flag and a separate started flag that begins false.
 */
package com.zalvenor.mediachooser.Utilities;

public class MediaModel {

    public String url = null;
    public boolean status = false;
    public boolean isCallStarted=false;

    public MediaModel(String url, boolean isSelected) {
        this.url = url;
        this.status = isSelected;
    }


}
