// Stand-in for Google Sign-In, a service not rebuilt here: the result of the sign-in screen signs in
// only when its intent carries an account (extra GoogleSignInAccount.EXTRA).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {

    /**
     * Typed as this class, where the library's field is the GoogleSignInApi interface.
     */
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            GoogleSignIn.signedInAccount = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(GoogleSignInAccount.EXTRA);
            return new GoogleSignInResult(GoogleSignIn.signedInAccount);
        }
    }
}
