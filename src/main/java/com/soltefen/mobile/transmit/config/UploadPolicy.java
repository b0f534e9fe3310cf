package com.soltefen.mobile.transmit.config;

/**
 * Whether queued events may be uploaded now (turned off while the session must stay local).
 */
public class UploadPolicy {
    public volatile boolean uploadAllowed = true;

    public boolean isUploadAllowed() {
        return uploadAllowed;
    }

    public void setUploadAllowed(boolean uploadAllowed) {
        this.uploadAllowed = uploadAllowed;
    }
}
