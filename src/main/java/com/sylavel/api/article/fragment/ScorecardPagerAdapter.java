/*
 * Supplies one scorecard page per fixture to a ViewPager, building AshesFragment when mType is
 * ASHES and ScorecardFragment otherwise, and gives each new page the shared flag getter. The
 * fixture list is held by reference, and getCount treats a null list as empty. getItemPosition
 * reports every page whose match is not yet post-match as POSITION_NONE, so notifyDataSetChanged
 * recreates those pages with current fixtures while finished matches keep their fragments.
 */
package com.sylavel.api.article.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.annimon.stream.function.BiFunction;
import com.sylavel.api.article.model.ScorecardFixture;

import java.util.List;

public class ScorecardPagerAdapter extends FragmentStatePagerAdapter {
    private List<ScorecardFixture> mFixtures;
    private BiFunction<String, String, Integer> mFlagGetter;
    public enum SPORT_TYPE {
        DEFAULT,
        ASHES
    }

    /**
     * This field is public and read on every getItem call, so it must be set before the pages are
     * created.
     */
    public SPORT_TYPE mType = SPORT_TYPE.DEFAULT;

    public ScorecardPagerAdapter(FragmentManager fm, List<ScorecardFixture> fixtures) {
        super(fm);

        setFixtures(fixtures);
    }

    public void setFixtures(List<ScorecardFixture> fixtures) {
        mFixtures = fixtures;
    }

    public void setFlagGetterFunction(BiFunction<String, String, Integer> flagGetter) {
        mFlagGetter = flagGetter;
    }

    @Override
    public Fragment getItem(int position) {
        switch(mType) {
            case ASHES:
                return AshesFragment.newInstance(mFixtures.get(position), mFlagGetter);
            default:
                return ScorecardFragment.newInstance(mFixtures.get(position), mFlagGetter);
        }
    }

    @Override
    public int getCount() {
        return mFixtures == null ? 0 : mFixtures.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof ScorecardFragment && !((ScorecardFragment) object).isPostMatch()) {
            return POSITION_NONE;
        }
        if (object instanceof AshesFragment && !((AshesFragment) object).isPostMatch()) {
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }
}
