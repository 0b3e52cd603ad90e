/*
 * The parsed version file: events in file order, plus where to fetch the list and where to store
 * it.
 */
package kr.co.sysavan.sspatcher;

import java.util.ArrayList;
import java.util.List;

class VersionInfo {
    final List<PopupEvent> events = new ArrayList<>();
    String listUrl;
    String listFile;
}
