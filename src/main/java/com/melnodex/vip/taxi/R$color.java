package com.melnodex.vip.taxi;

/**
 * Each field is an Android resource ID, not a color value. The top byte 0x7f marks the app
 * package, the next byte 0x06 is the type shared by every entry here, and the low 16 bits are the
 * entry index. Resolve an ID through Resources or ContextCompat.getColor before drawing with it.
 * These are static final int constants, so javac copies each number into every class that reads
 * it. A class compiled against one build of this file keeps the old numbers even if the file is
 * regenerated with different ones.
 */
public final class R$color {
    /**
     * Passing transparent straight to setBackgroundColor would not give a clear background.
     * 0x7f06001a read as ARGB has alpha 0x7f, 127 of 255, so it paints about half opaque and in no
     * color taken from the resource.
     */
    public static final int transparent = 0x7f06001a;
    /**
     * The 228 fields use every index from 0x00 to 0xe3 exactly once. Adding or removing a color
     * changes that range, so only the constant, never a stored number, should be kept across
     * builds.
     */
    public static final int default_titlebar_bg = 0x7f060000;
    public static final int common_titlebar_bg_color = 0x7f060002;
    public static final int free_color = 0x7f060003;
    public static final int busy_color = 0x7f060004;
    public static final int new_order_color = 0x7f060005;
    public static final int get_order_color = 0x7f060006;
    public static final int get_order_map_color = 0x7f060007;
    public static final int arrived_destination_color = 0x7f060008;
    public static final int payment_color = 0x7f060009;
    public static final int vip_duration_color = 0x7f06000a;
    public static final int vip_duration_color2 = 0x7f06000b;
    public static final int confirm_select_coupon_color = 0x7f06000c;
    public static final int confirm_no_coupon_color = 0x7f06000d;
    public static final int lineView1_bg = 0x7f06000e;
    public static final int lineView1_font_color_1 = 0x7f06000f;
    public static final int lineView1_font_color_2 = 0x7f060010;
    public static final int register_font_color = 0x7f060011;
    public static final int acceptOrder_normal_bg = 0x7f060012;
    public static final int acceptOrder_selected_bg = 0x7f060013;
    public static final int twoPartItemView1_left_font_color = 0x7f060014;
    public static final int twoPartItemView1_right_font_color = 0x7f060015;
    public static final int detail_item_bg = 0x7f060016;
    public static final int detail_activated_font_color = 0x7f060017;
    public static final int detail_unactivated_font_color = 0x7f060018;
    public static final int conner_border_color = 0x7f060019;
    /**
     * base_activity_bg takes index 0x01, between default_titlebar_bg at 0x00 and
     * common_titlebar_bg_color at 0x02. Listing order does not follow index order, so never derive
     * one ID from another by adding an offset.
     */
    public static final int base_activity_bg = 0x7f060001;
    public static final int translucent = 0x7f06001b;
    public static final int translucentDark = 0x7f06001c;
    public static final int white = 0x7f06001d;
    public static final int ivory = 0x7f06001e;
    public static final int lightyellow = 0x7f06001f;
    public static final int yellow = 0x7f060020;
    public static final int snow = 0x7f060021;
    public static final int floralwhite = 0x7f060022;
    public static final int lemonchiffon = 0x7f060023;
    public static final int cornsilk = 0x7f060024;
    public static final int seashell = 0x7f060025;
    public static final int lavenderblush = 0x7f060026;
    public static final int papayawhip = 0x7f060027;
    public static final int blanchedalmond = 0x7f060028;
    public static final int mistyrose = 0x7f060029;
    public static final int bisque = 0x7f06002a;
    public static final int moccasin = 0x7f06002b;
    public static final int navajowhite = 0x7f06002c;
    public static final int peachpuff = 0x7f06002d;
    public static final int gold = 0x7f06002e;
    public static final int pink = 0x7f06002f;
    public static final int lightpink = 0x7f060030;
    public static final int orange = 0x7f060031;
    public static final int lightsalmon = 0x7f060032;
    public static final int darkorange = 0x7f060033;
    public static final int coral = 0x7f060034;
    public static final int hotpink = 0x7f060035;
    public static final int tomato = 0x7f060036;
    public static final int orangered = 0x7f060037;
    public static final int deeppink = 0x7f060038;
    public static final int fuchsia = 0x7f060039;
    public static final int magenta = 0x7f06003a;
    public static final int red = 0x7f06003b;
    public static final int oldlace = 0x7f06003c;
    public static final int lightgoldenrodyellow = 0x7f06003d;
    public static final int linen = 0x7f06003e;
    public static final int antiquewhite = 0x7f06003f;
    public static final int salmon = 0x7f060040;
    public static final int ghostwhite = 0x7f060041;
    public static final int mintcream = 0x7f060042;
    public static final int whitesmoke = 0x7f060043;
    public static final int beige = 0x7f060044;
    public static final int wheat = 0x7f060045;
    public static final int sandybrown = 0x7f060046;
    public static final int azure = 0x7f060047;
    public static final int honeydew = 0x7f060048;
    public static final int aliceblue = 0x7f060049;
    public static final int khaki = 0x7f06004a;
    public static final int lightcoral = 0x7f06004b;
    public static final int palegoldenrod = 0x7f06004c;
    public static final int violet = 0x7f06004d;
    public static final int darksalmon = 0x7f06004e;
    public static final int lavender = 0x7f06004f;
    public static final int lightcyan = 0x7f060050;
    public static final int burlywood = 0x7f060051;
    public static final int plum = 0x7f060052;
    public static final int gainsboro = 0x7f060053;
    public static final int crimson = 0x7f060054;
    public static final int palevioletred = 0x7f060055;
    public static final int goldenrod = 0x7f060056;
    public static final int orchid = 0x7f060057;
    public static final int thistle = 0x7f060058;
    /**
     * lightgray (0x59) and lightgrey (0x5a) are separate entries. Comparing IDs treats the two
     * spellings as different even where their resolved colors match. The same holds for gray/grey,
     * darkgray/darkgrey, slategray/slategrey and dimgray/dimgrey.
     */
    public static final int lightgray = 0x7f060059;
    public static final int lightgrey = 0x7f06005a;
    public static final int tan = 0x7f06005b;
    public static final int chocolate = 0x7f06005c;
    public static final int peru = 0x7f06005d;
    public static final int indianred = 0x7f06005e;
    public static final int mediumvioletred = 0x7f06005f;
    public static final int silver = 0x7f060060;
    public static final int darkkhaki = 0x7f060061;
    public static final int rosybrown = 0x7f060062;
    public static final int mediumorchid = 0x7f060063;
    public static final int darkgoldenrod = 0x7f060064;
    public static final int firebrick = 0x7f060065;
    public static final int powderblue = 0x7f060066;
    public static final int lightsteelblue = 0x7f060067;
    public static final int paleturquoise = 0x7f060068;
    public static final int greenyellow = 0x7f060069;
    public static final int lightblue = 0x7f06006a;
    /**
     * darkgrey (0x6c) is listed before darkgray (0x6b), so a lookup keyed on either name must use
     * its own constant.
     */
    public static final int darkgrey = 0x7f06006c;
    public static final int darkgray = 0x7f06006b;
    public static final int brown = 0x7f06006d;
    public static final int sienna = 0x7f06006e;
    public static final int darkorchid = 0x7f06006f;
    public static final int palegreen = 0x7f060070;
    public static final int darkviolet = 0x7f060071;
    public static final int mediumpurple = 0x7f060072;
    public static final int lightgreen = 0x7f060073;
    public static final int darkseagreen = 0x7f060074;
    public static final int saddlebrown = 0x7f060075;
    public static final int darkmagenta = 0x7f060076;
    public static final int darkred = 0x7f060077;
    public static final int blueviolet = 0x7f060078;
    public static final int lightskyblue = 0x7f060079;
    public static final int skyblue = 0x7f06007a;
    public static final int gray = 0x7f06007b;
    public static final int grey = 0x7f06007c;
    public static final int olive = 0x7f06007d;
    public static final int purple = 0x7f06007e;
    public static final int maroon = 0x7f06007f;
    public static final int aquamarine = 0x7f060080;
    public static final int chartreuse = 0x7f060081;
    public static final int lawngreen = 0x7f060082;
    public static final int mediumslateblue = 0x7f060083;
    public static final int lightslategray = 0x7f060084;
    public static final int lightslategrey = 0x7f060085;
    public static final int slategray = 0x7f060086;
    public static final int slategrey = 0x7f060087;
    public static final int olivedrab = 0x7f060088;
    public static final int slateblue = 0x7f060089;
    public static final int dimgray = 0x7f06008a;
    public static final int dimgrey = 0x7f06008b;
    public static final int mediumaquamarine = 0x7f06008c;
    public static final int cornflowerblue = 0x7f06008d;
    public static final int cadetblue = 0x7f06008e;
    public static final int darkolivegreen = 0x7f06008f;
    public static final int indigo = 0x7f060090;
    public static final int mediumturquoise = 0x7f060091;
    public static final int darkslateblue = 0x7f060092;
    public static final int steelblue = 0x7f060093;
    public static final int royalblue = 0x7f060094;
    public static final int turquoise = 0x7f060095;
    public static final int mediumseagreen = 0x7f060096;
    public static final int limegreen = 0x7f060097;
    public static final int darkslategray = 0x7f060098;
    public static final int darkslategrey = 0x7f060099;
    public static final int seagreen = 0x7f06009a;
    public static final int forestgreen = 0x7f06009b;
    public static final int lightseagreen = 0x7f06009c;
    public static final int dodgerblue = 0x7f06009d;
    public static final int midnightblue = 0x7f06009e;
    public static final int aqua = 0x7f06009f;
    public static final int cyan = 0x7f0600a0;
    public static final int springgreen = 0x7f0600a1;
    public static final int lime = 0x7f0600a2;
    public static final int mediumspringgreen = 0x7f0600a3;
    public static final int darkturquoise = 0x7f0600a4;
    public static final int deepskyblue = 0x7f0600a5;
    public static final int darkcyan = 0x7f0600a6;
    public static final int teal = 0x7f0600a7;
    public static final int green = 0x7f0600a8;
    public static final int darkgreen = 0x7f0600a9;
    public static final int blue = 0x7f0600aa;
    public static final int mediumblue = 0x7f0600ab;
    public static final int darkblue = 0x7f0600ac;
    public static final int navy = 0x7f0600ad;
    /**
     * darkblack holds 0xaf and black 0xae, again out of listing order.
     */
    public static final int darkblack = 0x7f0600af;
    public static final int black = 0x7f0600ae;
    public static final int text_color = 0x7f0600b0;
    public static final int black1_color = 0x7f0600b3;
    public static final int blue1_color = 0x7f0600b2;
    public static final int blue_color = 0x7f0600b1;
    public static final int gray_color = 0x7f0600b4;
    public static final int orange_color = 0x7f0600b5;
    public static final int line_gray = 0x7f0600b6;
    public static final int main_bg_grey = 0x7f0600b7;
    public static final int main_bg_force = 0x7f0600b8;
    public static final int main_bg_force_one = 0x7f0600b9;
    public static final int main_bg_force_one1 = 0x7f0600ba;
    public static final int bg_greyLight = 0x7f0600bb;
    public static final int right_title_color = 0x7f0600bc;
    public static final int title_bg = 0x7f0600bd;
    public static final int item_bg_Yellow = 0x7f0600be;
    public static final int item_bg_YellowLight = 0x7f0600bf;
    public static final int item_bg_grey = 0x7f0600c0;
    public static final int color_coffer = 0x7f0600c1;
    public static final int color_grey_light = 0x7f0600c2;
    public static final int color_grey_f6f6f6 = 0x7f0600c3;
    public static final int color_grey_f4f4f4 = 0x7f0600c4;
    public static final int color_yellow = 0x7f0600c5;
    public static final int color_grey_dark = 0x7f0600c6;
    public static final int color_grey = 0x7f0600c7;
    public static final int color_black4c4c4c = 0x7f0600c8;
    public static final int color_text_dialog_blue = 0x7f0600c9;
    public static final int color_text_dialog_grey = 0x7f0600ca;
    public static final int color_text_order_setting = 0x7f0600cb;
    public static final int color_text_order_setting_check = 0x7f0600cc;
    /**
     * color_blue jumps to 0xd1 while the order_bg_* entries listed after it take 0xcd to 0xd0. The
     * block from 0xcb to 0xdb still has no gaps, so any ID in that range belongs to one of these
     * fields.
     */
    public static final int color_blue = 0x7f0600d1;
    public static final int color_order_title_now = 0x7f0600d2;
    public static final int color_order_title_from = 0x7f0600d3;
    public static final int color_order_title_to = 0x7f0600d4;
    public static final int color_order_title_lease = 0x7f0600d5;
    public static final int color_order_title_reservation = 0x7f0600d6;
    public static final int order_bg_now = 0x7f0600cd;
    public static final int order_bg_reservation = 0x7f0600ce;
    public static final int order_bg_fromairport = 0x7f0600cf;
    public static final int order_bg_toairport = 0x7f0600d0;
    public static final int color_order_type_now = 0x7f0600d7;
    public static final int color_order_type_from = 0x7f0600d8;
    public static final int color_order_type_to = 0x7f0600d9;
    public static final int color_order_type_lease = 0x7f0600da;
    public static final int color_order_type_reservation = 0x7f0600db;
    public static final int color_status_accept = 0x7f0600dc;
    public static final int color_status_accepted = 0x7f0600dd;
    public static final int dialog_bg_default = 0x7f0600df;
    public static final int dialog_bg_select = 0x7f0600e0;
    /**
     * select_navigation_btn_cancel holds 0xde, below the two dialog_bg_* entries listed before it.
     */
    public static final int select_navigation_btn_cancel = 0x7f0600de;
    public static final int tuna_background_normal = 0x7f0600e1;
    public static final int tuna_foreground_press = 0x7f0600e2;
    public static final int tuna_text_color_normal = 0x7f0600e3;
}
