package com.zenmezo.colorlinesdemo;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int dlg_bf_buy=0x7f050002;
        public static final int dlg_bf_close=0x7f050003;
        public static final int dlg_bf_text=0x7f050001;
        public static final int dlg_bf_title=0x7f050000;
        public static final int dlg_il_close=0x7f050006;
        public static final int dlg_il_text=0x7f050005;
        public static final int dlg_il_title=0x7f050004;
    }
    public static final class layout {
        public static final int demo=0x7f030000;
        public static final int invalidlicense=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
