/*
 * Inflates the share layout into a focusable popup and wires its buttons. Each of the two share
 * targets first dismisses the popup, then hands the activity, target, video and listener to
 * FSShare. Cancel and a tap on the layout itself only dismiss it, so nothing is shared until a
 * target button is tapped.
 */
package com.milavia.tv.fsplayview.control;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.funshion.share.FSShare;
import com.funshion.share.ui.FSShareView;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

/** One button per share target; a tap shares the video through FSShare and closes the popup. */
public class SharePopupWindow extends PopupWindow {

    private static final String TAG = "SharePopupWindow";

    public SharePopupWindow(final Activity activity, int width, int height, final VMISVideoInfo video,
                            FSShareView.ShareViewPlaceType placeType, final FSShare.OnShareListener listener) {
        // The last argument makes the popup focusable, so it receives key events such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.share_popup_window, null), width, height, true);
        FSLogcat.d(TAG, "place=" + placeType + " share=" + video.getShare());
        // A transparent colour drawable gives the popup a background, so outside touches and back
        // dismiss it while nothing is drawn.
        setBackgroundDrawable(new ColorDrawable(0));
        View root = getContentView();
        root.findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FSShare.getInstance().share(activity, FSShare.Target.WEIXIN, video, listener);
            }
        });
        root.findViewById(R.id.share_weixin_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FSShare.getInstance().share(activity, FSShare.Target.WEIXIN_CIRCLE, video, listener);
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        root.findViewById(R.id.share_cancel).setOnClickListener(close);
        // Taps on the root outside the buttons close the popup; each button handles its own taps.
        root.setOnClickListener(close);
    }
}
