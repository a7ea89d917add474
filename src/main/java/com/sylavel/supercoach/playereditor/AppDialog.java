/*
 * Custom dialog built on a single layout and restyled by a style constant for error, loading or
 * success. The static helpers all end in createAndShow, which returns null instead of a dialog
 * when the context is null or is a finishing activity, so callers have to expect null. The
 * constructor inflates the layout and applies the style, and the error and success styles also
 * wire the OK button to onClick. onClick runs the caller's listener and then dismisses the dialog.
 * Button tinting takes a different path below and from Lollipop up, because the background is cast
 * to a GradientDrawable on one path and a RippleDrawable on the other.
 */
package com.sylavel.supercoach.playereditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sylavel.api.supercoach.model.ErrorModel;
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.supercoach.util.CoachUtils;
import com.vapormedia.virtualsports.newsnrl.R;

@SuppressLint("InflateParams")
public class AppDialog extends Dialog implements View.OnClickListener {

    public static AppDialog showErrorRes(Context context, @StringRes int titleId, @StringRes int messageId) {
        return showWithStyleRes(context, STYLE_ERROR, titleId, messageId);
    }

    public static AppDialog showError(Context context, CharSequence title, CharSequence message) {
        return createAndShow(context, STYLE_ERROR, title, message);
    }

    /**
     * Parses the error body as an ErrorModel. If parsing yields null, showErrorModel falls back to
     * the network or generic message.
     */
    public static AppDialog showVolleyError(Context context, VolleyError e) {
        return showErrorModel(context, VolleyErrorUtil.getResponseBody(e, ErrorModel.class));
    }

    /**
     * Uses the server message when it is present and non-empty, otherwise a no-network message
     * when offline, otherwise a generic unexpected-error message. The title is the app name in
     * every case, and a null context returns null.
     */
    public static AppDialog showErrorModel(Context context, ErrorModel error) {
        if (context == null) {
            return null;
        }
        if (error != null && !TextUtils.isEmpty(error.message)) {
            return showError(context, context.getString(R.string.dialog_title_app_name), error.message);
        } else if (!CoachUtils.isNetworkConnected(context)) {
            return showNoNetwork(context);
        } else {
            return showErrorRes(context, R.string.dialog_title_app_name, R.string.dialog_msg_unexpected);
        }
    }

    public static AppDialog showNoNetwork(Context context) {
        return showErrorRes(context, R.string.dialog_title_app_name, R.string.dialog_msg_no_network);
    }

    public static AppDialog showLoading(Context context, @StringRes int titleId, @StringRes int messageId) {
        return showWithStyleRes(context, STYLE_LOADING, titleId, messageId);
    }

    public static AppDialog showWithStyleRes(Context context, int style,
                                             @StringRes int titleId, @StringRes int messageId) {
        // Requires a non-null context, because both strings are read from it before createAndShow
        // runs its own checks.
        return createAndShow(context, style,
                context.getString(titleId), context.getString(messageId));
    }

    public static AppDialog createAndShow(Context context, int style, CharSequence title, CharSequence message) {
        // Skips showing on a finishing activity and returns null, so callers must check the
        // result.
        if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            AppDialog dialog = new AppDialog(context, style);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.show();
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * Values switched on in configureWindow. Any other value leaves the layout unstyled, and its
     * OK button is then not wired to onClick.
     */
    public static final int STYLE_ERROR = 0;
    private static final int STYLE_LOADING = 1;
    public static final int STYLE_SUCCESS = 3;

    /**
     * Called from onClick. When null, tapping OK only dismisses the dialog.
     */
    private DialogInterface.OnClickListener okListener;
    private int style;

    /**
     * Style has to be assigned before configureWindow, which reads it.
     */
    public AppDialog(Context context, int style) {
        super(context);
        this.style = style;
        configureWindow();
    }

    private void configureWindow() {
        // requestWindowFeature must run before setContentView or the framework throws. The
        // transparent window background leaves only the layout's own backgrounds visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_view);
        setCanceledOnTouchOutside(false);

        switch (style) {
            case STYLE_ERROR:
                applyErrorStyle();
                break;
            case STYLE_LOADING:
                applyLoadingStyle();
                break;
            case STYLE_SUCCESS:
                applySuccessStyle();
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title, or a layout without this view, leaves the existing text unchanged.
        TextView messageLabel = (TextView) findViewById(R.id.textViewTitle);
        if (messageLabel != null && title != null) {
            messageLabel.setText(title);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void setMessage(CharSequence message) {
        TextView messageLabel = (TextView) findViewById(R.id.textViewMessage);
        if (messageLabel != null && message != null) {
            messageLabel.setText(message);
        }
    }

    /**
     * Replaces only the listener and keeps the button text from the layout.
     */
    public void setOkClickListener(final DialogInterface.OnClickListener okListener) {
        setOkButton(null, okListener);
    }

    /**
     * Stores the listener even when no text is given, and changes the button text only when text
     * is non-null.
     */
    public void setOkButton(CharSequence buttonText, DialogInterface.OnClickListener okListener) {
        this.okListener = okListener;
        if (buttonText != null) {
            Button buttonOk = (Button) findViewById(R.id.buttonOk);
            buttonOk.setText(buttonText);
        }
    }

    /**
     * The listener runs before dismissal, and its which argument is the button view id rather than
     * a DialogInterface button constant. From Lollipop up, dismissal is posted 130 ms later, so
     * the dialog stays visible briefly after the tap.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonOk) {
            if (okListener != null) {
                okListener.onClick(this, v.getId());
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                dismiss();
            } else {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 130L);
            }
        }
    }

    /**
     * Green OK button, success icon and green icon background.
     */
    private void applySuccessStyle() {
        int color = getContext().getResources().getColor(R.color.supercoach_green);
        tintButton(findViewById(R.id.buttonOk), color);
        setIconResource(R.drawable.ic_success);
        tintIconBackground(color);
    }

    /**
     * Tints the OK button and icon background with the error colour and keeps the layout's icon
     * image.
     */
    private void applyErrorStyle() {
        int color = getContext().getResources().getColor(R.color.dialog_bg_error);
        tintButton(findViewById(R.id.buttonOk), color);
        tintIconBackground(color);
    }

    /**
     * Not cancelable and has no OK button, so it closes only when code dismisses it. The icon is
     * hidden and a white-tinted spinner takes its place.
     */
    private void applyLoadingStyle() {
        setCancelable(false);
        findViewById(R.id.buttonOk).setVisibility(View.GONE);
        int color = getContext().getResources().getColor(R.color.dialog_bg_load);
        findViewById(R.id.imageViewIcon).setVisibility(View.GONE);
        tintIconBackground(color);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarLoading);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Also registers this dialog as the button's click listener, so a style that skips this method
     * has no working OK button. Below Lollipop it builds a state list: the normal state is the
     * existing background recoloured, and the pressed state is a fresh dialog_button_bg at alpha
     * 0x88, about 53%. For example, 0xFFD32F2F becomes 0x88D32F2F when pressed.
     */
    private void tintButton(View button, @ColorInt int color) {
        button.setOnClickListener(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int alpha = ColorUtils.setAlphaComponent(color, 0x88);

            GradientDrawable drawableNormal = (GradientDrawable) button.getBackground();
            // mutate keeps the colour change from spreading to other views that share this
            // drawable's state.
            drawableNormal.mutate();
            drawableNormal.setColor(color);

            GradientDrawable drawablePressed = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.dialog_button_bg);
            drawablePressed.mutate();
            drawablePressed.setColor(alpha);

            StateListDrawable buttonDrawableState = new StateListDrawable();
            // StateListDrawable uses the first state that matches, so the empty catch-all set has
            // to be added last.
            buttonDrawableState.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
            buttonDrawableState.addState(new int[]{}, drawableNormal);

            button.setBackground(buttonDrawableState);
        } else { // Android 5+
            RippleDrawable drawable = (RippleDrawable) button.getBackground();
            drawable.mutate();
            // SRC_IN recolours every opaque pixel of the ripple background while keeping its
            // shape.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            button.setBackground(drawable);
        }
    }

    private void setIconResource(@DrawableRes int resId) {
        ImageView iconImageView = (ImageView) findViewById(R.id.imageViewIcon);
        iconImageView.setImageResource(resId);
    }

    /**
     * Recolours the background of layoutIconBG. mutate keeps the change local to this dialog.
     */
    private void tintIconBackground(@ColorInt int color) {
        GradientDrawable drawableNormal = (GradientDrawable) findViewById(R.id.layoutIconBG).getBackground();
        drawableNormal.mutate();
        drawableNormal.setColor(color);
    }
}
