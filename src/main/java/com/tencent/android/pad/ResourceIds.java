/*
 * Holds integer resource identifiers as compile-time constants, sorted by kind into nested
 * classes, with no methods. Every identifier has 0x7f as its top byte, a second byte that is the
 * same for all members of one nested class and different between classes, and an entry number in
 * the low 16 bits. Id and Str write their values in decimal and the other classes in hexadecimal,
 * but the layout is the same. Styleable instead pairs arrays of Attr values with small index
 * constants into those arrays. Java copies the values of these static final int fields into each
 * class that reads them, so a changed number only reaches callers once they are recompiled.
 */
package com.tencent.android.pad;

/**
 * Only nested classes are declared here, and every constant is a plain int. The type system
 * therefore cannot stop a Color2 value from being passed where an Id value is expected. For
 * example Color2.about_us_about is 0x7f09000f and Id.about_us_about is 2131230735, which is
 * 0x7f08000f. The two differ only in the second byte, so a mix-up yields a well-formed but wrong
 * identifier rather than a compile error.
 */
public final class ResourceIds {
    /**
     * Thirteen animation identifiers fill 0x7f040000 through 0x7f04000c with no gap. Here the
     * alphabetical declaration order happens to match value order, so fade is entry 0 and
     * translucent_exit_zoom_in is entry 12. Every value carries second byte 0x04, which no other
     * nested class uses.
     */
    public static final class Anim {
        public static final int fade = 0x7f040000;
        public static final int fullscreen_tips_in = 0x7f040001;
        /**
         * The four im_slide entries take consecutive values 0x02 to 0x05 in the order in_left,
         * in_right, out_left, out_right. An in/out pair for one side is therefore two apart, not
         * one: im_slide_in_left is 0x7f040002 and im_slide_out_left is 0x7f040004.
         */
        public static final int im_slide_in_left = 0x7f040002;
        public static final int im_slide_in_right = 0x7f040003;
        public static final int im_slide_out_left = 0x7f040004;
        public static final int im_slide_out_right = 0x7f040005;
        public static final int layout_random_fade = 0x7f040006;
        /**
         * Despite its name, none is an ordinary nonzero identifier (0x7f040007), sitting between
         * layout_random_fade and slide_in_up. It is not zero and does not mark an absent animation
         * by its value.
         */
        public static final int none = 0x7f040007;
        /**
         * slide_in_up (0x08) and slide_out_down (0x09) are adjacent, while the im_slide four sit
         * lower at 0x02 to 0x05. The shared word in the names says nothing about closeness of the
         * numbers.
         */
        public static final int slide_in_up = 0x7f040008;
        public static final int slide_out_down = 0x7f040009;
        /**
         * The three translucent entries take the top three Anim slots, 0x0a, 0x0b and 0x0c, in the
         * order enter_zoom_in, enter_zoom_out, exit_zoom_in.
         */
        public static final int translucent_enter_zoom_in = 0x7f04000a;
        public static final int translucent_enter_zoom_out = 0x7f04000b;
        public static final int translucent_exit_zoom_in = 0x7f04000c;
    }

    /**
     * Twenty-two array identifiers cover 0x7f070000 through 0x7f070015, each slot used once.
     * Unlike Anim, declaration order is not value order. tips is entry 0, paint_text_size 1 and
     * cities 2, while app_widget_choices, declared first, is entry 0x0e. Walking the fields in
     * source order therefore does not visit identifiers in ascending order.
     */
    public static final class Array2 {
        /**
         * app_widget_choices (0x0e) and local_app_info (0x0f) are adjacent in value. web_app_info
         * follows at 0x10, three entries below the declarations that sit alphabetically near it.
         */
        public static final int app_widget_choices = 0x7f07000e;
        public static final int cities = 0x7f070002;
        public static final int font = 0x7f070013;
        public static final int gender_choices = 0x7f070005;
        public static final int imwindow_title_choices = 0x7f070006;
        public static final int local_app_info = 0x7f07000f;
        /**
         * mask_key (0x14) and mask_value (0x15) are the two highest Array2 entries and sit next to
         * each other. The identifiers alone say nothing about the lengths of the arrays they name;
         * only the resource contents decide whether a key and a value at the same position belong
         * together.
         */
        public static final int mask_key = 0x7f070014;
        public static final int mask_value = 0x7f070015;
        public static final int mibao_type = 0x7f07000b;
        public static final int paint_text_size = 0x7f070001;
        public static final int protectedlogin_choices = 0x7f070008;
        public static final int qqwidget_title_choices = 0x7f070007;
        public static final int skin = 0x7f070012;
        /**
         * status_choices (0x03) and status_choices_values (0x04) are adjacent. Like the other key
         * and value pairs in this class, nothing in the numbers keeps the two arrays in step.
         */
        public static final int status_choices = 0x7f070003;
        public static final int status_choices_values = 0x7f070004;
        /**
         * stock_refresh_config is 0x11, well apart from the adjacent pair stock_refresh_time_key
         * (0x0c) and stock_refresh_time_value (0x0d). Code that pairs the key and value entries
         * should refer to both by name rather than add 1 to one of them.
         */
        public static final int stock_refresh_config = 0x7f070011;
        public static final int stock_refresh_time_key = 0x7f07000c;
        public static final int stock_refresh_time_value = 0x7f07000d;
        public static final int sync_friend_choices = 0x7f070009;
        public static final int sync_friend_state_choices = 0x7f07000a;
        /**
         * tips holds entry 0, 0x7f070000, the lowest Array2 value, even though it is declared
         * last.
         */
        public static final int tips = 0x7f070000;
        public static final int web_app_info = 0x7f070010;
    }

    /**
     * Twenty-three attribute identifiers fill 0x7f010000 through 0x7f010016 without a gap. Each
     * one appears in exactly one Styleable array: 0x00 to 0x0a in Frame, 0x0b to 0x0e in Workspace
     * and 0x0f to 0x16 in Favorite. The entry number alone therefore tells which of the three
     * groups an attribute belongs to.
     */
    public static final class Attr {
        /**
         * bottomSpace is 0x0e, the last of the four Workspace attributes. It is declared first
         * here only because of alphabetical order; topSpace (0x0b), leftSpace (0x0c) and
         * rightSpace (0x0d) come before it in value.
         */
        public static final int bottomSpace = 0x7f01000e;
        /**
         * className (0x0f) is the first of the eight Favorite attributes and matches
         * Styleable.Favorite at index 0.
         */
        public static final int className = 0x7f01000f;
        public static final int closeNeeded = 0x7f010009;
        public static final int contentColor = 0x7f010007;
        public static final int frameBackgroundColor = 0x7f010006;
        /**
         * height (0x14) and width (0x13) are declared far apart but are neighbours in value,
         * following x (0x11) and y (0x12) within the Favorite run that starts at className.
         */
        public static final int height = 0x7f010014;
        /**
         * Attr.icon is 0x7f010004. Drawable2.icon (0x7f02005f) and Id.icon (2131231097, that is
         * 0x7f080179) share the name but are three different numbers. The enclosing class must
         * always be named in full.
         */
        public static final int icon = 0x7f010004;
        public static final int leftSpace = 0x7f01000c;
        public static final int rightSpace = 0x7f01000d;
        public static final int rootBackground = 0x7f01000a;
        /**
         * screen (0x10) sits right after className and matches Styleable.Favorite at index 1,
         * which is also the value of Styleable.Favorite_screen.
         */
        public static final int screen = 0x7f010010;
        public static final int statbarNeeded = 0x7f010008;
        /**
         * title is attribute 0x7f010000, the lowest Attr value. Styleable.Frame_title is 0: a
         * position in Styleable.Frame whose element holds this same 0x7f010000. The two must not
         * be swapped, since one is an identifier and the other an array index. Id.title,
         * 2131231075 (0x7f080163), is a third unrelated number.
         */
        public static final int title = 0x7f010000;
        /**
         * titleBackgroundColorStart (0x02) and titleBackgroundColorEnd (0x03) are declared End
         * first because of alphabetical order, but Start has the lower value and the lower Frame
         * index (2 against 3).
         */
        public static final int titleBackgroundColorEnd = 0x7f010003;
        public static final int titleBackgroundColorStart = 0x7f010002;
        public static final int titleGravity = 0x7f010001;
        public static final int titleTextColor = 0x7f010005;
        public static final int topSpace = 0x7f01000b;
        public static final int widgetIcon = 0x7f010016;
        public static final int widgetName = 0x7f010015;
        public static final int width = 0x7f010013;
        /**
         * x (0x11) and y (0x12) are single-letter attribute names that must be qualified as Attr.x
         * and Attr.y. Their Favorite indices are 2 and 3.
         */
        public static final int x = 0x7f010011;
        public static final int y = 0x7f010012;
    }

    /**
     * Color identifiers start at 0x7f090000 (fully_transparent); the highest one declared is
     * 0x7f090070 (secondary_text_light). Declaration is alphabetical, so value order again
     * differs. For example about_us_about is 0x0f while appwidget_error_color, declared later, is
     * 0x02.
     */
    public static final class Color2 {
        /**
         * IM_CONTENT_BG_half_transparent (0x4e) and half_transparent (0x01) are separate entries.
         * The shared suffix does not make one an alias of the other. Uppercase names sort before
         * lowercase ones, which is why this entry is declared first.
         */
        public static final int IM_CONTENT_BG_half_transparent = 0x7f09004e;
        public static final int about_us_about = 0x7f09000f;
        public static final int about_us_copyright_cn = 0x7f090012;
        public static final int about_us_copyright_en = 0x7f090013;
        public static final int about_us_feedback = 0x7f090014;
        public static final int about_us_feedback_channel = 0x7f090016;
        /**
         * This member is spelled about_us_feedback_titil, while the matching string in Str is
         * about_us_feedback_title. A text search for either name will not find the other.
         */
        public static final int about_us_feedback_titil = 0x7f090015;
        public static final int about_us_version = 0x7f090010;
        public static final int about_us_version_detail = 0x7f090011;
        public static final int appwidget_error_color = 0x7f090002;
        /**
         * The bright_foreground_light trio runs 0x1e (plain), 0x1f (inverse), 0x20 (disabled). The
         * dim_foreground_light group continues at 0x21 (plain), 0x22 (disabled), 0x23 (inverse),
         * 0x24 (inverse_disabled). The offset of disabled and inverse from the plain entry is not
         * the same in the two groups: +2 and +1 for bright, +1 and +2 for dim.
         */
        public static final int bright_foreground_light = 0x7f09001e;
        public static final int bright_foreground_light_disabled = 0x7f090020;
        public static final int bright_foreground_light_inverse = 0x7f09001f;
        public static final int chat_header_btn_bgd = 0x7f09002a;
        public static final int chat_log_date_color = 0x7f09004c;
        public static final int config_info_color = 0x7f09006c;
        public static final int dim_foreground_light = 0x7f090021;
        public static final int dim_foreground_light_disabled = 0x7f090022;
        public static final int dim_foreground_light_inverse = 0x7f090023;
        public static final int dim_foreground_light_inverse_disabled = 0x7f090024;
        public static final int file_transfer_item_selcect_color = 0x7f090050;
        public static final int frame_tab_color = 0x7f09006d;
        /**
         * fully_transparent (0x00) and half_transparent (0x01) are the two lowest Color2 entries.
         */
        public static final int fully_transparent = 0x7f090000;
        public static final int half_transparent = 0x7f090001;
        public static final int image_preview_button_pressed = 0x7f090026;
        public static final int link_blue = 0x7f090017;
        /**
         * The list_item colors form one consecutive run in an order unlike their declaration:
         * transparent 0x0a, press 0x0b, gray 0x0c, white 0x0d, blue 0x0e.
         */
        public static final int list_item_blue = 0x7f09000e;
        public static final int list_item_gray = 0x7f09000c;
        public static final int list_item_press = 0x7f09000b;
        public static final int list_item_transparent = 0x7f09000a;
        public static final int list_item_white = 0x7f09000d;
        /**
         * The mail colors form two runs. The mail_widget_* entries take 0x54 to 0x5c; the other
         * mail_* entries take 0x5d to 0x67. Names that look parallel across the runs are not a
         * fixed distance apart. mail_widget_content_title_text_color is 0x58 and
         * mail_content_title_text_color is 0x66, a gap of 14.
         * mail_widget_content_content_text_color is 0x5c and mail_content_content_text_color is
         * 0x67, a gap of 11.
         */
        public static final int mail_content_content_text_color = 0x7f090067;
        public static final int mail_content_from_text_color = 0x7f090063;
        public static final int mail_content_text_color = 0x7f090061;
        public static final int mail_content_time_text_color = 0x7f090064;
        public static final int mail_content_title_text_color = 0x7f090066;
        public static final int mail_content_to_text_color = 0x7f090065;
        public static final int mail_content_topic_text_color = 0x7f090062;
        /**
         * mail_copy_reciever_text_color (0x5f) and mail_reciever_text_color (0x5e) keep the
         * spelling reciever. Id.mail_copy_reciever and Id.mail_reciever, and the Str entries of
         * the same spelling, match them, so searches must use that spelling.
         */
        public static final int mail_copy_reciever_text_color = 0x7f09005f;
        public static final int mail_reciever_text_color = 0x7f09005e;
        public static final int mail_title_text_color = 0x7f090060;
        public static final int mail_topic_text_color = 0x7f09005d;
        public static final int mail_widget_content_content_text_color = 0x7f09005c;
        public static final int mail_widget_content_sender_text_color = 0x7f090059;
        public static final int mail_widget_content_text_color = 0x7f090057;
        public static final int mail_widget_content_time_text_color = 0x7f09005a;
        public static final int mail_widget_content_title_text_color = 0x7f090058;
        public static final int mail_widget_content_to_text_color = 0x7f09005b;
        public static final int mail_widget_sender_text_color = 0x7f090054;
        public static final int mail_widget_time_text_color = 0x7f090055;
        public static final int mail_widget_title_text_color = 0x7f090056;
        public static final int new_info_color = 0x7f09006e;
        public static final int password_edit = 0x7f09001b;
        public static final int password_text = 0x7f09001a;
        public static final int primary_text_light = 0x7f09006f;
        /**
         * The sN_user_widget colors follow a fixed stride for N from 0 to 9. not_login is 0x2b +
         * 3N, sig is one above it and nick two above it. For N = 7 that gives 0x2b + 21 = 0x40 for
         * not_login, 0x41 for sig and 0x42 for nick, which matches the s7 declarations. The stride
         * holds only within 0 to 9: N = 10 would give 0x49, which is user_widget_pop_title_color.
         */
        public static final int s0_user_widget_nick_color = 0x7f09002d;
        public static final int s0_user_widget_not_login_color = 0x7f09002b;
        public static final int s0_user_widget_sig_color = 0x7f09002c;
        /**
         * s0_video_chat_popupwindow_btn_unpressed (0x51) is one below
         * s0_video_chat_popupwindow_btn_pressed (0x52), although it is declared after it.
         */
        public static final int s0_video_chat_popupwindow_btn_pressed = 0x7f090052;
        public static final int s0_video_chat_popupwindow_btn_unpressed = 0x7f090051;
        public static final int s1_user_widget_nick_color = 0x7f090030;
        public static final int s1_user_widget_not_login_color = 0x7f09002e;
        public static final int s1_user_widget_sig_color = 0x7f09002f;
        public static final int s2_user_widget_nick_color = 0x7f090033;
        public static final int s2_user_widget_not_login_color = 0x7f090031;
        public static final int s2_user_widget_sig_color = 0x7f090032;
        public static final int s3_user_widget_nick_color = 0x7f090036;
        public static final int s3_user_widget_not_login_color = 0x7f090034;
        public static final int s3_user_widget_sig_color = 0x7f090035;
        public static final int s4_user_widget_nick_color = 0x7f090039;
        public static final int s4_user_widget_not_login_color = 0x7f090037;
        public static final int s4_user_widget_sig_color = 0x7f090038;
        public static final int s5_user_widget_nick_color = 0x7f09003c;
        public static final int s5_user_widget_not_login_color = 0x7f09003a;
        public static final int s5_user_widget_sig_color = 0x7f09003b;
        public static final int s6_user_widget_nick_color = 0x7f09003f;
        public static final int s6_user_widget_not_login_color = 0x7f09003d;
        public static final int s6_user_widget_sig_color = 0x7f09003e;
        public static final int s7_user_widget_nick_color = 0x7f090042;
        public static final int s7_user_widget_not_login_color = 0x7f090040;
        public static final int s7_user_widget_sig_color = 0x7f090041;
        public static final int s8_user_widget_nick_color = 0x7f090045;
        public static final int s8_user_widget_not_login_color = 0x7f090043;
        public static final int s8_user_widget_sig_color = 0x7f090044;
        public static final int s9_user_widget_nick_color = 0x7f090048;
        public static final int s9_user_widget_not_login_color = 0x7f090046;
        public static final int s9_user_widget_sig_color = 0x7f090047;
        public static final int search_pop_item_color = 0x7f09004d;
        public static final int secondary_text_light = 0x7f090070;
        /**
         * send_message_textcolor (0x25) sits directly after the dim_foreground_light group, and
         * image_preview_button_pressed follows at 0x26. Neighbouring values here span unrelated
         * names, so nearness in number says nothing about use.
         */
        public static final int send_message_textcolor = 0x7f090025;
        /**
         * share_item_color1 (0x27) and share_item_color2 (0x28) are consecutive, and
         * soso_suggestion follows at 0x29.
         */
        public static final int share_item_color1 = 0x7f090027;
        public static final int share_item_color2 = 0x7f090028;
        public static final int soso_suggestion = 0x7f090029;
        public static final int ssl_text_label = 0x7f09001c;
        public static final int ssl_text_value = 0x7f09001d;
        /**
         * The stock colors take 0x68 to 0x6b: custom_layout_bg, search_layout_bg, search_item_bg,
         * then textcolor_gray. search_layout_bg is one below search_item_bg, the reverse of their
         * declaration order.
         */
        public static final int stock_custom_layout_bg_color = 0x7f090068;
        public static final int stock_search_item_bg_color = 0x7f09006a;
        public static final int stock_search_layout_bg_color = 0x7f090069;
        public static final int stock_textcolor_gray = 0x7f09006b;
        /**
         * The textcolor_common colors take 0x03 through 0x08 in the order black, black_gray, gray,
         * white_gray, white, blue. textcolor_message_blue follows at 0x09. By value, white_gray
         * comes before white, unlike the declarations.
         */
        public static final int textcolor_common_black = 0x7f090003;
        public static final int textcolor_common_black_gray = 0x7f090004;
        public static final int textcolor_common_blue = 0x7f090008;
        public static final int textcolor_common_gray = 0x7f090005;
        public static final int textcolor_common_white = 0x7f090007;
        public static final int textcolor_common_white_gray = 0x7f090006;
        public static final int textcolor_friendlist_gray = 0x7f09004f;
        public static final int textcolor_message_blue = 0x7f090009;
        public static final int user_widget_gray = 0x7f090053;
        public static final int user_widget_pop_content_color = 0x7f09004a;
        public static final int user_widget_pop_title_color = 0x7f090049;
        /**
         * username_text (0x18), username_edit (0x19), password_text (0x1a) and password_edit
         * (0x1b) are consecutive. Id also declares username_edit and password_edit, as 2131231122
         * (0x7f080192) and 2131231124 (0x7f080194). The Color2 and Id members with these names are
         * unrelated numbers.
         */
        public static final int username_edit = 0x7f090019;
        public static final int username_text = 0x7f090018;
        public static final int widget_bg_color = 0x7f09004b;
    }

    /**
     * Dimension identifiers in three blocks of 17, with a name suffix from 7 to 30. t1 fills 0x00
     * to 0x10, t0 fills 0x11 to 0x21 and t2 fills 0x22 to 0x32, 51 entries in all with no gap.
     * Within each block the largest suffix gets the lowest offset: 30 is at offset 0 and 7 at
     * offset 16. So t0_text_size_S = t1_text_size_S + 0x11 and t2_text_size_S = t1_text_size_S +
     * 0x22. For suffix 12, t1 is 0x0b, t0 is 0x1c and t2 is 0x2d.
     */
    public static final class Dimen {
        /**
         * The t0 block, 0x7f0d0011 to 0x7f0d0021. It is declared first but holds the middle range
         * of values.
         */
        public static final int t0_text_size_10 = 0x7f0d001e;
        public static final int t0_text_size_11 = 0x7f0d001d;
        public static final int t0_text_size_12 = 0x7f0d001c;
        public static final int t0_text_size_13 = 0x7f0d001b;
        public static final int t0_text_size_14 = 0x7f0d001a;
        public static final int t0_text_size_15 = 0x7f0d0019;
        public static final int t0_text_size_16 = 0x7f0d0018;
        public static final int t0_text_size_18 = 0x7f0d0017;
        public static final int t0_text_size_20 = 0x7f0d0016;
        public static final int t0_text_size_22 = 0x7f0d0015;
        public static final int t0_text_size_23 = 0x7f0d0014;
        public static final int t0_text_size_24 = 0x7f0d0013;
        public static final int t0_text_size_26 = 0x7f0d0012;
        /**
         * t0_text_size_30 is 0x11, the lowest value of the t0 block, since the block counts down
         * from the largest suffix.
         */
        public static final int t0_text_size_30 = 0x7f0d0011;
        /**
         * t0_text_size_7 is 0x21, the highest value of its block. It is declared after
         * t0_text_size_30 because names sort as text, and "7" sorts after "30". The same placement
         * repeats for t1 and t2.
         */
        public static final int t0_text_size_7 = 0x7f0d0021;
        public static final int t0_text_size_8 = 0x7f0d0020;
        public static final int t0_text_size_9 = 0x7f0d001f;
        /**
         * The t1 block, 0x7f0d0000 to 0x7f0d0010, holds the lowest Dimen values. Its offsets are
         * 30→0, 26→1, 24→2, 23→3, 22→4, 20→5, 18→6, 16→7, 15→8, 14→9, 13→10, 12→11, 11→12, 10→13,
         * 9→14, 8→15, 7→16. Suffixes 17, 19, 21, 25 and 27 to 29 have no entry, so the offset
         * cannot be computed from the suffix by arithmetic.
         */
        public static final int t1_text_size_10 = 0x7f0d000d;
        public static final int t1_text_size_11 = 0x7f0d000c;
        public static final int t1_text_size_12 = 0x7f0d000b;
        public static final int t1_text_size_13 = 0x7f0d000a;
        public static final int t1_text_size_14 = 0x7f0d0009;
        public static final int t1_text_size_15 = 0x7f0d0008;
        public static final int t1_text_size_16 = 0x7f0d0007;
        public static final int t1_text_size_18 = 0x7f0d0006;
        public static final int t1_text_size_20 = 0x7f0d0005;
        public static final int t1_text_size_22 = 0x7f0d0004;
        public static final int t1_text_size_23 = 0x7f0d0003;
        public static final int t1_text_size_24 = 0x7f0d0002;
        public static final int t1_text_size_26 = 0x7f0d0001;
        public static final int t1_text_size_30 = 0x7f0d0000;
        public static final int t1_text_size_7 = 0x7f0d0010;
        public static final int t1_text_size_8 = 0x7f0d000f;
        public static final int t1_text_size_9 = 0x7f0d000e;
        /**
         * The t2 block, 0x7f0d0022 to 0x7f0d0032, holds the highest Dimen values. It keeps the
         * same offset table as t1 shifted by 0x22: t2_text_size_30 is 0x22 and t2_text_size_7 is
         * 0x32.
         */
        public static final int t2_text_size_10 = 0x7f0d002f;
        public static final int t2_text_size_11 = 0x7f0d002e;
        public static final int t2_text_size_12 = 0x7f0d002d;
        public static final int t2_text_size_13 = 0x7f0d002c;
        public static final int t2_text_size_14 = 0x7f0d002b;
        public static final int t2_text_size_15 = 0x7f0d002a;
        public static final int t2_text_size_16 = 0x7f0d0029;
        public static final int t2_text_size_18 = 0x7f0d0028;
        public static final int t2_text_size_20 = 0x7f0d0027;
        public static final int t2_text_size_22 = 0x7f0d0026;
        public static final int t2_text_size_23 = 0x7f0d0025;
        public static final int t2_text_size_24 = 0x7f0d0024;
        public static final int t2_text_size_26 = 0x7f0d0023;
        public static final int t2_text_size_30 = 0x7f0d0022;
        public static final int t2_text_size_7 = 0x7f0d0032;
        public static final int t2_text_size_8 = 0x7f0d0031;
        public static final int t2_text_size_9 = 0x7f0d0030;
    }

    /**
     * Drawable identifiers run from 0x7f020000 at the first declaration, about_us_feedback_btn, to
     * 0x7f020279 at the last, widget_dface. Many related images sit in short consecutive runs,
     * noted below. Each run's layout is its own, and offsets that fit one run can point into a
     * neighbouring, unrelated entry for another.
     */
    public static final class Drawable2 {
        public static final int about_us_feedback_btn = 0x7f020000;
        public static final int add_acount_next_btn = 0x7f020001;
        public static final int app_map_icon = 0x7f020002;
        public static final int app_wblog_icon = 0x7f020003;
        public static final int arrow = 0x7f020004;
        public static final int bg_about_us = 0x7f020005;
        public static final int bg_about_us_version = 0x7f020006;
        public static final int bg_appwidget_error = 0x7f020007;
        /**
         * bg_icon_0 to bg_icon_7 are consecutive, 0x008 to 0x00f, so bg_icon_n = 0x7f020008 + n
         * for n from 0 to 7. n = 8 would give 0x7f020010, which is border. Str.bg_text_0 to
         * bg_text_7 form a separate consecutive run of the same length.
         */
        public static final int bg_icon_0 = 0x7f020008;
        public static final int bg_icon_1 = 0x7f020009;
        public static final int bg_icon_2 = 0x7f02000a;
        public static final int bg_icon_3 = 0x7f02000b;
        public static final int bg_icon_4 = 0x7f02000c;
        public static final int bg_icon_5 = 0x7f02000d;
        public static final int bg_icon_6 = 0x7f02000e;
        public static final int bg_icon_7 = 0x7f02000f;
        public static final int border = 0x7f020010;
        public static final int buddy_authen_readmore_usrinfo = 0x7f020011;
        public static final int cancel_icon = 0x7f020012;
        public static final int chat_img_fail = 0x7f020013;
        public static final int chat_msg_wait = 0x7f020014;
        /**
         * chat_voice_msg_bg (0x15), chat_voice_msg_bg_anm (0x16), chat_voice_msg_bg_buddy_light
         * (0x17), chat_voice_msg_bg_light (0x18) and chat_voice_msg_buddy_bg (0x19) follow
         * alphabetical order. The buddy variants are not a fixed distance from their plain
         * counterparts.
         */
        public static final int chat_voice_msg_bg = 0x7f020015;
        public static final int chat_voice_msg_bg_anm = 0x7f020016;
        public static final int chat_voice_msg_bg_buddy_light = 0x7f020017;
        public static final int chat_voice_msg_bg_light = 0x7f020018;
        public static final int chat_voice_msg_buddy_bg = 0x7f020019;
        /**
         * chat_voice_msg_flag_1 to chat_voice_msg_flag_3 are 0x1a, 0x1b and 0x1c, so flag_n =
         * 0x7f020019 + n for n from 1 to 3.
         */
        public static final int chat_voice_msg_flag_1 = 0x7f02001a;
        public static final int chat_voice_msg_flag_2 = 0x7f02001b;
        public static final int chat_voice_msg_flag_3 = 0x7f02001c;
        public static final int chatmsg_defaultpic = 0x7f02001d;
        public static final int chatpic_big = 0x7f02001e;
        public static final int color_btn_nor = 0x7f02001f;
        public static final int color_btn_over = 0x7f020020;
        public static final int comfirm_icon = 0x7f020021;
        public static final int config_complete = 0x7f020022;
        public static final int ddface = 0x7f020023;
        public static final int decrease_icon = 0x7f020024;
        public static final int desktop_icon = 0x7f020025;
        public static final int desktop_icon_notifaction = 0x7f020026;
        public static final int dface = 0x7f020027;
        public static final int dgface = 0x7f020028;
        public static final int edit_pic_graph = 0x7f020029;
        public static final int edit_pic_paint = 0x7f02002a;
        public static final int edit_pic_text = 0x7f02002b;
        public static final int edit_pic_undo = 0x7f02002c;
        public static final int face_dialog_bg = 0x7f02002d;
        public static final int face_dialog_border = 0x7f02002e;
        /**
         * The three file_msg icons take 0x2f (receive), 0x30 (reject) and 0x31 (send). The three
         * file_send icons follow at 0x32 (img), 0x33 (music) and 0x34 (other).
         */
        public static final int file_msg_receive_icon = 0x7f02002f;
        public static final int file_msg_reject_icon = 0x7f020030;
        public static final int file_msg_send_icon = 0x7f020031;
        public static final int file_send_img_icon = 0x7f020032;
        public static final int file_send_music_icon = 0x7f020033;
        public static final int file_send_other_icon = 0x7f020034;
        public static final int file_transfer_dialog_bg = 0x7f020035;
        public static final int file_transfer_item_btn_press = 0x7f020036;
        public static final int file_transfer_item_btn_selector_bg = 0x7f020037;
        public static final int file_transfer_item_btn_unpress = 0x7f020038;
        public static final int file_transfer_item_selector = 0x7f020039;
        public static final int file_transfer_item_sended = 0x7f02003a;
        public static final int file_transfer_item_sended_shape = 0x7f02003b;
        public static final int file_transfer_item_sending = 0x7f02003c;
        public static final int file_transfer_item_success_folder_icon = 0x7f02003d;
        public static final int file_transfer_item_success_icon = 0x7f02003e;
        public static final int file_transfer_mgr_btn = 0x7f02003f;
        public static final int file_transfer_receive_icon = 0x7f020040;
        public static final int file_transfer_sending_cancle_icon = 0x7f020041;
        public static final int file_transfer_sending_icon = 0x7f020042;
        public static final int file_transfer_sending_separator_icon = 0x7f020043;
        public static final int file_transfer_upload_icon = 0x7f020044;
        public static final int finfo_table_bgd = 0x7f020045;
        public static final int flow_friend_head_bg = 0x7f020046;
        public static final int friendsearch_clear_btn = 0x7f020047;
        public static final int group_icon_mask = 0x7f020048;
        /**
         * The head_icon entries run 0x49 to 0x51: busy, busy_s, hidden, hidden_s, offline_s,
         * online_s, pad, phone, web. Only busy and hidden have both a plain and an _s form.
         */
        public static final int head_icon_busy = 0x7f020049;
        public static final int head_icon_busy_s = 0x7f02004a;
        public static final int head_icon_hidden = 0x7f02004b;
        public static final int head_icon_hidden_s = 0x7f02004c;
        public static final int head_icon_offline_s = 0x7f02004d;
        public static final int head_icon_online_s = 0x7f02004e;
        public static final int head_icon_pad = 0x7f02004f;
        public static final int head_icon_phone = 0x7f020050;
        public static final int head_icon_web = 0x7f020051;
        public static final int history_icon_normal = 0x7f020052;
        public static final int history_icon_over = 0x7f020053;
        public static final int history_info_icon = 0x7f020054;
        /**
         * The ic_menu drawables take ten consecutive values, 0x55 to 0x5e, from ic_menu_about to
         * ic_menu_sys_config. The spellings chagne_user and other odd forms are the actual member
         * names.
         */
        public static final int ic_menu_about = 0x7f020055;
        public static final int ic_menu_add = 0x7f020056;
        public static final int ic_menu_chagne_user = 0x7f020057;
        public static final int ic_menu_change_skin = 0x7f020058;
        public static final int ic_menu_change_text = 0x7f020059;
        public static final int ic_menu_delete_history = 0x7f02005a;
        public static final int ic_menu_group_mask = 0x7f02005b;
        public static final int ic_menu_group_receive = 0x7f02005c;
        public static final int ic_menu_quit = 0x7f02005d;
        public static final int ic_menu_sys_config = 0x7f02005e;
        public static final int icon = 0x7f02005f;
        public static final int increase_icon = 0x7f020060;
        public static final int login_loading = 0x7f020061;
        public static final int mail_content_delete_btn = 0x7f020062;
        public static final int mail_content_reply_btn = 0x7f020063;
        public static final int mail_cut_off_rule = 0x7f020064;
        public static final int mail_widget_image_btn = 0x7f020065;
        public static final int mail_widget_image_btn_delete = 0x7f020066;
        public static final int mail_widget_image_btn_reply = 0x7f020067;
        public static final int mail_widget_list_divider = 0x7f020068;
        public static final int message_av_btn = 0x7f020069;
        public static final int message_chat_btn = 0x7f02006a;
        public static final int message_notify = 0x7f02006b;
        public static final int message_widget_bg = 0x7f02006c;
        /**
         * Each message_widget button has three entries at +0, +1 and +2 for base, _press and
         * _selector. Config is 0x6d, 0x6e, 0x6f and refresh is 0x72, 0x73, 0x74. Between them,
         * head_bg (0x70) and nick_bg (0x71) break the run, so config + 3 is not the refresh
         * button.
         */
        public static final int message_widget_config_btn = 0x7f02006d;
        public static final int message_widget_config_btn_press = 0x7f02006e;
        public static final int message_widget_config_btn_selector = 0x7f02006f;
        public static final int message_widget_head_bg = 0x7f020070;
        public static final int message_widget_nick_bg = 0x7f020071;
        public static final int message_widget_refresh_btn = 0x7f020072;
        public static final int message_widget_refresh_btn_press = 0x7f020073;
        public static final int message_widget_refresh_btn_selector = 0x7f020074;
        /**
         * The three message_widget_status drawables are consecutive: away 0x75, offline 0x76,
         * online 0x77.
         */
        public static final int message_widget_status_away = 0x7f020075;
        public static final int message_widget_status_offline = 0x7f020076;
        public static final int message_widget_status_online = 0x7f020077;
        public static final int message_widget_title_bg = 0x7f020078;
        public static final int message_widget_titlebg_bg = 0x7f020079;
        public static final int message_widget_unread_bg = 0x7f02007a;
        public static final int msg_fail = 0x7f02007b;
        public static final int new_function_tip_1_9 = 0x7f02007c;
        public static final int press_to_record_btn_bg = 0x7f02007d;
        public static final int qqwidgetbuttonbar = 0x7f02007e;
        public static final int qqwidgetheadimgselectbar = 0x7f02007f;
        public static final int qqwidgetinput_bg = 0x7f020080;
        public static final int qqwidgetsettingframe = 0x7f020081;
        public static final int record_selector_video = 0x7f020082;
        public static final int record_selector_write = 0x7f020083;
        public static final int record_volumn_bg = 0x7f020084;
        public static final int record_volumn_jj = 0x7f020085;
        public static final int record_volumn_rang = 0x7f020086;
        /**
         * s0_account_lisg_bg keeps that spelling. The account list group occupies 0x87 to 0x8c.
         */
        public static final int s0_account_lisg_bg = 0x7f020087;
        public static final int s0_account_list_item_close = 0x7f020088;
        public static final int s0_account_list_item_close_press = 0x7f020089;
        public static final int s0_account_list_item_delete_selector = 0x7f02008a;
        public static final int s0_account_list_item_layout_selector = 0x7f02008b;
        public static final int s0_account_list_item_press = 0x7f02008c;
        public static final int s0_activity_button = 0x7f02008d;
        public static final int s0_activity_button_nor = 0x7f02008e;
        public static final int s0_activity_button_over = 0x7f02008f;
        public static final int s0_add_discuss_button_qqwideget = 0x7f020090;
        public static final int s0_add_discuss_button_qqwideget_touch = 0x7f020091;
        public static final int s0_add_friend_button = 0x7f020092;
        public static final int s0_add_friend_button_qqwideget = 0x7f020093;
        public static final int s0_add_friend_button_qqwideget_touch = 0x7f020094;
        public static final int s0_appmarket_main_frame_bg = 0x7f020095;
        public static final int s0_back = 0x7f020096;
        /**
         * s0_bar_collapse has six entries instead of three: 0x97 (base), 0x98 (_nor), 0x99
         * (_nor_v), 0x9a (_over), 0x9b (_over_v), 0x9c (_v). The +1/+2 rule of the other bar icons
         * does not hold here: collapse + 2 is _nor_v, not _over.
         */
        public static final int s0_bar_collapse = 0x7f020097;
        public static final int s0_bar_collapse_nor = 0x7f020098;
        public static final int s0_bar_collapse_nor_v = 0x7f020099;
        public static final int s0_bar_collapse_over = 0x7f02009a;
        public static final int s0_bar_collapse_over_v = 0x7f02009b;
        public static final int s0_bar_collapse_v = 0x7f02009c;
        /**
         * s0_bar_cut_off (0x9d) and s0_bar_cut_off_land (0x9e) sit between the collapse group and
         * the mail group.
         */
        public static final int s0_bar_cut_off = 0x7f02009d;
        public static final int s0_bar_cut_off_land = 0x7f02009e;
        /**
         * From s0_bar_mail through s0_bar_wblog, each icon is a base entry followed by _nor at +1
         * and _over at +2. The bases are mail 0x9f, minimize 0xa2, more 0xa5, news 0xa8, qzone
         * 0xab, set 0xae, wblog 0xb1. For example s0_bar_set_over = 0xae + 2 = 0xb0.
         */
        public static final int s0_bar_mail = 0x7f02009f;
        public static final int s0_bar_mail_nor = 0x7f0200a0;
        public static final int s0_bar_mail_over = 0x7f0200a1;
        public static final int s0_bar_minimize = 0x7f0200a2;
        public static final int s0_bar_minimize_nor = 0x7f0200a3;
        public static final int s0_bar_minimize_over = 0x7f0200a4;
        public static final int s0_bar_more = 0x7f0200a5;
        public static final int s0_bar_more_nor = 0x7f0200a6;
        public static final int s0_bar_more_over = 0x7f0200a7;
        public static final int s0_bar_news = 0x7f0200a8;
        public static final int s0_bar_news_nor = 0x7f0200a9;
        public static final int s0_bar_news_over = 0x7f0200aa;
        public static final int s0_bar_qzone = 0x7f0200ab;
        public static final int s0_bar_qzone_nor = 0x7f0200ac;
        public static final int s0_bar_qzone_over = 0x7f0200ad;
        public static final int s0_bar_set = 0x7f0200ae;
        public static final int s0_bar_set_nor = 0x7f0200af;
        public static final int s0_bar_set_over = 0x7f0200b0;
        public static final int s0_bar_wblog = 0x7f0200b1;
        public static final int s0_bar_wblog_nor = 0x7f0200b2;
        public static final int s0_bar_wblog_over = 0x7f0200b3;
        /**
         * s0_bg is 0x0b4, well away from s1_bg to s7_bg at 0x237 to 0x23d, so the sN_bg series
         * cannot be indexed from s0_bg.
         */
        public static final int s0_bg = 0x7f0200b4;
        public static final int s0_box = 0x7f0200b5;
        public static final int s0_browser_load_bg = 0x7f0200b6;
        public static final int s0_browser_textfield = 0x7f0200b7;
        public static final int s0_browser_textfield2 = 0x7f0200b8;
        public static final int s0_browser_textfield_loading = 0x7f0200b9;
        public static final int s0_browser_url_progress = 0x7f0200ba;
        public static final int s0_btn_gray = 0x7f0200bb;
        public static final int s0_btn_gray_touch = 0x7f0200bc;
        public static final int s0_btn_login_selector = 0x7f0200bd;
        public static final int s0_btn_topic_selector = 0x7f0200be;
        public static final int s0_btn_wblog_login = 0x7f0200bf;
        public static final int s0_btn_wblog_login_highlight = 0x7f0200c0;
        public static final int s0_btn_wblog_login_selector = 0x7f0200c1;
        public static final int s0_buddy_add_detail_bg = 0x7f0200c2;
        public static final int s0_buddy_add_detail_bottom = 0x7f0200c3;
        public static final int s0_button_add_discuss = 0x7f0200c4;
        public static final int s0_button_add_friend = 0x7f0200c5;
        public static final int s0_button_blue = 0x7f0200c6;
        public static final int s0_button_fullscreen_to_larger = 0x7f0200c7;
        public static final int s0_button_fullscreen_to_smaller = 0x7f0200c8;
        public static final int s0_button_gray = 0x7f0200c9;
        public static final int s0_button_group_bg = 0x7f0200ca;
        public static final int s0_button_group_bg_v = 0x7f0200cb;
        public static final int s0_cam_bg = 0x7f0200cc;
        public static final int s0_cam_botom_bg = 0x7f0200cd;
        /**
         * s0_cam_button (0xce) is followed by s0_cam_button2 (0xcf), then s0_cam_button_nor (0xd0)
         * and s0_cam_button_over (0xd1). Here _nor is base + 2, not base + 1, because button2
         * sorts in between.
         */
        public static final int s0_cam_button = 0x7f0200ce;
        public static final int s0_cam_button2 = 0x7f0200cf;
        public static final int s0_cam_button_nor = 0x7f0200d0;
        public static final int s0_cam_button_over = 0x7f0200d1;
        /**
         * The camera arrows and send button each have three entries, a base with suffix-less name
         * then 0 and 1 variants: left 0xd2 to 0xd4, right 0xd5 to 0xd7, send 0xd8 to 0xda.
         * s0_cancelshot_button repeats the pattern at 0xdc to 0xde.
         */
        public static final int s0_cam_left = 0x7f0200d2;
        public static final int s0_cam_left0 = 0x7f0200d3;
        public static final int s0_cam_left1 = 0x7f0200d4;
        public static final int s0_cam_right = 0x7f0200d5;
        public static final int s0_cam_right0 = 0x7f0200d6;
        public static final int s0_cam_right1 = 0x7f0200d7;
        public static final int s0_cam_send = 0x7f0200d8;
        public static final int s0_cam_send0 = 0x7f0200d9;
        public static final int s0_cam_send1 = 0x7f0200da;
        public static final int s0_cancel = 0x7f0200db;
        public static final int s0_cancelshot_button = 0x7f0200dc;
        public static final int s0_cancelshot_button0 = 0x7f0200dd;
        public static final int s0_cancelshot_button1 = 0x7f0200de;
        public static final int s0_chat_shortcuts = 0x7f0200df;
        public static final int s0_chat_shortcuts_nor = 0x7f0200e0;
        public static final int s0_chat_shortcuts_over = 0x7f0200e1;
        public static final int s0_chat_tab = 0x7f0200e2;
        public static final int s0_chat_win_face = 0x7f0200e3;
        public static final int s0_chatwin_button_bar_bg = 0x7f0200e4;
        public static final int s0_chatwin_camera = 0x7f0200e5;
        public static final int s0_chatwin_camera_big = 0x7f0200e6;
        public static final int s0_chatwin_clear = 0x7f0200e7;
        public static final int s0_chatwin_discuss_into_img_press = 0x7f0200e8;
        public static final int s0_chatwin_discuss_into_img_unpress = 0x7f0200e9;
        public static final int s0_chatwin_finfo_into_btn_press = 0x7f0200ea;
        public static final int s0_chatwin_finfo_into_btn_unpress = 0x7f0200eb;
        public static final int s0_chatwin_finfo_into_img_selector = 0x7f0200ec;
        public static final int s0_chatwin_finfo_qzone_entrance = 0x7f0200ed;
        public static final int s0_chatwin_friend_select_into_img_selector = 0x7f0200ee;
        /**
         * s0_chatwin_history_into_img has five forms in alphabetical order: plain 0xef, _dis 0xf0,
         * _press 0xf1, _selector 0xf2, _unpress 0xf3.
         */
        public static final int s0_chatwin_history_into_img = 0x7f0200ef;
        public static final int s0_chatwin_history_into_img_dis = 0x7f0200f0;
        public static final int s0_chatwin_history_into_img_press = 0x7f0200f1;
        public static final int s0_chatwin_history_into_img_selector = 0x7f0200f2;
        public static final int s0_chatwin_history_into_img_unpress = 0x7f0200f3;
        public static final int s0_chatwin_page_switcher_left_selector = 0x7f0200f4;
        public static final int s0_chatwin_page_switcher_right_selector = 0x7f0200f5;
        public static final int s0_chatwin_pageswitcher_left_press = 0x7f0200f6;
        public static final int s0_chatwin_pageswitcher_left_unpress = 0x7f0200f7;
        public static final int s0_chatwin_pageswitcher_right_press = 0x7f0200f8;
        public static final int s0_chatwin_pageswitcher_right_unpress = 0x7f0200f9;
        public static final int s0_checkbox_selected = 0x7f0200fa;
        public static final int s0_checkbox_selector_apple_style = 0x7f0200fb;
        public static final int s0_checkbox_unselected = 0x7f0200fc;
        public static final int s0_checked = 0x7f0200fd;
        public static final int s0_choice_account_btn_selector = 0x7f0200fe;
        public static final int s0_choice_account_btn_selector2 = 0x7f0200ff;
        public static final int s0_city_selector_back_nor = 0x7f020100;
        public static final int s0_city_selector_back_over = 0x7f020101;
        public static final int s0_city_selector_bg = 0x7f020102;
        public static final int s0_city_selector_button_nor = 0x7f020103;
        public static final int s0_city_selector_button_over = 0x7f020104;
        public static final int s0_city_selector_divider = 0x7f020105;
        public static final int s0_city_selector_history_changs_bg = 0x7f020106;
        public static final int s0_city_selector_inner_bg = 0x7f020107;
        /**
         * s0_close_button, _nor and _over are 0x108, 0x109 and 0x10a, the same base/+1/+2 layout
         * as the bar icons.
         */
        public static final int s0_close_button = 0x7f020108;
        public static final int s0_close_button_nor = 0x7f020109;
        public static final int s0_close_button_over = 0x7f02010a;
        public static final int s0_close_tab = 0x7f02010b;
        public static final int s0_color_btn = 0x7f02010c;
        public static final int s0_config_page_setting_bg = 0x7f02010d;
        public static final int s0_configwin_line = 0x7f02010e;
        public static final int s0_contact_item_selector = 0x7f02010f;
        public static final int s0_cross = 0x7f020110;
        public static final int s0_decrease_btn_bg = 0x7f020111;
        public static final int s0_delete_zone_selector = 0x7f020112;
        /**
         * s0_discuss, _nor and _over are 0x113, 0x114 and 0x115, and s0_group, _nor and _over are
         * 0x144, 0x145 and 0x146, both in the base/+1/+2 layout.
         */
        public static final int s0_discuss = 0x7f020113;
        public static final int s0_discuss_nor = 0x7f020114;
        public static final int s0_discuss_over = 0x7f020115;
        public static final int s0_dividing_line_01 = 0x7f020116;
        public static final int s0_favorites = 0x7f020117;
        public static final int s0_file_browser = 0x7f020118;
        public static final int s0_file_item_selector_g = 0x7f020119;
        public static final int s0_file_item_selector_w = 0x7f02011a;
        public static final int s0_floatwindow_bg = 0x7f02011b;
        public static final int s0_frame2_bg = 0x7f02011c;
        public static final int s0_frame_001 = 0x7f02011d;
        public static final int s0_frame_002 = 0x7f02011e;
        public static final int s0_frame_003 = 0x7f02011f;
        public static final int s0_frame_activity = 0x7f020120;
        public static final int s0_frame_activity_inner = 0x7f020121;
        public static final int s0_frame_bg = 0x7f020122;
        public static final int s0_frame_statline = 0x7f020123;
        public static final int s0_frame_tab = 0x7f020124;
        public static final int s0_frame_tab_highlight = 0x7f020125;
        public static final int s0_frame_tab_nor = 0x7f020126;
        public static final int s0_frame_tab_selected = 0x7f020127;
        public static final int s0_frame_title_light = 0x7f020128;
        public static final int s0_friend_avata = 0x7f020129;
        public static final int s0_friend_cutoff = 0x7f02012a;
        public static final int s0_friend_group_bg = 0x7f02012b;
        public static final int s0_friend_group_isexpand = 0x7f02012c;
        public static final int s0_friend_group_unexpand = 0x7f02012d;
        public static final int s0_friend_icon = 0x7f02012e;
        public static final int s0_friend_item_selector = 0x7f02012f;
        /**
         * s0_friend_list does not follow the base/+1/+2 layout: s0_friend_list_divider sorts
         * between the base (0x130) and _nor (0x132). s0_friend_list + 1 (0x131) is the divider,
         * and _over is 0x133.
         */
        public static final int s0_friend_list = 0x7f020130;
        public static final int s0_friend_list_divider = 0x7f020131;
        public static final int s0_friend_list_nor = 0x7f020132;
        public static final int s0_friend_list_over = 0x7f020133;
        public static final int s0_friend_search_bg = 0x7f020134;
        public static final int s0_friend_search_bg1 = 0x7f020135;
        public static final int s0_friend_search_btn = 0x7f020136;
        public static final int s0_friend_search_edit_bg = 0x7f020137;
        public static final int s0_fullscreen_tips_bg = 0x7f020138;
        public static final int s0_fullscreen_tips_to_larger = 0x7f020139;
        public static final int s0_fullscreen_tips_to_smaller = 0x7f02013a;
        public static final int s0_fullscreen_to_larger = 0x7f02013b;
        public static final int s0_fullscreen_to_larger_touch = 0x7f02013c;
        public static final int s0_fullscreen_to_smaller = 0x7f02013d;
        public static final int s0_fullscreen_to_smaller_touch = 0x7f02013e;
        public static final int s0_gmemberlist_item_status_busy = 0x7f02013f;
        public static final int s0_gmemberlist_item_status_offline = 0x7f020140;
        public static final int s0_gmemberlist_item_status_online = 0x7f020141;
        public static final int s0_go = 0x7f020142;
        public static final int s0_gradient_background = 0x7f020143;
        public static final int s0_group = 0x7f020144;
        public static final int s0_group_nor = 0x7f020145;
        public static final int s0_group_over = 0x7f020146;
        public static final int s0_groupmember_status = 0x7f020147;
        public static final int s0_icon_mail = 0x7f020148;
        public static final int s0_icon_ok = 0x7f020149;
        public static final int s0_icon_qzone = 0x7f02014a;
        public static final int s0_icon_to_left = 0x7f02014b;
        public static final int s0_icon_to_right = 0x7f02014c;
        public static final int s0_icon_weibo = 0x7f02014d;
        public static final int s0_icu_bottom = 0x7f02014e;
        public static final int s0_icu_chat_bottom_bg_land_nor = 0x7f02014f;
        public static final int s0_icu_chat_bottom_bg_land_over = 0x7f020150;
        public static final int s0_icu_chat_bottom_bg_nor = 0x7f020151;
        public static final int s0_icu_chat_bottom_bg_over = 0x7f020152;
        public static final int s0_icu_chat_bottom_handup_bg_over = 0x7f020153;
        public static final int s0_icu_chat_close_audio = 0x7f020154;
        public static final int s0_icu_chat_close_video_p = 0x7f020155;
        public static final int s0_icu_chat_hangup = 0x7f020156;
        public static final int s0_icu_chat_more = 0x7f020157;
        public static final int s0_icu_chat_more_p_popupwindow = 0x7f020158;
        public static final int s0_icu_chat_more_popupwindow = 0x7f020159;
        public static final int s0_icu_chat_open_audio = 0x7f02015a;
        public static final int s0_icu_chat_open_video_p = 0x7f02015b;
        public static final int s0_icu_connect = 0x7f02015c;
        public static final int s0_icu_time_count = 0x7f02015d;
        public static final int s0_icu_video_bg = 0x7f02015e;
        public static final int s0_icu_video_pause = 0x7f02015f;
        public static final int s0_icu_voice_chat_bg = 0x7f020160;
        public static final int s0_image_button = 0x7f020161;
        public static final int s0_image_button_over = 0x7f020162;
        public static final int s0_image_crop = 0x7f020163;
        public static final int s0_image_edit = 0x7f020164;
        public static final int s0_image_preview_button = 0x7f020165;
        public static final int s0_image_preview_crop_button = 0x7f020166;
        public static final int s0_image_preview_pressed = 0x7f020167;
        public static final int s0_image_preview_size_button = 0x7f020168;
        public static final int s0_image_save = 0x7f020169;
        public static final int s0_image_share = 0x7f02016a;
        public static final int s0_increase_btn_bg = 0x7f02016b;
        public static final int s0_list_item_blue_selector = 0x7f02016c;
        public static final int s0_list_item_selector = 0x7f02016d;
        public static final int s0_local_video_bg = 0x7f02016e;
        public static final int s0_login_bg = 0x7f02016f;
        public static final int s0_login_btn_selector = 0x7f020170;
        public static final int s0_login_button = 0x7f020171;
        public static final int s0_login_button_press = 0x7f020172;
        public static final int s0_login_close_list_btn = 0x7f020173;
        public static final int s0_login_close_list_btn2 = 0x7f020174;
        public static final int s0_login_line = 0x7f020175;
        public static final int s0_login_line2 = 0x7f020176;
        /**
         * s0_login_loading_00 to s0_login_loading_19 are twenty consecutive entries, 0x177 to
         * 0x18a. Frame n of the sequence is therefore 0x7f020177 + n for n from 0 to 19. For n = 7
         * that gives 0x17e, matching s0_login_loading_07. n = 20 would give 0x18b, which is
         * s0_login_show_list_press.
         */
        public static final int s0_login_loading_00 = 0x7f020177;
        public static final int s0_login_loading_01 = 0x7f020178;
        public static final int s0_login_loading_02 = 0x7f020179;
        public static final int s0_login_loading_03 = 0x7f02017a;
        public static final int s0_login_loading_04 = 0x7f02017b;
        public static final int s0_login_loading_05 = 0x7f02017c;
        public static final int s0_login_loading_06 = 0x7f02017d;
        public static final int s0_login_loading_07 = 0x7f02017e;
        public static final int s0_login_loading_08 = 0x7f02017f;
        public static final int s0_login_loading_09 = 0x7f020180;
        public static final int s0_login_loading_10 = 0x7f020181;
        public static final int s0_login_loading_11 = 0x7f020182;
        public static final int s0_login_loading_12 = 0x7f020183;
        public static final int s0_login_loading_13 = 0x7f020184;
        public static final int s0_login_loading_14 = 0x7f020185;
        public static final int s0_login_loading_15 = 0x7f020186;
        public static final int s0_login_loading_16 = 0x7f020187;
        public static final int s0_login_loading_17 = 0x7f020188;
        public static final int s0_login_loading_18 = 0x7f020189;
        public static final int s0_login_loading_19 = 0x7f02018a;
        public static final int s0_login_show_list_press = 0x7f02018b;
        public static final int s0_login_show_list_unpress = 0x7f02018c;
        public static final int s0_login_user_input_text_bg = 0x7f02018d;
        public static final int s0_message_box_inner_bg = 0x7f02018e;
        public static final int s0_message_box_out_bg = 0x7f02018f;
        public static final int s0_message_tips_bg = 0x7f020190;
        public static final int s0_message_tips_friend = 0x7f020191;
        public static final int s0_message_tips_group = 0x7f020192;
        public static final int s0_message_tips_system = 0x7f020193;
        public static final int s0_messagebox_icon = 0x7f020194;
        public static final int s0_mibao_error_icon = 0x7f020195;
        public static final int s0_mibao_info_icon = 0x7f020196;
        /**
         * s0_msg_box, _nor and _over are 0x197, 0x198 and 0x199, the base/+1/+2 layout again.
         */
        public static final int s0_msg_box = 0x7f020197;
        public static final int s0_msg_box_nor = 0x7f020198;
        public static final int s0_msg_box_over = 0x7f020199;
        public static final int s0_msg_num_bg = 0x7f02019a;
        public static final int s0_msgbox_count_bg = 0x7f02019b;
        public static final int s0_msgbox_item_selector = 0x7f02019c;
        public static final int s0_music_albumn_default = 0x7f02019d;
        public static final int s0_music_albumn_pic = 0x7f02019e;
        public static final int s0_music_bg = 0x7f02019f;
        public static final int s0_music_btn_not_select = 0x7f0201a0;
        public static final int s0_music_btn_select = 0x7f0201a1;
        public static final int s0_music_favourite_bg = 0x7f0201a2;
        public static final int s0_music_item_bg1 = 0x7f0201a3;
        public static final int s0_music_item_bg2 = 0x7f0201a4;
        public static final int s0_music_list_bg = 0x7f0201a5;
        public static final int s0_music_myfav_no_login = 0x7f0201a6;
        /**
         * The s0_music transport buttons each come as a plain entry and a _check entry one above
         * it. For example next_button is 0x1a7 and next_button_check 0x1a8, and play_button 0x1ac
         * and play_button_check 0x1ad. A _drawable entry, where present, sorts next to them.
         */
        public static final int s0_music_next_button = 0x7f0201a7;
        public static final int s0_music_next_button_check = 0x7f0201a8;
        public static final int s0_music_next_button_drawable = 0x7f0201a9;
        public static final int s0_music_pause = 0x7f0201aa;
        public static final int s0_music_pause_check = 0x7f0201ab;
        public static final int s0_music_play_button = 0x7f0201ac;
        public static final int s0_music_play_button_check = 0x7f0201ad;
        public static final int s0_music_play_toggle_drawable = 0x7f0201ae;
        public static final int s0_music_pre_button_drawable = 0x7f0201af;
        public static final int s0_music_previous_button = 0x7f0201b0;
        public static final int s0_music_previous_button_check = 0x7f0201b1;
        public static final int s0_music_progress_bar_drawable = 0x7f0201b2;
        public static final int s0_music_progress_bg = 0x7f0201b3;
        public static final int s0_music_seek_thumb_drawable = 0x7f0201b4;
        public static final int s0_music_seek_thumb_normal = 0x7f0201b5;
        public static final int s0_music_seek_thumb_pressed = 0x7f0201b6;
        public static final int s0_music_seek_thumb_selected = 0x7f0201b7;
        public static final int s0_music_seekbar_bg = 0x7f0201b8;
        public static final int s0_music_seekbar_handler = 0x7f0201b9;
        public static final int s0_music_select_pause = 0x7f0201ba;
        public static final int s0_music_select_play = 0x7f0201bb;
        public static final int s0_music_selected_bg = 0x7f0201bc;
        public static final int s0_music_stat_button_more = 0x7f0201bd;
        public static final int s0_music_stop_button = 0x7f0201be;
        public static final int s0_music_stop_button_check = 0x7f0201bf;
        public static final int s0_music_stop_button_drawable = 0x7f0201c0;
        public static final int s0_music_widget_bg = 0x7f0201c1;
        public static final int s0_music_widget_more = 0x7f0201c2;
        public static final int s0_music_widget_next = 0x7f0201c3;
        public static final int s0_music_widget_pause = 0x7f0201c4;
        public static final int s0_music_widget_play = 0x7f0201c5;
        public static final int s0_music_widget_pre = 0x7f0201c6;
        public static final int s0_news_icon = 0x7f0201c7;
        public static final int s0_news_split_01 = 0x7f0201c8;
        public static final int s0_news_split_02 = 0x7f0201c9;
        public static final int s0_news_split_03 = 0x7f0201ca;
        /**
         * The next and prev icons put _disable at +1 and _nor at +2: s0_next 0x1cb,
         * s0_next_disable 0x1cc, s0_next_nor 0x1cd; s0_prev 0x1db, s0_prev_disable 0x1dc,
         * s0_prev_nor 0x1dd.
         */
        public static final int s0_next = 0x7f0201cb;
        public static final int s0_next_disable = 0x7f0201cc;
        public static final int s0_next_nor = 0x7f0201cd;
        public static final int s0_ok = 0x7f0201ce;
        public static final int s0_pad_camera = 0x7f0201cf;
        /**
         * s0_page_index (0x1d0), s0_page_index_focus (0x1d1) and s0_page_index_normal (0x1d2) are
         * consecutive.
         */
        public static final int s0_page_index = 0x7f0201d0;
        public static final int s0_page_index_focus = 0x7f0201d1;
        public static final int s0_page_index_normal = 0x7f0201d2;
        public static final int s0_photo_add = 0x7f0201d3;
        public static final int s0_photo_button_pressed = 0x7f0201d4;
        public static final int s0_photo_uploading = 0x7f0201d5;
        public static final int s0_pic_loading_fail = 0x7f0201d6;
        public static final int s0_picfolder = 0x7f0201d7;
        public static final int s0_popup_window_button1 = 0x7f0201d8;
        public static final int s0_popup_window_button2 = 0x7f0201d9;
        public static final int s0_prefenerce_more = 0x7f0201da;
        public static final int s0_prev = 0x7f0201db;
        public static final int s0_prev_disable = 0x7f0201dc;
        public static final int s0_prev_nor = 0x7f0201dd;
        public static final int s0_qmail_unregist_icon = 0x7f0201de;
        public static final int s0_qqwidget_more = 0x7f0201df;
        public static final int s0_qqwidget_set = 0x7f0201e0;
        public static final int s0_qzone_empty_icon = 0x7f0201e1;
        public static final int s0_ratio_selecter_bg = 0x7f0201e2;
        public static final int s0_recv_icon = 0x7f0201e3;
        public static final int s0_refresh = 0x7f0201e4;
        public static final int s0_refresh_news = 0x7f0201e5;
        public static final int s0_screenshot = 0x7f0201e6;
        public static final int s0_search = 0x7f0201e7;
        public static final int s0_search_bg = 0x7f0201e8;
        public static final int s0_search_icon_01 = 0x7f0201e9;
        public static final int s0_search_icon_02 = 0x7f0201ea;
        public static final int s0_search_pop_item_selector = 0x7f0201eb;
        public static final int s0_select_friend_group_bg = 0x7f0201ec;
        public static final int s0_select_friend_group_bg1 = 0x7f0201ed;
        public static final int s0_selector_nor = 0x7f0201ee;
        public static final int s0_selector_over = 0x7f0201ef;
        public static final int s0_send_icon = 0x7f0201f0;
        public static final int s0_share_close_inner = 0x7f0201f1;
        public static final int s0_share_item_selector_deep = 0x7f0201f2;
        public static final int s0_share_item_selector_light = 0x7f0201f3;
        /**
         * The seven s0_shoot_icon entries run 0x1f4 to 0x1fa in the order file, folder, installer,
         * movie, music, photo, raw.
         */
        public static final int s0_shoot_icon_file = 0x7f0201f4;
        public static final int s0_shoot_icon_folder = 0x7f0201f5;
        public static final int s0_shoot_icon_installer = 0x7f0201f6;
        public static final int s0_shoot_icon_movie = 0x7f0201f7;
        public static final int s0_shoot_icon_music = 0x7f0201f8;
        public static final int s0_shoot_icon_photo = 0x7f0201f9;
        public static final int s0_shoot_icon_raw = 0x7f0201fa;
        public static final int s0_soso_bg = 0x7f0201fb;
        public static final int s0_soso_button = 0x7f0201fc;
        public static final int s0_soso_text = 0x7f0201fd;
        public static final int s0_splash_logo = 0x7f0201fe;
        public static final int s0_splash_tencent = 0x7f0201ff;
        public static final int s0_stat_button_more = 0x7f020200;
        public static final int s0_stock_add = 0x7f020201;
        public static final int s0_system_info_monitor = 0x7f020202;
        public static final int s0_tab_selected = 0x7f020203;
        public static final int s0_tab_unselected = 0x7f020204;
        public static final int s0_tips_icon = 0x7f020205;
        public static final int s0_tips_widget = 0x7f020206;
        public static final int s0_tips_widget_normal = 0x7f020207;
        public static final int s0_tips_widget_over = 0x7f020208;
        public static final int s0_topic = 0x7f020209;
        public static final int s0_topic_pressed = 0x7f02020a;
        public static final int s0_trashcan = 0x7f02020b;
        public static final int s0_trashcan_hover = 0x7f02020c;
        public static final int s0_tt_icon = 0x7f02020d;
        public static final int s0_unreadcount_bg = 0x7f02020e;
        public static final int s0_up_dir = 0x7f02020f;
        public static final int s0_user_widget_pop_bg = 0x7f020210;
        public static final int s0_user_widget_pop_button = 0x7f020211;
        public static final int s0_user_widget_pop_button_press = 0x7f020212;
        public static final int s0_user_widget_pop_button_selector = 0x7f020213;
        public static final int s0_user_widget_pop_online_gou = 0x7f020214;
        public static final int s0_user_widget_pop_table_click = 0x7f020215;
        public static final int s0_user_widget_table_row_selector = 0x7f020216;
        public static final int s0_userwidget_pop_array = 0x7f020217;
        public static final int s0_version_info_expend_icon = 0x7f020218;
        public static final int s0_video_btn = 0x7f020219;
        public static final int s0_video_btn_nor = 0x7f02021a;
        public static final int s0_video_btn_over = 0x7f02021b;
        public static final int s0_video_chat_btn = 0x7f02021c;
        public static final int s0_video_chat_btn_handup = 0x7f02021d;
        public static final int s0_video_chat_land_btn = 0x7f02021e;
        public static final int s0_video_chat_popupwindow_btn = 0x7f02021f;
        /**
         * The s0_video_sig images run bg 0x220, full 0x221, none 0x222, total_none 0x223. The
         * video_sig clip entries sit far away at 0x26d (full_clip), 0x26e (layer), 0x26f
         * (none_clip) and 0x270 (total_none_clip), so the two sets cannot be mapped onto each
         * other by a shared offset.
         */
        public static final int s0_video_sig_bg = 0x7f020220;
        public static final int s0_video_sig_full = 0x7f020221;
        public static final int s0_video_sig_none = 0x7f020222;
        public static final int s0_video_sig_total_none = 0x7f020223;
        public static final int s0_video_slient = 0x7f020224;
        public static final int s0_video_user_background = 0x7f020225;
        public static final int s0_wblog_auth = 0x7f020226;
        public static final int s0_wblog_back_btn = 0x7f020227;
        public static final int s0_wblog_empty_icon = 0x7f020228;
        public static final int s0_wblog_home_page_pic = 0x7f020229;
        public static final int s0_wblog_input_btn = 0x7f02022a;
        public static final int s0_wblog_rebroadcast = 0x7f02022b;
        public static final int s0_wblog_response = 0x7f02022c;
        public static final int s0_wblog_unregist_icon = 0x7f02022d;
        public static final int s0_webapp_background = 0x7f02022e;
        public static final int s0_weibo_default_avata = 0x7f02022f;
        /**
         * s0_widget_button has six forms at 0x230 to 0x235: plain, center, left, nor, over, right.
         */
        public static final int s0_widget_button = 0x7f020230;
        public static final int s0_widget_button_center = 0x7f020231;
        public static final int s0_widget_button_left = 0x7f020232;
        public static final int s0_widget_button_nor = 0x7f020233;
        public static final int s0_widget_button_over = 0x7f020234;
        public static final int s0_widget_button_right = 0x7f020235;
        public static final int s0_widget_friend_item_selector = 0x7f020236;
        /**
         * s1_bg to s7_bg are consecutive, so sN_bg = 0x7f020236 + N for N from 1 to 7. N = 0 must
         * use s0_bg (0x0b4) instead, because 0x236 is s0_widget_friend_item_selector.
         */
        public static final int s1_bg = 0x7f020237;
        public static final int s2_bg = 0x7f020238;
        public static final int s3_bg = 0x7f020239;
        public static final int s4_bg = 0x7f02023a;
        public static final int s5_bg = 0x7f02023b;
        public static final int s6_bg = 0x7f02023c;
        public static final int s7_bg = 0x7f02023d;
        public static final int search_share_inputbox_bg = 0x7f02023e;
        public static final int selection = 0x7f02023f;
        public static final int send_button = 0x7f020240;
        public static final int send_button_bg = 0x7f020241;
        public static final int send_button_nor = 0x7f020242;
        public static final int send_button_over = 0x7f020243;
        public static final int send_camra = 0x7f020244;
        public static final int send_camra_over = 0x7f020245;
        public static final int send_file = 0x7f020246;
        public static final int send_file_file_btn = 0x7f020247;
        public static final int send_file_hover = 0x7f020248;
        public static final int send_file_picfolder_btn = 0x7f020249;
        public static final int send_file_pop = 0x7f02024a;
        public static final int send_file_pop_back = 0x7f02024b;
        public static final int send_file_pop_onmouseover = 0x7f02024c;
        public static final int send_file_screen_btn = 0x7f02024d;
        public static final int send_pic = 0x7f02024e;
        public static final int send_pic_over = 0x7f02024f;
        public static final int share_bg = 0x7f020250;
        public static final int share_closebutton_bg = 0x7f020251;
        public static final int stock_add = 0x7f020252;
        public static final int stock_config = 0x7f020253;
        public static final int stock_cut_off = 0x7f020254;
        public static final int stock_delete = 0x7f020255;
        public static final int stock_list_parent = 0x7f020256;
        public static final int stock_refresh = 0x7f020257;
        public static final int stranger_search_bg2 = 0x7f020258;
        public static final int stranger_search_img2 = 0x7f020259;
        public static final int sync_config_btn = 0x7f02025a;
        public static final int sync_icon = 0x7f02025b;
        public static final int system_message_icon = 0x7f02025c;
        public static final int t = 0x7f02025d;
        /**
         * The text_size icons take 0x25e to 0x261: decrease_nor, decrease_over, increase_nor,
         * increase_over.
         */
        public static final int text_size_decrease_nor = 0x7f02025e;
        public static final int text_size_decrease_over = 0x7f02025f;
        public static final int text_size_increase_nor = 0x7f020260;
        public static final int text_size_increase_over = 0x7f020261;
        /**
         * textsize_icon_0 to textsize_icon_2 are 0x262 to 0x264. Str.textsize_text_0 to
         * textsize_text_2 form a separate run of the same length.
         */
        public static final int textsize_icon_0 = 0x7f020262;
        public static final int textsize_icon_1 = 0x7f020263;
        public static final int textsize_icon_2 = 0x7f020264;
        public static final int transpant = 0x7f020265;
        public static final int unloginface = 0x7f020266;
        public static final int url_image_failed = 0x7f020267;
        public static final int url_image_loading = 0x7f020268;
        public static final int user_icon_normal = 0x7f020269;
        public static final int user_icon_over = 0x7f02026a;
        public static final int user_info_icon = 0x7f02026b;
        public static final int userwidget_selector = 0x7f02026c;
        public static final int video_sig_full_clip = 0x7f02026d;
        public static final int video_sig_layer = 0x7f02026e;
        public static final int video_sig_none_clip = 0x7f02026f;
        public static final int video_sig_total_none_clip = 0x7f020270;
        public static final int voice_msg_paly = 0x7f020271;
        /**
         * The web icons take 0x272 (web_browser_icon), 0x273 (web_mail_icon), 0x274 (web_qq_icon)
         * and 0x275 (web_qzone_icon).
         */
        public static final int web_browser_icon = 0x7f020272;
        public static final int web_mail_icon = 0x7f020273;
        public static final int web_qq_icon = 0x7f020274;
        public static final int web_qzone_icon = 0x7f020275;
        public static final int weibo_face = 0x7f020276;
        public static final int wether = 0x7f020277;
        public static final int wether_cloud = 0x7f020278;
        public static final int widget_dface = 0x7f020279;
    }

    /**
     * View identifiers written in decimal. Subtracting 2131230720, which is 0x7f080000, gives the
     * entry number. top is 2131230720 (entry 0), AlbumLinearLayout is 2131231423 (entry 703,
     * 0x7f0802bf) and tip_nextstep_button is 2131231683 (entry 963, 0x7f0803c3), the highest value
     * here. A search for "0x7f08" will not find these fields.
     */
    public static final class Id {
        /**
         * Names sort with uppercase before lowercase, so all capitalised identifiers, from
         * AlbumLinearLayout through WebView, are declared before about_us. Declaration order is
         * not value order: AlbumLinearLayout (entry 703) comes before Back (entry 56).
         */
        public static final int AlbumLinearLayout = 2131231423;
        public static final int Artical_head = 2131231356;
        public static final int Article_Container = 2131231355;
        public static final int Article_Content = 2131231362;
        public static final int Article_Pic = 2131231360;
        public static final int Article_Pic_Exp = 2131231361;
        public static final int Article_Title = 2131231357;
        /**
         * The capitalised browser ids form one consecutive run, 2131230767 to 2131230782, in this
         * order: fullBrowser, Browser, Url_Bar, Previous, Next, Favorite, Url_Container,
         * URL_Editor, Refresh, Back, WebView, Glass, loading_view, RelativeLayout01,
         * ProgressBar01, TextView01.
         */
        public static final int Back = 2131230776;
        public static final int Bcmt_Container = 2131231370;
        public static final int Browser = 2131230768;
        public static final int CheckBox01 = 2131231162;
        public static final int Comment_Container = 2131231363;
        public static final int Comment_Tab = 2131231364;
        public static final int Comment_Tab_Container = 2131231368;
        public static final int Container_Ent = 2131231386;
        public static final int Container_Finance = 2131231383;
        public static final int Container_News = 2131231382;
        public static final int Container_Sports = 2131231385;
        public static final int Container_Tech = 2131231384;
        public static final int DeleteZone = 2131231033;
        public static final int Error_Layout_Refresh = 2131231180;
        public static final int Error_Layout_info = 2131231179;
        public static final int FavNoLogin = 2131231438;
        public static final int Favorite = 2131230772;
        public static final int FrameLayout01 = 2131230863;
        public static final int FrameLayout02 = 2131231041;
        public static final int Glass = 2131230778;
        public static final int Group_Bcmt = 2131231366;
        public static final int Group_Ent = 2131231379;
        public static final int Group_Finance = 2131231376;
        public static final int Group_MCmt = 2131231367;
        public static final int Group_News = 2131231375;
        public static final int Group_Sports = 2131231378;
        public static final int Group_TSub = 2131231365;
        public static final int Group_Tech = 2131231377;
        public static final int Group_accept = 2131230821;
        public static final int Group_accept_add = 2131230820;
        public static final int Group_news_data = 2131231372;
        public static final int Group_reject = 2131230822;
        public static final int Groups_Spliter = 2131231380;
        public static final int Groups_Tab = 2131231374;
        public static final int ICU_hang_up = 2131231136;
        public static final int ICU_remain_time = 2131231135;
        public static final int ImageButton01 = 2131231027;
        public static final int ImageButton02 = 2131231555;
        public static final int ImageView00 = 2131231167;
        public static final int ImageView01 = 2131230998;
        public static final int ImageView02 = 2131231171;
        public static final int ImageView03 = 2131231562;
        public static final int ImageView04 = 2131231566;
        public static final int Image_Split = 2131231389;
        /**
         * The generic LinearLayout01 to LinearLayout07 interleave with the about_us ids. Their
         * values are 2131230734, 736, 738, 739, 741, 743 and 745, so the spacing is not even and
         * LinearLayout0N cannot be computed from LinearLayout01. LinearLayout08 jumps to
         * 2131231205.
         */
        public static final int LinearLayout01 = 2131230734;
        public static final int LinearLayout02 = 2131230736;
        public static final int LinearLayout03 = 2131230738;
        public static final int LinearLayout04 = 2131230739;
        public static final int LinearLayout05 = 2131230741;
        public static final int LinearLayout06 = 2131230743;
        public static final int LinearLayout07 = 2131230745;
        public static final int LinearLayout08 = 2131231205;
        public static final int LinearLayout09 = 2131231188;
        public static final int LinearLayout10 = 2131231189;
        public static final int LinearLayout11 = 2131231191;
        public static final int LinearLayout12 = 2131231240;
        public static final int LinearLayout13 = 2131231241;
        public static final int LinearLayoutMusicList = 2131231436;
        public static final int ListView01 = 2131231437;
        public static final int Load_Error = 2131231178;
        public static final int MCmt_Container = 2131231371;
        public static final int News_Content = 2131231023;
        public static final int News_Frame = 2131231397;
        public static final int News_Image_Container = 2131231390;
        public static final int News_Image_Title = 2131231388;
        public static final int News_Time = 2131231359;
        public static final int News_image = 2131231021;
        public static final int News_title = 2131231022;
        /**
         * Next (2131230771) and Previous (2131230770) are unrelated to Next_Screen (2131231032)
         * and Previous_Screen (2131231031), which lie in another run.
         */
        public static final int Next = 2131230771;
        public static final int Next_Screen = 2131231032;
        public static final int Pack = 2131231498;
        public static final int Previous = 2131230770;
        public static final int Previous_Screen = 2131231031;
        public static final int ProgressBar01 = 2131230781;
        public static final int Refresh = 2131230775;
        public static final int RelativeLayout01 = 2131230780;
        public static final int RelativeLayout03 = 2131231198;
        public static final int ScrollView01 = 2131231354;
        public static final int ScrollerNotificator = 2131231534;
        public static final int SearchButton = 2131231501;
        public static final int SearchValue = 2131231500;
        public static final int TSub_Container = 2131231369;
        public static final int Tab_Container = 2131231381;
        public static final int TableLayout01 = 2131231547;
        public static final int TableLayout02 = 2131231544;
        public static final int TableRow01 = 2131231408;
        public static final int TableRow02 = 2131231415;
        public static final int Text = 2131231596;
        public static final int TextView01 = 2131230782;
        public static final int TextView02 = 2131231199;
        public static final int TextView03 = 2131231200;
        public static final int TextView04 = 2131231551;
        public static final int TextView05 = 2131231202;
        public static final int TextView06 = 2131231203;
        public static final int TextView07 = 2131231204;
        public static final int TextView08 = 2131231194;
        public static final int TextView09 = 2131231190;
        public static final int Time_And_Source = 2131231358;
        public static final int Top_News = 2131231391;
        public static final int Top_News_Data = 2131231373;
        public static final int Top_news_container = 2131231393;
        public static final int Top_news_head_line = 2131231392;
        public static final int URL_Editor = 2131230774;
        public static final int Url_Bar = 2131230769;
        public static final int Url_Container = 2131230773;
        public static final int View01 = 2131231554;
        public static final int WebView = 2131230777;
        /**
         * The about_us ids start at about_us_layout, entry 12 (2131230732), right after the twelve
         * lowest entries. They end at about_us_feedback_btn, entry 30 (2131230750), with generic
         * LinearLayout ids mixed in. Id.about_us_about is 2131230735, entry 15, the same low
         * number as Color2.about_us_about (0x0f) but a different second byte.
         */
        public static final int about_us = 2131230733;
        public static final int about_us_about = 2131230735;
        public static final int about_us_copyright_cn = 2131230742;
        public static final int about_us_copyright_en = 2131230744;
        public static final int about_us_feedback = 2131230747;
        public static final int about_us_feedback_btn = 2131230750;
        public static final int about_us_layout = 2131230732;
        public static final int about_us_version = 2131230737;
        public static final int about_us_version_detail = 2131230740;
        /**
         * accept_btn (2131231090) is one above reject_btn (2131231089), and file_recv_msg
         * (2131231088) is one below reject_btn.
         */
        public static final int accept_btn = 2131231090;
        public static final int account_item_delete = 2131231182;
        public static final int account_item_uin = 2131231183;
        public static final int account_list_view = 2131231185;
        public static final int actionTab = 2131230819;
        public static final int actionbar = 2131231163;
        public static final int add_stock_layout = 2131231513;
        public static final int add_to_discuss = 2131230888;
        /**
         * The appmarket ids span 2131230752 to 2131230766. The name/edit pairs are adjacent:
         * appmarket_app_name 762 and _name_edit 763, appmarket_app_url 764 and _url_edit 765 (last
         * three digits shown).
         */
        public static final int appmarket_app_icon = 2131230761;
        public static final int appmarket_app_icon_frame = 2131230766;
        public static final int appmarket_app_name = 2131230762;
        public static final int appmarket_app_name_edit = 2131230763;
        public static final int appmarket_app_url = 2131230764;
        public static final int appmarket_app_url_edit = 2131230765;
        public static final int appmarket_buttom_frame = 2131230760;
        public static final int appmarket_drag_frame = 2131230752;
        public static final int appmarket_full_frame = 2131230753;
        public static final int appmarket_main_frame = 2131230756;
        public static final int appmarket_page_root = 2131230755;
        public static final int appmarket_page_root1 = 2131230754;
        public static final int attention_friend_layout = 2131231666;
        public static final int authen_moreinfo_layout = 2131230823;
        public static final int bg_icon = 2131231597;
        /**
         * The eight colour ids are consecutive, 2131231013 to 2131231020, in this order: black,
         * white, grey, yellow, blue, green, red, pink. This order is unlike the alphabetical
         * declaration order.
         */
        public static final int black_color = 2131231013;
        public static final int blue_color = 2131231017;
        /**
         * bottom belongs to the twelve lowest Id entries, 2131230720 to 2131230731: top, bottom,
         * left, right, center_vertical, fill_vertical, center_horizontal, fill_horizontal, center,
         * fill, clip_vertical, clip_horizontal. These are entries 0 to 11, declared far apart
         * because of alphabetical order.
         */
        public static final int bottom = 2131230721;
        public static final int bottom_btn_contact_list = 2131231455;
        public static final int bottom_btn_discuss_list = 2131231454;
        public static final int bottom_btn_friend_list = 2131231452;
        public static final int bottom_btn_group_list = 2131231453;
        public static final int bt_numberchar = 2131231632;
        public static final int btn_buddy__detail_add = 2131230805;
        public static final int btn_buddy_stranger_add = 2131230942;
        public static final int btn_chat_with_video = 2131230910;
        public static final int btn_chat_with_write = 2131230913;
        public static final int btn_clear_chat = 2131230919;
        /**
         * The drawing tool ids run consecutively: btn_draw_rect 2131231063, btn_draw_cricle
         * 2131231064, btn_draw_arrow 2131231065, btn_edit_paint 2131231066. The edit buttons
         * graph, text, undo and done come just before at 2131231057 to 2131231060.
         */
        public static final int btn_draw_arrow = 2131231065;
        public static final int btn_draw_cricle = 2131231064;
        public static final int btn_draw_rect = 2131231063;
        public static final int btn_edit_done = 2131231060;
        public static final int btn_edit_graph = 2131231057;
        public static final int btn_edit_paint = 2131231066;
        public static final int btn_edit_text = 2131231058;
        public static final int btn_edit_undo = 2131231059;
        /**
         * btn_reg (2131231222) is one below btn_login (2131231223). The two checkboxes follow at
         * c_box_rememberPW (2131231224) and c_box_autoLogin (2131231225), then login_loading
         * (2131231226).
         */
        public static final int btn_login = 2131231223;
        public static final int btn_open_face_selector = 2131230917;
        public static final int btn_other = 2131231630;
        public static final int btn_picfolder = 2131230987;
        public static final int btn_press_to_record = 2131230914;
        public static final int btn_reg = 2131231222;
        public static final int btn_screenshot = 2131230986;
        public static final int btn_send = 2131230909;
        public static final int btn_send_file = 2131230988;
        public static final int btn_send_file_pop = 2131230920;
        public static final int btn_send_layout = 2131231629;
        public static final int btn_uploadshot = 2131230870;
        public static final int btn_vcode_reget = 2131231589;
        public static final int btn_video_chat = 2131230918;
        public static final int buddySearchListTextView01 = 2131230853;
        public static final int buddySearchListTextView02 = 2131230854;
        public static final int buddySearch_list_item_ImageView01 = 2131230852;
        /**
         * buddy_add_baseinfo (2131230788) and its counterpart buddy_add_baseinfo2 (2131230944)
         * differ by 156. layout_buddy_add_baseinfo and layout_buddy_add_baseinfo2 also differ by
         * 156 (2131230789 and 2131230945). The textView_ and moreinfo pairs differ by 157 instead,
         * so no single offset converts one set to the other.
         */
        public static final int buddy_add_baseinfo = 2131230788;
        public static final int buddy_add_baseinfo2 = 2131230944;
        public static final int buddy_add_btn = 2131230855;
        public static final int buddy_add_detail_imageView = 2131230784;
        public static final int buddy_add_detail_nick = 2131230785;
        public static final int buddy_add_detail_uin = 2131230786;
        /**
         * buddy_add_moreinfo (2131230797) and buddy_add_moreinfo2 (2131230954) differ by 157, as
         * do layout_buddy_add_moreinfo and layout_buddy_add_moreinfo2 (2131230798 and 2131230955).
         */
        public static final int buddy_add_moreinfo = 2131230797;
        public static final int buddy_add_moreinfo2 = 2131230954;
        public static final int buddy_authen_radiogroup = 2131230818;
        public static final int buddy_authen_readmore_icon = 2131230825;
        public static final int buddy_icon = 2131230836;
        public static final int buddy_name = 2131230837;
        public static final int buddy_readmore_userinfo = 2131230824;
        public static final int buddy_search_ListItem = 2131230850;
        public static final int buddy_search_bottom = 2131230856;
        public static final int buddy_search_layout = 2131230839;
        public static final int buddy_search_layout2 = 2131230842;
        public static final int buddy_search_layout3 = 2131230845;
        public static final int buddy_search_layout4 = 2131230848;
        public static final int buddy_search_listView = 2131230849;
        public static final int buddy_search_top = 2131230851;
        public static final int button_back = 2131231000;
        public static final int button_cancel = 2131231005;
        public static final int button_home_search = 2131230993;
        public static final int button_hot_search = 2131231001;
        public static final int button_input = 2131231261;
        public static final int button_more = 2131230992;
        public static final int button_reload = 2131231395;
        public static final int button_search = 2131231004;
        public static final int c_box_autoLogin = 2131231225;
        public static final int c_box_rememberPW = 2131231224;
        public static final int camera_bottom_layout = 2131230864;
        public static final int camera_btn_cancelshot = 2131230862;
        public static final int camera_layout = 2131230859;
        public static final int camera_processbar = 2131230866;
        public static final int camera_title = 2131230861;
        public static final int camera_title_layout = 2131230860;
        public static final int camera_view = 2131230865;
        public static final int center = 2131230728;
        public static final int center_horizontal = 2131230726;
        public static final int center_vertical = 2131230724;
        /**
         * chat_back (2131230874), chatlog_item_date (2131230875) and chat_log_date_text
         * (2131230876) are consecutive although their names sort apart.
         */
        public static final int chat_back = 2131230874;
        public static final int chat_log_date_text = 2131230876;
        public static final int chat_win_discuss_name_et = 2131230891;
        public static final int chat_win_finfo_title_text = 2131230933;
        public static final int chat_win_null_et = 2131230893;
        public static final int chat_win_title = 2131230889;
        public static final int chatlog_ListView = 2131230895;
        public static final int chatlog_history_ListView = 2131230977;
        public static final int chatlog_item_date = 2131230875;
        public static final int chatmsgContent = 2131230880;
        public static final int chatmsgTitle = 2131230879;
        public static final int chatmsg_item_ImageView01 = 2131230878;
        public static final int chatwin_chat_explain_info_tv = 2131230930;
        public static final int chatwin_chat_main_content_layout = 2131230884;
        public static final int chatwin_chat_select_friends_layout = 2131230979;
        public static final int chatwin_chat_title_discuss_frame = 2131230890;
        public static final int chatwin_chat_title_frame = 2131230887;
        public static final int chatwin_chat_title_frame_btn_ll = 2131230925;
        public static final int chatwin_chat_title_frame_header = 2131230924;
        public static final int chatwin_chat_title_frame_rl = 2131230886;
        public static final int chatwin_delhistory_content_ly = 2131230973;
        public static final int chatwin_discuss_quit = 2131230966;
        public static final int chatwin_discuss_quit1 = 2131230964;
        public static final int chatwin_discussmember_GridView = 2131230965;
        public static final int chatwin_et_content_ly = 2131230885;
        public static final int chatwin_finfo_avata_img = 2131230936;
        public static final int chatwin_finfo_back_btn = 2131230932;
        public static final int chatwin_finfo_back_frame = 2131230931;
        public static final int chatwin_finfo_into_btn = 2131230927;
        public static final int chatwin_finfo_into_layout = 2131230926;
        public static final int chatwin_finfo_qzone_img = 2131230940;
        public static final int chatwin_finfo_qzone_img_div = 2131230939;
        public static final int chatwin_finfo_title_ly = 2131230935;
        public static final int chatwin_frame_vf = 2131230978;
        public static final int chatwin_friend_select_into_btn = 2131230892;
        public static final int chatwin_gdinfo_title_ly = 2131230962;
        public static final int chatwin_groupmember_GridView = 2131230963;
        public static final int chatwin_history_back_btn = 2131230975;
        public static final int chatwin_history_into_btn = 2131230929;
        public static final int chatwin_history_into_layout = 2131230928;
        public static final int chatwin_history_title_frame = 2131230974;
        public static final int chatwin_select_friend_list = 2131230985;
        public static final int chatwin_select_friend_title_divider_top = 2131230984;
        public static final int chatwin_select_friends_title_frame = 2131230980;
        public static final int chatwin_title_divider_top = 2131230894;
        public static final int chatwin_title_divider_top2 = 2131230941;
        public static final int choice_account_btn = 2131231217;
        public static final int choice_account_btn_vf = 2131231214;
        public static final int cityTxt = 2131231541;
        public static final int city_selector_top_bar = 2131230991;
        public static final int city_selector_vf = 2131230989;
        public static final int clear_msg_box = 2131231270;
        public static final int clear_search_friend = 2131231490;
        public static final int clip_horizontal = 2131230731;
        public static final int clip_vertical = 2131230730;
        public static final int close_button = 2131230751;
        public static final int color_layout = 2131231010;
        public static final int config_back = 2131231024;
        public static final int config_next = 2131231187;
        public static final int config_next1 = 2131231192;
        public static final int config_next2 = 2131231197;
        public static final int config_next3 = 2131231206;
        public static final int contact_ListView = 2131231460;
        public static final int contact_vs = 2131231025;
        public static final int content = 2131231099;
        public static final int crop = 2131231168;
        public static final int crop_bar = 2131231170;
        public static final int crop_cancel = 2131231172;
        public static final int crop_confim = 2131231173;
        public static final int crop_icon = 2131231174;
        public static final int crop_rect = 2131231177;
        public static final int current_time = 2131231511;
        public static final int defProgressbar = 2131231079;
        public static final int desktop = 2131231029;
        public static final int desktopBg = 2131231028;
        public static final int discusslistItemInfoLayout = 2131231446;
        public static final int discusslistItemLayout = 2131231444;
        public static final int discusslist_item_ImageView01 = 2131231445;
        public static final int discusslist_item_discussName = 2131231447;
        public static final int discusslist_popupwin = 2131231459;
        public static final int discussmemberlistItemLayout = 2131231046;
        public static final int display_text = 2131231529;
        public static final int dividing_line = 2131230877;
        public static final int dmemberlist_item_avatar = 2131231047;
        public static final int dmemberlist_nick = 2131231048;
        public static final int down_pb = 2131231050;
        public static final int down_tv = 2131231049;
        public static final int drag_icon = 2131231052;
        public static final int draw_graph = 2131231062;
        public static final int draw_img = 2131231068;
        public static final int draw_tool = 2131231061;
        public static final int e_password = 2131231219;
        public static final int e_status = 2131231221;
        public static final int e_username = 2131231216;
        public static final int e_vcode = 2131231586;
        public static final int e_vpassword = 2131231592;
        public static final int edit = 2131231169;
        public static final int editText_answer = 2131230832;
        public static final int editText_verify = 2131230812;
        public static final int edit_graph_bar = 2131231055;
        public static final int et_chat_text = 2131230907;
        public static final int et_content = 2131230911;
        public static final int et_content_button_bar = 2131230915;
        public static final int et_content_button_bar_ly = 2131230916;
        public static final int et_content_ly02 = 2131230908;
        public static final int et_content_ly02x = 2131230912;
        public static final int et_rebroadcast_content = 2131231628;
        public static final int et_search_city = 2131231007;
        public static final int et_search_city_ly = 2131231006;
        public static final int et_search_friend = 2131231450;
        public static final int extra_info = 2131230817;
        public static final int faceChangePageIndex = 2131230923;
        public static final int faceGridPageFlipper = 2131230922;
        public static final int faceGridPageLayout = 2131230921;
        public static final int faceGrid_frame = 2131231069;
        public static final int feedback = 2131230746;
        public static final int feedback_channel = 2131230749;
        public static final int feedback_title = 2131230748;
        public static final int file_browser_close = 2131231040;
        public static final int file_browser_currdir = 2131231042;
        public static final int file_browser_expandicon = 2131231072;
        public static final int file_browser_itemicon = 2131231070;
        public static final int file_browser_itemname = 2131231071;
        public static final int file_browser_listview = 2131231043;
        public static final int file_browser_title_foot_ly = 2131231045;
        public static final int file_browser_title_head_ly = 2131231044;
        public static final int file_recv_msg = 2131231088;
        public static final int file_transfer_mgr_btn = 2131230873;
        public static final int fill = 2131230729;
        public static final int fill_horizontal = 2131230727;
        public static final int fill_vertical = 2131230725;
        public static final int filter_friend_lsit = 2131231668;
        public static final int finish_btn = 2131231670;
        public static final int finish_layout = 2131231669;
        public static final int fixedSize = 2131231175;
        public static final int float_content = 2131231093;
        public static final int float_count = 2131231091;
        public static final int float_drag_img = 2131231092;
        public static final int frameLayout1 = 2131231067;
        public static final int frame_layout = 2131231184;
        public static final int frend_list = 2131231283;
        public static final int friend_bottom_btns_ly = 2131231451;
        public static final int friend_group = 2131231101;
        public static final int friend_group_image = 2131231103;
        public static final int friend_group_text = 2131231102;
        public static final int friend_list_filllayout = 2131231345;
        public static final int friend_list_mainlayout = 2131231448;
        public static final int friend_search_ly = 2131231449;
        public static final int friend_select_list_check = 2131230972;
        public static final int friend_select_list_item_ImageView01 = 2131230969;
        public static final int friend_select_list_nick = 2131230971;
        public static final int friend_select_list_uin = 2131230970;
        public static final int friendlistItemLayout = 2131231107;
        public static final int friendlistTextView01 = 2131231109;
        public static final int friendlistTextView02 = 2131231110;
        public static final int friendlistTextView03 = 2131231463;
        public static final int friendlist_item_ImageView01 = 2131231108;
        public static final int friendlist_popupwin = 2131231457;
        public static final int friendsearch_clear_btn = 2131231664;
        public static final int friendselectlistItemLayout = 2131230968;
        public static final int fullBrowser = 2131230767;
        public static final int fullScreenButton = 2131231260;
        public static final int fullscreen_tips_layout = 2131231112;
        public static final int fullscreen_tipsimageview1 = 2131231113;
        public static final int fullscreen_tipsimageview2 = 2131231114;
        public static final int gmemberlist_item_avatar = 2131231119;
        public static final int gmemberlist_nick = 2131231120;
        public static final int green_color = 2131231018;
        public static final int grey_color = 2131231015;
        public static final int group_list = 2131231667;
        public static final int grouplistItemLayout = 2131231115;
        public static final int grouplistTextView01 = 2131231117;
        public static final int grouplist_item_ImageView01 = 2131231116;
        public static final int grouplist_popupwin = 2131231458;
        public static final int groupmemberlistItemLayout = 2131231118;
        public static final int head_info = 2131230828;
        public static final int history_city_list = 2131230995;
        public static final int hot_city_list = 2131231002;
        public static final int icon = 2131231097;
        public static final int icon_loading = 2131231051;
        public static final int icu_close_sound_ib = 2131231152;
        public static final int icu_close_video_ib = 2131231150;
        public static final int icu_connect = 2131231137;
        public static final int icu_create = 2131231131;
        public static final int icu_end_chat_ib = 2131231151;
        public static final int icu_layout_wait = 2131231132;
        public static final int icu_more = 2131231149;
        public static final int icu_remain_time_layout = 2131231134;
        public static final int icu_sig_imageview = 2131231139;
        public static final int icu_sig_pop_content = 2131231138;
        public static final int icu_sig_pop_text = 2131231140;
        public static final int icu_user_image = 2131231125;
        public static final int icu_user_nickname = 2131231126;
        public static final int icu_video_chat = 2131231153;
        public static final int icu_video_chat_gen = 2131231142;
        public static final int icu_video_close_img = 2131231145;
        public static final int icu_wait = 2131231133;
        public static final int image = 2131231176;
        public static final int imageView1 = 2131231129;
        public static final int image_bar = 2131231164;
        public static final int image_edit_bar = 2131231054;
        public static final int image_portait = 2131230809;
        public static final int img = 2131231073;
        public static final int imgPlayState = 2131231417;
        public static final int imgShowList = 2131231432;
        public static final int img_vcode = 2131231588;
        public static final int info_isgroup_content_vs = 2131230943;
        public static final int info_isgroup_title_vs = 2131230934;
        public static final int layout_1 = 2131230807;
        public static final int layout_1_1 = 2131230808;
        public static final int layout_2 = 2131230813;
        public static final int layout_3 = 2131230827;
        public static final int layout_4 = 2131230834;
        public static final int layout_answer_and_add = 2131230826;
        public static final int layout_answer_and_add3 = 2131230829;
        public static final int layout_buddy_add = 2131230783;
        public static final int layout_buddy_add2 = 2131230787;
        public static final int layout_buddy_add_baseinfo = 2131230789;
        public static final int layout_buddy_add_baseinfo2 = 2131230945;
        public static final int layout_buddy_add_moreinfo = 2131230798;
        public static final int layout_buddy_add_moreinfo2 = 2131230955;
        public static final int layout_discuss_quit = 2131230967;
        public static final int left = 2131230722;
        public static final int line_01 = 2131231619;
        public static final int linearLayout1 = 2131231148;
        public static final int linearLayout2 = 2131231141;
        public static final int listView = 2131231076;
        public static final int list_flipper = 2131231665;
        public static final int list_view_searchfriend = 2131231483;
        public static final int loading_view = 2131230779;
        public static final int localAppsChangePageIndex = 2131230758;
        public static final int localAppsGridPageFlipper = 2131230759;
        public static final int local_view_background_layout = 2131231154;
        public static final int local_view_background_layout_i9000 = 2131231155;
        public static final int local_view_close = 2131231147;
        public static final int local_view_layout = 2131231146;
        public static final int local_view_layout_i9000 = 2131231156;
        public static final int login_TextView01 = 2131231026;
        public static final int login_frame_space = 2131231207;
        public static final int login_loading = 2131231226;
        public static final int login_scrollview01 = 2131231208;
        public static final int login_user_input_text = 2131231211;
        public static final int logindialog_view_switcher = 2131231209;
        public static final int ly_uploadshot = 2131230869;
        public static final int mail_content_cc = 2131231238;
        public static final int mail_content_cc_const = 2131231237;
        public static final int mail_content_cc_layout = 2131231236;
        public static final int mail_content_content = 2131231239;
        public static final int mail_content_delete = 2131231243;
        public static final int mail_content_from = 2131231231;
        public static final int mail_content_from_const = 2131231230;
        public static final int mail_content_reply = 2131231242;
        public static final int mail_content_time = 2131231233;
        public static final int mail_content_time_const = 2131231232;
        public static final int mail_content_to = 2131231235;
        public static final int mail_content_to_const = 2131231234;
        public static final int mail_content_topic = 2131231228;
        public static final int mail_copy_reciever = 2131231246;
        public static final int mail_create_content = 2131231248;
        public static final int mail_create_submit = 2131231249;
        public static final int mail_create_title = 2131231247;
        public static final int mail_get_more = 2131231251;
        public static final int mail_reciever = 2131231245;
        public static final int mail_refresh = 2131231256;
        public static final int mail_reply_content = 2131231258;
        public static final int mail_reply_submit = 2131231259;
        public static final int mail_reply_title = 2131231257;
        public static final int mail_return = 2131231229;
        public static final int mail_return1 = 2131231227;
        public static final int mail_topic = 2131231244;
        public static final int mail_unregistered = 2131231262;
        public static final int mail_widget_content_text = 2131231255;
        public static final int mail_widget_maillist_list = 2131231250;
        public static final int mail_widget_sender_text = 2131231254;
        public static final int mail_widget_time_text = 2131231253;
        public static final int mail_widget_title_text = 2131231252;
        public static final int market_name = 2131231510;
        public static final int message_box = 2131231267;
        public static final int message_box_content = 2131231263;
        public static final int message_widget = 2131231284;
        public static final int message_widget_config = 2131231290;
        public static final int message_widget_counter = 2131231319;
        public static final int message_widget_counter_frame = 2131231318;
        /**
         * The message_widget slots for positions 0 to 5 each have four ids in the order frame, f,
         * nick, s. Position 0 is 2131231293 to 2131231296, position 1 is 297 to 300 and position 2
         * is 301 to 304. message_widget_row1 (305) is inserted next, so position 3 starts at 306,
         * not 305, and positions 3 to 5 run 306 to 317. Indexing by frame0 + 4n is right only for
         * n up to 2.
         */
        public static final int message_widget_f0 = 2131231294;
        public static final int message_widget_f1 = 2131231298;
        public static final int message_widget_f2 = 2131231302;
        public static final int message_widget_f3 = 2131231307;
        public static final int message_widget_f4 = 2131231311;
        public static final int message_widget_f5 = 2131231315;
        public static final int message_widget_frame0 = 2131231293;
        public static final int message_widget_frame1 = 2131231297;
        public static final int message_widget_frame2 = 2131231301;
        public static final int message_widget_frame3 = 2131231306;
        public static final int message_widget_frame4 = 2131231310;
        public static final int message_widget_frame5 = 2131231314;
        public static final int message_widget_myface = 2131231287;
        public static final int message_widget_myface_layout = 2131231286;
        public static final int message_widget_nick = 2131231288;
        public static final int message_widget_nick0 = 2131231295;
        public static final int message_widget_nick1 = 2131231299;
        public static final int message_widget_nick2 = 2131231303;
        public static final int message_widget_nick3 = 2131231308;
        public static final int message_widget_nick4 = 2131231312;
        public static final int message_widget_nick5 = 2131231316;
        public static final int message_widget_refresh = 2131231289;
        /**
         * message_widget_row0 (2131231292) sits just below message_widget_frame0, and
         * message_widget_row1 (2131231305) sits between position 2 and position 3.
         */
        public static final int message_widget_row0 = 2131231292;
        public static final int message_widget_row1 = 2131231305;
        public static final int message_widget_s0 = 2131231296;
        public static final int message_widget_s1 = 2131231300;
        public static final int message_widget_s2 = 2131231304;
        public static final int message_widget_s3 = 2131231309;
        public static final int message_widget_s4 = 2131231313;
        public static final int message_widget_s5 = 2131231317;
        public static final int message_widget_table = 2131231291;
        public static final int message_widget_title = 2131231285;
        /**
         * mibao_card_1 to mibao_card_3 are consecutive, 2131231331 to 2131231333, directly after
         * mibao_card_no (2131231330).
         */
        public static final int mibao_card_1 = 2131231331;
        public static final int mibao_card_2 = 2131231332;
        public static final int mibao_card_3 = 2131231333;
        public static final int mibao_card_no = 2131231330;
        public static final int mibao_card_no_input_layout = 2131231328;
        public static final int mibao_card_no_text = 2131231329;
        public static final int mibao_error_main = 2131231336;
        public static final int mibao_error_message = 2131231337;
        public static final int mibao_error_message_other = 2131231338;
        public static final int mibao_main = 2131231320;
        public static final int mibao_mid_note = 2131231327;
        public static final int mibao_mobile_token = 2131231334;
        public static final int mibao_selector = 2131231322;
        public static final int mibao_show_item_01 = 2131231324;
        public static final int mibao_show_item_02 = 2131231325;
        public static final int mibao_sms = 2131231326;
        public static final int mibao_token = 2131231335;
        public static final int mibao_top_note = 2131231321;
        public static final int mibao_view_flipper = 2131231323;
        /**
         * The mp_ ids run 2131231424 to 2131231431: musicPhoto, title, progress_text,
         * progress_bar, btnPreSong, btnPlayToggle, btnNextSong, btnShowList.
         */
        public static final int mp_btnNextSong = 2131231430;
        public static final int mp_btnPlayToggle = 2131231429;
        public static final int mp_btnPreSong = 2131231428;
        public static final int mp_btnShowList = 2131231431;
        public static final int mp_musicPhoto = 2131231424;
        public static final int mp_progress_bar = 2131231427;
        public static final int mp_progress_text = 2131231426;
        public static final int mp_title = 2131231425;
        public static final int msg_box_list = 2131231271;
        public static final int msg_notification_mainlayout = 2131231272;
        public static final int msg_send = 2131230871;
        public static final int msgbox_ListView = 2131231352;
        public static final int msgbox_bottom_btns_ly = 2131231350;
        public static final int msgbox_counter = 2131231269;
        public static final int msgbox_item_ly = 2131231339;
        public static final int msgbox_list_mainlayout = 2131231346;
        public static final int msgbox_login_btn = 2131231353;
        public static final int msgbox_title_ly = 2131231347;
        public static final int msgbox_vs = 2131231351;
        public static final int msgboxlist = 2131231349;
        public static final int msgboxlistItemLayout = 2131231342;
        public static final int msgboxlistTextView01 = 2131231343;
        public static final int msgboxlistTextView02 = 2131231344;
        public static final int msgboxlist_content = 2131231348;
        public static final int msgboxlist_item_ImageView01 = 2131231340;
        public static final int musicListLayout = 2131231433;
        public static final int musicListLayout_transparent = 2131231439;
        public static final int musicRootView = 2131231440;
        public static final int music_content_view = 2131231421;
        public static final int music_root = 2131231422;
        public static final int name = 2131231074;
        public static final int navigationBar = 2131231034;
        public static final int new_qq_account_title2 = 2131231193;
        public static final int nextstep_button = 2131231681;
        public static final int nick_clienttype = 2131231461;
        public static final int no_match_layout = 2131231520;
        public static final int no_result_view = 2131231484;
        public static final int openfolder = 2131231077;
        public static final int password_edit = 2131231124;
        public static final int password_view = 2131231123;
        public static final int peerview_layout = 2131231144;
        public static final int pic_uploading_vs = 2131231631;
        public static final int picview_filllayout = 2131231404;
        public static final int picview_image = 2131231405;
        public static final int pink_color = 2131231020;
        public static final int popupwin_vf = 2131231456;
        public static final int preview_layout = 2131231011;
        public static final int progressBar = 2131230835;
        public static final int progressbarContainer = 2131231078;
        public static final int qqwidget_adddiscuss = 2131231443;
        public static final int qqwidget_addfriend = 2131231442;
        public static final int qqwidget_back = 2131231441;
        public static final int qzone_home_page_item_avata = 2131231468;
        public static final int qzone_home_page_item_ly01 = 2131231469;
        public static final int qzone_home_page_item_ly02 = 2131231470;
        public static final int qzone_home_page_item_main_ly = 2131231467;
        public static final int qzone_home_page_item_nick = 2131231472;
        public static final int qzone_home_page_item_summary = 2131231474;
        public static final int qzone_home_page_item_time = 2131231471;
        public static final int qzone_home_page_item_title = 2131231473;
        public static final int qzone_home_page_listview = 2131231465;
        public static final int qzone_widget_vf = 2131231464;
        public static final int radioGroup1 = 2131231056;
        /**
         * The ratio ids are not one unbroken run: ratio_16_to_9 2131231475, ratio_4_to_3 476,
         * ratio_3_to_4 477, tableRow2 478, ratio_1_to_1 479, ratio_custom 480 (last three digits
         * shown). tableRow2 sits inside the run.
         */
        public static final int ratio_16_to_9 = 2131231475;
        public static final int ratio_1_to_1 = 2131231479;
        public static final int ratio_3_to_4 = 2131231477;
        public static final int ratio_4_to_3 = 2131231476;
        public static final int ratio_custom = 2131231480;
        public static final int receive_icon = 2131231087;
        public static final int record_djs_number = 2131230906;
        public static final int record_ing_jj_volumn = 2131230896;
        public static final int record_tips = 2131230905;
        public static final int record_volumn_jj = 2131230898;
        public static final int record_volumn_jj_bg = 2131230897;
        /**
         * The record_volumn_rang ids count downwards: rang_1 is 2131230904 and rang_5 is
         * 2131230900, so rang_n = 2131230905 - n for n from 1 to 5. record_volumn_rang_parent is
         * 2131230899, one below rang_5.
         */
        public static final int record_volumn_rang_1 = 2131230904;
        public static final int record_volumn_rang_2 = 2131230903;
        public static final int record_volumn_rang_3 = 2131230902;
        public static final int record_volumn_rang_4 = 2131230901;
        public static final int record_volumn_rang_5 = 2131230900;
        public static final int record_volumn_rang_parent = 2131230899;
        public static final int rectangleProgressBar = 2131231080;
        public static final int recv_view = 2131231086;
        public static final int red_color = 2131231019;
        public static final int reject_btn = 2131231089;
        public static final int request_video_head_img = 2131231481;
        public static final int request_video_text = 2131231482;
        public static final int right = 2131230723;
        public static final int root_pane = 2131231094;
        public static final int rotate_left = 2131230867;
        public static final int rotate_right = 2131230868;
        public static final int s0_qqicon_login = 2131231210;
        public static final int save = 2131231165;
        public static final int search_back_layout = 2131231517;
        public static final int search_by_nick_btn = 2131230847;
        public static final int search_by_nick_edit = 2131230846;
        public static final int search_by_uin_btn = 2131230844;
        public static final int search_by_uin_edit = 2131230843;
        public static final int search_city_list = 2131231008;
        public static final int search_friend_autocomplete = 2131231663;
        public static final int search_friend_autocomplete_layout = 2131231660;
        public static final int search_pop_textview = 2131231485;
        public static final int search_share_item_avatar = 2131231486;
        public static final int search_share_item_nick = 2131231487;
        public static final int search_share_layout = 2131231489;
        public static final int search_share_space = 2131231488;
        public static final int search_stock_layout = 2131231518;
        public static final int selectMusicItem = 2131231414;
        public static final int selectMusicItemL = 2131231413;
        public static final int select_friend_group = 2131231491;
        public static final int select_friend_group_image = 2131231493;
        public static final int select_friend_group_text = 2131231492;
        public static final int select_friends_cancel_btn = 2131230981;
        public static final int select_friends_ok_btn = 2131230982;
        public static final int selector_page_main = 2131231495;
        public static final int selector_page_root = 2131231494;
        public static final int sendDesc = 2131231083;
        public static final int sendOperation = 2131231085;
        public static final int sendPercent = 2131231084;
        public static final int sendStatuFlag = 2131231081;
        public static final int separator = 2131231082;
        public static final int share = 2131231166;
        public static final int show_stock_layout = 2131231514;
        public static final int size_big = 2131231403;
        public static final int size_middle = 2131231402;
        public static final int size_small = 2131231401;
        public static final int skinChangePageFlipper = 2131231497;
        public static final int skinChangePageIndex = 2131231496;
        public static final int soso_bar = 2131231499;
        public static final int splash_logo = 2131231502;
        public static final int splash_tencent = 2131231503;
        public static final int split_03 = 2131231387;
        public static final int startAudio = 2131231128;
        public static final int startVideo = 2131231127;
        public static final int stat_progress = 2131231396;
        public static final int status_bar = 2131231098;
        public static final int step1_tip = 2131231682;
        public static final int stock_amount = 2131231508;
        public static final int stock_code = 2131231522;
        public static final int stock_config_btn = 2131231525;
        public static final int stock_custom_list = 2131231515;
        public static final int stock_delete_btn = 2131231516;
        public static final int stock_for_short = 2131231523;
        public static final int stock_list = 2131231505;
        public static final int stock_list_layout = 2131231504;
        public static final int stock_manage_layout = 2131231512;
        public static final int stock_market = 2131231524;
        public static final int stock_name = 2131231506;
        public static final int stock_price = 2131231507;
        public static final int stock_range = 2131231509;
        public static final int stock_refresh_btn = 2131231526;
        public static final int stock_search_input = 2131231519;
        public static final int stock_search_layout = 2131231521;
        public static final int stranger_info = 2131230816;
        public static final int stranger_search_imageView = 2131230840;
        public static final int stranger_search_textView = 2131230841;
        public static final int switch_camera = 2131231161;
        public static final int switch_chat_item = 2131231160;
        public static final int sync_config_vf = 2131231186;
        public static final int sync_friend = 2131231195;
        public static final int sync_friend_state = 2131231196;
        public static final int sync_syncing = 2131231201;
        public static final int system_message_dialog_main = 2131231527;
        public static final int t_account = 2131231591;
        public static final int t_change_city = 2131230994;
        public static final int t_chatwin_finfo_nick_uin = 2131230937;
        public static final int t_chatwin_finfo_sign = 2131230938;
        public static final int t_finfo_nick = 2131230947;
        public static final int t_group_nick = 2131231104;
        public static final int t_group_online_num = 2131231105;
        public static final int t_history_title = 2131230976;
        public static final int t_hot_city = 2131230997;
        public static final int t_hot_city_ly = 2131230996;
        public static final int t_myqqnick = 2131231268;
        public static final int t_newmessage = 2131231264;
        public static final int t_newmessage_content = 2131231266;
        public static final int t_newmessage_icon = 2131231265;
        public static final int t_newmessage_icon_friend = 2131231276;
        public static final int t_newmessage_icon_group = 2131231277;
        public static final int t_newmessage_icon_system = 2131231278;
        public static final int t_newmessage_icon_type = 2131231275;
        public static final int t_newmessage_ly = 2131231274;
        public static final int t_newmessage_nick = 2131231273;
        public static final int t_password = 2131231218;
        public static final int t_right = 2131231106;
        public static final int t_select_friends_title = 2131230983;
        public static final int t_status = 2131231220;
        public static final int t_toptext = 2131230757;
        public static final int t_unread_msg_count = 2131231341;
        public static final int t_username = 2131231215;
        public static final int t_vcode = 2131231585;
        public static final int t_vpassword = 2131231590;
        public static final int tab = 2131231100;
        public static final int tab_container = 2131230872;
        public static final int tableRow0 = 2131230946;
        public static final int tableRow1 = 2131230790;
        public static final int tableRow2 = 2131231478;
        public static final int tempTxt = 2131231540;
        public static final int text = 2131231053;
        public static final int textView1 = 2131231130;
        public static final int textView2 = 2131230814;
        public static final int textView3 = 2131230806;
        /**
         * Each textView_ id has a counterpart ending in 2 exactly 157 higher. textView_age is
         * 2131230792 and textView_age2 is 2131230949; textView_personal_note is 2131230804 and
         * textView_personal_note2 is 2131230961. The buddy_add_baseinfo pair differs by 156
         * instead.
         */
        public static final int textView_age = 2131230792;
        public static final int textView_age2 = 2131230949;
        /**
         * textView_birthday (2131230794) and textView_birthday2 (2131230951) keep the 157 gap, as
         * do shengxiao, signature and place.
         */
        public static final int textView_birthday = 2131230794;
        public static final int textView_birthday2 = 2131230951;
        public static final int textView_email = 2131230801;
        public static final int textView_email2 = 2131230958;
        public static final int textView_gender = 2131230791;
        public static final int textView_gender2 = 2131230948;
        public static final int textView_graduate_school = 2131230802;
        public static final int textView_graduate_school2 = 2131230959;
        public static final int textView_home_page = 2131230803;
        public static final int textView_home_page2 = 2131230960;
        public static final int textView_mobile = 2131230799;
        public static final int textView_mobile2 = 2131230956;
        public static final int textView_personal_note = 2131230804;
        public static final int textView_personal_note2 = 2131230961;
        public static final int textView_phone = 2131230800;
        public static final int textView_phone2 = 2131230957;
        public static final int textView_place = 2131230796;
        public static final int textView_place2 = 2131230953;
        public static final int textView_shengxiao = 2131230793;
        public static final int textView_shengxiao2 = 2131230950;
        public static final int textView_signature = 2131230795;
        public static final int textView_signature2 = 2131230952;
        public static final int text_config_btn = 2131231530;
        public static final int text_first_message = 2131230857;
        public static final int text_layout = 2131231009;
        public static final int text_message_content = 2131231528;
        public static final int text_nickname = 2131230810;
        public static final int text_preview = 2131231012;
        public static final int text_question = 2131230831;
        public static final int text_question_rs = 2131230833;
        public static final int text_question_tips = 2131230830;
        public static final int text_refuse_message = 2131230815;
        public static final int text_second_message = 2131230858;
        public static final int text_size = 2131231399;
        public static final int text_size_decrease = 2131231400;
        public static final int text_size_increase = 2131231398;
        public static final int text_uin = 2131230811;
        public static final int textsizeChangeGridView = 2131231531;
        public static final int tile_layout = 2131231634;
        public static final int tip_bubble = 2131231035;
        public static final int tip_callout = 2131231037;
        public static final int tip_footer = 2131231036;
        public static final int tip_header = 2131231038;
        public static final int tip_message = 2131231039;
        public static final int tip_nextstep_button = 2131231683;
        public static final int tips = 2131230838;
        public static final int title = 2131231075;
        public static final int titleBar = 2131231030;
        public static final int title_bar = 2131231095;
        public static final int title_text = 2131231096;
        public static final int top = 2131230720;
        public static final int top_news_headline_img = 2131231394;
        public static final int txtFavouriteList = 2131231435;
        public static final int txtMusicIndex = 2131231409;
        public static final int txtMusicIndex2 = 2131231416;
        public static final int txtMusicName = 2131231410;
        public static final int txtMusicName2 = 2131231418;
        public static final int txtMusicSinger = 2131231411;
        public static final int txtMusicSinger2 = 2131231419;
        public static final int txtMusicTime = 2131231412;
        public static final int txtMusicTime2 = 2131231420;
        public static final int txtRandomList = 2131231434;
        public static final int uin_item_ly = 2131231181;
        public static final int uin_layout = 2131231212;
        public static final int uin_ly = 2131231213;
        public static final int unreadmsgCount = 2131231111;
        public static final int unselectMusicItem = 2131231407;
        public static final int unselectMusicItemL = 2131231406;
        public static final int update_newSpec_case1 = 2131231595;
        public static final int update_update_case1 = 2131231594;
        public static final int update_versionInfo = 2131231593;
        public static final int upload_image_preview = 2131231637;
        public static final int upload_photo_cancel = 2131231636;
        public static final int upload_photo_ok = 2131231635;
        public static final int upload_photo_preview_ly = 2131231633;
        public static final int user_widget_ImageView01 = 2131231535;
        public static final int user_widget_TextView01 = 2131231536;
        public static final int user_widget_TextView02 = 2131231537;
        public static final int user_widget_content_layout = 2131231532;
        public static final int user_widget_nick_layout = 2131231533;
        public static final int user_widget_pop_RadioGroup01 = 2131231558;
        public static final int user_widget_pop_away_gou = 2131231565;
        public static final int user_widget_pop_away_radio = 2131231564;
        public static final int user_widget_pop_back = 2131231542;
        public static final int user_widget_pop_flipper = 2131231543;
        public static final int user_widget_pop_hidden_gou = 2131231569;
        public static final int user_widget_pop_hidden_radio = 2131231568;
        public static final int user_widget_pop_logoutbutton = 2131231556;
        public static final int user_widget_pop_logoutbutton_out = 2131231557;
        public static final int user_widget_pop_nick = 2131231545;
        public static final int user_widget_pop_offline_gou = 2131231572;
        public static final int user_widget_pop_offline_radio = 2131231571;
        /**
         * The user_widget_pop status rows do not have one stride. Online layout, radio and gou are
         * 2131231559 to 561, and ImageView03 is 562. Away layout, radio and gou are 563 to 565,
         * and ImageView04 is 566. Hidden is 567 to 569 and offline is 570 to 572 with no image id
         * between. Stepping from one layout id to the next is +4 twice, then +3.
         */
        public static final int user_widget_pop_online = 2131231552;
        public static final int user_widget_pop_online_away_layout = 2131231563;
        public static final int user_widget_pop_online_gou = 2131231561;
        public static final int user_widget_pop_online_hidden_layout = 2131231567;
        public static final int user_widget_pop_online_offline_layout = 2131231570;
        public static final int user_widget_pop_online_online_layout = 2131231559;
        public static final int user_widget_pop_online_radio = 2131231560;
        public static final int user_widget_pop_onlinerow = 2131231550;
        /**
         * The user_widget_pop_profile ids are consecutive from nick (2131231573) to
         * personal_statement (2131231583) in this order: nick, sex, birthday, country, province,
         * city, cellphone, phone, email, homepage, personal_statement.
         */
        public static final int user_widget_pop_profile_birthday = 2131231575;
        public static final int user_widget_pop_profile_cellphone = 2131231579;
        public static final int user_widget_pop_profile_city = 2131231578;
        public static final int user_widget_pop_profile_country = 2131231576;
        public static final int user_widget_pop_profile_email = 2131231581;
        public static final int user_widget_pop_profile_homepage = 2131231582;
        public static final int user_widget_pop_profile_nick = 2131231573;
        public static final int user_widget_pop_profile_personal_statement = 2131231583;
        public static final int user_widget_pop_profile_phone = 2131231580;
        public static final int user_widget_pop_profile_province = 2131231577;
        public static final int user_widget_pop_profile_sex = 2131231574;
        public static final int user_widget_pop_profilerow = 2131231553;
        public static final int user_widget_pop_sig = 2131231549;
        public static final int user_widget_pop_sigrow = 2131231548;
        public static final int user_widget_pop_uin = 2131231546;
        public static final int username_edit = 2131231122;
        public static final int username_view = 2131231121;
        /**
         * The vcode and vpassword ids run together: t_vcode 2131231585, e_vcode 586, vcode_ly_02
         * 587, img_vcode 588, btn_vcode_reget 589, t_vpassword 590, t_account 591, e_vpassword 592
         * (last three digits shown).
         */
        public static final int vcode_ly_01 = 2131231584;
        public static final int vcode_ly_02 = 2131231587;
        public static final int video_chat = 2131231462;
        public static final int voiceChatBg = 2131231143;
        public static final int voice_chat_checkbox = 2131231159;
        public static final int voice_chat_item = 2131231157;
        public static final int voice_chat_text = 2131231158;
        public static final int voice_msg_image = 2131230882;
        public static final int voice_msg_text_time = 2131230883;
        public static final int voicechatmsgContent = 2131230881;
        public static final int wblog_get_more = 2131231598;
        public static final int wblog_home_page_item_auth_img = 2131231608;
        public static final int wblog_home_page_item_avata = 2131231602;
        public static final int wblog_home_page_item_content = 2131231610;
        public static final int wblog_home_page_item_ly01 = 2131231603;
        public static final int wblog_home_page_item_ly02 = 2131231604;
        public static final int wblog_home_page_item_ly04 = 2131231605;
        public static final int wblog_home_page_item_main_ly = 2131231601;
        public static final int wblog_home_page_item_nick = 2131231607;
        public static final int wblog_home_page_item_pic = 2131231606;
        public static final int wblog_home_page_item_time = 2131231609;
        public static final int wblog_home_page_listview = 2131231600;
        public static final int wblog_widget_vf = 2131231599;
        public static final int wblog_input_frame_vf = 2131231627;
        public static final int wblog_itemmore_auth_img = 2131231614;
        public static final int wblog_itemmore_avata = 2131231611;
        public static final int wblog_itemmore_content = 2131231617;
        public static final int wblog_itemmore_ct_image = 2131231618;
        public static final int wblog_itemmore_ly01 = 2131231612;
        public static final int wblog_itemmore_ly02 = 2131231616;
        public static final int wblog_itemmore_ly10 = 2131231620;
        public static final int wblog_itemmore_nick = 2131231613;
        public static final int wblog_itemmore_org_content = 2131231622;
        public static final int wblog_itemmore_org_nick = 2131231621;
        public static final int wblog_itemmore_sub_image = 2131231623;
        public static final int wblog_itemmore_time = 2131231624;
        public static final int wblog_itemmore_type = 2131231615;
        public static final int wblog_rebroadcast = 2131231625;
        public static final int wblog_refresh = 2131231638;
        public static final int wblog_response = 2131231626;
        public static final int wblog_unregistered = 2131231466;
        public static final int weatherImg = 2131231539;
        public static final int weatherLayout = 2131231538;
        /**
         * weather_window_content_1 (2131230990), _2 (2131230999) and _3 (2131231003) are not
         * evenly spaced; each is followed by the ids of its own content.
         */
        public static final int weather_window_content_1 = 2131230990;
        public static final int weather_window_content_2 = 2131230999;
        public static final int weather_window_content_3 = 2131231003;
        public static final int white_color = 2131231014;
        public static final int widget_accountsetting_view = 2131231674;
        public static final int widget_choice_account_btn = 2131231679;
        public static final int widget_choice_account_btn_vf = 2131231677;
        public static final int widget_flipper = 2131231280;
        /**
         * The widget_flow slots keep a stride of 3 for n from 0 to 5: friend n is 2131231640 + 3n,
         * headImage n one above it and btnImage n two above it. For n = 5 that gives 2131231655,
         * 2131231656 and 2131231657, matching widget_flow_friend5, widget_flow_headImage5 and
         * widget_flow_btnImage5. widget_flow_friend_layout is 2131231639, just below slot 0.
         */
        public static final int widget_flow_btnImage0 = 2131231642;
        public static final int widget_flow_btnImage1 = 2131231645;
        public static final int widget_flow_btnImage2 = 2131231648;
        public static final int widget_flow_btnImage3 = 2131231651;
        public static final int widget_flow_btnImage4 = 2131231654;
        public static final int widget_flow_btnImage5 = 2131231657;
        public static final int widget_flow_friend0 = 2131231640;
        public static final int widget_flow_friend1 = 2131231643;
        public static final int widget_flow_friend2 = 2131231646;
        public static final int widget_flow_friend3 = 2131231649;
        public static final int widget_flow_friend4 = 2131231652;
        public static final int widget_flow_friend5 = 2131231655;
        public static final int widget_flow_friend_layout = 2131231639;
        public static final int widget_flow_headImage0 = 2131231641;
        public static final int widget_flow_headImage1 = 2131231644;
        public static final int widget_flow_headImage2 = 2131231647;
        public static final int widget_flow_headImage3 = 2131231650;
        public static final int widget_flow_headImage4 = 2131231653;
        public static final int widget_flow_headImage5 = 2131231656;
        public static final int widget_friend_checkbox = 2131231673;
        public static final int widget_friend_group_image = 2131231659;
        public static final int widget_friend_group_text = 2131231658;
        public static final int widget_friend_image = 2131231671;
        public static final int widget_friend_searchButton = 2131231662;
        public static final int widget_friend_search_edit_layout = 2131231661;
        public static final int widget_friend_text = 2131231672;
        public static final int widget_login = 2131231282;
        public static final int widget_password = 2131231680;
        public static final int widget_tip = 2131231281;
        public static final int widget_title = 2131231279;
        public static final int widget_uin_layout = 2131231675;
        public static final int widget_uin_ly = 2131231676;
        public static final int widget_username = 2131231678;
        public static final int yellow_color = 2131231016;
    }

    /**
     * Four integer identifiers, 0x7f0a0000 through 0x7f0a0003. The nested class name Integer hides
     * java.lang.Integer inside ResourceIds, so code written in this file that needs the library
     * class must use its full name.
     */
    public static final class Integer {
        /**
         * DesktopFlipper_min_filing_vercity keeps that spelling and holds entry 0.
         */
        public static final int DesktopFlipper_min_filing_vercity = 0x7f0a0000;
        public static final int News_reload_interval = 0x7f0a0003;
        /**
         * http_connection_timeout holds 0x7f0a0001, which is 2131361793 in decimal, the same form
         * as every other identifier here. The field is not a small count and must not be used
         * directly as a duration; any number it names has to be looked up through it.
         */
        public static final int http_connection_timeout = 0x7f0a0001;
        /**
         * http_read_timeout (0x02) sits between http_connection_timeout (0x01) and
         * News_reload_interval (0x03), although News_reload_interval is declared first.
         */
        public static final int http_read_timeout = 0x7f0a0002;
    }

    /**
     * Layout identifiers run from 0x7f030000 at about_us, the first declaration, to 0x7f0300ba at
     * widget_tip, the last. The neighbouring declarations shown differ by one, so here declaration
     * order and value order agree.
     */
    public static final class Layout {
        /**
         * Layout.about_us (0x7f030000) and Id.about_us (2131230733, that is 0x7f08000d) share a
         * name but differ in both type byte and entry.
         */
        public static final int about_us = 0x7f030000;
        public static final int add_list_item = 0x7f030001;
        public static final int appbox_framelayout = 0x7f030002;
        public static final int appbox_i = 0x7f030003;
        public static final int appbox_view_selector = 0x7f030004;
        public static final int appwidget_error = 0x7f030005;
        public static final int browser_fullscreen = 0x7f030006;
        public static final int browser_widgets = 0x7f030007;
        public static final int buddy_add_detail = 0x7f030008;
        public static final int buddy_add_needanswer_dialog_send = 0x7f030009;
        public static final int buddy_add_needverify_dialog = 0x7f03000a;
        public static final int buddy_add_needverify_dialog_send = 0x7f03000b;
        public static final int buddy_add_noverify_dialog = 0x7f03000c;
        public static final int buddy_add_refuse_dialog = 0x7f03000d;
        public static final int buddy_add_require = 0x7f03000e;
        public static final int buddy_answer_and_add_dialog = 0x7f03000f;
        public static final int buddy_base_info = 0x7f030010;
        public static final int buddy_search = 0x7f030011;
        public static final int buddy_search_list_item = 0x7f030012;
        public static final int buddy_simple_dialog = 0x7f030013;
        public static final int camera = 0x7f030014;
        public static final int chat_frame_title = 0x7f030015;
        public static final int chat_tab = 0x7f030016;
        /**
         * The chatlog_item layouts take 0x17 to 0x1a: the plain item, then text_receive, text_send
         * and text_sys.
         */
        public static final int chatlog_item = 0x7f030017;
        public static final int chatlog_item_text_receive = 0x7f030018;
        public static final int chatlog_item_text_send = 0x7f030019;
        public static final int chatlog_item_text_sys = 0x7f03001a;
        public static final int chatwin_frame_chat = 0x7f03001b;
        public static final int chatwin_frame_chat_msgheader = 0x7f03001c;
        public static final int chatwin_frame_friendinfo = 0x7f03001d;
        public static final int chatwin_frame_friends_select_list_item = 0x7f03001e;
        public static final int chatwin_frame_history = 0x7f03001f;
        public static final int chatwin_frame_main = 0x7f030020;
        public static final int chatwin_frame_select_friends = 0x7f030021;
        public static final int chatwin_sendfile_pop = 0x7f030022;
        public static final int city_selector = 0x7f030023;
        public static final int city_selector_home_page = 0x7f030024;
        /**
         * The five city_selector layouts take 0x23 to 0x27: the selector itself, then home_page,
         * hotcity_page, list_item and search_page.
         */
        public static final int city_selector_hotcity_page = 0x7f030025;
        public static final int city_selector_list_item = 0x7f030026;
        public static final int city_selector_search_page = 0x7f030027;
        public static final int color_dialog = 0x7f030028;
        public static final int color_picker = 0x7f030029;
        public static final int comment_cell = 0x7f03002a;
        public static final int config_category = 0x7f03002b;
        public static final int contact_widget = 0x7f03002c;
        public static final int desktop = 0x7f03002d;
        public static final int desktop_tips = 0x7f03002e;
        public static final int directory_browser = 0x7f03002f;
        public static final int discussmember_list_item = 0x7f030030;
        public static final int download_progress = 0x7f030031;
        public static final int drag_for_more = 0x7f030032;
        public static final int edit_pic = 0x7f030033;
        public static final int face_list = 0x7f030034;
        public static final int file_list_item = 0x7f030035;
        public static final int file_send_list_item = 0x7f030036;
        public static final int file_transfer_dialog = 0x7f030037;
        public static final int file_transfer_item = 0x7f030038;
        public static final int float_window_qq = 0x7f030039;
        public static final int floatwindow = 0x7f03003a;
        public static final int frame_close = 0x7f03003b;
        public static final int frame_root = 0x7f03003c;
        public static final int frame_tab = 0x7f03003d;
        public static final int frame_tabs = 0x7f03003e;
        public static final int friend_group = 0x7f03003f;
        public static final int friend_group_list_item = 0x7f030040;
        public static final int friend_list_item = 0x7f030041;
        public static final int fullscreen_tips = 0x7f030042;
        public static final int group_list_item = 0x7f030043;
        public static final int groupmember_list_item = 0x7f030044;
        public static final int http_authentication = 0x7f030045;
        public static final int icu_alert = 0x7f030046;
        /**
         * The icu layouts run 0x46 to 0x4e. The two popupwindow layouts end the run at 0x4d
         * (p_popupwindow) and 0x4e (popupwindow).
         */
        public static final int icu_avrequest_notification = 0x7f030047;
        public static final int icu_layout = 0x7f030048;
        public static final int icu_layout_connect = 0x7f030049;
        public static final int icu_sig_pop_content = 0x7f03004a;
        public static final int icu_video_chat_layout = 0x7f03004b;
        public static final int icu_video_chat_p_layout = 0x7f03004c;
        public static final int icu_video_chat_p_popupwindow = 0x7f03004d;
        public static final int icu_video_chat_popupwindow = 0x7f03004e;
        public static final int image_preview = 0x7f03004f;
        public static final int load_error = 0x7f030050;
        public static final int login_account_item = 0x7f030051;
        public static final int login_account_list = 0x7f030052;
        public static final int login_activity = 0x7f030053;
        public static final int login_dialog = 0x7f030054;
        public static final int mail_content = 0x7f030055;
        public static final int mail_create_mail = 0x7f030056;
        public static final int mail_home_page = 0x7f030057;
        public static final int mail_list = 0x7f030058;
        public static final int mail_list_bottom = 0x7f030059;
        public static final int mail_list_item = 0x7f03005a;
        public static final int mail_list_top = 0x7f03005b;
        public static final int mail_reply_dialog = 0x7f03005c;
        public static final int mail_reply_mail = 0x7f03005d;
        public static final int mail_stat_button = 0x7f03005e;
        public static final int mail_widget_unregist = 0x7f03005f;
        public static final int message_box = 0x7f030060;
        public static final int message_notification = 0x7f030061;
        public static final int message_widget_dialog = 0x7f030062;
        public static final int messagewidget_configure = 0x7f030063;
        /**
         * messagewidget_provider_fillcells (0x64) and messagewidget_provider_small (0x65) are
         * consecutive. Xml.messagewidget_provider (0x7f050004) is a different kind with its own
         * type byte.
         */
        public static final int messagewidget_provider_fillcells = 0x7f030064;
        public static final int messagewidget_provider_small = 0x7f030065;
        public static final int mibao_dialog = 0x7f030066;
        public static final int mibao_error_dialog = 0x7f030067;
        public static final int msgbox_list_item = 0x7f030068;
        public static final int msgbox_list_notification = 0x7f030069;
        public static final int msgbox_widget = 0x7f03006a;
        public static final int new_function_tip = 0x7f03006b;
        public static final int news_article = 0x7f03006c;
        public static final int news_frame = 0x7f03006d;
        public static final int news_overview = 0x7f03006e;
        public static final int news_overview_comment = 0x7f03006f;
        public static final int news_overview_group = 0x7f030070;
        public static final int news_overview_pic = 0x7f030071;
        public static final int news_overview_top = 0x7f030072;
        public static final int news_stat_button = 0x7f030073;
        public static final int news_subject_textview = 0x7f030074;
        public static final int news_title_textview = 0x7f030075;
        public static final int news_widget = 0x7f030076;
        public static final int news_widget_adapter = 0x7f030077;
        public static final int number_picker = 0x7f030078;
        public static final int piant_property_picker = 0x7f030079;
        public static final int picview = 0x7f03007a;
        public static final int preference = 0x7f03007b;
        public static final int preference_category = 0x7f03007c;
        public static final int preference_icon_more = 0x7f03007d;
        public static final int qq_music_item = 0x7f03007e;
        public static final int qq_music_layout = 0x7f03007f;
        public static final int qq_music_widget = 0x7f030080;
        public static final int qqwidget_bottom = 0x7f030081;
        public static final int qqwidget_discuss_list_item = 0x7f030082;
        public static final int qqwidget_friend_list = 0x7f030083;
        public static final int qqwidget_friend_list_item = 0x7f030084;
        public static final int qqwidget_group_list_item = 0x7f030085;
        public static final int qzone_content = 0x7f030086;
        public static final int qzone_home_page = 0x7f030087;
        public static final int qzone_home_page_empty = 0x7f030088;
        public static final int qzone_home_page_item = 0x7f030089;
        public static final int qzone_stat_button = 0x7f03008a;
        public static final int ratio_selecter = 0x7f03008b;
        public static final int request_video_dialog = 0x7f03008c;
        public static final int search_pop_win = 0x7f03008d;
        public static final int search_pop_win_item = 0x7f03008e;
        public static final int search_share_item = 0x7f03008f;
        public static final int search_share_win = 0x7f030090;
        public static final int select_friend_group = 0x7f030091;
        public static final int skin_selector_layout = 0x7f030092;
        public static final int soso = 0x7f030093;
        public static final int splash = 0x7f030094;
        public static final int stat_button = 0x7f030095;
        /**
         * The stock layouts take 0x96 to 0x9d, from stock_home_page to stock_stat_button. Array2
         * and Color2 stock entries are unrelated numbers.
         */
        public static final int stock_home_page = 0x7f030096;
        public static final int stock_list_children = 0x7f030097;
        public static final int stock_list_parent = 0x7f030098;
        public static final int stock_manage = 0x7f030099;
        public static final int stock_manage_item = 0x7f03009a;
        public static final int stock_search = 0x7f03009b;
        public static final int stock_search_item = 0x7f03009c;
        public static final int stock_stat_button = 0x7f03009d;
        public static final int system_message_dialog = 0x7f03009e;
        public static final int system_mibao_dialog = 0x7f03009f;
        public static final int text_dialog = 0x7f0300a0;
        public static final int textsize_selector_layout = 0x7f0300a1;
        public static final int user_widget = 0x7f0300a2;
        public static final int user_widget_popup = 0x7f0300a3;
        public static final int verifycode_dialog = 0x7f0300a4;
        public static final int verifypassword_dialog = 0x7f0300a5;
        public static final int version_info_dialog = 0x7f0300a6;
        public static final int view_selector = 0x7f0300a7;
        public static final int wblog_buttom_button = 0x7f0300a8;
        public static final int wblog_content = 0x7f0300a9;
        public static final int wblog_home_page = 0x7f0300aa;
        public static final int wblog_home_page_empty = 0x7f0300ab;
        public static final int wblog_home_page_item = 0x7f0300ac;
        public static final int wblog_itemmoreinfo = 0x7f0300ad;
        public static final int wblog_mybroadcast = 0x7f0300ae;
        public static final int wblog_rebroadcast = 0x7f0300af;
        public static final int wblog_stat_button = 0x7f0300b0;
        public static final int wblog_top_button = 0x7f0300b1;
        public static final int wblog_unregist = 0x7f0300b2;
        public static final int widget_flow_grid = 0x7f0300b3;
        public static final int widget_friend_group = 0x7f0300b4;
        public static final int widget_friend_list_configuration = 0x7f0300b5;
        public static final int widget_friend_list_item = 0x7f0300b6;
        public static final int widget_login = 0x7f0300b7;
        public static final int widget_login_account_item = 0x7f0300b8;
        public static final int widget_need_login = 0x7f0300b9;
        public static final int widget_tip = 0x7f0300ba;
    }

    /**
     * Five raw identifiers, 0x7f060000 through 0x7f060004, with declaration order matching value
     * order: abc, face, hosts, msg, pinyin.
     */
    public static final class Raw {
        public static final int abc = 0x7f060000;
        public static final int face = 0x7f060001;
        public static final int hosts = 0x7f060002;
        public static final int msg = 0x7f060003;
        public static final int pinyin = 0x7f060004;
    }

    /**
     * String identifiers written in decimal. Subtracting 2131427328, which is 0x7f0b0000, gives
     * the entry number. app_name is 2131427328 (entry 0), cancel is 2131427359 (entry 31,
     * 0x7f0b001f) and qzone_update_photo is 2131427719 (entry 391, 0x7f0b0187), the highest value
     * here. As with Id, searching for "0x7f0b" finds none of these.
     */
    public static final class Str {
        public static final int about_us_about = 2131427335;
        public static final int about_us_copyright_cn = 2131427338;
        public static final int about_us_copyright_en = 2131427339;
        public static final int about_us_feedback = 2131427340;
        public static final int about_us_feedback_channel = 2131427342;
        public static final int about_us_feedback_title = 2131427341;
        public static final int about_us_version = 2131427336;
        public static final int about_us_version_detail = 2131427337;
        public static final int acount_tip = 2131427590;
        public static final int add_friend_verify_send = 2131427607;
        public static final int add_qq_account = 2131427587;
        public static final int add_qq_info = 2131427588;
        public static final int add_qq_tip = 2131427589;
        public static final int app_desktop = 2131427419;
        /**
         * app_name is entry 0. The group_* strings follow at 2131427329 to 2131427332 in the order
         * shortcuts, live_folders, widgets, wallpapers, then gadget_error_text and out_of_space.
         */
        public static final int app_name = 2131427328;
        public static final int auto_login_text = 2131427442;
        public static final int back_button_label = 2131427581;
        /**
         * bg_text_0 to bg_text_7 are consecutive, 2131427361 to 2131427368, so bg_text_n =
         * 2131427361 + n for n from 0 to 7. textsize_text_0 to textsize_text_2 follow directly at
         * 2131427369 to 2131427371, and n = 8 would land on textsize_text_0.
         */
        public static final int bg_text_0 = 2131427361;
        public static final int bg_text_1 = 2131427362;
        public static final int bg_text_2 = 2131427363;
        public static final int bg_text_3 = 2131427364;
        public static final int bg_text_4 = 2131427365;
        public static final int bg_text_5 = 2131427366;
        public static final int bg_text_6 = 2131427367;
        public static final int bg_text_7 = 2131427368;
        public static final int broadcast_name = 2131427360;
        public static final int btn_back = 2131427422;
        public static final int btn_changeimage_text = 2131427432;
        public static final int btn_close = 2131427425;
        public static final int btn_dologin_text = 2131427431;
        public static final int btn_doreg_text = 2131427433;
        public static final int btn_getinvitationcode = 2131427670;
        public static final int btn_mainpage = 2131427667;
        public static final int btn_save = 2131427668;
        public static final int btn_send = 2131427420;
        public static final int btn_signin = 2131427669;
        public static final int buddy_authen_radiogroup_01 = 2131427561;
        public static final int buddy_authen_radiogroup_02 = 2131427562;
        public static final int buddy_authen_radiogroup_03 = 2131427563;
        public static final int buddy_authen_readmore_usrinfo = 2131427564;
        /**
         * cancel (2131427359) and cancel_button_label (2131427582) are different strings. So are
         * dialog_ok (2131427358), confirm (2131427421) and text_ok (2131427482). Choosing one by
         * name does not choose the others.
         */
        public static final int cancel = 2131427359;
        public static final int cancel_button_label = 2131427582;
        public static final int cgi_article_pic_url = 2131427656;
        public static final int cgi_article_url = 2131427657;
        public static final int cgi_articles_url = 2131427658;
        public static final int cgi_news_cmt_url = 2131427654;
        public static final int cgi_news_pic_url = 2131427655;
        public static final int cgi_news_url = 2131427653;
        public static final int confirm = 2131427421;
        public static final int copy_button = 2131427637;
        public static final int copy_dialog_msg = 2131427636;
        public static final int copy_title = 2131427635;
        public static final int ctxmenu_chatsession = 2131427634;
        public static final int ctxmenu_copy_chatlog = 2131427633;
        public static final int default_chat_target_name = 2131427610;
        public static final int delete_message_history = 2131427548;
        public static final int delete_message_window = 2131427549;
        public static final int dialog_ok = 2131427358;
        public static final int discuss_add_member_fail = 2131427476;
        public static final int discuss_add_member_full = 2131427466;
        public static final int discuss_add_member_list_end = 2131427468;
        public static final int discuss_add_member_null = 2131427467;
        public static final int discuss_add_title_default = 2131427479;
        public static final int discuss_change_name_fail = 2131427473;
        public static final int discuss_change_name_success = 2131427472;
        public static final int discuss_create_fail = 2131427470;
        public static final int discuss_create_start = 2131427469;
        public static final int discuss_default_name = 2131427477;
        public static final int discuss_member_exist = 2131427471;
        public static final int discuss_member_title = 2131427465;
        public static final int discuss_quit = 2131427478;
        public static final int discuss_quit_fail = 2131427475;
        public static final int discuss_quit_success = 2131427474;
        /**
         * The finfo_ strings from nick (2131427485) to homepage (2131427495) are consecutive:
         * nick, sex, age, birthday, country, province, city, cellphone, phone, email, homepage.
         * no_result_search is 2131427496, so finfo_personal_statement is 2131427497, not homepage
         * + 1.
         */
        public static final int finfo_age = 2131427487;
        public static final int finfo_basicinfo = 2131427483;
        public static final int finfo_birthday = 2131427488;
        public static final int finfo_cellphone = 2131427492;
        public static final int finfo_city = 2131427491;
        public static final int finfo_country = 2131427489;
        public static final int finfo_day = 2131427500;
        public static final int finfo_email = 2131427494;
        public static final int finfo_extinfo = 2131427484;
        public static final int finfo_homepage = 2131427495;
        public static final int finfo_month = 2131427499;
        public static final int finfo_nick = 2131427485;
        public static final int finfo_personal_statement = 2131427497;
        public static final int finfo_phone = 2131427493;
        public static final int finfo_province = 2131427490;
        public static final int finfo_sex = 2131427486;
        /**
         * finfo_year (2131427498), finfo_month (2131427499) and finfo_day (2131427500) are
         * consecutive in that order, after finfo_personal_statement.
         */
        public static final int finfo_year = 2131427498;
        public static final int friend_cancle_send = 2131427613;
        public static final int friend_info_title = 2131427464;
        public static final int friend_interrupt_recv = 2131427611;
        public static final int friend_reject_recv = 2131427612;
        public static final int friend_start_recv = 2131427615;
        public static final int friend_success_recv = 2131427617;
        public static final int gadget_error_text = 2131427333;
        public static final int ginfo_ann = 2131427503;
        public static final int ginfo_brief = 2131427504;
        public static final int ginfo_owner_uin = 2131427501;
        public static final int ginfo_remark = 2131427502;
        public static final int group_info_title = 2131427463;
        public static final int group_live_folders = 2131427330;
        public static final int group_mask_close = 2131427546;
        public static final int group_mask_not_use_config = 2131427547;
        public static final int group_mask_open = 2131427545;
        public static final int group_member_title = 2131427462;
        public static final int group_shortcuts = 2131427329;
        public static final int group_wallpapers = 2131427332;
        public static final int group_widgets = 2131427331;
        public static final int groupmember_title = 2131427506;
        public static final int have_new_filemsg = 2131427616;
        public static final int hello = 2131427415;
        public static final int history_title = 2131427505;
        public static final int input_id_hint = 2131427436;
        public static final int input_pw_hint = 2131427438;
        public static final int kick_off_text = 2131427461;
        public static final int label = 2131427565;
        public static final int load_error_info = 2131427675;
        public static final int load_error_refresh = 2131427676;
        public static final int login_3gwap_network = 2131427418;
        public static final int login_activity_loginfail_text_both = 2131427576;
        public static final int login_activity_loginfail_text_pwmissing = 2131427578;
        public static final int login_activity_loginfail_text_pwonly = 2131427577;
        public static final int login_activity_newaccount_text = 2131427579;
        public static final int login_activity_ok_button = 2131427575;
        public static final int login_activity_password_label = 2131427574;
        public static final int login_activity_username_label = 2131427573;
        public static final int login_anim_speed = 2131427608;
        public static final int login_cmwap_network = 2131427417;
        public static final int login_no_network = 2131427416;
        public static final int login_status_online = 2131427440;
        public static final int login_status_text = 2131427439;
        public static final int logout_text = 2131427357;
        public static final int lost_conn_text = 2131427460;
        public static final int mail_cancel = 2131427706;
        public static final int mail_content = 2131427697;
        public static final int mail_content_cc = 2131427701;
        public static final int mail_content_from = 2131427698;
        public static final int mail_content_time = 2131427699;
        public static final int mail_content_to = 2131427700;
        public static final int mail_copy_reciever = 2131427695;
        public static final int mail_enter = 2131427693;
        public static final int mail_reciever = 2131427694;
        public static final int mail_reply_all = 2131427704;
        public static final int mail_reply_sender = 2131427703;
        public static final int mail_reply_type = 2131427702;
        public static final int mail_submit = 2131427705;
        public static final int mail_text = 2131427711;
        public static final int mail_title = 2131427696;
        /**
         * The mask_text suffixes skip 2, but the values do not: mask_text_0 is 2131427372,
         * mask_text_1 is 373 and mask_text_3 is 374. Adding 3 to mask_text_0 gives 2131427375,
         * which is time_diff_just, not mask_text_3.
         */
        public static final int mask_text_0 = 2131427372;
        public static final int mask_text_1 = 2131427373;
        public static final int mask_text_3 = 2131427374;
        public static final int menu_delete = 2131427426;
        public static final int message_tail = 2131427552;
        public static final int message_threshold = 2131427551;
        public static final int mibao_check_fail = 2131427631;
        public static final int mibao_mbk_coor = 2131427628;
        public static final int mibao_mbk_no = 2131427627;
        public static final int mibao_sms_no = 2131427623;
        public static final int mibao_sms_tips1 = 2131427624;
        public static final int mibao_sms_tips2 = 2131427625;
        public static final int mibao_sms_tips3 = 2131427626;
        public static final int mibao_svr_time = 2131427629;
        public static final int mibao_svr_time_format = 2131427630;
        public static final int mibao_timeout = 2131427632;
        public static final int mibao_title = 2131427622;
        public static final int msgbox_ignore = 2131427385;
        public static final int msgbox_text = 2131427384;
        public static final int musicFavouriteList = 2131427692;
        public static final int musicRandomList = 2131427691;
        public static final int music_title = 2131427712;
        public static final int net_error = 2131427614;
        public static final int network_unstable = 2131427638;
        public static final int new_qq_account = 2131427585;
        public static final int newfunctiontip1 = 2131427640;
        public static final int newfunctiontip1_detial = 2131427641;
        public static final int newfunctiontip2 = 2131427642;
        public static final int newfunctiontip2_detial = 2131427643;
        public static final int newfunctiontip3 = 2131427644;
        public static final int newfunctiontip3_detial = 2131427645;
        public static final int news_group_BCmt = 2131427673;
        public static final int news_group_MCmt = 2131427672;
        public static final int news_group_TSub = 2131427674;
        public static final int news_group_ent = 2131427684;
        public static final int news_group_finance = 2131427682;
        public static final int news_group_news = 2131427680;
        public static final int news_group_sports = 2131427681;
        public static final int news_group_tech = 2131427683;
        public static final int news_pic_title = 2131427685;
        public static final int news_source = 2131427686;
        public static final int news_title = 2131427679;
        public static final int news_top_news = 2131427677;
        public static final int no_result_search = 2131427496;
        public static final int notification_login_error = 2131427570;
        public static final int offline_toast = 2131427646;
        public static final int out_of_space = 2131427334;
        public static final int password = 2131427344;
        public static final int perm_desc_qqExtServices = 2131427396;
        public static final int perm_desc_qqServices = 2131427394;
        public static final int perm_desc_read_settings = 2131427398;
        public static final int perm_desc_write_settings = 2131427400;
        public static final int perm_lab_qqExtServices = 2131427395;
        /**
         * The perm strings take 2131427391 to 2131427400. Each lab string is one below its desc
         * string: perm_lab_qqServices 393 and perm_desc_qqServices 394; perm_lab_write_settings
         * 399 and perm_desc_write_settings 400 (last three digits shown).
         */
        public static final int perm_lab_qqServices = 2131427393;
        public static final int perm_lab_read_settings = 2131427397;
        public static final int perm_lab_write_settings = 2131427399;
        /**
         * The samplesyncadapter strings pair the other way for the Password forms:
         * permlab_samplesyncadapterAuthPassword is 2131427566 and
         * permdesc_samplesyncadapterAuthPassword 567, then permlab_samplesyncadapterAuth 568 and
         * permdesc_samplesyncadapterAuth 569 (last three digits shown).
         */
        public static final int permdesc_samplesyncadapterAuth = 2131427569;
        public static final int permdesc_samplesyncadapterAuthPassword = 2131427567;
        public static final int permgroup_desc_qqTools = 2131427392;
        public static final int permgroup_lab_qqTools = 2131427391;
        public static final int permlab_samplesyncadapterAuth = 2131427568;
        public static final int permlab_samplesyncadapterAuthPassword = 2131427566;
        public static final int photo_preview = 2131427424;
        public static final int preview_text = 2131427390;
        public static final int profile_action = 2131427583;
        public static final int protected_login_hint = 2131427456;
        public static final int protected_login_text = 2131427455;
        public static final int qq_audiochatRequest = 2131427555;
        public static final int qq_away = 2131427558;
        public static final int qq_hide = 2131427559;
        public static final int qq_num_text = 2131427435;
        public static final int qq_offline2 = 2131427560;
        public static final int qq_online = 2131427557;
        public static final int qq_pw_text = 2131427437;
        public static final int qq_status = 2131427586;
        public static final int qq_videochat = 2131427556;
        public static final int qq_videochatRequest = 2131427554;
        public static final int qqwidget_step1_tip = 2131427639;
        public static final int quick_login_text = 2131427457;
        public static final int quit_text = 2131427356;
        public static final int qzone_rebroadcast_shuoshuo = 2131427714;
        public static final int qzone_share = 2131427718;
        public static final int qzone_share_blog = 2131427716;
        public static final int qzone_share_photo = 2131427717;
        public static final int qzone_text = 2131427710;
        public static final int qzone_update_blog = 2131427715;
        public static final int qzone_update_photo = 2131427719;
        public static final int qzone_update_shuoshuo = 2131427713;
        public static final int remember_pw_text = 2131427441;
        public static final int restart_login_text = 2131427458;
        public static final int search_friend_hint = 2131427434;
        public static final int security_warning = 2131427348;
        public static final int select_friends_title = 2131427480;
        public static final int send_message_fail = 2131427550;
        public static final int sign_in_button_label = 2131427580;
        public static final int sign_in_to = 2131427345;
        public static final int soso_hint = 2131427678;
        public static final int soso_suggestion_url = 2131427652;
        public static final int soso_url = 2131427651;
        /**
         * The ssl strings fill 2131427346 to 2131427355: warnings_header, continue, then
         * security_warning and view_certificate at 348 and 349, then untrusted, mismatch, expired,
         * not_yet_valid, certificate, certificate_is_valid.
         */
        public static final int ssl_certificate = 2131427354;
        public static final int ssl_certificate_is_valid = 2131427355;
        public static final int ssl_continue = 2131427347;
        public static final int ssl_expired = 2131427352;
        public static final int ssl_mismatch = 2131427351;
        public static final int ssl_not_yet_valid = 2131427353;
        public static final int ssl_untrusted = 2131427350;
        public static final int ssl_warnings_header = 2131427346;
        public static final int start_upload = 2131427620;
        public static final int state_column = 2131427599;
        public static final int state_column_info1 = 2131427600;
        public static final int state_column_info2 = 2131427601;
        public static final int stock_add = 2131427707;
        public static final int stock_custom = 2131427708;
        public static final int stock_search = 2131427709;
        public static final int str_appname_mail = 2131427663;
        public static final int str_appname_qzone = 2131427662;
        public static final int str_appname_stock = 2131427664;
        public static final int str_appname_wblog = 2131427661;
        public static final int str_inputtopic = 2131427687;
        public static final int str_mybroadcast = 2131427690;
        public static final int str_password = 2131427666;
        public static final int str_rebroadcast = 2131427689;
        public static final int str_rememberpsw = 2131427665;
        public static final int str_response = 2131427688;
        public static final int str_username = 2131427659;
        public static final int str_username_hint = 2131427660;
        public static final int success_recv = 2131427618;
        public static final int sync_connect_info = 2131427596;
        public static final int sync_connect_syncing = 2131427597;
        public static final int sync_connect_syncing_info = 2131427598;
        public static final int sync_qq_account_config = 2131427591;
        public static final int sync_qq_friend_config = 2131427592;
        public static final int sync_qq_friend_status_config = 2131427594;
        public static final int sync_qq_friend_status_tip = 2131427595;
        public static final int sync_qq_friend_tip = 2131427593;
        public static final int t_new_message = 2131427427;
        public static final int t_new_message_close = 2131427428;
        public static final int text_cancel = 2131427481;
        public static final int text_ok = 2131427482;
        public static final int text_system_message = 2131427648;
        public static final int text_system_message_dialog_btn_cancel = 2131427650;
        public static final int text_system_message_dialog_btn_showdetail = 2131427649;
        public static final int textsize_text_0 = 2131427369;
        public static final int textsize_text_1 = 2131427370;
        public static final int textsize_text_2 = 2131427371;
        /**
         * By value the time strings run just 375, second 376, minute 377, hour 378, day 379, month
         * 380, year 381, then time_common 382 and time_sameYear 383 (last three digits shown).
         * Declaration order is alphabetical (day, hour, just, minute, month, second, year), so
         * source position does not give this sequence.
         */
        public static final int time_common = 2131427382;
        public static final int time_diff_day = 2131427379;
        public static final int time_diff_hour = 2131427378;
        public static final int time_diff_just = 2131427375;
        public static final int time_diff_minute = 2131427377;
        public static final int time_diff_month = 2131427380;
        public static final int time_diff_second = 2131427376;
        public static final int time_diff_year = 2131427381;
        public static final int time_sameYear = 2131427383;
        public static final int title_news = 2131427671;
        public static final int title_photo = 2131427423;
        public static final int to_parent = 2131427507;
        public static final int ui_activity_authenticating = 2131427572;
        public static final int ui_activity_title = 2131427571;
        public static final int uin_input_digits = 2131427609;
        public static final int unlogin_text = 2131427459;
        public static final int unlogin_toast = 2131427647;
        public static final int uploadfile_dialog = 2131427512;
        public static final int uploadfile_name = 2131427510;
        public static final int uploadfile_prompt = 2131427513;
        public static final int uploadfile_request = 2131427508;
        public static final int uploadfile_request2 = 2131427621;
        public static final int uploadfile_size = 2131427509;
        public static final int uploadfile_type = 2131427511;
        public static final int username = 2131427343;
        public static final int vcode_hint = 2131427444;
        public static final int vcode_text = 2131427443;
        public static final int version_updateURI = 2131427387;
        public static final int video_background = 2131427553;
        /**
         * The video_ and voice_ strings with the same suffix are not a fixed distance apart.
         * refuse, be_cut_prepare, not_wifi_other, noreply and cut_prepare have voice one above
         * video (video_refuse 2131427518, voice_refuse 519). out_of_capalibity, conn_fail,
         * conflict and out_of_capalibity_self have voice four above video (video_conn_fail 525,
         * voice_conn_fail 529).
         */
        public static final int video_be_cut = 2131427541;
        public static final int video_be_cut_prepare = 2131427520;
        public static final int video_conflict = 2131427526;
        public static final int video_conn_fail = 2131427525;
        public static final int video_conn_fail2 = 2131427543;
        public static final int video_cut = 2131427540;
        public static final int video_cut_prepare = 2131427535;
        public static final int video_noreply = 2131427532;
        public static final int video_not_wifi = 2131427542;
        public static final int video_not_wifi_other = 2131427522;
        public static final int video_notpad = 2131427534;
        public static final int video_old_version_local = 2131427537;
        public static final int video_old_version_peer = 2131427538;
        public static final int video_old_version_url = 2131427539;
        public static final int video_out_of_capalibity = 2131427524;
        public static final int video_out_of_capalibity_self = 2131427527;
        public static final int video_refuse = 2131427518;
        /**
         * video_status_no_video (2131427544) is the highest of the video strings, above
         * video_conn_fail2 (543) and video_not_wifi (542).
         */
        public static final int video_status_no_video = 2131427544;
        public static final int video_video_sig_toast1 = 2131427516;
        public static final int video_video_sig_toast2 = 2131427517;
        public static final int video_video_toast = 2131427515;
        public static final int video_video_toast_self = 2131427514;
        public static final int viersion_info = 2131427386;
        public static final int view_certificate = 2131427349;
        public static final int view_profile = 2131427584;
        public static final int voice_be_cut_prepare = 2131427521;
        public static final int voice_conflict = 2131427530;
        public static final int voice_conn_fail = 2131427529;
        public static final int voice_cut_prepare = 2131427536;
        public static final int voice_noreply = 2131427533;
        public static final int voice_not_wifi_other = 2131427523;
        public static final int voice_out_of_capalibity = 2131427528;
        public static final int voice_out_of_capalibity_self = 2131427531;
        public static final int voice_refuse = 2131427519;
        public static final int vpassword_hint = 2131427430;
        public static final int vpassword_text = 2131427429;
        public static final int wait_friend_recv = 2131427619;
        public static final int widget_av = 2131427604;
        public static final int widget_av_fail = 2131427606;
        public static final int widget_cannot_delete = 2131427413;
        public static final int widget_chat = 2131427605;
        public static final int widget_chat_dialog_title = 2131427603;
        public static final int widget_deleted_text = 2131427412;
        public static final int widget_dologin = 2131427454;
        public static final int widget_friends = 2131427414;
        /**
         * The widget_lb labels take 2131427401 to 2131427411 in this order: UserWidget,
         * AppButtonCreater, WblogWidget, QQWidget, QMailWidget, StockWidget, Soso, tips,
         * QZoneWidget, News, QQMusicWidget.
         */
        public static final int widget_lb_AppButtonCreater = 2131427402;
        public static final int widget_lb_News = 2131427410;
        public static final int widget_lb_QMailWidget = 2131427405;
        public static final int widget_lb_QQMusicWidget = 2131427411;
        public static final int widget_lb_QQWidget = 2131427404;
        public static final int widget_lb_QZoneWidget = 2131427409;
        public static final int widget_lb_Soso = 2131427407;
        public static final int widget_lb_StockWidget = 2131427406;
        public static final int widget_lb_UserWidget = 2131427401;
        public static final int widget_lb_WblogWidget = 2131427403;
        public static final int widget_lb_tips = 2131427408;
        /**
         * The widget_login_fail strings take 2131427445 to 2131427449: network, server, friend,
         * decode, mibao. widget_login_ok follows at 2131427450.
         */
        public static final int widget_login_fail_decode = 2131427448;
        public static final int widget_login_fail_friend = 2131427447;
        public static final int widget_login_fail_mibao = 2131427449;
        public static final int widget_login_fail_network = 2131427445;
        public static final int widget_login_fail_server = 2131427446;
        public static final int widget_login_ok = 2131427450;
        public static final int widget_qq_sync = 2131427602;
        public static final int widget_start_chat = 2131427451;
        public static final int widget_start_chat_fail = 2131427452;
        public static final int widget_start_chat_fail_av = 2131427453;
        public static final int wording_case1 = 2131427388;
        public static final int wording_case2 = 2131427389;
    }

    /**
     * Twenty-four style identifiers fill 0x7f0c0000 through 0x7f0c0017 with each slot used once.
     * Underscores in these names are part of the Java field names; declaration order is
     * alphabetical with uppercase first and does not follow value order.
     */
    public static final class Style {
        /**
         * The four Animation styles take 0x00 (Animation), 0x01 (Animation_Translucent), 0x02
         * (Animation_Light) and 0x03 (Animation_Slide_top). Anim.fade and the other Anim members
         * are a different kind with a different type byte.
         */
        public static final int Animation = 0x7f0c0000;
        public static final int Animation_Light = 0x7f0c0002;
        public static final int Animation_Slide_top = 0x7f0c0003;
        public static final int Animation_Translucent = 0x7f0c0001;
        public static final int FrameTab = 0x7f0c0004;
        public static final int HeadImageStyle = 0x7f0c0006;
        /**
         * News_Group is 0x17, the highest Style value, although it is declared seventh.
         */
        public static final int News_Group = 0x7f0c0017;
        public static final int TextAppearance_Large = 0x7f0c000b;
        public static final int TextAppearance_Small = 0x7f0c000c;
        public static final int TextViewStyle_finfo = 0x7f0c0005;
        /**
         * The Theme styles take 0x0e to 0x14: Frame 0x0e, Widget 0x0f, Frame_Slide_Top 0x10,
         * HalfTranslucent 0x11, FullyTranslucent 0x12, White 0x13, Preference 0x14.
         */
        public static final int Theme_Frame = 0x7f0c000e;
        public static final int Theme_Frame_Slide_Top = 0x7f0c0010;
        public static final int Theme_FullyTranslucent = 0x7f0c0012;
        public static final int Theme_HalfTranslucent = 0x7f0c0011;
        public static final int Theme_Preference = 0x7f0c0014;
        public static final int Theme_White = 0x7f0c0013;
        public static final int Theme_Widget = 0x7f0c000f;
        public static final int Trans_Dialog = 0x7f0c0016;
        public static final int Widget_CompoundButton_QQCheckBox = 0x7f0c000a;
        public static final int Widget_TextView_ListSeparator_White = 0x7f0c000d;
        /**
         * configCatagory (0x08) and configPreference (0x09) are adjacent, just after dialog
         * (0x07), and keep the spelling Catagory.
         */
        public static final int configCatagory = 0x7f0c0008;
        public static final int configPreference = 0x7f0c0009;
        public static final int dialog = 0x7f0c0007;
        public static final int newProgressStyle1 = 0x7f0c0015;
    }

    /**
     * Index constants and attribute arrays that belong together by name prefix. Favorite_x is the
     * position of Attr.x inside the Favorite array, so Favorite[Favorite_x] is 0x7f010011, which
     * equals Attr.x. Unlike the int fields, the arrays are not compile-time constants, so readers
     * share this one array object instead of receiving a copied value.
     */
    public static final class Styleable {
        /**
         * Checked one by one, every Favorite_ index points at the Attr of the same name. For
         * example Favorite_className 0 gives 0x7f01000f, Favorite_height 5 gives 0x7f010014 and
         * Favorite_widgetIcon 7 gives 0x7f010016. Indices 0 to 7 are all used once, matching the
         * array's eight elements.
         */
        public static final int Favorite_className = 0;
        public static final int Favorite_height = 5;
        public static final int Favorite_screen = 1;
        public static final int Favorite_widgetIcon = 7;
        public static final int Favorite_widgetName = 6;
        public static final int Favorite_width = 4;
        public static final int Favorite_x = 2;
        public static final int Favorite_y = 3;
        /**
         * Every Frame_ index likewise points at the Attr of the same name. Frame_title 0 gives
         * 0x7f010000, Frame_closeNeeded 9 gives 0x7f010009 and Frame_rootBackground 10 gives
         * 0x7f01000a. Here each index equals the attribute's own entry number, since Frame starts
         * at Attr entry 0.
         */
        public static final int Frame_closeNeeded = 9;
        public static final int Frame_contentColor = 7;
        public static final int Frame_frameBackgroundColor = 6;
        public static final int Frame_icon = 4;
        public static final int Frame_rootBackground = 10;
        public static final int Frame_statbarNeeded = 8;
        public static final int Frame_title = 0;
        public static final int Frame_titleBackgroundColorEnd = 3;
        public static final int Frame_titleBackgroundColorStart = 2;
        public static final int Frame_titleGravity = 1;
        public static final int Frame_titleTextColor = 5;
        /**
         * Workspace_topSpace 0, leftSpace 1, rightSpace 2 and bottomSpace 3 select 0x7f01000b,
         * 0x7f01000c, 0x7f01000d and 0x7f01000e, which are Attr.topSpace, leftSpace, rightSpace
         * and bottomSpace. The index is the Attr entry number minus 0x0b.
         */
        public static final int Workspace_bottomSpace = 3;
        public static final int Workspace_leftSpace = 1;
        public static final int Workspace_rightSpace = 2;
        public static final int Workspace_topSpace = 0;
        /**
         * Eight Attr values in ascending order, 0x7f01000f to 0x7f010016. Reordering, adding or
         * removing an element shifts the positions that the Favorite_ index constants assume;
         * those constants must change with it.
         */
        public static final int[] Favorite = { 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };
        /**
         * Eleven Attr values in ascending order, 0x7f010000 to 0x7f01000a, one for each Frame_
         * index 0 to 10. As with Favorite, the positions and the index constants must be kept in
         * step by hand.
         */
        public static final int[] Frame = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
        /**
         * Four Attr values in ascending order, 0x7f01000b to 0x7f01000e. Together the three arrays
         * hold 8 + 11 + 4 = 23 values, exactly the 23 Attr identifiers, with none repeated.
         */
        public static final int[] Workspace = { 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e };
    }

    /**
     * Twelve XML identifiers fill 0x7f050000 through 0x7f05000b, and declaration order matches
     * value order from account_preferences to toosmall_workspace.
     */
    public static final class Xml {
        public static final int account_preferences = 0x7f050000;
        public static final int authenticator = 0x7f050001;
        /**
         * The four workspace entries are not consecutive: big_workspace 0x02, normal_workspace
         * 0x05, toobig_workspace 0x0a and toosmall_workspace 0x0b. They follow alphabetical
         * placement among the other XML names.
         */
        public static final int big_workspace = 0x7f050002;
        public static final int contacts = 0x7f050003;
        public static final int messagewidget_provider = 0x7f050004;
        public static final int normal_workspace = 0x7f050005;
        /**
         * setting (0x06) and setting_3 (0x07) are adjacent, and stock_setting follows at 0x08.
         */
        public static final int setting = 0x7f050006;
        public static final int setting_3 = 0x7f050007;
        public static final int stock_setting = 0x7f050008;
        public static final int syncadapter = 0x7f050009;
        public static final int toobig_workspace = 0x7f05000a;
        public static final int toosmall_workspace = 0x7f05000b;
    }
}
