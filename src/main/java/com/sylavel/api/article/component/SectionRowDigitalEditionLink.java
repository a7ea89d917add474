/*
 * Builds a widget row that advertises a separate digital-edition app, showing a logo, a styled
 * message and one button. When the row is built it checks once whether that app's package is
 * installed, and the result sets the button label in bind: open if installed, download if not.
 * LinkViewHolder builds the styled message a single time per holder: on phones it adds a line
 * break, and on tablets it enlarges the text and moves the button beside the message. Tapping the
 * button launches the app, or opens its store listing if it cannot be launched.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylavel.api.article.R;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.article.views.CustomTypefaceSpan;

public class SectionRowDigitalEditionLink extends SectionRow {
    private int mLogo;
    private boolean isEditionAppInstalled;

    public SectionRowDigitalEditionLink(Context context, int logo) {
        super(context, null, Row.TypeList.SECTION_DEEPLINK, R.layout.section_row_de_link, null);

        // The logo id is stored but never read in this class.
        mLogo = logo;
        // This is computed only once, so the button label does not change if the app is installed
        // or removed while the row exists.
        isEditionAppInstalled = isAppInstalled(context);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        LinkViewHolder linkViewHolder = (LinkViewHolder) viewHolder;
        if(isEditionAppInstalled) {
            linkViewHolder.mStartButton.setText(linkViewHolder.itemView.getContext().getString(R.string.open_app));
        } else {
            linkViewHolder.mStartButton.setText(linkViewHolder.itemView.getContext().getString(R.string.download_app));
        }
        // The logo image is loaded from a URI string resource, not from a drawable id.
        linkViewHolder.mImage.setImageURI(mContext.getString(R.string.digital_edition_image));
        linkViewHolder.mMessage.setText(linkViewHolder.spannableString);
    }


    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new LinkViewHolder(view, isEditionAppInstalled, isTablet());
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that case is reported as false.
     */
    private boolean isAppInstalled(Context context) {
        String packageName = context.getString(R.string.digital_edition_package);
        PackageManager pm = context.getPackageManager();
        boolean appInstalled;
        try {
            appInstalled = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES) != null;
        } catch (PackageManager.NameNotFoundException e){
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * The row itself is not clickable, so taps are handled only by the button's own listener.
     */
    @Override
    public boolean isClickable() {
        return false;
    }


    @Override
    public boolean isWidget() {
        return true;
    }

    @Override
    public void prepare() {
        // Nothing
    }

    private static class LinkViewHolder extends RecyclerView.ViewHolder{

        public TextView mMessage;
        public Button mStartButton;
        public SimpleDraweeView mImage;

        /**
         * This is built once in the constructor, and bind only assigns it, so the spans are not
         * rebuilt each time the holder is reused.
         */
        public SpannableString spannableString;

        public LinkViewHolder(View itemView, boolean appInstalled, boolean isTablet) {
            super(itemView);

            final Context context = itemView.getContext();

            mImage = itemView.findViewById(R.id.imageview_de_link_logo);
            mMessage = itemView.findViewById(R.id.textview_de_link_message);
            mStartButton = itemView.findViewById(R.id.button_de_link_start);

            mStartButton.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_bold)));

            // getLaunchIntentForPackage returns null when the app has no launch activity or is not
            // installed. addCategory then throws, and the catch falls back to opening the app's
            // store page.
            mStartButton.setOnClickListener(v -> {
                String packageName = context.getString(R.string.digital_edition_package);
                try {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(intent);
                } catch (Exception e) {
                    if (packageName != null)
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
            });

            String messageApp  = itemView.getContext().getString(R.string.de_deeplink_title);
            // On phones a line break is inserted after the first 16 characters. This requires the
            // title resource to be at least 16 characters long, or substring throws.
            if(!isTablet) {
                messageApp = new StringBuffer()
                        .append(messageApp.substring(0, 16))
                        .append("\n")
                        .append(messageApp.substring(16, messageApp.length()))
                        .toString();
            }
            spannableString    = new SpannableString(messageApp);
            CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("",
                    TypefacePool.getFont(itemView.getContext(), itemView.getContext().getString(R.string.font_roboto_condensed_bold)));
            CustomTypefaceSpan lightSpan = new CustomTypefaceSpan("",
                    TypefacePool.getFont(itemView.getContext(), itemView.getContext().getString(R.string.font_roboto_condensed_light)));

            // Bold covers the start of the text and light covers the rest, split at index 16 on
            // tablets and 15 on phones. The sky-blue colour below uses the same split, so only the
            // light part is coloured.
            if(isTablet) {
                spannableString.setSpan(boldSpan, 0, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(lightSpan, 16, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(boldSpan, 0, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(lightSpan, 15, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            final ForegroundColorSpan colorSpan = new ForegroundColorSpan(itemView.getContext().
                    getResources().getColor(R.color.sky_blue));
            if(isTablet) {
                spannableString.setSpan(colorSpan, 16, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(colorSpan, 15, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if(isTablet) {
                // On tablets the whole message is drawn 1.42 times larger.
                spannableString.setSpan(new RelativeSizeSpan(1.42f), 0, spannableString.length() , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // If tablet, modify layout
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStartButton.getLayoutParams();
                // Passing 0 to BELOW clears the layout's rule that puts the button under the text.
                // The button then sits to the right of the message, centred vertically.
                params.addRule(RelativeLayout.RIGHT_OF, R.id.textview_de_link_message);
                params.addRule(RelativeLayout.BELOW, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams)mMessage.getLayoutParams();
                textLayout.addRule(RelativeLayout.CENTER_VERTICAL);

                int margin = itemView.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                RelativeLayout.LayoutParams imageLayout = (RelativeLayout.LayoutParams)mImage.getLayoutParams();
                // The logo gets the activity horizontal margin on its left and right, with no top
                // or bottom margin.
                imageLayout.setMargins(margin, 0, margin, 0);
            }
        }
    }
}
