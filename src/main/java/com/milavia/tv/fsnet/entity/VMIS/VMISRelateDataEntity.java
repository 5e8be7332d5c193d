package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.List;

/** The videos related to a video, in blocks shown as a "still" list or a "slide" row. */
public class VMISRelateDataEntity extends EntityBase {
    private List<Block> data;

    public List<Block> getData() {
        return data;
    }

    public static class Block {
        private String block_style;
        private List<VMISVideoInfo> videos;

        public String getBlock_style() {
            return block_style;
        }

        public List<VMISVideoInfo> getVideos() {
            return videos;
        }
    }
}
