/*
 * Builds a help screen from string resources: an HTML text with tappable links, a button that
 * opens a configured URL in whichever app handles it, and, unless the competition code equals one
 * fixed value, a tappable video image with its own HTML text. The views are bound in onCreateView
 * before any of them is used. Each click handler sends an analytics event, then starts an
 * ACTION_VIEW intent. When no app can handle the URI, it logs the error and shows a short toast
 * instead.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.faq;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import butterknife.ButterKnife;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;

public class FaqFragment extends BaseHomeFragment {
    TextView mFaqText1;

    Button mFaqButton2;

    TextView mFaqText3;

    TextView mFaqText4;

    ImageView mFaqImage4;

    LinearLayout mVideoContainer;

    private AbstractActivity abstractActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.bind(this, fragmentView);

        // The cast requires the host activity to extend AbstractActivity, whose analytics call
        // both click handlers use.
        abstractActivity = (AbstractActivity) activity;

        mFaqText1.setText(ResourceUtils.fromHtml(activity.getString(R.string.FAQS_LINE_1)));
        // Without LinkMovementMethod the links parsed from the HTML string would be drawn but
        // would not respond to taps.
        mFaqText1.setMovementMethod(LinkMovementMethod.getInstance());

        mFaqButton2.setOnClickListener(view -> {
            final Uri faqUri = Uri.parse(activity.getString(R.string.FAQ_URL));
            // The analytics event is sent inside the try, so it is recorded even when
            // startActivity then fails for lack of a handler.
            try {
                abstractActivity.sendEventDataToFirebaseAnalytics("faqs_link");
                startActivity(new Intent(Intent.ACTION_VIEW, faqUri));
            } catch (ActivityNotFoundException e) {
                AppLogger.logErrorWithCause(FaqFragment.class, e, "No PDF app found");
                Toast.makeText(activity, "Please install PDF viewer", Toast.LENGTH_SHORT).show();
            }
        });

        // removing video part for EWC
        if("EWC".equalsIgnoreCase(activity.getString(R.string.competition_code))) {
            // Hiding the whole container means mFaqText4 and mFaqImage4 get neither text, image
            // nor click listener in this case.
            mVideoContainer.setVisibility(View.GONE);
        } else {
            mFaqText4.setText(ResourceUtils.fromHtml(activity.getString(R.string.FAQS_LINE_3)));
            mFaqText4.setMovementMethod(LinkMovementMethod.getInstance());

            // Picasso loads the bundled drawable into the view asynchronously, so the image may
            // appear after the view is first shown.
            Picasso.with(activity).load(R.drawable.faq_image_video).into(mFaqImage4);
            mFaqImage4.setOnClickListener(view -> {
                final Uri videoUri = Uri.parse(activity.getString(R.string.FAQ_VIDEO_URL));
                try {
                    abstractActivity.sendEventDataToFirebaseAnalytics("faqs_video_link");
                    startActivity(new Intent(Intent.ACTION_VIEW, videoUri));
                } catch (ActivityNotFoundException e) {
                    AppLogger.logErrorWithCause(FaqFragment.class, e, "No Youtube app found");
                    Toast.makeText(activity, "Please install Youtube", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
