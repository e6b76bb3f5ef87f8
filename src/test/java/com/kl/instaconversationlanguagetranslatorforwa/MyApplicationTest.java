/*
 * Tests the app-open ad in MyApplication, which reacts to the process coming to the foreground
 * through ProcessLifecycleOwner. PolicyActivity controllers driven by hand move the process to the
 * foreground and background, and shows are counted from the log line the ad manager writes when
 * the ad appears. setUp starts the lifecycle owner and removes observers left by earlier tests'
 * applications; tearDown backgrounds any screen still open. Static flags on MainActivity and
 * AppOpenAdManager are reset so one test's skips or showing state cannot leak into the next.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /**
     * Controllers still in the foreground; static so the static helpers can add and remove them.
     */
    private static final List<ActivityController<PolicyActivity>> open = new ArrayList<>();
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // This test's application is the only observer kept on the process lifecycle below.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric installs no providers: start ProcessLifecycleOwner as the manifest declares it.
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            // Only the initializer declared in the manifest is created, with its manifest info.
            if (info.name.equals(ProcessLifecycleOwnerInitializer.class.getName())) {
                Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create(info);
            }
        }
        // The process owner outlives each test's application: drop earlier tests' observers.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        map.setAccessible(true);
        List<LifecycleObserver> stale = new ArrayList<>();
        // Reads the registry's private observer map; observers are collected first and removed
        // afterwards, so the map is not changed while it is being walked.
        for (Map.Entry<LifecycleObserver, ?> e : (Iterable<Map.Entry<LifecycleObserver, ?>>) map.get(registry)) {
            if (e.getKey() != app) stale.add(e.getKey());
        }
        stale.forEach(registry::removeObserver);
        MainActivity.skipNextAppOpenAd = false;
        MainActivity.returningFromBack = false;
        MyApplication.AppOpenAdManager.isShowingAd = false;
    }

    // The process owner outlives the test: a started process would reach the next test's app.
    @After
    public void tearDown() {
        // Iterates a copy because background removes each screen from open.
        new ArrayList<>(open).forEach(MyApplicationTest::background);
    }

    // Not setup(): its visible() idles the looper, which would run the whole ad show.
    private static ActivityController<PolicyActivity> foreground() {
        open.add(Robolectric.buildActivity(PolicyActivity.class).create().start().resume());
        // Returns the controller just added, still only resumed, so the ad show it triggers has
        // not run yet.
        return open.get(open.size() - 1);
    }

    // Past ProcessLifecycleOwner's 700 ms delay, so ON_STOP is sent and the next start is a foreground.
    private static void background(ActivityController<PolicyActivity> screen) {
        open.remove(screen);
        screen.pause().stop().destroy();
        // One second passes the 700 ms delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static long shows() {
        // Counts "onAdShowedFullScreenContent." messages logged under the "AppOpenAdManager" tag.
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream()
                .filter(l -> l.msg.equals("onAdShowedFullScreenContent.")).count();
    }

    @Test
    public void firstForegroundLoadsAndNextOneShowsTheAdOnce() {
        // The first foreground only loads the ad, so nothing has been shown yet.
        background(foreground());
        assertEquals(0, shows());

        // The next foreground shows the loaded ad, marking it as showing.
        foreground();
        assertTrue(MyApplication.AppOpenAdManager.isShowingAd);
        // Reaching onStart again while the ad shows must not show it a second time.
        app.onStart(ProcessLifecycleOwner.get());
        ShadowLooper.idleMainLooper();
        // Draining the looper runs the show to its end: the flag clears and exactly one show is
        // logged despite the second onStart.
        assertFalse(MyApplication.AppOpenAdManager.isShowingAd);
        assertEquals(1, shows());
    }

    @Test
    public void eachSkipFlagSuppressesOneShow() {
        background(foreground());
        // Each flag is used up by the next foreground, which shows nothing and resets that flag to
        // false.
        MainActivity.skipNextAppOpenAd = true;
        background(foreground());
        assertFalse(MainActivity.skipNextAppOpenAd);
        MainActivity.returningFromBack = true;
        background(foreground());
        assertFalse(MainActivity.returningFromBack);
        assertEquals(0, shows());

        // With both flags spent, the next foreground shows the ad again.
        foreground();
        assertTrue(MyApplication.AppOpenAdManager.isShowingAd);
    }
}
