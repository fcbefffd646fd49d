package com.wowza.gocoder.sdk.android;

public final class R {
    public static final class attr {


        public static final int defaultCamera = 2130968778;
        public static final int frameSizePreset = 2130968851;

        public static final int scaleMode = 2130969012;



    }
    public static final class id {

        public static final int back = 2131361856;
        public static final int center = 2131361907;
        public static final int crop = 2131361944;

        public static final int fill = 2131362034;
        public static final int frameSize1280x720 = 2131362046;

        public static final int frameSize1920x1080 = 2131362047;

        public static final int frameSize320x240 = 2131362048;

        public static final int frameSize3840x2160 = 2131362049;

        public static final int frameSize640x480 = 2131362050;

        public static final int frameSize960x540 = 2131362051;


        public static final int front = 2131362053;


    }
    public static final class styleable {
        public static final int WZCameraView_defaultCamera = 0;
        public static final int WZCameraView_frameSizePreset = 1;
        public static final int WZCameraView_scaleMode = 2;


        public static final int[] WZCameraView = new int[]{R.attr.defaultCamera, R.attr.frameSizePreset, R.attr.scaleMode};

    }
}
