package co.belvirex.app.smsoptin;

public final class R {
  private R() {}

  public static final class id {
    public static final int country_flag = 0x71010000;

    public static final int country_title = 0x71010001;

    public static final int rootView = 0x71010002;

    public static final int shadow_background = 0x71010003;

    public static final int smsCountryRecyclerView = 0x71010004;

    public static final int sms_country_notlisted = 0x71010005;

    public static final int sms_optin_close = 0x71010006;

    public static final int sms_optin_container = 0x71010007;

    public static final int sms_optin_country = 0x71010008;

    public static final int sms_optin_description = 0x71010009;

    public static final int sms_optin_header = 0x7101000a;

    public static final int sms_optin_hguideline = 0x7101000b;

    public static final int sms_optin_image = 0x7101000c;

    public static final int sms_optin_privacy = 0x7101000d;

    public static final int sms_optin_signup = 0x7101000e;

    public static final int sms_optin_subheader = 0x7101000f;

    public static final int sms_optin_terms = 0x71010010;

    public static final int sms_optin_title = 0x71010011;

    public static final int sms_optinheader_hguideline = 0x71010012;

    public static final int smsoptin_nav_host = 0x71010013;

    public static final int smsoptin_progressbar = 0x71010014;

    private id() {}
  }

  public static final class layout {
    public static final int activity_smsoptin = 0x71020000;

    public static final int fragment_sms_optin = 0x71020001;

    public static final int item_smsoptin_country = 0x71020002;

    private layout() {}
  }
}
