package com.milavia.tv.fsplayview.control;

/** Modes of the player view. */
public class BaseViewControl {

    /**
     * SMALL: in the page (attached to a list item or at the top of the video page);
     * FULL: the whole screen in landscape; FLOAT: the small box at the bottom right.
     */
    public enum ScreenMode {
        SMALL, FULL, FLOAT
    }
}
