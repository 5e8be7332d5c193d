package com.milavia.tv.vsmart.fragment;

/** The topic list opened for a news topic (PageType.NEWS_TOPIC_LIST); lists like TopicListFragment. */
public class TopicNewsListFragment extends TopicListFragment {
}
