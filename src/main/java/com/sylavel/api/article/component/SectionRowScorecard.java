/*
 * Shows a row of match fixtures in a swipeable pager with a refresh button, an error message and,
 * for the widget type "widget_scorecard_bbl", a dropdown of weeks, semi finals and final. Fixtures
 * arrive through the constructor or through the fixture getter, whose callback onFixtureFetched
 * hands them to setFixtures, which updates the pager, the opening page and the poll timer. While
 * the row is attached and some fixture has started but is not post-match, a Handler fetches again
 * 30 seconds after the last update. For the "cricket" path the schedule is cut into weeks counted
 * from the Sunday on or before the first fixture.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.BiFunction;
import com.annimon.stream.function.Consumer;
import com.sylavel.api.article.R;
import com.sylavel.api.article.fragment.ScorecardPagerAdapter;
import com.sylavel.api.article.model.ScorecardFixture;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.article.views.CirclePageIndicator;
import com.sylavel.api.article.views.ScorecardViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SectionRowScorecard extends Row {
    /**
     * Polling period in milliseconds while a fixture is live, and also the wait after a failed
     * poll.
     */
    private static final int LIVE_UPDATE_INTERVAL = 30000;
    private static final String PATH_CRICKET = "cricket";
    private String mServiceEndpoint;
    private String mServicePath;
    private String mTitle;
    /**
     * Called with a callback that receives the fetched fixtures; onFixtureFetched reads a null
     * list as a failed fetch.
     */
    private Consumer<Consumer<List<ScorecardFixture>>> mFixtureGetter;
    private BiFunction<String, String, Integer> mFlagGetter;
    private List<ScorecardFixture> mFixtures;
    private ScorecardPagerAdapter mPagerAdapter;
    private FragmentManager mFragmentManager;
    private ViewPager mViewPager;
    private Spinner mSpinner;
    private boolean mHasError;
    /**
     * Index of the page to open on; -1 until setViewPagerSelection has chosen one, after which it
     * is not chosen again.
     */
    private int mViewPagerSelection = -1;
    private long mLastUpdateTimeMillis;
    /**
     * Delay before the next poll, written by hasLiveFixture and read right after it by
     * startUpdateTimer.
     */
    private long mNextUpdateTimeMillis;
    private boolean isAttached;
    private BiConsumer<ScorecardFixture, String> mOnCardClickListener;
    private String mWidgetType;
    private Handler mHandler = new Handler();
    /**
     * Posted on mHandler. Each fetch result, failed or not, posts this runnable again while a
     * live fixture remains, so polling keeps itself going.
     */
    private Runnable mLiveFixtureUpdateTimer = () -> fetchFixtures();
    /**
     * Midnight of the Sunday on or before the first fixture; stays null until parseRange has read
     * at least two fixtures.
     */
    private Calendar mSundayOfFirstWeek;
    /**
     * Number of regular weeks; dropdown entry mWeeks stands for the semi finals and mWeeks + 1 for
     * the final.
     */
    private int mWeeks = 1;
    /**
     * Filled by parseRange from fixtures whose round name contains "semi" or "final".
     */
    private List<ScorecardFixture> mSemiFinal = new ArrayList<>();
    private List<ScorecardFixture> mFinal = new ArrayList<>();
    // Week index behind each dropdown entry, in dropdown order.
    private List<Integer> mSpinnerEntries = new ArrayList<>();

    public SectionRowScorecard(Context context,
                               FragmentManager fragmentManager,
                               RowTheme rowTheme,
                               String endpoint, String path,
                               String title,
                               List<ScorecardFixture> fixtures,
                               Consumer<Consumer<List<ScorecardFixture>>> fixtureGetter,
                               BiFunction<String, String, Integer> flagGetter) {
        // The "cricket" path uses the ashes card layout, every other path the plain scorecard
        // layout.
        super(context, TypeList.SECTION_SCORECARD, PATH_CRICKET.equals(path) ?
            R.layout.section_item_ashescard :
            R.layout.section_item_scorecard, rowTheme);
        mFragmentManager = fragmentManager;
        mServiceEndpoint = endpoint;
        mServicePath = path;
        mTitle = title;
        mFixtureGetter = fixtureGetter;
        mFlagGetter = flagGetter;
        // Start of the interval that hasLiveFixture measures the next poll from.
        mLastUpdateTimeMillis = System.currentTimeMillis();
        if (fixtures != null) {
            // The row is not attached yet, so this only stores the fixtures and picks the page; no
            // timer starts.
            setFixtures(fixtures);
        }
    }

    public void setWidgetType(String type) {
        mWidgetType = type;
    }

    private void fetchFixtures() {
        if (mFixtureGetter != null) {
            // The result comes back through onFixtureFetched, where null means the fetch failed.
            mFixtureGetter.accept(this::onFixtureFetched);
        }
    }

    public void onFixtureFetched(List<ScorecardFixture> result) {
        if (result == null) {
            // A failure before any fixtures arrived shows the error once; a failure while fixtures
            // are shown keeps them and only retries while a match is live.
            if (!hasError() && mFixtures == null) {
                setError(true);
                notifyRowItemChanged();
            } else if (isAttached && mHandler != null && hasLiveFixture()) {
                // A failed poll waits a full interval before the next one.
                mHandler.removeCallbacks(mLiveFixtureUpdateTimer);
                mHandler.postDelayed(mLiveFixtureUpdateTimer, LIVE_UPDATE_INTERVAL);
            }
        } else {
            // Success replaces the fixtures and, through setFixtures, restarts the poll timer; a
            // shown error is then cleared.
            setFixtures(result);
            if (hasError()) {
                setError(false);
                notifyRowItemChanged();
            }
        }
    }

    public void setFixtures(List<ScorecardFixture> fixtures) {
        mFixtures = fixtures;
        // A poll brings new fixture objects, so the semi finals and the final are read again.
        if (mSundayOfFirstWeek != null) {
            mSemiFinal.clear();
            mFinal.clear();
            parseRange(fixtures);
        }
        // Runs before the adapter update, and only picks a page the first time fixtures arrive.
        setViewPagerSelection();
        if (mPagerAdapter != null) {
            // With a dropdown selection the adapter gets only that entry's fixtures, not the whole
            // list.
            mPagerAdapter.setFixtures(getShownFixtures());
            mPagerAdapter.notifyDataSetChanged();
        }

        // Set before startUpdateTimer so the next poll is a full interval away: hasLiveFixture
        // sees a gap near 0 and yields a delay near 30000 ms.
        mLastUpdateTimeMillis = System.currentTimeMillis();
        if (isAttached) {
            startUpdateTimer();
        }
    }

    private void startUpdateTimer() {
        if (mHandler == null) {
            return;
        }
        // hasLiveFixture also sets mNextUpdateTimeMillis, so it must run before the delay is read;
        // removing first keeps only one poll pending.
        if (hasLiveFixture()) {
            mHandler.removeCallbacks(mLiveFixtureUpdateTimer);
            mHandler.postDelayed(mLiveFixtureUpdateTimer, mNextUpdateTimeMillis);
        }
    }

    private void stopUpdateTimer() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeCallbacks(mLiveFixtureUpdateTimer);
    }

    private boolean hasLiveFixture() {
        if (mFixtures == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (ScorecardFixture fixture : mFixtures) {
            // Live means started before now and not post-match; the first live fixture ends the
            // scan.
            if (fixture.matchStartDateMillis < now && !fixture.isPostMatch()) {
                long deltaTimeMillis = now - mLastUpdateTimeMillis;
                // Example: a last update 12000 ms ago gives a delay of 18000 ms; 45000 ms ago is
                // past the interval, so the delay is 0 and the poll runs at once.
                if (deltaTimeMillis > LIVE_UPDATE_INTERVAL) {
                    mNextUpdateTimeMillis = 0;
                } else {
                    mNextUpdateTimeMillis = LIVE_UPDATE_INTERVAL - deltaTimeMillis;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the cricket page: moves past post-match fixtures and stops on the first one not yet
     * over, but never onto a pre-match fixture more than two days away or whose start has passed.
     * Example: post, post, pre in 1 day, pre in 5 days gives 2; with the third 5 days away it
     * gives 1. Null or empty gives 0.
     */
    private int getCricketViewPagerItem(List<ScorecardFixture> fixtures) {
        long now = System.currentTimeMillis();
        int index = 0;
        for (int i = 0; (fixtures != null) && (i < fixtures.size()); ++i) {
            ScorecardFixture fixture = fixtures.get(i);
            if (fixture.isPreMatch() && !beforeWithin(now, fixture.matchStartDateMillis, 2)) {
                break;
            }
            index = i;
            if (!fixture.isPostMatch()) {
                break;
            }
        }
        return index;
    }

    /**
     * Chooses the first fixture not yet over, stopping at the first pre-match one; if there is
     * none, the last post-match one before it. Example: post, post, pre gives 1; post, live, pre
     * gives 1; a pre-match first fixture gives 0.
     */
    private void setViewPagerSelection() {
        if (mViewPagerSelection != -1 || mFixtures == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < mFixtures.size(); ++i) {
            ScorecardFixture fixture = mFixtures.get(i);
            if (fixture.isPreMatch()) {
                break;
            }
            index = i;
            if (!fixture.isPostMatch()) {
                mViewPagerSelection = i;
                break;
            }
        }

        if (mViewPagerSelection == -1) {
            mViewPagerSelection = index;
        }

        // Only moves a pager still on its first page, so a page the user swiped to is kept.
        if (mViewPager != null && mViewPager.getCurrentItem() == 0 && mViewPagerSelection > 0) {
            mViewPager.setCurrentItem(mViewPagerSelection);
        }
    }

    public String getEndpoint() {
        return mServiceEndpoint;
    }

    public String getPath() {
        return mServicePath;
    }

    public void setError(boolean error) {
        mHasError = error;
    }

    public boolean hasError() {
        return mHasError;
    }

    public void setOnCardClickListener(BiConsumer<ScorecardFixture, String> listener) {
        mOnCardClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolderScorecard(view);
    }


    @Override
    public void prepare() {
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        ViewHolderScorecard holder = (ViewHolderScorecard) viewHolder;
        // Each row's pager gets its own id so the rules below point at this row's pager; adding
        // one keeps row 0 off id 0, which a RelativeLayout rule reads as false rather than as a
        // view.
        int containerId = getRowIndex() + 1;
        holder.mContainer.setId(containerId);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
            holder.mPageIndicator.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, containerId);

        layoutParams = (RelativeLayout.LayoutParams) holder.mErrorMsg.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, containerId);

        layoutParams = (RelativeLayout.LayoutParams) holder.mDivider.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, holder.mPageIndicator.getId());


        // The adapter is made once and kept across binds, so its fixtures and page survive
        // rebinding.
        if (mPagerAdapter == null) {
            mPagerAdapter = new ScorecardPagerAdapter(mFragmentManager, mFixtures);
        }
        mPagerAdapter.setFlagGetterFunction(mFlagGetter);
        holder.mContainer.setAdapter(mPagerAdapter);
        holder.mPageIndicator.setViewPager(holder.mContainer);
        mViewPager = holder.mContainer;
        ((ScorecardViewPager) mViewPager).setOnItemClickListener(
            position -> onItemClick(position));

        if (PATH_CRICKET.equals(mServicePath)) {
            mPagerAdapter.mType = ScorecardPagerAdapter.SPORT_TYPE.ASHES;
            mViewPager.getLayoutParams().height = (int) holder.itemView.getResources().
                getDimension(R.dimen.ashescard_height);

            // The cricket page is worked out again on every bind, unlike mViewPagerSelection on
            // other paths.
            mViewPager.setCurrentItem(getCricketViewPagerItem(mFixtures));
            // The dropdown is built once per row and only for the "widget_scorecard_bbl" widget.
            if (mSpinner == null && "widget_scorecard_bbl".equals(mWidgetType)) {
                List<String> items = new ArrayList<>();
                // The bound is read on each pass: the first getValidMatches call runs parseRange
                // and sets mWeeks, widening the loop. Example: mWeeks 3 gives Week 1 to Week 3 for
                // indexes 0 to 2, Semi Finals for 3 and Final for 4; an index whose date window
                // holds no fixture is skipped.
                for (int i = 0; mFixtures != null && i < mWeeks + 2; i++) {
                    if (getValidMatches(mFixtures, i).size() != 0) {
                        mSpinnerEntries.add(i);
                        if (i == mWeeks) {
                            items.add("Semi Finals");
                        } else if (i == mWeeks + 1) {
                            items.add("Final");
                        } else {
                            items.add("Week " + (i + 1));
                        }
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.dropdown_menu, items);
                adapter.setDropDownViewResource(R.layout.item_dropdown);
                mSpinner = (Spinner) holder.itemView.findViewById(R.id.spinner);
                mSpinner.setAdapter(adapter);
                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position counts shown entries, which may skip empty weeks, so
                        // getEntryFixtures maps it through mSpinnerEntries.
                        List<ScorecardFixture> entryFixtures = getEntryFixtures(position);

                        mPagerAdapter.setFixtures(entryFixtures);
                        mPagerAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(getCricketViewPagerItem(entryFixtures));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Opens on the last entry not after the current week, counted in whole weeks
                // since the first Sunday.
                if (mSundayOfFirstWeek != null) {
                    Calendar today = Calendar.getInstance();
                    int week = whichWeek(today, mSundayOfFirstWeek);
                    int selection = 0;
                    for (int i = 0; i < mSpinnerEntries.size(); i++) {
                        if (mSpinnerEntries.get(i) <= week) {
                            selection = i;
                        }
                    }
                    mSpinner.setSelection(selection);
                }
            }
        } else if (mViewPagerSelection != -1) {
            mViewPager.setCurrentItem(mViewPagerSelection);
        }

        // Refresh fetches at once, and the result goes through onFixtureFetched just like a poll.
        holder.mRefresh.setOnClickListener(v -> fetchFixtures());
        holder.mTitle.setText(mTitle);

        // INVISIBLE keeps the pager's space, since the error message is aligned to its top.
        if (hasError() || mFixtures == null) {
            holder.mContainer.setVisibility(View.INVISIBLE);
            holder.mPageIndicator.setVisibility(View.INVISIBLE);
            holder.mErrorMsg.setVisibility(View.VISIBLE);
        } else {
            holder.mContainer.setVisibility(View.VISIBLE);
            holder.mPageIndicator.setVisibility(View.VISIBLE);
            holder.mErrorMsg.setVisibility(View.GONE);
        }

        // Some layouts have no spinner view, hence the null check.
        if (holder.mSpinner != null) {
            if ("widget_scorecard_bbl".equals(mWidgetType)) {
                holder.mSpinner.setVisibility(View.VISIBLE);
            } else {
                holder.mSpinner.setVisibility(View.GONE);
            }
        }

        if (!holder.mContainer.equals(mViewPager)) {
            mViewPager = holder.mContainer;
            mPagerAdapter =  (ScorecardPagerAdapter) mViewPager.getAdapter();
            mPagerAdapter.setFixtures(getShownFixtures());
            mPagerAdapter.notifyDataSetChanged();
            if (mViewPagerSelection == -1) {
                setViewPagerSelection();
            } else if (mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(mViewPagerSelection);
            }
        }
    }

    /**
     * Clears today's time of day, then counts whole days since the first Sunday and divides by 7.
     * Example: 17 days after gives week 2. The passed Calendar is changed in place.
     */
    private int whichWeek(Calendar today, Calendar firstSunday) {
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        long diff = today.getTime().getTime() - firstSunday.getTime().getTime();
        return (int) (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) / 7);
    }

    /**
     * Returns the fixtures that start strictly inside week selection, from Sunday + 7 × selection
     * days to the next Sunday, and have both team codes. The first call computes the first Sunday
     * and mWeeks; with fewer than two fixtures it returns an empty list. Example: selection 2
     * covers days 14 to 21 after the first Sunday, and a fixture at exactly either midnight is
     * left out.
     */
    List<ScorecardFixture> getValidMatches(List<ScorecardFixture> fixtures, int selection) {
        if (mSundayOfFirstWeek == null) {
            // parseRange also appends to mSemiFinal and mFinal here; they start empty, and
            // setFixtures clears them before reading again.
            Pair<Calendar, Integer> pair = parseRange(fixtures);
            if (pair != null) {
                mSundayOfFirstWeek = pair.first;
                mWeeks = pair.second;
                Log.d("Mira", "Weeks: " + mWeeks);
            }
        }

        List<ScorecardFixture> weekFixtures = new ArrayList<>();
        if (mSundayOfFirstWeek == null) {
            return weekFixtures;
        }
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(mSundayOfFirstWeek.getTime());
        end.setTime(mSundayOfFirstWeek.getTime());
        start.add(Calendar.DAY_OF_WEEK, selection * 7);
        end.add(Calendar.DAY_OF_WEEK, (selection + 1) * 7);
        for (int i = 0; i < fixtures.size(); ++i) {
            ScorecardFixture fixture = fixtures.get(i);
            Date date = new Date(fixture.matchStartDateMillis);
            if (date.after(start.getTime()) && date.before(end.getTime())) {
                if (fixture.teamA.code != null && fixture.teamB.code != null) {
                    weekFixtures.add(fixture);
                }
            }
        }
        return weekFixtures;
    }

    /**
     * Finds the Sunday on or before fixture 0 at midnight and the Sunday after the last regular
     * fixture; the whole weeks between are the count. Example: fixture 0 on a Wednesday
     * (DAY_OF_WEEK 4) moves back 3 days; a last regular match on a Friday (6) moves ahead 8 - 6 =
     * 2 days; 35 days between gives 5 weeks.
     */
    private Pair<Calendar, Integer> parseRange(List<ScorecardFixture> fixtures) {
        if (fixtures == null || fixtures.size() < 2) {
            return null;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(fixtures.get(0).matchStartDateMillis);
        int week = start.get(Calendar.DAY_OF_WEEK);
        start.add(Calendar.DAY_OF_WEEK, Calendar.SUNDAY - week);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int index = 0;
        // Starts at 1, so fixture 0 is never sorted into a round list; a name with "semi" goes to
        // the semi finals before the "final" test, and a null name is neither sorted nor counted
        // as regular.
        for (int i = 1; i < fixtures.size(); ++i) {
            String name = fixtures.get(i).round.name;
            if (name != null) {
                if (name.toLowerCase().contains("semi")) {
                    mSemiFinal.add(fixtures.get(i));
                } else if (name.toLowerCase().contains("final")) {
                    mFinal.add(fixtures.get(i));
                } else {
                    // index ends at the last regular fixture, or stays 0 if there is none.
                    index = i;
                }
            }
        }
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(fixtures.get(index).matchStartDateMillis);
        week = end.get(Calendar.DAY_OF_WEEK);
        // Moving SATURDAY - week + 1 days forward lands on the next Sunday; a match on a Sunday
        // moves a full 7 days.
        end.add(Calendar.DAY_OF_WEEK, Calendar.SATURDAY - week + 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        return Pair.create(start, (int) (TimeUnit.DAYS.convert(
                end.getTime().getTime() - start.getTime().getTime(), TimeUnit.MILLISECONDS) / 7));
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean isWidget() {
        return true;
    }

    @Override
    public void onResume() {
        // Pause and resume only matter for an attached row, since detaching already stopped the
        // timer.
        if (isAttached) {
            startUpdateTimer();
        }
    }

    @Override
    public void onPause() {
        if (isAttached) {
            stopUpdateTimer();
        }
    }

    @Override
    public void onRowAttachedToRecyclerView() {
        // The flag is set before starting, since setFixtures and failed polls only reschedule
        // while attached.
        isAttached = true;
        startUpdateTimer();
    }

    @Override
    public void onRowDetachedFromRecyclerView() {
        isAttached = false;
        stopUpdateTimer();
    }

    private void onItemClick(int position) {
        // The position indexes the fixtures shown in the pager, and positions out of range are
        // ignored.
        List<ScorecardFixture> shown = getShownFixtures();
        if (mOnCardClickListener != null && shown != null && position >= 0 && position < shown.size()) {
            mOnCardClickListener.accept(shown.get(position), mWidgetType);
        }
    }

    /**
     * Fixtures for a dropdown entry. Semi finals and the final come from the lists parseRange
     * filled. Other entries are read as week numbers.
     */
    private List<ScorecardFixture> getEntryFixtures(int position) {
        List<ScorecardFixture> fixtures = new ArrayList<ScorecardFixture>();
        int entry = mSpinnerEntries.get(position);
        if (entry == mWeeks) {
            fixtures.addAll(mSemiFinal);
        } else if (entry == mWeeks + 1) {
            fixtures.addAll(mFinal);
        } else {
            fixtures.addAll(getValidMatches(mFixtures, entry));
        }
        return fixtures;
    }

    /**
     * The fixtures in the pager: those of the selected dropdown entry, or all of them without one.
     */
    private List<ScorecardFixture> getShownFixtures() {
        int position = mSpinner != null ? mSpinner.getSelectedItemPosition()
            : AdapterView.INVALID_POSITION;
        if (mFixtures == null || position == AdapterView.INVALID_POSITION) {
            return mFixtures;
        }
        return getEntryFixtures(position);
    }

    /**
     * True when then lies from now up to days later, both ends included; 86400000 ms is one day.
     * Example with 2 days: 36 hours ahead is true, 50 hours ahead or any past time is false.
     */
    private static boolean beforeWithin(long now, long then, int days) {
        long delta = then - now;
        return delta >= 0 && delta <= days * 86400000L;
    }

    /**
     * Looks up the row's views once; mSpinner is null when the layout has no spinner.
     */
    public static class ViewHolderScorecard extends RecyclerView.ViewHolder {
        TextView mTitle;
        ViewPager mContainer;
        TextView mRefresh;
        CirclePageIndicator mPageIndicator;
        LinearLayout mErrorMsg;
        Spinner mSpinner;
        View mDivider;

        public ViewHolderScorecard(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.textview_title);
            mTitle.setTypeface(TypefacePool.getFont(itemView.getContext(),
                R.string.font_roboto_bold));
            mContainer = (ViewPager) itemView.findViewById(R.id.viewpager_scorecard_container);
            mPageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.pageIndicator_scorecard);
            mErrorMsg = (LinearLayout) itemView.findViewById(R.id.layout_error_msg);
            mRefresh = (TextView) itemView.findViewById(R.id.textview_button_refresh);
            mSpinner = (Spinner) itemView.findViewById(R.id.spinner);
            mDivider = itemView.findViewById(R.id.section_level_widget_divider);
        }
    }
}
