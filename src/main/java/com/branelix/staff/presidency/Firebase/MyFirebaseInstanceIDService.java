/*
 * Declares an empty subclass of FirebaseInstanceIdService that adds no behavior.
 */
package com.branelix.staff.presidency.Firebase;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
