/*
 * Groups fixed int identifiers into nested holder classes by kind (layouts, strings, view ids and
 * drawables), each constant named after the item it identifies. Each field is a static final int
 * set from a literal, so it is a compile-time constant that Java copies into every class that uses
 * it. Changing a value here therefore has no effect on already-compiled callers until they are
 * rebuilt.
 */
package com.valvinor.texas;

/**
 * Declared final so it cannot be subclassed; it serves only as a namespace for the nested holders.
 */
public final class Resources {

    /**
     * Layout identifiers; every value here shares the 0x7f03 upper half, which tells these apart
     * from the other holders (0x7f07, 0x7f0c, 0x7f02).
     */
    public static final class LayoutRes {
        public static final int activity_main = 0x7f03001a;
        public static final int activity_main_launch_jp = 0x7f03001b;
        public static final int contact_item = 0x7f030020;
        public static final int cropimage = 0x7f030021;
        public static final int input_view = 0x7f030022;
        public static final int main = 0x7f030023;
        public static final int webview = 0x7f030037;
    }

    /**
     * String identifiers, all in the 0x7f07xxxx range. Entries are listed by name, not by value,
     * so the values are not sequential: fb_appid_th is 0x7f07007f while its neighbours sit near
     * 0x7f070052, and the storage and card messages start at 0x7f070066.
     */
    public static final class StringRes {
        public static final int addfriend_content_end = 0x7f070045;
        public static final int addfriend_content_start = 0x7f070046;
        public static final int addfriend_title_end = 0x7f070047;
        public static final int app_name = 0x7f070048;
        public static final int cancel = 0x7f070049;
        public static final int confirm = 0x7f07004a;
        public static final int dialog_Camera_des = 0x7f07004b;
        public static final int dialog_ok = 0x7f07004c;
        public static final int dialog_title = 0x7f07004d;
        public static final int downloading = 0x7f07004e;
        public static final int fb_app_id = 0x7f07004f;
        public static final int fb_app_id_google = 0x7f070050;
        public static final int fb_appid_hwml = 0x7f070051;
        public static final int fb_appid_jp = 0x7f070052;
        public static final int fb_appid_th = 0x7f07007f;
        public static final int find_new_version = 0x7f070053;
        public static final int invite_content = 0x7f070054;
        public static final int invite_des_1 = 0x7f070055;
        public static final int invite_des_2 = 0x7f070056;
        public static final int invite_des_3 = 0x7f070057;
        public static final int invite_des_4 = 0x7f070058;
        public static final int invite_title_end = 0x7f070059;
        public static final int network_change = 0x7f07005a;
        public static final int network_lost = 0x7f07005b;
        public static final int no_storage_card = 0x7f070066;
        public static final int not_enough_space = 0x7f070067;
        public static final int not_wifi_des = 0x7f07005c;
        public static final int preparing_card = 0x7f070068;
        public static final int reward_content_end = 0x7f07005d;
        public static final int reward_content_start = 0x7f07005e;
        public static final int reward_title = 0x7f07005f;
        /**
         * Shares its name with IdRes.save but has a different value (0x7f070069 versus
         * 0x7f0c007f), so references must be qualified by holder class; the two are not
         * interchangeable.
         */
        public static final int save = 0x7f070069;
        public static final int saving_image = 0x7f07006a;
        public static final int select_country = 0x7f070060;
        public static final int skip_btn_label = 0x7f070061;
        public static final int sim_card_not_ready = 0x7f07006d;
        public static final int sms_send_success = 0x7f07006e;
        public static final int unsupport_google_payment = 0x7f070062;
        public static final int update_btn_label = 0x7f070063;
        public static final int update_title = 0x7f070064;
        public static final int wifi_des = 0x7f070065;
    }

    /**
     * View identifiers in the 0x7f0c range; the values are unique within this holder but are not
     * listed in numeric order.
     */
    public static final class IdRes {
        public static final int button1 = 0x7f0c0081;
        public static final int dailingcode = 0x7f0c007b;
        public static final int discard = 0x7f0c007c;
        public static final int editText1 = 0x7f0c0080;
        public static final int image = 0x7f0c003f;
        public static final int imageView1 = 0x7f0c006a;
        public static final int name = 0x7f0c007a;
        public static final int name_layout = 0x7f0c0079;
        public static final int rotateLeft = 0x7f0c007d;
        public static final int rotateRight = 0x7f0c007e;
        public static final int save = 0x7f0c007f;
        public static final int show_request_progress_bar = 0x7f0c0091;
        public static final int sort_key = 0x7f0c0078;
        public static final int sort_key_layout = 0x7f0c0077;
        public static final int title = 0x7f0c0043;
        /**
         * Same name as LayoutRes.webview but a distinct value, 0x7f0c0090 against 0x7f030037. Both
         * are plain ints, so passing one where the other is expected still compiles.
         */
        public static final int webview = 0x7f0c0090;
    }

    /**
     * Drawable identifiers in the 0x7f02 range; as with the other holders, nothing in the types
     * stops a constant from another group being used in place of one of these.
     */
    public static final class DrawableRes {
        public static final int btn_crop_operator = 0x7f02004c;
        public static final int btn_crop_pressed = 0x7f02004d;
        public static final int camera_crop_height = 0x7f02004e;
        public static final int camera_crop_width = 0x7f02004f;
        public static final int edit_bg = 0x7f020094;
        public static final int edittext9 = 0x7f020095;
        public static final int edittext_selector = 0x7f020096;
        public static final int feedback_back_btn = 0x7f020097;
        public static final int ic_launcher = 0x7f020098;
        public static final int ic_rotate_left = 0x7f020099;
        public static final int ic_rotate_right = 0x7f02009a;
        public static final int indicator_autocrop = 0x7f02009b;
        public static final int progressbar = 0x7f0200a5;
        public static final int selector_crop_button = 0x7f0200a7;
        public static final int start_img = 0x7f0200a8;
        public static final int start_img_jp = 0x7f0200aa;
        public static final int start_img_th = 0x7f0200ab;
    }

}
