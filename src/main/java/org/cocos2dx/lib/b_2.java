package org.cocos2dx.lib;

class b_2 implements Runnable {

	final Cocos2dxEditBoxDialog a;

	b_2(Cocos2dxEditBoxDialog dialog) {
		this.a = dialog;
	}

	@Override
	public void run() {
		// Focus comes first, so the selection and the keyboard apply to this field.
		a.mInputEditText.requestFocus();
		// Puts the caret after the existing text.
		a.mInputEditText.setSelection(a.mInputEditText.length());
		a.openKeyboard();
	}

}
