/*
 * Launches one screen as the host would and walks through whatever screens it starts, then reports
 * where the app ends up. By default this is the launcher entry, with the MAIN action and LAUNCHER
 * category; a system property can name any other activity instead. Optionally it signs in and
 * loads the main screen first, so that later screens open over it. It then fills the intent's
 * extras from a property string and lets follow start each in-app screen requested in turn. At the
 * end it prints the texts of the last screen and of any dialog, and writes a PNG of its decor
 * view. Only the default launch asserts where the app lands: on the breach screen, with its
 * formatted title as the first text.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.search.SearchCallback;
import com.sylavel.api.content.search.SearchResult;
import com.sylavel.api.content.service.ContentError;
import com.sylavel.api.content.service.ContentService;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.model.User;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's start: launches a screen as the host does (by default the launcher activity), follows
 * the screens it starts, prints the texts of the one it ends on and writes its screenshot.
 * <p>
 * System properties: {@code start.activity} (a class name), {@code start.action},
 * {@code start.extras} ({@code key=value,...}; a value is a boolean, an int, {@code player:<id>},
 * {@code story:<id>}, {@code user:me} or else a string; the gold extras take the signed-in user's
 * status) and {@code start.signedIn=true} (a stored session of the stand-in's coach).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    /**
     * Extra key set together with EXTRA_HAS_GOLD_ACCESS from the sign-in result; putExtras refuses
     * both keys so that start.extras cannot override them.
     */
    private static final String GOLD_USER = "PlayersFilterActivity.IS_GOLD_USER";

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", SplashScreenActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // Only the default launch gets the launcher action and category; any other named activity
        // starts with no action unless start.action supplies one.
        if (name.equals(SplashScreenActivity.class.getName())) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // When start.action is unset, getProperty hands back the current action, so the launcher
        // action (or a null action) is kept.
        intent.setAction(System.getProperty("start.action", intent.getAction()));
        // Stays null unless a signed-in run loads the main screen first; follow then has no
        // earlier screen to pause.
        ActivityController<? extends Activity> from = null;
        boolean gold = false;
        if (Boolean.getBoolean("start.signedIn")) {
            // A run without sign-in keeps gold false, so both gold extras are still put, as false.
            gold = signIn().subscription;
            // The main screen itself is not loaded twice: when it is the target, follow starts it
            // directly from the intent.
            if (!name.equals(MainActivity.class.getName())) {
                // The screens behind sign-in are started from the main screen once it has loaded.
                from = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
                settle();
                // The intent the main screen started while loading is taken and dropped, so follow
                // starts the requested screen over main rather than whatever main asked for.
                nextStarted();
            }
        }
        // The empty default splits into a single empty piece, which putExtras skips.
        putExtras(intent, System.getProperty("start.extras", ""));
        // The gold extras come from the signed-in user's subscription, as the app's callers set them.
        intent.putExtra(FieldProjectionsActivity.EXTRA_HAS_GOLD_ACCESS, gold).putExtra(GOLD_USER, gold);

        Activity screen = follow(from, intent);

        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(decor)) {
            System.out.println("  " + text);
        }
        for (String text : dialogTexts()) {
            System.out.println("  (dialog) " + text);
        }
        // The bitmap takes the decor's laid-out size, so it must be created after follow has set
        // up and settled the screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Fresco's images fade in from their first draw, and the host's clock moves only when told.
        decor.draw(new Canvas(bitmap));
        // The main looper moves one second between the two draws, so the second draw at full
        // quality catches images whose fade began on the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The file is named by the screen's simple class name, e.g.
        // target/start/BreachScreenActivity.png when build.dir is unset, so a later run of the
        // same screen replaces it.
        File png = new File(System.getProperty("build.dir", "target"), "start/" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        // The expectation holds only for the default launch; a run naming start.activity just
        // prints and saves.
        if (System.getProperty("start.activity") == null) {
            assertEquals(BreachScreenActivity.class, screen.getClass());
            assertEquals(screen.getString(R.string.breach_title, screen.getString(R.string.analytics_section_level_two)),
                    texts(decor).get(0));
        }
    }

    /**
     * Starts the screen over the one shown (if any), then each screen of the app that the one
     * shown asks for, as the host would, until the app starts none; returns the screen shown last.
     */
    @SuppressWarnings("unchecked")
    private static Activity follow(ActivityController<? extends Activity> shown, Intent intent) throws Exception {
        // Each pass starts one screen; a null from nextStarted means the last screen asked for
        // nothing, and ends the walk.
        while (intent != null) {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // An intent that resolves to nothing or to another package is printed and not
            // followed, so the screen that sent it is the one returned.
            if (target == null || !target.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("Leaves the app: " + intent);
                break;
            }
            // resolveActivity gives a class name inside this app's package, which is loaded and
            // cast for buildActivity.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
            ActivityController<? extends Activity> next = Robolectric.buildActivity(screen, intent);
            // The order is: pause the old screen, set up the new one, then stop the old one; it is
            // destroyed only if it finished itself, so screens left in the back stack stay
            // stopped.
            if (shown != null) {
                shown.pause();
            }
            next.setup();
            if (shown != null) {
                shown.stop();
                if (shown.get().isFinishing()) {
                    shown.destroy();
                }
            }
            shown = next;
            // Work the new screen posts while starting must run before nextStarted can see the
            // screen it starts.
            settle();
            intent = nextStarted();
        }
        return shown.get();
    }

    private static void putExtras(Intent intent, String extras) {
        // Pieces are split on every comma, so no value can itself hold a comma.
        for (String extra : extras.split(",")) {
            if (extra.isEmpty()) {
                continue;
            }
            // The key runs up to the first '=' and the value is everything after it, so a value
            // may contain further '=' signs.
            String key = extra.substring(0, extra.indexOf('='));
            if (key.equals(FieldProjectionsActivity.EXTRA_HAS_GOLD_ACCESS) || key.equals(GOLD_USER)) {
                System.out.println("Refused: " + extra + " (the gold extras take the signed-in user's status)");
                continue;
            }
            String value = extra.substring(extra.indexOf('=') + 1);
            // Checks run in this order: "true"/"false" exactly become booleans; "-3" becomes an
            // int; "player:1002" calls player(1002); "story:story_1001" fetches that story;
            // "user:me" fetches the signed-in user; anything else stays a string.
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.startsWith("player:")) {
                // 7 is the length of "player:", so only the numeric id is parsed.
                intent.putExtra(key, player(Integer.parseInt(value.substring(7))));
            } else if (value.startsWith("story:")) {
                // 6 is the length of "story:", so the rest is passed as the story id.
                intent.putExtra(key, story(value.substring(6)));
            } else if (value.equals("user:me")) {
                Answer<User> user = new Answer<>();
                // The Answer serves as the service callback, and await blocks until it has a
                // result, which becomes the extra.
                UserService.getInstance(RuntimeEnvironment.getApplication()).getMyUserInfo(user);
                intent.putExtra(key, user.await());
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** A news story from the content API, by its id (e.g. story_1001). */
    static NewsStory story(String id) {
        // One-element arrays let the anonymous callback hand back its story or error, since a
        // lambda or inner class can only capture effectively final locals.
        NewsStory[] story = new NewsStory[1];
        String[] failure = new String[1];
        Map<String, String> options = new HashMap<>();
        options.put("html", "body,full");
        ContentService.Factory.newInstance(RuntimeEnvironment.getApplication()).retrieve(id, options, new SearchCallback() {
            @Override
            public void success(SearchResult results) {
                // Only the first result is kept, cast to NewsStory.
                story[0] = (NewsStory) results.getResults().get(0);
            }

            @Override
            public void failure(ContentError e) {
                failure[0] = String.valueOf(e);
            }
        }, false);
        // The wait ends on either outcome, so a failure is never mistaken for a story that is
        // still loading.
        waitFor(() -> story[0] != null || failure[0] != null);
        // On failure the service's error text is put into the exception, next to the id that was
        // asked for.
        if (story[0] == null) {
            throw new IllegalArgumentException("No story " + id + ": " + failure[0]);
        }
        return story[0];
    }
}
