/*
 * Shows a publisher ad inside a list row and drops the row when the ad fails. The constructors
 * build the request through prepare unless a request is supplied, and may set an ad size that bind
 * applies over the holder's medium-rectangle default. The inner holder creates the ad view and its
 * label in code, reading the context and ad unit id from the row that created it. On load failure
 * the row asks whichever adapters were given through setAdapter to remove it.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.api.article.R;
import com.sylavel.api.article.fragment.ArticlePageAdapter;
import com.sylavel.api.article.fragment.SectionPageAdapter;
import com.sylavel.api.article.util.TypefacePool;

/**
 * Row hosting one ad view. The ad is requested once per row and ad view, not once per bind.
 */
public class RowAdvertisement extends Row {

    private PublisherAdRequest adRequest;
    private String mAdUnitId;
    /**
     * Set on first load and never cleared, so later loads depend only on the holder's recorded
     * row.
     */
    private boolean mIsAlreadyLoaded = false;
    private ArticlePageAdapter mArticleAdapter;
    private SectionPageAdapter mSectionAdapter;
    private AdSize mAdsize;

    public RowAdvertisement(Context context, String adUnitId) {
        this(context, Row.TypeList.ADVERTISEMENT, adUnitId);
    }

    public RowAdvertisement(Context context, Row.TypeList typeList, String adUnitId) {
        super(context, typeList, R.layout.row_advertisement, null);
        mContext = context;
        mAdUnitId = adUnitId;
        prepare();
    }

    /**
     * A non-null request is used as given and prepare is skipped; null falls back to a default
     * built request.
     */
    public RowAdvertisement(Context context, String adUnitId, PublisherAdRequest adRequest) {
        super(context, Row.TypeList.ADVERTISEMENT, R.layout.row_advertisement, null);
        mContext = context;
        mAdUnitId = adUnitId;
        if (adRequest == null) {
            prepare();
        } else {
            this.adRequest = adRequest;
        }
    }

    public RowAdvertisement(Context context, AdSize adSize, String adUnitId) {
        super(context, Row.TypeList.ADVERTISEMENT, R.layout.row_advertisement, null);
        mContext = context;
        mAdUnitId = adUnitId;
        mAdsize = adSize;
        prepare();
    }

    public void setAdapter(SectionPageAdapter adapter) {
        mSectionAdapter = adapter;
    }

    public void setAdapter(ArticlePageAdapter adapter) {
        mArticleAdapter = adapter;
    }

    @Override
    public void prepare() {
        // Builds an empty default request; the constructors call this, so a request exists before
        // any bind.
        adRequest = new PublisherAdRequest.Builder().build();
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        AdvertisementViewHolder holder = (AdvertisementViewHolder) viewHolder;

        //set diff ad  sizes
        if (mAdsize != null) {
            // Replaces the medium-rectangle size set when the holder was created; without a size
            // the holder keeps that default.
            holder.mPublisherAdView.setAdSizes(mAdsize);
        }

        // Rebinding to the ad view this row already loaded does not request a fresh ad.
        if (!mIsAlreadyLoaded || holder.mLoadedRow != this) {
            holder.mPublisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // Removal is posted to a Handler rather than done inside the listener
                    // callback, so the list changes on a later message; both adapters are tried
                    // when both are set.
                    new Handler().post(() -> {
                        if (mSectionAdapter != null) {
                            mSectionAdapter.removeAdRow();
                        }
                        if (mArticleAdapter != null) {
                            mArticleAdapter.removeAdRow(RowAdvertisement.this);
                        }
                    });
                }
            });
            holder.mPublisherAdView.loadAd(adRequest);
            // Recording this row on the holder lets a later bind detect that the holder now shows
            // another row's ad and request again.
            holder.mLoadedRow = this;
            mIsAlreadyLoaded = true;
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new AdvertisementViewHolder(view);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    /**
     * Non-static so it can read the outer row's context and ad unit id; the ad unit id is fixed
     * when the holder is built.
     */
    public class AdvertisementViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mAdvertisementContainer;
        private PublisherAdView mPublisherAdView;
        private TextView mTextView;
        private RowAdvertisement mLoadedRow;

        public AdvertisementViewHolder(View view) {
            super(view);

            mAdvertisementContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
            mPublisherAdView = new PublisherAdView(mContext);
            // The id is needed because the label's BELOW and ALIGN_RIGHT rules refer to it.
            mPublisherAdView.setId(R.id.advertisement);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which centers the ad in the container.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            layoutParams.setMargins(0,
                    ((int) mContext.getResources().getDimension(R.dimen.adview_top_margin)), 0,
                    ((int) mContext.getResources().getDimension(R.dimen.adview_bottom_margin)));
            mPublisherAdView.setLayoutParams(layoutParams);

            mPublisherAdView.setAdUnitId(mAdUnitId);
            mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            mAdvertisementContainer.addView(mPublisherAdView);

            mTextView = new TextView(mContext);
            mTextView.setText(mContext.getString(R.string.advertisement));
            mTextView.setTextColor(Color.parseColor(mContext.getString(R.string.advertisement_text_color)));
            mTextView.setTextSize(11);
            mTextView.setTypeface(TypefacePool.getFont(mContext, mContext.getString(R.string.font_roboto_regular)));
            RelativeLayout.LayoutParams adTextParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adTextParams.setMargins(0,
                    ((int) mContext.getResources().getDimension(R.dimen.adview_text_top_margin)), 0,
                    ((int) mContext.getResources().getDimension(R.dimen.adview_text_bottom_margin)));
            // Places the label under the ad, with its right edge lined up with the ad's.
            adTextParams.addRule(RelativeLayout.BELOW, R.id.advertisement);
            adTextParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.advertisement);
            mTextView.setLayoutParams(adTextParams);

            mAdvertisementContainer.addView(mTextView);
        }
    }
}
