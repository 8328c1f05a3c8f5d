/*
 * Accepts any input; because this constructor leaves c null, b(input) returns true even for empty
 * text.
 */
package com.firebase.ui.auth.util.ui.e;

import androidx.annotation.RestrictTo;

import com.google.android.material.textfield.TextInputLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class c extends a {
    public c(TextInputLayout layout) {
        super(layout);
    }

    @Override
    protected boolean a(CharSequence input) {
        return true;
    }
}
