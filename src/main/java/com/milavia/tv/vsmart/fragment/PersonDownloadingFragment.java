/*
 * Lists the unfinished download tasks by reusing the finished tab's code with isDownloaded false,
 * and adds each row's percent progress.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/** Tab 1 of PersonDownloadActivity: the tasks still downloading, with their progress. */
public class PersonDownloadingFragment extends PersonDownloadedFragment {

    @Override
    protected boolean isDownloaded() {
        return false;
    }

    @Override
    protected void bindRow(View row, int position) {
        super.bindRow(row, position);
        TextView info = (TextView) row.findViewById(R.id.item_info);
        info.setVisibility(View.VISIBLE);
        // mTasks is filled in the same order as the list, so a row's position indexes its task.
        info.setText(mTasks.get(position).getProgress() + "%");
    }
}
