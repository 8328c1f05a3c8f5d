// Stand-in for Firebase Auth's PhoneAuthCredential: a phone sign-in's credential.
package com.google.firebase.auth;

public class PhoneAuthCredential {
}
