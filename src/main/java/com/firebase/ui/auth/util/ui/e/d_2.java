/*
 * Requires at least minLength characters; e.g. minLength 6 rejects "abc", which has length 3. b
 * holds a quantity string chosen and formatted by that same count.
 */
package com.firebase.ui.auth.util.ui.e;

import androidx.annotation.RestrictTo;

import com.google.android.material.textfield.TextInputLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class d_2 extends a {
    private int d;

    public d_2(TextInputLayout layout, int minLength) {
        super(layout);
        this.d = minLength;
        this.b = layout.getResources().getQuantityString(2131689472, this.d, this.d);
    }

    @Override
    protected boolean a(CharSequence input) {
        return input.length() >= this.d;
    }
}
