package com.melnodex.vip.taxi;

/**
 * Each field is a static final int with a constant value, so Java copies the number into every
 * class that uses it at compile time. Renumbering here leaves already compiled callers on the old
 * ids. All values share the high half 0x7F01, and the low 16 bits are the entry index: 2130771968
 * is 0x7F010000, entry 0.
 */
public final class R$attr {
        /**
         * Fields are sorted by name, not by id, so their order here says nothing about entry
         * order. imgHeight is entry 353 while the next line, imgWidth, is 352. The 363 fields fill
         * entries 0 through 362 with no gap and no repeat, so a new attribute needs an unused id.
         */
        public static final int imgHeight = 2130772321;
        public static final int imgWidth = 2130772320;
        public static final int isFull = 2130772322;
        public static final int roundColor = 2130772323;
        public static final int roundProgressColor = 2130772324;
        public static final int roundWidth = 2130772325;
        public static final int textColor = 2130772326;
        public static final int textSize = 2130772327;
        public static final int max = 2130772328;
        public static final int textIsDisplayable = 2130772329;
        /**
         * style is 2130772330, entry 362 (0x16A), the highest here. The eleven names without the
         * tuna prefix, from imgWidth at 352 through style, sit above every tuna entry.
         */
        public static final int style = 2130772330;
        /**
         * AnimateCircle takes entries 338 (Total) through 351 (Align). Each Before/After pair is
         * adjacent with Before first, e.g. RadiusBefore 341 and RadiusAfter 342.
         */
        public static final int tunaAnimateCircleAlign = 2130772319;
        public static final int tunaAnimateCircleDelay = 2130772318;
        public static final int tunaAnimateCircleDx = 2130772316;
        public static final int tunaAnimateCircleDy = 2130772317;
        public static final int tunaAnimateCircleNormalDeviation = 2130772311;
        public static final int tunaAnimateCircleRadiusAfter = 2130772310;
        public static final int tunaAnimateCircleRadiusBefore = 2130772309;
        public static final int tunaAnimateCircleSpreadColorAfter = 2130772313;
        public static final int tunaAnimateCircleSpreadColorBefore = 2130772312;
        public static final int tunaAnimateCircleSpreadDeciation = 2130772314;
        public static final int tunaAnimateCircleSpreadable = 2130772315;
        public static final int tunaAnimateCircleStrokeColor = 2130772308;
        public static final int tunaAnimateCircleStrokeWidth = 2130772307;
        public static final int tunaAnimateCircleTotal = 2130772306;
        /**
         * AnimateTransfer takes entries 330 (Total) through 337 (Delay). Before is 334 and After
         * is 335, although After is listed first.
         */
        public static final int tunaAnimateTransferAfter = 2130772303;
        public static final int tunaAnimateTransferBefore = 2130772302;
        public static final int tunaAnimateTransferBitmapSrc = 2130772299;
        public static final int tunaAnimateTransferDelay = 2130772305;
        public static final int tunaAnimateTransferDeviation = 2130772304;
        public static final int tunaAnimateTransferItemHeight = 2130772301;
        public static final int tunaAnimateTransferItemWidth = 2130772300;
        public static final int tunaAnimateTransferTotal = 2130772298;
        /**
         * Entries 0 to 5 are tunaTouchType, tunaPress, tunaSelect, tunaSelectType, tunaRotate and
         * tunaAnimationable, in that order.
         */
        public static final int tunaAnimationable = 2130771973;
        /**
         * Background ids keep one layout per state. Normal, Press and Select are 6, 7 and 8, their
         * angles are 12 to 14, and the gradient Start/End pairs are 15/16, 17/18 and 19/20.
         * Shadows come in blocks of four (Radius, Color, Dx, Dy) starting at 21, 25 and 29.
         * Example: tunaBackgroundPressShadowDy is 25 + 3 = 28.
         */
        public static final int tunaBackgroundNormal = 2130771974;
        public static final int tunaBackgroundNormalAngle = 2130771980;
        public static final int tunaBackgroundNormalGradientEnd = 2130771984;
        public static final int tunaBackgroundNormalGradientStart = 2130771983;
        public static final int tunaBackgroundNormalShadowColor = 2130771990;
        public static final int tunaBackgroundNormalShadowDx = 2130771991;
        public static final int tunaBackgroundNormalShadowDy = 2130771992;
        public static final int tunaBackgroundNormalShadowRadius = 2130771989;
        public static final int tunaBackgroundPress = 2130771975;
        public static final int tunaBackgroundPressAngle = 2130771981;
        public static final int tunaBackgroundPressGradientEnd = 2130771986;
        public static final int tunaBackgroundPressGradientStart = 2130771985;
        public static final int tunaBackgroundPressShadowColor = 2130771994;
        public static final int tunaBackgroundPressShadowDx = 2130771995;
        public static final int tunaBackgroundPressShadowDy = 2130771996;
        public static final int tunaBackgroundPressShadowRadius = 2130771993;
        public static final int tunaBackgroundSelect = 2130771976;
        public static final int tunaBackgroundSelectAngle = 2130771982;
        public static final int tunaBackgroundSelectGradientEnd = 2130771988;
        public static final int tunaBackgroundSelectGradientStart = 2130771987;
        public static final int tunaBackgroundSelectShadowColor = 2130771998;
        public static final int tunaBackgroundSelectShadowDx = 2130771999;
        public static final int tunaBackgroundSelectShadowDy = 2130772000;
        public static final int tunaBackgroundSelectShadowRadius = 2130771997;
        /**
         * Bubble takes entries 321 (Background) through 329 (StrokeWidth).
         */
        public static final int tunaBubbleBackground = 2130772289;
        public static final int tunaBubbleLocationType = 2130772294;
        public static final int tunaBubbleOffset = 2130772295;
        public static final int tunaBubbleStrokeColor = 2130772296;
        public static final int tunaBubbleStrokeWidth = 2130772297;
        public static final int tunaBubbleTextColorNormal = 2130772292;
        public static final int tunaBubbleTextSize = 2130772291;
        public static final int tunaBubbleTextValue = 2130772290;
        public static final int tunaBubbleTowardType = 2130772293;
        /**
         * The Content block (99 to 125) mirrors the Text block (72 to 98) field for field, offset
         * by 27. tunaTextValue 72 pairs with tunaContentValue 99, and tunaTextMark 88 pairs with
         * tunaContentMark 115. Adding a field to one block but not the other ends this pairing.
         */
        public static final int tunaContentColorNormal = 2130772069;
        public static final int tunaContentColorPress = 2130772070;
        public static final int tunaContentColorSelect = 2130772071;
        public static final int tunaContentDx = 2130772075;
        public static final int tunaContentDy = 2130772076;
        public static final int tunaContentFractionDx = 2130772077;
        public static final int tunaContentFractionDy = 2130772078;
        public static final int tunaContentGravity = 2130772074;
        public static final int tunaContentMark = 2130772083;
        public static final int tunaContentMarkColor = 2130772086;
        public static final int tunaContentMarkDx = 2130772090;
        public static final int tunaContentMarkDy = 2130772091;
        public static final int tunaContentMarkFractionDx = 2130772092;
        public static final int tunaContentMarkFractionDy = 2130772093;
        public static final int tunaContentMarkRadius = 2130772085;
        public static final int tunaContentMarkTextColor = 2130772089;
        public static final int tunaContentMarkTextSize = 2130772088;
        public static final int tunaContentMarkTextValue = 2130772087;
        public static final int tunaContentMarkTouchable = 2130772084;
        public static final int tunaContentPaddingLeft = 2130772072;
        public static final int tunaContentPaddingRight = 2130772073;
        public static final int tunaContentShadowColor = 2130772080;
        public static final int tunaContentShadowDx = 2130772081;
        public static final int tunaContentShadowDy = 2130772082;
        public static final int tunaContentShadowRadius = 2130772079;
        public static final int tunaContentSize = 2130772068;
        public static final int tunaContentValue = 2130772067;
        /**
         * Dialog takes entries 297 through 320. The frame comes first (BackgroundNormal 297,
         * Radius 298, StrokeWidth 299, StrokeColor 300), then the title at 301 to 304, the content
         * text at 305 to 310, and the choice list at 311 to 320.
         */
        public static final int tunaDialogBackgroundNormal = 2130772265;
        public static final int tunaDialogChoiceBackgroundNormal = 2130772279;
        public static final int tunaDialogChoiceBackgroundPress = 2130772280;
        public static final int tunaDialogChoiceCurrentIndex = 2130772288;
        public static final int tunaDialogChoiceHeight = 2130772281;
        public static final int tunaDialogChoiceStrokeColor = 2130772283;
        public static final int tunaDialogChoiceStrokeWidth = 2130772282;
        public static final int tunaDialogChoiceTextColorNormal = 2130772286;
        public static final int tunaDialogChoiceTextColorPress = 2130772287;
        public static final int tunaDialogChoiceTextSize = 2130772285;
        public static final int tunaDialogChoiceTextValueArray = 2130772284;
        public static final int tunaDialogContentTextColor = 2130772275;
        public static final int tunaDialogContentTextDy = 2130772278;
        public static final int tunaDialogContentTextPaddingLeft = 2130772276;
        public static final int tunaDialogContentTextPaddingRight = 2130772277;
        public static final int tunaDialogContentTextSize = 2130772274;
        public static final int tunaDialogContentTextValue = 2130772273;
        public static final int tunaDialogRadius = 2130772266;
        public static final int tunaDialogStrokeColor = 2130772268;
        public static final int tunaDialogStrokeWidth = 2130772267;
        public static final int tunaDialogTitleTextColor = 2130772271;
        public static final int tunaDialogTitleTextDy = 2130772272;
        public static final int tunaDialogTitleTextSize = 2130772270;
        public static final int tunaDialogTitleTextValue = 2130772269;
        /**
         * Download takes entries 261 (CacheFolder) through 296. tunaDownloadPorterDuffXfermode
         * (296) and tunaPorterDuffXfermode (139) are separate ids.
         */
        public static final int tunaDownloadBackgroundNormal = 2130772231;
        public static final int tunaDownloadBitmapBitmapSrcURLRequestHeight = 2130772261;
        public static final int tunaDownloadBitmapBitmapSrcURLRequsetWidth = 2130772260;
        public static final int tunaDownloadBitmapSrcBack = 2130772239;
        public static final int tunaDownloadBitmapSrcFill = 2130772232;
        public static final int tunaDownloadBitmapSrcFillFractionBottom = 2130772234;
        public static final int tunaDownloadBitmapSrcFillFractionTop = 2130772233;
        public static final int tunaDownloadBitmapSrcFront = 2130772238;
        public static final int tunaDownloadBitmapSrcFrontFractionBottom = 2130772241;
        public static final int tunaDownloadBitmapSrcFrontFractionTop = 2130772240;
        public static final int tunaDownloadCacheCheck = 2130772230;
        public static final int tunaDownloadCacheFolder = 2130772229;
        public static final int tunaDownloadContentFractionBottom = 2130772251;
        public static final int tunaDownloadContentFractionTop = 2130772250;
        public static final int tunaDownloadContentTextColorNormal = 2130772249;
        public static final int tunaDownloadContentTextSize = 2130772248;
        public static final int tunaDownloadContentTextValue = 2130772247;
        public static final int tunaDownloadMark = 2130772235;
        public static final int tunaDownloadMarkBitmapSrc = 2130772236;
        public static final int tunaDownloadMarkBitmapSrcWidth = 2130772237;
        public static final int tunaDownloadPorterDuffXfermode = 2130772264;
        public static final int tunaDownloadRadius = 2130772263;
        public static final int tunaDownloadTextMarkBackgroundNormal = 2130772252;
        public static final int tunaDownloadTextMarkFractionBottom = 2130772258;
        public static final int tunaDownloadTextMarkFractionTop = 2130772257;
        public static final int tunaDownloadTextMarkRadius = 2130772259;
        public static final int tunaDownloadTextMarkStrokeWidth = 2130772253;
        public static final int tunaDownloadTextMarkTextColorNormal = 2130772256;
        public static final int tunaDownloadTextMarkTextSize = 2130772255;
        public static final int tunaDownloadTextMarkTextValue = 2130772254;
        public static final int tunaDownloadTitleFractionBottom = 2130772246;
        public static final int tunaDownloadTitleFractionTop = 2130772245;
        public static final int tunaDownloadTitleTextColorNormal = 2130772244;
        public static final int tunaDownloadTitleTextSize = 2130772243;
        public static final int tunaDownloadTitleTextValue = 2130772242;
        public static final int tunaDownloadType = 2130772262;
        /**
         * Drag takes entries 244 through 260. The ball Normal/Press pairs are adjacent with Normal
         * first, e.g. BallRadiusNormal 258 and BallRadiusPress 259.
         */
        public static final int tunaDragAngle = 2130772217;
        public static final int tunaDragBallBackgroundNormal = 2130772224;
        public static final int tunaDragBallBackgroundPress = 2130772225;
        public static final int tunaDragBallBitmapSrcPress = 2130772228;
        public static final int tunaDragBallRadiusNormal = 2130772226;
        public static final int tunaDragBallRadiusPress = 2130772227;
        public static final int tunaDragBallStrokeColorNormal = 2130772222;
        public static final int tunaDragBallStrokeColorPress = 2130772223;
        public static final int tunaDragBallStrokeWidth = 2130772221;
        public static final int tunaDragBallTextColor = 2130772220;
        public static final int tunaDragCurrentIndex = 2130772219;
        public static final int tunaDragFillColor = 2130772218;
        public static final int tunaDragStrokeColor = 2130772213;
        public static final int tunaDragStrokeWidth = 2130772212;
        public static final int tunaDragTextColorNormal = 2130772215;
        public static final int tunaDragTextSize = 2130772214;
        public static final int tunaDragTextValueArray = 2130772216;
        /**
         * Dumbbell takes entries 229 (RectColor) through 243 (Direction), just below Drag.
         */
        public static final int tunaDumbbellCircleColorAfter = 2130772206;
        public static final int tunaDumbbellCircleColorBefore = 2130772205;
        public static final int tunaDumbbellCircleMargin = 2130772203;
        public static final int tunaDumbbellCircleRadius = 2130772202;
        public static final int tunaDumbbellCircleStrokeWidth = 2130772204;
        public static final int tunaDumbbellDirection = 2130772211;
        public static final int tunaDumbbellRectColor = 2130772197;
        public static final int tunaDumbbellRectHeight = 2130772199;
        public static final int tunaDumbbellRectMargin = 2130772200;
        public static final int tunaDumbbellRectStrokeWidth = 2130772201;
        public static final int tunaDumbbellRectWidth = 2130772198;
        public static final int tunaDumbbellTextSize = 2130772207;
        public static final int tunaDumbbellTextStrokeWidth = 2130772208;
        public static final int tunaDumbbellTextValueAfter = 2130772210;
        public static final int tunaDumbbellTextValueBefore = 2130772209;
        /**
         * Foreground Normal, Press and Select are 9, 10 and 11. They sit between the Background
         * states and the Background angles.
         */
        public static final int tunaForegroundNormal = 2130771977;
        public static final int tunaForegroundPress = 2130771978;
        public static final int tunaForegroundSelect = 2130771979;
        /**
         * Image takes entries 216 (BackgroundNormal) through 228 (TextFractionBottom).
         */
        public static final int tunaImageBackgroundNormal = 2130772184;
        public static final int tunaImageBackgroundPress = 2130772185;
        public static final int tunaImageBitmapFractionBottom = 2130772191;
        public static final int tunaImageBitmapFractionTop = 2130772190;
        public static final int tunaImageBitmapSrcNormal = 2130772188;
        public static final int tunaImageBitmapSrcPress = 2130772189;
        public static final int tunaImageForegroundNormal = 2130772186;
        public static final int tunaImageForegroundPress = 2130772187;
        public static final int tunaImageTextColorNormal = 2130772194;
        public static final int tunaImageTextFractionBottom = 2130772196;
        public static final int tunaImageTextFractionTop = 2130772195;
        public static final int tunaImageTextSize = 2130772193;
        public static final int tunaImageTextValue = 2130772192;
        /**
         * Line takes entries 202 (BackgroundNormal) through 209 (CurrentX).
         */
        public static final int tunaLineArrowColor = 2130772175;
        public static final int tunaLineArrowHeight = 2130772172;
        public static final int tunaLineArrowStrokeColor = 2130772174;
        public static final int tunaLineArrowStrokeWidth = 2130772173;
        public static final int tunaLineArrowWidth = 2130772171;
        public static final int tunaLineBackgroundNormal = 2130772170;
        public static final int tunaLineCurrentX = 2130772177;
        public static final int tunaLineTowardType = 2130772176;
        /**
         * Material takes 140 to 143 in the order tunaMaterial, Spread, Duraction,
         * TimeInterpolator. tunaPorterDuffXfermode sits just before it at 139.
         */
        public static final int tunaMaterial = 2130772108;
        public static final int tunaMaterialDuraction = 2130772110;
        public static final int tunaMaterialSpread = 2130772109;
        public static final int tunaMaterialTimeInterpolator = 2130772111;
        public static final int tunaPorterDuffXfermode = 2130772107;
        public static final int tunaPress = 2130771969;
        /**
         * Progress takes entries 210 through 215.
         */
        public static final int tunaProgressArcBackgroundNormal = 2130772178;
        public static final int tunaProgressBitmapSrcBack = 2130772180;
        public static final int tunaProgressBitmapSrcFront = 2130772181;
        public static final int tunaProgressBoundBackgroundNormal = 2130772179;
        public static final int tunaProgressPromoteType = 2130772183;
        public static final int tunaProgressShapeType = 2130772182;
        /**
         * tunaRadius is 67. The corners follow as LeftTop 68, LeftBottom 69, RightTop 70 and
         * RightBottom 71.
         */
        public static final int tunaRadius = 2130772035;
        public static final int tunaRadiusLeftBottom = 2130772037;
        public static final int tunaRadiusLeftTop = 2130772036;
        public static final int tunaRadiusRightBottom = 2130772039;
        public static final int tunaRadiusRightTop = 2130772038;
        /**
         * Repeat takes entries 165 (Total) through 183. Normal precedes Select in each pair, e.g.
         * ItemBackgroundNormal 173 and ItemBackgroundSelect 174.
         */
        public static final int tunaRepeatBitmapSrcNormal = 2130772148;
        public static final int tunaRepeatBitmapSrcSelect = 2130772149;
        public static final int tunaRepeatCurrentIndex = 2130772150;
        public static final int tunaRepeatItemBackgroundNormal = 2130772141;
        public static final int tunaRepeatItemBackgroundSelect = 2130772142;
        public static final int tunaRepeatItemFractionBottom = 2130772135;
        public static final int tunaRepeatItemFractionTop = 2130772134;
        public static final int tunaRepeatItemStrokeColorNormal = 2130772144;
        public static final int tunaRepeatItemStrokeColorSelect = 2130772145;
        public static final int tunaRepeatItemStrokeWidth = 2130772143;
        public static final int tunaRepeatItemTextColorNormal = 2130772139;
        public static final int tunaRepeatItemTextColorSelect = 2130772140;
        public static final int tunaRepeatItemTextFractionBottom = 2130772137;
        public static final int tunaRepeatItemTextFractionTop = 2130772136;
        public static final int tunaRepeatItemTextSize = 2130772138;
        public static final int tunaRepeatItemTextValueArray = 2130772151;
        public static final int tunaRepeatSelectType = 2130772146;
        public static final int tunaRepeatShapeType = 2130772147;
        public static final int tunaRepeatTotal = 2130772133;
        /**
         * Ripple takes entries 184 through 201. The gradient Start/End pairs are 197/198 for the
         * inner circle and 199/200 for the outer.
         */
        public static final int tunaRippleDuraction = 2130772162;
        public static final int tunaRippleInnerCircleAngle = 2130772163;
        public static final int tunaRippleInnerCircleColor = 2130772153;
        public static final int tunaRippleInnerCircleColorGradientEnd = 2130772166;
        public static final int tunaRippleInnerCircleColorGradientStart = 2130772165;
        public static final int tunaRippleInnerCircleRadius = 2130772152;
        public static final int tunaRippleOuterCircleAngle = 2130772164;
        public static final int tunaRippleOuterCircleColor = 2130772154;
        public static final int tunaRippleOuterCircleColorGradientEnd = 2130772168;
        public static final int tunaRippleOuterCircleColorGradientStart = 2130772167;
        public static final int tunaRippleTextColor = 2130772156;
        public static final int tunaRippleTextDx = 2130772158;
        public static final int tunaRippleTextDy = 2130772159;
        public static final int tunaRippleTextFractionDx = 2130772160;
        public static final int tunaRippleTextFractionDy = 2130772161;
        public static final int tunaRippleTextSize = 2130772155;
        public static final int tunaRippleTextValue = 2130772157;
        public static final int tunaRippleTimeInterpolator = 2130772169;
        public static final int tunaRotate = 2130771972;
        /**
         * Scale takes 151 to 157 and Scratch takes 158 to 164. The touch rectangle sides run Top
         * 154, Left 155, Right 156, Bottom 157.
         */
        public static final int tunaScaleBitmap = 2130772119;
        public static final int tunaScaleTouchRectangleFractionBottom = 2130772125;
        public static final int tunaScaleTouchRectangleFractionLeft = 2130772123;
        public static final int tunaScaleTouchRectangleFractionRight = 2130772124;
        public static final int tunaScaleTouchRectangleFractionTop = 2130772122;
        public static final int tunaScaleTouchRectangleable = 2130772121;
        public static final int tunaScaleType = 2130772120;
        public static final int tunaScratchCoverColor = 2130772128;
        public static final int tunaScratchCoverStrokeWidth = 2130772129;
        public static final int tunaScratchRadius = 2130772127;
        public static final int tunaScratchSrc = 2130772126;
        public static final int tunaScratchText = 2130772130;
        public static final int tunaScratchTextColor = 2130772131;
        public static final int tunaScratchTextSize = 2130772132;
        public static final int tunaSelect = 2130771970;
        public static final int tunaSelectType = 2130771971;
        /**
         * tunaShapeType is entry 138, right after SrcRight ends at 137.
         */
        public static final int tunaShapeType = 2130772106;
        /**
         * SrcAnchor runs from 45 (Gravity) to 60. Each state takes five entries in the order
         * drawable, Width, Height, Dx, Dy: Normal 46 to 50, Press 51 to 55, Select 56 to 60.
         */
        public static final int tunaSrcAnchorGravity = 2130772013;
        public static final int tunaSrcAnchorNormal = 2130772014;
        public static final int tunaSrcAnchorNormalDx = 2130772017;
        public static final int tunaSrcAnchorNormalDy = 2130772018;
        public static final int tunaSrcAnchorNormalHeight = 2130772016;
        public static final int tunaSrcAnchorNormalWidth = 2130772015;
        public static final int tunaSrcAnchorPress = 2130772019;
        public static final int tunaSrcAnchorPressDx = 2130772022;
        public static final int tunaSrcAnchorPressDy = 2130772023;
        public static final int tunaSrcAnchorPressHeight = 2130772021;
        public static final int tunaSrcAnchorPressWidth = 2130772020;
        public static final int tunaSrcAnchorSelect = 2130772024;
        public static final int tunaSrcAnchorSelectDx = 2130772027;
        public static final int tunaSrcAnchorSelectDy = 2130772028;
        public static final int tunaSrcAnchorSelectHeight = 2130772026;
        public static final int tunaSrcAnchorSelectWidth = 2130772025;
        /**
         * SrcLeft (126 to 131) and SrcRight (132 to 137) share one order: drawable, Width, Height,
         * Padding, Dx, Dy. Example: tunaSrcRightPadding is 132 + 3 = 135.
         */
        public static final int tunaSrcLeft = 2130772094;
        public static final int tunaSrcLeftDx = 2130772098;
        public static final int tunaSrcLeftDy = 2130772099;
        public static final int tunaSrcLeftHeight = 2130772096;
        public static final int tunaSrcLeftPadding = 2130772097;
        public static final int tunaSrcLeftWidth = 2130772095;
        /**
         * SrcNormal, SrcPress and SrcSelect are 33, 34 and 35. Their shadows follow in Radius, Dx,
         * Dy triples starting at 36, 39 and 42.
         */
        public static final int tunaSrcNormal = 2130772001;
        public static final int tunaSrcNormalShadowDx = 2130772005;
        public static final int tunaSrcNormalShadowDy = 2130772006;
        public static final int tunaSrcNormalShadowRadius = 2130772004;
        public static final int tunaSrcPress = 2130772002;
        public static final int tunaSrcPressShadowDx = 2130772008;
        public static final int tunaSrcPressShadowDy = 2130772009;
        public static final int tunaSrcPressShadowRadius = 2130772007;
        public static final int tunaSrcRight = 2130772100;
        public static final int tunaSrcRightDx = 2130772104;
        public static final int tunaSrcRightDy = 2130772105;
        public static final int tunaSrcRightHeight = 2130772102;
        public static final int tunaSrcRightPadding = 2130772103;
        public static final int tunaSrcRightWidth = 2130772101;
        public static final int tunaSrcSelect = 2130772003;
        public static final int tunaSrcSelectShadowDx = 2130772011;
        public static final int tunaSrcSelectShadowDy = 2130772012;
        public static final int tunaSrcSelectShadowRadius = 2130772010;
        /**
         * Stroke ids go width then color for each state: Normal is 61/62, Press is 63/64 and
         * Select is 65/66.
         */
        public static final int tunaStrokeColorNormal = 2130772030;
        public static final int tunaStrokeColorPress = 2130772032;
        public static final int tunaStrokeColorSelect = 2130772034;
        public static final int tunaStrokeWidthNormal = 2130772029;
        public static final int tunaStrokeWidthPress = 2130772031;
        public static final int tunaStrokeWidthSelect = 2130772033;
        /**
         * Text takes entries 72 through 98, and its mark settings start at tunaTextMark 88.
         */
        public static final int tunaTextColorNormal = 2130772042;
        public static final int tunaTextColorPress = 2130772043;
        public static final int tunaTextColorSelect = 2130772044;
        public static final int tunaTextDx = 2130772048;
        public static final int tunaTextDy = 2130772049;
        public static final int tunaTextFractionDx = 2130772050;
        public static final int tunaTextFractionDy = 2130772051;
        public static final int tunaTextGravity = 2130772047;
        public static final int tunaTextMark = 2130772056;
        public static final int tunaTextMarkColor = 2130772059;
        public static final int tunaTextMarkDx = 2130772063;
        public static final int tunaTextMarkDy = 2130772064;
        public static final int tunaTextMarkFractionDx = 2130772065;
        public static final int tunaTextMarkFractionDy = 2130772066;
        public static final int tunaTextMarkRadius = 2130772058;
        public static final int tunaTextMarkTextColor = 2130772062;
        public static final int tunaTextMarkTextSize = 2130772061;
        public static final int tunaTextMarkTextValue = 2130772060;
        public static final int tunaTextMarkTouchable = 2130772057;
        public static final int tunaTextPaddingLeft = 2130772045;
        public static final int tunaTextPaddingRight = 2130772046;
        public static final int tunaTextShadowColor = 2130772053;
        public static final int tunaTextShadowDx = 2130772054;
        public static final int tunaTextShadowDy = 2130772055;
        public static final int tunaTextShadowRadius = 2130772052;
        public static final int tunaTextSize = 2130772041;
        public static final int tunaTextValue = 2130772040;
        /**
         * tunaTouchType is 0x7F010000 itself, entry 0, the lowest id here.
         */
        public static final int tunaTouchType = 2130771968;
        /**
         * Trangle takes entries 144 (BackgroundNormal) through 150 (TowardType).
         */
        public static final int tunaTrangleBackgroundNormal = 2130772112;
        public static final int tunaTrangleBackgroundPress = 2130772113;
        public static final int tunaTrangleBackgroundSelect = 2130772114;
        public static final int tunaTrangleHideHypotenuse = 2130772117;
        public static final int tunaTrangleStrokeColor = 2130772116;
        public static final int tunaTrangleStrokeWidth = 2130772115;
        public static final int tunaTrangleTowardType = 2130772118;
    }
