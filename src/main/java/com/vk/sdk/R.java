package com.vk.sdk;

public final class R {
    public static final class layout {
        public static final int dialog_vkcaptcha = 2130903056;
    }

    public static final class id {
        public static final int captcha_container = 2131427379;
        public static final int imageView = 2131427381;
        public static final int progressBar = 2131427380;
        public static final int captchaAnswer = 2131427382;
    }

    public static final class color {
        public static final int vk_color = 2131230743;
        public static final int vk_grey_color = 2131230744;
        public static final int vk_white = 2131230745;
        public static final int vk_smoke_white = 2131230746;
        public static final int vk_light_color = 2131230747;
    }

    public static final class string {
        public static final int vk_retry = 2131165220;
        public static final int vk_enter_captcha_text = 2131165219;
    }
}
