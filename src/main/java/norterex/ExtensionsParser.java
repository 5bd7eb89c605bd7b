/*
 * Turns a list of enabled extension names, one per line, into an SgExtensions that holds the
 * matching known HgExtension values.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ExtensionsParser implements ResultReader<SgExtensions> {
    @Override
    public SgExtensions readResult(RecordReader reader) throws IOException {
        Set<String> names = new HashSet<>();
        // Reads until readOptionalLine yields null, dropping blank lines; repeated names collapse
        // in the set.
        for (String line = reader.readOptionalLine(); line != null; line = reader.readOptionalLine()) {
            String name = StringUtil.emptyToNull(line);
            if (name != null) {
                names.add(name);
            }
        }

        List<HgExtension> extensions = new ArrayList<>();
        // Walking HgExtension.ALL means the result follows that order, and names with no known
        // extension are left out.
        for (HgExtension extension : HgExtension.ALL) {
            if (names.contains(extension.getKey())) {
                extensions.add(extension);
            }
        }

        return new SgExtensions(extensions);
    }
}
