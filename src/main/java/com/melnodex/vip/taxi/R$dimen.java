package com.melnodex.vip.taxi;

/**
 * Each field is a dimension resource ID, with type byte 0x07, not a size. Resolve it with
 * getDimension for float pixels, getDimensionPixelSize for a rounded size, or
 * getDimensionPixelOffset for a truncated one. Used directly as pixels, titlebar_font_size would
 * give 2131165184. As with the colors, the numbers are inlined into callers at compile time.
 */
public final class R$dimen {
    /**
     * The 81 fields cover indexes 0x00 to 0x50 once each.
     */
    public static final int titlebar_font_size = 0x7f070000;
    public static final int tuna_button_margin = 0x7f070001;
    public static final int tuna_button_marginTop = 0x7f070002;
    public static final int tuna_button_marginBottom = 0x7f070003;
    public static final int tuna_button_marginLeft = 0x7f070004;
    public static final int tuna_button_marginRight = 0x7f070005;
    public static final int tuna_button_marginBetween = 0x7f070006;
    /**
     * tuna_button_height takes 0x08 and tuna_button_width 0x07, the reverse of listing order.
     */
    public static final int tuna_button_height = 0x7f070008;
    public static final int tuna_button_width = 0x7f070007;
    public static final int tuna_button_textSize = 0x7f070009;
    public static final int tuna_spinner_width = 0x7f07000a;
    public static final int tuna_spinner_height = 0x7f07000b;
    public static final int tuna_layout_marginTop = 0x7f07000c;
    public static final int tuna_layout_marginLeft = 0x7f07000d;
    public static final int tuna_layout_marginRight = 0x7f07000e;
    public static final int tuna_layout_marginBetween = 0x7f07000f;
    public static final int tuna_layout_marginLeft_Adjust = 0x7f070010;
    public static final int tuna_layout_marginRight_Adjust = 0x7f070011;
    public static final int tuna_layout_marginTop_Adjust = 0x7f070012;
    public static final int tuna_layout_width = 0x7f070013;
    public static final int tuna_layout_height = 0x7f070014;
    public static final int tuna_text_textSize = 0x7f070015;
    public static final int tuna_title_height = 0x7f070016;
    public static final int tuna_title_marginTop = 0x7f070017;
    public static final int tuna_title_marginLeft = 0x7f070018;
    public static final int tuna_title_marginRight = 0x7f070019;
    public static final int tuna_title_option_width = 0x7f07001a;
    public static final int tuna_title_button_width = 0x7f07001b;
    public static final int tuna_title_hideHeight = 0x7f07001c;
    public static final int tuna_switch_height = 0x7f07001d;
    public static final int tuna_switch_hideHeight = 0x7f07001e;
    public static final int tuna_radius = 0x7f07001f;
    public static final int tuna_stroke_width = 0x7f070020;
    public static final int tuna_stroke_mask = 0x7f070021;
    public static final int tunaview_tunaTextMark_radius = 0x7f070022;
    public static final int tunaview_tunaTextMark_radiusLarge = 0x7f070023;
    public static final int tunaview_tunaTextMark_tipsRadius = 0x7f070024;
    public static final int tunaview_tunaTextMark_textSize = 0x7f070025;
    public static final int tunadownload_width = 0x7f070026;
    public static final int tunadownload_height = 0x7f070027;
    public static final int tunaanimatetransfer_home_arrowheight = 0x7f070028;
    public static final int tunaanimatetransfer_tunaanimatetest_height = 0x7f070029;
    public static final int relative_marginBottom_hideHeight = 0x7f07002a;
    public static final int checkbox_textSize = 0x7f07002b;
    public static final int checkbox_width = 0x7f07002c;
    public static final int multitaglayouttestchain_radiobutton01 = 0x7f07002d;
    public static final int multitaglayouttestchain_radiobutton02 = 0x7f07002e;
    public static final int multitaglayouttestchain_radiobutton03 = 0x7f07002f;
    public static final int multitaglayouttestchain_radiobutton04 = 0x7f070030;
    public static final int multitaglayouttestchain_radiobutton05 = 0x7f070031;
    public static final int qrcodetest_imageview_width = 0x7f070032;
    public static final int additional_item_height = 0x7f070033;
    public static final int text_size = 0x7f070034;
    public static final int area_text_size = 0x7f070035;
    public static final int item_offset = 0x7f070036;
    public static final int shade_width = 0x7f070037;
    public static final int wheel_width = 0x7f070038;
    public static final int line_0_5 = 0x7f070039;
    public static final int line_0_2 = 0x7f07003a;
    /**
     * center_item (0x3c) is listed before title_left_img_size (0x3b). Use the named constant
     * rather than assuming neighbouring fields differ by one.
     */
    public static final int center_item = 0x7f07003c;
    public static final int title_left_img_size = 0x7f07003b;
    public static final int item_left20 = 0x7f07003d;
    public static final int item_top10 = 0x7f07003e;
    public static final int item_bottom10 = 0x7f07003f;
    public static final int item_right10 = 0x7f070040;
    public static final int item_all10 = 0x7f070041;
    public static final int item_height66 = 0x7f070042;
    public static final int item_height60 = 0x7f070043;
    public static final int item_height58 = 0x7f070044;
    public static final int route_width = 0x7f070045;
    public static final int img_head_width = 0x7f070046;
    public static final int img_head_hight = 0x7f070047;
    public static final int img_head_width_small = 0x7f070048;
    public static final int img_head_hight_small = 0x7f070049;
    public static final int img_hight_200 = 0x7f07004a;
    public static final int progress_circle_radius = 0x7f07004b;
    public static final int order_title_round = 0x7f07004c;
    public static final int order_circle = 0x7f07004d;
    public static final int order_type_round = 0x7f07004e;
    public static final int order_type_round1 = 0x7f07004f;
    public static final int order_type_round_height = 0x7f070050;
}
