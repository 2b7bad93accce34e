/*
 * Runs a single-card draw. onCreate parses the stored card array, shows the card back from assets
 * and picks one random index. The image tap listener then uses clickCount to choose between
 * turning the card and opening its detail. The first tap spins the image into view while swapping
 * in the chosen card's face and title; every later tap sends that same card, as JSON, to
 * CardDetailActivity. spArray and randomIndex are written once in onCreate and only read by the
 * listener, so the face shown and the detail opened always match.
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows one face-down card drawn from the stored array. The first tap flips it, as in
 * CardReadingSelectionActivity; any later tap opens CardDetailActivity for it.
 */
public class OneCardActivity extends AppCompatActivity {

    Toolbar toolbar;
    ActionBar actionbar;
    ImageView image;
    TextView title;
    /**
     * Only ever increases, so after the first tap every tap opens the detail.
     */
    int clickCount = 0;
    GifImageView gifImageView;
    RelativeLayout gif_container;
    Typeface tf;
    SharedPreferences sp;
    String cards;
    /**
     * Parsed once in onCreate and shared with the tap listener, which reads the chosen card from
     * it.
     */
    JSONArray spArray;
    /**
     * Always between 0 and spArray.length() - 1.
     */
    int randomIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_card);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        cards = sp.getString("card_array", null);

        initview();

        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        actionbar.setTitle("One Card Reading");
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
            spArray = new JSONArray(cards);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The face-down image, shown until the first tap replaces it.
            InputStream is = getAssets().open("card_back1.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            image.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Drawn once per onCreate, so the card keeps its face until the activity is recreated.
        randomIndex = new Random().nextInt(spArray.length());

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount += 1;
                if (clickCount == 1) {
                    // Starting at 270 degrees leaves the view edge-on; the 500 ms turn to 360
                    // brings it face-on with the new bitmap already set. setListener(null) clears
                    // any listener left on the view's reused animator.
                    image.setRotationY(270f);
                    image.animate().rotationY(360f).setListener(null).setDuration(500);
                    try {
                        // Uses the same randomIndex as the later detail tap, so both refer to one
                        // card.
                        InputStream is = getAssets().open(spArray.getJSONObject(randomIndex).getString("image"));
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        image.setImageBitmap(bitmap);
                        title.setText(spArray.getJSONObject(randomIndex).getString("title"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // No home_type, so the detail shows the card's general description.
                        Intent intent = new Intent(OneCardActivity.this, CardDetailActivity.class);
                        // The whole card object goes as JSON text under card_detail, the key the
                        // detail screen reads.
                        intent.putExtra("card_detail", spArray.getJSONObject(randomIndex).toString());
                        startActivity(intent);
                        // Set after startActivity so that it applies to this forward slide.
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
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
        // Returns super's result, so menu items not handled here keep their default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish first, then the override, so the closing uses the backward slide.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
