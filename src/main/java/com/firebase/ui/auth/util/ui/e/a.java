/*
 * Base input check bound to a TextInputLayout. b(input) calls H with c for empty input when c is
 * set, with "" when a(input) accepts, otherwise with b, and returns whether the input passed.
 * Subclasses supply a.
 */
package com.firebase.ui.auth.util.ui.e;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.google.android.material.textfield.TextInputLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class a {
    protected TextInputLayout a;
    protected String c;
    protected String b = "";

    public a(TextInputLayout layout) {
        this.a = layout;
    }

    public boolean b(CharSequence input) {
        if (c != null && TextUtils.isEmpty(input)) {
            this.a.H(c);
            return false;
        } else if (a(input)) {
            this.a.H("");
            return true;
        } else {
            this.a.H(b);
            return false;
        }
    }

    protected boolean a(CharSequence input) {
        throw new NullPointerException();
    }
}
