package com.milavia.tv.fscommon.net;

/** Told by {@link FSNetMonitor} when the connectivity changes. */
public interface FSNetObserver {
    void notify(NetAction action);

    class NetAction {
        private boolean mAvailable;

        public NetAction(boolean available) {
            mAvailable = available;
        }

        public boolean isAvailable() {
            return mAvailable;
        }
    }
}
