/*
 * Shows a weather widget row with the current location, temperature, icon and description,
 * followed by a strip of six daily forecasts. The row keeps the WeatherData it was given and
 * passes it to each new view holder. The holder's constructor finds all child views, sets fonts
 * and white icon tints, and then fills them through bindWeather. getIconDrawableId turns each
 * forecast icon file name into a drawable id. If no exact drawable exists, it falls back to a base
 * icon name from sWeatherMap, and then to the cloudy drawable. A few icons get their side margins
 * halved after lookup.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.content.model.weather.Forecast;
import com.sylavel.api.content.model.weather.Location;
import com.sylavel.api.content.model.weather.WeatherData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionRowWeather extends Row {

    /**
     * Number of forecast columns. bindWeather reads forecasts 1 through 6, so the forecast list
     * needs at least seven entries, with index 0 used for the current reading.
     */
    private static final int FORECAST_DAYS = 6;

    private WeatherData mWeatherData;

    /**
     * Holds the current-conditions views and three parallel arrays with one slot per forecast
     * column, so index i of mDays, mWeatherIcons and mWeatherDescs all belong to the same day.
     */
    public static class ViewHolderWeather extends RecyclerView.ViewHolder {
        View mContent;
        TextView mLocation;
        TextView mTemperature;
        TextView mTemperatureHigh;
        TextView mTemperatureLow;
        TextView mWeatherDesc;
        TextView[] mWeatherDescs = new TextView[FORECAST_DAYS];
        TextView[] mDays = new TextView[FORECAST_DAYS];
        ImageView[] mWeatherIcons = new ImageView[FORECAST_DAYS];
        ImageView mWeatherIconImg;

        /**
         * Binds the data as soon as the views are found, so the holder shows weatherData from
         * construction onward; the row's bind method does not change it later.
         */
        public ViewHolderWeather(View itemView, WeatherData weatherData, Context context) {
            super(itemView);
            mLocation = (TextView) itemView.findViewById(R.id.location);
            mTemperature = (TextView) itemView.findViewById(R.id.temperature);
            mTemperatureHigh = (TextView) itemView.findViewById(R.id.high_temp);
            mTemperatureLow = (TextView) itemView.findViewById(R.id.low_temp);
            mWeatherDesc = (TextView) itemView.findViewById(R.id.weather_desc);
            mWeatherIconImg = (ImageView) itemView.findViewById(R.id.weather_icon_img);
            // SRC_IN with opaque white keeps the icon's alpha shape and paints every visible pixel
            // white.
            mWeatherIconImg.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            mContent = itemView.findViewById(R.id.weather_view_content_root);

            mTemperature.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_condensed_light)));
            mLocation.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));
            mTemperatureHigh.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));
            mTemperatureLow.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));
            mWeatherDesc.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));

            // Each next_day container reuses the same child ids, so the day, icon and description
            // views are looked up inside each container rather than on itemView.
            View day1 = itemView.findViewById(R.id.next_day_1);
            View day2 = itemView.findViewById(R.id.next_day_2);
            View day3 = itemView.findViewById(R.id.next_day_3);
            View day4 = itemView.findViewById(R.id.next_day_4);
            View day5 = itemView.findViewById(R.id.next_day_5);
            View day6 = itemView.findViewById(R.id.next_day_6);

            mDays[0] = (TextView) day1.findViewById(R.id.day);
            mDays[1] = (TextView) day2.findViewById(R.id.day);
            mDays[2] = (TextView) day3.findViewById(R.id.day);
            mDays[3] = (TextView) day4.findViewById(R.id.day);
            mDays[4] = (TextView) day5.findViewById(R.id.day);
            mDays[5] = (TextView) day6.findViewById(R.id.day);

            mWeatherIcons[0] = (ImageView) day1.findViewById(R.id.weather_icon_img);
            mWeatherIcons[1] = (ImageView) day2.findViewById(R.id.weather_icon_img);
            mWeatherIcons[2] = (ImageView) day3.findViewById(R.id.weather_icon_img);
            mWeatherIcons[3] = (ImageView) day4.findViewById(R.id.weather_icon_img);
            mWeatherIcons[4] = (ImageView) day5.findViewById(R.id.weather_icon_img);
            mWeatherIcons[5] = (ImageView) day6.findViewById(R.id.weather_icon_img);
            for (int i = 0; i < mWeatherIcons.length; i++) {
                mWeatherIcons[i].setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            }

            mWeatherDescs[0] = (TextView) day1.findViewById(R.id.weather_desc);
            mWeatherDescs[1] = (TextView) day2.findViewById(R.id.weather_desc);
            mWeatherDescs[2] = (TextView) day3.findViewById(R.id.weather_desc);
            mWeatherDescs[3] = (TextView) day4.findViewById(R.id.weather_desc);
            mWeatherDescs[4] = (TextView) day5.findViewById(R.id.weather_desc);
            mWeatherDescs[5] = (TextView) day6.findViewById(R.id.weather_desc);
            // The font name is read once and reused for all six description views.
            final String robotoRegular = context.getString(R.string.font_roboto_regular);
            for (int i = 0; i < mWeatherDescs.length; i++) {
                mWeatherDescs[i].setTypeface(TypefacePool.getFont(context, robotoRegular));
            }

            bindWeather(this, weatherData, context);

        }
    }

    public SectionRowWeather(Context context, WeatherData weatherData, RowTheme theme) {
        super(context, TypeList.SECTION_WEATHER, R.layout.view_weather, theme);
        mWeatherData = weatherData;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View v) {
        // Each holder receives the row's weather data and binds it in its own constructor.
        return new ViewHolderWeather(v, mWeatherData, mContext);
    }


    @Override
    public boolean isWidget() {
        return true;
    }

    @Override
    public void prepare() {
        // do nothing
    }

    /**
     * Groups of detailed icon names, where row i shares the base icon name at weatherKey[i], so
     * both arrays must keep the same length and order. For example, "overcast" sits in row 3 with
     * "cloudy", so it maps to "cloudy".
     */
    static String[][] weatherValues = {
            {"clearing_shower", "clearing_showers", "drizzle_clearing", "late_shower",
                    "possible_shower", "showers_easing"},
            {"cloud_and_wind_increasing"},
            {"cloud_increasing"},
            {"cloudy", "overcast"},
            {"drizzle"},
            {"fog_then_sunny"},
            {"frost_then"},
            {"hazy"},
            {"heavy_rain", "heavy_showers", "rain", "rain_developing", "showers", "showers_increasing"},
            {"increasing_sunshine", "mostly_sunny"},
            {"late_thunder", "possible_thunderstorm"},
            {"mostly_cloudy"},
            {"rain_and_snow", "rain_tending_to_snow", "snow_tending_to_rain"},
            {"rain_clearing"},
            {"snow", "snow_developing", "snow_showers"},
            {"snowfalls_clearing"},
            {"sunny"},
            {"thunderstorms"},
            {"thunderstorms_clearing"},
            {"windy_with_rain", "windy_with_showers", "wind_and_rain_increasing", "wind_and_showers_easing"},
            {"windy"},
            {"windy_with_snow"}
    };

    /**
     * Base icon names, one per row of weatherValues; several rows may share one name, as rows 1
     * and 2 both map to "windy".
     */
    static String[] weatherKey = {
            "shower",
            "windy",
            "windy",
            "cloudy",
            "drizzle",
            "snow",
            "snow",
            "hazy",
            "heavy_rain",
            "sunny",
            "thunderstorms",
            "cloudy",
            "rain_and_snow",
            "rain_clearing",
            "snow",
            "snowfalls_clearing",
            "sunny",
            "thunderstorms",
            "thunderstorms_clearing",
            "windy_with_rain",
            "windy",
            "windy_with_snow"
    };

    /**
     * Filled once by the static block below and read only by getIconDrawableId when no drawable
     * matches the exact icon name. If a name appeared in two rows, the later row's key would win,
     * since put overwrites.
     */
    static Map<String, String> sWeatherMap = new HashMap<String, String>();

    // Maps each detailed icon name to the base icon used when no specific drawable exists
    static {
        for (int i = 0; i < weatherValues.length; i++) {
            for (int j = 0; j < weatherValues[i].length; j++) {
                sWeatherMap.put(weatherValues[i][j], weatherKey[i]);
            }
        }
    }

    /**
     * Returns weather_cloudy for a null or empty name. Otherwise it drops the extension and tries
     * the drawable named "weather_" plus that name, then the base name from sWeatherMap, then
     * weather_cloudy. For example, "late_shower.png" becomes "late_shower"; without a
     * weather_late_shower drawable it looks up "weather_shower". A name missing from the map turns
     * into "weather_null" by string concatenation, which ends at the cloudy icon unless such a
     * drawable exists.
     */
    private static int getIconDrawableId(Context context, String iconFilename) {
        if (TextUtils.isEmpty(iconFilename)) {
            return R.drawable.weather_cloudy;
        }
        // Keeps everything before the first dot, so "snow_showers.png" becomes "snow_showers".
        iconFilename = iconFilename.substring(0, iconFilename.indexOf("."));
        // getIdentifier returns 0 when no resource of that name and type exists in the package,
        // which is what the two checks below test.
        int id = context.getResources().getIdentifier("weather_" + iconFilename, "drawable", context.getPackageName());
        if (id == 0) {
            String basicFilename = sWeatherMap.get(iconFilename);
            id = context.getResources().getIdentifier("weather_" + basicFilename, "drawable", context.getPackageName());
        }
        if (id == 0) {
            id = R.drawable.weather_cloudy;
        }
        return id;
    }

    /**
     * Lists the icon ids whose forecast columns get their side margins halved in bindWeather.
     */
    private static boolean wideMargin(int iconId) {
        return iconId == R.drawable.weather_clearing_shower
                || iconId == R.drawable.weather_clearing_showers
                || iconId == R.drawable.weather_drizzle_clearing
                || iconId == R.drawable.weather_overcast
                || iconId == R.drawable.weather_possible_thunderstorm
                || iconId == R.drawable.weather_rain_clearing
                || iconId == R.drawable.weather_snowfalls_clearing
                || iconId == R.drawable.weather_thunderstorms_clearing;
    }

    /**
     * Uses only the first location of the first country, and its first condition, for the current
     * reading. Forecast 0 feeds the top icon and description, and forecasts 1 to 6 fill the
     * columns. So the list needs at least seven entries, and each of those dayName values needs at
     * least three characters.
     */
    private static void bindWeather(ViewHolderWeather holder, WeatherData weatherData, Context context) {
        Location location = weatherData.countries.get(0).locations.get(0);
        List<Forecast> forecasts = location.localForecast.forecasts;
        holder.mLocation.setText(String.valueOf(location.localForecast.relatedLocation.name));
        // Math.round gives the nearest whole number, so a temperature of 21.5 shows as "22".
        holder.mTemperature.setText(String.valueOf(Math.round(location.conditions.get(0).temperature)));
        holder.mWeatherIconImg.setImageResource(getIconDrawableId(context, forecasts.get(0).iconFilename));
        holder.mWeatherDesc.setText(String.valueOf(forecasts.get(0).iconPhrase));
        for (int i = 0; i < FORECAST_DAYS; i++) {
            // Shows the low and then the high, each followed by the degree sign resource and
            // separated by a space.
            holder.mWeatherDescs[i].setText(forecasts.get(i + 1).min + context.getString(R.string.degree_sign) + " " + forecasts.get(i + 1).max + context.getString(R.string.degree_sign));
            // Keeps the first three characters of the day name, so "Monday" becomes "Mon".
            holder.mDays[i].setText(forecasts.get(i + 1).dayName.substring(0, 3));
            int weatherIconDrawableId = getIconDrawableId(context, forecasts.get(i + 1).iconFilename);
            holder.mWeatherIcons[i].setImageResource(weatherIconDrawableId);
            if (wideMargin(weatherIconDrawableId)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mWeatherIcons[i].getLayoutParams();
                // Integer halving of only the left and right margins, so 8 and 7 become 4 and 3
                // while top and bottom stay unchanged. The params are set back so the layout picks
                // up the change.
                params.setMargins(params.leftMargin / 2, params.topMargin, params.rightMargin / 2, params.bottomMargin);
                holder.mWeatherIcons[i].setLayoutParams(params);
            }
        }
    }

    /**
     * Does nothing; all binding happens in the ViewHolderWeather constructor.
     */
    @Override
    public void bind(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
