package com.funshion.share.ui;

/** Share panel places. */
public class FSShareView {

    /** MEDIA_INNER: the share panel of the video page, below the player. */
    public enum ShareViewPlaceType {
        MEDIA_INNER
    }
}
