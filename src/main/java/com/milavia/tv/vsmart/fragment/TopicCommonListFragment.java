package com.milavia.tv.vsmart.fragment;

/** The topic list opened with PageType.TOPIC_COMMON; lists like TopicListFragment. */
public class TopicCommonListFragment extends TopicListFragment {
}
