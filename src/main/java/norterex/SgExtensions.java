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

    private final List<ExtensionKind> extensions;

    public SgExtensions(@NotNull List<ExtensionKind> extensions) {
        this.extensions = extensions;
    }

    @NotNull
    public List<ExtensionKind> getExtensions() {
        List<ExtensionKind> result = Collections.unmodifiableList(this.extensions);
        return result;
    }

    public boolean isEnabled(ExtensionKind extension) {
        return extensions.contains(extension);
    }
}
