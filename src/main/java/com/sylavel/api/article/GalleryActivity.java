/*
 * Shows a full-screen pager of an article's non-gif images, with a page indicator and a close
 * button. getIntent filters the images into a static list and stores the selected position as an
 * extra. onCreate reads that extra and the adapter reads the static list, so getIntent has to run
 * before each launch. Selecting a gif yields no intent at all.
 */
package com.sylavel.api.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.sylavel.api.article.fragment.GalleryFragment;
import com.sylavel.api.article.views.CirclePageIndicator;
import com.sylavel.api.content.model.Image;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {
    private static final String EXTRA_SELECTED = "extra_SELECTED";
    private static final String EXTRA_IMAGES = "extra_images";

    private int mSelected;
    private ViewPager mViewPager;
    private PagesAdapter mPagesAdapter;
    /**
     * Static list filled by getIntent and read by the adapter. It is cleared when the activity
     * finishes, so each launch needs a fresh getIntent call; a recreated activity keeps it.
     */
    private static List<Image> mArticleImages;
    private static int mGifCount;

    /**
     * Returns null when the selected image is a gif, and by then the static list has already been
     * reset to empty.
     */
    public static Intent getIntent(Context context, List<Image> images, int selected) {
        Intent intent = new Intent(context, GalleryActivity.class);
        mArticleImages = new ArrayList<>();
        mGifCount = 0;
        // Formats are compared lower-cased, so both GIF and gif are treated as gifs.
        if ("gif".equals(images.get(selected).getFormat().toLowerCase())){
            return null;
        }
        for (Image image : images) {
            if ("gif".equals(image.getFormat().toLowerCase())){
                mGifCount++;
                continue;
            }
            mArticleImages.add(image);
        }
        // The index becomes the selected image's place among the non-gif images. Example: [jpg,
        // jpg, gif], selected 1 gives 1.
        selected = mArticleImages.indexOf(images.get(selected));
        intent.putExtra(EXTRA_SELECTED, selected);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);
        Intent intent = getIntent();
        // Defaults to the first page when the extra is missing.
        mSelected = intent.getIntExtra(EXTRA_SELECTED, 0);

        mViewPager = (ViewPager) findViewById(R.id.galleryPager);
        mPagesAdapter = new PagesAdapter(getSupportFragmentManager());
        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
        ImageView closeButton = (ImageView) findViewById(R.id.ImageButtonGalleryClose);
        // Tints the close icon white.
        closeButton.setColorFilter(getResources().getColor(android.R.color.white));

        mViewPager.setAdapter(mPagesAdapter);
        // Called after setAdapter, since the pager does not keep a current item while it has no
        // adapter.
        mViewPager.setCurrentItem(mSelected);
        // The indicator is bound only after the pager has its adapter and position.
        pageIndicator.setViewPager(mViewPager);

        closeButton.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed for a configuration change, so only
        // a real finish clears the list.
        if(mArticleImages != null && isFinishing()){
            mArticleImages.clear();
            mArticleImages = null;
        }
    }

    public class PagesAdapter extends FragmentPagerAdapter {

        public PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions index the filtered list, which matches the selected extra computed in
            // getIntent.
            Image image = mArticleImages.get(position);
            return GalleryFragment.newInstance(image.getLink(), image.getTitle());
        }

        @Override
        public int getCount() {
            // Returns 0 after a finished activity has cleared the list, so getItem is not reached.
            return (mArticleImages == null) ? 0 : mArticleImages.size();
        }
    }
}
