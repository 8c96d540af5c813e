// Stand-in for Google Sign-In's account: a sign-in result's intent carries it as extra EXTRA.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Serializable here; the library's account is Parcelable.
 */
public class GoogleSignInAccount implements Serializable {

    public static final String EXTRA = "googleSignInAccount";
}
