/*
 * Lazily builds one shared WeatherAPI client and derives a key that changes with the local date.
 * The key is the lowercase MD5 hex of a date-based number followed by PASSWORD.
 */
package com.sylavel.api.content.service.weather;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WeatherService {

    private static WeatherAPI weatherAPI;

    private static final String PASSWORD = "YOUR_WEATHER_PASSWORD";

    public static WeatherAPI getInstance() {
        if (weatherAPI == null) {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://ws1.theweather.com.au")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            weatherAPI = retrofit.create(WeatherAPI.class);
        }
        return weatherAPI;
    }


    public static String getEncryptedKey() {
        Calendar cal = Calendar.getInstance();
        // With two-digit year y, month m and day d, the number is y*170000 + m*300 + d*2, e.g.
        // y=10, m=2, d=3 gives 1700000 + 600 + 6 = 1700606.
        int year = (cal.get(Calendar.YEAR) % 100) * 17 * 10000;
        // Calendar.MONTH counts from zero, hence the +1.
        int month = (cal.get(Calendar.MONTH) + 1) * 3 * 100;
        int day = cal.get(Calendar.DAY_OF_MONTH) * 2;
        // The three ints are added before PASSWORD is appended, because + is evaluated left to
        // right.
        return MD5(year + month + day + PASSWORD);
    }

    private static String MD5(String input) {
        String outputString = null;
        try {
            // The UTF-8 bytes of the text hash to 16 bytes, which become 32 hex characters.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(input.getBytes(Charset.forName("UTF8")));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // OR with 0x100 forces three hex digits and substring(1, 3) keeps the last two,
                // zero-padded, e.g. byte 0x0A gives 10a and then 0a.
                sb.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1, 3));
            }
            outputString = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // No MD5 available: the key stays null
        }
        return outputString;
    }
}
