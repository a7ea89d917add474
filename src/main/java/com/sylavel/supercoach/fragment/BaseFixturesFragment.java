/*
 * Base for list fragments that show a subclass-supplied adapter in a vertical RecyclerView and
 * scroll it to roundNumber. roundNumber is read once, when the view is built, so setSelectedRound
 * should run before onViewCreated. When a row is picked, the index goes to the LeagueCallbacks
 * listener and this fragment is popped off the back stack. Loading state is not drawn here but
 * handed to the same listener.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.supercoach.fragment.adapter.LeagueCallbacks;
import com.sylavel.supercoach.fragment.adapter.OnIndexSelectedListener;
import com.sylavel.supercoach.view.ItemSpacingDecoration;
import com.vapormedia.virtualsports.newsnrl.R;

public abstract class BaseFixturesFragment extends Fragment
        implements OnIndexSelectedListener {

    private RecyclerView recyclerView;
    protected LeagueCallbacks listener;
    protected int roundNumber;
    protected int position;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Without a container there is nothing to attach to, so no view is inflated and
        // onViewCreated does not run.
        if (container == null) return null;

        return inflater.inflate(R.layout.fragment_gameday_all_fixtures, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    @Override
    public void onIndexSelected(final int index) {
        if (listener != null) {
            listener.onPositionChanged(index);
            // The pop happens only when a listener is set; without one the selection is ignored
            // and the fragment stays.
            getFragmentManager().popBackStack();
        }
    }

    public void setSelectedRound(final int round) {
        this.roundNumber = round;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setListener(final LeagueCallbacks listener) {
        this.listener = listener;
    }

    protected void setupRecyclerView(final View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_gameday_all_fixtures);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));

        recyclerView.setAdapter(createAdapter());
        // Round numbers are used directly as adapter positions, so round 3 jumps, without
        // animation, to row 3.
        recyclerView.scrollToPosition(roundNumber);
    }

    protected void scrollToPosition(int i) {
        // Before onViewCreated the field is still null and the scroll request is dropped.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(i);
        }
    }

    protected void scrollToCurrent() {
        scrollToPosition(roundNumber);
    }

    /**
     * Loading is shown by the listener's showEmptyState and cleared by its refresh.
     */
    protected void showLoading() {
        if (listener != null) {
            listener.showEmptyState();
        }
    }

    protected void hideLoading() {
        if (listener != null) {
            listener.refresh();
        }
    }

    /**
     * Called on each view creation, so every new view gets a fresh adapter.
     */
    protected abstract RecyclerView.Adapter createAdapter();
}
