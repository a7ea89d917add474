/*
 * Holds references to the views of the fragment_ashes layout: a match info container with date,
 * time, venue and status text views, plus a stats view, flag image and name text for each of two
 * teams. The static id table sends eleven id-bearing views to slots 2 to 12 of a 13-slot array.
 * The constructor has mapBindings fill that array from the root view tree and then casts each slot
 * into a final field. There are no variables and no observed fields, so the dirty-flag cycle only
 * records that a full pass is pending and then clears it. Instances come from the inflate or bind
 * factories, and bind checks the root tag first.
 */
package com.sylavel.api.article.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vapormedia.virtualsports.newsnrl.R;

public class FragmentAshesBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings receives null for includes.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 0 and 1 are not listed because
     * those two LinearLayouts are found by tag, and the constructor clears their tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.team_stats_a, 2);
        sViewsWithIds.put(R.id.team_stats_b, 3);
        sViewsWithIds.put(R.id.team_flag_a, 4);
        sViewsWithIds.put(com.sylavel.api.article.R.id.layout_match_info, 5);
        sViewsWithIds.put(R.id.match_date, 6);
        sViewsWithIds.put(R.id.match_time, 7);
        sViewsWithIds.put(R.id.match_venue, 8);
        sViewsWithIds.put(R.id.team_flag_b, 9);
        sViewsWithIds.put(R.id.team_name_a, 10);
        sViewsWithIds.put(R.id.match_status, 11);
        sViewsWithIds.put(R.id.team_name_b, 12);
    }

    /**
     * Bit 0x1 means a full pass is pending; the field starts with all bits set until the
     * constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    // views
    public final LinearLayout layoutMatchInfo;
    public final TextView matchDate;
    public final TextView matchStatus;
    public final TextView matchTime;
    public final TextView matchVenue;
    private final LinearLayout mboundView0;
    private final LinearLayout mboundView1;
    public final ImageView teamFlagA;
    public final ImageView teamFlagB;
    public final TextView teamNameA;
    public final TextView teamNameB;
    public final View teamStatsA;
    public final View teamStatsB;

    public FragmentAshesBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 13 must stay one above the highest slot used (12); a new id-bearing view needs
        // both a table entry and a larger count.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.layoutMatchInfo = (LinearLayout) bindings[5];
        this.matchDate = (TextView) bindings[6];
        this.matchStatus = (TextView) bindings[11];
        this.matchTime = (TextView) bindings[7];
        this.matchVenue = (TextView) bindings[8];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tag that let mapBindings find this view is cleared once the reference is held.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.teamFlagA = (ImageView) bindings[4];
        this.teamFlagB = (ImageView) bindings[9];
        this.teamNameA = (TextView) bindings[10];
        this.teamNameB = (TextView) bindings[12];
        this.teamStatsA = (View) bindings[2];
        this.teamStatsB = (View) bindings[3];
        // Stores this binding on the root view so later lookups of that root can return it.
        setRootTag(root);
        // Marks the full-pass bit and asks for a first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is only written or read under this monitor, which executeBindings also holds
        // while it takes and clears the flags.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; after executeBindings zeroes the flags this
            // returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change notification returns false and sets no bits.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a change that arrives after
            // the swap sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        return true;
    }
    /**
     * Same as the four-argument form, using the default binding component.
     */
    public static FragmentAshesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentAshesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and the inflated view
        // is not added to it.
        return (FragmentAshesBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_ashes, root, attachToRoot, bindingComponent);
    }
    public static FragmentAshesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentAshesBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind, so the tag check
        // below still applies.
        return bind(inflater.inflate(R.layout.fragment_ashes, null, false), bindingComponent);
    }
    public static FragmentAshesBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentAshesBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout carries this exact tag; a view from another layout, or one with
        // no tag at all (null), fails the equals check.
        if (!"layout/fragment_ashes_0".equals(view.getTag())) {
            // The message includes the tag that was actually found, which shows which layout the
            // view came from.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAshesBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
