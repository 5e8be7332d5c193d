/*
 * Builds a dialog without a title whose text is the string resource carried by the given
 * VipDialogType.
 */
package com.milavia.tv.vsmart.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/** A small waiting dialog of the user centre, e.g. while logging in. */
public class VipPromptDialog extends Dialog {

    public enum VipDialogType {
        LOGINING(R.string.ui_logining);

        final int mText;

        VipDialogType(int text) {
            mText = text;
        }
    }

    public VipPromptDialog(Context context, VipDialogType type) {
        super(context);
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_vip_prompt_dialog);
        ((TextView) findViewById(R.id.ui_vip_prompt_text)).setText(type.mText);
    }
}
