/*
 * Builds a full-width hero card row with a white title over the story image, plus a video icon,
 * info bar and optional standfirst. bind picks the image from the first available source: gallery
 * image, substitute image, primary image, then the primary video's hero image. In landscape, for
 * stories where isDefCon is true, bind also restyles the card to white text on black, with a
 * gradient behind the title. The five-argument constructor lets a subclass supply its own row type
 * and layout. SectionRowFullWidthStandfirst uses it and is left out of the landscape styling.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class SectionRowDefconV2 extends SectionRow {

    public SectionRowDefconV2(Context context, NewsStory newsStory, RowTheme rowTheme) {
        this(context, newsStory, Row.TypeList.SECTION_DEFCON_V2, R.layout.section_row_defcon_v2, rowTheme);
    }

    public SectionRowDefconV2(Context context, NewsStory newsStory, Row.TypeList typeList, int layout, RowTheme rowTheme) {
        super(context, newsStory, typeList, layout, rowTheme);
    }

    @Override
    public void prepare() {
        // Nothing
    }

    /**
     * Precondition: primaryVideo and its image list must be non-null, because neither is checked
     * here; bind checks both before calling. It returns the HERO image if there is one, otherwise
     * the first image, or null for an empty list.
     */
    private Image getHeroVideoImage() {
        ArrayList<Image> imgs = (ArrayList<Image>) mNewsStory.primaryVideo.getImages();
        if (imgs.size() > 0) {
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
        ViewHolderFullwidthHero viewHolderFullwidthHero = (ViewHolderFullwidthHero) viewHolder;

        // Setup title
        setTitle(mNewsStory, viewHolderFullwidthHero.mTitle);
        // The title is forced to white because it sits on top of the image.
        setTextViewTextColor(viewHolderFullwidthHero.mTitle, Color.WHITE);

        // Setup image
        viewHolderFullwidthHero.mImage.setImageURI((Uri) null);
        // Resetting the image first keeps a recycled holder from showing the previous story's
        // picture.
        if (mNewsStory instanceof ImageGallery) {
            ImageUtils.loadImage(viewHolderFullwidthHero.mImage, getSectionImageFromImageGallery(mNewsStory), true);
        } else if (mNewsStory.substituteImage != null) {
            ImageUtils.loadImage(viewHolderFullwidthHero.mImage, mNewsStory.substituteImage, true);
        } else if (mNewsStory.getPrimaryImage() != null) {
            ImageUtils.loadImage(viewHolderFullwidthHero.mImage, mNewsStory.getPrimaryImage(), true);
        } else {
            // Last Resort, use Video Primary Image
            if (mNewsStory.primaryVideo != null && mNewsStory.primaryVideo.getImages() != null)
                ImageUtils.loadImage(viewHolderFullwidthHero.mImage, getHeroVideoImage(), true);
        }

        // Setup video icon
        setVideoIcon(mNewsStory, viewHolderFullwidthHero.mVideoIcon);

        // Setup timestamp and time to read or watch
        setInfoBar(viewHolderFullwidthHero, mNewsStory, false, 0);

        // Setup standfirst text
        if(viewHolderFullwidthHero.mStandFirst != null) {
            // Image galleries show their description in place of a standfirst.
            if (mNewsStory instanceof ImageGallery) {
                viewHolderFullwidthHero.mStandFirst.setText(mNewsStory.getDescription());
            } else {
                viewHolderFullwidthHero.mStandFirst.setText(mNewsStory.getStandFirst());
            }

            setTextViewTextColor(viewHolderFullwidthHero.mStandFirst);
        }

        // Setup full width gradient and full width standfirst background.
        // Only for landscape, defcon (deadline)
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE // This point to landscape
                && mNewsStory.isDefCon()
                && !(this instanceof SectionRowFullWidthStandfirst)) // For fullwidth standfirst we "dont need" padding (calculated from title sizes)
        {
            // Setup gradient for title
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {0xFF000000, 0x00000000});
            // The gradient runs bottom to top, from opaque black to fully transparent, so the
            // title stays readable where it meets the image.
            viewHolderFullwidthHero.mTitle.setBackground(gd);

            // Setup background for standfirst
            viewHolderFullwidthHero.itemView.setBackgroundColor(0xFF000000);

            // Setup text color
            setTextViewTextColor(viewHolderFullwidthHero.mStandFirst, 0xFFFFFFFF);
            // The timestamp and video length are set to white, because the card background below
            // them is now black.
            viewHolderFullwidthHero.mTimestamp.setTextColor(0xFFFFFFFF);
            viewHolderFullwidthHero.mVideoLength.setTextColor(0xFFFFFFFF);

            // TODO: This set color can be only if isBreakingOrLive? and not necessary if fullwidth standfirst?
            viewHolderFullwidthHero.mComments.setTextColor(0xFFFFFFFF);

            // Setup padding for standfirst
            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.section_item_margin);
            // In this branch the standfirst is used without a null check, so a layout that reaches
            // it must contain the standfirst view. The padding is the section margin on the left,
            // top and right, and zero at the bottom.
            viewHolderFullwidthHero.mStandFirst.setPadding(margin, margin, margin, 0);

            // Align standfirst with the title
            ((RelativeLayout.LayoutParams)viewHolderFullwidthHero.mStandFirst.getLayoutParams()).topMargin = -2;

            // Padding
            viewHolderFullwidthHero.mInfoBar.setPadding(margin, 0, margin, 0);
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolderFullwidthHero(view);
    }

    /**
     * Shared by this row and by SectionRowFullWidthStandfirst. Both layouts use the same image and
     * video icon ids, but only the standfirst view is optional.
     */
    static public class ViewHolderFullwidthHero extends SectionRow.SectionRowViewHolder {
        public SimpleDraweeView mImage;
        public ImageView mVideoIcon;
        public TextView mStandFirst;

        public ViewHolderFullwidthHero(View itemView) {
            super(itemView);

            mImage      = itemView.findViewById(R.id.defcon_card_image);
            mVideoIcon  = itemView.findViewById(R.id.defcon_card_video_icon);
            mStandFirst = itemView.findViewById(R.id.hero_card_standfirst);

            if(mStandFirst != null) {
                mStandFirst.setTypeface(TypefacePool.getFont(itemView.getContext(), R.string.section_level_standfirst_font));
            }
        }
    }
}
