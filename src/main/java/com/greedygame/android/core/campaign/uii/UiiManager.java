/*
 * Prepares and launches the in-game ad experience for each unit of the active campaign, acting as
 * a single instance that CampaignManager calls back on state changes. When a campaign becomes
 * available it resets the previous state, records a load timestamp signal, stores each unit's
 * frame configuration and preloads one UiiWebView per in-app web URL. On a launch request it picks
 * a route from the active partner and fill type, sends click signals, and either starts a
 * full-screen activity or redirects to an external URL. The two maps are the shared state between
 * these steps, and init must run before any callback or launch because both paths use the stored
 * Context and CampaignManager.
 */
package com.greedygame.android.core.campaign.uii;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.FrameLayout;

import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.model.CampaignErrorCodes;
import com.greedygame.android.core.campaign.uii.video.GGVideoActivity;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.uii.web.UiiWebView;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.campaign.units.UnitData;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.network.MacroHelper;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiiManager implements CampaignStateListener {

    private static final String TAG = "UiiMngr";

    private Context mContext;

    private CampaignManager mCampaignManager;

    private SharedPrefHelper mSharedPrefHelper;

    /**
     * Frame configuration per unit id, filled in onAvailable and read by launchGGUII; a unit with
     * no entry cannot open a GG frame.
     */
    private HashMap<String, FrameConfiguration> mFrameConfigurationMap = new HashMap<>();
    /**
     * Preloaded web views keyed by the value UrlHelper.getUrlWithoutFragment returns, not by unit
     * id, so units whose URLs give the same key share one view.
     */
    private HashMap<String, UiiWebView> mWindowUnitMap = new HashMap<>();

    private static final String EXTERNAL_WEBVIEW_PACKAGE = "com.google.android.webview";
    private static final String DEFAULT_WEBVIEW_PACKAGE = "com.android.webview.chromium";

    // Singleton class
    private static final class SingleTonHelper {
        /**
         * Created once, the first time getInstance touches this holder class, since the JVM
         * initialises a class only once.
         */
        private static final UiiManager INSTANCE = new UiiManager();
    }

    private UiiManager() {

    }

    // To create uii module if campaign is available and clear previous one if campaign cleared
    @Override
    public void onFound() {
        // pass
    }

    @Override
    public void onAvailable(String id) {
        // Clears first so that no frame or web view from an earlier campaign survives into the new
        // one.
        clearPreviousCampaign();

        // Check for webview
        if (isPackageExists(EXTERNAL_WEBVIEW_PACKAGE) || isPackageExists(DEFAULT_WEBVIEW_PACKAGE)) {

            // Only reached when a WebView package exists; otherwise the map stays empty and every
            // later GG launch finds no frame configuration.
            List<Asset> assets = mCampaignManager.getActiveCampaign().getAssetsList();

            // SignalManager
            SignalValue value = SignalValue.create(System.currentTimeMillis());
            SignalsManager.getInstance().addProperty(SignalsManager.Property.UII_LOAD_TIMESTAMP, value);
            for (Asset asset : assets) {
                UnitData unitData = asset.getUnitData();
                // Units without a frame configuration are skipped, and launchGGUII later logs them
                // as unavailable.
                if (unitData.getFrameConfiguration() != null) {
                    mFrameConfigurationMap.put(unitData.getId(), unitData.getFrameConfiguration());

                    // To preload frames
                    // TODO: To load only when required
                    loadWebFrames(unitData.getId(),unitData.getFrameConfiguration());
                }
            }

        } else {
            Logger.d(TAG, "[ERROR] WebView not available or updating");
        }

    }

    @Override
    public void onError(@CampaignErrorCodes String error) {
        // pass
    }

    @Override
    public void onProceed() {
        // pass
    }

    /**
     * An unavailable campaign only drops the cached state; nothing new is loaded.
     */
    @Override
    public void onUnavailable() {
        clearPreviousCampaign();
    }

    /**
     * Stops each web view before the map is cleared, so no preloaded page keeps loading once it
     * can no longer be looked up.
     */
    private void clearPreviousCampaign() {
        // Clear previous campaign
        mFrameConfigurationMap.clear();

        // End all web sessions
        for(Map.Entry<String, UiiWebView> entry : mWindowUnitMap.entrySet()){
            UiiWebView value = entry.getValue();
            value.stopLoading();
        }
        mWindowUnitMap.clear();
    }

    public static UiiManager getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    /**
     * Must be called before any campaign callback, since onAvailable, loadWebFrames and
     * isPackageExists all use mContext and mCampaignManager.
     */
    public void init(Context context, CampaignManager campaignManager, SharedPrefHelper sharedPrefHelper) {
        mContext = context;
        mCampaignManager = campaignManager;
        // Registering here is what makes onAvailable and onUnavailable run at all.
        mCampaignManager.addStateChangeListener(this);

        mSharedPrefHelper = sharedPrefHelper;
    }

    private FrameConfiguration getFrameConfiguration(String unitID) {
        return mFrameConfigurationMap.get(unitID);
    }

    /**
     * Synchronized with getEngagementWebView on this instance, so a lookup cannot fall between the
     * key check and the put below.
     */
    private synchronized void loadWebFrames(String unitId,FrameConfiguration configuration) {
        // External URLs are never preloaded, because launchGGUII and launchS2SUII send them to an
        // outside redirect instead of a web view.
        if (configuration.getType() == FrameConfiguration.FrameType.WEB && !UrlHelper.isExternal(configuration.getUrl())) {
            UiiWebView webView;
            String url = configuration.getUrl();
            // If stripping fails the key stays null, and HashMap accepts a null key, so at most
            // one such view is cached under null.
            String urlWithoutHash = null;
            try {
                urlWithoutHash = UrlHelper.getUrlWithoutFragment(url);
            } catch (URISyntaxException e) {
                Logger.d(TAG, "[ERROR] Url exception " + e.getMessage());
            }
            if(!mWindowUnitMap.containsKey(urlWithoutHash)){
                Logger.d(TAG,"New WebFrame created for url "+urlWithoutHash);
                webView = new UiiWebView.Builder(mContext).campaignManager(mCampaignManager).sharedPref(mSharedPrefHelper).unitId(unitId).build();
                // Macros apply only to the loaded URL; the map key is taken from the raw URL so
                // that getEngagementWebView, which also starts from the raw configuration URL,
                // finds the same entry.
                url = MacroHelper.applyMacros(url);
                webView.loadEngagementUrl(url);
                // Fills its parent so the activity that later attaches it shows it full screen.
                webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
                mWindowUnitMap.put(urlWithoutHash,webView);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, so reaching
     * the next line means it was found.
     */
    private boolean isPackageExists(String targetPackage) {
        PackageManager pm = mContext.getPackageManager();
        boolean found = false;
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            Logger.d(TAG,"Package available: " + targetPackage);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG,"[ERROR] Package not available: "+ targetPackage);
        }
        return found;
    }

    /**
     * Returns the view preloaded for this configuration's URL, or null when none was preloaded,
     * for example when no WebView package was found or the URL is external.
     */
    public synchronized UiiWebView getEngagementWebView(String unitID,FrameConfiguration configuration) {
        UiiWebView webView = null;
        String url = configuration.getUrl();
        String urlWithoutHash =null;
        try {
            urlWithoutHash = UrlHelper.getUrlWithoutFragment(url);
        } catch (URISyntaxException e) {
            Logger.d(TAG,"[ERROR] Uri exception "+e.getMessage());
        }
        if(mWindowUnitMap.containsKey(urlWithoutHash)) {
            Logger.d(TAG,"Returning Already created WebFrame for url " + urlWithoutHash);
            webView = mWindowUnitMap.get(urlWithoutHash);
            // A shared view is re-pointed to the unit now asking for it, so the last caller's id
            // wins.
            webView.setUnitID(unitID);
        }
        return webView;
    }

    public void show(String unitID) {
        Logger.d(TAG, "ShowUII Called for " + unitID);
        launchUII(unitID);
    }



    /**
     * Launches are dropped below API 14 and for unit ids with no asset in the active campaign,
     * with no signal sent in either case.
     */
    public void launchUII(String unitId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.e(TAG, "FloatUnitLayout cannot be initialized in an unsupported SDK version");
            return;
        }

        /*
            Check whether the unit is available.. if not ignore the launch
         */
        if(CampaignManager.getInstance().getAsset(unitId) != null) {
            // Collects the signal entries common to every route; each launch method appends a
            // partner entry before sending.
            List<SignalData> signalsList = new ArrayList<>();

            // Fresh signal same as shown signal
            SignalValue value = SignalValue.create(unitId);
            SignalData clickData = new SignalData("unit_id", value);
            signalsList.add(clickData);

            /*
                Adding the time since shown property.
                This is only to help in debugging the signals
                Doesn't hold much significance in launch conditional
             */
            long unitShownTimestamp = CampaignManager.getInstance().getUnitShownTime(unitId);
            long now = System.currentTimeMillis();

            // A zero shown time is read as never shown, so the elapsed entry is left out; shown at
            // 1,000,000 ms and clicked at 1,004,500 ms gives 4,500.
            if(unitShownTimestamp != 0) {
                long timeSinceUnitShown = now - unitShownTimestamp;
                value = SignalValue.create(timeSinceUnitShown);
                clickData = new SignalData("time_since_unit_shown", value);
                signalsList.add(clickData);
            }

            // If unit is an admob.
            if (CampaignManager.getInstance().getActivePartner() == RequestConstants.MediationPartner.ADMOB && CampaignManager.getInstance().getActiveAdFillType() == RequestConstants.AdFillType.SDK) {
                // AdMob is chosen only when both the partner is AdMob and the fill type is SDK;
                // any other S2S fill goes to launchS2SUII, and everything else to launchGGUII.
                launchAdmobUII(unitId, signalsList);

            } else if(CampaignManager.getInstance().getActiveAdFillType() == RequestConstants.AdFillType.S2S) {
               launchS2SUII(unitId, signalsList);

            } else {
                // Default gg launch UI
                launchGGUII(unitId, signalsList);
            }
        }


    }

    private void launchAdmobUII(String unitId, List<SignalData> signalsList) {
        // Admob Unit Clicked
        Intent i = new Intent(mContext, GGAdMobActivity.class);
        i.putExtra("id", unitId);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);

        // Add Partner details & trigger the click signal.
        SignalValue partnerValue = SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails());
        SignalData partnerData = new SignalData("partner", partnerValue);
        signalsList.add(partnerData);
        // UNIT_CLICK is sent after the activity start is requested, with the unit id, the optional
        // elapsed time and the partner details.
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalsList.toArray(new SignalData[signalsList.size()]));
    }

    /**
     * Sends UNIT_CLICK before looking at the redirection URL, so the click is reported even when
     * the redirect or activity start then fails.
     */
    private void launchS2SUII(String unitId, List<SignalData> signalsList) {
        // Triggering the UNIT CLICK signal here, whether we actually trigger the UII or not, after UII launch.
        SignalValue partnerValue = SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails());
        SignalData partnerData = new SignalData("partner", partnerValue);
        signalsList.add(partnerData);
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalsList.toArray(new SignalData[signalsList.size()]));

        // Try launching UII.
        String url = CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getRedirectionUrl();

        // An external URL sends UII_CLICK with the same list, partner entry included, and opens
        // the URL outside the app; any other URL opens GGS2SActivity.
        if(UrlHelper.isExternal(url)) {
            // signalsList already carries the partner entry added for UNIT_CLICK.
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, signalsList.toArray(new SignalData[signalsList.size()]));
            Logger.d(TAG, "Float Ad GGAdClick external redirect.");
            UrlHelper.redirect(mContext, url);
        } else {
            Intent i = new Intent(mContext, GGS2SActivity.class);
            i.putExtra("id", unitId);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }

    /**
     * Routes by frame type: external web URLs redirect and send UII_CLICK, in-app web and video
     * start their activity and send UNIT_CLICK, and any other type does nothing.
     */
    private void launchGGUII(String unitId, List<SignalData> signalsList) {
        FrameConfiguration frames = getFrameConfiguration(unitId);
        // Null here when onAvailable skipped the unit or found no WebView package.
        if (frames == null) {
            Logger.d(TAG, "Valid FrameConfiguration not available for unit id: " + unitId);
        } else {
            Logger.d(TAG, "Frame type to be launched: " + frames.getType().toString());
            if (frames.getType() == FrameConfiguration.FrameType.WEB && UrlHelper.isExternal(frames.getUrl())) {
                SignalValue partnerValue = SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails());
                SignalData partnerData = new SignalData("partner", partnerValue);
                signalsList.add(partnerData);
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, signalsList.toArray(new SignalData[signalsList.size()]));
                Logger.d(TAG, "Float Ad GGAdClick external redirect.");
                UrlHelper.redirect(mContext, frames.getUrl());
            } else if (frames.getType() == FrameConfiguration.FrameType.WEB) {
                // The activity receives the whole frame configuration plus the unit id, and can
                // take the preloaded view through getEngagementWebView.
                Intent i = new Intent(mContext, GGWebActivity.class);
                i.putExtra("frames", frames);
                i.putExtra("id", unitId);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
                // Add Partner details & trigger the click signal.
                SignalValue partnerValue = SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails());
                SignalData partnerData = new SignalData("partner", partnerValue);
                signalsList.add(partnerData);
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalsList.toArray(new SignalData[signalsList.size()]));
            } else if (frames.getType() == FrameConfiguration.FrameType.VIDEO) {
                // Video frames are never preloaded; the activity gets the configuration and loads
                // the video itself.
                Intent i = new Intent(mContext, GGVideoActivity.class);
                i.putExtra("frames", frames);
                i.putExtra("id", unitId);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
                // Add Partner details & trigger the click signal.
                SignalValue partnerValue = SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails());
                SignalData partnerData = new SignalData("partner", partnerValue);
                signalsList.add(partnerData);
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalsList.toArray(new SignalData[signalsList.size()]));
            }
        }

    }
}
