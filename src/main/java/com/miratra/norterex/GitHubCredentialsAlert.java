/*
 * An alert that supplies only a fixed details text. Id, signature, title, severity, optional
 * action and suppressibility pass unchanged to the AlertCenter.Alert base, and the launcher
 * argument is not used.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AlertCenter;
import norterex.AlertSeverity;

// Shown when a GitHub account without access token is configured while credentials for github.com are stored separately.
public final class GitHubCredentialsAlert extends AlertCenter.Alert {
    public GitHubCredentialsAlert(@NotNull NorteRexLauncher launcher, @NotNull String id, @Nullable String signature, @NotNull String title,
                                  @NotNull AlertSeverity severity, @Nullable Runnable action, boolean suppressible, @NotNull AlertCenter center) {
        super(id, signature, title, severity, action, suppressible, center);
    }

    @Override
    @NotNull
    public String getDetails() {
        // The text tells the user where in the Preferences to create the token; this class does
        // not override getActionLabel.
        return "Your GitHub account is configured without an access token, but the password store also contains credentials "
                + "for github.com. Generate an access token for the account in the Preferences, section Hosting Providers; "
                + "afterwards the separately stored github.com credentials are not needed anymore and can be removed.";
    }
}
