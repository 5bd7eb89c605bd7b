package norterex;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

// When the licence server was last asked to renew an expired licence; a new request is due once a day.
public final class CheckSchedule implements Storable {
    private static final long CHECK_INTERVAL = TimeUnit.DAYS.toMillis(1);

    private long lastCheck;

    public synchronized boolean isDue() {
        return System.currentTimeMillis() - lastCheck >= CHECK_INTERVAL;
    }

    // whether a check is due at the given time
    public static boolean isDue(@NotNull CheckSchedule schedule, @NotNull Date date) {
        synchronized (schedule) {
            return date.getTime() - schedule.lastCheck >= CHECK_INTERVAL;
        }
    }

    public synchronized void markChecked() {
        lastCheck = System.currentTimeMillis();
    }

    @Override
    public synchronized void writeSettings(@NotNull PropWriter writer) {
        writer.putLong("lastCheck", lastCheck);
    }

    @Override
    public synchronized void readSettings(@NotNull PropReader reader) throws PropertyException {
        lastCheck = reader.getLong("lastCheck", 0);
    }
}
