/*
 * Each getter reads one key starting with "blame." from the option store and passes a fixed
 * fallback value, and each setter writes the same key back, so a getter and its setter must spell
 * the key identically. Nothing is cached: every call goes to the store, so a value set is seen by
 * the next read. The follow head, extend line to block, optimize creation origins and charset
 * options are only read here.
 */
package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The options of the blame window kept between its sessions, in the window's option store.
public final class BlameSettings {
    /**
     * Every option lives in this store under its own key, and there is no other state.
     */
    @NotNull
    private final ThemeSource store;

    public BlameSettings(@NotNull ThemeSource store) {
        this.store = store;
    }

    public boolean isShowLineNumbers() {
        return store.getBoolean("blame.showLineNumbers", true);
    }

    public void setShowLineNumbers(boolean showLineNumbers) {
        store.setBoolean("blame.showLineNumbers", showLineNumbers);
    }

    public boolean isHighlightBlameChanges() {
        return store.getBoolean("blame.highlightBlameChanges", true);
    }

    public void setHighlightBlameChanges(boolean highlight) {
        store.setBoolean("blame.highlightBlameChanges", highlight);
    }

    public boolean isHighlightOriginChanges() {
        return store.getBoolean("blame.highlightOriginChanges", true);
    }

    public void setHighlightOriginChanges(boolean highlight) {
        store.setBoolean("blame.highlightOriginChanges", highlight);
    }

    public boolean isBlameOnly() {
        return store.getBoolean("blame.blameOnly", false);
    }

    public void setBlameOnly(boolean blameOnly) {
        store.setBoolean("blame.blameOnly", blameOnly);
    }

    public boolean isFollowHead() {
        return store.getBoolean("blame.followHead", false);
    }

    public boolean isFollowRenames() {
        return store.getBoolean("blame.followRenames", true);
    }

    public void setFollowRenames(boolean followRenames) {
        store.setBoolean("blame.followRenames", followRenames);
    }

    public boolean isIgnoreWhitespace() {
        return store.getBoolean("blame.ignoreWhitespace", false);
    }

    public void setIgnoreWhitespace(boolean ignoreWhitespace) {
        store.setBoolean("blame.ignoreWhitespace", ignoreWhitespace);
    }

    public boolean isExtendLineToBlock() {
        return store.getBoolean("blame.extendLineToBlock", true);
    }

    public boolean isOptimizeCreationOrigins() {
        return store.getBoolean("blame.optimizeCreationOrigins", true);
    }

    // the name of the encoding files are read with, null for the repository's
    @Nullable
    public String getDefaultCharset() {
        // Passes null as the fallback, so the store's own result stands when the key is absent.
        return store.getString("blame.charset", null);
    }

    @Nullable
    public Charset getCharset() {
        // Resolves the stored name to an encoding, giving null whenever it cannot be used, so
        // callers need only one null check for the repository's encoding.
        String name = getDefaultCharset();
        try {
            // Checking null first keeps null out of Charset.isSupported, which rejects it; an
            // unknown but well-formed name gives false and thus null.
            return name != null && Charset.isSupported(name) ? Charset.forName(name) : null;
        } catch (java.nio.charset.IllegalCharsetNameException e) {
            // A malformed name such as "bad name" (with a space) makes Charset.isSupported throw
            // instead of returning false; it also ends as null.
            return null;
        }
    }
}
