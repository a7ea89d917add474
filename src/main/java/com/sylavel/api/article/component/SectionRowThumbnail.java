/*
 * Binds a story row with a thumbnail image, title, updated text, info bar, video icon and, where
 * the layout has one, a standfirst. The image comes from the first source present in a fixed
 * order, and subclasses reuse this binding with their own layout.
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

/**
 * Page component to render a news story in the format: Thumbnail, Image, Headline, Updated At.
 */
public class SectionRowThumbnail extends SectionRow {
  public SectionRowThumbnail(Context context, NewsStory newsStory, RowTheme theme) {
    super(context, newsStory, TypeList.SECTION_THUMBNAIL, R.layout.section_item_thumbnail, theme);
  }

  /**
   * For subclasses that supply their own row type and layout but bind the same way.
   */
  public SectionRowThumbnail(Context context, NewsStory newsStory, TypeList typeList, int viewTypeLayoutId, RowTheme theme) {
    super(context, newsStory, typeList, viewTypeLayoutId, theme);
  }

  @Override
  public void bind(RecyclerView.ViewHolder viewHolder) {
    ViewHolderThumbnail holder = (ViewHolderThumbnail) viewHolder;
    setTitle(mNewsStory, holder.mTitle);
    setUpdatedText(holder.mUpdatedText, mNewsStory);
    setInfoBar(holder, mNewsStory, false, 0);
    holder.mImage.setVisibility(View.VISIBLE);
    // Clears any image a recycled holder still shows, so a story with no image found stays blank.
    holder.mImage.setImageURI((Uri) null);
    // Order: the gallery's section image, the substitute image, the primary image, then the
    // primary video's images; with none of them, tablets hide the image and other devices keep the
    // empty view.
    if (mNewsStory instanceof ImageGallery) {
      Image image = getSectionImageFromImageGallery(mNewsStory);
      if (image != null) {
        ImageUtils.loadImage(holder.mImage, image, true);
      }
    } else if (mNewsStory.substituteImage != null) {
      ImageUtils.loadImage(holder.mImage, mNewsStory.substituteImage, true);
    } else if (mNewsStory.getPrimaryImage() != null) {
      ImageUtils.loadImage(holder.mImage, mNewsStory.getPrimaryImage(), true);
    } else if (mNewsStory.primaryVideo != null && mNewsStory.primaryVideo.getImages() != null) {
      // Starts from the first image and takes the last one typed HERO. Example: a plain image then
      // a hero gives the hero; with no hero the first image is kept; an empty list loads nothing.
      ArrayList<Image> images = (ArrayList<Image>) mNewsStory.primaryVideo.getImages();
      Image heroImage = null;
      if (images.size() > 0) {
        heroImage = images.get(0);
        for (Image image : images) {
          if (image.getImageType() == ImageType.HERO) {
            heroImage = image;
          }
        }
      }
      if (heroImage != null) {
        ImageUtils.loadImage(holder.mImage, heroImage, true);
      }
    } else if (isTablet()) {
      holder.mImage.setVisibility(View.GONE);
    }
    setVideoIcon(mNewsStory, holder.mVideoIcon);
    // Only layouts that contain card_standfirst fill it; galleries show their description there.
    if (holder.mStandFirst != null) {
      if (mNewsStory instanceof ImageGallery) {
        holder.mStandFirst.setText(mNewsStory.getDescription());
      } else {
        holder.mStandFirst.setText(mNewsStory.getStandFirst());
      }
      setTextViewTextColor(holder.mStandFirst);
    }
  }

  @Override
  protected RecyclerView.ViewHolder getViewHolder(View view) {
    return new ViewHolderThumbnail(view);
  }

  @Override
  public void prepare() {
  }

  public static class ViewHolderThumbnail extends SectionRowViewHolder {
    public SimpleDraweeView mImage;
    public ImageView mVideoIcon;
    public TextView mStandFirst; // optional

    public ViewHolderThumbnail(View itemView) {
      super(itemView);
      mImage = (SimpleDraweeView) itemView.findViewById(R.id.thumbnail_card_image);
      mVideoIcon = (ImageView) itemView.findViewById(R.id.thumbnail_card_video_icon);
      mStandFirst = (TextView) itemView.findViewById(R.id.card_standfirst);
      if(mStandFirst != null) {
        mStandFirst.setTypeface(TypefacePool.getFont(itemView.getContext(), itemView.getContext().getString(R.string.font_roboto_regular)));
      }
    }
  }
}
