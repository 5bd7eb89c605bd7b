/*
 * Lists which known Mercurial extensions are enabled, loaded by running the sgextensions extension
 * and parsing its output with ExtensionsParser.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SgExtensions {
    public static SgExtensions load(@NotNull Workspace workspace) {
        MercurialRunner runner = new MercurialRunner("sgextensions", workspace.getRepository());
        runner.addExtension("sgextensions");
        return runner.executeForResult(new ExtensionsParser());
    }

    private final List<HgExtension> extensions;

    public SgExtensions(@NotNull List<HgExtension> extensions) {
        this.extensions = extensions;
    }

    @NotNull
    public List<HgExtension> getExtensions() {
        // Returns a read-only view of the stored list.
        return Collections.unmodifiableList(this.extensions);
    }

    public boolean isEnabled(HgExtension extension) {
        // Checks membership with a linear search of the stored list.
        return extensions.contains(extension);
    }
}
