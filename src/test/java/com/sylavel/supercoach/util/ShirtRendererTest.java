/*
 * Checks ShirtRenderer's layering with real bitmap decoding, using native graphics mode. Each
 * probed pixel is compared with the same pixel of the tile that the team's "column,row" string
 * names in the raw sprite sheet. That way the test proves which tile reached the shirt without
 * fixing any colours. Each probe sits where one layer shows: low in the middle for the shorts,
 * off-centre for the jumper, the centre for the pattern and the top for the mask.
 */
package com.sylavel.supercoach.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sylavel.api.supercoach.model.UserTeam;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * A team's shirt is put together from 76-pixel tiles of the raw sprite sheets, picked by the
 * team's "column,row" colour fields: shorts, jumper, the shirt type's pattern, then the mask.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShirtRendererTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void teamImage_layersTheChosenTiles() {
        UserTeam team = new UserTeam();
        // Shirt type 3 selects the shirt_pattern_3 sheet, as the probe at 38,30 shows.
        team.shirtType = 3;
        // The probes show that shortcolor picks the shorts tile, basecolor the jumper tile and
        // secondcolor the pattern tile.
        team.shortcolor = "2,1";
        team.basecolor = "5,0";
        team.secondcolor = "1,2";
        ImageView view = new ImageView(app);

        ShirtRenderer.getInstance(app).setTeamImage(view, team);

        // The renderer leaves a BitmapDrawable on the view, and its bitmap is the size of one 76
        // by 76 tile.
        Bitmap shirt = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(76, shirt.getWidth());
        assertEquals(76, shirt.getHeight());
        assertEquals(tile(R.raw.shirt_shorts, 2, 1, 38, 64), shirt.getPixel(38, 64));
        assertEquals(tile(R.raw.shirt_jumper, 5, 0, 20, 30), shirt.getPixel(20, 30));
        assertEquals(tile(R.raw.shirt_pattern_3, 1, 2, 38, 30), shirt.getPixel(38, 30));
        // The mask is always taken from tile 0,0, whatever the team's colours are.
        assertEquals(tile(R.raw.shirt_mask_overlay, 0, 0, 38, 10), shirt.getPixel(38, 10));
    }

    @Test
    public void malformedCoordinates_fallBackToTheFirstShortsTile() {
        // One of the colour strings here is not a pair of numbers.
        Bitmap shirt = ShirtRenderer.getInstance(app).composeShirt(1, "2,1", "blue", "0,0");

        // The asserts show the shorts drawn from tile 0,0, and the pixel at 20,30 left at 0, fully
        // transparent.
        assertEquals(tile(R.raw.shirt_shorts, 0, 0, 38, 64), shirt.getPixel(38, 64));
        assertEquals(0, shirt.getPixel(20, 30));
    }

    private int tile(int rawId, int col, int row, int x, int y) {
        Bitmap sheet = BitmapFactory.decodeStream(app.getResources().openRawResource(rawId));
        // Tiles are 76 pixels square, set out in columns and rows: column 5, row 0 starts at x
        // 380, y 0, and column 1, row 2 starts at x 76, y 152.
        return sheet.getPixel(col * 76 + x, row * 76 + y);
    }
}
