/*
 * Base for rows that show a NewsStory in a section list; subclasses call these helpers from their
 * bind with a SectionRowViewHolder. setInfoBar fills the timestamp, video length, comment count
 * and gallery indicator. setTitle builds the styled title and colours it grey once the story is
 * read. Two settings shape the output across calls: the static HOUR_CAP, shared by every instance
 * and passed to the date formatter, and the per-row tablet flag from setTablet, which hides
 * kickers and changes title casing for hero rows.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.util.DateUtils;
import com.sylavel.api.article.util.StringUtils;
import com.sylavel.api.article.views.ScaledTextSizeTextView;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageGallery;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.PaidStatus;
import com.sylavel.api.content.model.ReferenceType;

public abstract class SectionRow extends Row {

  /**
   * Static, so setHourCap changes the value every SectionRow uses from its next setInfoBar onward.
   */
  private static int HOUR_CAP = 144;
  protected NewsStory mNewsStory;

  public static void setHourCap(int hourCap) {
    HOUR_CAP = hourCap;
  }

  private boolean isTablet;

  public SectionRow(Context context, NewsStory story, TypeList type, int layout, RowTheme theme) {
    super(context, type, layout, theme);
    mNewsStory = story;
  }

  protected void setUpdatedText(TextView updatedText, NewsStory newsStory) {
    // The updated flag is always hidden, whatever story is passed; subclasses can override this to
    // show it.
    updatedText.setVisibility(View.GONE);
  }

  protected void setVideoIcon(NewsStory newsStory, ImageView videoIcon) {
    if (newsStory.containsVideo()) {
      videoIcon.setVisibility(View.VISIBLE);
    } else {
      videoIcon.setVisibility(View.GONE);
    }
  }

  protected void setKicker(NewsStory newsStory, TextView kickerView) {
    // A null or empty kicker, or any tablet row, hides the view; otherwise the kicker is shown
    // upper-cased, so "breaking" becomes "BREAKING".
    if (newsStory.getKicker() == null
        || newsStory.getKicker().equals("")
        || isTablet()) {
      kickerView.setVisibility(View.GONE);
    } else {
      kickerView.setText(newsStory.getKicker().toUpperCase());
      kickerView.setVisibility(View.VISIBLE);
    }
  }

  protected void setInfoBar(SectionRowViewHolder vh, NewsStory newsStory, boolean hasHeroImage,
      int textColor) {
    final String timestamp =
        DateUtils.getFormattedDateString(newsStory.getDateUpdated(), HOUR_CAP, true);
    // A null from the formatter hides the timestamp rather than showing an icon with no text.
    if (timestamp != null) {
      // textColor is applied only over hero images; without one, each label keeps its current
      // colour.
      if (hasHeroImage) {
        vh.mTimestamp.setTextColor(textColor);
      }

      setTimestamp(vh.mTimestamp,
          DateUtils.getFormattedDateString(newsStory.getDateUpdated(), HOUR_CAP, true));
      vh.mTimestamp.setVisibility(View.VISIBLE);
    } else {
      vh.mTimestamp.setVisibility(View.GONE);
    }

    if (newsStory.containsVideo()) {
      if (hasHeroImage) {
        vh.mVideoLength.setTextColor(textColor);
      }

      setVideoInfo(vh.mVideoLength,
          DateUtils.convertMillisToDurationString(newsStory.getVideoLengthMilliseconds()));
      vh.mVideoLength.setVisibility(View.VISIBLE);
    } else {
      vh.mVideoLength.setVisibility(View.GONE);
    }

    // Comments use INVISIBLE rather than GONE, so they keep their space in the info bar when
    // hidden, except for galleries below.
    if (!newsStory.isCommentsShown() || newsStory.getCommentCount() <= 0) {
      vh.mComments.setVisibility(View.INVISIBLE);
    } else {
      if (hasHeroImage) {
        vh.mComments.setTextColor(textColor);
      }

      // Counts above 999 are capped: 1500 shows as "999+", while 42 shows as "42".
      setCommentsInfo(vh.mComments,
          newsStory.getCommentCount() > 999 ? "999+" : String.valueOf(newsStory.getCommentCount()));
      vh.mComments.setVisibility(View.VISIBLE);
    }

    // Runs last so it overrides the visibility set above: galleries show only the indicator with
    // the related-content count, e.g. 12 related items give the gallery icon with "12". When
    // getRelated is null the indicator is shown with its text left unchanged.
    if (newsStory instanceof ImageGallery) {
      vh.mComments.setVisibility(View.GONE);
      vh.mVideoLength.setVisibility(View.GONE);
      vh.mTimestamp.setVisibility(View.GONE);

      vh.mGalleryIndicator.setVisibility(View.VISIBLE);
      if (newsStory.getRelated() != null) {
        vh.mGalleryIndicator.setText(StringUtils
            .getFormattedString(mContext, mContext.getString(R.string.font_roboto_regular),
                mContext.getString(R.string.icon_gallery_indicator),
                String.valueOf(newsStory.getRelated().size())));
      }
    } else {
      vh.mGalleryIndicator.setVisibility(View.GONE);
    }
  }

  protected void setCommentsInfo(TextView commentsText, String formattedString) {
    commentsText.setText(
        StringUtils.getFormattedString(mContext, mContext.getString(R.string.font_roboto_regular),
            mContext.getString(R.string.icon_comments), formattedString));
  }

  protected void setVideoInfo(TextView videoText, String formattedString) {
    videoText.setText(
        StringUtils.getFormattedString(mContext, mContext.getString(R.string.font_roboto_regular),
            mContext.getString(R.string.icon_video), formattedString));
  }

  protected void setTimestamp(TextView timestampText, String formattedString) {
    timestampText.setText(
        StringUtils.getFormattedString(mContext, mContext.getString(R.string.font_roboto_regular),
            mContext.getString(R.string.icon_clock), formattedString));
  }

  protected void setTitle(NewsStory newsStory, TextView titleView) {
    titleView.setText(
        StringUtils.getFormattedTitle(mContext, titleView,
            mContext.getString(R.string.font_roboto_condensed_bold),
            getFormattedTitle(newsStory),
            newsStory.isRollingCoverage(),
            newsStory.getPaidStatus() == PaidStatus.PREMIUM, titleView.getLineHeight()));

    setTextViewTextColor(titleView);
  }

  /**
   * Black is the unread colour; the overload switches to light grey once the story is read.
   */
  protected void setTextViewTextColor(TextView textView) {
    setTextViewTextColor(textView, Color.BLACK);
  }

  protected void setTextViewTextColor(TextView textView, int normalStateColor) {
    if (textView != null) {
      // Read status comes from mNewsStory, the story given to the constructor, not from any story
      // the caller passed to setTitle.
      textView.setTextColor(
          mNewsStory.hasStoryBeenRead() ? Color.LTGRAY : normalStateColor);
    }
  }

  private String getFormattedTitle(NewsStory newsStory) {
    // Hero rows fall through to upper case unless they are on a tablet past the first position. A
    // SECTION_HERO at index 0, or any hero row on a phone, gets an upper-cased title, while a
    // tablet hero row at index 2 keeps its case. DEFCON rows are always upper case.
    switch (getRowType()) {
      case SECTION_HERO:
        if (isTablet() && getRowIndex() > 0) {
          return newsStory.getTitle();
        } // otherwise falls through to the upper-case title

      case SECTION_DEFCON:
      case SECTION_DEFCON_V2:
        return newsStory.getTitle().toUpperCase();
      default:
        return newsStory.getTitle();
    }
  }

  public boolean isTablet() {
    return isTablet;
  }

  public void setTablet(boolean tablet) {
    isTablet = tablet;
  }

  /**
   * Returns the first related Image whose reference type is PRIMARY and whose container types
   * include PRIMARY; if none qualifies or there are no related items, the result is null.
   */
  public static Image getSectionImageFromImageGallery(NewsStory newsStory) {
    if (newsStory.getRelated() != null) {
      for (Content content : newsStory.getRelated()) {
        if (content instanceof Image) {
          Image image = (Image) content;
          boolean isPrimaryImage = image.getReferenceType() == ReferenceType.PRIMARY;
          boolean hasPrimaryContainer =
              image.getContainerTypes().contains(Image.ContainerType.PRIMARY);

          if (isPrimaryImage && hasPrimaryContainer) {
            return (Image) content;
          }
        }
      }
    }

    return null;
  }

  public NewsStory getNewsStory() {
    return mNewsStory;
  }

  @Override
  public boolean isClickable() {
    return true;
  }

  /**
   * Holds the views common to all section layouts; the lookups run once per holder, and any id
   * missing from a layout leaves its field null.
   */
  public static class SectionRowViewHolder extends RecyclerView.ViewHolder {

    public TextView mUpdatedText;
    public TextView mTimestamp;
    public TextView mVideoLength;
    public TextView mComments;
    public TextView mGalleryIndicator;
    public ScaledTextSizeTextView mTitle;
    public LinearLayout mInfoBar;

    public SectionRowViewHolder(View itemView) {
      super(itemView);
      mTitle = (ScaledTextSizeTextView) itemView.findViewById(R.id.card_title);
      mInfoBar = (LinearLayout) itemView.findViewById(R.id.section_level_info_bar);
      mUpdatedText = (TextView) itemView.findViewById(R.id.section_level_updated_flag);
      mTimestamp = (TextView) itemView.findViewById(R.id.article_timestamp);
      mVideoLength = (TextView) itemView.findViewById(R.id.article_video_length);
      mComments = (TextView) itemView.findViewById(R.id.article_comments);
      mGalleryIndicator = (TextView) itemView.findViewById(R.id.gallery_indicator);
    }
  }
}
