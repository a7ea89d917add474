/*
 * Builds a news-story card row that shows a title, updated time, image, kicker, video icon, info
 * bar and standfirst. The row cannot make its own views: getViewHolder wraps the inflated view in
 * a ViewHolderDefcon, which looks up the child views and sets their fonts once. bind then fills
 * those views from mNewsStory each time the holder is shown. The image comes from the first source
 * that exists, in this order: gallery image, substitute image, primary image, then the primary
 * video's hero image.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylavel.api.article.R;
import com.sylavel.api.article.util.ImageUtils;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageGallery;
import com.sylavel.api.content.model.ImageType;
import com.sylavel.api.content.model.NewsStory;

import java.util.ArrayList;

public class SectionRowDefcon extends SectionRow {

    public SectionRowDefcon(Context context, NewsStory newsStory, RowTheme rowTheme) {
        super(context, newsStory, Row.TypeList.SECTION_DEFCON, R.layout.section_item_defcon, rowTheme);

        // prepare is empty here, so calling it from both constructors only keeps the same start-up
        // order as the other rows.
        prepare();
    }

    public SectionRowDefcon(Context context, NewsStory newsStory, int layout, RowTheme rowTheme) {
        super(context, newsStory, Row.TypeList.SECTION_DEFCON, layout, rowTheme);

        prepare();
    }

    @Override
    public void prepare() {
        // Nothing
    }

    /**
     * Returns null when the story has no primary video, or when the video's image list is null or
     * empty. If no HERO image is found, it falls back to the first image. For example, a list of
     * [THUMBNAIL, HERO] returns the second entry, and a list of [THUMBNAIL] returns the first.
     */
    private Image getHeroVideoImage() {
        if (mNewsStory.primaryVideo == null)
            return null;
        // The cast only works if getImages returns an actual ArrayList instance.
        ArrayList<Image> imgs = (ArrayList<Image>) mNewsStory.primaryVideo.getImages();
        if (imgs != null && imgs.size() > 0) {
            for (Image img : imgs)
                if (img.getImageType() == ImageType.HERO)
                    return img;

            /* If no HERO image technically can't be used for this type of story so just get first and
             * hope */
            return imgs.get(0);
        }

        return null;
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        // The cast relies on this holder having come from getViewHolder below.
        ViewHolderDefcon viewHolderDefcon = (ViewHolderDefcon) viewHolder;
        // Setup title
        setTitle(mNewsStory, viewHolderDefcon.mTitle);

        // Setup Updated-Time Text
        setUpdatedText(viewHolderDefcon.mUpdatedText, mNewsStory);

        // Setup image
        viewHolderDefcon.mImage.setImageURI((Uri) null);
        // Clearing the image URI first stops a recycled holder from showing the previous story's
        // picture while the new one loads.
        if (mNewsStory instanceof ImageGallery) {
            ImageUtils.loadImage(viewHolderDefcon.mImage, getSectionImageFromImageGallery(mNewsStory), true);
        } else if (mNewsStory.substituteImage != null) {
            ImageUtils.loadImage(viewHolderDefcon.mImage, mNewsStory.substituteImage, true);
        } else if (mNewsStory.getPrimaryImage() != null) {
            ImageUtils.loadImage(viewHolderDefcon.mImage, mNewsStory.getPrimaryImage(), true);
        } else {
            // Last Resort, use Video Primary Image
            ImageUtils.loadImage(viewHolderDefcon.mImage, getHeroVideoImage(), true);
        }

        // Setup kicker
        setKicker(mNewsStory, viewHolderDefcon.mKicker);

        // Setup video icon
        setVideoIcon(mNewsStory, viewHolderDefcon.mVideoIcon);

        // Setup timestamp and time to read or watch
        setInfoBar(viewHolderDefcon, mNewsStory, true, -1);

        // Setup the standfirst or description for image gallery
        if (mNewsStory instanceof ImageGallery) {
            // The layout may not contain a standfirst view, and findViewById then returns null, so
            // the text is only set when the view exists. Image galleries show their description
            // instead of a standfirst.
            if (viewHolderDefcon.mStandFirst != null)
                viewHolderDefcon.mStandFirst.setText(mNewsStory.getDescription());
        } else {
            if (viewHolderDefcon.mStandFirst != null)
                viewHolderDefcon.mStandFirst.setText(mNewsStory.getStandFirst());
        }

        setTextViewTextColor(viewHolderDefcon.mStandFirst);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolderDefcon(view);
    }

    /**
     * Looked up once per inflated view, so bind does no view lookups. The kicker and standfirst
     * are optional in the layout, while mUpdatedText from the parent holder is used without a null
     * check.
     */
    static public class ViewHolderDefcon extends SectionRow.SectionRowViewHolder {
        public SimpleDraweeView mImage;
        public ImageView mVideoIcon;
        public TextView mKicker;
        public TextView mStandFirst;

        public ViewHolderDefcon(View itemView) {
            super(itemView);

            mImage      = itemView.findViewById(R.id.defcon_card_image);
            mVideoIcon  = itemView.findViewById(R.id.defcon_card_video_icon);
            mKicker     = itemView.findViewById(R.id.defcon_card_kicker);
            mStandFirst = itemView.findViewById(R.id.standfirst_card_standfirst);

            Context context = itemView.getContext();

            if(mKicker != null)
                mKicker.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_condensed_bold)));
            mUpdatedText.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));
            if (mStandFirst != null)
                mStandFirst.setTypeface(TypefacePool.getFont(context, R.string.section_level_standfirst_font));
        }
    }
}
