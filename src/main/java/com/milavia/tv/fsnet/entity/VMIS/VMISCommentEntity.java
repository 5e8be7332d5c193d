/*
 * Holds one page of a video's comments as parsed from the server's answer: the total count across
 * all pages and the comments of this page, each with an author name and text.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.List;

/** One page of a video's comments, newest first, with the total count. */
public class VMISCommentEntity extends EntityBase {
    private int total;
    private List<Comment> comments;

    public int getTotal() {
        return total;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public static class Comment {
        private String user_name;
        private String content;
        private String time;

        public String getUser_name() {
            return user_name;
        }

        public String getContent() {
            return content;
        }
    }
}
