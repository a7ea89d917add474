/*
 * Draws a 76-pixel square team shirt icon by stacking tiles cut from raw sprite sheets: shorts,
 * jumper, an optional pattern, then a fixed mask overlay. Each colour argument is a "column,row"
 * string that picks a 76-pixel tile in its sheet. One renderer is shared through a weak reference,
 * so once nothing else holds it, it is rebuilt and the overlay is decoded again. Shorts and jumper
 * decoders are loaded on first use and kept, while a pattern decoder is opened for each shirt and
 * recycled afterwards.
 */
package com.sylavel.supercoach.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.sylavel.api.supercoach.model.UserTeam;
import com.vapormedia.virtualsports.newsnrl.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ShirtRenderer {
    private static WeakReference<ShirtRenderer> instance;
    private Context appContext;
    private Resources resources;
    private Bitmap maskOverlay;
    private BitmapRegionDecoder shortsDecoder;
    private BitmapRegionDecoder jumperDecoder;
    /**
     * Index 0 is a placeholder so shirtType indexes the array directly; types 1 to 20 have
     * patterns, and any other value draws none.
     */
    private int[] patternRawIds = new int[]{
            0,  // patterns start from 1
            R.raw.shirt_pattern_1,
            R.raw.shirt_pattern_2,
            R.raw.shirt_pattern_3,
            R.raw.shirt_pattern_4,
            R.raw.shirt_pattern_5,
            R.raw.shirt_pattern_6,
            R.raw.shirt_pattern_7,
            R.raw.shirt_pattern_8,
            R.raw.shirt_pattern_9,
            R.raw.shirt_pattern_10,
            R.raw.shirt_pattern_11,
            R.raw.shirt_pattern_12,
            R.raw.shirt_pattern_13,
            R.raw.shirt_pattern_14,
            R.raw.shirt_pattern_15,
            R.raw.shirt_pattern_16,
            R.raw.shirt_pattern_17,
            R.raw.shirt_pattern_18,
            R.raw.shirt_pattern_19,
            R.raw.shirt_pattern_20
    };

    private ShirtRenderer(Context ctx) {
        initResources(ctx);
    }

    /**
     * Returns the live instance while the weak reference still holds one; otherwise builds and
     * registers a new one from the given Context.
     */
    public static ShirtRenderer getInstance(Context ctx) {
        ShirtRenderer soleInstance = (instance == null) ? null : instance.get();

        if (soleInstance == null) {
            soleInstance = new ShirtRenderer(ctx);
            instance = new WeakReference<ShirtRenderer>(soleInstance);
        }

        return soleInstance;
    }

    private void initResources(Context ctx) {
        // Keeps the application context instead of the caller's, so the shared renderer holds no
        // reference to a shorter-lived Context.
        appContext = ctx.getApplicationContext();
        resources = appContext.getResources();

        maskOverlay = BitmapFactory.decodeStream(resources.openRawResource(R.raw.shirt_mask_overlay));
    }

    private void drawLayer(Canvas c, Bitmap layer, float x, float y, Paint p) {
        if (layer == null || c == null) return;

        c.drawBitmap(layer, x, y, p);
    }

    public void setTeamImage(ImageView view, UserTeam team) {
        if (view != null) {
            view.setImageBitmap(createTeamBitmap(team));
        }
    }

    public Bitmap createTeamBitmap(final UserTeam userTeam) {
        // The shorts take shortcolor, the jumper basecolor and the pattern secondcolor.
        return composeShirt(userTeam.shirtType, userTeam.shortcolor, userTeam.basecolor, userTeam.secondcolor);
    }

    public Bitmap composeShirt(int shirtType, String shorts, String jumper, String pattern) {
        try {
            final Bitmap composite = Bitmap.createBitmap(76, 76, Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(composite);
            final Paint p = new Paint();

            // Layers are painted at the origin in this order, each over the ones before it, and
            // drawLayer skips any tile that came back null.
            Bitmap shortsBitmap = cropTile(getShortsDecoder(), shorts);

            drawLayer(c, shortsBitmap, 0, 0, p);

            Bitmap jumperBitmap = cropTile(getJumperDecoder(), jumper);

            drawLayer(c, jumperBitmap, 0, 0, p);

            if (shirtType > 0 && shirtType < patternRawIds.length) {
                BitmapRegionDecoder patternDecoder = getPatternDecoder(shirtType);
                try {
                    Bitmap patternBitmap = cropTile(patternDecoder, pattern);

                    drawLayer(c, patternBitmap, 0, 0, p);
                } finally {
                    if (patternDecoder != null) patternDecoder.recycle();
                }
            }

            drawLayer(c, maskOverlay, 0, 0, p);

            return composite;
        } catch (Exception e) {
            // error with shirt parameters. render something anyway
            return cropTile(getShortsDecoder(), new int[2]);
        }
    }

    private Bitmap cropTile(BitmapRegionDecoder decoder, String coords) {
        return cropTile(decoder, parseIndices(coords));
    }

    /**
     * Maps column and row to a 76-pixel region, so "3,2" yields the rectangle from (228,152) to
     * (304,228); a null decoder gives null.
     */
    private Bitmap cropTile(BitmapRegionDecoder decoder, int[] idx) {
        if (decoder == null) return null;

        final int col = idx[0];
        final int row = idx[1];

        final int x = col * 76;
        final int y = row * 76;

        Rect r = new Rect(x, y, x + 76, y + 76);

        return decoder.decodeRegion(r, null);
    }

    /**
     * Splits on commas and parses each part; cropTile ignores values beyond the first two, and bad
     * numbers throw.
     */
    private int[] parseIndices(String s) {
        return com.annimon.stream.Stream.of(s.split(",")).mapToInt((com.annimon.stream.function.ToIntFunction<String>) Integer::parseInt).toArray();
    }

    private BitmapRegionDecoder getShortsDecoder() {
        return shortsDecoder == null ? (shortsDecoder = loadDecoder(R.raw.shirt_shorts)) : shortsDecoder;
    }

    private BitmapRegionDecoder getJumperDecoder() {
        return jumperDecoder == null ? (jumperDecoder = loadDecoder(R.raw.shirt_jumper)) : jumperDecoder;
    }

    private BitmapRegionDecoder getPatternDecoder(int idx) {
        return loadDecoder(patternRawIds[idx]);
    }

    /**
     * The stream is closed once the decoder is built, and any failure yields null, which cropTile
     * and drawLayer pass over.
     */
    private BitmapRegionDecoder loadDecoder(int drawableId) {
        try {
            InputStream in = resources.openRawResource(drawableId);
            try {
                return BitmapRegionDecoder.newInstance(in, false);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
