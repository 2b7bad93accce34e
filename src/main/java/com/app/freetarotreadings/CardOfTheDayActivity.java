/*
 * Displays one card from the JSON card array that HomeActivity keeps in default shared
 * preferences, together with the stored index and day of the current draw. onCreate reads the
 * three preference strings, binds views through initview, then compares today's date with the
 * stored one. On a new day it draws a fresh index and commits it with the date before looking up
 * the card. The card's title and asset image fill the screen, and cardObj is kept so that a tap on
 * the image hands the same JSON to the detail screen. The toolbar arrow, the home menu item and
 * the banner each lead off the screen.
 */
package com.app.freetarotreadings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the card of the day: card_array[random_number], both stored by HomeActivity. A new card
 * is drawn when the stored date is not today. A tap on the card opens its detail.
 */
public class CardOfTheDayActivity extends AppCompatActivity {

    Toolbar toolbar;
    ActionBar actionbar;
    ImageView image;
    TextView title;
    GifImageView gifImageView;
    RelativeLayout gif_container;
    Typeface tf;
    SharedPreferences sp;
    /**
     * All three are preference strings: cards is the JSON array text, random_number a decimal
     * index into it, and date a yyyy-MM-dd day.
     */
    String cards, random_number, date;
    /**
     * Set in onCreate and read later by the image tap listener, so the detail always receives the
     * card that is shown.
     */
    JSONObject cardObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_of_the_day);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        cards = sp.getString("card_array", null);
        random_number = sp.getString("random_number", null);
        date = sp.getString("date", null);

        // Must run before the toolbar and title are used below, because it is what fills those
        // fields.
        initview();

        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        actionbar.setTitle("Card of the Day");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tf = AppConstants.getAppFont(this);
        title.setTypeface(tf);

        try {
            JSONArray spArray = new JSONArray(cards);

            // yyyy-MM-dd as HomeActivity stores it. On another day a new card is drawn and kept
            // until the next one.
            String dateToStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (!dateToStr.equals(date)) {
                // nextInt returns 0 to length-1, so with 10 cards the index is 0..9. A date that
                // was never stored (null) also fails the equals check and counts as a new day.
                random_number = String.valueOf(new Random().nextInt(spArray.length()));
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("random_number", random_number);
                edit.putString("date", dateToStr);
                // commit returns only after the values are written, and the draw and the date
                // always change together.
                edit.commit();
            }

            // The index is parsed back from its string form; on the same day it is the one drawn
            // earlier.
            cardObj = spArray.getJSONObject(Integer.parseInt(random_number));
            title.setText(cardObj.getString("title"));
            InputStream is = getAssets().open(cardObj.getString("image"));
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // The stream is closed only after decodeStream has read it fully.
            is.close();
            image.setImageBitmap(bitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No home_type, so the detail shows the card's general description.
                Intent intent = new Intent(CardOfTheDayActivity.this, CardDetailActivity.class);
                // The card travels as its JSON text, which the detail screen parses back.
                intent.putExtra("card_detail", cardObj.toString());
                startActivity(intent);
                // Called after startActivity so that it sets the animation of that transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        gifImageView.setGifImageResource(R.drawable.banner);
        gif_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://banner-site.example/"));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Looks up every view field that onCreate uses, so it must run right after setContentView.
     */
    public void initview() {
        toolbar = findViewById(R.id.toolbar);
        image = findViewById(R.id.imageview);
        title = findViewById(R.id.title);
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
        // Returns super's result, so items not handled here still get the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish comes first so that the override applies to this screen's closing slide.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
