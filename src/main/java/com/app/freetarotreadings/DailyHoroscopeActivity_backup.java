/*
 * Shows the same grid of horoscope signs from horoscope.json, without the banner or the "daily"
 * array. onCreate parses the asset and hands its "horoscope" array to CustomAdapter. A tap stores
 * the tapped position under "horo_index" in the default SharedPreferences. It then passes the
 * sign's whole JSON entry, as a string, to HoroscopeDetailActivity.
 */
package com.app.freetarotreadings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyHoroscopeActivity_backup extends AppCompatActivity {


    Toolbar toolbar;
    SharedPreferences sp;
    Typeface tf;
    CustomAdapter adapter;
    GridView gridView;
    /**
     * Read once in onCreate, so the click handler compares against the value from creation time.
     */
    String horo_index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_horoscope);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        horo_index = sp.getString("horo_index",null);
        // Assigns toolbar and gridView, so it must come before the toolbar setup below.
        initview();
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Set before the adapter is attached, so getView can apply the font to each title.
        tf = AppConstants.getAppFont(this);

        try {
            // Any JSONException while parsing leaves the grid without an adapter.
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray jsonArray = obj.getJSONArray("horoscope");

            adapter = new CustomAdapter(jsonArray);
            gridView.setAdapter(adapter);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The lookups depend on activity_daily_horoscope having been set as the content view.
     */
    public void initview(){
        toolbar = findViewById(R.id.toolbar);
        gridView = findViewById(R.id.gridview);

    }

    /**
     * Reads all of horoscope.json into a buffer sized by available() and decodes it as UTF-8. It
     * returns null on an IOException.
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
     * Wraps the JSON array directly. Its elements need "image" and "title" fields for binding and
     * are sent whole when tapped.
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
            // Returns null if element i cannot be read as a JSONObject.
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
            // A recycled row keeps its views in a Viewholder tag, so only a newly inflated row
            // calls findViewById.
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

            try {
                // The entry's "image" value is an asset path, and the bitmap is decoded on every
                // bind.
                InputStream is = getAssets().open(list_array.getJSONObject(position).getString("image"));

                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                holder.image.setImageBitmap(bitmap);
                // The title is local to the try block, because the click handler sends the whole
                // entry instead of the title.
                String horo_title = list_array.getJSONObject(position).getString("title");


                holder.txtTitle.setText(horo_title);
                holder.txtTitle.setTypeface(tf);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set again on every bind, so a recycled row uses the position of the entry it now
            // shows.
            holder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        SharedPreferences.Editor edit = sp.edit();
                        if (horo_index == null) {
                            // Stores the position as text, for example "0" for the first sign.
                            edit.putString("horo_index",String.valueOf(position));
                            edit.commit();
                        }
                        else {
                            edit.putString("horo_index",String.valueOf(position));
                            edit.commit();
                        }

                        Intent intent = new Intent(DailyHoroscopeActivity_backup.this,HoroscopeDetailActivity.class);
                        // Serializes the entry with toString(). If getJSONObject throws, the catch
                        // skips both the extra and starting the detail screen.
                        intent.putExtra("horo_detail",list_array.getJSONObject(position).toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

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
        // Plays the reverse of the animation pair used when this screen opened.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
