// Stand-in for the cocos2d-x engine's text input dialog: one EditText holding the given text;
// once shown it posts OpenKeyboardRunnable, which focuses the field and asks for the keyboard.
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Cocos2dxEditBoxDialog extends Dialog {

	EditText mInputEditText;
	private final String text;

	public Cocos2dxEditBoxDialog(Context context, String text) {
		super(context);
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInputEditText = new EditText(getContext());
		mInputEditText.setText(text);
		setContentView(mInputEditText);
		setOnShowListener(dialog -> mInputEditText.post(new OpenKeyboardRunnable(this)));
	}

	void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInputEditText, 0);
	}
}
