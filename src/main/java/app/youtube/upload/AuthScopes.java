/*
 * Holds the OAuth scope strings requested for the upload account: a basic profile scope and the
 * YouTube scope.
 */
package app.youtube.upload;

public class AuthScopes {
    public static final String scopes[] = new String[]{
            "profile",
            "https://www.googleapis.com/auth/youtube"
    };
}
