package com.parse;

/**
 * Robolectric starts the application again for every test, and the SDK refuses a second
 * initialize: the tests tear it down after each test through this package's own hook.
 */
public class ParseReset {

    public static void destroy() {
        // The command cache it would close never started its connectivity listener here.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
