/*
 * Static helpers that paint a view's background with one of ten gradient patterns, restart the
 * app, share a store link and open store pages. applyBackgroundPattern reads the shared static
 * fields colorMode and alternateFlag to pick filler colours. It also flips patternToggle and
 * secondaryToggle, so repeated calls with the same pattern alternate between layouts, and because
 * these are process-wide statics every caller sees and changes the same state. restartAfterDelay
 * runs restartApp on a new thread, which schedules LightsView through AlarmManager and then ends
 * the process. The sharing and store methods build Intents and start them from the given Context,
 * and several of them swallow start-up failures.
 */
package branonix.chic.com.branonix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.chic.colorstrobeflashlight.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LightsUtil {

    /**
     * Read by applyBackgroundPattern: above 1 the dark filler colour is black; otherwise it is
     * lightColor or white, depending on the pattern.
     */
    public static int colorMode;
    /**
     * When false, applyBackgroundPattern drops the caller's extraColor and uses lightColor instead
     * (white in pattern 1), so the gradient shows fewer distinct colours.
     */
    public static boolean alternateFlag;

    /**
     * Flipped on every call for patterns 2 and 4 to 9, so consecutive calls alternate between two
     * layouts; since one field serves all patterns, switching pattern carries its current value
     * over.
     */
    public static boolean patternToggle = true;
    /**
     * Used only by pattern 9, and flipped only on the branch that pattern takes when patternToggle
     * is false.
     */
    public static boolean secondaryToggle = true;

    public static int unusedCounter;

    /**
     * Returns at once; the restart happens about two seconds later on a background thread.
     */
    public static void restartAfterDelay(final Context context) {
        new Thread(new Runnable() {
            @Override public void run() {
                try
                {
                    // If the sleep is interrupted, only the stack trace is printed, and restartApp
                    // still runs right away.
                    Thread.sleep(2000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Runs on the worker thread, so the process exits from there and not from the
                // caller's thread.
                restartApp(context);
            }
        }).start();
    }

    // Patterns 0-9; a radius of 10 or less falls back to a plain colour, unknown patterns leave the view unchanged.
    public static void applyBackgroundPattern(View view, int startColor, int lightColor, int extraColor, int pattern) {
        // Stays unassigned on the paths that set a plain colour instead.
        GradientDrawable background;

        switch (pattern) {
            case 0:
                // The gate and radius are startColor scaled by 0.8 and truncated: startColor 20
                // gives 16 and a gradient, while 12 gives 9 and the plain fallback.
                int end1 = (int) (startColor * 0.8);
                // A black lightColor wins over the radius check in every pattern and gives a plain
                // black background.
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(end1 > 10)
                {
                    int bottom1;
                    if(colorMode > 1)
                    {
                        bottom1 = Color.BLACK;
                    }
                    else
                    {
                        bottom1 = lightColor;
                    }

                    // Order matters here: a black extra is first turned white, so with
                    // alternateFlag true it ends as white, whereas the other patterns turn a black
                    // extra into lightColor.
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = Color.WHITE;
                    }
                    if(!alternateFlag)
                    {
                        extraColor = lightColor;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    // Two-stop vertical linear gradient from lightColor to extraColor; the scaled
                    // value only decides between gradient and fallback here.
                    background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                            lightColor, extraColor });
                    background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            case 1:
                // The radius equals startColor, so the fallback applies whenever startColor is 10
                // or less.
                end1 = startColor * 1;
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(end1 > 10)
                {
                    int bottom1;
                    if(colorMode > 1)
                    {
                        bottom1 = Color.BLACK;
                    }
                    else
                    {
                        bottom1 = lightColor;
                    }

                    // Unlike the other patterns, a false alternateFlag replaces extraColor with
                    // white rather than lightColor.
                    if(!alternateFlag)
                    {
                        extraColor = Color.WHITE;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    // Radial gradient centred in the view, with white at the centre and then
                    // extra, light and filler outward to radius end1.
                    background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                            Color.WHITE, extraColor, lightColor, bottom1});
                    background.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                    background.setGradientRadius(end1);
                    background.setGradientCenter(0.5f, 0.5f);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            case 2:
                // Scale 1.1 truncated: startColor 10 gives 11, just enough to pass the gate, while
                // 9 gives 9 and falls back.
                end1 = (int) (startColor * 1.1);
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(end1 > 10)
                {
                    int bottom1;
                    if(colorMode > 1)
                    {
                        bottom1 = Color.BLACK;
                    }
                    else
                    {
                        bottom1 = lightColor;
                    }

                    if(!alternateFlag)
                    {
                        extraColor = lightColor;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    // When patternToggle is true, this call uses extraColor and dithering; the
                    // next call replaces extraColor with a second white stop and mirrors the
                    // diagonal.
                    if(patternToggle)
                    {
                        background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                Color.WHITE, lightColor, extraColor, bottom1});
                        background.setDither(true);
                        patternToggle = false;
                    }
                    else
                    {
                        background = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[] {
                                Color.WHITE, lightColor, Color.WHITE, bottom1});
                        patternToggle = true;
                    }
                    background.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                    background.setGradientRadius(end1);
                    background.setGradientCenter(0.5f, 0.5f);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            case 3:
                end1 = (int) (startColor * 0.8);
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(end1 > 10)
                {
                    int bottom1;
                    if(colorMode > 1)
                    {
                        bottom1 = Color.BLACK;
                    }
                    else
                    {
                        bottom1 = lightColor;
                    }

                    if(!alternateFlag)
                    {
                        extraColor = lightColor;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    // Five-stop vertical band with the filler at both ends and white in the
                    // middle.
                    background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                            bottom1, extraColor, Color.WHITE,
                            lightColor, bottom1 });
                    background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    background.setGradientRadius(end1);
                    background.setGradientCenter(0.5f, 0.5f);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            case 4:
                // Scale 1.5 truncated: startColor 8 gives 12, so this pattern draws a gradient for
                // inputs that patterns 0 and 1 send to the fallback.
                end1 = (int) (startColor * 1.5);
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(end1 > 10)
                {
                    int bottom1;
                    if(colorMode > 1)
                    {
                        bottom1 = Color.BLACK;
                    }
                    else
                    {
                        // Here the non-dark filler is white rather than lightColor, as in patterns
                        // 7 to 9.
                        bottom1 = Color.WHITE;
                    }

                    if(!alternateFlag)
                    {
                        extraColor = lightColor;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    if(!patternToggle)
                    {
                        // A 13-stop sweep around the centre that alternates with the filler to
                        // form spokes; the other layout is offset by one stop, so the spokes shift
                        // on each call.
                        background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                lightColor, bottom1, extraColor, bottom1,
                                lightColor, bottom1, extraColor, bottom1,
                                lightColor, bottom1, lightColor, bottom1,
                                lightColor });

                        patternToggle = true;
                    }
                    else
                    {
                        background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                bottom1, lightColor, bottom1, extraColor,
                                bottom1, lightColor, bottom1, extraColor,
                                bottom1, lightColor, bottom1, lightColor,
                                bottom1});
                        background.setDither(true);
                        patternToggle = false;
                    }
                    background.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                    background.setGradientRadius(end1);
                    background.setGradientCenter(0.5f, 0.5f);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            case 5:
                // Patterns 5 and 6 use startColor itself, unscaled, both for the gate and for the
                // radius.
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(startColor > 10)
                {
                    int curc;
                    int top;
                    // curc and top always hold the same colour: black, or lightColor.
                    if(colorMode > 1)
                    {
                        curc = Color.BLACK;

                        top = Color.BLACK;
                    }
                    else
                    {
                        curc = lightColor;
                        top = curc;
                    }
                    if(!alternateFlag)
                    {
                        extraColor = lightColor;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    if(patternToggle)
                    {
                        // The two layouts alternate: extraColor flanking a white centre, then
                        // lightColor flanked by two whites.
                        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                                curc, extraColor, Color.WHITE,
                                extraColor, top });
                        patternToggle = false;
                    }
                    else
                    {
                        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                                top, Color.WHITE, lightColor,
                                Color.WHITE, curc });
                        patternToggle = true;
                    }
                    background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    background.setGradientRadius(startColor);
                    background.setGradientCenter(0.5f, 0.5f);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            case 6:
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(startColor > 10)
                {
                    int bottom1;
                    if(colorMode > 1)
                    {
                        bottom1 = Color.BLACK;
                    }
                    else
                    {
                        bottom1 = lightColor;
                    }
                    if(!alternateFlag)
                    {
                        extraColor = lightColor;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    if(patternToggle)
                    {
                        // Both layouts use the same stops; only the diagonal flips between
                        // top-left and top-right on each call.
                        background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                bottom1, lightColor, Color.WHITE,
                                extraColor, bottom1 });
                        patternToggle = false;
                    }
                    else
                    {
                        background = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[] {
                                bottom1, lightColor, Color.WHITE,
                                extraColor, bottom1 });
                        patternToggle = true;
                    }
                    background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    background.setGradientRadius(startColor);
                    background.setGradientCenter(0.5f, 0.5f);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            case 7:
                end1 = (int) (startColor * 1.5);
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(end1 > 10)
                {
                    int bottom1;
                    if(colorMode > 1)
                    {
                        bottom1 = Color.BLACK;
                    }
                    else
                    {
                        bottom1 = Color.WHITE;
                    }


                    if(!alternateFlag)
                    {
                        extraColor = lightColor;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    if(patternToggle)
                    {
                        // An 11-stop striped diagonal; the alternate layout starts with extraColor
                        // and runs along the other diagonal, so the stripes move on each call.
                        background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                bottom1, extraColor, bottom1,
                                lightColor, bottom1, extraColor,
                                bottom1, lightColor, bottom1, extraColor, bottom1 });
                        background.setDither(true);
                        patternToggle = false;
                    }
                    else
                    {
                        background = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[] {
                                extraColor, bottom1, lightColor,
                                bottom1, extraColor, bottom1,
                                extraColor, bottom1, lightColor, bottom1, extraColor });
                        patternToggle = true;
                    }
                    background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    background.setGradientRadius(end1);
                    background.setGradientCenter(0.5f, 0.5f);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            case 8:
                end1 = (int) (startColor * 1.5);
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(end1 > 10)
                {
                    int bottom1;
                    if(colorMode > 1)
                    {
                        bottom1 = Color.BLACK;
                    }
                    else
                    {
                        bottom1 = Color.WHITE;
                    }


                    if(!alternateFlag)
                    {
                        extraColor = lightColor;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    if(patternToggle)
                    {
                        // Both layouts keep the filler at the centre and rim, with white rings
                        // between the colour stops.
                        background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                bottom1, extraColor, Color.WHITE, lightColor,
                                Color.WHITE, lightColor, Color.WHITE, extraColor, bottom1 });
                        patternToggle = false;
                    }
                    else
                    {
                        background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                bottom1, Color.WHITE, lightColor, Color.WHITE,
                                extraColor, Color.WHITE, lightColor, Color.WHITE, bottom1 });
                        patternToggle = true;
                    }
                    background.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                    background.setGradientRadius(end1);
                    background.setGradientCenter(0.5f, 0.5f);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            case 9:
                end1 = (int) (startColor * 1.5);
                if (lightColor == Color.BLACK) {
                    view.setBackgroundColor(Color.BLACK);
                }
                else if(end1 > 10)
                {
                    int bottom1;
                    if(colorMode > 1)
                    {
                        bottom1 = Color.BLACK;
                    }
                    else
                    {
                        bottom1 = Color.WHITE;
                    }


                    if(!alternateFlag)
                    {
                        extraColor = lightColor;
                    }
                    if(extraColor == Color.BLACK)
                    {
                        extraColor = lightColor;
                    }
                    // Starting with both toggles true, successive calls cycle through four sweeps:
                    // light/extra spokes, then bottom-extra-bottom-light, then the light/extra
                    // spokes again, then bottom-light-bottom-extra, before repeating.
                    if(!patternToggle)
                    {
                        if(secondaryToggle)
                        {
                            background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                    bottom1, extraColor, bottom1, lightColor, bottom1 });
                            secondaryToggle = false;
                        }
                        else
                        {
                            background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                    bottom1, lightColor, bottom1, extraColor, bottom1 });
                            secondaryToggle = true;
                        }

                        patternToggle = true;
                    }
                    else
                    {
                        background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                                lightColor, bottom1, extraColor, bottom1, lightColor });
                        patternToggle = false;
                    }
                    background.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                    background.setGradientRadius(end1);
                    background.setGradientCenter(0.5f, 0.5f);
                    view.setBackgroundDrawable(background);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#412365"));
                }

                break;

            default:
                break;

        }
    }

    /**
     * Schedules LightsView to start about 100 ms later and then kills the current process, so
     * nothing after a call to this method runs.
     */
    public static void restartApp(Context context) {
        Intent mStartActivity = new Intent(context, LightsView.class);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT cancels any pending intent already held under this request code
        // before creating the new one, so only the latest restart remains.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock milliseconds and does not wake the device; if the device is
        // asleep, the alarm is delivered when it next wakes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        // Must come after the alarm is set; AlarmManager keeps the alarm after this process ends.
        System.exit(0);
    }

    /**
     * Builds one explicit share Intent per installed app on an allow-list and shows them in a
     * chooser; if no activity accepts plain-text sends, the method returns without showing
     * anything.
     */
    public static void shareAppToChooser(final Context context) {
        Intent intent = new Intent();
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager packageManager = context.getPackageManager();
        // Every activity that accepts ACTION_SEND with type text/plain.
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        if (!activities.isEmpty()) {

            for (final ResolveInfo app : activities) {
                String packageName = app.activityInfo.packageName;
                Log.i("Package Name", packageName);
                // Matching uses substrings, so any package whose name contains one of these
                // strings also qualifies.
                if (packageName.contains("com.twitter.android") ||
                        packageName.contains("com.facebook.katana") ||
                        packageName.contains("com.whatsapp") ||
                        packageName.contains("com.instagram.android") ||
                        packageName.contains("com.facebook.orca") ||
                        packageName.contains("com.tencent.mm") ||
                        packageName.contains("org.telegram.messenger") ||
                        packageName.contains("com.snapchat.android") ||
                        packageName.contains("com.vkontakte.android") ||
                        packageName.contains("kik.android") ||
                        packageName.contains("com.viber.voip") ||
                        packageName.contains("jp.naver.line.android") ||
                        packageName.contains("com.bsb.hike") ||
                        packageName.contains("com.imo.android.imoim") ||
                        packageName.contains("org.apache.android.xmpp") ||
                        packageName.contains("com.skype.raider")) {
                    final Intent targetedShareIntent = new Intent();

                    // The explicit component targets the exact activity that resolved, not just
                    // its app.
                    targetedShareIntent.setComponent(new ComponentName(packageName, app.activityInfo.name));

                    // The label is stored as an extra so that the list can be sorted by it below.
                    targetedShareIntent.putExtra("AppName",app.loadLabel(packageManager).toString());
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("text/plain");


                        // The share text is the localized message followed by the store web link
                        // built from this app's own package name.
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.text_share)+"https://play.google.com/store/apps/details?id=" + context.getPackageName()+ " \n");


                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);


                }
            }
            if(!targetedShareIntents.isEmpty())
            {
                // Sorted by app label with String.compareTo, which is case-sensitive, so uppercase
                // initials sort before lowercase ones.
                Collections.sort(targetedShareIntents, new Comparator<Intent>() {

                    public int compare(Intent first, Intent second) {
                        return first.getStringExtra("AppName").compareTo(second.getStringExtra("AppName"));
                    }
                });
                // The first sorted intent becomes the chooser's main target and is removed from
                // the list, so the rest, passed as EXTRA_INITIAL_INTENTS, are not listed twice.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.chose_share));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
            else{

                // Send handlers exist but none matched the list, so an untargeted chooser is shown
                // instead.
                shareAppGeneric(context);

            }
        }
    }

    /**
     * An untargeted share chooser with the same store link; any exception, such as one from a
     * missing handler, is dropped without notice.
     */
    public static void shareAppGeneric(final Context context) {
            try {
                final String packageName = context.getPackageName();
                final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.text_share) + "https://play.google.com/store/apps/details?id=" + packageName +"\n\n");



                context.startActivity(Intent.createChooser(sendIntent,   context.getString(R.string.chose_share)));
            } catch (Exception e) {

            }
    }

    /**
     * Tries the store app through a market link first and falls back to the same listing on the
     * web; failures on either start are ignored.
     */
    public static void rateApp(Context context) {
        boolean gotIt = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : list) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            // Only the store app's own activity is targeted; other handlers of market links are
            // skipped.
            if (packageName.equals("com.android.vending")) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);


                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                try {
                    context.startActivity(intent);
                    gotIt = true;
                }
                catch (Exception exe) {
                }
                // Stops at the first store activity even if starting it threw, which leaves gotIt
                // false so the web link is tried.
                break;
            }
        }

        // Reached when no store activity was found or when starting it failed.
        if (!gotIt) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            try {
                context.startActivity(intent);
            }
            catch (Exception exe) {
            }
        }
    }

    public static void openDeveloperPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=0123456789012345678"));
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0123456789012345678"));
        try {
            // Opens the developer page link; if no activity can handle it, the exception is
            // ignored and nothing is shown.
            context.startActivity(intent);
        }
        catch (Exception exe) {
        }
    }

}
