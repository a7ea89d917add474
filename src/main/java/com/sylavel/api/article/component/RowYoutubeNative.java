/*
 * Shows a YouTube video as a thumbnail with a title and opens YoutubeActivity for it on click. The
 * constructor fills the video id into the Data API URL, and prepare fires an asynchronous Retrofit
 * request whose response supplies the title. The response may arrive before or after bind. It is
 * stored in mTitle for bind to show, and written straight to the held view only when that view is
 * still tagged with this video id. The YouTube thumbnail-loader callbacks toggle the progress bar,
 * play icon and an error title on the same held holder.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.sylavel.api.article.R;
import com.sylavel.api.article.YoutubeActivity;
import com.sylavel.api.article.services.YoutubeDataService;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RowYoutubeNative extends Row implements YouTubeThumbnailLoader.OnThumbnailLoadedListener {

  /**
   * %s is replaced by the video id in bind; for example, id abc gives a path ending in
   * /vi/abc/0.jpg.
   */
  public static final String DEFAULT_THUMBNAIL_URL = "http://img.youtube.com/vi/%s/0.jpg";
  /**
   * Set by bind and kept afterwards; the holder may be recycled for another row, which is why
   * updates through it check its tag.
   */
  YoutubeViewHolder holder;
  private String mVideoId;
  private String mTitle;
  private YouTubeThumbnailLoader mYouTubeThumbnailLoader;
  private String youtubeDataUrl;

  public RowYoutubeNative(Context context, String sourceID, RowTheme theme) {
    super(context, TypeList.YOUTUBE_NATIVE, R.layout.row_youtube_native, theme);
    youtubeDataUrl =
        "https://www.googleapis.com/youtube/v3/videos?part=snippet&id={VIDEO_ID}&key=YOUR_YOUTUBE_API_KEY";
    this.mVideoId = sourceID;
    // The id is substituted once here, so the prepare call that follows requests data for this
    // video only.
    youtubeDataUrl = youtubeDataUrl.replace("{VIDEO_ID}", mVideoId);
    prepare();
  }

  @Override
  public void prepare() {
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(logging).build();
    // Retrofit's builder requires a base URL; the request itself is made with the full
    // youtubeDataUrl passed as the call argument.
    Retrofit retrofit = new Retrofit.Builder().baseUrl("http://google.com/").client(client).build();

    YoutubeDataService netService = retrofit.create(YoutubeDataService.class);
    Call<ResponseBody> call = netService.getYoutubeVideoData(youtubeDataUrl);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {

          if (response.body() == null) {
            return;
          }
          String getResponseString = response.body().string();
          JSONObject object = new JSONObject(getResponseString);
          if (object.has("items")) {
            JSONArray dataArray = object.getJSONArray("items");
            // Only the first item is read; an empty items array makes getJSONObject(0) throw a
            // JSONException, which is caught and leaves mTitle null.
            if (dataArray.getJSONObject(0).has("snippet")) {
              mTitle = dataArray.getJSONObject(0).getJSONObject("snippet").getString("title");

              // The tag check skips holders now bound to another video; the title still reaches
              // this row through mTitle at its next bind.
              if (holder != null && mTitle != null && mVideoId.equals(holder.thumbnailView.getTag())) {
                holder.title.setText(mTitle);
              }
            }
          }
        } catch (IOException ex) {
          ex.printStackTrace();
        } catch (JSONException ex) {
          ex.printStackTrace();
        }
      }

      // On failure mTitle stays null, so bind sets an empty title.
      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        //doNothing
      }
    });
  }

  @Override
  public void bind(RecyclerView.ViewHolder vh) {
    holder = (YoutubeViewHolder) vh;
    holder.thumbnailView.setTag(mVideoId);
    holder.thumbnailView.setImageURI(String.format(DEFAULT_THUMBNAIL_URL, mVideoId));
    holder.title.setText(mTitle);
  }

  @Override
  protected RecyclerView.ViewHolder getViewHolder(View v) {
    return new RowYoutubeNative.YoutubeViewHolder(v);
  }

  /**
   * Keeps the loader so onThumbnailError can release it, then asks it for this video and registers
   * this row for the load result.
   */
  public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader) {
    mYouTubeThumbnailLoader = thumbnailLoader;
    thumbnailLoader.setVideo(mVideoId);
    thumbnailLoader.setOnThumbnailLoadedListener(this);
  }

  public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result) {
    if (holder != null) {

      holder.title.setText(thumbnailView.getResources().getString(R.string.youtube_error));
      holder.title.setTextColor(Color.BLACK);
    }
  }

  public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId) {
    if (holder != null) {
      holder.progressBar.setVisibility(View.GONE);
      holder.playImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Releases the loader and replaces the title with the error string in black, also hiding the
   * progress bar so the row does not keep spinning.
   */
  public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
    if (mYouTubeThumbnailLoader != null) {
      mYouTubeThumbnailLoader.release();
    }
    if (holder != null) {
      holder.title.setText(thumbnailView.getResources().getString(R.string.youtube_error));
      holder.title.setTextColor(Color.BLACK);
      holder.progressBar.setVisibility(View.GONE);
      holder.playImage.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(Row row, View view) {
    // The base handling runs first; the video then opens with the clicked view's context rather
    // than the row's.
    super.onClick(row, view);
    Intent intent = YoutubeActivity.getIntent(view.getContext(), this.mVideoId);
    view.getContext().startActivity(intent);
  }

  @Override public boolean isClickable() {
    return true;
  }

  public static class YoutubeViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView thumbnailView;
    ProgressBar progressBar;
    ImageView playImage;
    TextView title;

    public YoutubeViewHolder(View v) {
      super(v);
      thumbnailView = (SimpleDraweeView) v.findViewById(R.id.thumbnail);
      progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
      playImage = (ImageView) v.findViewById(R.id.playImage);
      title = (TextView) v.findViewById(R.id.title);
    }
  }
}
