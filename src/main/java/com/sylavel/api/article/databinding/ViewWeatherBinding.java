/*
 * Holds the views of the view_weather layout: current-conditions text and icon views, a today
 * container, and six nested ViewWeatherDayBinding objects built from included view_weather_day
 * layouts. The static tables tell mapBindings that the container in slot 1 holds six includes in
 * slots 2 to 7, and they place eight id-bearing views in slots 8 to 15. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each act on this binding first and
 * then on nextDay1 through nextDay6. When a nested binding reports a change on field 0, this
 * binding sets that child's own dirty bit, 0x1 to 0x20 in the order nextDay3, 2, 1, 6, 5, 4. Bit
 * 0x40 marks a full invalidation.
 */
package com.sylavel.api.article.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.api.article.R;

public class ViewWeatherBinding extends ViewDataBinding {

    /**
     * 16 is the slot count and matches the count passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(16);
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Includes sit inside slot 1; in the three arrays the entries at the same position
        // describe one include: its name, its slot, and the layout inflated there. For example,
        // the second entry puts a view_weather_day binding in slot 3.
        sIncludes.setIncludes(1,
                new String[]{"view_weather_day", "view_weather_day", "view_weather_day", "view_weather_day", "view_weather_day", "view_weather_day"},
                new int[]{2, 3, 4, 5, 6, 7},
                new int[]{R.layout.view_weather_day, R.layout.view_weather_day, R.layout.view_weather_day, R.layout.view_weather_day, R.layout.view_weather_day, R.layout.view_weather_day});
        sViewsWithIds = new android.util.SparseIntArray();
        // Plain id-bearing views take slots 8 to 15, after the six include slots.
        sViewsWithIds.put(R.id.today, 8);
        sViewsWithIds.put(com.vapormedia.virtualsports.newsnrl.R.id.location, 9);
        sViewsWithIds.put(com.vapormedia.virtualsports.newsnrl.R.id.weather_desc, 10);
        sViewsWithIds.put(com.vapormedia.virtualsports.newsnrl.R.id.weather_icon_img, 11);
        sViewsWithIds.put(com.vapormedia.virtualsports.newsnrl.R.id.temperature, 12);
        sViewsWithIds.put(R.id.degree_sign, 13);
        sViewsWithIds.put(com.vapormedia.virtualsports.newsnrl.R.id.low_temp, 14);
        sViewsWithIds.put(com.vapormedia.virtualsports.newsnrl.R.id.high_temp, 15);
    }

    /**
     * Bits 0x1 to 0x20 track the six children and 0x40 tracks a full invalidation; all bits are
     * set until the constructor's invalidateAll sets 0x40.
     */
    private long mDirtyFlags = -1L;

    // views
    public final TextView degreeSign;
    /**
     * For an include slot, mapBindings stores the nested binding itself rather than a View, which
     * is why the constructor can cast it to ViewWeatherDayBinding.
     */
    public final ViewWeatherDayBinding nextDay1;
    public final ViewWeatherDayBinding nextDay2;
    public final ViewWeatherDayBinding nextDay3;
    public final ViewWeatherDayBinding nextDay4;
    public final ViewWeatherDayBinding nextDay5;
    public final ViewWeatherDayBinding nextDay6;
    public final TextView highTemp;
    public final TextView location;
    public final TextView lowTemp;
    private final LinearLayout mboundView1;
    public final LinearLayout today;
    public final TextView temperature;
    public final ImageView weatherIconImg;
    public final TextView weatherDesc;
    public final LinearLayout weatherViewContentRoot;

    public ViewWeatherBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Six local field slots, one per nested binding, matching the six cases in onFieldChange.
        super(bindingComponent, root, 6);
        // 16 slots: index 0 is the root, 1 the include container, 2 to 7 the includes and 8 to 15
        // the id-bearing views.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.degreeSign = (TextView) bindings[13];
        this.highTemp = (TextView) bindings[15];
        this.location = (TextView) bindings[9];
        this.lowTemp = (TextView) bindings[14];
        this.mboundView1 = (LinearLayout) bindings[1];
        // The include container was found by its tag, which is cleared now that the field holds
        // it.
        this.mboundView1.setTag(null);
        this.nextDay1 = (ViewWeatherDayBinding) bindings[2];
        // Registers nextDay1 as contained in this binding; the same call follows for each of the
        // six nested bindings.
        setContainedBinding(this.nextDay1);
        this.nextDay2 = (ViewWeatherDayBinding) bindings[3];
        setContainedBinding(this.nextDay2);
        this.nextDay3 = (ViewWeatherDayBinding) bindings[4];
        setContainedBinding(this.nextDay3);
        this.nextDay4 = (ViewWeatherDayBinding) bindings[5];
        setContainedBinding(this.nextDay4);
        this.nextDay5 = (ViewWeatherDayBinding) bindings[6];
        setContainedBinding(this.nextDay5);
        this.nextDay6 = (ViewWeatherDayBinding) bindings[7];
        setContainedBinding(this.nextDay6);
        this.temperature = (TextView) bindings[12];
        this.today = (LinearLayout) bindings[8];
        this.weatherDesc = (TextView) bindings[10];
        this.weatherIconImg = (ImageView) bindings[11];
        this.weatherViewContentRoot = (LinearLayout) bindings[0];
        // The root LinearLayout is also found by tag, and that tag is cleared here.
        this.weatherViewContentRoot.setTag(null);
        // Stores this binding on the root view so later lookups of that root can return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is the full-invalidation bit, above the six per-child bits.
            mDirtyFlags = 0x40L;
        }
        // Each child is invalidated as well, so every day layout also owes a pass.
        nextDay1.invalidateAll();
        nextDay2.invalidateAll();
        nextDay3.invalidateAll();
        nextDay4.invalidateAll();
        nextDay5.invalidateAll();
        nextDay6.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's own bits are checked before any child.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Children are checked in order nextDay1 to nextDay6, and the first one with pending work
        // ends the search.
        if (nextDay1.hasPendingBindings()) {
            return true;
        }
        if (nextDay2.hasPendingBindings()) {
            return true;
        }
        if (nextDay3.hasPendingBindings()) {
            return true;
        }
        if (nextDay4.hasPendingBindings()) {
            return true;
        }
        if (nextDay5.hasPendingBindings()) {
            return true;
        }
        if (nextDay6.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is set on this binding first and then passed to each of the six nested
        // bindings, so all of them share it.
        super.setLifecycleOwner(lifecycleOwner);
        nextDay1.setLifecycleOwner(lifecycleOwner);
        nextDay2.setLifecycleOwner(lifecycleOwner);
        nextDay3.setLifecycleOwner(lifecycleOwner);
        nextDay4.setLifecycleOwner(lifecycleOwner);
        nextDay5.setLifecycleOwner(lifecycleOwner);
        nextDay6.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local slot to child: 0 is nextDay3, 1 nextDay2, 2 nextDay1, 3 nextDay6, 4 nextDay5, 5
        // nextDay4. Each handler below sets the bit 1 shifted left by its slot number, so this
        // order and the bit values must change together.
        switch (localFieldId) {
            case 0:
                return onChangeNextDay3((ViewWeatherDayBinding) object, fieldId);
            case 1:
                return onChangeNextDay2((ViewWeatherDayBinding) object, fieldId);
            case 2:
                return onChangeNextDay1((ViewWeatherDayBinding) object, fieldId);
            case 3:
                return onChangeNextDay6((ViewWeatherDayBinding) object, fieldId);
            case 4:
                return onChangeNextDay5((ViewWeatherDayBinding) object, fieldId);
            case 5:
                return onChangeNextDay4((ViewWeatherDayBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeNextDay3(ViewWeatherDayBinding Object, int fieldId) {
        // Only fieldId 0 marks this binding dirty; any other id returns false and leaves the flags
        // unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                // nextDay3 owns bit 0x1 (slot 0).
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNextDay2(ViewWeatherDayBinding Object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // nextDay2 owns bit 0x2 (slot 1).
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNextDay1(ViewWeatherDayBinding Object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // nextDay1 owns bit 0x4 (slot 2).
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNextDay6(ViewWeatherDayBinding Object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // nextDay6 owns bit 0x8 (slot 3).
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNextDay5(ViewWeatherDayBinding Object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // nextDay5 owns bit 0x10 (slot 4).
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNextDay4(ViewWeatherDayBinding Object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // nextDay4 owns bit 0x20 (slot 5).
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means changes that arrive during the
            // pass set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs each child's pending work inside this binding's pass, in order nextDay1 to
        // nextDay6.
        executeBindingsOn(nextDay1);
        executeBindingsOn(nextDay2);
        executeBindingsOn(nextDay3);
        executeBindingsOn(nextDay4);
        executeBindingsOn(nextDay5);
        executeBindingsOn(nextDay6);
    }

    public static ViewWeatherBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewWeatherBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and the view is not
        // added to it.
        return (ViewWeatherBinding) android.databinding.DataBindingUtil.inflate(inflater, com.vapormedia.virtualsports.newsnrl.R.layout.view_weather, root, attachToRoot, bindingComponent);
    }

    public static ViewWeatherBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewWeatherBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the tag check applies.
        return bind(inflater.inflate(com.vapormedia.virtualsports.newsnrl.R.layout.view_weather, null, false), bindingComponent);
    }

    public static ViewWeatherBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewWeatherBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this exact tag is accepted; a null or different tag throws with the
        // tag that was found.
        if (!"layout/view_weather_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewWeatherBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): nextDay3
    flag 1 (0x2L): nextDay2
    flag 2 (0x4L): nextDay1
    flag 3 (0x8L): nextDay6
    flag 4 (0x10L): nextDay5
    flag 5 (0x20L): nextDay4
    flag 6 (0x40L): null
    flag mapping end*/
}
