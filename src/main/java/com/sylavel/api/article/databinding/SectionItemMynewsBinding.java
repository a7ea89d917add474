/*
 * Holds the views of the section_item_mynews layout and routes one click listener variable to two
 * of them, the start Button and the later LinearLayout. setClickListener, or setVariable with id
 * 1, stores the listener, sets dirty bit 0x1 and requests a rebind. executeBindings then wraps the
 * listener in a reused OnClickListenerImpl and installs that wrapper on both views. A null
 * listener removes the listeners from both views, because the wrapper is only returned for a
 * non-null value. Bit 0x1 (listener changed) and bit 0x2 (full invalidation) together make the 0x3
 * mask that decides whether the listeners are reassigned.
 */
package com.sylavel.api.article.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.api.article.R;

public class SectionItemMynewsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The logo, message and later-text views go to slots 3 to 5; slots 0 to 2 are tagged views
     * whose tags the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageview_mynews_logo, 3);
        sViewsWithIds.put(R.id.textview_mynews_message, 4);
        sViewsWithIds.put(R.id.textview_mynews_later, 5);
    }

    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    // views
    public final LinearLayout buttonMynewsLater;
    public final Button buttonMynewsStart;
    public final ImageView imageviewMynewsLogo;
    private final RelativeLayout mboundView0;
    public final TextView textviewMynewsLater;
    public final TextView textviewMynewsMessage;
    // variables
    private View.OnClickListener mClickListener;
    // listeners
    private OnClickListenerImpl mClickListenerOnClickAndroidViewViewOnClickListener;

    public SectionItemMynewsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots, indexes 0 to 5, matching the highest index used.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.buttonMynewsLater = (LinearLayout) bindings[2];
        this.buttonMynewsLater.setTag(null);
        this.buttonMynewsStart = (Button) bindings[1];
        this.buttonMynewsStart.setTag(null);
        this.imageviewMynewsLogo = (ImageView) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textviewMynewsLater = (TextView) bindings[5];
        this.textviewMynewsMessage = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 lies inside the 0x3 mask, so the first pass assigns listeners even if
                // setClickListener was never called, in which case both views get null.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 1 is the click listener; a value of any other type makes the cast throw
            // ClassCastException.
            case 1 :
                setClickListener((android.view.View.OnClickListener) variable);
                break;
            default:
                // Returning false tells the caller that this binding has no variable with that id.
                variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // Only the dirty bit is guarded by the lock; the field itself is written before it.
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 1 are notified first, then a rebind is scheduled that reads
        // mClickListener during executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so both views receive the same wrapper during this pass.
        View.OnClickListener clickListener = mClickListener;
        OnClickListenerImpl clickListenerOnClickAndroidViewViewOnClickListener = null;

        // For example, after setClickListener the flags are 0x1, and 0x1 & 0x3 is nonzero, so both
        // views are rebound; with no new calls the flags are 0 and this block is skipped.
        if ((dirtyFlags & 0x3L) != 0) {
            // When the listener is null the local wrapper stays null, so both setOnClickListener
            // calls below pass null and remove any earlier listener.
            if (clickListener != null) {
                // read clickListener::onClick
                if (mClickListenerOnClickAndroidViewViewOnClickListener == null) {
                    // is null, create new listener
                    mClickListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // assign listener
                clickListenerOnClickAndroidViewViewOnClickListener = mClickListenerOnClickAndroidViewViewOnClickListener = mClickListenerOnClickAndroidViewViewOnClickListener.setValue(clickListener);
            }
            // receiver setClickListener
            this.buttonMynewsLater.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            // receiver setClickListener
            this.buttonMynewsStart.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
        }
    }
    public static SectionItemMynewsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SectionItemMynewsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and the view is not
        // added to it.
        return (SectionItemMynewsBinding) android.databinding.DataBindingUtil.inflate(inflater, com.vapormedia.virtualsports.newsnrl.R.layout.section_item_mynews, root, attachToRoot, bindingComponent);
    }
    public static SectionItemMynewsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SectionItemMynewsBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies here too.
        return bind(inflater.inflate(com.vapormedia.virtualsports.newsnrl.R.layout.section_item_mynews, null, false), bindingComponent);
    }
    public static SectionItemMynewsBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SectionItemMynewsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this exact tag is accepted; a missing (null) or different tag
        // throws.
        if (!"layout/section_item_mynews_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SectionItemMynewsBinding(bindingComponent, view);
    }
    /**
     * One wrapper per binding is created on demand and kept in a field, so later passes reuse it
     * and only swap the delegate.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private View.OnClickListener value;
        /**
         * Returns this for a non-null value and null otherwise, so callers never install a wrapper
         * whose onClick would call through a null delegate.
         */
        public OnClickListenerImpl setValue(View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on unchanged to the stored listener.
            this.value.onClick(arg0);
        }
        }
    /* flag mapping
        flag 0 (0x1L): clickListener
    flag mapping end*/
}
