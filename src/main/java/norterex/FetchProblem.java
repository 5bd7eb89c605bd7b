package norterex;

// Why the download of an update failed or did not happen.
public enum FetchProblem {
    FETCH_DELAYED,
    LOCAL_BUILD_MORE_RECENT,
    LOCAL_BUILD_IDENTICAL,
    INSTALLATION_BROKEN,
    INSTALLATION_COULD_NOT_BE_UPDATED,
    DOWNLOAD_FAILED
}
