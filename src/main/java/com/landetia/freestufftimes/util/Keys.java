/*
 * Defines the six tab keys and maps each one to its feed and web addresses from Constants. The
 * maps and list are filled once, in the static initializer, when the class loads. Every key in
 * TAB_NAMES has an entry in both maps.
 */
package com.landetia.freestufftimes.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Keys {

    public static final String FRAGMENT_CATEGORY = "category";

    public static final String ID = "id";
    public static final String URL = "url";

    public static final String FREE_STUFF_TIMES = "fst";
    public static final String CONTESTS = "contests";
    public static final String WHAT_I_GOT = "wig";
    public static final String MONEY = "money";
    public static final String COUPONS = "coupons";
    public static final String SCREENINGS = "screenings";

    /**
     * HashMap keeps no order, so tab order comes only from TAB_NAMES; these public maps can be
     * changed by any caller.
     */
    public static Map<String, String> tabsFeeds = new HashMap<>();
    public static Map<String, String> tabsURLS = new HashMap<>();

    public static List<String> TAB_NAMES = new ArrayList<>(6);

    static {
        tabsFeeds.put(FREE_STUFF_TIMES, Constants.URL_FEED_FREE_STUFF_TIMES);
        tabsFeeds.put(CONTESTS, Constants.URL_FEED_CONTESTS);
        tabsFeeds.put(WHAT_I_GOT, Constants.URL_FEED_WHAT_I_GOT);
        tabsFeeds.put(MONEY, Constants.URL_FEED_MONEY);
        tabsFeeds.put(COUPONS, Constants.URL_FEED_COUPONS);
        tabsFeeds.put(SCREENINGS, Constants.URL_FEED_SCREENINGS);

        tabsURLS.put(FREE_STUFF_TIMES, Constants.URL_WEB_FREE_STUFF_TIMES);
        tabsURLS.put(CONTESTS, Constants.URL_WEB_CONTESTS);
        tabsURLS.put(WHAT_I_GOT, Constants.URL_WEB_WHAT_I_GOT);
        tabsURLS.put(MONEY, Constants.URL_WEB_MONEY);
        tabsURLS.put(COUPONS, Constants.URL_WEB_COUPONS);
        tabsURLS.put(SCREENINGS, Constants.URL_WEB_SCREENINGS);

        // Replaces the ArrayList created above with a fixed-size list, so add or remove on
        // TAB_NAMES throws UnsupportedOperationException, while set still works.
        TAB_NAMES = Arrays.asList(FREE_STUFF_TIMES, CONTESTS, WHAT_I_GOT, MONEY, COUPONS, SCREENINGS);
    }
}
