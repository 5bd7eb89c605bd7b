/*
 * A PrivilegedAction whose run returns java.library.path as read through Settings.getString.
 */
package norterex;

import java.security.PrivilegedAction;

final class LibraryPathAction implements PrivilegedAction {
    public String getLibraryPath() {
        return Settings.getString("java.library.path");
    }

    @Override
    public Object run() {
        return this.getLibraryPath();
    }
}
