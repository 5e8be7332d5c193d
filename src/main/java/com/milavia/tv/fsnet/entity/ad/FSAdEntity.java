package com.milavia.tv.fsnet.entity.ad;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.io.Serializable;
import java.util.List;

/** The ads of an ad spot. */
public class FSAdEntity extends EntityBase {
    private List<AD> ads;

    public List<AD> getAds() {
        return ads;
    }

    public static class AD implements Serializable {
        private int location;
        private String title;

        /** Place of the ad in its list, 1-based. */
        public int getLocation() {
            return location;
        }

        public String getTitle() {
            return title;
        }
    }
}
