/*
 * Static helpers shared by the app's screens: network checks, ad requests, money formatting,
 * player status colours, recommendation icon text, article styling, device IP lookup and deep-link
 * intents. The methods keep no state of their own and mostly stand alone. Where they chain, loadAd
 * builds its request through buildAdRequest, which calls getIpAddress, and setRecommendationIcons
 * renders the text from buildRecommendationIcons. canOpenSuperCoachDeeplink resolves the intent
 * from getSuperCoachDeeplinkIntent, which goes through buildDeeplinkIntent. Most methods read
 * strings, colours or dimensions from the resources of the Context they are given.
 */
package com.sylavel.supercoach.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.api.article.component.ArticleTheme;
import com.sylavel.api.article.component.ArticleThemeBuilder;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoachUtils {

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network. Unlike getIpAddress, a network that is only connecting counts here.
     */
    public static boolean isNetworkConnected(Context c) {

        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());

    }

    /**
     * Builds a publisher request with custom targeting keys: ad ids from string resources, an age
     * flag of "y" or "n" from BaseApp.isFeatureEnabled(), the caller's placement label, the device
     * address from getIpAddress (or "N/A") and the application package name. Because getIpAddress
     * walks every network interface, each call repeats that lookup.
     */
    public static PublisherAdRequest buildAdRequest(Context ctx, String adUnitLocation) {
        return new PublisherAdRequest.Builder()
                .addCustomTargeting("id", ctx.getResources().getString(R.string.ad_id))
                .addCustomTargeting("age18", BaseApp.isFeatureEnabled() ? "y" : "n")
                .addCustomTargeting("ad_unit_location", adUnitLocation)
                .addCustomTargeting("ad_unit_id", ctx.getResources().getString(R.string.ad_unit_id_value))
                .addCustomTargeting("ip", CoachUtils.getIpAddress(ctx))
                .addCustomTargeting("appid", ctx.getApplicationContext().getPackageName())
                .build();
    }

    /**
     * Above 999 the amount is shown in thousands using the double quotient, so 1500 gives "$1.5k",
     * 2000 gives "$2.0k" and 999 gives "$999". Negatives are made positive for the threshold test
     * and the sign is put back afterwards, so -1500 gives "$-1.5k" and -500 gives "$-500".
     */
    public static String formatMoney(int money) {
        int multiplier = 1;

        if (money < 0) {
            multiplier = -1;
            money *= multiplier;
        }

        if (money > 999) {
            return "$" + (((double)money) / 1000D) * multiplier + "k";
        } else {
            return "$" + money * multiplier;
        }
    }

    /**
     * Does nothing for a null view. Otherwise it builds the request from the view's own Context,
     * sets the single ad size and only then starts loading.
     */
    public static void loadAd(String adUnitLocation, AdSize size, PublisherAdView adView) {
        if (adView != null) {
            PublisherAdRequest adRequest = CoachUtils
                    .buildAdRequest(adView.getContext(), adUnitLocation);

            adView.setAdSizes(size);

            adView.loadAd(adRequest);
        }
    }

    /**
     * Matches exact, case-sensitive status strings: playing next round is green, emergency is
     * yellow, bye is blue, and suspended or injured is red. An empty or null status, or any other
     * value, returns 0 instead of a resolved colour.
     */
    public static int getStatusColor(Context ctx, String playerStatus) {
        if (!TextUtils.isEmpty(playerStatus)) {
            if (playerStatus.equals("PlayingNextRound")) {
                return ContextCompat.getColor(ctx, R.color.supercoach_green);
            } else if (playerStatus.equals("EmergencyNextRound")) {
                return ContextCompat.getColor(ctx, R.color.player_playstate_yellow);
            } else if (playerStatus.equals("Bye")) {
                return ContextCompat.getColor(ctx, R.color.player_playstate_blue);
            } else if (playerStatus.equals("Suspended") ||
                    playerStatus.equals("Injury")) {

                return ContextCompat.getColor(ctx, R.color.player_playstate_red);
            }
        }

        return 0;
    }

    /**
     * Puts prepend in front of the icons only when both are non-empty, so with no icons the view
     * gets empty text and prepend is dropped. The return value is the icons alone without prepend,
     * or null when the view is null.
     */
    public static CharSequence setRecommendationIcons(TextAwesome textAwesome, PlayerStats stats, CharSequence prepend) {
        if (textAwesome != null) {
            CharSequence icons = buildRecommendationIcons(textAwesome.getContext(), stats);

            if (!TextUtils.isEmpty(icons) && !TextUtils.isEmpty(prepend)) {
                textAwesome.setText(TextUtils.concat(prepend, icons));
            } else {
                textAwesome.setText(icons);
            }

            return icons;
        }

        return null;
    }

    /**
     * Builds a space-separated run of icon-font glyphs, each tinted by a colour resource. At most
     * three icons appear, one per group, and within a group the first flag wins: cash cow over
     * Wele, hot over cold, projected hot over projected cold. A null Boolean counts as false. A
     * null Context, null stats or no set flags gives an empty string.
     */
    public static CharSequence buildRecommendationIcons(Context ctx, PlayerStats stats) {
        if (ctx != null && stats != null) {
            List<List<Integer>> recommendations = new ArrayList<>();

            // collect recommendations
            if (stats.recommendationCashCow != null && stats.recommendationCashCow) {
                recommendations.add(createIntPair(R.string.fa_dollar, R.color.recomm_salary_increase));
            } else if (stats.recommendationWele != null && stats.recommendationWele) {
                recommendations.add(createIntPair(R.string.fa_dollar, R.color.recomm_salary_decrease));
            }

            if (stats.recommendationHot != null && stats.recommendationHot) {
                recommendations.add(createIntPair(R.string.fa_fire, R.color.recomm_hot));
            } else if (stats.recommendationCold != null && stats.recommendationCold) {
                recommendations.add(createIntPair(R.string.fa_asterisk, R.color.recomm_cold));
            }

            if (stats.recommendationProjectedHot != null && stats.recommendationProjectedHot) {
                recommendations.add(createIntPair(R.string.fa_thumbs_up, R.color.recomm_thumbs));
            } else if (stats.recommendationProjectedCold != null && stats.recommendationProjectedCold) {
                recommendations.add(createIntPair(R.string.fa_thumbs_down, R.color.recomm_thumbs));
            }

            // if there are recommendations, build the icons string
            if (recommendations.size() > 0) {
                // Slots alternate icon and separator with no trailing space, so n icons need 2n-1
                // entries; three icons fill five slots as icon, space, icon, space, icon.
                CharSequence[] icons = new CharSequence[recommendations.size() * 2 - 1];
                int i = 0;

                for (List<Integer> recommendation : recommendations) {
                    SpannableString text = new SpannableString(ctx.getString(recommendation.get(0)));
                    int color = recommendation.get(1);

                    // A colour id of 0 leaves the glyph untinted.
                    if (color != 0) {
                        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, color)), 0,
                                text.length(), 0);
                    }

                    icons[i * 2] = text;

                    // The last icon gets no separator after it, so every slot of the array is
                    // filled.
                    if (i < recommendations.size() - 1) {
                        icons[i * 2 + 1] = " ";
                    }

                    ++i;
                }

                return TextUtils.concat(icons);
            }
        }

        return "";
    }

    /**
     * Packs a string id and a colour id into a two-element list, which buildRecommendationIcons
     * reads back by index 0 and 1.
     */
    private static List<Integer> createIntPair(int resId, int color) {
        List<Integer> pair = new ArrayList<>();
        pair.add(resId);
        pair.add(color);

        return pair;
    }

    /**
     * Gathers article styling from app resources: fonts by name, colours, and dimension sizes cast
     * to int pixels, with 1.2 body line spacing. Kicker, standfirst, byline and body share the
     * body font, and kicker text and video durations are white.
     */
    public static ArticleTheme buildArticleTheme(Context context) {
        ArticleTheme theme = new ArticleThemeBuilder()
                .setContext(context)
                .setBodyLineSpaceMultiplier(1.2f)
                .setTitleFont(context.getString(R.string.title_font))
                .setKickerFont(context.getString(R.string.body_font))
                .setBodyFont(context.getString(R.string.body_font))
                .setStandfirstFont(context.getString(R.string.body_font))
                .setBylineFont(context.getString(R.string.body_font))
                .setKickerTextColor(context.getResources().getColor(android.R.color.white))
                .setKickerBgColor(context.getResources().getColor(R.color.supercoach_green))
                .setCaptionTextColor(context.getResources().getColor(com.sylavel.api.article.R.color.caption_text_color))
                .setBodyTextColor(context.getResources().getColor(R.color.body_color))
                .setTitleTextSize((int) context.getResources().getDimension(R.dimen.article_title_text_size))
                .setBodyTextSize((int) context.getResources().getDimension(R.dimen.article_body_text_size))
                .setCaptionTextSize((int) context.getResources().getDimension(R.dimen.article_caption_text_size))
                .setHeroCaptionTextColor(context.getResources().getColor(R.color.hero_caption_color))
                .setHeroCaptionTextSize((int) context.getResources().getDimension(R.dimen.hero_caption_text_size))
                .setStandfirstTextSize((int) context.getResources().getDimension(R.dimen.article_standfirst_tetsize))
                .setStandfirstTextColor(context.getResources().getColor(R.color.body_color))
                .setVideoDurationTextColor(context.getResources().getColor(android.R.color.white))
                .setVideoDurationTextSize((int) context.getResources().getDimension(R.dimen.video_duration_textsize))
                .setCommentsButtonTextSize((int) context.getResources().getDimension(R.dimen.article_comment_count_size))
                .setCommentsCountTextSize((int) context.getResources().getDimension(R.dimen.article_comment_count_size))
                .createArticleTheme();

        return theme;
    }

    /**
     * Returns the first non-loopback address containing a dot as soon as it is seen. If there is
     * none, it returns the last address containing a colon, with any scope suffix after '%'
     * removed, so "fe80::1%wlan0" becomes "fe80::1". Gives "N/A" when the active network is
     * missing or not fully connected, when no such address exists, or when enumeration throws.
     */
    public static String getIpAddress(Context c) {

        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            try {
                String found=null;
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaces ) {
                    List<InetAddress> addrs = Collections.list(nif.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress()) {
                            String sAddr = addr.getHostAddress();
                            boolean isIPv4 = sAddr.contains(".");

                            if (isIPv4) {
                                return sAddr;
                            } else {
                                if (sAddr.contains(":")) {
                                    found = sAddr;
                                }
                            }
                        }
                    }
                }
                if (found!=null) {
                    //found is IPv6. Clean it of % portion if it exists.
                    int i = found.indexOf('%');
                    if (i>=0)
                        found = found.substring(0,i);
                    return found;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "N/A";
    }

    /**
     * Resolves each string id in array order; an empty array gives an empty list.
     */
    public static List<String> getStrings(Context ctx, int[] resIds) {
        List<String> strings = new ArrayList<>();

        for (int resId : resIds) {
            strings.add(ctx.getString(resId));
        }

        return strings;
    }

    /**
     * True only when some installed activity can handle the deep-link intent.
     */
    public static boolean canOpenSuperCoachDeeplink(Context context) {
        Intent intent = getSuperCoachDeeplinkIntent(context);

        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static Intent getSuperCoachDeeplinkIntent(Context context) {
        return buildDeeplinkIntent(context, R.string.deeplink_h3o_slug_supercoach);
    }

    /**
     * Fills the deeplink_uri_h3o format string with the scheme, the host section and the given
     * slug resource, in that order. The intent also carries the from_external extra set to true.
     */
    public static Intent buildDeeplinkIntent(Context context, int hostSlugRes) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(context.getString(R.string.deeplink_uri_h3o,
                context.getString(R.string.deeplink_h3o_scheme),
                context.getString(R.string.deeplink_h3o_host_section),
                context.getString(hostSlugRes))));
        intent.putExtra("from_external", true);

        return intent;
    }
}
