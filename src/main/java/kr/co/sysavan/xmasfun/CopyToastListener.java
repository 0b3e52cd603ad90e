package kr.co.sysavan.xmasfun;

import android.content.ClipboardManager;
import android.widget.Toast;

import kr.co.sysavan.xmasfun_android_xiaomi.mi.R;

class CopyToastListener implements android.content.ClipboardManager.OnPrimaryClipChangedListener {
    final GameActivity activity;

    CopyToastListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Fires on every primary-clip change while registered, including changes made by other
        // apps. The text comes from R.string.copied.
        Toast.makeText(activity.getBaseContext(), activity.getBaseContext().getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }
}
