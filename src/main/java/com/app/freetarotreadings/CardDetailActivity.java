/*
 * Shows one tarot card's image and the reading text chosen for where it was drawn. onCreate binds
 * the views through initview and reads the card as a JSON string from the "card_detail" extra,
 * along with a "home_type" extra. It then picks which JSON field fills the description and which
 * heading fills the title. A tap on the banner opens a web page, and the toolbar arrow and the
 * back key close the screen with a slide animation. The menu offers going home or sharing text.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    ActionBar actionbar;
    ImageView image;
    TextView title, desc;
    GifImageView gifImageView;
    RelativeLayout gif_container;
    Typeface tf;
    /**
     * Parsed from the "card_detail" extra. If any key read below (title, image or a description
     * key) is absent, the JSONException catch skips the rest of that setup block, including the
     * typefaces.
     */
    JSONObject cardObj;
    SharedPreferences sp;
    String home_type, str_three_card, str_love_tarot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        initview();

        /************************************
         get intent
         ************************************/

        Intent intent = getIntent();
        // A missing extra becomes an empty string, so the equals checks below never run on null.
        // CardReadingSelectionActivity leaves this extra out when its own reading type matches
        // neither known title.
        if(intent.hasExtra("home_type")){
            home_type = intent.getStringExtra("home_type");
        }else{
            home_type = "";
        }
        try {
            cardObj = new JSONObject(getIntent().getStringExtra("card_detail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /************************************
         set toolbar and app font
         ************************************/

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
        str_three_card = "Three Card Reading";
        str_love_tarot = "Love Tarot Reading";

        /************************************
         set value
         ************************************/

        try {
            actionbar.setTitle(cardObj.getString("title"));
            // The "image" value is a path inside the app's assets. The stream is decoded into a
            // bitmap and closed before the bitmap is shown.
            InputStream is = getAssets().open(cardObj.getString("image"));
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            image.setImageBitmap(bitmap);
            // Each reading and position maps to its own JSON key. For example, "love_tarot_future"
            // shows the "Future" heading with "desc_love_future". Any other non-empty value leaves
            // the title and description as the layout defines them.
            if(home_type.equals("three_card_past")){
                title.setText("Past");
                desc.setText(cardObj.getString("desc_three_past"));
            }else if(home_type.equals("three_card_present")){
                title.setText("Present");
                desc.setText(cardObj.getString("desc_three_present"));
            }else if(home_type.equals("three_card_future")){
                title.setText("Future");
                desc.setText(cardObj.getString("desc_three_future"));
            }
            else if(home_type.equals("love_tarot_past")){
                title.setText("Past");
                desc.setText(cardObj.getString("desc_love_past"));
            }else if(home_type.equals("love_tarot_present")){
                title.setText("Present");
                desc.setText(cardObj.getString("desc_love_present"));
            }else if(home_type.equals("love_tarot_future")){
                title.setText("Future");
                desc.setText(cardObj.getString("desc_love_future"));
            }else if(home_type.equals("")){
                desc.setText(cardObj.getString("description"));
                title.setVisibility(View.GONE);
            }
            title.setTypeface(tf);
            desc.setTypeface(tf);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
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

    /**
     * Must run after setContentView, because findViewById searches the inflated
     * activity_card_detail layout. onCreate calls it before touching any view.
     */
    public void initview(){
        toolbar = findViewById(R.id.toolbar);
        image = findViewById(R.id.imageview);
        desc = findViewById(R.id.description);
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
            // Starts HomeActivity as a new screen and uses the same slide animation as the back
            // button.
            case R.id.action_home:
                Intent i=new Intent(this, HomeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;

            case R.id.action_share:
                // Shares a fixed plain-text message through the system chooser titled "Choose
                // App...".
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "The string you want to share, which can include URLs");
                startActivity(Intent.createChooser(intent, "Choose App..."));
                break;

            default:
                break;
        }
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The transition is set right after finish, so closing uses the left_in/right_out slide
        // instead of the default animation.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
