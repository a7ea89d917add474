/*
 * Robolectric tests of ServiceUtil's URL helpers. getParameterizedUrl appends an object's non-null
 * fields to a base URL as an encoded query string. convertListToParam joins list values with
 * commas after an optional key prefix. The expected strings fix commas as %2C inside the query,
 * plain commas in convertListToParam, and the cases that leave the URL or the result empty.
 */
package com.sylavel.api.supercoach;

import android.app.Application;

import com.sylavel.api.supercoach.model.UserTeamsLeaguesRequest;
import com.sylavel.api.supercoach.model.UserTeamsPlayersGetRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ServiceUtil's query-string rules, as the fantasy services build their URLs with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceUtilTest {
    private static final String URL = "https://api.fantasy-teams.example/v1/userteams/101/players";

    /** An object with list fields, to show how arrays become parameters. */
    static class Ids {
        /**
         * ids yields one joined parameter; none is empty and must produce no parameter at all.
         */
        List<Integer> ids = Arrays.asList(3, 5, 8);
        List<Integer> none = new ArrayList<>();
    }

    @Test
    public void parameterizedUrl_setFieldsBecomeEncodedParameters() {
        UserTeamsPlayersGetRequest request = new UserTeamsPlayersGetRequest();
        // Embed values are sent under their wire names, player and player.player_stats, joined by
        // an encoded comma.
        request.setEmbed(Arrays.asList(UserTeamsService.EmbedPlayers.PLAYER, UserTeamsService.EmbedPlayers.PLAYER_STATS));
        request.setRound(3);

        // round is set to 3 and appears as round=3; player_stats_round is left null and must not
        // appear.
        String url = ServiceUtil.getParameterizedUrl(URL, request);

        assertTrue(url, url.startsWith(URL + "?"));
        assertTrue(url, url.contains("embed=player%2Cplayer.player_stats"));
        assertTrue(url, url.contains("round=3"));
        // Unset (null) fields are left out.
        assertTrue(url, !url.contains("player_stats_round"));
    }

    @Test
    public void parameterizedUrl_joinsArraysSkipsEmptyOnesAndKeepsUrlWithoutParameters() {
        // Only ids appears, because the empty list is skipped; a request with no fields set and a
        // null object both return the URL with no question mark.
        assertEquals(URL + "?ids=3%2C5%2C8", ServiceUtil.getParameterizedUrl(URL, new Ids()));
        assertEquals(URL, ServiceUtil.getParameterizedUrl(URL, new UserTeamsLeaguesRequest()));
        assertEquals(URL, ServiceUtil.getParameterizedUrl(URL, null));
    }

    @Test
    public void convertListToParam_joinsWithCommasAfterTheKey() {
        List<UserTeamsService.EmbedWatchlist> embeds =
                Arrays.asList(UserTeamsService.EmbedWatchlist.POSITION, UserTeamsService.EmbedWatchlist.STATS);

        // A null key gives only the joined values; an empty or null list gives the empty string
        // even when a key is given.
        assertEquals("?embed=positions,player_stats", ServiceUtil.convertListToParam(embeds, "?embed="));
        assertEquals("positions,player_stats", ServiceUtil.convertListToParam(embeds, null));
        assertEquals("", ServiceUtil.convertListToParam(Collections.emptyList(), "?embed="));
        assertEquals("", ServiceUtil.convertListToParam(null, "?embed="));
    }
}
