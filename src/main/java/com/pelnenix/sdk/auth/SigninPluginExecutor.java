/*
 * Hands one shared completion callback to every plugin and reduces their answers to a single
 * AuthServiceCallback result. A countdown of pending plugins reports success when it reaches zero.
 * Any error is reported at once. Clearing the callback turns every later completion into a no-op.
 */
package com.pelnenix.sdk.auth;

import java.util.List;

import javax.inject.Inject;

/**
 * Runs the plugins that complete a sign-in (for example UserService loading v1/my) and reports
 * once: success when every plugin has succeeded, or the first error.
 */
public class SigninPluginExecutor {

    @Inject
    public SigninPluginExecutor() {
    }

    public void execute(List<Plugin> plugins, AuthServiceCallback callback) {
        // The countdown starts at the list size. With an empty list no plugin ever completes, so
        // the callback is never called.
        Run run = new Run(plugins.size(), callback);
        for (Plugin plugin : plugins) {
            plugin.execute(run);
        }
    }

    private static class Run implements PluginCallback {
        private int pending;
        private AuthServiceCallback callback;

        Run(int pending, AuthServiceCallback callback) {
            this.pending = pending;
            this.callback = callback;
        }

        @Override
        public void pluginCompletedSuccess(Plugin plugin) {
            // Example with two plugins: the first success leaves pending at 1, and the second
            // brings it to 0 and fires onSuccess. After an error, the short-circuit stops pending
            // from being decremented.
            if (callback != null && --pending == 0) {
                AuthServiceCallback done = callback;
                callback = null;
                done.onSuccess();
            }
        }

        @Override
        public void pluginCompletedError(Plugin plugin, ErrorManager.SdkError error) {
            if (callback != null) {
                AuthServiceCallback done = callback;
                callback = null;
                done.onError(error);
            }
        }
    }
}
