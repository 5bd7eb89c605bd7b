package norterex;

import org.jetbrains.annotations.NotNull;

// The user agent SVNKit sends to Subversion servers.
public final class SvnUserAgent {

    public static void set(@NotNull String version) {
        System.setProperty("svnkit.http.userAgent", ProductInfo.getName() + "/" + version + " SVNKit/" + org.tmatesoft.svn.util.Version.getVersionString());
    }
}
