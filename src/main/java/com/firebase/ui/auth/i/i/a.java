/*
 * Runs a phone-credential step for an IdpResponse and routes each outcome to inherited methods. A
 * response failing D() exits early. A provider other than "phone" throws. Otherwise e_2.b() goes
 * to m and the Task's success or failure callback follows.
 */
package com.firebase.ui.auth.i.i;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.i.e_2;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.k;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class a extends e_2 {
    public a(Application application) {
        super(application);
    }

    public void q(@NonNull PhoneAuthCredential credential, @NonNull final IdpResponse response) {
        // When D() is false the step stops here, passing e_2.a of response.m() to m without using
        // the credential.
        if (!response.D()) {
            m(com.firebase.ui.auth.data.model.e_2.a(response.m()));
            return;
        }
        if (!response.q().equals("phone")) {
            throw new IllegalStateException("This handler cannot be used without a phone response.");
        }

        m(com.firebase.ui.auth.data.model.e_2.b());
        // The returned Task's listeners run later; on success both the response and the AuthResult
        // go to l.
        com.firebase.ui.auth.h.b.a.b().f(f(), a(), credential)
                // Successful sign in
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        l(response, authResult);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // An exception of type k is unwrapped to its c() value for k; any other
                        // exception goes to m wrapped by e_2.a.
                        if (e instanceof k) {
                            k(((k) e).c());
                        } else {
                            m(com.firebase.ui.auth.data.model.e_2.a(e));
                        }
                    }
                });
    }

}
