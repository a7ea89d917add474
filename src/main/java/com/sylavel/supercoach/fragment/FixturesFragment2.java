/*
 * Shows one round's real fixtures as a list, with a day header string put before the first fixture
 * of each calendar day, plus an ad banner. newInstance stores the fixtures and turns the chosen
 * fixture's index into a row index within that mixed list. createAdapter later hands both lists
 * and that selection to FixtureAdapter. Refresh requests the round held in position from
 * FixtureService and swaps the new lists into the adapter. Settings are requested in onCreate and
 * supply the odds link used by the adapter and the legacy banner.
 */
package com.sylavel.supercoach.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.api.supercoach.FixtureService;
import com.sylavel.api.supercoach.SettingsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.FixtureRequest;
import com.sylavel.api.supercoach.model.Settings;
import com.sylavel.api.supercoach.model.SettingsBranding;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.adapter.FixtureAdapter;
import com.sylavel.supercoach.fragment.adapter.LeagueCallbacks;
import com.sylavel.supercoach.util.CoachUtils;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FixturesFragment2 extends BaseFixturesFragment implements RoundSelectionListener.Refreshable {

    private Settings settings;
    private List<Fixture> fixtures;
    private List<Object> items;
    private FixtureAdapter adapter;

    private int selectedIndex;

    /**
     * setFixtures reads roundNumber as an index into the new fixture list, so that value must
     * already be set and in range when it runs.
     */
    public static FixturesFragment2 newInstance(List<Fixture> fixtures, int round, int index, LeagueCallbacks listener) {
        FixturesFragment2 fragment = new FixturesFragment2();
        fragment.setSelectedRound(round);
        fragment.setFixtures(fixtures);
        fragment.setPosition(index);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSettings();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdBanner(view);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // getOddsLink is read once here; if the settings request has not answered yet, the adapter
        // keeps the fallback link.
        adapter = new FixtureAdapter(fixtures, items, getOddsLink());
        adapter.setListener(this);
        adapter.setSelectedPosition(selectedIndex);
        return adapter;
    }

    /**
     * An empty list, or a roundNumber outside the fixture list, makes get throw
     * IndexOutOfBoundsException.
     */
    public void setFixtures(List<Fixture> fixtures) {
        this.fixtures = fixtures;
        buildItems();

        // Converts roundNumber from a fixture index to a row index in items. Example: fixtures A
        // and B on one day and C on the next give items [header, A, B, header, C]. With
        // roundNumber 2 (C), both values become 4, so selectedIndex marks C's row, and the check
        // below moves roundNumber back to 3, the header row.
        roundNumber = items.indexOf(this.fixtures.get(roundNumber));
        selectedIndex = roundNumber;
        // step back onto the day header above the fixture
        if (roundNumber > 0 && items.get(roundNumber-1) instanceof String) roundNumber--;
    }

    /**
     * Keeps roundNumber and selectedIndex as they were; before the adapter exists, createAdapter
     * picks up the new lists instead.
     */
    public void updateFixtures(List<Fixture> fixtures) {
        this.fixtures = fixtures;
        buildItems();

        if (adapter != null) adapter.updateData(this.fixtures, items);
    }

    @Override
    public void refresh() {
        showLoading();
        loadFixtures();
    }

    // Inserts a day header before the first fixture of each day.
    private void buildItems() {
        // Each kickoff is compared with the last header's day in the device's default time zone,
        // so fixtures are expected in kickoff order; a day that comes back out of order gets a
        // second header.
        items = new ArrayList<>();

        DateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        DateFormat dayFormat = new SimpleDateFormat("EEEE d MMMM");

        Calendar day = Calendar.getInstance();
        // Starting at epoch zero makes the first parsable kickoff differ, so it gets a header.
        day.setTimeInMillis(0L);
        for (Fixture fixture : fixtures) {
            try {
                Date kickoff = iso8601.parse(fixture.kickoff);
                Calendar kickoffCal = Calendar.getInstance();
                kickoffCal.setTime(kickoff);
                if (day.get(Calendar.YEAR) != kickoffCal.get(Calendar.YEAR)
                        || day.get(Calendar.MONTH) != kickoffCal.get(Calendar.MONTH)
                        || day.get(Calendar.DAY_OF_MONTH) != kickoffCal.get(Calendar.DAY_OF_MONTH)) {
                    day = kickoffCal;
                    items.add(dayFormat.format(kickoff));
                }
            } catch (ParseException e) {
                // can't really do anything about this...
            }
            // A fixture whose kickoff cannot be parsed is still listed, with no header and without
            // moving the current day.
            items.add(fixture);
        }
    }

    private void loadFixtures() {
        FixtureRequest request = new FixtureRequest();
        // The request uses position, not roundNumber, which by now holds a row index in items.
        request.setRound(position);

        FixtureService.getInstance(getContext()).getFixtures(new VolleyResponseListener() {
            @Override
            public void onResponse(Object response) {
                onFixturesLoaded((List) response);
            }

            public void onFixturesLoaded(List<Fixture> fixtures) {
                // A null or empty reply keeps the current list on screen; the loading state is
                // cleared either way.
                if (fixtures != null && fixtures.size() > 0) {
                    updateFixtures(fixtures);
                    if (listener != null) listener.showFixtures(fixtures);
                }

                hideLoading();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        }, request);
    }

    private void setupAdBanner(View root) {
        // Legacy devices get a static banner that opens the odds link in a browser when tapped;
        // other devices load a banner ad under the gameday_games key. Either view is skipped when
        // the layout has no such id.
        if (BaseApp.isLegacyDevice()) {
            View image = root.findViewById(R.id.layout_ad_banner);
            if (image != null) {
                image.setVisibility(View.VISIBLE);
                image.setOnClickListener(img -> {
                    Intent oddsLaunch = new Intent(Intent.ACTION_VIEW);
                    // The link is read at tap time, so settings that arrived after the view was
                    // created are used.
                    oddsLaunch.setData(Uri.parse(getOddsLink()));
                    startActivity(oddsLaunch);
                });
            }
        } else {
            PublisherAdView adView = (PublisherAdView) root.findViewById(R.id.ad_view);
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                CoachUtils.loadAd("gameday_games", AdSize.BANNER, adView);
            }
        }
    }

    private void loadSettings() {
        // Errors are ignored, which leaves settings null and the fallback odds link in use.
        if (settings == null) {
            SettingsService service = SettingsService.getInstance(getActivity().getApplicationContext());
            service.getSettings(new VolleyResponseListener() {
                @Override
                public void onResponse(Object response) {
                    onSettingsLoaded((Settings) response);
                }

                public void onSettingsLoaded(Settings settings) {
                    FixturesFragment2.this.settings = settings;
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, false);
        }
    }

    private String getOddsLink() {
        if (settings != null) {
            // The branding entry for gameday_games supplies the link; without settings or that
            // entry, the fixed default URL is returned.
            SettingsBranding brandingAssets = settings.content.appAssets.getBrandingAssets("gameday_games");
            if (brandingAssets != null)
                return brandingAssets.oddsLink;
        }
        return "http://www.sportsbet.com.au/";
    }
}
