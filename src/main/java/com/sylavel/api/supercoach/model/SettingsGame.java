/*
 * Gson model of per-game rules: feature flags, team size limits, change limits, a scoring round,
 * stat and position definitions, contest options, competitions and user field definitions. Several
 * lists are package-private, so only classes in this package can read them directly.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SettingsGame
{
    /**
     * Fields without SerializedName, here sport and positions, map to JSON keys with the same
     * names.
     */
    public String sport;

    @SerializedName("versuscomp")
    public boolean versusComp;

    /**
     * Indicating if substitution between reserve player and active player is allowed
     */
    @SerializedName("substitutes")
    public boolean substitutes;

    @SerializedName("league_draft")
    public boolean leagueDraft;

    @SerializedName("cash_games")
    public boolean cashGames;

    /**
     * The maximum of players a team can have
     */
    @SerializedName("max_players_for_team")
    public int maxPlayersForTeam;

    /**
     * The maximum of active players can be in the field
     */
    @SerializedName("max_active_players_for_team")
    public int maxActivePlayersForTeam;

    /**
     * Like the other primitive fields, the two change limits default to 0 when the JSON leaves
     * them out, so a missing key and an explicit 0 look the same.
     */
    @SerializedName("game_max_changes")
    public int gameMaxChanges;

    @SerializedName("game_max_total_changes")
    public int gameMaxTotalChanges;

    /**
     * This is the game-wide value; each SettingsGameCompetition also carries its own
     * finalScoringRound.
     */
    @SerializedName("final_scoring_round")
    public int finalScoringRound;

    @SerializedName("player_stats")
    public ArrayList<PlayerStatsSetting> playerStats;

    public ArrayList<PlayerPositionSetting> positions;

    /**
     * This field keeps a snake_case Java name while its siblings use camelCase; the annotation
     * fixes the JSON key either way.
     */
    @SerializedName("available_contest_type")
    ArrayList<ContestAvailableSetting> available_contest_type;

    @SerializedName("available_prize_structure")
    ArrayList<ContestAvailableSetting> availablePrizeStructure;

    @SerializedName("available_matches")
    ArrayList<ContestAvailableSetting> availableMatches;

    @SerializedName("available_field_layout")
    ArrayList<String> availableFieldLayout;

    @SerializedName("competitions")
    public List<SettingsGameCompetition> competitions;

    @SerializedName("user_field_definitions")
    public List<FieldDefinition> userFieldDefs;

    @SerializedName("user_team_field_definitions")
    public List<FieldDefinition> userTeamFieldDefs;

    @SerializedName("agree_tc")
    public boolean agreeTC;
}
