package com.quavarel.shelf.lib.push;

public final class R {
  public static final class drawable {
    public static final int jpush_ic_richpush_actionbar_back=0x7f0800df;
    public static final int jpush_ic_richpush_actionbar_divider=0x7f0800e0;
    public static final int jpush_richpush_btn_selector=0x7f0800e1;
    public static final int jpush_richpush_progressbar=0x7f0800e2;
  }
  public static final class id {
    public static final int actionbarLayoutId=0x7f090027;
    public static final int fullWebView=0x7f0900c5;
    public static final int imgRichpushBtnBack=0x7f0900e5;
    public static final int imgView=0x7f0900e6;
    public static final int popLayoutId=0x7f09021d;
    public static final int pushPrograssBar=0x7f090226;
    public static final int rlRichpushTitleBar=0x7f090241;
    public static final int tvRichpushTitle=0x7f0902e4;
    public static final int wvPopwin=0x7f090334;
  }
  public static final class layout {
    public static final int jpush_popwin_layout=0x7f0b0097;
    public static final int jpush_webview_layout=0x7f0b0098;
  }
  public static final class string {
    public static final int app_name=0x7f0e001d;
  }
  public static final class style {
    public static final int MyDialogStyle=0x7f0f00e1;
  }
}
