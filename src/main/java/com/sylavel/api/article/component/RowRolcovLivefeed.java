/*
 * Renders one live-feed comment as a row with its relative date, HTML body, author, pinned marker
 * and an attachment area that is rebuilt on every bind. bind clears the attachment container and,
 * for each embed, chooses a photo image, a tweet, a video thumbnail or a web view; the helpers
 * append child views to that container. Tweets are fetched asynchronously and kept in a per-row
 * map, and a successful fetch calls notifyRowItemChanged so that the next bind finds the tweet
 * cached. generateLivefeed creates the rows with consecutive indexes and a change listener that
 * forwards to the page adapter.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sylavel.api.article.R;
import com.sylavel.api.article.YoutubeActivity;
import com.sylavel.api.article.comments.LiveFyreUtils;
import com.sylavel.api.article.fragment.ArticlePageAdapter;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.article.views.DebouncedOnClickListener;
import com.sylavel.livefyre.comments.model.Comment;
import com.sylavel.livefyre.comments.model.EmbedContent;
import com.twitter.sdk.android.core.models.Tweet;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RowRolcovLivefeed extends Row {

    private static final String LIVEFYRE_HTML = "LivefyreRawHTML";
    private static final String PHOTO = "photo";
    private static final String YOUTUBE = "youtube.com";

    Comment mContent;
    /**
     * Decode-size hint applied to every photo request, set to 650 by 366 in the constructor.
     */
    private ResizeOptions mResizeOptions;
    /**
     * Tweets already fetched, keyed by the id parsed from the embed HTML; the map lives as long as
     * the row, so rebinding a recycled holder does not fetch again.
     */
    private final Map<Long, Tweet> mTweets = new HashMap<>();

    public RowRolcovLivefeed(Context context, Comment comment) {
        super(context, Row.TypeList.ROLLING_COV_LIVEFEED, R.layout.row_rolcov_livefeed, null);
        mContent = comment;
        mResizeOptions = new ResizeOptions(650, 366);
        prepare();
    }

    @Override
    public void prepare() {
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
        LivefeedHolder vw = (LivefeedHolder) holder;

        // Relative dates
        try {
            // If the creation date can't be parsed the error is only logged, and the text view
            // keeps whatever it showed before.
            vw.timeUpdated.setText(LiveFyreUtils.getFormatedDate(mContent.getCreatedAt(), false));
        } catch (NumberFormatException e) {
            Log.v("RollingCovAdapter", "error Parsing date");
        }
        vw.body.setText(Html.fromHtml(mContent.getBody()));

        // With no author, the name and avatar are left untouched.
        if (mContent.getAuthor() != null) {
            vw.authorName.setText(mContent.getAuthor().getDisplayName());
            vw.authorAvatar.setImageURI(mContent.getAuthor().getAvatar());
        }

        if (mContent.getPinned()) {
            vw.featuredImage.setVisibility(View.VISIBLE);
        } else {
            vw.featuredImage.setVisibility(View.GONE);
        }
        //fill the attachments
        if (mContent.getEmbeds() != null && mContent.getEmbeds().size() > 0) {

            // Holders are recycled and bind can run again after a tweet arrives, so old attachment
            // views are cleared before the embeds are added anew.
            vw.container.removeAllViews();
            vw.container.setVisibility(View.VISIBLE);

            // Checks run in a fixed order: a description of photo wins; otherwise any HTML becomes
            // a tweet when the comment's embed type is Twitter, a YouTube thumbnail when the HTML
            // mentions youtube.com, and a web view otherwise. An embed that is not a photo and has
            // no HTML adds nothing.
            for (EmbedContent embedContent : mContent.getEmbeds()) {
                // If the data is a photo...
                if (embedContent.getDescription().equals(PHOTO)) {
                    addImage(embedContent, vw.container, false);
                }
                // If the data is a html...
                else if (embedContent.getHtml() != null) {
                    // If the data is a tweet
                    if (mContent.getEmbedType() == Comment.EmbedType.TWITTER) {
                        addTweet(embedContent, vw);
                    } else {
                        // if the data is video
                        if (embedContent.getHtml().contains(YOUTUBE)) {
                            addImage(embedContent, vw.container, true);
                        } else {
                            addWebView(vw, embedContent.getHtml());
                        }
                    }
                }
            }
        } else {
            // Without embeds the container is hidden so it takes no space.
            vw.container.setVisibility(View.GONE);
        }
    }

    private void addTweet(EmbedContent embedContent, LivefeedHolder vw) {
        // The cache is consulted first. Only on a miss is a request sent, and the view is then
        // added later through a rebind rather than from the callback.
        long tweetId = IframeHandler.getTweetId(embedContent.getHtml());
        Tweet tweet = mTweets.get(tweetId);
        if (tweet != null) {
            TweetRetweetView tweetView = new TweetRetweetView(mContext);

            tweetView.addTweet(tweet);
            // The tweet view spans the container width, is centred horizontally and gets the same
            // bottom margin as other attachments.
            FrameLayout.LayoutParams tweetContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
            tweetContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
            tweetContainerParams.bottomMargin =
                    mContext.getResources().getDimensionPixelSize(R.dimen.rolcov_bottom_margin);
            vw.container.addView(tweetView, tweetContainerParams);
            return;
        }
        IframeHandler.getTwitterTweet(tweetId, new Callback<Tweet>() {
            @Override
            public void onResponse(Call<Tweet> call, Response<Tweet> response) {
                // A response without a body is ignored and a failure does nothing, so that tweet
                // stays absent until a later bind sends the request again.
                if (response.body() != null) {
                    mTweets.put(tweetId, response.body());
                    // Asks for this row to be refreshed so that bind runs again and takes the
                    // cached branch above.
                    notifyRowItemChanged();
                }
            }

            @Override
            public void onFailure(Call<Tweet> call, Throwable t) {

            }
        });
    }

    private void addImage(EmbedContent embedContent, LinearLayout layout, boolean isVideo) {
        // Each attachment gets its own FrameLayout so a play icon can be layered over the centred
        // image.
        FrameLayout imageContainer = new FrameLayout(mContext);

        final SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
        simpleDraweeView.setAdjustViewBounds(true);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        imageParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.rolcov_bottom_margin);

        imageContainer.addView(simpleDraweeView, imageParams);

        // set Image icon for youtube
        if (isVideo) {
            // For a video, the video id is pulled from the iframe and the thumbnail comes from the
            // YouTube image host for that id. The id is stored as the view's tag for the click
            // handler below.
            String youtubeVideoURLFromIframe = IframeHandler.getYoutubeVideoURLFromIframe(embedContent.getHtml());
            String videoIdFromYoutubeURL = IframeHandler.extractVideoIdFromUrl(youtubeVideoURLFromIframe);

            final String imageURL = String.format("http://img.youtube.com/vi/%s/0.jpg", videoIdFromYoutubeURL);
            simpleDraweeView.setImageURI(imageURL);
            simpleDraweeView.setTag(videoIdFromYoutubeURL);
        } else {
            // Set the Image
            try {
                // Splitting the URL and passing its parts to the multi-argument URI constructor
                // quotes characters that are illegal in a URI before the address is handed to
                // Fresco; e.g. a space in the path becomes %20.
                final URL url = new URL(embedContent.getUrl());
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
                                  url.getQuery(), url.getRef());

                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri.toURL().toString()))
                        .setResizeOptions(mResizeOptions)
                        .build();

                BaseControllerListener mListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // A failed download hides the image view rather than leaving an empty box.
                        simpleDraweeView.setVisibility(View.GONE);
                    }
                };


                DraweeController mController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setControllerListener(mListener)
                        .build();
                simpleDraweeView.setController(mController);
            } catch (URISyntaxException e) {
                // If the URL can't be parsed or rebuilt, the stack trace is printed and the image
                // view stays empty, but it is still added to the layout.
                e.printStackTrace();
            } catch (java.net.MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // The play icon is added after the image so it draws on top, centred at the fixed button
        // size.
        if (isVideo) {
            // add video icon for Youtube
            ImageView youtubeVideoIcon = new ImageView(mContext);
            youtubeVideoIcon.setImageResource(R.drawable.youtube_icon_red);

            int youtubeIconSize = mContext.getResources().getDimensionPixelSize(R.dimen.youtube_button_size);
            FrameLayout.LayoutParams youtubeIconParams = new FrameLayout.LayoutParams(youtubeIconSize, youtubeIconSize);
            youtubeIconParams.gravity = Gravity.CENTER;
            imageContainer.addView(youtubeVideoIcon, youtubeIconParams);
        }

        simpleDraweeView.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only video thumbnails carry a tag, so tapping a photo does nothing while tapping
                // a thumbnail opens the YouTube screen for the stored id.
                if (v.getTag() != null) {
                    String youtubeId = (String) v.getTag();
                    v.getContext().startActivity(YoutubeActivity.getIntent(v.getContext(), youtubeId));
                }
            }
        });
        layout.addView(imageContainer);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new LivefeedHolder(itemView);
    }

    private void addWebView(LivefeedHolder holder, final String html) {
        String iframeHtml = IframeHandler.handleIframe(html);
        // A fresh WebView is created on every bind and appended to the container, which bind
        // cleared beforehand.
        WebView webview = new WebView(mContext);


        webview.getSettings().setJavaScriptEnabled(true);
        // Initial scale 1, together with the wide viewport and overview mode, lets the page be
        // scaled to fit the view's width.
        webview.setInitialScale(1);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);


        // Mixed-content mode exists from Lollipop and the user-gesture setting from API 17, hence
        // the version checks; on older versions those defaults apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (webview.getTag() == null || !((String) webview.getTag()).equals(iframeHtml)) {
            // Loading with a base URL rather than plain loadData gives the markup an http origin,
            // so relative and protocol-less addresses in the iframe can resolve.
            webview.loadDataWithBaseURL("http://www.google.com/", iframeHtml, "text/html", "UTF-8", null);
            // Update the webview Tag if content is different
            webview.setTag(iframeHtml);
        }
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                              ViewGroup.LayoutParams.WRAP_CONTENT);

        webViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        webViewParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.rolcov_bottom_margin);

        holder.container.addView(webview, webViewParams);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public static class LivefeedHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rolCovRl;
        public TextView timeUpdated;
        public TextView body;
        public LinearLayout container;
        public SimpleDraweeView image;
        public WebView webView;
        public SimpleDraweeView authorAvatar;
        public TextView authorName;
        public ImageView playImage;
        public ImageView featuredImage;
        public TweetRetweetView tweetView;

        public LivefeedHolder(View convertView) {
            super(convertView);
            this.timeUpdated = (TextView) convertView.findViewById(R.id.timeUpdated);
            this.body = (TextView) convertView.findViewById(R.id.desc);
            this.rolCovRl = (RelativeLayout) convertView.findViewById(R.id.rolcovItemRl);
            this.authorAvatar = (SimpleDraweeView) convertView.findViewById(R.id.authorAvatar);
            this.authorName = (TextView) convertView.findViewById(R.id.authorName);
            this.featuredImage = (ImageView) convertView.findViewById(R.id.featuredImage);
            this.container = (LinearLayout) convertView.findViewById(R.id.attachmentContainer);


            Context context = convertView.getContext();
            body.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));
            timeUpdated.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_condensed_bold)));
            authorName.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));
        }
    }

    /**
     * Indexes run consecutively from startIndex; e.g. startIndex 5 with three comments gives 5, 6
     * and 7. Each row's listener passes a position to the adapter and does nothing when the
     * adapter is null. A null comment list returns null.
     */
    public static List<RowRolcovLivefeed> generateLivefeed(Context context, int startIndex, ArticlePageAdapter articlePageAdapter, List<Comment> comments) {
        if (comments==null)
            return null;
        List<RowRolcovLivefeed> rows = new ArrayList<RowRolcovLivefeed>(comments.size());
        int index  = startIndex;
        for(Comment comment: comments){
            RowRolcovLivefeed row = new RowRolcovLivefeed(context, comment);
            row.setRowIndex(index);
            row.setRowItemChangeListener(position -> {
                if (articlePageAdapter != null) {
                    articlePageAdapter.notifyItemChanged(position);
                }
            });
            rows.add(row);
            index++;
        }
        return rows;
    }


}
