/*
 * Reaches the Moat analytics SDK only through reflection, so this code loads and runs whether or
 * not the SDK classes are bundled. Every reflective lookup or call catches Throwable and rethrows
 * a bare MoatException, so callers see one checked failure type. initialize records the outcome in
 * the static status field and starts the SDK through a shared MoatStarter; trackers, options,
 * events and event types are wrapped in small classes that convert to their SDK counterparts at
 * call time.
 */
package com.elvovia.ad.moat;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.r0.media.MediaConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

@SuppressWarnings("unused")
public class MoatBridge {
    /**
     * Written by initialize and by a successful MoatStarter.start; stays UNSPECIFIED until one of
     * them runs.
     */
    public static MoatStatus status = MoatStatus.UNSPECIFIED;

    // If the `context` argument is not an application context, then this class must disable the
    // moat instance.
    public static void initialize(Context context, MediaConfig mediaConfig) {
        // Stays false when the config or any link in its thirdPartyMediaFeature chain is null,
        // which leads to EXISTS_BUT_DISABLED.
        boolean shouldEnableMoat = false;

        try {
            // A non-Application context is reported as NO_MOAT_SDK even when the SDK classes are
            // present.
            if (!(context instanceof Application)) {
                status = MoatStatus.NO_MOAT_SDK;
                return;
            }

            // test whether moat class is available.
            try {
                // Only checks that the class loads; a failure is turned into MoatException and
                // caught at the bottom, giving NO_MOAT_SDK.
                Class.forName("com.moat.analytics.mobile.fiv.MoatAnalytics");
            } catch (Throwable err) {
                throw new MoatException();
            }

            if (mediaConfig != null && mediaConfig.thirdPartyMediaFeature != null && mediaConfig.thirdPartyMediaFeature.moatMediaConfig != null) {
                shouldEnableMoat = mediaConfig.thirdPartyMediaFeature.moatMediaConfig.enabled;
            }

            if (shouldEnableMoat) {
                MoatOptionsBuilder options = new MoatOptionsBuilder();
                // Location services in the SDK options are always disabled on this path.
                options.disableLocationServices = true;
                MoatStarter starter;
                // The starter is created lazily under LOCK, so concurrent calls share one
                // instance; start itself runs outside the lock.
                synchronized (MoatStarter.LOCK) {
                    if (MoatStarter.instance == null) {
                        MoatStarter.instance = new MoatStarter();
                    }
                    starter = MoatStarter.instance;
                }
                // A failing start throws MoatException, caught below, so status ends as
                // NO_MOAT_SDK rather than EXISTS_AND_ENABLED.
                starter.start(options, (Application) context);
                status = MoatStatus.EXISTS_AND_ENABLED;
            } else {
                status = MoatStatus.EXISTS_BUT_DISABLED;
            }
        } catch (MoatException err) {
            // suppress all the exceptions regarding to the moat instantiation
            status = MoatStatus.NO_MOAT_SDK;
        }
    }

    /**
     * The first argument is not read. The callback runs later on the main looper, and any
     * Throwable it throws, checked or not, goes to its onError instead of escaping the Handler.
     */
    @SuppressWarnings("SameParameterValue")
    public static void runOnMainThread(String unused, MoatCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.run();
                } catch (MoatException err) {
                    callback.onError(err);
                } catch (Throwable err) {
                    callback.onError(err);
                }
            }
        });
    }

    /**
     * Work to run on the main thread; run may throw MoatException, and onError receives whatever
     * run throws.
     */
    public interface MoatCallback {
        void run() throws MoatException;

        @SuppressWarnings("unused")
        void onError(Throwable throwable);
    }

    /**
     * Starts the SDK; initialize keeps one shared instance in instance, guarded by LOCK.
     */
    public static class MoatStarter {
        public static final Object LOCK = new Object();

        public static MoatStarter instance = null;

        /**
         * The Application parameter is handed straight to the SDK's start call. Any failure,
         * including a missing class or method or an exception thrown inside the SDK, becomes
         * MoatException.
         */
        public void start(MoatOptionsBuilder options, Application moatBridge) throws MoatException {
            Class clazz;
            try {
                clazz = Class.forName("com.moat.analytics.mobile.fiv.MoatAnalytics");
            } catch (Throwable err) {
                throw new MoatException();
            }
            try {
                // MoatAnalytics.getInstance().start(MoatOptions, Application)
                Method getInstanceMethod = clazz.getMethod("getInstance");
                // getInstance is static, so it is invoked with a null receiver.
                Object moatAnalytics = getInstanceMethod.invoke(null);
                Object moatOptions = options.build();
                Class moatOptionsClass;
                try {
                    moatOptionsClass = Class.forName("com.moat.analytics.mobile.fiv.MoatOptions");
                } catch (Throwable err) {
                    throw new MoatException();
                }
                // start is looked up on the instance's runtime class with exactly MoatOptions and
                // Application parameter types.
                Method setupMethod = moatAnalytics.getClass().getMethod("start", moatOptionsClass, Application.class);
                setupMethod.invoke(moatAnalytics, moatOptions, moatBridge);
                status = MoatStatus.EXISTS_AND_ENABLED;
            } catch (Throwable err) {
                throw new MoatException();
            }
        }
    }

    /**
     * Collects option values on this side and turns them into a real SDK MoatOptions object only
     * when build is called.
     */
    public static class MoatOptionsBuilder {
        public boolean disableLocationServices = false;

        public MoatOptionsBuilder() {
        }

        /**
         * Needs a public no-argument MoatOptions constructor and four public boolean fields; a
         * missing one throws and surfaces as MoatException. autoTrackGMAInterstitials,
         * disableAdIdCollection and loggingEnabled are always false; only disableLocationServices
         * follows this builder.
         */
        public Object build() throws MoatException {
            Class clazz;
            try {
                clazz = Class.forName("com.moat.analytics.mobile.fiv.MoatOptions");
            } catch (Throwable err) {
                throw new MoatException();
            }
            try {
                Constructor constructor = clazz.getConstructor();
                Object ret = constructor.newInstance();
                Field f;
                f = ret.getClass().getField("autoTrackGMAInterstitials");
                f.setBoolean(ret, false);
                f = ret.getClass().getField("disableAdIdCollection");
                f.setBoolean(ret, false);
                f = ret.getClass().getField("disableLocationServices");
                f.setBoolean(ret, this.disableLocationServices);
                f = ret.getClass().getField("loggingEnabled");
                f.setBoolean(ret, false);
                return ret;
            } catch (Throwable err) {
                throw new MoatException();
            }
        }
    }

    /**
     * Holds an SDK tracker object and calls its methods by name; each call fails with
     * MoatException if the method is absent or throws.
     */
    public static class MoatVideoTracker {
        @NonNull
        public final Object tracker;

        public MoatVideoTracker(Object tracker) {
            this.tracker = tracker;
        }

        public void stopTracking() throws MoatException {
            try {
                Method method = tracker.getClass().getMethod("stopTracking");
                method.invoke(tracker);
            } catch (Throwable err) {
                throw new MoatException();
            }
        }

        public void dispatchEvent(MoatAdEvent event) throws MoatException {
            try {
                // The parameter type is the SDK's MoatAdEvent class, and the argument is this
                // side's event converted at call time.
                Method method = tracker.getClass().getMethod("dispatchEvent", MoatAdEvent.getMoatAdEventClass());
                method.invoke(tracker, event.toMoatAdEvent());
            } catch (Throwable err) {
                throw new MoatException();
            }
        }

        public void setPlayerVolume(Double vol) throws MoatException {
            try {
                // getMethod matches parameter types exactly, so this finds only an SDK method
                // declared with boxed Double, not primitive double.
                Method method = tracker.getClass().getMethod("setPlayerVolume", Double.class);
                method.invoke(tracker, vol);
            } catch (Throwable err) {
                throw new MoatException();
            }
        }

        public boolean trackVideoAd(Map<String, String> metadata, Integer durationMSec, View view) throws MoatException {
            try {
                Method method = tracker.getClass().getMethod("trackVideoAd", Map.class, Integer.class, View.class);
                // The boxed Boolean result is unboxed; a null result throws inside the try and so
                // also becomes MoatException.
                return (boolean) method.invoke(tracker, metadata, durationMSec, view);
            } catch (Throwable err) {
                throw new MoatException();
            }
        }
    }

    /**
     * Builds the SDK's ReactiveVideoTrackerPlugin from a partner key, swallowing every failure
     * instead of throwing.
     */
    public static class ReactiveVideoTrackerFactory {
        @NonNull
        public final Object plugin;

        public ReactiveVideoTrackerFactory(String partnerKey) {
            Object plugin = null;
            try {
                Class[] envs = {String.class};
                Object[] args = {partnerKey};
                Class<?> rvtpClass;
                try {
                    rvtpClass = Class.forName("com.moat.analytics.mobile.fiv.ReactiveVideoTrackerPlugin");
                } catch (Throwable err) {
                    throw new MoatException();
                }
                Constructor ctr = rvtpClass.getConstructor(envs);
                plugin = ctr.newInstance(args);
            } catch (Throwable err) {
                // suppress exceptions caused by missing moat sdk.
            }
            // plugin is left null when the SDK class or its String constructor is missing or
            // construction throws.
            this.plugin = plugin;
        }
    }

    /**
     * Mirror of the SDK's event types, kept on this side so callers can name events without the
     * SDK on the classpath.
     */
    @SuppressWarnings("unused")
    public enum MoatAdEventType {
        AD_EVT_COMPLETE,
        AD_EVT_ENTER_FULLSCREEN,
        AD_EVT_EXIT_FULLSCREEN,
        AD_EVT_FIRST_QUARTILE,
        AD_EVT_MID_POINT,
        AD_EVT_PAUSED,
        AD_EVT_PLAYING,
        AD_EVT_SKIPPED,
        AD_EVT_START,
        AD_EVT_STOPPED,
        AD_EVT_THIRD_QUARTILE,
        AD_EVT_VOLUME_CHANGE;

        /**
         * Loads the SDK's MoatAdEventType enum; the unchecked cast lets Enum.valueOf look up
         * constants in it by name.
         */
        public static Class<Enum>
        getEventTypeClass() throws MoatException {
            try {
                return (Class<Enum>) Class.forName("com.moat.analytics.mobile.fiv.MoatAdEventType");
            } catch (Throwable err) {
                throw new MoatException();
            }
        }

        /**
         * Each constant maps to the SDK constant of the same name, looked up when called; for
         * example AD_EVT_PAUSED becomes the SDK's AD_EVT_PAUSED. If the SDK enum lacks a name,
         * valueOf throws and the result is MoatException.
         */
        public Object toMoatEventType() throws MoatException {
            try {
                Object moatType;
                switch (this) {
                    case AD_EVT_COMPLETE:
                        moatType = Enum.valueOf(getEventTypeClass(), "AD_EVT_COMPLETE");
                        break;
                    case AD_EVT_ENTER_FULLSCREEN:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_ENTER_FULLSCREEN");
                    case AD_EVT_EXIT_FULLSCREEN:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_EXIT_FULLSCREEN");
                    case AD_EVT_FIRST_QUARTILE:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_FIRST_QUARTILE");
                    case AD_EVT_MID_POINT:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_MID_POINT");
                    case AD_EVT_PAUSED:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_PAUSED");
                    case AD_EVT_PLAYING:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_PLAYING");
                    case AD_EVT_SKIPPED:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_SKIPPED");
                    case AD_EVT_START:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_START");
                    case AD_EVT_STOPPED:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_STOPPED");
                    case AD_EVT_THIRD_QUARTILE:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_THIRD_QUARTILE");
                    case AD_EVT_VOLUME_CHANGE:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_VOLUME_CHANGE");
                    default:
                        // No case reaches here while every constant has a case; the throw is
                        // caught just below and becomes MoatException.
                        throw new RuntimeException();
                }
                return (Object) moatType;
            } catch (Throwable err) {
                throw new MoatException();
            }
        }
    }

    /**
     * An event type with an optional Integer value, converted by toMoatAdEvent into the SDK's
     * MoatAdEvent.
     */
    public static class MoatAdEvent {
        public static final Double ZERO = (Double) 0.0;
        public static final Double ONE = (Double) 1.0;

        @NonNull
        public final MoatAdEventType eventType;
        @Nullable
        public final Integer value;

        public MoatAdEvent(@NonNull MoatAdEventType eventType, @Nullable Integer value) {
            this.eventType = eventType;
            this.value = value;
        }

        public static Class<?> getMoatAdEventClass() throws MoatException {
            try {
                return Class.forName("com.moat.analytics.mobile.fiv.MoatAdEvent");
            } catch (Throwable err) {
                throw new MoatException();
            }
        }

        /**
         * Chooses the SDK constructor by whether value is set. For example AD_EVT_START with value
         * 1000 uses the (MoatAdEventType, Integer) constructor with arguments SDK AD_EVT_START and
         * 1000; with a null value only the one-argument constructor is used. A null eventType
         * throws and becomes MoatException.
         */
        public Object toMoatAdEvent() throws MoatException {
            try {
                Object moatAdEvent;
                // Both parameter lists are built up front, so a missing SDK event-type enum fails
                // here before any branch.
                Class[] constructorExistsWithArguments = {MoatAdEventType.getEventTypeClass(), Integer.class};
                Class[] constructorExists = {MoatAdEventType.getEventTypeClass()};
                Object[] arguments;

                if (this.eventType != null && this.value != null) {
                    arguments = new Object[2];
                    arguments[0] = this.eventType.toMoatEventType();
                    arguments[1] = this.value;
                    Constructor convertedConstructor = getMoatAdEventClass().getConstructor(constructorExistsWithArguments);
                    moatAdEvent = convertedConstructor.newInstance(arguments);
                } else if (this.eventType != null) {
                    Constructor convertedConstructor = getMoatAdEventClass().getConstructor(constructorExists);
                    arguments = new Object[1];
                    arguments[0] = this.eventType.toMoatEventType();
                    moatAdEvent = convertedConstructor.newInstance(arguments);
                } else {
                    throw new RuntimeException();
                }

                return (Object) moatAdEvent;
            } catch (Throwable err) {
                throw new MoatException();
            }
        }
    }
}
