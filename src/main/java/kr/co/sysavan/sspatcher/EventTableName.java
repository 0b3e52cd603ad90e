/*
 * Single source of the event table's name, which EventDbHelper uses when it creates the table.
 */
package kr.co.sysavan.sspatcher;

class EventTableName {
    static String getTableName() {
        return "sspatcher_event";
    }
}
