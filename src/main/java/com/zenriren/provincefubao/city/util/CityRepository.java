package com.zenriren.provincefubao.city.util;

import android.app.Activity;
import android.content.Context;

import com.zenriren.provincefubao.city.model.City;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cities of the city picker, read from assets/city.txt (one JSON object with "code" and
 * "name" a line, as the address picker reads it).
 */
public class CityRepository {

    private static CityRepository instance;
    private Context context;

    private CityRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CityRepository getInstance(Activity activity) {
        if (instance == null) {
            instance = new CityRepository(activity);
        }
        return instance;
    }

    /**
     * Every city with its first letters as pinyin, sorted by them; names starting with a
     * character PinyinUtils cannot place ("#") come last. A bad line ends the reading.
     */
    public List<City> loadCities() {
        List<City> cities = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("city.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject json = new JSONObject(line);
                City city = new City();
                city.setCode(json.getString("code"));
                city.setName(json.getString("name"));
                city.setPinyin(PinyinUtils.getFirstLetters(city.getName()));
                cities.add(city);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                boolean aLast = a.getPinyin().startsWith("#");
                boolean bLast = b.getPinyin().startsWith("#");
                if (aLast != bLast) {
                    return aLast ? 1 : -1;
                }
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        return cities;
    }

    /**
     * Cities whose name contains the keyword or whose letters start with it ("xa" finds 西安).
     * The list's location and hot-city rows have no code and are never found.
     */
    public List<City> search(String keyword, List<City> cities) {
        List<City> result = new ArrayList<>();
        String letters = keyword.toUpperCase();
        for (City city : cities) {
            if (city.getCode() != null && (city.getName().contains(keyword) || city.getPinyin().startsWith(letters))) {
                result.add(city);
            }
        }
        return result;
    }
}
