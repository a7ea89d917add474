/*
 * Static helpers shared by the team screens: they map team numbers to flag images and team names
 * to those numbers, turn full position names into short codes, and wire and style the row of
 * position buttons on the players list. The team array, getTeamIndex and setTeamFlag use one
 * numbering, where number n is the team at array index n-1 and 0 means unknown. The short codes
 * set by the position buttons are the ones highlightPosition and getPositionAbbreviation use. A
 * button tap also stores its code on the host editor so the position survives later view switches.
 */
package com.sylavel.supercoach.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vapormedia.virtualsports.newsnrl.R;

public class PositionUtil {
    /**
     * Full position names; each one is a key that getPositionAbbreviation accepts.
     */
    public static String[] positions = {"Hookers", "Front Rowers", "Second Row Forwards",
            "Five Eighths", "Half backs", "Wings and centres", "Fullbacks"};

    /**
     * Team names in numbering order: the team at index i has number i+1 in getTeamIndex and
     * setTeamFlag.
     */
    public static String[] teams = new String[]{"Broncos", "Raiders", "Bulldogs", "Sharks",
            "Sea Eagles", "Storm", "Warriors", "Knights", "Cowboys", "Eels", "Panthers",
            "Rabbitohs", "Dragons", "Roosters", "Tigers", "Titans"};

    /**
     * Picks a flag by team number; any number outside 1 to 16, including 0 for an unknown name,
     * gets the default flag.
     */
    public static void setTeamFlag(Context context, ImageView icon, int id) {
        switch (id) {
            case 1:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_broncos));
                break;
            case 2:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_raiders));
                break;
            case 3:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_bulldogs));
                break;
            case 4:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_sharks));
                break;
            case 5:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_sea_eagles));
                break;
            case 6:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_storm));
                break;
            case 7:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_warriors));
                break;
            case 8:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_knights));
                break;
            case 9:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_cowboys));
                break;
            case 10:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_eels));
                break;
            case 11:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_panthers));
                break;
            case 12:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_rabbitohs));
                break;
            case 13:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_dragons));
                break;
            case 14:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_roosters));
                break;
            case 15:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_tigers));
                break;
            case 16:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_titans));
                break;
            default:
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_default));
                break;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "hookers" returns ""; a null name throws a
     * NullPointerException because equals is called on it.
     */
    public static String getPositionAbbreviation(String fullName) {
        if (fullName.equals("Hookers"))
            return "HOK";
        else if (fullName.equals("Front Rowers"))
            return "FRF";
        else if (fullName.equals("Second Row Forwards"))
            return "2RF";
        else if (fullName.equals("Five Eighths"))
            return "5/8";
        else if (fullName.equals("Half backs"))
            return "HFB";
        else if (fullName.equals("Wings and centres"))
            return "CTW";
        else if (fullName.equals("Fullbacks"))
            return "FLB";

        return "";
    }

    /**
     * Comparisons start from the literal, so a null name simply returns 0, the same as an unknown
     * name.
     */
    public static int getTeamIndex(String teamName) {
        if ("Broncos".equals(teamName)) {
            return 1;
        } else if ("Raiders".equals(teamName)) {
            return 2;
        } else if ("Bulldogs".equals(teamName)) {
            return 3;
        } else if ("Sharks".equals(teamName)) {
            return 4;
        } else if ("Sea Eagles".equals(teamName)) {
            return 5;
        } else if ("Storm".equals(teamName)) {
            return 6;
        } else if ("Warriors".equals(teamName)) {
            return 7;
        } else if ("Knights".equals(teamName)) {
            return 8;
        } else if ("Cowboys".equals(teamName)) {
            return 9;
        } else if ("Eels".equals(teamName)) {
            return 10;
        } else if ("Panthers".equals(teamName)) {
            return 11;
        } else if ("Rabbitohs".equals(teamName)) {
            return 12;
        } else if ("Dragons".equals(teamName)) {
            return 13;
        } else if ("Roosters".equals(teamName)) {
            return 14;
        } else if ("Tigers".equals(teamName)) {
            return 15;
        } else if ("Titans".equals(teamName)) {
            return 16;
        } else {
            return 0;
        }
    }

    /**
     * Each of the seven buttons reloads the list for its position with (false, "") and then
     * records the position's code on the editor, so reopening the list or the filter screen starts
     * from the last tapped position.
     */
    public static void bindPositionButtons(final SelectPlayersFragment fragment, View v) {
        ((TextView)v.findViewById(R.id.select_players_hookers_button)).setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                fragment.loadHookerPlayers(false, "");
                notifyPlayersFragment(fragment, "HOK");
            }
        });

        ((TextView)v.findViewById(R.id.select_players_frf_button)).setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                fragment.loadFrontRowPlayers(false, "");
                notifyPlayersFragment(fragment, "FRF");
            }
        });

        ((TextView)v.findViewById(R.id.select_players_secondrf_button)).setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                fragment.loadSecondRowPlayers(false, "");
                notifyPlayersFragment(fragment, "2RF");
            }
        });

        ((TextView)v.findViewById(R.id.select_players_ctw_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.loadCentreWingPlayers(false, "");
                notifyPlayersFragment(fragment, "CTW");
            }
        });

        ((TextView)v.findViewById(R.id.select_players_hfb_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.loadHalfbackPlayers(false, "");
                notifyPlayersFragment(fragment, "HFB");
            }
        });

        ((TextView)v.findViewById(R.id.select_players_five_eigth_button)).setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                fragment.loadFiveEighthPlayers(false, "");
                notifyPlayersFragment(fragment, "5/8");
            }
        });

        ((TextView)v.findViewById(R.id.select_players_flb_button)).setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                fragment.loadFullbackPlayers(false, "");
                notifyPlayersFragment(fragment, "FLB");
            }
        });
    }

    /**
     * Searches the manager that holds the players list for the editor that hosts it; this relies
     * on both sitting in the same manager, and if none is found the code is not stored.
     */
    private static void notifyPlayersFragment(SelectPlayersFragment fragment, String position) {
        for (Fragment f : fragment.getFragmentManager().getFragments()) {
            if (f instanceof EditTeamFragment) {
                ((EditTeamFragment) f).setPosition(position);
                break;
            }
        }
    }

    /**
     * Clears every button first so only one looks selected; an unknown code leaves all of them
     * unselected, and a null code throws when the switch runs.
     */
    public static void highlightPosition(Context context, View root, String position) {
        resetPositionButtons(context, root);

        switch (position) {
        case "HOK":
            styleSelectedButton(context, root.findViewById(R.id.select_players_hookers_button));
            break;

        case "FRF":
            styleSelectedButton(context, root.findViewById(R.id.select_players_frf_button));
            break;

        case "2RF":
            styleSelectedButton(context, root.findViewById(R.id.select_players_secondrf_button));
            break;

        case "5/8":
            styleSelectedButton(context, root.findViewById(R.id.select_players_five_eigth_button));
            break;

        case "HFB":
            styleSelectedButton(context, root.findViewById(R.id.select_players_hfb_button));
            break;

        case "CTW":
            styleSelectedButton(context, root.findViewById(R.id.select_players_ctw_button));
            break;

        case "FLB":
            styleSelectedButton(context, root.findViewById(R.id.select_players_flb_button));
            break;
        }
    }

    /**
     * Resets all seven buttons, covering every code highlightPosition can select.
     */
    private static void resetPositionButtons(Context context, View root) {
        styleUnselectedButton(context, root.findViewById(R.id.select_players_hookers_button));
        styleUnselectedButton(context, root.findViewById(R.id.select_players_frf_button));
        styleUnselectedButton(context, root.findViewById(R.id.select_players_secondrf_button));
        styleUnselectedButton(context, root.findViewById(R.id.select_players_five_eigth_button));
        styleUnselectedButton(context, root.findViewById(R.id.select_players_hfb_button));
        styleUnselectedButton(context, root.findViewById(R.id.select_players_ctw_button));
        styleUnselectedButton(context, root.findViewById(R.id.select_players_flb_button));
    }

    /**
     * Replaces any drawable background with a flat colour, which removes the rounded style left by
     * an earlier selection; the view must be a TextView for the cast.
     */
    private static void styleUnselectedButton(Context context, View button) {
        button.setBackgroundColor(ContextCompat.getColor(context, R.color.footer_buttons_dark_grey));
        ((TextView) button).setTextColor(ContextCompat.getColor(context, R.color.player_playstate_grey));
    }

    /**
     * Uses the rounded drawable as background, which is what sets the selected button apart from
     * the flat unselected ones.
     */
    private static void styleSelectedButton(Context context, View button) {
        button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_round_edges_grey));
        ((TextView)button).setTextColor(ContextCompat.getColor(context, R.color.footer_buttons_dark_grey));
    }
}
