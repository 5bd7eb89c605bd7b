/*
 * An alert that takes all its data from the caller and builds its details by appending fixed
 * advice to its title.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AlertCenter;
import norterex.AlertSeverity;

// Shown when a system property is set which is not supported anymore.
public final class ObsoleteSystemPropertyAlert extends AlertCenter.Alert {
    public ObsoleteSystemPropertyAlert(@NotNull String id, @Nullable String signature, @NotNull String title,
                                       @NotNull AlertSeverity severity, @Nullable Runnable action, boolean suppressible, @NotNull AlertCenter center) {
        super(id, signature, title, severity, action, suppressible, center);
    }

    @Override
    @NotNull
    public String getDetails() {
        // getTitle() is joined with a single space, so the details read as the title followed by
        // the advice about removing the property.
        return getTitle() + " It has no effect anymore; please remove it from the system properties file in the settings directory "
                + "(or from the command line).";
    }
}
