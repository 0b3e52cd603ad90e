/*
 * Integer ids for the patcher's user-visible strings, passed to Context.getString and to
 * AlertDialog.Builder setters that take string resource ids.
 */
package kr.co.sysavan.sspatcher;

/**
 * Lookups resolve these ids against the app's resources, so each value must match a packaged
 * string resource or Android throws Resources.NotFoundException.
 */
public final class StringIds {
    public static final int sspatcher_check_update = 0x7f040012 ;
    public static final int sspatcher_dlg_cancel = 0x7f040013 ;
    public static final int sspatcher_dlg_confirm = 0x7f040014 ;
    public static final int sspatcher_dlg_update = 0x7f040015 ;
    public static final int sspatcher_fatal_dlg_title = 0x7f040016 ;
    public static final int sspatcher_fatal_failed_to_connect_to_server = 0x7f040017 ;
    public static final int sspatcher_network_airplane = 0x7f040018 ;
    public static final int sspatcher_network_file_invalid = 0x7f040019 ;
    public static final int sspatcher_network_file_not_downloaded = 0x7f04001a ;
    public static final int sspatcher_network_not_available = 0x7f04001b ;
    public static final int sspatcher_network_timeout = 0x7f04001c ;
    public static final int sspatcher_notice_dlg_title = 0x7f04001d ;
    public static final int sspatcher_patcher_updating_now = 0x7f04001e ;
}
