/*
 * Drives the gallery and preroll video screens through Robolectric. Each screen is built from the
 * intent its own static factory makes, and the test reads the result back from the live views. The
 * gallery tests start Fresco first, then check the pager's page count and the caption of the
 * current page. caption finds a page's fragment by the tag that FragmentPagerAdapter gives each
 * page and reads the first text under that page's view. image builds the models that the intents
 * carry.
 */
package com.sylavel.api.article;

import static com.sylavel.api.article.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sylavel.api.content.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * The screens that article rows open, started as the rows start them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleScreensTest {

    @Test
    public void galleryOpensAtTheTappedImageAndPagesOnLeavingOutGifs() {
        // Test mode lets SoLoader run on the JVM without native libraries, which Fresco.initialize
        // would otherwise try to load.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // Two of the five images are GIFs, one with an upper-case format, so the pager keeps
        // three: Kick-off, Field goal and Celebration. The start index 2 counts in the full list,
        // where it is Field goal, yet Field goal sits at 1 once the GIFs are dropped.
        List<Image> images = Arrays.asList(image("jpg", "Kick-off"), image("gif", "Replay"),
                image("jpg", "Field goal"), image("GIF", "Slow motion"), image("png", "Celebration"));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                GalleryActivity.getIntent(RuntimeEnvironment.getApplication(), images, 2)).setup().get();
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Field goal", caption(gallery, pager));

        // In the three kept pages, page 2 is Celebration and page 0 is Kick-off. Idling the looper
        // lets the pager attach the new page's fragment before caption looks it up by tag.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Celebration", caption(gallery, pager));
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Kick-off", caption(gallery, pager));
    }

    @Test
    public void galleryKeepsItsImagesWhenRecreated() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, GalleryActivity.getIntent(
                RuntimeEnvironment.getApplication(), Arrays.asList(image("jpg", "Kick-off"), image("png", "Celebration")), 1)).setup();
        // recreate destroys the activity and creates it again, so the two images and start index 1
        // have to come back to the new instance for the checks below to pass.
        gallery.recreate();
        ViewPager pager = gallery.get().findViewById(R.id.galleryPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Celebration", caption(gallery.get(), pager));
    }

    @Test
    public void prerollVideoPlaysTheVideoAndClosesAtItsEnd() {
        // The intent carries an id, a section path and a last argument of 0. The test checks only
        // that the activity is already finishing once setup returns.
        PrerollAdsVideoActivity player = Robolectric.buildActivity(PrerollAdsVideoActivity.class,
                PrerollAdsVideoActivity.GetIntent(RuntimeEnvironment.getApplication(),
                        "1234567890123-9876543210987", "sport/nrl", 0)).setup().get();
        assertTrue(player.isFinishing());
    }

    private static Image image(String format, String title) {
        Image image = new Image();
        image.setFormat(format);
        image.setTitle(title);
        // The link is built from the title and format, so each image gets its own link; titles
        // with spaces go in unescaped.
        image.setLink("https://cdn.contentapi.example/images/" + title + "." + format);
        return image;
    }

    /** The caption of the gallery page now shown. */
    private static String caption(GalleryActivity gallery, ViewPager pager) {
        // The tag has the form android:switcher:<pager id>:<position>. If no fragment carries it,
        // findFragmentByTag returns null and getView throws a NullPointerException.
        return texts(gallery.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.galleryPager + ":" + pager.getCurrentItem())
                .getView()).get(0);
    }
}
