package norterex;

// Told when the status of the repository it watches has changed.
interface StatusListener {
    void statusChanged();
}
