/*
 * Holds the views of one view_weather_day layout: a day label, an icon and a description inside a
 * root LinearLayout. ViewWeatherBinding holds six instances of it as nested bindings. It has no
 * variables or observed fields, so its dirty flags only carry the full-invalidation bit 0x1, which
 * invalidateAll sets and executeBindings clears. Instances come from the inflate or bind
 * factories, where bind checks the root tag, or from the parent's mapBindings for each include.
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

public class ViewWeatherDayBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The day, icon and description views take slots 1 to 3; slot 0 is the tagged root.
        sViewsWithIds.put(R.id.day, 1);
        sViewsWithIds.put(R.id.weather_icon_img, 2);
        sViewsWithIds.put(R.id.weather_desc, 3);
    }

    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x1.
     */
    private long mDirtyFlags = -1L;

    // views
    public final TextView day;
    private final LinearLayout mboundView0;
    public final TextView weatherDesc;
    public final ImageView weatherIconImg;

    public ViewWeatherDayBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots, indexes 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.day = (TextView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root was found by its tag, which is cleared once the field holds it.
        this.mboundView0.setTag(null);
        this.weatherDesc = (TextView) bindings[3];
        this.weatherIconImg = (ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set here both at construction and whenever the parent's invalidateAll reaches this
            // child.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The parent's hasPendingBindings asks each child this, so a nonzero value here makes
            // the parent report pending work too.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every notification returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags in one locked step leaves later changes for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewWeatherDayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewWeatherDayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and the view is not
        // added to it.
        return (ViewWeatherDayBinding) android.databinding.DataBindingUtil.inflate(inflater, com.sylavel.api.article.R.layout.view_weather_day, root, attachToRoot, bindingComponent);
    }

    public static ViewWeatherDayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewWeatherDayBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies.
        return bind(inflater.inflate(com.sylavel.api.article.R.layout.view_weather_day, null, false), bindingComponent);
    }

    public static ViewWeatherDayBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewWeatherDayBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null or different root tag fails this check and throws, naming the tag that was found.
        if (!"layout/view_weather_day_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewWeatherDayBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
