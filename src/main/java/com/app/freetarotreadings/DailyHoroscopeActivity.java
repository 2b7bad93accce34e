/*
 * Shows a grid of horoscope signs read from the bundled horoscope.json and opens a detail screen
 * for the sign the user taps. onCreate parses the asset once: its "horoscope" array backs
 * CustomAdapter, and its "daily" array is copied into the default SharedPreferences under
 * "daily_array". A tap on a sign writes two things to those shared preferences before
 * HoroscopeDetailActivity starts: the tapped position under "horo_index", and, on the first tap
 * only, the date under the sign's title. A clickable banner below the grid opens a web page in
 * whatever app handles ACTION_VIEW.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyHoroscopeActivity extends AppCompatActivity {


    Toolbar toolbar;
    SharedPreferences sp;
    Typeface tf;
    CustomAdapter adapter;
    InnerGridView gridView;
    /**
     * Both values are read once in onCreate, before anything is written. Later taps still compare
     * against the horo_index value from creation time.
     */
    String horo_index,daily_horo;
    String date;
    /**
     * Reassigned on every tap to the stored first-opened date for the tapped title. Null means no
     * date is stored yet for that sign.
     */
    String horo_name = null;
    GifImageView gifImageView;
    RelativeLayout gif_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_horoscope);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        horo_index = sp.getString("horo_index",null);
        daily_horo = sp.getString("daily_array",null);
        // Must run before the toolbar calls below, because it assigns toolbar, gridView and the
        // banner views. Without it they are still null.
        initview();
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // tf is set before the adapter is attached, so every row that getView binds gets the app
        // font.
        tf = AppConstants.getAppFont(this);

        try {
            // A single parse supplies both arrays. A JSONException from either one skips the rest
            // of the block, so the grid would get no adapter.
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray jsonArray = obj.getJSONArray("horoscope");

            adapter = new CustomAdapter(jsonArray);
            gridView.setAdapter(adapter);

            JSONArray dailyArray = obj.getJSONArray("daily");
            SharedPreferences.Editor edit = sp.edit();

            // Both branches write the current "daily" array, so "daily_array" is refreshed from
            // the asset on every creation.
            if (daily_horo == null) {
                edit.putString("daily_array",dailyArray.toString());
                edit.commit();
            }
            else {
                edit.putString("daily_array",dailyArray.toString());
                edit.commit();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



        // This sits outside the try block, so the banner is set up even when the JSON fails to
        // load.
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
     * Looks the views up in activity_daily_horoscope, so it has to run after setContentView.
     */
    public void initview(){
        toolbar = findViewById(R.id.toolbar);
        gridView = findViewById(R.id.gridview);
        gifImageView = findViewById(R.id.gifImageView);
        gif_container = findViewById(R.id.gif_container);

    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. It returns
     * null if opening or reading throws an IOException.
     */
    public String loadJSONFromAsset(){
        String json = null;
        try {
            InputStream is= getAssets().open("horoscope.json");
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
     * Backed directly by the JSON array. Each element is expected to carry an "image" asset path
     * and a "title".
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
            // Returns null when the element at i is missing or is not a JSONObject.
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
            // A recycled row reuses the views cached in its tag, so findViewById runs only when a
            // row is first inflated.
            Viewholder holder;
            if(view == null)
            {
                holder = new Viewholder();
                LayoutInflater layoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.horoscope_list_item, null);
                holder.image = view.findViewById(R.id.horo_image);
                holder.txtTitle = view.findViewById(R.id.title);
                holder.ll_container = view.findViewById(R.id.ll_container);
                view.setTag(holder);
            }
            else
            {
                holder = (Viewholder) view.getTag();
            }
            // Stays null if the lookup below throws. The click listener then captures null as the
            // title.
            String horo_title = null;
            try {
                // The entry's "image" value is opened as an asset path, and the bitmap is decoded
                // again on every bind.
                InputStream is = getAssets().open(list_array.getJSONObject(position).getString("image"));

                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();


                holder.image.setImageBitmap(bitmap);
                horo_title = list_array.getJSONObject(position).getString("title");


                holder.txtTitle.setText(horo_title);
                holder.txtTitle.setTypeface(tf);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The anonymous listener needs a final copy of the title.
            final String finalHoro_title = horo_title;
            // The listener is replaced on every bind, so a recycled row always acts for the entry
            // it currently shows.
            holder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first-opened date of each sign is stored under its title
                    horo_name = sp.getString(finalHoro_title,null);
                    Date today = new Date();
                    // The date is written as four-digit year, month and day joined by dashes.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateToStr = sdf.format(today);

                    SharedPreferences.Editor edit = sp.edit();
                    if (horo_index == null) {
                        // The position is stored as text. For example, tapping the third sign
                        // stores "2".
                        edit.putString("horo_index",String.valueOf(position));
                        edit.commit();
                    }
                    else {
                        edit.putString("horo_index",String.valueOf(position));
                        edit.commit();
                    }

                    // The date is written only when no date exists for this title, so later taps
                    // keep the first-opened date.
                    if (horo_name == null) {
                        edit.putString(finalHoro_title,dateToStr);
                        edit.commit();
                    }

                    Intent intent = new Intent(DailyHoroscopeActivity.this,HoroscopeDetailActivity.class);
                    // The detail screen receives only the sign's title, not the whole JSON entry.
                    intent.putExtra("horo_name",finalHoro_title);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                }
            });

            return view;
        }

        class Viewholder
        {
            ImageView image;
            TextView txtTitle;
            LinearLayout ll_container;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        // Uses the reverse of the right_in/left_out pair played when this screen opened.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
