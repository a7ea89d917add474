/*
 * Displays an inline article image with an icon-prefixed caption as a list row, and opens the
 * gallery at this image's position when tapped. The index given at construction also serves as the
 * gallery's start position. The image list must be supplied through setmArticleImages before a
 * click for the gallery to receive it. Each tap first reports the image id to the renderer
 * callback when one was given. The holder copes with layouts that lack a play button or duration
 * view, and it themes the caption from either a VideoTheme or a plain theme.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylavel.api.article.GalleryActivity;
import com.sylavel.api.article.R;
import com.sylavel.api.article.fragment.RendererModuleCallback;
import com.sylavel.api.article.util.ImageUtils;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.article.views.CustomTypefaceSpan;
import com.sylavel.api.content.model.Image;

import java.util.List;

public class RowImage extends Row {

    private Image mImage;
    /**
     * Position of this image among the article's images, used as the gallery start index.
     */
    private int mIndex;
    private boolean isGalleryImage;
    private List<Image> mArticleImages;
    private final RendererModuleCallback mCallback;

    public RowImage(Context context, int index, Image image, RowTheme theme, RendererModuleCallback callback) {
        super(context, TypeList.IMAGE, R.layout.rowimage, theme);
        mImage = image;
        mIndex = index;
        mCallback = callback;
        prepare();
    }

    /**
     * Variant for other layouts with no theme, so the holder leaves caption styling as the layout
     * defines it.
     */
    public RowImage(Context context, int index, Image image, int layoutId, RendererModuleCallback callback) {
        super(context, TypeList.IMAGE, layoutId, null);
        mImage = image;
        mIndex = index;
        mCallback = callback;
        prepare();
    }

    public void setGalleryImage(boolean isGalleryImage) {
        this.isGalleryImage = isGalleryImage;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
        RowImageViewHolder viewHolder = ((RowImageViewHolder) holder);
        ImageUtils.loadImage(viewHolder.image, mImage, true);

        // The icon font span covers only index 0, the first character of the camera icon string,
        // which is followed by two spaces and the caption.
        SpannableString spannableString = new SpannableString(mContext.
                getString(R.string.camera_icon_code) + "  " + mImage.getCaption());
        spannableString.setSpan(viewHolder.icoMoonSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.captionText.setText(spannableString);

        // In layouts without a video button layer this field is null, so the check is needed; when
        // the layer is present, it is always hidden for still images.
        if (viewHolder.playbuttonLayout != null) {
            viewHolder.playbuttonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new RowImageViewHolder(view, mRowTheme);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onClick(Row row, View view) {
        if (mCallback != null) {
            mCallback.onEmbeddedAssetClicked(String.valueOf(mImage.getId().getValue()), "image");
        }

        // Should launch the gallery when clicked
        if (row instanceof RowImage) {
            // The gallery starts at getIndex, so an image built with index 2 opens the gallery at
            // position 2; nothing starts if no intent can be built.
            if(GalleryActivity.getIntent(mContext, mArticleImages,
                    getIndex()) != null) {

                mContext.startActivity(GalleryActivity.getIntent(mContext, mArticleImages,
                        getIndex()));
            }
        }
    }

    public void setmArticleImages(List<Image> mArticleImages){
        this.mArticleImages = mArticleImages;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Finds the image row's views, where every view except the caption may be absent, and styles
     * them.
     */
    public static class RowImageViewHolder extends RecyclerView.ViewHolder {

        private final String ICOMOON = "icomoon.ttf";
        public TextView captionText;
        public ImageView playButtonImageView;
        public TypefaceSpan icoMoonSpan;
        public TextView videoLength;
        public SimpleDraweeView image;
        public View playbuttonLayout;
        public View divider;

        public RowImageViewHolder(View layoutView, RowTheme theme) {
            super(layoutView);
            captionText = (TextView) layoutView.findViewById(R.id.caption);
            image = (SimpleDraweeView) layoutView.findViewById(R.id.imageview);
            playButtonImageView = (ImageView) layoutView.findViewById(R.id.videoPlayButton);
            playbuttonLayout = layoutView.findViewById(R.id.video_button_layout);
            videoLength = (TextView) layoutView.findViewById(R.id.videoLength);
            divider = layoutView.findViewById(R.id.divider);
            // The duration text gets a fixed sans font only when the layout has that view.
            if (videoLength != null) {
                videoLength.setTypeface(TypefacePool.getFont(layoutView.getContext(), "GuardianSansMedium.ttf"));
            }

            // Clearing the transformation shows the caption text exactly as set.
            captionText.setTransformationMethod(null);
            icoMoonSpan = new CustomTypefaceSpan("", TypefacePool.getFont(layoutView.getContext(), ICOMOON));

            // A VideoTheme styles both the caption and the duration, the duration with a size
            // offset read from a dimension resource; any other non-null theme styles the caption
            // only.
            if (theme instanceof VideoTheme) {
                final VideoTheme videoTheme = ((VideoTheme) theme);
                videoTheme.getCaptionTheme().themeTextView(captionText, 0);
                // Theme of Video duration overlay using a VideoTheme
                videoTheme.getVideoDurationTheme().themeTextView(videoLength, (int) layoutView.getResources().getDimension(R.dimen.video_duration_textsize_offset));
            } else if (theme != null) {
                theme.themeTextView(captionText, 0);
            }
        }
    }
}
