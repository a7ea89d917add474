/*
 * Shows the app's navigation menu inside a drawer. The layout is inflated with an optional sponsor
 * view, and the list is filled from a menu resource through DrawerAdapter. Taps on items come back
 * through onItemClick, go to the host's ItemSelectionListener, and then close the drawer. The host
 * must call setUp with its DrawerLayout and Toolbar before this fragment can close the drawer;
 * until then closeDrawerIfOpen does nothing and returns false. The lookup and selection helpers
 * return 0 or do nothing while the adapter is still null, which holds until onViewCreated has run.
 */
package com.sylavel.supercoach.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylavel.supercoach.fragment.adapter.DrawerAdapter;
import com.vapormedia.virtualsports.newsnrl.R;

public class NavigationDrawerFragment extends Fragment implements DrawerAdapter.ItemClickListener{
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private DrawerAdapter menuAdapter;
    /**
     * Host callback for item taps; while it is null, a tap only closes the drawer.
     */
    private ItemSelectionListener itemSelectionListener;

    public interface ItemSelectionListener
    {
        void onItemClick(int position, int itemId, String itemTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);

        // presented by
        boolean presentedBy = getContext().getResources().getBoolean(R.bool.is_presented_by);
        // A boolean resource chooses between two layouts: a clickable sponsor view that opens a
        // URL with ACTION_VIEW, or no sponsor view and a list that fills the whole area.
        if (presentedBy)
        {
            view.findViewById(R.id.drawer_presented_by).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = getActivity();
                    // The click can arrive after the fragment has left its activity, so the link
                    // is opened only while an activity is attached.
                    if (activity != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.drawer_sponsor_link_url)));

                        ActivityCompat.startActivity(activity, intent, null);
                    }
                }
            });


        }
        else
        {
            view.findViewById(R.id.drawer_presented_by).setVisibility(View.GONE);
            //recylerViewDrawerList
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Replacing the list's layout params with match-parent, zero-margin RelativeLayout
            // params lets the list take the space the hidden sponsor view would have used; this
            // expects the list's parent to be a RelativeLayout.
            params.setMargins(0,0,0,0);
            view.findViewById(R.id.recyclerViewDrawerList).setLayoutParams(params);

        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView(view);
    }

    private void initRecyclerView(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerViewDrawerList);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Menu items come from the nav_items menu resource, and the fragment registers itself so
        // that taps reach onItemClick below.
        menuAdapter = new DrawerAdapter(getActivity(), R.menu.nav_items);
        menuAdapter.setListener(this);
        recyclerView.setAdapter(menuAdapter);
    }

    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                this.drawerLayout,
                toolbar,
                R.string.drawer_desc_open,
                R.string.drawer_desc_close
        );

        // The toggle follows drawer slides, and syncState sets the toolbar icon to match whether
        // the drawer is open or closed right now.
        this.drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    public void setItemSelectionListener(ItemSelectionListener itemSelectionListener) {
        this.itemSelectionListener = itemSelectionListener;
    }

    public void setSelectedItem(int position) {
        if (menuAdapter != null)
        {
            menuAdapter.setSelectedIndex(position);
        }
    }

    /**
     * Returns 0 while the adapter is not yet built, which is also the first item's index.
     */
    public int getItemPosition(int itemId)
    {
        if (menuAdapter != null)
        {
            return menuAdapter.indexOfItemId(itemId);
        }
        return 0;
    }

    /**
     * Passes the item's position, id and title through onItemClick, so the host listener receives
     * them and an open drawer closes, then redraws the whole list.
     */
    public void updateItemTitle(int itemId, String title)
    {
        if (menuAdapter != null)
        {
            int pos = getItemPosition(itemId);
            onItemClick(pos, itemId, title);

            menuAdapter.notifyDataSetChanged();
        }
    }

    public int getItemValue(int position) {
        if (menuAdapter != null)
        {
            return menuAdapter.itemIdAt(position);
        }
        return 0;
    }

    /**
     * Returns true when an open drawer was closed, so the caller can consume the back press; false
     * leaves back handling to the caller.
     */
    public boolean handleBackPressed() {
        return closeDrawerIfOpen();
    }

    @Override
    public void onItemClick(int position, int itemId, String itemTitle) {
        if (itemSelectionListener != null)
        {
            itemSelectionListener.onItemClick(position, itemId, itemTitle);
        }

        closeDrawerIfOpen();
    }

    private boolean closeDrawerIfOpen() {
        // Only the start-edge drawer is checked and closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }

        return false;
    }
}
