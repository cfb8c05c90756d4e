package org.cocos2dx.lib;

public final class R {
	public static final class drawable {
		public static final int p_btn_skip = 0x7f020304;
		public static final int p_btn_skip_down = 0x7f020305;
		public static final int skip_btn_img = 0x7f020308;
	}

	public static final class id {
		public static final int skipbutton = 0x7f0a052e;
	}

	public static final class layout {
		public static final int videoplayer = 0x7f03011d;
	}


	public static final class string {
		public static final int cocos2dx_ok = 0x7f060000;
	}
}
