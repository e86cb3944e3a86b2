package com.umeng.message.push;

public final class R {

    private R() {}

    public static final class id {
        private id() {}

        public static final int notification_bar_image = 2131231636;
        public static final int u_push_notification_banner_image = 2131232324;
        public static final int u_push_notification_content = 2131232325;
        public static final int u_push_notification_icon = 2131232326;
        public static final int u_push_notification_title = 2131232327;
        public static final int u_push_notification_top = 2131232328;
    }

    public static final class layout {
        private layout() {}

        public static final int upush_bar_image_notification = 2131427566;
        public static final int upush_notification_banner = 2131427568;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131689793;
    }
}
