/*
 * Lets the user choose one of the four suits. It shows a fixed description and applies the app
 * font to the description and to the four category labels. A tap on a label opens
 * MajorArcanaActivity with the matching suit name as "cat_type". The banner, the back arrow, the
 * back key and the home menu item behave as they do on the category grid.
 */
package com.app.freetarotreadings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The activity is the click listener for the four category labels, and onClick tells them apart by
 * view id.
 */
public class MinorArcanaActivity extends AppCompatActivity implements View.OnClickListener {

    TextView textTitle,cat_1,cat_2,cat_3,cat_4;
    Toolbar toolbar;
    SharedPreferences sp;
    String cards;
    GifImageView gifImageView;
    Typeface tf;
    RelativeLayout gif_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minor_arcana);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        cards = sp.getString("card_array", null);

        // Must run before the toolbar and text views are configured below.
        initview();

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tf = AppConstants.getAppFont(this);

        String title = "The Minor Arcana are the 56 Suits cards of the 78 Card Deck of Tarot Playing Cards. The Minor Arcana Four Suits With 14 Cards Each.";

        textTitle.setText(title);
        textTitle.setTypeface(tf);

        cat_1.setTypeface(tf);
        cat_2.setTypeface(tf);
        cat_3.setTypeface(tf);
        cat_4.setTypeface(tf);

        // All four labels share this activity as their listener, so one onClick handles them.
        cat_1.setOnClickListener(this);
        cat_2.setOnClickListener(this);
        cat_3.setOnClickListener(this);
        cat_4.setOnClickListener(this);

        gifImageView.setGifImageResource(R.drawable.banner);
        // A tap on the banner container opens a web page through an ACTION_VIEW intent.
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
        textTitle = findViewById(R.id.title);
        cat_1 = findViewById(R.id.cat_1);
        cat_2 = findViewById(R.id.cat_2);
        cat_3 = findViewById(R.id.cat_3);
        cat_4 = findViewById(R.id.cat_4);
        gifImageView = findViewById(R.id.gifImageView);
        gif_container = findViewById(R.id.gif_container);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_home:
                // Opens HomeActivity on top with the backward slide animation, leaving this screen
                // in the stack.
                Intent i = new Intent(this,HomeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each label id to a suit name. The string must match a label MajorArcanaActivity
     * compares against exactly. For example, "Suit Of Swords" picks the swords title and
     * description there and keeps only cards whose cat_name is "Suit Of Swords".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cat_1:
                Intent intent = new Intent(this,MajorArcanaActivity.class);
                intent.putExtra("cat_type","Suit Of Cups");
                startActivity(intent);
                // The right-in, left-out pair slides forward. onBackPressed plays the reverse
                // pair.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.cat_2:
                Intent intent1 = new Intent(this,MajorArcanaActivity.class);
                intent1.putExtra("cat_type","Suit Of Pentacles");
                startActivity(intent1);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.cat_3:
                Intent intent2 = new Intent(this,MajorArcanaActivity.class);
                intent2.putExtra("cat_type","Suit Of Swords");
                startActivity(intent2);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.cat_4:
                Intent intent3 = new Intent(this,MajorArcanaActivity.class);
                intent3.putExtra("cat_type","Suit Of Wands");
                startActivity(intent3);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes before the reverse slide animation is applied.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
