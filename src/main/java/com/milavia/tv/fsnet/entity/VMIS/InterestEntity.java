/*
 * Holds the server's answer listing the channels a user can pick, each with an id and a name, plus
 * the code and message from EntityBase.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.List;

/** The channels a user can pick as interests. */
public class InterestEntity extends EntityBase {
    private List<Channel> channels;

    public List<Channel> getChannels() {
        return channels;
    }

    public static class Channel {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
