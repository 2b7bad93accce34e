/*
 * Drives the app through Robolectric from HomeActivity's grid down to each screen, checking what
 * the screens show and what they store in default shared preferences. startHome builds and resumes
 * HomeActivity. tap clicks a view, takes the intent the shadow recorded as the next started
 * activity and builds that screen with it, so each test walks the path a user would. open, entry,
 * text, cell and card shorten repeated lookups, while cards and daysBefore read or shift the
 * stored data. Counts and titles asserted here rest on the card, sign and text data shipped in
 * assets.
 */
package com.app.freetarotreadings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app's jobs as a user would, from HomeActivity with the shipped assets.
 */
@RunWith(RobolectricTestRunner.class)
public class TarotJobsTest {

    /**
     * Default preferences of the application, the same store the screens read and write.
     */
    SharedPreferences sp;
    HomeActivity home;

    @Before
    public void setUp() {
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    void startHome() {
        // setup drives create, start and resume, so HomeActivity has already stored its cards when
        // this returns.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the view, then starts the screen that the tap asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tap(Activity from, View view) {
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails here.
        assertTrue(view.performClick());
        // The unchecked cast lets callers receive the started screen as whatever type they
        // declare.
        return (T) open(shadowOf(from).getNextStartedActivity());
    }

    static Activity open(Intent intent) {
        try {
            // Intents built with an explicit class carry the component name that is turned back
            // into a class here.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the same intent keeps its extras visible to the new screen's getIntent().
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure instead of a checked exception every
            // caller must declare.
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T entry(HomeActivity home, int position) {
        // getChildAt counts laid-out children, so position is valid only for cells that were
        // actually laid out.
        return tap(home, ((GridView) home.findViewById(R.id.gridview)).getChildAt(position));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The title shown in one cell of a grid. */
    static String cell(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    static JSONObject card(Intent detail) throws Exception {
        // CardDetailActivity receives the card as JSON text, which is parsed back here for field
        // checks.
        return new JSONObject(detail.getStringExtra("card_detail"));
    }

    JSONArray cards() throws Exception {
        return new JSONArray(sp.getString("card_array", null));
    }

    String daysBefore(String date, int days) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(sdf.parse(date));
        // Calendar.add rolls over months and years, so one day before the first of a month yields
        // the last day of the previous month.
        c.add(Calendar.DATE, -days);
        return sdf.format(c.getTime());
    }

    @Test
    public void startListsTheSixEntriesAndStoresTheCards() throws Exception {
        startHome();
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(6, grid.getChildCount());
        assertEquals("Card of the Day", cell(grid, 0));
        assertEquals("Love Tarot Reading", cell(grid, 5));
        // Ten cards, so the stored draw must lie in 0..9.
        assertEquals(10, cards().length());
        int index = Integer.parseInt(sp.getString("random_number", null));
        assertTrue(index >= 0 && index < 10);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), sp.getString("date", null));
    }

    @Test
    public void startReplacesTheCardsButKeepsTheStoredDrawAndDate() throws Exception {
        // An empty array plus a draw and date from an earlier day: starting Home refills the cards
        // but leaves the draw and date untouched, so renewing them is left to
        // CardOfTheDayActivity.
        sp.edit().putString("card_array", "[]").putString("random_number", "7").putString("date", "2020-01-01").commit();
        startHome();
        assertEquals(10, cards().length());
        assertEquals("7", sp.getString("random_number", null));
        assertEquals("2020-01-01", sp.getString("date", null));
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        startHome();
        Class<?>[] screens = {CardOfTheDayActivity.class, DailyHoroscopeActivity.class, TarotCardMeaningActivity.class,
                OneCardActivity.class, CardReadingSelectionActivity.class, CardReadingSelectionActivity.class};
        // Only the two reading entries pass home_type; for the first four the extra reads as null.
        String[] types = {null, null, null, null, "Three Card Reading", "Love Tarot Reading"};
        for (int i = 0; i < 6; i++) {
            Activity screen = entry(home, i);
            assertEquals(screens[i], screen.getClass());
            assertEquals(types[i], screen.getIntent().getStringExtra("home_type"));
        }
    }

    @Test
    public void drawerSharesAndBackClosesItFirst() {
        startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // false skips the animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(R.id.nav_reminder, 0));
        assertTrue(nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0));
        // Reminder and feedback are handled without starting any screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(nav.getMenu().performIdentifierAction(R.id.nav_share, 0));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));

        home.onBackPressed();
        // Closing animates; idling the main looper for a second and then computing scroll settles
        // the drawer shut.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closed the drawer; the second, with the drawer shut, finishes Home.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void cardOfTheDayShowsTheStoredCardAndRenewsItOnANewDay() throws Exception {
        startHome();
        String today = sp.getString("date", null);
        // Today's date is already stored, so the screen keeps index 3 instead of drawing a new
        // card.
        sp.edit().putString("random_number", "3").commit();
        Activity day = entry(home, 0);
        assertEquals(cards().getJSONObject(3).getString("title"), text(day, R.id.title));
        assertEquals("Card of the Day", ((AppCompatActivity) day).getSupportActionBar().getTitle());
        Activity cardDetail = tap(day, day.findViewById(R.id.imageview));
        assertEquals(cards().getJSONObject(3).toString(), card(cardDetail.getIntent()).toString());
        assertFalse(cardDetail.getIntent().hasExtra("home_type"));

        Set<String> drawn = new HashSet<>();
        // Each of ten opens, with yesterday stored, forces a fresh draw. Random draws from 10
        // cards all match with a chance of only (1/10)^9, so a fixed draw is caught.
        for (int i = 0; i < 10; i++) {
            sp.edit().putString("random_number", "3").putString("date", daysBefore(today, 1)).commit();
            day = entry(home, 0);
            // Each open writes today's date back along with its new index.
            assertEquals(today, sp.getString("date", null));
            String index = sp.getString("random_number", null);
            drawn.add(index);
            assertEquals(cards().getJSONObject(Integer.parseInt(index)).getString("title"), text(day, R.id.title));
        }
        assertTrue(drawn.size() > 1);
    }

    @Test
    public void dailyHoroscopeStoresTheSignAndShowsItsTextOfTheDay() throws Exception {
        startHome();
        String today = sp.getString("date", null);
        Activity daily = entry(home, 1);
        GridView signs = daily.findViewById(R.id.gridview);
        assertEquals(12, signs.getChildCount());
        assertEquals("Pisces", cell(signs, 11));

        // The tap target is the cell's ll_container, not the cell itself.
        Activity detail = tap(daily, signs.getChildAt(11).findViewById(R.id.ll_container));
        assertEquals("Pisces", detail.getIntent().getStringExtra("horo_name"));
        // Position 11 becomes the stored start index, and today's date is stored under the sign's
        // name.
        assertEquals("11", sp.getString("horo_index", null));
        assertEquals(today, sp.getString("Pisces", null));
        assertEquals("Pisces", ((AppCompatActivity) detail).getSupportActionBar().getTitle());
        JSONArray texts = new JSONArray(sp.getString("daily_array", null));
        // 14 texts for 12 signs, so the index wraps past the end.
        assertEquals(14, texts.length());
        assertEquals(texts.getString(11), text(detail, R.id.description));

        // Five days later Pisces reads on by five texts, wrapping past the end.
        sp.edit().putString("Pisces", daysBefore(today, 5)).commit();
        // Reopening with the same intent recomputes the text from the shifted date: (11 + 5) % 14
        // = 2.
        detail = open(detail.getIntent());
        assertEquals(texts.getString(2), text(detail, R.id.description));

        // A later tap keeps the first date.
        tap(daily, signs.getChildAt(11).findViewById(R.id.ll_container));
        assertEquals(daysBefore(today, 5), sp.getString("Pisces", null));
    }

    @Test
    public void tarotCardMeaningOpensMajorAndMinorArcana() throws Exception {
        startHome();
        Activity meaning = entry(home, 2);
        Activity major = tap(meaning, meaning.findViewById(R.id.major_arcana));
        assertEquals("Major Arcana", major.getIntent().getStringExtra("cat_type"));
        GridView grid = major.findViewById(R.id.gridview);
        // The shipped assets hold two Major Arcana cards, so the filtered grid has two cells.
        assertEquals(2, grid.getChildCount());
        assertEquals("The Fool", cell(grid, 0));
        assertEquals("The Magician", cell(grid, 1));
        // Minor Arcana opens with no extras, so only its class is checked.
        assertEquals(MinorArcanaActivity.class, tap(meaning, meaning.findViewById(R.id.minor_arcana)).getClass());
    }

    @Test
    public void minorArcanaSuitsOpenTheirCards() {
        startHome();
        Activity meaning = entry(home, 2);
        Activity minor = tap(meaning, meaning.findViewById(R.id.minor_arcana));
        // cat_1 to cat_4 map in order to the suits below.
        int[] choices = {R.id.cat_1, R.id.cat_2, R.id.cat_3, R.id.cat_4};
        String[] suits = {"Suit Of Cups", "Suit Of Pentacles", "Suit Of Swords", "Suit Of Wands"};
        for (int i = 0; i < 4; i++) {
            Activity suit = tap(minor, minor.findViewById(choices[i]));
            assertEquals(suits[i], suit.getIntent().getStringExtra("cat_type"));
            assertEquals(suits[i], ((AppCompatActivity) suit).getSupportActionBar().getTitle());
            GridView grid = suit.findViewById(R.id.gridview);
            assertEquals(2, grid.getChildCount());
            // replace turns Suit Of Cups into Ace Of Cups, the first card shown for each suit.
            assertEquals(suits[i].replace("Suit", "Ace"), cell(grid, 0));
        }
    }

    @Test
    public void categoryGridShowsItsTextAndOpensACard() throws Exception {
        startHome();
        // MajorArcanaActivity is started directly with a suit name, so it filters by any cat_type,
        // not only Major Arcana.
        Activity swords = open(new Intent(home, MajorArcanaActivity.class).putExtra("cat_type", "Suit Of Swords"));
        assertTrue(text(swords, R.id.title).startsWith("suit of swords"));
        GridView grid = swords.findViewById(R.id.gridview);
        // Position 1 of the swords grid, tapped through its ll_1 container, must open Two Of
        // Swords.
        Activity detail = tap(swords, grid.getChildAt(1).findViewById(R.id.ll_1));
        JSONObject card = card(detail.getIntent());
        assertEquals("Two Of Swords", card.getString("title"));
        assertEquals("Two Of Swords", ((AppCompatActivity) detail).getSupportActionBar().getTitle());
        assertEquals(card.getString("description"), text(detail, R.id.description));
        // With no home_type, the position title is hidden and the card's description is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.title).getVisibility());
    }

    @Test
    public void cardDetailShowsTheTextThatHomeTypeSelectsAndShares() throws Exception {
        startHome();
        JSONObject card = cards().getJSONObject(4);
        // types and fields pair by index, and titles repeat every three, so i = 4 expects Present.
        String[] types = {"three_card_past", "three_card_present", "three_card_future", "love_tarot_past", "love_tarot_present", "love_tarot_future"};
        String[] fields = {"desc_three_past", "desc_three_present", "desc_three_future", "desc_love_past", "desc_love_present", "desc_love_future"};
        String[] titles = {"Past", "Present", "Future"};
        for (int i = 0; i < 6; i++) {
            Activity detail = open(new Intent(home, CardDetailActivity.class).putExtra("card_detail", card.toString()).putExtra("home_type", types[i]));
            assertEquals(titles[i % 3], text(detail, R.id.title));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.title).getVisibility());
            assertEquals(card.getString(fields[i]), text(detail, R.id.description));
            assertNotNull(((ImageView) detail.findViewById(R.id.imageview)).getDrawable());
            if (i == 0) {
                // Share is checked once, on the first pass; it must go through a chooser wrapping
                // a send intent.
                shadowOf(detail).clickMenuItem(R.id.action_share);
                Intent chooser = shadowOf(detail).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            }
        }
    }

    /**
     * Samples the middle pixel of the shown bitmap to tell the card back from a face without
     * comparing whole images.
     */
    static int centerPixel(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void oneCardTurnsOverThenOpensThatCard() throws Exception {
        startHome();
        Activity one = entry(home, 3);
        ImageView image = one.findViewById(R.id.imageview);
        // The face-down image has this center pixel; after the first tap the pixel must differ.
        assertEquals(0xFF311B92, centerPixel(image));
        image.performClick();
        String title = text(one, R.id.title);
        assertNotEquals(0xFF311B92, centerPixel(image));
        // A second tap on the same image opens the detail of the card that was turned.
        Activity detail = tap(one, image);
        assertEquals(title, card(detail.getIntent()).getString("title"));
        assertFalse(detail.getIntent().hasExtra("home_type"));
    }

    @Test
    public void readingsTurnThreeDistinctCardsThenOpenTheirPosition() throws Exception {
        startHome();
        String[] readings = {"Three Card Reading", "Love Tarot Reading"};
        String[] types = {"three_card_", "love_tarot_"};
        int[] images = {R.id.image_past, R.id.image_present, R.id.image_future};
        int[] titles = {R.id.text_past, R.id.text_present, R.id.text_future};
        String[] positions = {"past", "present", "future"};
        for (int r = 0; r < 2; r++) {
            // Entries 4 and 5 are the Three Card and Love readings.
            Activity reading = entry(home, 4 + r);
            assertEquals(readings[r], ((AppCompatActivity) reading).getSupportActionBar().getTitle());
            Set<String> drawn = new HashSet<>();
            for (int i = 0; i < 3; i++) {
                ImageView card = reading.findViewById(images[i]);
                assertEquals(0xFF311B92, centerPixel(card));
                card.performClick();
                assertNotEquals(0xFF311B92, centerPixel(card));
                drawn.add(text(reading, titles[i]));
            }
            // Three different titles show that a reading never repeats a card.
            assertEquals(3, drawn.size());
            // Opens the present card of the first reading and the future card of the second,
            // covering both prefixes and two positions.
            int i = r + 1;
            Intent detail = tap(reading, reading.findViewById(images[i])).getIntent();
            assertEquals(types[r] + positions[i], detail.getStringExtra("home_type"));
            assertEquals(text(reading, titles[i]), card(detail).getString("title"));
        }
    }

    /** Every screen below HomeActivity, started as the app starts it. */
    List<Activity> innerScreens() throws Exception {
        startHome();
        // Aries with start index 0 and today's date gives 0 days and index 0, so its detail has
        // valid data.
        sp.edit().putString("horo_index", "0").putString("Aries", sp.getString("date", null)).commit();
        List<Activity> screens = new ArrayList<>();
        // The first five home entries only; entry 5 opens the same reading screen as entry 4.
        for (int i = 0; i < 5; i++) {
            screens.add(entry(home, i));
        }
        screens.add(open(new Intent(home, HoroscopeDetailActivity.class).putExtra("horo_name", "Aries")));
        screens.add(open(new Intent(home, MinorArcanaActivity.class)));
        screens.add(open(new Intent(home, MajorArcanaActivity.class).putExtra("cat_type", "Major Arcana")));
        screens.add(open(new Intent(home, CardDetailActivity.class).putExtra("card_detail", cards().getJSONObject(0).toString())));
        return screens;
    }

    @Test
    public void bannerOnEveryInnerScreenOpensTheBannerLink() throws Exception {
        for (Activity screen : innerScreens()) {
            assertNotNull(screen.findViewById(R.id.gifImageView));
            // Every inner screen must have both the gif view and its clickable container.
            screen.findViewById(R.id.gif_container).performClick();
            Intent link = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://banner-site.example/", link.getDataString());
        }
    }

    @Test
    public void toolbarArrowGoesBackAndHomeMenuOpensHome() throws Exception {
        for (Activity screen : innerScreens()) {
            // The daily horoscope grid is the one screen that the first commit gives no menu.
            if (!(screen instanceof DailyHoroscopeActivity)) {
                shadowOf(screen).clickMenuItem(R.id.action_home);
                assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                // Going home uses the same left_in slide as going back.
                assertEquals(R.anim.left_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
            }

            ViewGroup toolbar = screen.findViewById(R.id.toolbar);
            // The navigation arrow is the toolbar's ImageButton child; clicking it runs
            // onBackPressed, which finishes the screen.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
            // right_out is the exit half of the backward slide set after finish.
            assertEquals(R.anim.right_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        }
    }
}
