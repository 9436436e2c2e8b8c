package com.landetia.freestufftimes.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static, process-wide cache of feed lists keyed by category. The single isUpToDate flag covers
 * all categories at once.
 */
public class FSTFeeds {
    private static Map<String, List<FreeStuffTimesItem>> feeds = new HashMap<>();
    private static List<FreeStuffTimesItem> nextPage = new ArrayList<>();
    private static boolean isUpToDate = false;

    public static Map<String, List<FreeStuffTimesItem>> getCachedFeeds() {
        return feeds;
    }

    /**
     * Never returns null. A missing key stores a new empty list, and later callers receive that
     * same instance.
     */
    public static List<FreeStuffTimesItem> getCachedFeed(String key) {
        if (feeds.containsKey(key))
            return feeds.get(key);
        feeds.put(key, new ArrayList<FreeStuffTimesItem>());
        return feeds.get(key);
    }

    /**
     * Stores the caller's list by reference, so later changes made by the caller are visible
     * through the cache.
     */
    public static void cacheFeed(String key, List<FreeStuffTimesItem> itemList) {
        if (feeds.containsKey(key))
            feeds.remove(key);
        feeds.put(key, itemList);
    }


    public static List<FreeStuffTimesItem> getNextPage() {
        return nextPage;
    }

    public static void setNextPage(List<FreeStuffTimesItem> nextPage) {
        FSTFeeds.nextPage = nextPage;
    }

    public static boolean isUpToDate() {
        return isUpToDate;
    }

    public static void setIsUpToDate(boolean val) {
        isUpToDate = val;
    }
}
