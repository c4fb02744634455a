package com.branelix.staff.presidency.Firebase;

import c.g.d.q.q;

/**
 * Adds nothing to its superclass; all behaviour is inherited unchanged.
 */
public class MyFirebaseInstanceIDService extends q {
}
