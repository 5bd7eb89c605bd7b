package norterex;

import java.io.File;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;

// Where a class was loaded from: the class directory, or the directory of its jar.
public final class ClassLocation {

    @NotNull
    public static File locate(@NotNull Class<?> type) {
        try {
            final File location = new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
            return location.isFile() ? location.getParentFile() : location;
        } catch (URISyntaxException e) {
            throw new ApiException(e);
        }
    }
}
