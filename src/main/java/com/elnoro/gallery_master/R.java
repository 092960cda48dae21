package com.elnoro.gallery_master;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837567;
        public static final int no_photo = 2130837606;
    }

    public static final class layout {
        public static final int main = 2130903052;
    }

    public static final class string {
        public static final int app_name = 2131099648;
    }
}
