package norterex;

// When repositories are checked for loose objects: every intervalDays days, never with 0.
final class GcSettings {
    private final int intervalDays;

    GcSettings(int intervalDays) {
        this.intervalDays = intervalDays;
    }

    int getIntervalDays() {
        return intervalDays;
    }
}
