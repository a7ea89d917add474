/*
 * Live player search: text typed in the search field filters an adapter built from every player in
 * PlayerStore, and tapping a result opens ProfileActivity for that player. onViewCreated attaches
 * the text watcher, sets up the RecyclerView and the clear button, and raises the keyboard;
 * onPause hides it again. Each text change refilters and scrolls to the top, while
 * afterTextChanged keeps the clear button visible only while the field has text. onPlayersLoaded
 * can swap in a new list later.
 */
package com.sylavel.supercoach.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.fragment.adapter.OnPlayerSelectedListener;
import com.sylavel.supercoach.fragment.adapter.PlayerSearchAdapter;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.view.ItemSpacingDecoration;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.List;

/**
 * Show search players result fragment.
 */
public class SearchFragment extends Fragment implements TextWatcher, View.OnClickListener, PlayerListCallback, OnPlayerSelectedListener {

    /**
     * Null until setupRecyclerView runs in onViewCreated, which is why the text watcher checks
     * both fields.
     */
    private RecyclerView resultsList;
    private PlayerSearchAdapter playerAdapter;
    private View clearButton;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is made, and the framework then skips onViewCreated.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The watcher is attached before the adapter exists, so onTextChanged must tolerate a null
        // adapter.
        listenToSearchText();
        setupRecyclerView();
        showKeyboard();

        // Keeps the layout's initial visibility until the first text change.
        clearButton = view.findViewById(R.id.imagebutton_clear);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_clear:
                EditText editText = (EditText) getView().findViewById(R.id.textview_search);
                // Clearing fires the watcher, which refilters with empty text and hides the clear
                // button; the keyboard is then shown again.
                editText.setText("");
                showKeyboard();
                break;
        }
    }

    private void listenToSearchText() {
        final EditText inputSearch = (EditText) getView().findViewById(R.id.textview_search);
        inputSearch.addTextChangedListener(this);
    }

    private void setupRecyclerView() {
        resultsList = (RecyclerView) getView().findViewById(R.id.recyclerview_search);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        resultsList.setLayoutManager(layoutManager);
        resultsList.addItemDecoration(new ItemSpacingDecoration(getContext()));
        // The adapter starts with the full player list, so an empty query shows everyone.
        playerAdapter = new PlayerSearchAdapter(PlayerStore.getInstance().getAllPlayers());
        playerAdapter.setListener(this);
        resultsList.setAdapter(playerAdapter);
    }

    /**
     * ------------------- TextWatcher  events ------------------------
     */

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (playerAdapter != null) {
            // Scrolling to position 0 makes each new result set start at its top rather than at
            // the old scroll offset.
            playerAdapter.getFilter().filter(s);
            if (resultsList != null) {
                resultsList.scrollToPosition(0);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing "a" shows the button; deleting the last character gives length 0 and hides it.
        boolean hasText = s.length() > 0;
        updateClearButton(hasText);
    }

    @Override
    public void onPlayerSelected(Player player) {
        if (player != null) {
            Intent playerProfile = new Intent(getActivity(), ProfileActivity.class);
            // putExtra only accepts Player if it is of a type Intent extras allow, such as
            // Parcelable or Serializable.
            playerProfile.putExtra("extra_key_user_team_players", player);

            android.support.v4.app.ActivityCompat.startActivity(getActivity(), playerProfile, null);
        }
    }

    @Override
    public void onPlayersLoaded(List<Player> playerData) {
        // A null list, or a call before the adapter exists, is ignored.
        if (playerAdapter != null && playerData != null) {
            playerAdapter.setPlayers(playerData);
        }
    }

    /**
     * Shows or hides the clear button.
     *
     * @param shouldShow whether the clear button should be visible
     */
    private void updateClearButton(boolean shouldShow) {
        if (clearButton != null) {
            boolean isCurrentlyShowing = clearButton.getVisibility() == View.VISIBLE;
            // Visibility is changed only when it differs, so typing more characters does not reset
            // it each time.
            if (isCurrentlyShowing != shouldShow) {
                clearButton.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the fragment's view for its window token; onPause comes before the view is
        // destroyed.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
