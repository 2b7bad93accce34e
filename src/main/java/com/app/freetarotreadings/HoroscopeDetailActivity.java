/*
 * Shows today's text for one sign. The text is chosen from a shared array by the sign's stored
 * start position and the number of days since the date stored under the sign's name. onCreate
 * reads the sign from the intent, then daily_array, horo_index and that date from default
 * preferences. It binds views, sets the toolbar title to the sign and computes the index. A JSON
 * or date parsing failure is printed and leaves the description unset. The toolbar arrow, the home
 * menu item and the banner lead off the screen.
 */
package com.app.freetarotreadings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the horoscope of the day for the sign in the "horo_name" extra. DailyHoroscopeActivity
 * stores daily_array, horo_index and the date the sign was first opened, under its title.
 */
public class HoroscopeDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    ActionBar actionbar;
    TextView desc;
    GifImageView gifImageView;
    RelativeLayout gif_container;
    Typeface tf;
    SharedPreferences sp;
    String horo_name, daily_horo, horo_index, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_detail);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        horo_name = getIntent().getStringExtra("horo_name");
        daily_horo = sp.getString("daily_array", null);
        horo_index = sp.getString("horo_index", null);
        // The preference key is the sign's own name, so each sign keeps its own start date.
        date = sp.getString(horo_name, null);

        initview();

        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        actionbar.setTitle(horo_name);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tf = AppConstants.getAppFont(this);
        desc.setTypeface(tf);

        try {
            JSONArray dailyArray = new JSONArray(daily_horo);
            // Both dates are read as midnight UTC, so their difference is a whole number of days.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatted before the UTC zone is set, so today is the local calendar day.
            String dateToStr = sdf.format(new Date());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // 86400000 ms is one day; a date stored today gives 0 days.
            long days = (sdf.parse(dateToStr).getTime() - sdf.parse(date).getTime()) / 86400000L;
            // Each sign starts at its own position and moves on by one text a day.
            int index = (int) ((Integer.parseInt(horo_index) + days) % dailyArray.length());
            desc.setText(dailyArray.getString(index));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        gifImageView.setGifImageResource(R.drawable.banner);
        gif_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://banner-site.example/"));
                startActivity(browserIntent);
            }
        });
    }

    public void initview() {
        toolbar = findViewById(R.id.toolbar);
        desc = findViewById(R.id.description);
        gifImageView = findViewById(R.id.gifImageView);
        gif_container = findViewById(R.id.gif_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent i = new Intent(this, HomeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            default:
                break;
        }
        // Returns super's result, so menu items not handled here keep their default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Follows finish so that the left_in/right_out slide is used for this screen's closing.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
