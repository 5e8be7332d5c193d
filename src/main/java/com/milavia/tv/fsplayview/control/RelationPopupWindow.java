/*
 * Lists the titles of the given videos in a single-choice ListView inside a focusable popup. List
 * positions match indexes in videos, so the item click listener and setCurPosition use the same
 * index.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

import java.util.ArrayList;
import java.util.List;

/** The related videos of the playing video, shown over the player; the playing one is checked. */
public class RelationPopupWindow extends PopupWindow {

    private ListView mListView;

    public RelationPopupWindow(Context context, List<VMISVideoInfo> videos, int width, int height,
                               AdapterView.OnItemClickListener listener) {
        super(width, height);
        List<String> titles = new ArrayList<>();
        for (VMISVideoInfo video : videos) {
            // String.valueOf turns a null title into the text "null".
            titles.add(String.valueOf(video.getTitle()));
        }
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, titles));
        mListView.setOnItemClickListener(listener);
        setContentView(mListView);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.fs_relation_bg)));
        // Focusable and outside-touchable with a background set, so a touch outside or the back
        // key dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setCurPosition(int position) {
        // An out-of-range position, e.g. -1 for a video not in the list, clears the check instead
        // of failing.
        if (position >= 0 && position < mListView.getCount()) {
            mListView.setItemChecked(position, true);
            mListView.setSelection(position);
        } else {
            mListView.clearChoices();
        }
    }
}
