// Stand-in for material's TextInputLayout: a vertical LinearLayout that shows its error text in a TextView below the field.
package com.google.android.material.textfield;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
	private TextView errorView;

	public TextInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Shows the error text; an empty text hides it. */
	public void H(CharSequence error) {
		if (errorView == null) {
			errorView = new TextView(getContext());
			addView(errorView);
		}
		errorView.setText(error);
		errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
	}
}
