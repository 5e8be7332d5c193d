package com.milavia.tv.fsad.net.entity;

/** Ad spots; APE_PPV is the video detail page. */
public enum FSAdSpot {
    APE_PPV
}
