/*
 * Hosts the feed screen. onCreate resets the Sugar database context and starts a background
 * version check. It also shows any push-notification data as a snackbar, loads saved read ids into
 * the static LIST_READ_ID_SUGAR, and attaches one SwipeListFragment for the default category.
 * Drawer entries change that fragment's category instead of replacing it, except hot deals, which
 * opens a forum page externally. Item clicks and snackbar links record read ids through
 * saveStuffIdSugar, which writes a row and reloads the whole table into the shared list.
 * GetVersionCode scrapes the update site off the main thread, then compares the found version code
 * with the installed one to offer an update dialog.
 */
package com.landetia.freestufftimes.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.landetia.freestufftimes.R;
import com.landetia.freestufftimes.fragments.SwipeListFragment;
import com.landetia.freestufftimes.model.FreeStuffTimesItem;
import com.landetia.freestufftimes.model.FreeStuffTimesItemSugar;
import com.landetia.freestufftimes.util.Constants;
import com.landetia.freestufftimes.util.Keys;
import com.orm.SugarContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity implements SwipeListFragment.FragmentListItemClickListener {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    private SwipeListFragment mSwipeListFragment;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    /**
     * Shared read-state cache, replaced by a fresh listAll result after each load or save. When
     * the table is empty, the cleared list object is kept instead, so holders of an earlier
     * reference do not see later reloads.
     */
    public static List<FreeStuffTimesItemSugar> LIST_READ_ID_SUGAR = new ArrayList<>();

    public static List<String> LIST_READ_ID = null;



    public  static float current_version = 0.0f;

    // The site whose pages tell the newest version, set by the setting update.site
    public static final String UPDATE_SITE = System.getProperty("update.site", "https://apkpure.com");

    private AdView mAdView;




    static {
        LIST_READ_ID = new ArrayList<>();
    }


    /**
     * Installed versionCode. It is set before the background task starts and is compared with the
     * scraped code in onPostExecute.
     */
    public int currentVersion = 0;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The context of an earlier screen is closed first: init opens a new database helper each time
        SugarContext.terminate();
        SugarContext.init(getApplicationContext());

        // The check finishes asynchronously, so its update dialog can appear after the rest of
        // onCreate has run.
        checkAppLatestVersion();
        getPushNotificationData();
        // Fills LIST_READ_ID_SUGAR from the database before the feed fragment is attached.
        getSaveDataBaseSugar();
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.freestufftimes_toolbar);
        setSupportActionBar(toolbar);



        // The instance is kept in a field because the drawer, refresh and show-more actions all
        // act on this one fragment.
        mSwipeListFragment = newSwipeListFragmentInstance(Keys.FREE_STUFF_TIMES);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, mSwipeListFragment);
        fragmentTransaction.commit();

        mNavigationView = findViewById(R.id.navigation);
        // Item 0 is also taken as previousItem by the NavigationItemListener constructor, which
        // reads mNavigationView and so must run after the view is found.
        mNavigationView.getMenu().getItem(0).setChecked(true);
        mNavigationView.setNavigationItemSelectedListener(new NavigationItemListener());

        mDrawerLayout = findViewById(R.id.drawer_layout);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // admob
        mAdView = findViewById(R.id.advertisment);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }


    private void getPushNotificationData() {
        // The "mapdata" extra is expected to be a serialized HashMap. A missing extra gives null
        // and no snackbar is shown.
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("mapdata");
        if (map != null) {
            showSnack("", map);
        }
    }

    public void checkAppLatestVersion() {
        try {
            // execute follows in the same try, so a failure reading the package info also skips
            // the online check.
            currentVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            new GetVersionCode().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dialogUpdate() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.msg_update_version))
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Opens this package's Play Store listing.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.landetia.freestufftimes")));

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            // This dialog-level setting replaces the builder's setCancelable(false), so back
            // presses and outside touches do dismiss it.
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }


    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Search is hidden while the drawer covers the screen.
        boolean isDrawerOpen = mDrawerLayout.isDrawerOpen(mNavigationView);
        MenuItem showMoreMenu = menu.findItem(R.id.action_show_more);
        showMoreMenu.setVisible(!isDrawerOpen);
        MenuItem searchMenu = menu.findItem(R.id.action_search);
        searchMenu.setVisible(!isDrawerOpen);
        // Show-more ends up hidden whether or not the drawer is open.
        showMoreMenu.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem showMoreMenu = menu.findItem(R.id.action_show_more);
        showMoreMenu.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                // Unlike the other cases, this one breaks out to the superclass call instead of
                // returning true.
                break;
            case R.id.action_search:
                showSearchOptions();
                return true;
            case R.id.action_show_more:
                mSwipeListFragment.showMore();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showSearchOptions() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.label_search_options));
        alertDialogBuilder
                .setItems(Constants.SEARCH_OPTIONS, new SearchOptionClickListener())
                .show();
    }

    public void showSnack(String text, final Map<String, String> extras) {

        Snackbar snack = Snackbar.make(findViewById(R.id.drawer_layout), text, Snackbar.LENGTH_LONG);
        // With a "url" entry the action opens the post. Without one it offers a feed refresh
        // instead.
        if (extras != null && extras.containsKey("url")) {
            snack.setAction(getString(R.string.action_open_url), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String super_url = extras.get("url");

                    // Only addresses on the site's domain open in DetailView. For any other host
                    // the action does nothing.
                    if (isSiteUrl(super_url)) {
                        ///Open webview intent
                        Intent detail_intent = new Intent(MainActivity.this, DetailView.class);
                        detail_intent.putExtra("url", extras.get("url"));
                        // String.valueOf turns a missing id into the text "null".
                        detail_intent.putExtra("id", String.valueOf(extras.get("id")));
                        detail_intent.putExtra("category", "");
                        // NO_HISTORY keeps the detail screen off the back stack once the user
                        // leaves it.
                        detail_intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(detail_intent);
                        ///save the data in DB
                        if (extras.containsKey("id")) {
                            // The explicit id is preferred; otherwise the p query parameter is
                            // used, so an address ending ?p=123 saves 123. A non-numeric value
                            // makes parseInt throw NumberFormatException.
                            saveStuffIdSugar(Integer.parseInt(extras.get("id")));
                        } else if (super_url.contains("?p=")) {
                            saveStuffIdSugar(Integer.parseInt(Uri.parse(super_url).getQueryParameter("p")));
                        }
                    }
                }
            });
        } else {
            snack.setAction(getString(R.string.action_refresh_feed), new RefreshClickListener());
        }
        snack.show();
    }

    /**
     * The host match ignores case and accepts the bare domain or any subdomain. A host such as
     * domain.other fails because it must end with the domain itself. An address without a host,
     * like a relative path, gives null and is rejected.
     */
    private static boolean isSiteUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("giveaway-site.example") || host.endsWith(".giveaway-site.example");
    }

    /**
     * The category travels in the arguments bundle under Keys.FRAGMENT_CATEGORY, which the
     * platform restores when the fragment is recreated.
     */
    private SwipeListFragment newSwipeListFragmentInstance(String category) {
        SwipeListFragment fragment = new SwipeListFragment();
        Bundle args = new Bundle();
        args.putString(Keys.FRAGMENT_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    private void changeCurrentFragmentCategory(String newCategory) {
        mSwipeListFragment.setCurrentCategory(newCategory);

    }

    @Override
    public void onFragmentListItemClick(FreeStuffTimesItem item) {

        // A row is saved only when none with this stuff_id exists yet, so repeated clicks on one
        // item add no duplicates.
        if (FreeStuffTimesItemSugar.count(FreeStuffTimesItemSugar.class, "stuff_id = ?", new String[]{String.valueOf(item.getId())}) == 0) {
            saveStuffIdSugar(item.getId());
        }
    }

    class RefreshClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mSwipeListFragment.refresh();
        }
    }

    class SearchOptionClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped index into Constants.SEARCH_OPTIONS and is reused to index
            // SEARCH_URLS, so the two arrays must stay aligned.
            MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Constants.SEARCH_URLS[which])));
        }
    }

    class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

        MenuItem previousItem;

        public NavigationItemListener() {
            previousItem = mNavigationView.getMenu().getItem(0);
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {

            int menuItemId = menuItem.getItemId();
            // The new item is checked before the old one is unchecked. Selecting the same item
            // twice therefore leaves it unchecked.
            menuItem.setChecked(true);
            if (previousItem != null) {
                previousItem.setChecked(false);
            }
            switch (menuItemId) {


                case R.id.navigation_home:
                    Constants.MENU_ITEM_CLICK = true;
                    getSupportActionBar().setTitle(R.string.app_name);
                    changeCurrentFragmentCategory(Keys.FREE_STUFF_TIMES);
                    break;
                case R.id.navigation_hot_deals:
                    Constants.MENU_ITEM_CLICK = true;
                    // Opens externally, so the previous selection stays checked
                    menuItem.setChecked(false);
                    previousItem.setChecked(true);
                    // Reassigned so that previousItem, set after the switch, stays on the
                    // still-checked entry.
                    menuItem = previousItem;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://forums.giveaway-site.example/forums/hot-deals.6/")));
                    break;
                case R.id.navigation_what_i_got:
                    Constants.MENU_ITEM_CLICK = true;
                    getSupportActionBar().setTitle(R.string.what_i_got);
                    changeCurrentFragmentCategory(Keys.WHAT_I_GOT);
                    break;
                case R.id.navigation_money:
                    Constants.MENU_ITEM_CLICK = true;
                    getSupportActionBar().setTitle(R.string.money);
                    changeCurrentFragmentCategory(Keys.MONEY);
                    break;
                case R.id.navigation_contests:
                    Constants.MENU_ITEM_CLICK = true;
                    getSupportActionBar().setTitle(R.string.contests);
                    changeCurrentFragmentCategory(Keys.CONTESTS);
                    break;


            }
            // Remembered so that the next selection can uncheck it.
            previousItem = menuItem;
            mDrawerLayout.closeDrawers();

            return true;
        }
    }

    public void getSaveDataBaseSugar() {
        // The list is cleared first. If the table is empty, the list stays empty rather than
        // keeping ids from a previous load.
        LIST_READ_ID_SUGAR.clear();
        List<FreeStuffTimesItemSugar> stuffTimesItemSugarList = FreeStuffTimesItemSugar.listAll(FreeStuffTimesItemSugar.class);
        if (stuffTimesItemSugarList.size() > 0) {
            LIST_READ_ID_SUGAR = stuffTimesItemSugarList;
        }
    }

    public List<FreeStuffTimesItemSugar> saveStuffIdSugar(int stuffId) {
        // Every row is saved with 1 as its second constructor argument.
        FreeStuffTimesItemSugar sugar = new FreeStuffTimesItemSugar(stuffId, 1);
        sugar.save();
        LIST_READ_ID_SUGAR.clear();
        // The whole table is reread after each save instead of appending the new row.
        List<FreeStuffTimesItemSugar> stuffTimesItemSugarList = FreeStuffTimesItemSugar.listAll(FreeStuffTimesItemSugar.class);
        if (stuffTimesItemSugarList.size() > 0) {
            LIST_READ_ID_SUGAR = stuffTimesItemSugarList;
        }
        return LIST_READ_ID_SUGAR;
    }

    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {

            //It retrieves the latest version code by scraping the app's page on the update site at runtime
            String newVersion = "";
            try {
                // First request: search the update site for this package and take the href of the
                // first result title link.
                Document document = Jsoup.connect(UPDATE_SITE + "/search?q=com.landetia.freestufftimes").userAgent("Mozilla").get();
                Elements element = document.select(".search-dl .search-title a");
                if (element.size() > 0) {
                    // The href is appended to UPDATE_SITE, so it must be a site-relative path.
                    document = Jsoup.connect(UPDATE_SITE + element.attr("href")).userAgent("Mozilla").get();
                    Elements dtElements = document.select(".faq_cat dd p");
                    if (dtElements.size() > 0) {
                        System.out.println(dtElements.get(0).text());
                        // For text containing "Version: 1.2 (15)", group 1 is "1.2" and group 2,
                        // the version code kept here, is "15".
                        Pattern pattern = Pattern.compile("Version:\\s+(.*)\\s+\\((\\d+)\\)");
                        Matcher matcher= pattern.matcher(dtElements.get(0).text());

                        if(matcher.find()){
                            newVersion = matcher.group(2);
                            System.out.println("version name : "+matcher.group(1));
                            System.out.println("version code : "+matcher.group(2));
                        }
                    }
                }
                return newVersion;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException, or any page without a match, leaves the empty string, which
            // onPostExecute ignores.
            return newVersion;
        }

        @Override
        protected void onPostExecute(String online_version) {
            super.onPostExecute(online_version);
            // With the installed code 14, a scraped "15" opens the dialog, while "14" or lower
            // does not. A non-numeric value is caught and shows nothing.
            if (online_version != null && !online_version.isEmpty()) {
                try {
                    int online_version_code = Integer.parseInt(online_version);
                    if (currentVersion < online_version_code) {
                        dialogUpdate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d("update", "Current version " + currentVersion + "play_store version : " + online_version);
        }
    }








}
