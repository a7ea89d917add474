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
import com.google.android.youtube.player.b_2;
import com.google.android.youtube.player.f;
import com.google.android.youtube.player.g;
import com.sylavel.api.article.R;
import com.sylavel.api.article.YoutubeActivity;
import com.sylavel.api.article.services.YoutubeDataService;

import java.io.IOException;

import okhttp3.a.a_2;
import okhttp3.ac;
import okhttp3.w;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RowYoutubeNative extends Row implements f.b_2 {

  public static final String DEFAULT_THUMBNAIL_URL = "http://img.youtube.com/vi/%s/0.jpg";
  YoutubeViewHolder holder;
  private String mVideoId;
  private String mTitle;
  private f mYouTubeThumbnailLoader;
  private String youtubeDataUrl;

  public RowYoutubeNative(Context context, String sourceID, RowTheme theme) {
    super(context, TypeList.YOUTUBE_NATIVE, R.layout.row_youtube_native, theme);
    youtubeDataUrl =
        "https://www.googleapis.com/youtube/v3/videos?part=snippet&id={VIDEO_ID}&key=YOUR_YOUTUBE_API_KEY";
    this.mVideoId = sourceID;
    youtubeDataUrl = youtubeDataUrl.replace("{VIDEO_ID}", mVideoId);
    prepare();
  }

  @Override
  public void prepare() {
    a_2 logging = new a_2();
    logging.a(a_2.a_3.BODY);
    w client = new w.a_2().b(logging).a();
    Retrofit retrofit = new Retrofit.Builder().baseUrl("http://google.com/").client(client).build();

    YoutubeDataService netService = retrofit.create(YoutubeDataService.class);
    Call<ac> call = netService.getYoutubeVideoData(youtubeDataUrl);
    call.enqueue(new Callback<ac>() {
      @Override
      public void onResponse(Call<ac> call, Response<ac> response) {
        try {

          if (response.body() == null) {
            return;
          }
          String getResponseString = response.body().string();
          JSONObject object = new JSONObject(getResponseString);
          if (object.has("items")) {
            JSONArray dataArray = object.getJSONArray("items");
            if (dataArray.getJSONObject(0).has("snippet")) {
              mTitle = dataArray.getJSONObject(0).getJSONObject("snippet").getString("title");

              if (holder != null && mTitle != null) {
                holder.title.setText(mTitle);
              }
            }
          }
        } catch (IOException ex) {
          com.google.a.a.a.a.a.a_2.a(ex);
        } catch (JSONException ex) {
          com.google.a.a.a.a.a.a_2.a(ex);
        }
      }

      @Override
      public void onFailure(Call<ac> call, Throwable t) {
        //doNothing
      }
    });
  }

  @Override
  public void bind(RecyclerView.w vh) {
    holder = (YoutubeViewHolder) vh;
    holder.thumbnailView.setTag(mVideoId);
    holder.thumbnailView.setImageURI(String.format(DEFAULT_THUMBNAIL_URL, mVideoId));
    holder.title.setText(mTitle);
  }

  @Override
  protected RecyclerView.w getViewHolder(View v) {
    return new RowYoutubeNative.YoutubeViewHolder(v);
  }

  public void onInitializationSuccess(g thumbnailView, f thumbnailLoader) {
    mYouTubeThumbnailLoader = thumbnailLoader;
    thumbnailLoader.a(mVideoId);
    thumbnailLoader.a(this);
  }

  public void onInitializationFailure(g thumbnailView, b_2 result) {
    if (holder != null) {

      holder.title.setText(thumbnailView.getResources().getString(R.string.youtube_error));
      holder.title.setTextColor(Color.BLACK);
    }
  }

  public void onThumbnailLoaded(g thumbnailView, String videoId) {
    if (holder != null) {
      holder.progressBar.setVisibility(View.GONE);
      holder.playImage.setVisibility(View.VISIBLE);
    }
  }

  public void onThumbnailError(g thumbnailView, f.a_2 errorReason) {
    if (mYouTubeThumbnailLoader != null) {
      mYouTubeThumbnailLoader.a();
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
    super.onClick(row, view);
    Intent intent = YoutubeActivity.getIntent(view.getContext(), this.mVideoId);
    view.getContext().startActivity(intent);
  }

  @Override public boolean isClickable() {
    return true;
  }

  public static class YoutubeViewHolder extends RecyclerView.w {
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
