/*
 * Presents a text introduction and two choices that lead into the card lists. onCreate binds
 * views, wires the toolbar arrow, styles the three texts with the shared font and registers the
 * activity itself as the click listener for both choices, so onClick decides by view id. The Major
 * Arcana choice passes a cat_type filter string; the Minor Arcana choice passes nothing, leaving
 * that screen to offer the suits. The banner opens an external page through an ACTION_VIEW intent.
 */
package com.app.freetarotreadings;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Offers the two halves of the deck: the Major Arcana, listed by MajorArcanaActivity, and the
 * Minor Arcana suits of MinorArcanaActivity.
 */
public class TarotCardMeaningActivity extends AppCompatActivity implements View.OnClickListener {

    TextView textTitle, major_arcana, minor_arcana;
    Toolbar toolbar;
    GifImageView gifImageView;
    Typeface tf;
    RelativeLayout gif_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_card_meaning);

        // Must come before the toolbar and text setup below, since it fills those fields.
        initview();

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loaded once and applied to all three texts.
        tf = AppConstants.getAppFont(this);

        textTitle.setText("A Tarot deck has 78 cards: the 22 Major Arcana and the 56 Minor Arcana in four suits. Choose one to read the meaning of its cards.");
        textTitle.setTypeface(tf);

        major_arcana.setTypeface(tf);
        minor_arcana.setTypeface(tf);

        // One listener for both choices, so adding a choice needs its id registered here and a
        // case in onClick.
        major_arcana.setOnClickListener(this);
        minor_arcana.setOnClickListener(this);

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
        textTitle = findViewById(R.id.title);
        major_arcana = findViewById(R.id.major_arcana);
        minor_arcana = findViewById(R.id.minor_arcana);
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Routes by the clicked view's id; any other view falls through to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.major_arcana:
                // MajorArcanaActivity matches this exactly against each card's cat_name.
                Intent intent = new Intent(this, MajorArcanaActivity.class);
                intent.putExtra("cat_type", "Major Arcana");
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.minor_arcana:
                // No extras: the suit is picked on the next screen.
                Intent intent1 = new Intent(this, MinorArcanaActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The backward slide follows finish so that it applies to this screen's closing.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
