/*
 * Gathers the app-wide feed, web and search addresses plus two mutable static fields. Feed
 * addresses are built once, when the class loads, from the feeds.base system property, so setting
 * that property later does not change them. Web and search addresses are fixed strings. Keys maps
 * tab keys onto the feed and web addresses, and FeedsFetcher writes TITLE for FeedsParser to read.
 */
package com.landetia.freestufftimes.util;

import java.util.ArrayList;

public class Constants {

    // URL FEED XML, from the host set by the setting feeds.base
    public static final String FEEDS_BASE = System.getProperty("feeds.base", "https://www.deals-portal.example/");
    /**
     * Each feed address ends in an open page= parameter, so a page value has to be appended; with
     * the default base and page 2 the home feed becomes FEEDS_BASE + "x_home.php?page=2".
     */
    public static final String URL_FEED_FREE_STUFF_TIMES = FEEDS_BASE + "x_home.php?page=";
    public static final String URL_FEED_CONTESTS = FEEDS_BASE + "x_contests.php?page=";
    public static final String URL_FEED_WHAT_I_GOT = FEEDS_BASE + "x_whatigot.php?page=";
    public static final String URL_FEED_MONEY = FEEDS_BASE + "x_freemoney.php?page=";
    public static final String URL_FEED_COUPONS = FEEDS_BASE + "x_coupons.php?page=";
    public static final String URL_FEED_SCREENINGS = FEEDS_BASE + "x_screenings.php?page=";

    // WEB URL
    public static final String URL_WEB_FREE_STUFF_TIMES = "https://www.deals-portal.example/?p=";
    /**
     * Web addresses end in ?p= and need a value appended; Keys pairs each of them with the feed of
     * the same tab.
     */
    public static final String URL_WEB_CONTESTS = "https://www.deals-portal.example/contests/?p=";
    public static final String URL_WEB_WHAT_I_GOT = "https://www.deals-portal.example/whatigot/?p=";
    public static final String URL_WEB_MONEY = "https://www.deals-portal.example/free-money/?p=";
    public static final String URL_WEB_COUPONS = "https://www.deals-portal.example/coupons/?p=";
    public static final String URL_WEB_SCREENINGS = "https://www.deals-portal.example/screenings/?p=";
    public static final String URL_WEB_HOT_DEALS = "https://forums.deals-portal.example/forums/hot-deals.6/";

    // SEARCH URL
    public static final String[] SEARCH_OPTIONS = {"Deals Portal", "Contests", "What I Got", "Money", "Coupons", "Screenings"};
    /**
     * SEARCH_URLS lines up by index with SEARCH_OPTIONS, so index 1, Contests, pairs with the
     * contests mobile-search address; both arrays must keep the same length and order.
     */
    public static final String[] SEARCH_URLS = {"https://www.deals-portal.example/mobile-search/", "https://www.deals-portal.example/contests/mobile-search/", "https://www.deals-portal.example/whatigot/mobile-search/", "https://www.deals-portal.example/free-money/mobile-search/", "https://www.deals-portal.example/coupons/mobile-search/", "https://www.deals-portal.example/screenings/mobile-search/"};

    public static boolean MENU_ITEM_CLICK = false;

    // Titles filled by FeedsFetcher, read by FeedsParser
    public static ArrayList<String> TITLE;
}
