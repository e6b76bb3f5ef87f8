/*
 * Shows an app open ad each time the whole app process returns to the foreground, unless a
 * one-shot flag in MainActivity says to skip it. Activity lifecycle callbacks keep currentActivity
 * pointing at the latest activity started outside an ad. The ad is shown on that activity.
 * AppOpenAdManager holds at most one loaded ad together with its load time, a loading flag and a
 * static isShowingAd flag. An ad counts as usable for four hours after loading. After it is
 * dismissed or fails to show, the ad is dropped and a new load starts. The first ad has to be
 * requested through loadAppOpenAd; a show attempt with no usable ad also starts a load.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

import ads.AdDisplayCallback;
import ads.AdFailure;
import ads.AdLoadFailure;
import ads.AdLoadRequest;
import app.ads.AdLoadCallback;
import interstitial.FullScreenAd;

/**
 * Records the most recently started activity and owns the app open ad manager used by onStart.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks,DefaultLifecycleObserver
{

    private AppOpenAdManager appOpenAdManager;
    private Activity currentActivity;
    private static MyApplication instance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;

        registerActivityLifecycleCallbacks(this);

        // The process-wide onStart fires when the app as a whole comes to the foreground, not on
        // every activity start, so the ad check runs once per return to the app.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();

    }


    public static MyApplication getInstance() {
        return instance;
    }

    // Shows the app open ad unless one of the skip flags is set; each flag suppresses it once.
    @Override
    public void onStart(LifecycleOwner owner)
    {
        DefaultLifecycleObserver.super.onStart(owner);

        Log.e("instaapp2",MainActivity.skipNextAppOpenAd+" ::");
        Log.e("instaapp",MainActivity.returningFromBack+" ::");
        // skipNextAppOpenAd is checked first. If both flags are set, only it is cleared, and
        // returningFromBack then suppresses the next foreground as well. An ad is shown only when
        // neither flag is set.
        if(MainActivity.skipNextAppOpenAd)
        {
            MainActivity.skipNextAppOpenAd=false;
        }
        else if(MainActivity.returningFromBack)
        {
            MainActivity.returningFromBack=false;
        }
        else
        {
            appOpenAdManager.showAdIfAvailable(currentActivity);
        }

    }

    /**
     * Only starts a load; showing happens from onStart.
     */
    public void loadAppOpenAd(Activity activity)
    {
        appOpenAdManager.loadAd(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // Activities started while an ad is showing are not recorded, so currentActivity keeps the
        // last activity started before the ad.
        if (AppOpenAdManager.isShowingAd)
        {

        }
        else
        {
            currentActivity=activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public class AppOpenAdManager
    {
        private FullScreenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        /**
         * Static, so it is shared by every manager and read directly by onActivityStarted.
         */
        public static boolean isShowingAd = false;
        private long loadTime = 0;

        private void loadAd(Context context)
        {
            // No second request starts while one is in flight, and none starts while a fresh ad is
            // already held.
            if ((!isLoadingAd) && (!isAdAvailable()))
            {
                isLoadingAd = true;
                AdLoadRequest request = new AdLoadRequest.Builder().build();
                FullScreenAd.load(context, getString(R.string.app_open_id), request,new AdLoadCallback() {
                    @Override
                    public void onAdLoaded(Object ad) {
                        appOpenAd = (FullScreenAd) ad;
                        isLoadingAd = false;
                        // The timestamp is what isAdFresh measures against.
                        loadTime = (new Date()).getTime();

                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(AdLoadFailure loadAdError) {
                        // Only the loading flag is cleared, so the next loadAd call retries.
                        isLoadingAd = false;

                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }

                });
            }
        }

        private boolean isAdAvailable() {
            // Checking null first means the initial loadTime of 0 never matters.
            return appOpenAd != null && isAdFresh( 4);
        }

        private void showAdIfAvailable(final Activity activity)
        {
            showAd(activity, () ->
            {
            });
        }

        private void showAd(final Activity activity, final AdCallback onShowAdCompleteListener)
        {
            if (isShowingAd)
            {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            // With no usable ad, the listener completes at once and a load starts for next time,
            // using currentActivity rather than the activity passed in.
            if (!isAdAvailable())
            {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");

                onShowAdCompleteListener.onComplete();
                loadAd(currentActivity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            appOpenAd.setContentCallback(new AdDisplayCallback()
            {
                @Override
                public void onAdDismissed() {
                    // Both the onAdDismissed and onAdFailedToShow handlers drop the used ad so it is never shown twice, then
                    // load a replacement.
                    appOpenAd = null;
                    isShowingAd = false;

                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");

                    onShowAdCompleteListener.onComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShow(AdFailure adError) {

                    appOpenAd = null;
                    isShowingAd = false;

                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                    onShowAdCompleteListener.onComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdShowed() {
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            });
            // Set before show, so a second showAd call during display returns early.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        // True while the loaded ad is younger than the given number of hours.
        private boolean isAdFresh( long numHours)
        {
            // Example: an ad loaded 3 h 59 min ago gives 14,340,000 ms < 3,600,000 × 4 =
            // 14,400,000, so it is fresh; at exactly four hours it is not.
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }
    }

    /**
     * Called once per showAd call: after dismissal, after a failure to show, or at once when no
     * usable ad is held. It is not called when showAd returns because an ad is already showing.
     */
    public interface AdCallback
    {
        void onComplete();
    }
}
