/*
 * Shows a list of fixtures grouped under day headings, each with scores or placeholders, team
 * flags, venue and kickoff time. The fixtures come from the fragment arguments. onCreateView shows
 * a loading state, loads a banner ad and calls populate. populate builds the day sections, wraps
 * FixtureAdapter in a SectionHeaderAdapter and scrolls toward the first upcoming day.
 * FixtureAdapter and formatDay parse kickoff strings with the shared kickoffParser, while
 * isUpcoming compares calendar dates with its own format.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.util.SectionHeaderAdapter;
import com.sylavel.supercoach.util.SectionHeaderAdapter.Section;
import com.sylavel.supercoach.view.CustomFontTextView;
import com.sylavel.supercoach.view.LinearLayoutManager;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FixturesFragment extends Fragment {

    // Views
    private View rootView;
    /**
     * Progress indicator shown while the list is built and hidden again at the end of populate.
     */
    private View progressView;
    private RecyclerView recycler;
    /**
     * Inner adapter for fixture rows, wrapped by a SectionHeaderAdapter before it is attached to
     * the recycler.
     */
    private FixtureAdapter adapter;

    // Parameters
    private ArrayList<Fixture> fixtures;
    private String oddsUrl;

    // Content parsing
    private SimpleDateFormat kickoffParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    // Arguments
    private static final String FIXTURES = "FIXTURES";
    private static final String ODDS_URL = "ODDS_URL";


    public FixturesFragment() {
    }


    /**
     * Stores the fixtures as a Serializable argument and the odds URL as a string argument.
     */
    public static Fragment newInstance(ArrayList<Fixture> fixtures, String oddsUrl) {

        Fragment fragment = new FixturesFragment();

        Bundle args = new Bundle();
        args.putSerializable(FIXTURES, fixtures);
        args.putString(ODDS_URL, oddsUrl);
        fragment.setArguments(args);

        return fragment;
    }


    /*
     * Lifecycle methods
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the fixtures list is read back from the arguments here; oddsUrl is assigned null.
        if (getArguments() != null) {
            fixtures = (ArrayList<Fixture>) getArguments().getSerializable(FIXTURES);
            oddsUrl = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The loading state set up below is replaced before this method returns, because populate
        // runs synchronously within it.
        rootView = inflater.inflate(R.layout.fragment_fixtures, container, false);

        /* Hide data during loading */
        rootView.findViewById(R.id.fixtures_data).setVisibility(View.GONE);

        progressView = rootView.findViewById(R.id.fixtures_progress);
        progressView.setVisibility(View.VISIBLE);

        CoachUtils.loadAd("fixture", AdSize.BANNER, (PublisherAdView) rootView.findViewById(R.id.fixtures_ad_view));

        populate();

        return rootView;
    }

    private void populate() {

        // setHasFixedSize tells the RecyclerView that content changes will not alter its own size,
        // so it can skip some layout passes.
        recycler = (RecyclerView) rootView.findViewById(R.id.fixtures_recycler_view);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // Specify the adapter
        adapter = new FixtureAdapter(fixtures);

        // Calculate date ranges to define sections
        List<Section> sections = new ArrayList<>();

        String previousDay = "";
        int currentOffset = 0;

        // todo: this is not a timezone-safe comparison!!
        int firstUpcoming = -1;

        // Sections start at fixture indexes. Consecutive fixtures with the same formatted day
        // share a section. For example, days Fri, Fri, Sat give sections at offsets 0 and 2, and a
        // day that returns after another day starts a new section.
        for (Fixture fixture : fixtures) {
            String day = formatDay(fixture.kickoff);

            if (!day.equals(previousDay)) {
                Section section = new Section(currentOffset, day);
                sections.add(section);

                // Only a section's first fixture is tested, so firstUpcoming holds the offset of
                // the first day whose opening fixture falls on today or later.
                if (firstUpcoming == -1 && isUpcoming(fixture.kickoff)) {
                    firstUpcoming = currentOffset;
                }

                previousDay = day;
            }

            currentOffset++;
        }

        // Add sections for dates
        Section[] dummy = new Section[sections.size()];
        // Converts the section list to the array form that setSections takes.
        Section[] sectionList = sections.toArray(dummy);

        SectionHeaderAdapter sectionHeaderAdapter = new SectionHeaderAdapter(getContext(), R.layout.section, R.id.section_text, adapter);
        sectionHeaderAdapter.setSections(sectionList);

        recycler.setAdapter(sectionHeaderAdapter);
        // Converts the fixture offset into a position in the adapter that includes headers, then
        // scrolls to one row before it. When no day is upcoming, firstUpcoming stays -1 and is
        // passed on unchanged.
        recycler.getLayoutManager().scrollToPosition(sectionHeaderAdapter.toAdapterPosition(firstUpcoming) - 1);

        // Show data
        rootView.findViewById(R.id.fixtures_data).setVisibility(View.VISIBLE);
        // Hides both the progress container and the progress view, so the data view shown above is
        // all that remains visible.
        rootView.findViewById(R.id.fixtures_progress_container).setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }


    /*
     * Fixture list adapter
     */

    class FixtureAdapter extends RecyclerView.Adapter<FixtureAdapter.FixtureViewHolder> {

        /**
         * The same list the fragment got from its arguments; positions index straight into it.
         */
        private final ArrayList<Fixture> fixtures;

        public class FixtureViewHolder extends RecyclerView.ViewHolder {

            private final CustomFontTextView scoreLeft;
            private final CustomFontTextView scoreRight;

            private final ImageView flagLeft;
            private final ImageView flagRight;

            private final CustomFontTextView venue;
            private final CustomFontTextView time;

            public FixtureViewHolder(View v) {
                super(v);

                scoreLeft = (CustomFontTextView) v.findViewById(R.id.fixtures_card_score_left);
                scoreRight = (CustomFontTextView) v.findViewById(R.id.fixtures_card_score_right);

                flagLeft = (ImageView) v.findViewById(R.id.fixtures_card_flag_left);
                flagRight = (ImageView) v.findViewById(R.id.fixtures_card_flag_right);

                venue = (CustomFontTextView) v.findViewById(R.id.fixtures_venue);
                time = (CustomFontTextView) v.findViewById(R.id.fixtures_time);
            }
        }

        public FixtureAdapter(ArrayList<Fixture> fixtures) {
            this.fixtures = fixtures;
        }

        @Override
        public FixtureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public FixtureViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fixture_card, parent, false);
            return new FixtureViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FixtureViewHolder fixtureViewHolder, int position) {
            bindFixture(fixtureViewHolder, position);
        }

        /**
         * Fills a recycled holder for the fixture at position. Every view is set in both branches,
         * so nothing left over from a previously bound fixture remains.
         */
        public void bindFixture(FixtureViewHolder holder, int position) {

            Fixture fixture = fixtures.get(position);

            // If the kickoff fails to parse, fixtureKickoffDate keeps the time at which it was
            // created.
            Date currentDate  = new Date();
            Date fixtureKickoffDate = new Date();
            try {
                fixtureKickoffDate = kickoffParser.parse(fixture.kickoff);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            /* Fixture is upcoming? */
            boolean future = currentDate.before(fixtureKickoffDate);
            // Upcoming fixtures show "-" instead of scores. Both branches set the same grey
            // background and black text, and clear the click listeners.
            if (future) {
                holder.scoreLeft.setText("-");
                holder.scoreLeft.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_round_edges_grey));
                holder.scoreLeft.setTextColor(ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.black));
                holder.scoreLeft.setOnClickListener(null);

                holder.scoreRight.setText("-");
                holder.scoreRight.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_round_edges_grey));
                holder.scoreRight.setTextColor(ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.black));
                holder.scoreRight.setOnClickListener(null);

            } else {
                holder.scoreLeft.setText(String.valueOf(fixture.teamOneScore));
                holder.scoreLeft.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_round_edges_grey));
                holder.scoreLeft.setOnClickListener(null);
                holder.scoreLeft.setTextColor(ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.black));

                holder.scoreRight.setText(String.valueOf(fixture.teamTwoScore));
                holder.scoreRight.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_round_edges_grey));
                holder.scoreRight.setTextColor(ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.black));
                holder.scoreRight.setOnClickListener(null);
            }

            // Sets both flags from the team ids through PositionUtil.
            PositionUtil.setTeamFlag(getContext(), holder.flagLeft, fixture.teamOne.id);
            PositionUtil.setTeamFlag(getContext(), holder.flagRight, fixture.teamTwo.id);

            holder.venue.setText(fixture.location);
            holder.time.setText(formatTime(fixture.kickoff));
        }

        /**
         * Formats the kickoff as hour, minutes and AM/PM in the device's default time zone. If
         * parsing fails, it shows the current time.
         */
        private String formatTime(String kickoff) {
            SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");
            Date date = new Date();
            try {
                date = kickoffParser.parse(kickoff);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return outputFormat.format(date);
        }

        @Override
        public int getItemCount() {
            // One row per fixture. Section headers are added by the wrapping SectionHeaderAdapter,
            // not here.
            return fixtures.size();
        }
    }


    // todo: this needs to be timezone safe at some point
    private String formatDay(String kickoff) {
        // Formats the kickoff as the full weekday name, the day number and the full month name,
        // upper-cased, in the default locale and time zone. This text both labels a section and
        // decides where a new section starts. If parsing fails, it falls back to today.
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE d MMMM");
        Date date = new Date();
        try {
            date = kickoffParser.parse(kickoff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormat.format(date).toUpperCase();
    }


    // todo: this needs to be timezone safe at some point
    private boolean isUpcoming(String kickoff) {
        // DateFormat.parse reads only the leading year-month-day and ignores the rest, so the time
        // and offset are dropped. Both values become local midnight, which means any kickoff on
        // today's date counts as upcoming, including one earlier today. A parse failure returns
        // false.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date test = inputFormat.parse(kickoff);
            Date current = inputFormat.parse(inputFormat.format(new Date()));
            return (test.compareTo(current) == 0 || test.after(current));
        } catch (ParseException e) {
        }
        return false;
    }
}
