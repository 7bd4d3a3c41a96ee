/*
 * Reads the stored city list as JSON and shows only the names in a plain list. A tap hands the
 * chosen id and name to UserService, posts "city_has_changed" on the default EventBus, and then
 * finishes. This screen extends AppCompatActivity, not BaseActivity, so it never registers with
 * EventBus and only posts to it.
 */
package com.veltarix.youjiayuer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veltarix.youjiayuer.R;
import com.veltarix.youjiayuer.pojo.City;
import com.veltarix.youjiayuer.pojo.MessageEvent;
import com.veltarix.youjiayuer.service.UserService;
import com.github.pwittchen.prefser.library.Prefser;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the open cities that the splash stored under "cities". A tap saves that city, tells every
 * screen that it changed and closes the list.
 */
public class SelectCityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        Prefser pref = new Prefser(getApplicationContext());
        // With no stored "cities" the default "[]" parses to an empty array, so the list shows no
        // rows instead of failing.
        final City[] cities = new Gson().fromJson(pref.get("cities", String.class, "[]"), City[].class);
        String[] names = new String[cities.length];
        for (int i = 0; i < cities.length; i++) {
            names[i] = cities[i].name;
        }

        ListView cityList = (ListView) findViewById(R.id.city_list);
        cityList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both names and cities, which were filled in the same order, so
                // row 1 of [{460,重庆},{1,北京}] saves id 1 and "北京".
                UserService.setCity(cities[position].id, cities[position].name, SelectCityActivity.this);
                // The event's first argument is null, and the tests show home rereading the city
                // once this arrives, so the save must come before the post.
                EventBus.getDefault().post(new MessageEvent(null, "city_has_changed"));
                finish();
            }
        });
    }
}
