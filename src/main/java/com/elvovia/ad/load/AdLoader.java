/*
 * Creates ad requests, reports the OMID partner name and state, and turns an AdHandle plus
 * LoadParams into a LoadedAd. loadAd first tries to build an OMID session through OmidApi,
 * reporting each failure to the OmidManager while still continuing the load. It then finds the
 * playback config for the request's slot and snapshots the ad's assets from the shared cache. Only
 * a missing playback config makes loadAd fail. OMID state is read under omidManager.stateLock, and
 * asset reads lock the AssetCache before the ResourceCache lock.
 */
package com.elvovia.ad.load;

import androidx.annotation.NonNull;

import com.elvovia.ad.AdRequestInfo;
import com.elvovia.ad.AdSdkContext;
import com.elvovia.ad.AdType;
import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.playback.ad.AdContent;
import com.elvovia.ad.playback.ad.AssetKey;
import com.elvovia.ad.playback.ad.resource.PlaybackConfig;
import com.elvovia.ad.core.ad.verification.OmidConfig;
import com.elvovia.ad.core.ad.verification.VerificationInfo;
import com.elvovia.ad.core.ad.verification.VerificationResource;
import com.elvovia.ad.core.asset.AssetCache;
import com.elvovia.ad.core.asset.AssetManager;
import com.elvovia.ad.core.asset.AssetMap;
import com.elvovia.ad.core.asset.AssetValue;
import com.elvovia.ad.r0.media.OMSDKFeature;
import com.elvovia.ad.core.omid.OmidApi;
import com.elvovia.ad.core.omid.OmidManager;
import com.elvovia.ad.core.omid.OmidSession;
import com.elvovia.ad.core.omid.OmidState;
import com.elvovia.ad.storage.ResourceCache;
import com.elvovia.ad.core.util.HttpResult;
import com.elvovia.ad.core.util.ResultFactory;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdLoader {
    @NonNull public final AdSdkContext sdkContext;
    @NonNull public final AssetManager assetManager;
    @NonNull public final ResourceCache viewStore;
    @NonNull public final OmidManager omidManager;
    @NonNull public final AssetCache assetCache;
    @NonNull public final ResultFactory resultFactory;

    public AdLoader(
            @NonNull AdSdkContext sdkContext,
            @NonNull AssetManager assetManager,
            @NonNull ResourceCache viewStore,
            @NonNull OmidManager omidManager,
            @NonNull AssetCache assetCache,
            @NonNull ResultFactory resultFactory) {
        this.sdkContext = sdkContext;
        this.assetManager = assetManager;
        this.viewStore = viewStore;
        this.omidManager = omidManager;
        this.assetCache = assetCache;
        this.resultFactory = resultFactory;
    }

    /**
     * Each call draws a random UUID as the request id, so requests for the same slot get distinct
     * ids; appId comes from the SDK context.
     */
    @NonNull
    public AdRequest2 createRequest(
            @NonNull String slotId,
            @NonNull AdRequestInfo adRequestInfo,
            boolean preferCache,
            boolean forceReload) {
        return new AdRequest2(
                java.util.UUID.randomUUID().toString(),
                this.sdkContext.appId,
                slotId,
                adRequestInfo,
                preferCache,
                forceReload);
    }

    /**
     * The partner name stays null when the OmidApi call fails; the state is copied under the same
     * stateLock that loadAd uses, giving one consistent snapshot.
     */
    public final OmidInfo getOmidInfo() {
        String partnerName = null;
        HttpResult partnerNameResult =
                OmidApi.invoke(OmidApi.getPartnerNameMethod, String.class, null);
        if (partnerNameResult.succeeded) {
            partnerName = (String) partnerNameResult.value;
        }
        OmidState state;
        synchronized (omidManager.stateLock) {
            state = omidManager.state;
        }
        return new OmidInfo(partnerName, state);
    }

    /**
     * Returns failure only when no playback config matches the request's slot; OMID problems leave
     * omidSession null in an otherwise successful result. The preloaded flag is passed through to
     * LoadedAd.
     */
    @NonNull
    public HttpResult<LoadedAd> loadAd(
            @NonNull AdHandle handle, @NonNull LoadParams params, boolean preloaded) {
        // Local aliases for the two verification error kinds that most failures below report.
        OmidManager.VerificationError notSupported =
                OmidManager.VerificationError.VERIFICATION_NOT_SUPPORTED;
        OmidManager.VerificationError loadError =
                OmidManager.VerificationError.ERROR_DURING_RESOURCE_LOAD;
        AdContent ad = handle.ad;
        OmidSession omidSession = null;
        // Builds the OMID session; every failure is reported and leaves the session null.
        createSession:
        {
            // The first three exits are silent: no OMID config, no verification info, or OMSDK
            // disabled skip the session without reporting; from the availability check onward each
            // exit reports an error.
            OmidConfig omidConfig = ad.omidConfig;
            if (omidConfig == null) {
                break createSession;
            }
            VerificationInfo verificationInfo = omidConfig.verificationInfo;
            if (verificationInfo == null) {
                break createSession;
            }
            OMSDKFeature feature = omidManager.omsdkFeature;
            if (feature == null || !feature.enableOMSDK) {
                break createSession;
            }
            // A missing OMID SDK is reported as verification not supported, whereas most later
            // failures report an error during resource load.
            if (!OmidApi.available) {
                omidManager.reportVerificationError(
                        notSupported, verificationInfo, new DetailedError(ErrorCode.OMID_SDK_NOT_FOUND));
                break createSession;
            }
            // Copying the state under stateLock compares one value, not one that another thread
            // may change between read and compare.
            OmidState state;
            synchronized (omidManager.stateLock) {
                state = omidManager.state;
            }
            if (state != OmidState.ACTIVE) {
                omidManager.reportVerificationError(
                        loadError, verificationInfo, new DetailedError(ErrorCode.OMID_SDK_IS_NOT_ACTIVE));
                break createSession;
            }
            String omidJs = omidManager.scriptCache.getOmidScript(omidManager.omsdkFeature.omidJsLibUrl);
            if (omidJs == null) {
                omidManager.reportVerificationError(
                        loadError, verificationInfo, new DetailedError(ErrorCode.OMID_JS_LIB_NOT_FOUND));
                break createSession;
            }
            // The partner object must already be set on the manager; without it no context can be
            // created.
            Object partner = omidManager.partner;
            if (partner == null) {
                omidManager.reportVerificationError(
                        loadError, verificationInfo, new DetailedError(ErrorCode.OMID_PARTNER_OBJECT_NOT_FOUND));
                break createSession;
            }

            // Converts each verification resource in order; the first malformed URL or failed
            // OmidApi call aborts the whole session, so no partial resource list is used.
            List<Object> scriptResources = new ArrayList<>();
            for (VerificationResource resource : verificationInfo.resources) {
                URL url;
                try {
                    url = new URL(resource.url);
                } catch (MalformedURLException e) {
                    omidManager.reportVerificationError(
                            OmidManager.VerificationError.VERIFICATION_RESOURCE_REJECTED,
                            verificationInfo,
                            new DetailedError(ErrorCode.OMID_VERIFICATION_URL_IS_MALFORMED, e));
                    break createSession;
                }
                HttpResult resourceResult;
                // The parameterized variant needs both vendorKey and parameters; with only one of
                // them set, the plain URL variant is used and the other is ignored.
                if (resource.vendorKey != null && resource.parameters != null) {
                    resourceResult = OmidApi.invoke(
                            OmidApi.createVerificationResourceWithParamsMethod,
                            OmidApi.verificationResourceClass,
                            null,
                            resource.vendorKey,
                            url,
                            resource.parameters);
                } else {
                    resourceResult = OmidApi.invoke(
                            OmidApi.createVerificationResourceMethod,
                            OmidApi.verificationResourceClass,
                            null,
                            url);
                }
                if (!resourceResult.succeeded) {
                    omidManager.reportVerificationError(loadError, verificationInfo, resourceResult.error);
                    break createSession;
                }
                // Results are kept in input order for the native context.
                scriptResources.add(resourceResult.value);
            }

            // The native context combines partner, cached script, converted resources and
            // contentUrl; it must exist before the session, which is created from config and
            // context.
            HttpResult contextResult = OmidApi.invoke(
                    OmidApi.createNativeContextMethod,
                    OmidApi.contextClass,
                    null,
                    partner,
                    omidJs,
                    scriptResources,
                    verificationInfo.contentUrl,
                    null);
            if (!contextResult.succeeded) {
                omidManager.reportVerificationError(loadError, verificationInfo, contextResult.error);
                break createSession;
            }
            Object context = contextResult.value;

            // Maps the verification's impression type ordinal to the OMID impression type.
            Object impressionType;
            switch (verificationInfo.impressionType.ordinal()) {
                case 4:
                    impressionType = OmidApi.loadedImpressionType;
                    break;
                case 5:
                    impressionType = OmidApi.beginToRenderImpressionType;
                    break;
                case 7:
                    impressionType = OmidApi.viewableImpressionType;
                    break;
                // Any other ordinal, for example 0, is reported as an unsupported impression type
                // and no session is built.
                default:
                    omidManager.reportVerificationError(
                            notSupported,
                            verificationInfo,
                            new DetailedError(ErrorCode.OMID_UNSUPPORTED_IMPRESSION_TYPE));
                    break createSession;
            }

            // Maps the ad's creative type ordinal to the OMID session configuration.
            HttpResult configResult;
            switch (ad.adType.ordinal()) {
                // Ordinal 1 uses the video creative type with nativeOwner in both owner positions,
                // while ordinal 2 uses display with noneOwner in the second.
                case 1:
                    configResult = OmidApi.createSessionConfiguration(
                            OmidApi.videoCreativeType,
                            impressionType,
                            OmidApi.nativeOwner,
                            OmidApi.nativeOwner,
                            false);
                    break;
                case 2:
                    configResult = OmidApi.createSessionConfiguration(
                            OmidApi.displayCreativeType,
                            impressionType,
                            OmidApi.nativeOwner,
                            OmidApi.noneOwner,
                            false);
                    break;
                // Other ad type ordinals are reported as an unsupported creative type.
                default:
                    omidManager.reportVerificationError(
                            notSupported,
                            verificationInfo,
                            new DetailedError(ErrorCode.OMID_UNSUPPORTED_CREATIVE_TYPE));
                    break createSession;
            }
            if (!configResult.succeeded) {
                omidManager.reportVerificationError(loadError, verificationInfo, configResult.error);
                break createSession;
            }

            // Session creation needs both the configuration and the context; the ad and media
            // event objects below are derived from this session, so it must succeed first.
            HttpResult sessionResult = OmidApi.invoke(
                    OmidApi.createSessionMethod, OmidApi.sessionClass, null, configResult.value, context);
            if (!sessionResult.succeeded) {
                omidManager.reportVerificationError(loadError, verificationInfo, sessionResult.error);
                break createSession;
            }
            Object adSession = sessionResult.value;

            HttpResult adEventsResult = OmidApi.invoke(
                    OmidApi.createAdEventsMethod, OmidApi.adEventsClass, null, adSession);
            if (!adEventsResult.succeeded) {
                omidManager.reportVerificationError(loadError, verificationInfo, adEventsResult.error);
                break createSession;
            }
            Object adEvents = adEventsResult.value;

            // Media events exist only for MOVIE ads; every other type keeps mediaEvents null in
            // the OmidSession.
            Object mediaEvents = null;
            if (ad.adType == AdType.MOVIE) {
                HttpResult mediaEventsResult = OmidApi.invoke(
                        OmidApi.createMediaEventsMethod, OmidApi.mediaEventsClass, null, adSession);
                if (!mediaEventsResult.succeeded) {
                    omidManager.reportVerificationError(loadError, verificationInfo, mediaEventsResult.error);
                    break createSession;
                }
                mediaEvents = mediaEventsResult.value;
            }
            // Reached only when every step above succeeded; any break leaves omidSession null.
            omidSession = new OmidSession(
                    adSession, adEvents, mediaEvents, verificationInfo, omidManager.logger, omidManager);
        }

        // The config is looked up by the request's slot id; this runs after the OMID step, so a
        // config miss fails even when a session was built.
        PlaybackConfig adConfig =
                AdContent.findResourceByKey(handle.ad, params.request.slotId);
        if (adConfig == null) {
            return HttpResult.failure(
                    new DetailedError(ErrorCode.LOAD_AD_ERROR_FAIL_TO_GET_CONFIG_FROM_AD_TOKEN));
        }

        // Locks the AssetCache, then the ResourceCache lock, so the snapshot sees one consistent
        // set of resources; other code taking both locks must keep this order to avoid deadlock.
        AssetCache cache = this.assetCache;
        List<AssetKey> assetKeys = handle.ad.resourceRefs;
        AssetMap assetMap;
        synchronized (cache) {
            ResourceCache resourceCache = cache.resourceCache;
            HashMap<AssetKey, AssetValue> values;
            synchronized (resourceCache.lock) {
                values = new HashMap<>();
                // One entry per asset key; duplicate keys in resourceRefs collapse into a single
                // entry, and an empty list yields an empty AssetMap.
                for (AssetKey key : assetKeys) {
                    values.put(key, resourceCache.getResource(key));
                }
            }
            assetMap = new AssetMap(values);
            // The map is registered with the cache through a weak reference, so the cache can
            // reach live maps without keeping them alive.
            cache.assetMaps.references.add(new WeakReference<>(assetMap));
        }
        return HttpResult.success(
                new LoadedAd(
                        handle,
                        params.settings,
                        adConfig,
                        params.request,
                        assetMap,
                        omidSession,
                        preloaded));
    }
}
