/*
 * Loads the weather for location "5000" through WeatherService, enqueues the call with an Answer,
 * waits for it, and checks the first location of the first country: its forecast name, the rounded
 * current temperature and the seven forecast days.
 */
package com.sylavel.api.content.service.weather;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sylavel.api.content.Answer;
import com.sylavel.api.content.model.weather.Location;
import com.sylavel.api.content.model.weather.WeatherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** WeatherService against the weather stand-in (stubs/data/weather), for location 5000. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherServiceTest {

    @Test
    public void loadsTheWeatherForALocation() {
        Answer<WeatherData> answer = new Answer<>();
        // getEncryptedKey supplies the key argument; enqueue runs the call asynchronously, so
        // await() is what lets the assertions see the result.
        WeatherService.getInstance().loadWeather(WeatherService.getEncryptedKey(), "5000").enqueue(answer);

        Location location = answer.await().countries.get(0).locations.get(0);
        assertEquals("Melbourne", location.localForecast.relatedLocation.name);
        // The temperature is fractional, so Math.round makes the comparison exact.
        assertEquals(14, Math.round(location.conditions.get(0).temperature));
        assertEquals(7, location.localForecast.forecasts.size());
        assertEquals("Sunday", location.localForecast.forecasts.get(1).dayName);
        assertEquals(15, location.localForecast.forecasts.get(1).max);
    }
}
