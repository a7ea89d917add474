/*
 * Renders the top hero block of an article as a list row: a cover image or video still with a
 * caption bar, kicker and title, or, when built from an image gallery, only the gallery's cover
 * and title. The article constructor decides once whether the hero content is a video and keeps
 * the image to show. bind fills whichever holder the adapter supplies, and getViewHolder keeps the
 * newest holder so startTranslation can shift the cover layers as the list scrolls. Taps on the
 * cover go through onClick, which plays a video through the preroll player when online, or opens
 * the gallery at its first image from the list given to setArticleImages.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylavel.api.article.GalleryActivity;
import com.sylavel.api.article.PrerollAdsVideoActivity;
import com.sylavel.api.article.R;
import com.sylavel.api.article.fragment.RendererModuleCallback;
import com.sylavel.api.article.util.DateUtils;
import com.sylavel.api.article.util.ImageUtils;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.article.views.CustomTypefaceSpan;
import com.sylavel.api.article.views.ScaledTextSizeTextView;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageGallery;
import com.sylavel.api.content.model.Video;
import com.sylavel.api.content.utils.NetworkUtils;

import java.util.List;

public class RowHero extends Row {

    /**
     * Caption substring that marks the hero video as a live stream; a match stops the article slug
     * from being passed to the player.
     */
    private static final String PATTERN_STREAM = "Live Stream";
    /**
     * Divisor for the parallax effect: the cover layers move by the row's top offset divided by
     * this, so they travel at 1/2.5 of the list's scroll distance.
     */
    private final float parallaxScrollFactor = 2.5f;
    /**
     * Holder from the latest getViewHolder call; startTranslation does nothing and getViewHolder()
     * returns null until a holder has been created.
     */
    private RowHeroViewHolder mViewHolder;
    private boolean isVideo;
    /**
     * Set to true by bind once a caption contains the live stream marker, and never reset
     * afterwards.
     */
    private boolean isLiveStream = false;
    private Content mContent;
    /**
     * Picture shown on the cover: the video's still image for video content, otherwise the content
     * itself cast to Image, so non-video hero content must be an Image.
     */
    private Image mHeroImage;
    private String mTitle;
    private String mKicker;
    private List<Image> mArticleImages;
    /**
     * Passed unchanged to the preroll video activity; it stays 0 until setTestingMode is called.
     */
    private int mTestingMode;
    private final String mPreRollAdUrl;
    private final RendererModuleCallback mCallback;
    private String mSlug;
    private ImageGallery mImageGallery;

    /**
     * Gallery variant with no theme, callback or preroll URL; bind takes its early gallery branch,
     * so the title, kicker and hero image fields stay null.
     */
    public RowHero(Context context, ImageGallery imageGallery) {
        super(context, TypeList.HERO, R.layout.title_hero, null);
        mPreRollAdUrl = null;
        mCallback = null;
        mImageGallery = imageGallery;
    }

    /**
     * Article variant: the instanceof check fixes once whether the hero is a video, and that flag
     * steers the caption, play button and click handling for the row's lifetime.
     */
    public RowHero(Context context, String titleText, String kickerText, String articleSlug,
                   Content heroContent, RowTheme theme, String preRollAdUrl, RendererModuleCallback callback) {
        super(context, TypeList.HERO, R.layout.title_hero, theme);
        mTitle = titleText;
        mKicker = kickerText;
        isVideo = heroContent instanceof Video;
        mContent = heroContent;
        mHeroImage = isVideo ? ((Video) mContent).getImage() : (Image) mContent;
        mPreRollAdUrl = preRollAdUrl;
        mCallback = callback;
        mSlug = articleSlug;

        prepare();
    }

    public void setTestingMode(int testingMode) {
        mTestingMode = testingMode;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
        // The title falls back to the gallery's title only when no title text was given: a gallery
        // row titled "Photos" shows "Photos", and if both are null the view gets null text.
        RowHeroViewHolder viewHolder = ((RowHeroViewHolder) holder);
        String heroTextViewString = mTitle == null ? (mImageGallery == null ? null
                : mImageGallery.getTitle())
                : mTitle;
        viewHolder.title.setText(heroTextViewString);

        // Gallery rows show only the cover and title: the kicker and video button are hidden, the
        // title block gets a fixed top margin and loses its background, and the method returns
        // before the article logic runs.
        if (mImageGallery != null) {

            // If the gallery yields no section image, the cover view keeps whatever it was showing
            // before.
            Image image = SectionRow.getSectionImageFromImageGallery(mImageGallery);
            if (image != null) {
                ImageUtils.loadImage(viewHolder.image, image, true);
            }

            viewHolder.kicker.setVisibility(View.GONE);

            viewHolder.videoButtonLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) viewHolder.titleLayout.getLayoutParams());
            layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.row_hero_title_margin);
            viewHolder.titleLayout.setBackgroundResource(0);

            viewHolder.coverLayout.setOnClickListener(view -> onClick(this, view));
            return;
        }

        // A null or empty kicker hides the kicker view; otherwise its text is shown upper-cased.
        if (mKicker != null && !TextUtils.isEmpty(mKicker)) {
            viewHolder.kicker.setText(mKicker.toUpperCase());
        } else {
            viewHolder.kicker.setVisibility(View.GONE);
        }
        // Without a hero image the cover is removed, and the title block gets a white background
        // and a 30-pixel top margin while its other margins stay unchanged.
        if (mHeroImage == null) {
            viewHolder.coverLayout.setVisibility(View.GONE);
            viewHolder.titleLayout.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.titleLayout.getLayoutParams();
            params.setMargins(params.leftMargin, 30, params.rightMargin, params.bottomMargin);
        } else {
            // The caption is an icon string, two spaces, then the video's or image's caption; the
            // icon font span set below covers only index 0 to 1, the first character.
            String captionText = (isVideo ? mContext.getString(R.string.video_icon_code) : mContext
                    .getString(R.string.camera_icon_code)) + "  " + (!isVideo ? mHeroImage.getCaption() : ((Video) mContent).getCaption());
            SpannableString spannableString = new SpannableString(captionText);
            spannableString.setSpan(viewHolder.icoMoonSpan, 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.captionText.setText(spannableString);
            // Live stream detection scans the whole caption text, icon prefix included; for
            // example, a caption "Watch: Live Stream now" sets the flag.
            if (!isLiveStream) {
                isLiveStream = spannableString.toString().contains(PATTERN_STREAM);
            }

            ImageUtils.loadImage(viewHolder.image, mHeroImage, true);

            // Video heroes show the duration, formatted by DateUtils from the video's duration
            // value, on the play button layer, which is made visible here.
            if (isVideo) {
                viewHolder.videoLength.setText(DateUtils.convertMillisToDurationString(((Video) mContent).getDuration()));
                viewHolder.videoButtonLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.videoButtonLayout.setVisibility(View.GONE);
            }

            // Clicks go to onClick with this row; onClick acts on navigation only when the clicked
            // view is the cover.
            viewHolder.coverLayout.setOnClickListener(view -> onClick(this, view));
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        // Kept so startTranslation can reach the views; each new call replaces it, so only the
        // most recent holder is tracked.
        mViewHolder = new RowHeroViewHolder(view, mRowTheme);
        return mViewHolder;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onClick(Row row, View view) {
        // For every non-video hero, the image click is reported to the callback before the view id
        // is checked.
        if (mCallback != null && !isVideo) {
            mCallback.onEmbeddedAssetClicked(String.valueOf(mHeroImage.getId().getValue()), "image");
        }

        if (view.getId() == R.id.cover) {

            if (isVideo) {
                // An offline tap on a video shows a red snackbar instead of starting playback.
                if (NetworkUtils.isConnectedToInternet(mContext)) {

                    if (mCallback != null) {
                        mCallback.onEmbeddedVideoClicked(mSlug, ((Video) mContent).getTitle(),
                                ((Video) mContent).getOoyalaId(), ((Video) mContent).getOriginalSource());
                    }

                    // The slug goes to the player only for videos with a duration of at least 2000
                    // that are not live streams; a duration of 1500, or a live caption, passes
                    // null.
                    int duration = ((Video) mContent).getDuration();
                    String slug = (duration >= 2000) && !isLiveStream ? mSlug : null;
                    mContext.startActivity(PrerollAdsVideoActivity.GetIntent(mContext,
                            ((Video) mContent).getOoyalaId(), slug, mTestingMode));
                } else {
                    showErrorSnackbar(view, mContext.getString(R.string.video_playback_error));
                }
            } else {
                // The gallery opens at index 0 with the images set through setArticleImages; the
                // intent is built twice, and nothing starts when the builder returns null.
                if(GalleryActivity.getIntent(mContext, mArticleImages, 0) != null)
                    mContext.startActivity(GalleryActivity.getIntent(mContext, mArticleImages, 0));
            }
        }
    }

    /**
     * Method to start the Translation animation by scrolling the parent from
     * the caller
     */
    public void startTranslation(){

        if (mViewHolder != null) {
            // Each layer moves by minus the row's top divided by 2.5: a row whose top is -250
            // after scrolling shifts the layers down by 100 pixels, so they lag behind the scroll.
            mViewHolder.image.setTranslationY(-mViewHolder.itemView.getTop() / parallaxScrollFactor);
            mViewHolder.captionText.setTranslationY(-mViewHolder.itemView.getTop() / parallaxScrollFactor);
            mViewHolder.captionBarOp.setTranslationY(-mViewHolder.itemView.getTop() / parallaxScrollFactor);
            mViewHolder.videoButtonLayout.setTranslationY(-mViewHolder.itemView.getTop() / parallaxScrollFactor);
        }

    }

    public RowHeroViewHolder getViewHolder() {

        return mViewHolder;
    }

    public void setArticleImages(List<Image> mArticleImages){
        this.mArticleImages = mArticleImages;
    }

    /**
     * Builds a full-width, long-duration snackbar with the error colour and centred Roboto text;
     * below API 17 centring uses gravity, because setTextAlignment is not available there.
     */
    private void showErrorSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbarView.setBackgroundResource(R.color.error_red);
        TextView snackbarText = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        // Text styling is skipped if the support library's snackbar text view is not found.
        if (snackbarText != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                snackbarText.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                snackbarText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            snackbarText.setTypeface(TypefacePool.getFont(mContext, mContext.getString(R.string.font_roboto_regular)));
        }
        snackbar.show();
    }

    /**
     * Looks up every hero view once per inflated layout and applies the fonts; a HeroTheme also
     * styles the title, kicker and caption, while other theme types leave them unthemed.
     */
    public static class RowHeroViewHolder extends RecyclerView.ViewHolder {
        private static final int KICKER_TEXT_SIZE_OFFSET = 0;
        /**
         * Extra size passed to the theme for the title only; the kicker and caption use no offset.
         */
        private static final int TITLE_TEXT_SIZE_OFFSET = 8;
        private static final int CAPTION_TEXT_SIZE_OFFSET = 0;

        private final String ICOMOON = "icomoon.ttf";
        public TextView captionText;
        public SimpleDraweeView image;
        public ScaledTextSizeTextView kicker;
        public FrameLayout coverLayout;
        public LinearLayout titleLayout;
        public View captionBarOp;
        public ScaledTextSizeTextView title;
        public ScaledTextSizeTextView videoLength;
        private View videoButtonLayout;
        /**
         * Span that applies the icon font, reused for every caption this holder displays.
         */
        private final CustomTypefaceSpan icoMoonSpan;

        public RowHeroViewHolder(View layoutView, RowTheme theme) {
            super(layoutView);
            captionText = (TextView) layoutView.findViewById(R.id.captionText);
            image = (SimpleDraweeView) layoutView.findViewById(R.id.cover_image);
            kicker = (ScaledTextSizeTextView) layoutView.findViewById(R.id.kicker);
            title = (ScaledTextSizeTextView) layoutView.findViewById(R.id.title);
            coverLayout = (FrameLayout) layoutView.findViewById(R.id.cover);
            titleLayout = (LinearLayout) layoutView.findViewById(R.id.title_layout);
            captionBarOp = layoutView.findViewById(R.id.captionBarOpaque);
            videoButtonLayout = layoutView.findViewById(R.id.video_button_layout);
            videoLength = (ScaledTextSizeTextView) layoutView.findViewById(R.id.videoLength);
            videoLength.setTypeface(TypefacePool.getFont(layoutView.getContext(), layoutView.getContext().getString(R.string.font_roboto_condensed_bold)));
            // Clearing the transformation method shows the caption text, icon character included,
            // exactly as set.
            captionText.setTransformationMethod(null);
            icoMoonSpan = new CustomTypefaceSpan("", TypefacePool.getFont(layoutView.getContext(), ICOMOON));

            if (theme instanceof HeroTheme) {
                HeroTheme heroTheme = (HeroTheme) theme;
                heroTheme.getTitleTheme().themeTextView(title, TITLE_TEXT_SIZE_OFFSET);
                heroTheme.getKickerTheme().themeTextView(kicker, KICKER_TEXT_SIZE_OFFSET);
                heroTheme.getCaptionTheme().themeTextView(captionText, CAPTION_TEXT_SIZE_OFFSET);
            }
        }
    }
}
