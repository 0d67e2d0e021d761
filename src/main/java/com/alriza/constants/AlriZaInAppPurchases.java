/*
 * Product id strings for in-app purchases.
 */
package com.alriza.constants;

public class AlriZaInAppPurchases {

	/**
	 * Holds the same id as ID_STITCH_LATER_V1.
	 */
	public static final String ID_STITCH_LATER = "stitch_later_v1";
    public static final String ID_STITCH_LATER_V1 = "stitch_later_v1";
	public static final String ID_DROPBOX_SYNC = "dropbox_sync_v1";
	public static final String ID_FLASH_LIGHT = "flash_light_v1";
	public static final String ID_STITCH_LATER_TEST_3 = "stitch_later_test_3";
}
