package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A parsed licence: its headers and the signature of the whole file or of its entries.
public final class ParsedSignature {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private SignatureBlock bodyBlock;
    private SignatureBlock entryBlock;

    public void addHeader(@NotNull String key, @NotNull String value) {
        headers.put(key, value);
    }

    // the signature lines at the end of a licence file
    @Nullable
    public SignatureBlock getBodyBlock() {
        return bodyBlock;
    }

    public void setBodyBlock(@Nullable SignatureBlock bodyBlock) {
        this.bodyBlock = bodyBlock;
    }

    // the signature of a "Signature=" or "Key=" entry
    @Nullable
    public SignatureBlock getEntryBlock() {
        return entryBlock;
    }

    public void setEntryBlock(@Nullable SignatureBlock entryBlock) {
        this.entryBlock = entryBlock;
    }
}
