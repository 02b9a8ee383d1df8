package com.parse;

/**
 * Robolectric starts the application again for every test, and the SDK refuses a second
 * initialize: the tests tear it down after each test through this package's own hook.
 */
public class ParseReset {

    public static void destroy() throws InterruptedException {
        // The command cache it would close never started its connectivity listener here. The SDK
        // makes it in the background after initialize, so a short test waits for it first.
        for (int i = 0; i < 250 && Parse.eventuallyQueue == null; i++) {
            Thread.sleep(20);
        }
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
