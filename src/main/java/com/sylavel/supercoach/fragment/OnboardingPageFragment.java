/*
 * Builds one page of the onboarding slideshow from a page index carried in the fragment arguments.
 * newInstance stores the index, and onCreate reads it along with the message strings and the
 * per-page top margins. onCreateView uses the index to pick the text, padding and image slot, and
 * to show either the start button or the row of dots. onViewCreated wires the start button and
 * both arrows to the host, which must be an OnboardingActivity because every listener casts
 * getActivity() to it. Indices 0 and 6 are the end pages.
 */
package com.sylavel.supercoach.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.OnboardingActivity;
import com.sylavel.supercoach.util.AppPrefs;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OnboardingPageFragment extends Fragment {
    /**
     * Zero-based page number from the "page" argument; both static maps hold only keys 0 to 6.
     */
    private int pageIndex;
    private String[] messages;
    TypedArray marginTopValues;
    /**
     * Drawable per page index, where 0 marks the end pages, which show no image.
     */
    private static final Map<Integer, Integer> pageImages;
    private static final Map<Integer, Integer> pageDotIds;

    /**
     * The index goes into the arguments bundle, not a field, so it survives when the framework
     * re-creates the fragment.
     */
    public static OnboardingPageFragment newInstance(int index) {
        OnboardingPageFragment fragment = new OnboardingPageFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("page", index);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Relies on the bundle set by newInstance; a fragment built without arguments gets null
        // here and throws.
        pageIndex   = args.getInt("page");
        messages    = getResources().getStringArray(R.array.onboarding_msg);
        marginTopValues = getResources().obtainTypedArray(R.array.onboarding_msg_margin_top);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);
        TextView textView = ((TextView) rootView.findViewById(R.id.onboarding_msg));
        textView.setText(messages[pageIndex]);
        // getDimension returns pixels as a float and the cast drops the fraction, e.g. 24.6
        // becomes 24; a missing entry gives 0.
        textView.setPadding(0, (int)marginTopValues.getDimension(pageIndex, 0), 0, 0);
        // page 2 shows its image in the top slot
        ImageView imageView = (pageIndex == 2) ? (ImageView) rootView.findViewById(R.id.onboarding_img_top) : (ImageView) rootView.findViewById(R.id.onboarding_img);
        // The map value is unboxed, so an index outside 0 to 6 gets null from the map and throws
        // here.
        int drawableRes = pageImages.get(pageIndex);
        if (drawableRes != 0) {
            imageView.setImageDrawable(getResources().getDrawable(drawableRes));
        }

        // first and last pages show the start button, the others show the page dots
        if (pageIndex == 0 || pageIndex == 6) {
            rootView.findViewById(R.id.btn_start).setVisibility(View.VISIBLE);
            // Page 0 loses its left arrow; page 6 loses its right arrow and gets the other button
            // label.
            if (pageIndex == 0) {
                rootView.findViewById(R.id.left_arrow).setVisibility(View.GONE);
            } else if (pageIndex == 6) {
                rootView.findViewById(R.id.right_arrow).setVisibility(View.GONE);
                Button btn = (Button) rootView.findViewById(R.id.btn_start);
                btn.setText(R.string.onboarding_button_playing);
            }


        } else {
            rootView.findViewById(R.id.index_dot).setVisibility(View.VISIBLE);
            // For example page 3 maps to R.id.dot4, which alone gets the dot_selected background.
            int dotId = pageDotIds.get(pageIndex);
            if (dotId != 0) {
                rootView.findViewById(dotId).setBackground(getResources().getDrawable(R.drawable.dot_selected));
            }
        }
        return rootView;
    }

    static {
        // Runs once when the class loads; the one HashMap variable is reused for the second table.
        Map<Integer, Integer> map = new HashMap<>();
        map.put(0, 0);
        map.put(1, R.drawable.onboarding_one);
        map.put(2, R.drawable.onboarding_two);
        map.put(3, R.drawable.onboarding_three);
        map.put(4, R.drawable.onboarding_four);
        map.put(5, R.drawable.onboarding_five);
        map.put(6, 0);
        pageImages = Collections.unmodifiableMap(map);

        map = new HashMap<>();
        map.put(0, 0);
        map.put(1, R.id.dot2);
        map.put(2, R.id.dot3);
        map.put(3, R.id.dot4);
        map.put(4, R.id.dot5);
        map.put(5, R.id.dot6);
        map.put(6, 0);
        pageDotIds = Collections.unmodifiableMap(map);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set on every page, though the button is visible only on pages 0 and 6: page 0 calls
        // movePage(true) as the right arrow does, page 6 finishes the activity.
        view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (pageIndex == 0) {
                    ((OnboardingActivity)getActivity()).movePage(true);
                } else {
                    // Only outside the settings launch does it start MainActivity and clear the
                    // stored flag for the activity's email; from settings it just finishes.
                    if (!((OnboardingActivity)getActivity()).isLaunchedFromSettings()) {
                        startActivity(new Intent(getContext(), MainActivity.class));

                        AppPrefs.setFlag(getContext(), ((OnboardingActivity)getActivity()).email, false);
                    }
                    getActivity().finish();
                }

            }
        });

        view.findViewById(R.id.left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnboardingActivity)getActivity()).movePage(false);
            }
        });

        view.findViewById(R.id.right_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnboardingActivity)getActivity()).movePage(true);
            }
        });
    }
}
