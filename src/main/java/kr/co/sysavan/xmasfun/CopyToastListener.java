package kr.co.sysavan.xmasfun;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import kr.co.sysavan.xmasfun_android_xiaomi.mi.R;

class CopyToastListener implements android.content.ClipboardManager.OnPrimaryClipChangedListener {
    final GameActivity activity;

    CopyToastListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Fires once, for the copy that registered it, then lets go of the activity. The text
        // comes from R.string.copied.
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(this);
        Toast.makeText(activity.getBaseContext(), activity.getBaseContext().getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }
}
