/*
 * Keeps a view disabled until every registered EditText holds text. One shared TextWatcher
 * rechecks after each edit: a non-empty edit enables the button when all fields are filled, and
 * emptying any watched field disables it.
 */
package com.ellano.duokai_box.customview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 配合输入框才能enable的按钮
 */

public class ConditionalButton {

	protected View button;
	protected List<EditText> editTexts = new ArrayList<>();

	public ConditionalButton(View button) {
		this.button = button;
		// The view starts disabled even if the fields already hold text; its state changes only on
		// a later edit.
		button.setEnabled(false);
	}

	public void addEditText(EditText editText) {
		this.editTexts.add(editText);
		editText.addTextChangedListener(watcher);
	}

	public void addEditTexts(List<EditText> editTexts) {
		this.editTexts.addAll(editTexts);
		for (EditText editText : editTexts) {
			editText.addTextChangedListener(watcher);
		}
	}

	public void clearEditTexts() {
		for (EditText editText : editTexts) {
			editText.removeTextChangedListener(watcher);
		}
		editTexts.clear();
	}

	/**
	 * A single instance is attached to every field, so clearEditTexts can detach it from each one.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example with two fields: typing into the first while the second is empty leaves the
			// button disabled; typing into the second then enables it; deleting all text from
			// either disables it.
			if(s.length() > 0) {
				if(allFilled()) {
					enableButton();
				}
			} else {
				disableButton(false);
			}
		}
	};

	private boolean allFilled() {
		for (EditText editText : editTexts) {
			if(editText.getText().toString().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	protected void enableButton() {
		if(!button.isEnabled()) button.setEnabled(true);
	}

	protected void disableButton(boolean force) {
		boolean enabled = button.isEnabled();
		// With force set, the view is disabled even when it already reports disabled; otherwise
		// setEnabled is skipped when nothing would change.
		if(force || enabled) button.setEnabled(false);
	}

}
