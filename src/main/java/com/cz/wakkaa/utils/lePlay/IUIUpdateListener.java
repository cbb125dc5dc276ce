package com.cz.wakkaa.utils.lePlay;

/**
 * What LelinkHelper tells the cast screen, always on the main thread. type is one of the STATE_
 * values; detail.text carries a readable note (device name, error) where there is one.
 */
public interface IUIUpdateListener {

    /** Discovery found devices; the list (LelinkHelper.getInfos()) changed. */
    int STATE_SEARCH_SUCCESS = 1;
    /** Discovery failed. */
    int STATE_SEARCH_ERROR = 2;
    /** Discovery ended. */
    int STATE_SEARCH_STOP = 4;
    /** A device is connected; text is its name. */
    int STATE_CONNECT_SUCCESS = 10;
    /** A connected device went away; text is its name. */
    int STATE_DISCONNECT = 11;
    /** Connecting to a device failed; text is its name. */
    int STATE_CONNECT_FAILURE = 12;
    /** Casting failed; text says how. */
    int STATE_PLAY_ERROR = 26;

    void onUpdate(int type, MessageDetail detail);

    class MessageDetail {
        public String text;

        public MessageDetail(String text) {
            this.text = text;
        }
    }
}
