package com.tencent.qplus.event;

/**
 * Receives events from the IM engine. The application passes one to ImManagerService.initialize.
 */
public interface ImEventCallback {
    /**
     * Event codes 0-10: buddy request, stranger message sent, discussion message received, stranger
     * message received, image upload OK, group image failed, custom face / offline picture / gface
     * signature errors.
     */
    void onEventCode(short event);

    void onUinChanged(String uin);

    void onLogout();
}
