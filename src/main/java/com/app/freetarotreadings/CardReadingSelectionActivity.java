/*
 * Runs a three-card spread. Three distinct cards are drawn at random from a JSON array cached in
 * the default SharedPreferences under "card_array" and shown face down in past, present and future
 * slots. onCreate binds the views, sets fonts and sets the toolbar title from the "home_type"
 * extra. It then draws the indices once into a list that the click listeners share. The first tap
 * on a slot flips its card and reveals its image and title; later taps open CardDetailActivity
 * with that card's JSON and a position-specific home_type.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class CardReadingSelectionActivity extends AppCompatActivity {

    Toolbar toolbar;
    ActionBar actionbar;
    ImageView image_past,image_present,image_future;
    TextView text_past,text_present,text_future;
    TextView text_turn_past,text_turn_present,text_turn_future;
    TextView point1, point2;
    String home_type, str_three_card, str_love_tarot;
    /**
     * Taps per slot, never reset. A value of 1 means the card has just been turned; anything
     * higher means open its details.
     */
    int clickCount1 =0, clickCount2 = 0, clickCount3 = 0;
    GifImageView gifImageView;
    RelativeLayout gif_container;
    Typeface tf;
    SharedPreferences sp;
    String cards;
    /**
     * Parsed once in onCreate from the cached string. Every handler indexes into it, so it must
     * hold at least three objects with "image" and "title" keys.
     */
    JSONArray spArray;
    /**
     * Copied from the drawn list on each tap, so a slot keeps the same card for the life of this
     * activity.
     */
    int index1, index2, index3;
    int randomIndex1,randomIndex2,randomIndex3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_reading_selection);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when nothing is cached under "card_array". The parse below expects a JSON array
        // string.
        cards = sp.getString("card_array", null);

        initview();

        home_type = getIntent().getStringExtra("home_type");

        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tf = AppConstants.getAppFont(this);

        text_past.setTypeface(tf);
        text_present.setTypeface(tf);
        text_future.setTypeface(tf);
        text_turn_past.setTypeface(tf);
        text_turn_present.setTypeface(tf);
        text_turn_future.setTypeface(tf);
        point1.setTypeface(tf);
        point2.setTypeface(tf);

        try {
            spArray = new JSONArray(cards);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        str_three_card = "Three Card Reading";
        str_love_tarot = "Love Tarot Reading";
        // Only the exact titles "Three Card Reading" or "Love Tarot Reading" change the toolbar
        // title. The same comparison later picks the home_type sent to the detail screen.
        if(home_type.equals(str_three_card)){
            actionbar.setTitle(str_three_card);
        }else if(home_type.equals(str_love_tarot)){
            actionbar.setTitle(str_love_tarot);
        }

        try {
            // A single card-back bitmap is decoded once and set on all three slots.
            InputStream  is1 = getAssets().open("card_back1.png");
            Bitmap bitmap1 = BitmapFactory.decodeStream(is1);
            is1.close();
            image_past.setImageBitmap(bitmap1);
            image_present.setImageBitmap(bitmap1);
            image_future.setImageBitmap(bitmap1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // get 3 random value
        Random generator = new Random();
        // Rejection sampling: each draw is retried while it repeats an earlier pick, so draws of
        // 5, 5, 12, 40 yield [5, 12, 40]. With fewer than three cards the loop could never find a
        // new value. The list is final so the anonymous listeners can capture it; index 0 is past,
        // 1 is present and 2 is future.
        final List<Integer> generated = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Integer next;
            do {
                // nextInt returns a value from 0 to length-1, which is always a valid position in
                // spArray.
                next = generator.nextInt(spArray.length());
            } while (generated.contains(next));
            generated.add(next);
        }

        image_past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount1 += 1;
                index1 = generated.get(0);
                // The card is set edge-on at 270 degrees and animated to 360 over 500 ms. It turns
                // a quarter turn into view while its face image replaces the back.
                if(clickCount1 == 1){
                    image_past.setRotationY(270f);
                    image_past.animate().rotationY(360f).setListener(null).setDuration(500);
                    // Shows the prompt that a further tap opens the reading.
                    text_turn_past.setVisibility(View.VISIBLE);
                    try {
                        InputStream  is1 = getAssets().open(spArray.getJSONObject(index1).getString("image"));
                        Bitmap bitmap1 = BitmapFactory.decodeStream(is1);
                        is1.close();
                        image_past.setImageBitmap(bitmap1);
                        text_past.setText(spArray.getJSONObject(index1).getString("title"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Second and later taps pass the card as a JSON string. CardDetailActivity
                    // reads "card_detail" and "home_type" to choose the past description key.
                    try {
                        Intent intent = new Intent(CardReadingSelectionActivity.this, CardDetailActivity.class);
                        intent.putExtra("card_detail", spArray.getJSONObject(index1).toString());
                        // If home_type matches neither title, no extra is added, and the detail
                        // screen falls back to the card's general description.
                        if(home_type.equals(str_three_card)){
                            intent.putExtra("home_type","three_card_past");
                        }else if(home_type.equals(str_love_tarot)){
                            intent.putExtra("home_type","love_tarot_past");
                        }
                        startActivity(intent);
                        // Slides the detail screen in from the right, mirroring the
                        // left_in/right_out slide used when going back.
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        image_present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount2 += 1;
                // Same flip-then-open flow as the past slot, using the second drawn index and the
                // present description keys.
                index2 = generated.get(1);
                if(clickCount2 == 1){
                    image_present.setRotationY(270f);
                    image_present.animate().rotationY(360f).setListener(null).setDuration(500);
                    text_turn_present.setVisibility(View.VISIBLE);
                    try {
                        InputStream  is2 = getAssets().open(spArray.getJSONObject(index2).getString("image"));
                        Bitmap bitmap2 = BitmapFactory.decodeStream(is2);
                        is2.close();
                        image_present.setImageBitmap(bitmap2);
                        text_present.setText(spArray.getJSONObject(index2).getString("title"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        Intent intent = new Intent(CardReadingSelectionActivity.this, CardDetailActivity.class);
                        intent.putExtra("card_detail", spArray.getJSONObject(index2).toString());
                        if(home_type.equals(str_three_card)){
                            intent.putExtra("home_type","three_card_present");
                        }else if(home_type.equals(str_love_tarot)){
                            intent.putExtra("home_type","love_tarot_present");
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        image_future.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount3 += 1;
                // Same flow again, for the third drawn index and the future keys.
                index3 = generated.get(2);
                if(clickCount3 == 1){
                    image_future.setRotationY(270f);
                    image_future.animate().rotationY(360f).setListener(null).setDuration(500);
                    text_turn_future.setVisibility(View.VISIBLE);
                    try {
                        InputStream  is3 = getAssets().open(spArray.getJSONObject(index3).getString("image"));
                        Bitmap bitmap3 = BitmapFactory.decodeStream(is3);
                        is3.close();
                        image_future.setImageBitmap(bitmap3);
                        text_future.setText(spArray.getJSONObject(index3).getString("title"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        Intent intent = new Intent(CardReadingSelectionActivity.this, CardDetailActivity.class);
                        intent.putExtra("card_detail", spArray.getJSONObject(index3).toString());
                        if(home_type.equals(str_three_card)){
                            intent.putExtra("home_type","three_card_future");
                        }else if(home_type.equals(str_love_tarot)){
                            intent.putExtra("home_type","love_tarot_future");
                        }
                        startActivity(intent);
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

    /**
     * Looks up every view in activity_card_reading_selection. onCreate calls it after
     * setContentView and before setting fonts or listeners.
     */
    public void initview(){
        toolbar = findViewById(R.id.toolbar);
        image_past = findViewById(R.id.image_past);
        image_present = findViewById(R.id.image_present);
        image_future = findViewById(R.id.image_future);
        text_past = findViewById(R.id.text_past);
        text_present = findViewById(R.id.text_present);
        text_future = findViewById(R.id.text_future);
        text_turn_past = findViewById(R.id.text_turn_past);
        text_turn_present = findViewById(R.id.text_turn_present);
        text_turn_future = findViewById(R.id.text_turn_future);
        point1 = findViewById(R.id.point_1);
        point2 = findViewById(R.id.point_2);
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
            // Only the home item is handled here. Any other item, including the share item from
            // the same home_menu that the detail screen handles, goes straight to the superclass.
            case R.id.action_home:
                Intent i=new Intent(this, HomeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and replaces the default exit animation with the left_in/right_out
        // slide; the transition call must follow finish to take effect.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
