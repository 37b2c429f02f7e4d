package com.parse;

/**
 * Parse keeps its state in static fields, and Robolectric reuses one class loader for the tests:
 * the next test's Application.onCreate would find Parse already initialised. Parse.destroy() and
 * Parse.disableLocalDatastore() are package-private, hence this class in package com.parse.
 */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // the command cache was built without a connectivity notifier: finish destroy()'s work
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
        Parse.disableLocalDatastore();
    }
}
