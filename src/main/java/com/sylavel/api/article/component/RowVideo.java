/*
 * Renders a video as an image row. The constructor's call to prepare picks the video's hero image
 * once. bind loads that image at a 1.78 aspect ratio with an icon-prefixed caption, play button
 * and duration. onClick reports the tap to the callback, then starts PrerollAdsVideoActivity. A
 * live-stream flag is set from the caption during bind and decides at click time whether the slug
 * reaches the player, so bind must run before a click for that flag to be current.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sylavel.api.article.PrerollAdsVideoActivity;
import com.sylavel.api.article.R;
import com.sylavel.api.article.fragment.RendererModuleCallback;
import com.sylavel.api.article.util.DateUtils;
import com.sylavel.api.article.util.ImageUtils;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageType;
import com.sylavel.api.content.model.Video;
import com.sylavel.api.content.utils.NetworkUtils;

public class RowVideo extends Row {
  private static final String PATTERN_STREAM = "Live Stream";
  private final String mAdUrl;
  private final RendererModuleCallback mCallback;
  private final String mSlug;
  private Image mImage;
  /**
   * Becomes true once a bound caption contains PATTERN_STREAM and is never reset to false
   * afterwards.
   */
  private boolean isLiveStream = false;

  private Video mVideo;
  private int mTestingMode;

  public RowVideo(Context context, final Video video, final String slug, final RowTheme rowTheme,
      final String adUrl, final RendererModuleCallback callback) {
    super(context, TypeList.VIDEO, R.layout.rowimage, rowTheme);
    mVideo = video;
    mAdUrl = adUrl;
    mSlug = slug;
    mCallback = callback;
    prepare();
  }

  public void setTestingMode(int testingMode) {
    mTestingMode = testingMode;
  }

  @Override
  public void prepare() {
    if (mVideo == null) {
      return;
    }

    // Takes the first non-null image typed HERO; if none matches, mImage stays null and that null
    // is what bind hands to ImageUtils.loadImage.
    for (Image image : mVideo.getImages()) {
      if (image != null && image.getImageType() == ImageType.HERO) {
        mImage = image;
        break;
      }
    }
  }

  @Override
  public void bind(RecyclerView.ViewHolder viewHolder) {
    RowImage.RowImageViewHolder holder = (RowImage.RowImageViewHolder) viewHolder;
    holder.image.setAspectRatio(1.78f);
    ImageUtils.loadImage(holder.image, mImage);

    SpannableString ss =
        new SpannableString(mContext.getString(R.string.video_icon_code) + "  " + mVideo.getCaption());
    // The icon font span covers only index 0 to 1, the first character of the icon string, leaving
    // the two spaces and the caption in the normal font.
    ss.setSpan(holder.icoMoonSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    holder.captionText.setText(ss);

    // The test runs on the whole spanned text and is case-sensitive, so a caption "Live Stream:
    // Finals" sets the flag while "live stream" does not.
    if(!isLiveStream) {
      if (ss.toString().contains(PATTERN_STREAM)) {
        isLiveStream = true;
      }
    }

    // show play button
    holder.playbuttonLayout.setVisibility(View.VISIBLE);

    // get dat ooyala duration
    if (mVideo != null) {
      int duration = mVideo.getDuration();

      // A zero or negative duration leaves videoLength with whatever text it already had.
      if (duration > 0) {
        holder.videoLength.setText(DateUtils.convertMillisToDurationString(duration));
      }

      holder.itemView.setTag(mVideo);
    }
  }

  @Override
  protected RecyclerView.ViewHolder getViewHolder(View v) {
    return new RowImage.RowImageViewHolder(v, mRowTheme);
  }

  @Override
  public void onClick(Row row, View view) {
    // The callback hears of the tap before any connectivity check, so it is told even when
    // playback is then refused.
    if (mCallback != null) {
      mCallback.onEmbeddedVideoClicked(mSlug, mVideo.getTitle(), mVideo.getOoyalaId(),
          mVideo.getOriginalSource());
    }

    if (row instanceof RowVideo && mContext != null) {
      RowVideo rowVideo = (RowVideo) row;
      // getVideo is private but callable on the other RowVideo instance because Java grants
      // private access within the class.
      if (rowVideo.getVideo() == null || !NetworkUtils
          .isConnectedToInternet(mContext)) {
        StringBuilder errStringBuilder = new StringBuilder();
        errStringBuilder
            .append(mContext.getString(R.string.video_playback_error));
        showErrorSnackbar(view, errStringBuilder.toString());
        return;
      }

      final int videoLengthMs = rowVideo.getVideo().getDuration();

      // The slug is passed only for videos of at least 2000 ms that are not live: a 90000 ms clip
      // passes mSlug, while a 1500 ms clip or any live stream passes null.
      Intent playIntent =
          PrerollAdsVideoActivity.GetIntent(mContext, rowVideo.getVideo().getOoyalaId(),
              videoLengthMs >= 2000 && !isLiveStream ? mSlug : null, mTestingMode);
      mContext.startActivity(playIntent);
    }
  }

  @Override public boolean isClickable() {
    return true;
  }

  private Video getVideo() {
    return mVideo;
  }

  private void showErrorSnackbar(View view, String message) {
    Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

    View snackbarView = snackbar.getView();
    snackbarView.setBackgroundResource(R.color.error_red);

    // Reaches the snackbar's own message view through the design library's id; if it is absent the
    // snackbar still shows, only without centring or the custom font.
    TextView tv = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
    if (tv != null) {
      // setTextAlignment exists only from API 17 (JELLY_BEAN_MR1), so older devices centre the
      // text through gravity instead.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
      } else {
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
      }

      tv.setTypeface(
          TypefacePool.getFont(mContext, mContext.getString(R.string.font_roboto_regular)));
    }

    snackbar.show();
  }
}
