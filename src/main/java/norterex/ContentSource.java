package norterex;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

// Where the content of a working tree file is read from for comparison with the index (with the file's
// text and ident conversions); the status scan opens it.
public interface ContentSource {
    // the file's "text" attribute
    TextState getText();

    // whether the "ident" attribute asks to collapse $Id$ expansions
    boolean isDeflateIdent();

    // the content, null when there is no reader for the file; trace gets the details when given
    @Nullable
    ObjectSource open(@Nullable NamedLogger trace) throws IOException;
}
