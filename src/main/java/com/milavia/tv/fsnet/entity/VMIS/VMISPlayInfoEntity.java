package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.io.Serializable;
import java.util.List;

/** The resolutions a video can be played or downloaded in. */
public class VMISPlayInfoEntity extends EntityBase {
    private List<Resolution> resolutions;

    public List<Resolution> getResolutions() {
        return resolutions;
    }

    public static class Resolution implements Serializable {
        private String code;
        private String name;
        private String url;

        /** "sd" or "hd". */
        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /** Absolute URL of the play and download file. */
        public String getUrl() {
            return url;
        }
    }
}
