/*
 * Fixed catalogs of in-app product id strings: one-time products in a fixed-size list and
 * subscription ids in a resizable list.
 */
package app.features;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ProductIds {
    /**
     * Arrays.asList gives a fixed-size list, so set works but add or remove throws.
     */
    public static final List ALL_PRODUCT_IDS=Arrays.asList(new String[]{"stitch_later_v1",
            "dropbox_sync_v1",
            "fb_page_share",
            "remove_watermark",
            "hd_capture",
            "upgrades_all",
            "video_share",
            "ad_free",
            "upgrades_all_ad_free",
            "upgrades_all_discounted",
            "watch_offline",
            "add_logo",
            "instagram_share",
            "pluto_share",
            "upgrades_all_ad_free_discounted","subscription_99_ltd"});

    /**
     * Copied into an ArrayList, so the list can grow or shrink, and the shared static field means
     * any change is seen by every reader.
     */
    public static final ArrayList SUBSCRIPTION_IDS= new ArrayList(Arrays.asList("subscription_4_99_mo",
            "subscription_9_99_mo",
            "subscription_50_yr",
            "subscription_100_yr",
            "subscription_50_00_yr",
            "subscription_30_yr"));
}
