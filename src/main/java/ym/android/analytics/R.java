package ym.android.analytics;

/**
 * 统一管理资源的类
 */

public final class R
{

    private R()
    {
    }

    public static final class string
    {
        private string()
        {
        }

        public static final int app_name = 0x7f100022;
        public static final int common_google_play_services_unknown_issue = 0x7f10004a;
    }

    public static final class integer
    {
        private integer() { }
        public static final int google_play_services_version = 0x7f0a0008;
    }

    public static final class id
    {

        private id()
        {
        }

        public static final int adjust_height = 0x7f090040;
        public static final int adjust_width = 0x7f090041;
        public static final int none = 0x7f0900e2;
    }

    public static final class styleable
    {
        private styleable() {}

        public static final int LoadingImageView_circleCrop = 0x00000000;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000002;

        public static final int[] LoadingImageView = new int[]
                {
                        0x7f040093,
                        0x7f04015a,
                        0x7f04015b
                };
    }

    public static final class attr
    {

        private attr()
        {
        }

        public static final int circleCrop = 0x7f040093;
        public static final int imageAspectRatio = 0x7f04015a;
        public static final int imageAspectRatioAdjust = 0x7f04015b;
    }
}
