/*
 * Holds a large set of feature settings: two string lists, many boolean switches, several strings
 * and ints, and two nested objects of type Flags and DeviceFlags. Plain getters and setters read
 * and replace each field directly, with no checks or copies. The class implements Android's
 * Parcelable interface. writeToParcel flattens every field into a Parcel in one fixed order, the
 * protected Parcel constructor reads them back in that same order, and CREATOR is the hook Android
 * uses to rebuild instances and arrays. Any field that is added or moved must be changed in both
 * places together, or every later value is read from the wrong position.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Features implements Parcelable {
    /**
     * Both lists are kept by reference. A setter stores the caller's list and the getter hands
     * that same instance back, so changes made on either side show up in this object and in
     * anything later written to a Parcel from it.
     */
    private ArrayList<String> explore_stream_order;
    private ArrayList<String> free_upgrades;
    private boolean new_offline_skybox;
    private boolean external_skybox;
    private boolean old_offline_skybox;
    private boolean set_direction;
    private boolean match_360;
    private boolean show_miles;
    private boolean bundle_upgrade;
    private boolean disable_search;
    private boolean disable_search_user;
    private boolean disable_search_pano;
    /**
     * Set to false explicitly, which matches Java's default for a boolean, so this initializer
     * does not change how an object starts out.
     */
    private boolean calibration_enabled = false;
    /**
     * Field initializers run before either constructor body. An object built with the no-argument
     * constructor reports "normal" until setCapture_type is called. The Parcel constructor
     * overwrites it with whatever string was read, which is null if null was written.
     */
    private String capture_type = "normal";
    private boolean disable_valentine_effect;
    /**
     * Both nested objects stay null until set, and writeParcelable and readParcelable carry a null
     * through a Parcel as null.
     */
    private Flags flags;
    private DeviceFlags device_flags;
    private boolean disable_appturbo;
    private boolean disable_uxcam;
    private boolean enable_upgrade_ad;
    private boolean disable_option_single_upgrade;
    private boolean disable_option_all_upgrades;
    private boolean disable_option_subscription;
    private String default_subscription_id;
    private String default_yearly_subscription_id;
    private boolean enable_private_share;
    private String upgrades_title;
    /**
     * This int, subscription_sale_offer and price_change_percentage start at 0 and have no range
     * check; any int value is stored and parceled exactly as given.
     */
    private int all_upgrades_sale_offer;
    private String upgrades_image_url;
    private int subscription_sale_offer;
    private boolean enable_non_login_notifications;
    private boolean enable_viewer_toggle;
    private boolean enable_viewer_toggle_photo;
    private boolean disable_fb_page_sdk;
    private String explore_story_key;
    private boolean enable_subscription_popup;
    private boolean disable_subscription_trial;
    private boolean disable_subscription_options;
    private boolean enable_stream_follow;
    private boolean enable_explore_direct_upgrade;
    private String maps_api_key;
    private boolean enable_server_analytics;
    private boolean show_price_change;
    private int price_change_percentage;
    private String price_change_title;
    private boolean hide_vr_contact;
    private String vr_contact_sheet_id;
    private String business_subscription_price;
    private boolean live_chat_enabled;
    private String default_ltd_subscription_id;
    private boolean enable_ltd_subscription;

    public int getAll_upgrades_sale_offer() {
        return all_upgrades_sale_offer;
    }

    public String getBusiness_subscription_price() {
        return business_subscription_price;
    }

    /**
     * A fresh object returns "normal". Callers can get null here only if null was set or was read
     * back from a Parcel.
     */
    public String getCapture_type() {
        return capture_type;
    }

    public String getDefault_ltd_subscription_id() {
        return default_ltd_subscription_id;
    }

    public String getDefault_subscription_id() {
        return default_subscription_id;
    }

    public String getDefault_yearly_subscription_id() {
        return default_yearly_subscription_id;
    }

    public DeviceFlags getDevice_flags() {
        return device_flags;
    }

    public String getExplore_story_key() {
        return explore_story_key;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if no list was set or the
     * Parcel held a null list.
     */
    public ArrayList<String> getExplore_stream_order() {
        return explore_stream_order;
    }

    /**
     * May return null when no Flags object was set or a null one was parceled, so callers should
     * check before using it.
     */
    public Flags getFlags() {
        return flags;
    }

    public ArrayList<String> getFree_upgrades() {
        return free_upgrades;
    }

    public String getMaps_api_key() {
        return maps_api_key;
    }

    public int getPrice_change_percentage() {
        return price_change_percentage;
    }

    public String getPrice_change_title() {
        return price_change_title;
    }

    public int getSubscription_sale_offer() {
        return subscription_sale_offer;
    }

    public String getUpgrades_image_url() {
        return upgrades_image_url;
    }

    public String getUpgrades_title() {
        return upgrades_title;
    }

    public String getVr_contact_sheet_id() {
        return vr_contact_sheet_id;
    }

    public boolean isBundle_upgrade() {
        return bundle_upgrade;
    }

    /**
     * Stays false after either constructor unless a setter call or a parceled byte of 1 makes it
     * true.
     */
    public boolean isCalibration_enabled() {
        return calibration_enabled;
    }

    public boolean isDisable_appturbo() {
        return disable_appturbo;
    }

    public boolean isDisable_fb_page_sdk() {
        return disable_fb_page_sdk;
    }

    public boolean isDisable_option_all_upgrades() {
        return disable_option_all_upgrades;
    }

    public boolean isDisable_option_single_upgrade() {
        return disable_option_single_upgrade;
    }

    public boolean isDisable_option_subscription() {
        return disable_option_subscription;
    }

    public boolean isDisable_search() {
        return disable_search;
    }

    public boolean isDisable_search_pano() {
        return disable_search_pano;
    }

    public boolean isDisable_search_user() {
        return disable_search_user;
    }

    public boolean isDisable_subscription_options() {
        return disable_subscription_options;
    }

    public boolean isDisable_subscription_trial() {
        return disable_subscription_trial;
    }

    public boolean isDisable_uxcam() {
        return disable_uxcam;
    }

    public boolean isDisable_valentine_effect() {
        return disable_valentine_effect;
    }

    public boolean isEnable_explore_direct_upgrade() {
        return enable_explore_direct_upgrade;
    }

    public boolean isEnable_ltd_subscription() {
        return enable_ltd_subscription;
    }

    public boolean isEnable_non_login_notifications() {
        return enable_non_login_notifications;
    }

    public boolean isEnable_private_share() {
        return enable_private_share;
    }

    public boolean isEnable_server_analytics() {
        return enable_server_analytics;
    }

    public boolean isEnable_stream_follow() {
        return enable_stream_follow;
    }

    public boolean isEnable_subscription_popup() {
        return enable_subscription_popup;
    }

    public boolean isEnable_upgrade_ad() {
        return enable_upgrade_ad;
    }

    public boolean isEnable_viewer_toggle() {
        return enable_viewer_toggle;
    }

    public boolean isEnable_viewer_toggle_photo() {
        return enable_viewer_toggle_photo;
    }

    public boolean isExternal_skybox() {
        return external_skybox;
    }

    public boolean isHide_vr_contact() {
        return hide_vr_contact;
    }

    public boolean isLive_chat_enabled() {
        return live_chat_enabled;
    }

    public boolean isMatch_360() {
        return match_360;
    }

    public boolean isNew_offline_skybox() {
        return new_offline_skybox;
    }

    public boolean isOld_offline_skybox() {
        return old_offline_skybox;
    }

    public boolean isSet_direction() {
        return set_direction;
    }

    public boolean isShow_miles() {
        return show_miles;
    }

    public boolean isShow_price_change() {
        return show_price_change;
    }

    public void setAll_upgrades_sale_offer(int all_upgrades_sale_offer) {
        this.all_upgrades_sale_offer = all_upgrades_sale_offer;
    }

    public void setBundle_upgrade(boolean bundle_upgrade) {
        this.bundle_upgrade = bundle_upgrade;
    }

    public void setBusiness_subscription_price(String business_subscription_price) {
        this.business_subscription_price = business_subscription_price;
    }

    public void setCalibration_enabled(boolean calibration_enabled) {
        this.calibration_enabled = calibration_enabled;
    }

    /**
     * No validation is done here. Null or any string replaces the "normal" default and is then
     * written and read through writeString and readString unchanged.
     */
    public void setCapture_type(String capture_type) {
        this.capture_type = capture_type;
    }

    public void setDefault_ltd_subscription_id(String default_ltd_subscription_id) {
        this.default_ltd_subscription_id = default_ltd_subscription_id;
    }

    public void setDefault_subscription_id(String default_subscription_id) {
        this.default_subscription_id = default_subscription_id;
    }

    public void setDefault_yearly_subscription_id(String default_yearly_subscription_id) {
        this.default_yearly_subscription_id = default_yearly_subscription_id;
    }

    public void setDevice_flags(DeviceFlags device_flags) {
        this.device_flags = device_flags;
    }

    public void setDisable_appturbo(boolean disable_appturbo) {
        this.disable_appturbo = disable_appturbo;
    }

    public void setDisable_fb_page_sdk(boolean disable_fb_page_sdk) {
        this.disable_fb_page_sdk = disable_fb_page_sdk;
    }

    public void setDisable_option_all_upgrades(boolean disable_option_all_upgrades) {
        this.disable_option_all_upgrades = disable_option_all_upgrades;
    }

    public void setDisable_option_single_upgrade(boolean disable_option_single_upgrade) {
        this.disable_option_single_upgrade = disable_option_single_upgrade;
    }

    public void setDisable_option_subscription(boolean disable_option_subscription) {
        this.disable_option_subscription = disable_option_subscription;
    }

    public void setDisable_search(boolean disable_search) {
        this.disable_search = disable_search;
    }

    public void setDisable_search_pano(boolean disable_search_pano) {
        this.disable_search_pano = disable_search_pano;
    }

    public void setDisable_search_user(boolean disable_search_user) {
        this.disable_search_user = disable_search_user;
    }

    public void setDisable_subscription_options(boolean disable_subscription_options) {
        this.disable_subscription_options = disable_subscription_options;
    }

    public void setDisable_subscription_trial(boolean disable_subscription_trial) {
        this.disable_subscription_trial = disable_subscription_trial;
    }

    public void setDisable_uxcam(boolean disable_uxcam) {
        this.disable_uxcam = disable_uxcam;
    }

    public void setDisable_valentine_effect(boolean disable_valentine_effect) {
        this.disable_valentine_effect = disable_valentine_effect;
    }

    public void setEnable_explore_direct_upgrade(boolean enable_explore_direct_upgrade) {
        this.enable_explore_direct_upgrade = enable_explore_direct_upgrade;
    }

    public void setEnable_ltd_subscription(boolean enable_ltd_subscription) {
        this.enable_ltd_subscription = enable_ltd_subscription;
    }

    public void setEnable_non_login_notifications(boolean enable_non_login_notifications) {
        this.enable_non_login_notifications = enable_non_login_notifications;
    }

    public void setEnable_private_share(boolean enable_private_share) {
        this.enable_private_share = enable_private_share;
    }

    public void setEnable_server_analytics(boolean enable_server_analytics) {
        this.enable_server_analytics = enable_server_analytics;
    }

    public void setEnable_stream_follow(boolean enable_stream_follow) {
        this.enable_stream_follow = enable_stream_follow;
    }

    public void setEnable_subscription_popup(boolean enable_subscription_popup) {
        this.enable_subscription_popup = enable_subscription_popup;
    }

    public void setEnable_upgrade_ad(boolean enable_upgrade_ad) {
        this.enable_upgrade_ad = enable_upgrade_ad;
    }

    public void setEnable_viewer_toggle(boolean enable_viewer_toggle) {
        this.enable_viewer_toggle = enable_viewer_toggle;
    }

    public void setEnable_viewer_toggle_photo(boolean enable_viewer_toggle_photo) {
        this.enable_viewer_toggle_photo = enable_viewer_toggle_photo;
    }

    public void setExplore_story_key(String explore_story_key) {
        this.explore_story_key = explore_story_key;
    }

    public void setExplore_stream_order(ArrayList<String> explore_stream_order) {
        this.explore_stream_order = explore_stream_order;
    }

    public void setExternal_skybox(boolean external_skybox) {
        this.external_skybox = external_skybox;
    }

    /**
     * The stored object is later passed to writeParcelable, so its own writeToParcel decides how
     * it is flattened inside this object's data.
     */
    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public void setFree_upgrades(ArrayList<String> free_upgrades) {
        this.free_upgrades = free_upgrades;
    }

    public void setHide_vr_contact(boolean hide_vr_contact) {
        this.hide_vr_contact = hide_vr_contact;
    }

    public void setLive_chat_enabled(boolean live_chat_enabled) {
        this.live_chat_enabled = live_chat_enabled;
    }

    public void setMaps_api_key(String maps_api_key) {
        this.maps_api_key = maps_api_key;
    }

    public void setMatch_360(boolean match_360) {
        this.match_360 = match_360;
    }

    public void setNew_offline_skybox(boolean new_offline_skybox) {
        this.new_offline_skybox = new_offline_skybox;
    }

    public void setOld_offline_skybox(boolean old_offline_skybox) {
        this.old_offline_skybox = old_offline_skybox;
    }

    public void setPrice_change_percentage(int price_change_percentage) {
        this.price_change_percentage = price_change_percentage;
    }

    public void setPrice_change_title(String price_change_title) {
        this.price_change_title = price_change_title;
    }

    public void setSet_direction(boolean set_direction) {
        this.set_direction = set_direction;
    }

    public void setShow_miles(boolean show_miles) {
        this.show_miles = show_miles;
    }

    public void setShow_price_change(boolean show_price_change) {
        this.show_price_change = show_price_change;
    }

    public void setSubscription_sale_offer(int subscription_sale_offer) {
        this.subscription_sale_offer = subscription_sale_offer;
    }

    public void setUpgrades_image_url(String upgrades_image_url) {
        this.upgrades_image_url = upgrades_image_url;
    }

    public void setUpgrades_title(String upgrades_title) {
        this.upgrades_title = upgrades_title;
    }

    public void setVr_contact_sheet_id(String vr_contact_sheet_id) {
        this.vr_contact_sheet_id = vr_contact_sheet_id;
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order, and the Parcel constructor mirrors this read for
     * read. Each boolean goes out as a single byte, 1 for true and 0 for false; strings use
     * writeString and ints use writeInt. Inside this method the bare name flags is the int
     * parameter, which shadows the Flags field, so the field must be reached as this.flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList records the list length and then each string. A null list is marked so
        // that createStringArrayList returns null when it is read back.
        dest.writeStringList(this.explore_stream_order);
        dest.writeStringList(this.free_upgrades);
        // For example, true is written as byte 1 and is read back by "readByte() != 0" as true. A
        // 0 byte reads back as false.
        dest.writeByte(this.new_offline_skybox ? (byte) 1 : (byte) 0);
        dest.writeByte(this.external_skybox ? (byte) 1 : (byte) 0);
        dest.writeByte(this.old_offline_skybox ? (byte) 1 : (byte) 0);
        dest.writeByte(this.set_direction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.match_360 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_miles ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bundle_upgrade ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_search ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_search_user ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_search_pano ? (byte) 1 : (byte) 0);
        dest.writeByte(this.calibration_enabled ? (byte) 1 : (byte) 0);
        // A string sits between boolean bytes here, so the read side must call readString at
        // exactly this position or the following boolean reads take the wrong bytes.
        dest.writeString(this.capture_type);
        dest.writeByte(this.disable_valentine_effect ? (byte) 1 : (byte) 0);
        // Here this.flags is the nested Flags object, and the second argument is the int
        // parameter, passed on to the nested object's own writeToParcel. writeParcelable also
        // stores the class name so that readParcelable can find the right class when reading.
        dest.writeParcelable(this.flags, flags);
        dest.writeParcelable(this.device_flags, flags);
        dest.writeByte(this.disable_appturbo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_uxcam ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_upgrade_ad ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_option_single_upgrade ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_option_all_upgrades ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_option_subscription ? (byte) 1 : (byte) 0);
        dest.writeString(this.default_subscription_id);
        dest.writeString(this.default_yearly_subscription_id);
        dest.writeByte(this.enable_private_share ? (byte) 1 : (byte) 0);
        dest.writeString(this.upgrades_title);
        // This is the first int. If it were swapped with the neighboring writeString on only one
        // side, readString would consume the int's bytes and every value after it would be
        // misread.
        dest.writeInt(this.all_upgrades_sale_offer);
        dest.writeString(this.upgrades_image_url);
        dest.writeInt(this.subscription_sale_offer);
        dest.writeByte(this.enable_non_login_notifications ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_viewer_toggle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_viewer_toggle_photo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_fb_page_sdk ? (byte) 1 : (byte) 0);
        dest.writeString(this.explore_story_key);
        dest.writeByte(this.enable_subscription_popup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_subscription_trial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_subscription_options ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_stream_follow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_explore_direct_upgrade ? (byte) 1 : (byte) 0);
        dest.writeString(this.maps_api_key);
        dest.writeByte(this.enable_server_analytics ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_price_change ? (byte) 1 : (byte) 0);
        dest.writeInt(this.price_change_percentage);
        dest.writeString(this.price_change_title);
        dest.writeByte(this.hide_vr_contact ? (byte) 1 : (byte) 0);
        dest.writeString(this.vr_contact_sheet_id);
        dest.writeString(this.business_subscription_price);
        dest.writeByte(this.live_chat_enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.default_ltd_subscription_id);
        // This is the last value written, and it must stay the last value read in the Parcel
        // constructor. New fields are safest appended after this line and after the matching read.
        dest.writeByte(this.enable_ltd_subscription ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its Java default (false, 0 or null), except capture_type, which starts
     * as "normal".
     */
    public Features() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The Parcel holds no field names,
     * only values by position, so that order is the only link between the two methods.
     */
    protected Features(Parcel in) {
        // createStringArrayList builds a new ArrayList, so the rebuilt object does not share its
        // lists with the one that was written.
        this.explore_stream_order = in.createStringArrayList();
        this.free_upgrades = in.createStringArrayList();
        // "!= 0" turns the stored 1 or 0 back into a boolean.
        this.new_offline_skybox = in.readByte() != 0;
        this.external_skybox = in.readByte() != 0;
        this.old_offline_skybox = in.readByte() != 0;
        this.set_direction = in.readByte() != 0;
        this.match_360 = in.readByte() != 0;
        this.show_miles = in.readByte() != 0;
        this.bundle_upgrade = in.readByte() != 0;
        this.disable_search = in.readByte() != 0;
        this.disable_search_user = in.readByte() != 0;
        this.disable_search_pano = in.readByte() != 0;
        this.calibration_enabled = in.readByte() != 0;
        // readString returns null when null was written, so capture_type can be null here even
        // though it starts as "normal".
        this.capture_type = in.readString();
        this.disable_valentine_effect = in.readByte() != 0;
        // The class loader of Flags is passed so that readParcelable can load the class whose name
        // writeParcelable stored. A null that was written comes back as null.
        this.flags = in.readParcelable(Flags.class.getClassLoader());
        this.device_flags = in.readParcelable(DeviceFlags.class.getClassLoader());
        this.disable_appturbo = in.readByte() != 0;
        this.disable_uxcam = in.readByte() != 0;
        this.enable_upgrade_ad = in.readByte() != 0;
        this.disable_option_single_upgrade = in.readByte() != 0;
        this.disable_option_all_upgrades = in.readByte() != 0;
        this.disable_option_subscription = in.readByte() != 0;
        this.default_subscription_id = in.readString();
        this.default_yearly_subscription_id = in.readString();
        this.enable_private_share = in.readByte() != 0;
        this.upgrades_title = in.readString();
        this.all_upgrades_sale_offer = in.readInt();
        this.upgrades_image_url = in.readString();
        this.subscription_sale_offer = in.readInt();
        this.enable_non_login_notifications = in.readByte() != 0;
        this.enable_viewer_toggle = in.readByte() != 0;
        this.enable_viewer_toggle_photo = in.readByte() != 0;
        this.disable_fb_page_sdk = in.readByte() != 0;
        this.explore_story_key = in.readString();
        this.enable_subscription_popup = in.readByte() != 0;
        this.disable_subscription_trial = in.readByte() != 0;
        this.disable_subscription_options = in.readByte() != 0;
        this.enable_stream_follow = in.readByte() != 0;
        this.enable_explore_direct_upgrade = in.readByte() != 0;
        this.maps_api_key = in.readString();
        this.enable_server_analytics = in.readByte() != 0;
        this.show_price_change = in.readByte() != 0;
        this.price_change_percentage = in.readInt();
        this.price_change_title = in.readString();
        this.hide_vr_contact = in.readByte() != 0;
        this.vr_contact_sheet_id = in.readString();
        this.business_subscription_price = in.readString();
        this.live_chat_enabled = in.readByte() != 0;
        this.default_ltd_subscription_id = in.readString();
        // This is the last read. After it, the Parcel position sits just past this object's data,
        // where any containing object's next value begins.
        this.enable_ltd_subscription = in.readByte() != 0;
    }

    /**
     * Android looks for a public static field named CREATOR on each Parcelable. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * with every slot null.
     */
    public static final Creator<Features> CREATOR = new Creator<Features>() {
        @Override
        public Features createFromParcel(Parcel source) {
            return new Features(source);
        }

        @Override
        public Features[] newArray(int size) {
            return new Features[size];
        }
    };
}
