/*
 * Focuses the dialog's input field, moves the cursor past its last character, then calls the
 * dialog's openKeyboard.
 */
package org.cocos2dx.lib;

class OpenKeyboardRunnable implements Runnable {

	final Cocos2dxEditBoxDialog dialog;

	OpenKeyboardRunnable(Cocos2dxEditBoxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.mInputEditText.requestFocus();
		dialog.mInputEditText.setSelection(dialog.mInputEditText.length());
		dialog.openKeyboard();
	}

}
