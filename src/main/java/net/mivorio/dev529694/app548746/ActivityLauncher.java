package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper class that launches activities, either from a given intent
 * or from a class name relative to the application package.
 */
public final class ActivityLauncher {
    /**
     * Uses the same prepare-then-show pair as the activity branch of startActivityByName, so both
     * launch paths go through AdManager alike.
     */
    public static void startIntent(final Activity activity,
            final Intent intent) {
        // the intent is started through the interstitial ad runnable
        AdManager.prepareInterstitial();
        AdManager.showInterstitialAd(activity,
                new StartActivityRunnable(activity,
                        intent));
    }

    /**
     * Resolves suffix against the app package: package "a.b" with suffix "Main" gives class
     * "a.b.Main". extra labels the analytics event and the not-found message.
     */
    public static void startActivityByName(final Activity activity,
            final String suffix,
            final String extra) {
        final String packageName = activity.getPackageName();
        final String className = packageName + "." + suffix;
        Class<?> clazz = null;
        try {
            // An unknown class leaves clazz null, so nothing is launched or tracked.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // indicate which activity not found
            final String message = "Unknown class '"
                    + className + "' for '" + extra + "' activity.";
        }
        if (clazz != null) {
            if (Activity.class.isAssignableFrom(clazz)) {
                final Intent intent = new Intent(activity, clazz);
                // If the target is already in the task, the activities above it are finished and
                // it is reused instead of being stacked twice.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // the intent is started through the interstitial ad runnable
                AdManager.prepareInterstitial();
                AdManager.showInterstitialAd(activity,
                        new StartActivityRunnable(activity,
                                intent));
            } else {
                // not an activity: instantiate the class and call
                // its runIntent method
                try {
                    // Needs an accessible no-argument constructor. Otherwise the exception is
                    // caught below and nothing runs.
                    final Object instance = clazz.newInstance();
                    final Method[] methods = clazz.getDeclaredMethods();
                    // Only methods declared on this class are searched, not inherited ones. Every
                    // declared method named runIntent is invoked with the activity.
                    for (Method m : methods) {
                        if (m.getName().equals("runIntent")) {
                        try {
                            m.invoke(instance, activity);
                            // Tracked only after runIntent returns normally, once per matching
                            // method.
                            Analytics.trackEvent(extra);
                        } catch (InvocationTargetException e) {
                            // exception while invoking runIntent: skip it
                        }
                        }
                    }
                } catch (InstantiationException e) {
                    // unable to instantiate an object of that class
                } catch (IllegalAccessException e) {
                    // constructor or runIntent not accessible
                }
            }
        }
    }
}
