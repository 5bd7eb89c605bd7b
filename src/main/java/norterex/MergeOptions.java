/*
 * Holds four flags: rebase, squash, push after and delete source. Each starts false and is changed
 * only through set; the getters read them back.
 */
package norterex;

// The choices last made for integrating pull requests, offered again the next time.
final class MergeOptions {
    private boolean rebase;
    private boolean squash;
    private boolean pushAfter;
    private boolean deleteSource;

    boolean isRebase() {
        return rebase;
    }

    boolean isSquash() {
        return squash;
    }

    boolean isPushAfter() {
        return pushAfter;
    }

    boolean isDeleteSource() {
        return deleteSource;
    }

    /**
     * Overwrites all four flags together; no flag can be changed alone.
     */
    void set(boolean rebase, boolean squash, boolean pushAfter, boolean deleteSource) {
        this.rebase = rebase;
        this.squash = squash;
        this.pushAfter = pushAfter;
        this.deleteSource = deleteSource;
    }
}
