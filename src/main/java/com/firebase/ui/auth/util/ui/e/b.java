/*
 * Accepts input matching Android's email address pattern. The constructor loads b, the text for
 * rejected input, and c, the empty-input text, from string resources.
 */
package com.firebase.ui.auth.util.ui.e;

import android.util.Patterns;

import androidx.annotation.RestrictTo;

import com.google.android.material.textfield.TextInputLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class b extends a {
    public b(TextInputLayout layout) {
        super(layout);
        this.b = layout.getResources().getString(2131820832);
        this.c = this.a.getResources().getString(2131820834);
    }

    @Override
    protected boolean a(CharSequence input) {
        return Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }
}
