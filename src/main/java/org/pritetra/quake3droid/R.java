package org.pritetra.quake3droid;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int analogback=0x7f020000;
        public static final int analoghub=0x7f020001;
        public static final int androidrailgun=0x7f020002;
        public static final int consolebutton=0x7f020003;
        public static final int crouch=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int jump=0x7f020006;
        public static final int keyboardbutton=0x7f020007;
        public static final int scores=0x7f020008;
        public static final int shootbutton=0x7f020009;
        public static final int taunt=0x7f02000a;
        public static final int volumedown=0x7f02000b;
        public static final int volumeup=0x7f02000c;
        public static final int weaponnext=0x7f02000d;
        public static final int weaponprevious=0x7f02000e;
    }
    public static final class id {
        public static final int ImageView01=0x7f050000;
        public static final int LinearLayout01=0x7f050002;
        public static final int TextView01=0x7f05000a;
        public static final int btnChangeName=0x7f050004;
        public static final int btnController=0x7f050008;
        public static final int btnRestoreCfg=0x7f050009;
        public static final int btnStartGame=0x7f050007;
        public static final int chkEnableLightmaps=0x7f050006;
        public static final int chkEnableSound=0x7f050003;
        public static final int chkShowFramerate=0x7f050005;
        public static final int progressbar=0x7f050001;
    }
    public static final class layout {
        public static final int download=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
