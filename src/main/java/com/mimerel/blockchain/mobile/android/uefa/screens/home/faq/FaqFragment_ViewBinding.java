/*
 * Looks up the six views of the help layout by id and assigns them to FaqFragment's
 * package-private fields when ButterKnife.bind is called there. findRequiredViewAsType throws when
 * an id is missing from the layout or the view has another type. A layout change therefore fails
 * at bind time rather than as a null later in onCreateView.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.faq;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class FaqFragment_ViewBinding implements Unbinder {
    public FaqFragment_ViewBinding(FaqFragment target, View source) {
        target.mFaqText1 = Utils.findRequiredViewAsType(source, R.id.fag_text_1, "field 'mFaqText1'", TextView.class);
        target.mFaqButton2 = Utils.findRequiredViewAsType(source, R.id.fag_button_2, "field 'mFaqButton2'", Button.class);
        target.mFaqText3 = Utils.findRequiredViewAsType(source, R.id.fag_text_3, "field 'mFaqText3'", TextView.class);
        target.mFaqText4 = Utils.findRequiredViewAsType(source, R.id.fag_text_4, "field 'mFaqText4'", TextView.class);
        target.mFaqImage4 = Utils.findRequiredViewAsType(source, R.id.fag_image_4, "field 'mFaqImage4'", ImageView.class);
        target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'mVideoContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
