/*
 * Shows a feed of news rows fetched through TcogService, with an ad row after every tenth story
 * and a banner ad. The Retrofit callback turns the response into rows, inserts the ads and
 * installs a NewsAdapter, which builds each view holder from a sample row of the same type.
 * Tapping a clickable row opens the deeplink target app, or its market listing when that app is
 * missing, and records an analytics event for story rows. A section view is tracked each time the
 * view is created.
 */
package com.sylavel.supercoach.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.analytics2.ArticleMeta;
import com.sylavel.analytics2.SectionInfo;
import com.sylavel.api.article.component.Row;
import com.sylavel.api.article.component.RowAdvertisement;
import com.sylavel.api.article.component.SectionRow;
import com.sylavel.api.article.util.ContentUtils;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.PaidStatus;
import com.sylavel.api.content.model.tcog.TcogResponse;
import com.sylavel.api.content.service.ContentError;
import com.sylavel.api.content.service.tcog.TcogService;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.util.events.AnalyticsEvent;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {

    private RecyclerView newsList;
    private LinearLayoutManager layoutManager;
    private NewsAdapter adapter;
    /**
     * Kept so the asynchronous callback can hide the progress indicator and show the list once
     * content arrives.
     */
    private View rootView;

    public NewsFragment() {

    }

    public static Fragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newsList = (RecyclerView) view.findViewById(R.id.news_recycler);

        // Tablets get a two-column grid; GridLayoutManager extends LinearLayoutManager, so either
        // fits the field.
        if (getContext().getResources().getBoolean(R.bool.is_tablet)) {
            layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        }

        newsList.setLayoutManager(layoutManager);

        loadNews();
        AnalyticsTracker.getInstance()
                .trackSectionView(getContext(), getString(R.string.analytics_brand),
                        getString(R.string.analytics_site),
                        getString(R.string.analytics_page_name_prefix),
                        new SectionInfo(getString(R.string.analytics_section_level_one),
                                getString(R.string.analytics_section_level_two)), null);
        CoachUtils.loadAd("news_banner", AdSize.BANNER, (PublisherAdView) view.findViewById(R.id.adview_news));

    }

    private void loadNews() {
        Callback<TcogResponse> tcogCallback = new Callback<TcogResponse>() {
            @Override
            public void onResponse(Call<TcogResponse> call, Response<TcogResponse> response) {
                // The reply can arrive after the fragment is detached, when getContext and
                // getString are unusable, so such replies are dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    List<Row> rows = ContentUtils.getSectionRows(getContext(), response.body().results);
                    int interval = 10;
                    // Walks from the largest multiple of 10 not above the row count down to 10, so
                    // each insertion sits above the ones still to come and their indexes stay
                    // valid. Example: 25 rows give i = 20 then 10, and the result has 27 rows with
                    // an ad after the 10th and after the 20th story. With exactly 20 rows the
                    // first ad goes at the end; fewer than 10 rows get no ads.
                    for (int i = rows.size() - (rows.size() % interval); i > 0; i -= interval) {
                        rows.add(i, new RowAdvertisement(getContext(),
                                getString(R.string.ad_unit_id),
                                CoachUtils.buildAdRequest(getContext(), "news_mrec")));
                    }
                    adapter = new NewsAdapter(rows);
                    newsList.setAdapter(adapter);
                    rootView.findViewById(R.id.news_progress).setVisibility(View.GONE);
                    rootView.findViewById(R.id.news_recycler).setVisibility(View.VISIBLE);
                } else {
                    // A reply that is not successful is reported the same way as a network
                    // failure.
                    onFailure(call, new ContentError());
                }
            }

            @Override
            public void onFailure(Call<TcogResponse> call, Throwable t) {
                if (!isAdded()) return;
                // Errors only show a toast; the progress indicator stays and nothing retries.
                Toast.makeText(getContext(), "An error occurred, please try again later.", Toast.LENGTH_SHORT).show();
            }
        };
        TcogService.getContent(getContext(), getString(R.string.deeplink_h3o_slug_supercoach),
                getString(R.string.tcog_product), true, true, tcogCallback);
    }

    /**
     * View types are RowType ordinals, and the row objects themselves create and bind their
     * holders.
     */
    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<Row> rows;
        SparseArray<Row> rowsByType;

        public NewsAdapter(List<Row> rows) {
            this.rows = rows;

            // Keeps the first row seen of each type as the factory for that type's view holders,
            // so every type present in rows has an entry when onCreateViewHolder asks for it.
            rowsByType = new SparseArray<>();
            for (Row row : rows) {
                int type = row.getRowType().ordinal();
                if (rowsByType.get(type) == null) {
                    rowsByType.put(type, row);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return rowsByType.get(viewType).createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final Row row = rows.get(position);
            row.bind(holder);

            if (row.isClickable()) {
                // Every clickable row launches the same deeplink intent whatever its content; the
                // story only supplies the analytics data.
                holder.itemView.setOnClickListener(v -> {
                    try {
                        startActivity(CoachUtils.getSuperCoachDeeplinkIntent(getContext()));
                        // Tracking runs only after startActivity returned, so falling back to the
                        // market listing records no story open.
                        if (row instanceof SectionRow) {
                            trackStoryOpened(((SectionRow) row).getNewsStory());
                        }
                    } catch (ActivityNotFoundException e) {
                        // Target app not installed, so open its listing on the market
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" +
                                getString(R.string.deeplink_promo_h3o_package_name)));
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows != null ? rows.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).getRowType().ordinal();
        }

        /**
         * A missing byline or source is sent as an empty string, and the premium flag is true only
         * for PaidStatus.PREMIUM.
         */
        private void trackStoryOpened(NewsStory story) {
            AnalyticsTracker.getInstance()
                    .trackArticleAction(getContext(),
                            getString(R.string.analytics_brand),
                            getString(R.string.analytics_site), AnalyticsEvent.OPENED_ITEM_AT_INDEX_LEVEL.toString(),
                            new SectionInfo(getString(R.string.analytics_section_level_one),
                            getString(R.string.analytics_section_level_two)),
                            new ArticleMeta(story.getTitle(), story.getId().getValue(),
                                    story.getByline() == null ? "" : story.getByline(),
                                    story.getOriginalSource() == null ? "" : story.getOriginalSource(),
                                    story.getDateLive(), story.getPaidStatus() == PaidStatus.PREMIUM),
                            null);
        }
    }
}
