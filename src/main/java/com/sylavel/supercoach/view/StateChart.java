/*
 * Draws a three-step progress indicator in which each step is an ImageButton from the
 * view_state_chart layout. Each step is shown as a coloured circle holding either a check icon or
 * its step number. The current state is a step number: steps before it show as done, the step
 * equal to it as active, and later steps as inactive. The two-argument constructor reads the state
 * from the first StateChart styleable attribute, defaulting to 1, while the other constructors
 * always start at step 1.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sylavel.supercoach.resources.StyleableAttrs;
import com.vapormedia.virtualsports.newsnrl.R;

public class StateChart extends LinearLayout {

    enum StepState {
        ACTIVE, INACTIVE, DONE
    }

    Context context;
    /**
     * Step number treated as active; only the attribute-reading constructor stores it.
     */
    private int currentState;

    public StateChart(Context context) {
        super(context);
        this.context = context;
        initSteps();
    }

    public StateChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                StyleableAttrs.StateChart,
                0, 0);

        try {
            // Index 0 is the first attribute in StyleableAttrs.StateChart. When it is absent, 1
            // makes the first step active.
            currentState = ta.getInt(0, 1);
        } finally {
            // The TypedArray must be recycled even if reading fails, hence the finally block.
            ta.recycle();
        }

        renderSteps(currentState);
    }

    public StateChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSteps();
    }

    private void initSteps() {
        renderSteps(1);
    }

    private void renderSteps(int state) {
        // The layout is inflated as children of this view so the step buttons can be found by id;
        // each call adds another copy, so this runs once per constructor.
        LayoutInflater.from(getContext()).inflate(R.layout.view_state_chart, this);
        applyStep(this, R.id.step1, 1, computeStepState(1, state));
        applyStep(this, R.id.step2, 2, computeStepState(2, state));
        applyStep(this, R.id.step3, 3, computeStepState(3, state));
    }

    private StepState computeStepState(int step, int state) {
        // Example: state 2 gives step 1 DONE, step 2 ACTIVE and step 3 INACTIVE. State 0 makes all
        // three inactive, and state 4 makes all three done.
        if (step > state) {
            return StepState.INACTIVE;
        } else if (step < state) {
            return StepState.DONE;
        } else {
            return StepState.ACTIVE;
        }
    }

    private void applyStep(View root, int elementId, int stepNumber, StepState state) {
        // The check icon builder is set up for every step but used only when the step is done.
        Icon.Builder iconBuilder = new Icon.Builder(getContext(), R.string.fa_check);
        iconBuilder.setSize(40).setColor(Color.parseColor("#E7F1E0"));
        Drawable icon;
        String color = null;
        if (state == StepState.DONE) {
            icon = iconBuilder.build();
        } else {
            icon = new NumberDrawable(context);
        }

        if (icon instanceof NumberDrawable) {
            // The number colour depends on the state; DONE never reaches this point because done
            // steps use the check icon.
            switch (state) {
                case ACTIVE:
                    color = "#D9DBDB";
                    break;
                case INACTIVE:
                    color = "#A2A4A8";
                    break;
            }
            NumberDrawable numberDrawable = (NumberDrawable) icon;
            numberDrawable.setTextColor(Color.parseColor(color));
            numberDrawable.setText(String.valueOf(stepNumber));
            numberDrawable.setTextSize(25f);
            numberDrawable.setTypeface(null, Typeface.BOLD);
            numberDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        }

        // The circle colour is chosen per state and drawn as an oval ShapeDrawable wrapped in a
        // LayerDrawable. That drawable becomes the button background, with the icon or number as
        // its image.
        switch (state) {
            case ACTIVE:
                color = "#444B4F";
                break;
            case INACTIVE:
                color = "#DEDEE0";
                break;
            case DONE:
                color = "#8ABA57";
                break;
        }
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.parseColor(color));
        Drawable background = new LayerDrawable(new Drawable[]{circle});
        ImageButton stepButton = ((ImageButton) root.findViewById(elementId));
        stepButton.setBackgroundDrawable(background);
        stepButton.setImageDrawable(icon);
    }
}
