/*
 * Builds a vertical layout of headline, body, image and call to action from the mediated asset,
 * then wraps it in the Admob view that matches the loaded ad and registers each child with it.
 * Both the ad and the asset come from CampaignManager's mediated ad view, so that view must be set
 * before this activity starts.
 */
package com.greedygame.android.core.mediation.admob;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.mediation.GGAdView;

/**
 * Shows the loaded Admob ad in Admob's native ad view of its kind, so that Admob counts its
 * impression and clicks.
 */
public class GGAdMobActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same GGAdView supplies both the Admob ad object and the texts and image drawn here.
        GGAdView adView = CampaignManager.getInstance().getMediatedAdView();
        NativeMediatedAsset nativeMediatedAsset = adView.getNativeMediatedAsset();

        TextView headlineView = new TextView(this);
        headlineView.setText(nativeMediatedAsset.getTitle());
        TextView bodyView = new TextView(this);
        bodyView.setText(nativeMediatedAsset.getDesc());
        ImageView imageView = new ImageView(this);
        // The image is read from the file the asset manager cached for the image URL; decodeFile
        // gives null for a file it can't decode, leaving the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(CampaignManager.getInstance().getAssetManager()
                .getCachedPath(nativeMediatedAsset.getImage()).getPath()));
        Button callToActionView = new Button(this);
        callToActionView.setText(nativeMediatedAsset.getCTA());

        // Child order sets the on-screen order from top to bottom, and the layout becomes the
        // single child of the Admob view.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(headlineView);
        layout.addView(bodyView);
        layout.addView(imageView);
        layout.addView(callToActionView);

        // Content ads get the content view; every other ad takes the app install branch and is
        // cast to that type.
        if (adView.getNativeAd() instanceof NativeContentAd) {
            NativeContentAdView contentAdView = new NativeContentAdView(this);
            contentAdView.addView(layout);
            // Registering each child lets the Admob view link it to the matching part of the ad;
            // setNativeAd comes after all the children are registered.
            contentAdView.setHeadlineView(headlineView);
            contentAdView.setBodyView(bodyView);
            contentAdView.setImageView(imageView);
            contentAdView.setCallToActionView(callToActionView);
            contentAdView.setNativeAd((NativeContentAd) adView.getNativeAd());
            setContentView(contentAdView);
        } else {
            NativeAppInstallAdView appInstallAdView = new NativeAppInstallAdView(this);
            appInstallAdView.addView(layout);
            appInstallAdView.setHeadlineView(headlineView);
            appInstallAdView.setBodyView(bodyView);
            appInstallAdView.setImageView(imageView);
            appInstallAdView.setCallToActionView(callToActionView);
            appInstallAdView.setNativeAd((NativeAppInstallAd) adView.getNativeAd());
            setContentView(appInstallAdView);
        }
    }
}
