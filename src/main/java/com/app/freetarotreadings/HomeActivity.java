/*
 * Builds the app's home screen: a grid of menu entries from home_list.json, plus a navigation
 * drawer. Before the grid is built, onCreate parses cards.json, picks a random card index and
 * prepares today's date. It writes these values to the default SharedPreferences. The card array
 * is rewritten on every creation, while the index and date are written only when absent. Each grid
 * entry's "id" decides which activity a tap opens. Back presses close an open drawer before
 * leaving the screen.
 */
package com.app.freetarotreadings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    GridView gridView;
    CustomAdapter adapter;
    SharedPreferences sp;
    /**
     * Values as they were in preferences before onCreate writes anything. They decide below
     * whether the index and date still need storing.
     */
    String cards,random_number,date;
    Typeface tf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        cards = sp.getString("card_array",null);
        random_number = sp.getString("random_number",null);
        date = sp.getString("date",null);

        initview();
        setSupportActionBar(toolbar);

        try {
            JSONObject cardsObj = new JSONObject(loadCardsJSONFromAsset());
            JSONArray cardsArray = cardsObj.getJSONArray("cards");
            Random generator = new Random();
            // nextInt returns a value from 0 to length minus 1. For example, 78 cards give an
            // index from 0 to 77. An empty array makes nextInt throw an IllegalArgumentException,
            // which the JSONException catch does not handle.
            int randomIndex = generator.nextInt(cardsArray.length());

            Date today = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Produces a four-digit year, month and day joined by dashes.
            String dateToStr = sdf.format(today);

            SharedPreferences.Editor edit = sp.edit();
            // Both branches write the array from the asset, so "card_array" always matches
            // cards.json after creation.
            if (cards == null) {
                edit.putString("card_array",cardsArray.toString());
                edit.commit();
            }
            else {
                edit.putString("card_array",cardsArray.toString());
                edit.commit();
            }

            // The random card index and the date are only stored the first time
            if (random_number == null) {
                // Stored as text. Nothing in this activity overwrites the index once it is set.
                edit.putString("random_number",String.valueOf(randomIndex));
                edit.commit();
            }

            if (date == null) {
                // Also kept from the first run, because this activity writes "date" only when it
                // is absent.
                edit.putString("date",dateToStr);
                edit.commit();
            }

            // Parsed only if the cards step succeeded. A JSONException earlier in the block leaves
            // the grid without an adapter.
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray jsonArray = obj.getJSONArray("list");
            adapter = new CustomAdapter(jsonArray);
            gridView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The grid binds its rows during a later layout pass, so tf is set before getView reads
        // it.
        tf = AppConstants.getAppFont(this);

    }

    /**
     * Besides the lookups, this registers the activity as the drawer's item listener, so
     * onNavigationItemSelected receives the taps.
     */
    public void initview(){
        toolbar = findViewById(R.id.toolbar);
        gridView = findViewById(R.id.gridview);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
    }

    /**
     * Reads all of home_list.json with a buffer sized by available() and decodes it as UTF-8. It
     * returns null on an IOException.
     */
    public String loadJSONFromAsset(){
        String json = null;
        try {
            InputStream is= getAssets().open("home_list.json");
            int size=is.available();
            byte[] buffer=new byte[size];
            is.read(buffer);
            is.close();
            json=new String(buffer,"UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Same reading steps as loadJSONFromAsset, applied to cards.json. It also returns null on an
     * IOException.
     */
    public String loadCardsJSONFromAsset(){
        String json = null;
        try {
            InputStream is= getAssets().open("cards.json");
            int size=is.available();
            byte[] buffer=new byte[size];
            is.read(buffer);
            is.close();
            json=new String(buffer,"UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Wraps the "list" array. Each entry needs a "name" to display and an "id" to route taps.
     */
    public class CustomAdapter extends BaseAdapter {
        JSONArray list_array;
        public CustomAdapter(JSONArray list_array){
            this.list_array=list_array;
        }

        @Override
        public int getCount() {
            return list_array.length();
        }

        @Override
        public Object getItem(int i) {
            // Returns null when element i is not a JSONObject.
            JSONObject jsonObject = null;
            try {
                jsonObject = list_array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled rows reuse the Viewholder stored in their tag instead of looking the views
            // up again.
            Viewholder holder;
            if(view == null)
            {
                holder = new Viewholder();
                LayoutInflater layoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.home_list_item, null);
                holder.txtTitle = view.findViewById(R.id.title);
                holder.ll1 = view.findViewById(R.id.ll_1);
                view.setTag(holder);
            }
            else
            {
                holder = (Viewholder) view.getTag();
            }

            try
            {
                // The entry's "name" field supplies the row title, even though the variable is
                // called horo_title.
                String horo_title = list_array.getJSONObject(position).getString("name");
                holder.txtTitle.setText(horo_title);
                holder.txtTitle.setTypeface(tf);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replaced on every bind, so the tap follows the entry the row currently shows.
            holder.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The entry's "id" string selects the screen. "1" to "4" open separate
                        // activities, and "5" and "6" share CardReadingSelectionActivity. Any other id
                        // does nothing.
                        String list_id = list_array.getJSONObject(position).getString("id");

                        if (list_id.equals("1")) {
                            Intent intent = new Intent(HomeActivity.this,CardOfTheDayActivity.class);
                            startActivity(intent);
                            // Every branch pairs startActivity with the same right_in/left_out
                            // transition.
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                        else if (list_id.equals("2")) {
                            Intent intent = new Intent(HomeActivity.this,DailyHoroscopeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                        else if (list_id.equals("3")) {
                            Intent intent = new Intent(HomeActivity.this,TarotCardMeaningActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                        else if (list_id.equals("4")) {
                            Intent intent = new Intent(HomeActivity.this,OneCardActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                        else if (list_id.equals("5")) {
                            Intent intent = new Intent(HomeActivity.this,CardReadingSelectionActivity.class);
                            // The home_type text is what distinguishes the two readings that share
                            // CardReadingSelectionActivity.
                            intent.putExtra("home_type","Three Card Reading");
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                        else if (list_id.equals("6")) {
                            Intent intent = new Intent(HomeActivity.this,CardReadingSelectionActivity.class);
                            intent.putExtra("home_type","Love Tarot Reading");
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });


            return view;
        }

        class Viewholder
        {
            TextView txtTitle;
            LinearLayout ll1;
        }
    }



    @Override
    public void onBackPressed() {
        // Closes an open drawer first. The activity only handles back normally when the drawer is
        // already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here. Returning true still lets the options menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The reminder and feedback items do nothing. Share sends a fixed plain-text message
        // through a chooser. The method returns true for every item, which marks it as selected.
        if (id == R.id.nav_reminder) {
        } else if (id == R.id.nav_feedback) {

        } else if (id == R.id.nav_share) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, "The string you want to share, which can include URLs");
            startActivity(Intent.createChooser(i, "Choose App..."));
        }
        return true;
    }
}
