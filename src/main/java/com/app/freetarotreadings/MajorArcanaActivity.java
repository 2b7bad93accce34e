/*
 * Shows the cards of one tarot category in a grid. It reads a JSON array of cards from the default
 * shared preferences under "card_array" and keeps only the entries whose "cat_name" equals the
 * "cat_type" intent extra. It then picks a toolbar title and a description for that category and
 * hands the filtered array to the inner adapter. Each grid cell decodes its card image from
 * assets, and a tap opens CardDetailActivity with that card's JSON. The back arrow, the home menu
 * item and the back key all leave with slide animations.
 */
package com.app.freetarotreadings;

import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MajorArcanaActivity extends AppCompatActivity {

    /**
     * Category labels that cat_type is compared against. They are the same strings
     * MinorArcanaActivity puts in the "cat_type" extra.
     */
    String str_major_arcana,str_cups,str_pentacles,str_swords,str_wands;
    Toolbar toolbar;
    TextView textView;
    InnerGridView gridView;
    String cat_type,title;
    GifImageView gifImageView;
    RelativeLayout gif_container;
    SharedPreferences sp;
    String cards;
    /**
     * spArray holds every stored card, and catArray holds only those of the chosen category. The
     * grid reads catArray.
     */
    JSONArray spArray,catArray;
    MyCustomAdapter adapter;
    Typeface tf;

    ActionBar actionbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_arcana);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A JSON array string written elsewhere. It is read here once per onCreate.
        cards = sp.getString("card_array", null);

        // Must run before the toolbar, text and grid views are used below, since it assigns them.
        initview();

        cat_type = getIntent().getStringExtra("cat_type");

        str_major_arcana = "Major Arcana";
        str_cups = "Suit Of Cups";
        str_pentacles = "Suit Of Pentacles";
        str_swords = "Suit Of Swords";
        str_wands = "Suit Of Wands";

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

        // A JSONException from parsing or from reading an entry is logged, and onCreate carries on
        // with whatever catArray holds by then.
        try {
            spArray = new JSONArray(cards);

            catArray = new JSONArray();

            // keep only the cards of the selected category
            for(int i=0;i<spArray.length();i++) {
                // getString throws if an entry has no "cat_name", which jumps to the catch and
                // skips the remaining entries.
                String cat_name = spArray.getJSONObject(i).getString("cat_name");
                // An exact, case-sensitive match. With cat_type "Suit Of Cups", only entries whose
                // cat_name is exactly "Suit Of Cups" are kept.
                if(cat_name.equals(cat_type)) {
                    catArray.put(spArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The first matching label sets the action bar title. A category outside the five sets the
        // toolbar title instead.
        if(cat_type.equals(str_major_arcana)) {
            actionbar.setTitle("Major Arcana");
        } else if(cat_type.equals(str_cups)) {
            actionbar.setTitle("Suit Of Cups");
        } else if(cat_type.equals(str_pentacles)) {
            actionbar.setTitle("Suit Of Pentacles");
        } else if(cat_type.equals(str_swords)) {
            actionbar.setTitle("Suit Of Swords");
        } else if(cat_type.equals(str_wands)) {
            actionbar.setTitle("Suit Of Wands");
        } else {
            toolbar.setTitle("Major Arcana");
        }

        // For a category outside the five, no branch runs and title keeps its earlier value, which
        // starts as null.
        if(cat_type.equals(str_major_arcana)) {
            title = "The 22 Cards of the Major Arcana Often Considerd the Most Importent Cards of the Deck.";
        } else if(cat_type.equals(str_cups)) {
            title = "suit of cups deal with the emotional level of consciousness and are associated with feelings, love and relationship.";
        } else if(cat_type.equals(str_pentacles)){
            title = "suit of pentacles cover material aspects of life including work, business, trade and money.";
        } else if(cat_type.equals(str_swords)) {
            title = "suit of swords are associated with change, action, power, force, ambition, oppression and conflict.";
        } else if(cat_type.equals(str_wands)) {
            title = "suit of wands are associated with promal energy, intution, creativity, inspiration, determination and expansion.";
        }

        textView.setText(title);
        textView.setTypeface(tf);

        // Grid positions index into the filtered catArray, not the full stored array.
        adapter = new MyCustomAdapter(catArray);
        gridView.setAdapter(adapter);

        // The animated banner is decorative. A tap on its container opens a web page through an
        // ACTION_VIEW intent.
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
     * Binds grid cells to the JSON card objects of the array it is given.
     */
    public class MyCustomAdapter extends BaseAdapter {

        /**
         * Shadows the activity's spArray. Inside the adapter it is the filtered array passed in
         * the constructor.
         */
        JSONArray spArray;

        public MyCustomAdapter(JSONArray spArray) {
            this.spArray = spArray;
        }
        @Override
        public int getCount() {
            return spArray.length();
        }

        @Override
        public Object getItem(int i) {
            // Returns null when the entry at i cannot be read as an object.
            JSONObject jsonObject = null;
            try {
                jsonObject = spArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the row id.
            return i;
        }

        /**
         * Caches a cell's views so a recycled cell skips the findViewById lookups.
         */
        class Viewholder{
            TextView txtTitle;
            ImageView card_image;
            LinearLayout ll1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            final Viewholder holder;
            // Only a new cell is inflated. A recycled cell reuses the holder stored in its tag.
            if(convertView == null) {
                holder = new Viewholder();
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.major_arcana_list_item,null);

                holder.txtTitle = convertView.findViewById(R.id.title);
                holder.card_image = convertView.findViewById(R.id.card_image);
                holder.ll1 = convertView.findViewById(R.id.ll_1);

                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }

            try {
                // Both the title and the image path are read per position. The image is opened
                // from assets and decoded again on every bind.
                String title = spArray.getJSONObject(position).getString("title");
                holder.txtTitle.setText(title);
                holder.txtTitle.setTypeface(tf);
                InputStream is = getAssets().open(spArray.getJSONObject(position).getString("image"));
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // The stream is closed once decoding is done. If opening fails, the IOException is
                // logged and the image view keeps whatever it showed before.
                is.close();
                holder.card_image.setImageBitmap(bitmap);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The listener is set again on each bind so it captures the current position.
            // Otherwise a recycled cell would open the card it showed earlier.
            holder.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(MajorArcanaActivity.this,CardDetailActivity.class);
                        // The whole card object travels as a JSON string extra under
                        // "card_detail".
                        intent.putExtra("card_detail",spArray.getJSONObject(position).toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }

    public void initview() {
        toolbar = findViewById(R.id.toolbar);
        textView = findViewById(R.id.title);
        gridView = findViewById(R.id.gridview);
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
                // Starts HomeActivity on top without finishing this screen. The animation pair is
                // the reverse of the one used to open a card.
                Intent i = new Intent(this,HomeActivity.class);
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
        // finish comes first, then the left-in, right-out pair plays the reverse of the slide that
        // opened this screen.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
