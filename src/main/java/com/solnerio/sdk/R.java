package com.solnerio.sdk;

public final class R {
    public static final class attr {
        public static final int actualImageScaleType = 0x7f01005c;
        public static final int backgroundImage = 0x7f01005d;
        public static final int canLoop = 0x7f01003d;
        public static final int fadeDuration = 0x7f010051;
        public static final int failureImage = 0x7f010057;
        public static final int failureImageScaleType = 0x7f010058;
        public static final int layoutManager = 0x7f010099;
        public static final int overlayImage = 0x7f01005e;
        public static final int placeholderImage = 0x7f010053;
        public static final int placeholderImageScaleType = 0x7f010054;
        public static final int pressedStateOverlayImage = 0x7f01005f;
        public static final int progressBarAutoRotateInterval = 0x7f01005b;
        public static final int progressBarImage = 0x7f010059;
        public static final int progressBarImageScaleType = 0x7f01005a;
        public static final int retryImage = 0x7f010055;
        public static final int retryImageScaleType = 0x7f010056;
        public static final int reverseLayout = 0x7f01009b;
        public static final int roundAsCircle = 0x7f010060;
        public static final int roundBottomLeft = 0x7f010065;
        public static final int roundBottomRight = 0x7f010064;
        public static final int roundTopLeft = 0x7f010062;
        public static final int roundTopRight = 0x7f010063;
        public static final int roundWithOverlayColor = 0x7f010066;
        public static final int roundedCornerRadius = 0x7f010061;
        public static final int roundingBorderColor = 0x7f010068;
        public static final int roundingBorderPadding = 0x7f010069;
        public static final int roundingBorderWidth = 0x7f010067;
        public static final int spanCount = 0x7f01009a;
        public static final int stackFromEnd = 0x7f01009c;
        public static final int viewAspectRatio = 0x7f010052;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0a00c2;
    }
    public static final class drawable {
        public static final int head_refreshing = 0x7f0200e3;
        public static final int image_loading_drawable = 0x7f020103;
        public static final int ic_launcher = 0x7f0200e9;
        public static final int loading_image = 0x7f02010e;
        public static final int public_loading = 0x7f020128;
    }
    public static final class id {
        public static final int cbLoopViewPager = 0x7f0d01e7;
        public static final int cb_item_tag = 0x7f0d0010;
        public static final int center = 0x7f0d0037;
        public static final int centerCrop = 0x7f0d004a;
        public static final int centerInside = 0x7f0d004b;
        public static final int fitCenter = 0x7f0d004c;
        public static final int fitEnd = 0x7f0d004d;
        public static final int fitStart = 0x7f0d004e;
        public static final int fitXY = 0x7f0d004f;
        public static final int focusCrop = 0x7f0d0050;
        public static final int item_touch_helper_previous_elevation = 0x7f0d0013;
        public static final int loPageTurningPoint = 0x7f0d01e8;
        public static final int none = 0x7f0d002a;
    }
    public static final class string {
        public static final int app_name = 0x7f08003b;
        public static final int avalible_net = 0x7f08003d;
        public static final int avalible_not_net = 0x7f08003e;
        public static final int broad_sys_net_brodcast = 0x7f08003f;
        public static final int change_no_net = 0x7f080040;
        public static final int change_threeg_net = 0x7f080041;
        public static final int change_wifi_net = 0x7f080042;
        public static final int empty = 0x7f080054;
        public static final int load_data = 0x7f08006b;
        public static final int not_wifi_net = 0x7f08007b;
        public static final int open_net_listener = 0x7f080082;
        public static final int record_file_un_use = 0x7f0800a7;
        public static final int regist_net_brodcast = 0x7f0800a8;
        public static final int regist_sys_net_brodcast = 0x7f0800a9;
        public static final int service_connected = 0x7f0800af;
        public static final int service_dis_connected = 0x7f0800b0;
        public static final int threeg_net = 0x7f0800be;
        public static final int wifi_net = 0x7f0800c6;
    }
    public static final class layout {
        public static final int include_viewpager = 0x7f03007a;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0005;
        public static final int AppTheme = 0x7f0b0031;
    }
    public static final class styleable {
        public static final int[] ConvenientBanner = {
                0x7f01003d
        };
        /**
         * @attr ref com.solnerio.sdk.R.styleable#ConvenientBanner_canLoop
         */
        public static final int ConvenientBanner_canLoop = 0;
        public static final int[] GenericDraweeView = {
                0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055,
                0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
                0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f,
                0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064,
                0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069
        };
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_actualImageScaleType
         */
        public static final int GenericDraweeView_actualImageScaleType = 11;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_backgroundImage
         */
        public static final int GenericDraweeView_backgroundImage = 12;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_fadeDuration
         */
        public static final int GenericDraweeView_fadeDuration = 0;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_failureImage
         */
        public static final int GenericDraweeView_failureImage = 6;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_failureImageScaleType
         */
        public static final int GenericDraweeView_failureImageScaleType = 7;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_overlayImage
         */
        public static final int GenericDraweeView_overlayImage = 13;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_placeholderImage
         */
        public static final int GenericDraweeView_placeholderImage = 2;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_placeholderImageScaleType
         */
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_pressedStateOverlayImage
         */
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_progressBarAutoRotateInterval
         */
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_progressBarImage
         */
        public static final int GenericDraweeView_progressBarImage = 8;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_progressBarImageScaleType
         */
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_retryImage
         */
        public static final int GenericDraweeView_retryImage = 4;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_retryImageScaleType
         */
        public static final int GenericDraweeView_retryImageScaleType = 5;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundAsCircle
         */
        public static final int GenericDraweeView_roundAsCircle = 15;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundBottomLeft
         */
        public static final int GenericDraweeView_roundBottomLeft = 20;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundBottomRight
         */
        public static final int GenericDraweeView_roundBottomRight = 19;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundTopLeft
         */
        public static final int GenericDraweeView_roundTopLeft = 17;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundTopRight
         */
        public static final int GenericDraweeView_roundTopRight = 18;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundWithOverlayColor
         */
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundedCornerRadius
         */
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundingBorderColor
         */
        public static final int GenericDraweeView_roundingBorderColor = 23;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundingBorderPadding
         */
        public static final int GenericDraweeView_roundingBorderPadding = 24;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_roundingBorderWidth
         */
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#GenericDraweeView_viewAspectRatio
         */
        public static final int GenericDraweeView_viewAspectRatio = 1;
        public static final int[] RecyclerView = {
                0x010100c4, 0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c
        };
        /**
         * @attr ref com.solnerio.sdk.R.styleable#RecyclerView_android_orientation
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#RecyclerView_layoutManager
         */
        public static final int RecyclerView_layoutManager = 1;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#RecyclerView_reverseLayout
         */
        public static final int RecyclerView_reverseLayout = 3;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#RecyclerView_spanCount
         */
        public static final int RecyclerView_spanCount = 2;
        /**
         * @attr ref com.solnerio.sdk.R.styleable#RecyclerView_stackFromEnd
         */
        public static final int RecyclerView_stackFromEnd = 4;
    };
}
