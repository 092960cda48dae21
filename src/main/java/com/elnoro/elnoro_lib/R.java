package com.elnoro.elnoro_lib;

public final class R {
    public static final class anim {
        public static final int float_anim = 2130968576;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int blue_bg = 2130837505;
        public static final int down_arrow = 2130837538;
        public static final int green_bg = 2130837540;
        public static final int up_arrow = 2130837640;
    }

    public static final class id {
        public static final int action_settings = 2131361939;
        public static final int arrow_down = 2131361934;
        public static final int arrow_up = 2131361932;
        public static final int text = 2131361933;
    }

    public static final class layout {
        public static final int activity_main = 2130903042;
        public static final int popup = 2130903053;
    }

    public static final class menu {
        public static final int main = 2131558402;
    }

    public static final class string {
        public static final int action_settings = 2131099677;
        public static final int app_name = 2131099648;
        public static final int hello_world = 2131099678;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int ChromeStylePopup = 2131230722;
    }

    public static final class styleable {
        public static final int HorVerListView_android_alpha = 51;
        public static final int HorVerListView_android_background = 13;
        public static final int HorVerListView_android_choiceMode = 37;
        public static final int HorVerListView_android_clickable = 30;
        public static final int HorVerListView_android_contentDescription = 45;
        public static final int HorVerListView_android_drawSelectorOnTop = 36;
        public static final int HorVerListView_android_drawingCacheQuality = 33;
        public static final int HorVerListView_android_duplicateParentState = 34;
        public static final int HorVerListView_android_fadeScrollbars = 48;
        public static final int HorVerListView_android_fadingEdge = 24;
        public static final int HorVerListView_android_fadingEdgeLength = 25;
        public static final int HorVerListView_android_filterTouchesWhenObscured = 50;
        public static final int HorVerListView_android_fitsSystemWindows = 22;
        public static final int HorVerListView_android_focusable = 19;
        public static final int HorVerListView_android_focusableInTouchMode = 20;
        public static final int HorVerListView_android_hapticFeedbackEnabled = 43;
        public static final int HorVerListView_android_id = 9;
        public static final int HorVerListView_android_isScrollContainer = 42;
        public static final int HorVerListView_android_keepScreenOn = 41;
        public static final int HorVerListView_android_layerType = 63;
        public static final int HorVerListView_android_layoutDirection = 67;
        public static final int HorVerListView_android_listSelector = 35;
        public static final int HorVerListView_android_longClickable = 31;
        public static final int HorVerListView_android_minHeight = 39;
        public static final int HorVerListView_android_minWidth = 38;
        public static final int HorVerListView_android_nextFocusDown = 29;
        public static final int HorVerListView_android_nextFocusForward = 62;
        public static final int HorVerListView_android_nextFocusLeft = 26;
        public static final int HorVerListView_android_nextFocusRight = 27;
        public static final int HorVerListView_android_nextFocusUp = 28;
        public static final int HorVerListView_android_onClick = 44;
        public static final int HorVerListView_android_orientation = 8;
        public static final int HorVerListView_android_overScrollMode = 49;
        public static final int HorVerListView_android_padding = 14;
        public static final int HorVerListView_android_paddingBottom = 18;
        public static final int HorVerListView_android_paddingEnd = 69;
        public static final int HorVerListView_android_paddingLeft = 15;
        public static final int HorVerListView_android_paddingRight = 17;
        public static final int HorVerListView_android_paddingStart = 68;
        public static final int HorVerListView_android_paddingTop = 16;
        public static final int HorVerListView_android_requiresFadingEdge = 64;
        public static final int HorVerListView_android_rotation = 58;
        public static final int HorVerListView_android_rotationX = 59;
        public static final int HorVerListView_android_rotationY = 60;
        public static final int HorVerListView_android_saveEnabled = 32;
        public static final int HorVerListView_android_scaleX = 56;
        public static final int HorVerListView_android_scaleY = 57;
        public static final int HorVerListView_android_scrollX = 11;
        public static final int HorVerListView_android_scrollY = 12;
        public static final int HorVerListView_android_scrollbarAlwaysDrawHorizontalTrack = 5;
        public static final int HorVerListView_android_scrollbarAlwaysDrawVerticalTrack = 6;
        public static final int HorVerListView_android_scrollbarDefaultDelayBeforeFade = 47;
        public static final int HorVerListView_android_scrollbarFadeDuration = 46;
        public static final int HorVerListView_android_scrollbarSize = 0;
        public static final int HorVerListView_android_scrollbarStyle = 7;
        public static final int HorVerListView_android_scrollbarThumbHorizontal = 1;
        public static final int HorVerListView_android_scrollbarThumbVertical = 2;
        public static final int HorVerListView_android_scrollbarTrackHorizontal = 3;
        public static final int HorVerListView_android_scrollbarTrackVertical = 4;
        public static final int HorVerListView_android_scrollbars = 23;
        public static final int HorVerListView_android_soundEffectsEnabled = 40;
        public static final int HorVerListView_android_tag = 10;
        public static final int HorVerListView_android_textAlignment = 66;
        public static final int HorVerListView_android_textDirection = 65;
        public static final int HorVerListView_android_transformPivotX = 52;
        public static final int HorVerListView_android_transformPivotY = 53;
        public static final int HorVerListView_android_translationX = 54;
        public static final int HorVerListView_android_translationY = 55;
        public static final int HorVerListView_android_verticalScrollbarPosition = 61;
        public static final int HorVerListView_android_visibility = 21;
        public static final int[] HorVerListView = {16842851, 16842852, 16842853, 16842854, 16842855, 16842856, 16842857, 16842879, 16842948, 16842960, 16842961, 16842962, 16842963, 16842964, 16842965, 16842966, 16842967, 16842968, 16842969, 16842970, 16842971, 16842972, 16842973, 16842974, 16842975, 16842976, 16842977, 16842978, 16842979, 16842980, 16842981, 16842982, 16842983, 16842984, 16842985, 16843003, 16843004, 16843051, 16843071, 16843072, 16843285, 16843286, 16843342, 16843358, 16843375, 16843379, 16843432, 16843433, 16843434, 16843457, 16843460, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843572, 16843580, 16843604, 16843685, 16843696, 16843697, 16843698, 16843699, 16843700};
    }
}
