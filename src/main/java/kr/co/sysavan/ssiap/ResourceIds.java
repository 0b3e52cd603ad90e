/*
 * Integer ids of the store's Android string resources, one for each StoreStrings text; e.g.
 * ssiap_fail_network goes with failNetwork. They are fixed literals, so they point at the right
 * texts only while they equal the ids built for these names in the app's resources.
 */
package kr.co.sysavan.ssiap;

public final class ResourceIds {
    public static final int ssiap_already_purchased = 0x7f040002 ;
    public static final int ssiap_btn_confirm = 0x7f040003 ;
    public static final int ssiap_btn_no = 0x7f040004 ;
    public static final int ssiap_btn_yes = 0x7f040005 ;
    public static final int ssiap_canceled_purchase = 0x7f040006 ;
    public static final int ssiap_check_bought_history = 0x7f040007 ;
    public static final int ssiap_complete_purchase = 0x7f040008 ;
    public static final int ssiap_confirm_purchase = 0x7f040009 ;
    public static final int ssiap_fail_etc = 0x7f04000a ;
    public static final int ssiap_fail_maintenance = 0x7f04000b ;
    public static final int ssiap_fail_network = 0x7f04000c ;
    public static final int ssiap_fail_restore = 0x7f04000d ;
    public static final int ssiap_popup_title_confirm = 0x7f04000e ;
    public static final int ssiap_processing_consume = 0x7f04000f ;
    public static final int ssiap_processing_purchase = 0x7f040010 ;
    public static final int ssiap_succ_restore = 0x7f040011 ;
}
