/*
 * Registers the Help and Debug menu items with an ActionSink, wrapping plain commands in
 * MenuBuilder objects and state-backed check items in toggles that refresh their Selected property
 * after running. Help items open web pages, run the licence wizard or start an update check for a
 * channel. Debug items write thread and heap dumps into the settings directory, force GC, hold
 * memory, throw exceptions, run an endless task and switch file monitor logging. Static fields
 * keep the debug state across calls: the held memory chunks, the scheduled thread-dump job, the
 * endless flag and one lazily made SessionManager.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.AppContext;
import com.miratra.norterex.AppSettings;
import com.miratra.norterex.MainContext;
import com.miratra.norterex.Services;
import com.miratra.norterex.UpdateCallback;
import com.miratra.norterex.UpdateRunner;
import com.sun.management.HotSpotDiagnosticMXBean;

// The actions of the main window's Help menu (web pages, support, update checks) and of its Debug menu,
// registered in the actions of each project view.
public final class AppMenuActions {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.debug");
    // what Allocate RAM holds on to, in chunks of 100 MB
    private static final List<byte[]> allocated = new ArrayList<>();
    /**
     * One daemon thread named "thread dumps" runs the periodic dumps, so an active dump schedule
     * does not keep the JVM from exiting.
     */
    private static final ScheduledExecutorService dumpTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "thread dumps");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Non-null exactly while periodic dumps are scheduled; the Create Thread Dumps check item
     * reads it as its state.
     */
    private static ScheduledFuture<?> threadDumps;
    /**
     * Volatile because the UI toggle writes it while the endless task's thread polls it.
     */
    private static volatile boolean endless;

    public static void register(@NotNull ActionSink sink, @NotNull MainContext context, @NotNull TaskRunner runner, @NotNull CertificateStore window) {
        // Settings, licence and notification source are fetched once here and captured by the
        // lambdas, so later menu clicks use these same objects.
        AppSettings settings = ((AppContext) context).getSettings();
        sink.register(Actions.website, WebsiteAction.createAction(window));
        sink.register(Actions.openDocumentation, new BrowserAction(null, Settings.getString("documentationUrl", "https://www.vendor.example/norterex/documentation"), "Open Browser", window));
        sink.register(Actions.mailingList, new BrowserAction(null, Settings.getString("mailingListUrl", "https://www.vendor.example/norterex/mailing-list"), "Open Browser", window));
        // Contact Support is registered only when createAction returns an item.
        MenuBuilder support = ContactSupportAction.createAction(context.getProcessSettings()::execute);
        if (support != null) {
            sink.register(Actions.contactSupport, support);
        }
        License license = ((com.miratra.norterex.ApplicationContext) context).getHostingContext().getConfig().getLicense();
        sink.register(Actions.register, action(() -> register(settings, ((com.miratra.norterex.ApplicationContext) context).getLicenseAgent(), window)));
        sink.register(Actions.licenseAgreement, new BrowserAction(null, com.miratra.norterex.LicenseAgreement.URL, "Open Browser", window));
        ResourceProvider notifications = ((com.miratra.norterex.ApplicationContext) context).getNotifications();
        sink.register(Actions.checkForNewVersion, action(() -> checkForUpdate(settings, license, "release", context.getProcessSettings(), window, notifications)));
        sink.register(Actions.checkForLatestBuild, action(() -> checkForUpdate(settings, license, "latest", context.getProcessSettings(), window, notifications)));

        File dir = settings.getSettingsDirs().getSettingsDir();
        // The state supplier is evaluated each time the menu asks, so the check mark follows
        // threadDumps.
        sink.register(Actions.debugCreateThreadDumps, toggle(() -> threadDumps != null, () -> togglePeriodicThreadDumps(new File(dir, "threaddumps"))));
        sink.register(Actions.debugCreateHeapDump, action(() -> createHeapDump(dir, window)));
        sink.register(Actions.debugRunGc, action(() -> runGc(window)));
        sink.register(Actions.debugAllocateMemory, action(() -> allocate(window)));
        // The visible exception is logged and shown in an error dialog with its stack trace; the
        // silent one below is thrown out of perform with no handling here.
        sink.register(Actions.debugThrowVisibleException, action(() -> {
            IllegalStateException e = new IllegalStateException("Debug: visible exception");
            LOG.error(e.getMessage(), e);
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            Dialogs.showError("Internal Error", e.getMessage(), trace.toString(), true, window);
        }));
        sink.register(Actions.debugThrowSilentException, action(() -> {
            throw new IllegalStateException("Debug: silent exception");
        }));
        // Toggling on starts a task that updates its progress text every 500 ms until the flag is
        // cleared, the token is cancelled or the thread is interrupted; toggling off only clears
        // the flag, and the task ends at its next check.
        sink.register(Actions.debugEndlessOperation, toggle(() -> endless, () -> {
            endless = !endless;
            if (endless) {
                runner.runTask("Endless Operation", "Runs until it is stopped", (progress, token) -> {
                    long start = System.currentTimeMillis();
                    while (endless && !token.isCancelled()) {
                        progress.setText("Running for " + (System.currentTimeMillis() - start) / 1000 + " s");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    LOG.info("endless operation stopped after " + (System.currentTimeMillis() - start) / 1000 + " s");
                    return null;
                });
            }
            LOG.info("endless operation " + (endless ? "started" : "stopping"));
        }));
        sink.register(Actions.debugLogFileMonitorEvents, action(() -> {
            FileMonitor.logEvents = !FileMonitor.logEvents;
            LOG.info("file monitor events are " + (FileMonitor.logEvents ? "logged" : "not logged"));
        }));
        sink.register(Actions.debugLogFileMonitorState, action(() -> LOG.info("file monitors:" + FileMonitor.describeAll())));
        // These two items are registered only when DebugFlags.isDebug() is false.
        if (!DebugFlags.isDebug()) {
            sink.register(Actions.debugLogOpenRepositories, action(() -> new OpenRepositoriesLogAction(context.getOpenRepositories()).perform()));
            sink.register(Actions.debugEnableRefreshTraceLogging, new RefreshTraceLoggingAction());
        }
    }

    // a check box item, selected while the state holds
    @NotNull
    private static MenuBuilder toggle(@NotNull java.util.function.BooleanSupplier state, @NotNull Runnable command) {
        // perform fires a "Selected" change after the command so the menu re-reads isSelected and
        // updates the check mark.
        return new MenuBuilder() {
            @Override
            public int getStyle() {
                return SWT.CHECK;
            }

            @Override
            public boolean isSelected() {
                return state.getAsBoolean();
            }

            @Override
            protected void perform() {
                command.run();
                firePropertyChanged("Selected");
            }
        };
    }

    @NotNull
    private static MenuBuilder action(@NotNull Runnable command) {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                command.run();
            }
        };
    }

    private static SessionManager sessionManager;

    /**
     * Creates the SessionManager on first use and hands the same one to the restart notification
     * and every update checker; synchronized so two threads cannot each create one.
     */
    private static synchronized SessionManager sessions() {
        if (sessionManager == null) {
            sessionManager = new SessionManager();
        }
        return sessionManager;
    }

    // preferences the windows take when they open were changed (hosting integration): the notification offers the restart
    public static void postRestartNeeded(@NotNull AlertCenter center) {
        new RestartPreferenceOption(sessions(), "preferences.restart", null, "Restart required", AlertSeverity.INFO, null, false, center).post();
    }

    // the licence wizard (a licence file or a non-commercial registration); the settings are saved when it is finished
    private static void register(@NotNull AppSettings settings, @NotNull LicenseAgent agent, @NotNull CertificateStore window) {
        // Saves only when open returns true; a failed save is logged and not shown to the user.
        if (new LicenseWizard(new WizardContext(window.getDisplay(), agent), settings.getSettingsDirs(), new com.miratra.norterex.AppEnvironment(settings),
            new RefModel(), null, window).open()) {
            try {
                settings.save();
            } catch (IOException e) {
                LOG.error("could not save " + settings.getFile(), e);
            }
        }
    }

    // asks the update server (setting updateCheckUrl) for the newest version of the channel ("release" or "latest" build)
    private static void checkForUpdate(@NotNull AppSettings settings, @NotNull License license, @NotNull String channel,
                                       @NotNull ProcessSettings taskQueue, @NotNull CertificateStore window, @NotNull ResourceProvider notifications) {
        // Copies the update info into an insertion-ordered map before adding the channel, e.g.
        // "channel" = "latest" for Check for Latest Build.
        Map<String, String> info = new LinkedHashMap<>(Services.createUpdateInfo(license, settings));
        info.put("channel", channel);
        UpdateCallback callback = new UpdateCallback(license, taskQueue, window, true);
        // a survey in the answer is shown in the window's notification area; the downloaded build's Show Changelog opens the channel's change log
        callback.setListener(new UpdateChecker(notifications, sessions(), Settings.getString("changelogUrl", "https://www.vendor.example/norterex/changelog") + "?channel=" + channel,
                                               null, new UpdateEnvironment(taskQueue::execute), null));
        UpdateCheck check = UpdateCheck.create(info, NetworkConfig.instance, Services.createClientInfo(settings.getSettingsDirs(), -1, null),
                                               callback, taskQueue, window);
        // A null check means this installation does not check for updates, which is told in a
        // message box instead of starting UpdateRunner.
        if (check == null) {
            Dialogs.showMessage(DialogTitles.updateCheck(), "This installation does not check for updates.", null, true, window);
            return;
        }
        new UpdateRunner(check).start();
    }

    /**
     * Synchronized because it reads and replaces threadDumps. A call while scheduled cancels the
     * job, and cancel(false) lets a dump being written finish; otherwise dumps start at once and
     * repeat with the delay from debug.threadDumpSeconds, counted from the end of each dump.
     */
    private static synchronized void togglePeriodicThreadDumps(@NotNull File dir) {
        if (threadDumps != null) {
            threadDumps.cancel(false);
            threadDumps = null;
            LOG.info("periodical thread dumps stopped");
            return;
        }
        int seconds = Settings.getInt("debug.threadDumpSeconds", 1, 3600, 10);
        threadDumps = dumpTimer.scheduleWithFixedDelay(() -> writeThreadDump(dir), 0, seconds, TimeUnit.SECONDS);
        LOG.info("periodical thread dumps every " + seconds + " s to " + dir);
    }

    private static void writeThreadDump(@NotNull File dir) {
        // Writes each thread as its quoted name and state, then one "\tat" line per stack frame
        // and a blank line.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            text.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                text.append("\tat ").append(element).append('\n');
            }
            text.append('\n');
        }
        // The directory is created on every write, so it need not exist when dumps are switched
        // on; Files.write replaces an existing file of the same name.
        File file = new File(dir, "threads-" + timestamp() + ".txt");
        try {
            Files.createDirectories(dir.toPath());
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            LOG.info("thread dump written to " + file);
        } catch (IOException e) {
            LOG.error("could not write " + file, e);
        }
    }

    private static void createHeapDump(@NotNull File dir, @NotNull CertificateStore window) {
        File file = new File(dir, "heapdump-" + timestamp() + ".hprof");
        try {
            // Passing true dumps only live objects, so the file holds what is still reachable.
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getAbsolutePath(), true);
            LOG.info("heap dump written to " + file);
            Dialogs.showMessage("Create Heap Dump", "The heap dump has been written to " + file + ".", null, true, window);
        } catch (IOException e) {
            LOG.error("could not write " + file, e);
            Dialogs.showError("Create Heap Dump", "The heap dump could not be written.", e.getMessage(), true, window);
        }
    }

    private static void runGc(@NotNull CertificateStore window) {
        // Figures are whole megabytes by integer division, e.g. 157286400 bytes used gives 150 MB;
        // System.gc is only a request, so the second figure may change little.
        long before = usedMemory();
        System.gc();
        String message = "Used memory before GC: " + before / (1024 * 1024) + " MB, after: " + usedMemory() / (1024 * 1024) + " MB.";
        LOG.info(message);
        Dialogs.showMessage("Run GC", message, null, true, window);
    }

    private static void allocate(@NotNull CertificateStore window) {
        String message;
        // Allocates under the list's lock so concurrent clicks add and clear consistently. Each
        // click keeps one more 100 MB array, e.g. the third reports 300 MB in total; an
        // OutOfMemoryError drops every chunk so the memory can be reclaimed. The dialog is shown
        // after the lock is released.
        synchronized (allocated) {
            try {
                allocated.add(new byte[100 * 1024 * 1024]);
                message = "Allocated " + allocated.size() * 100 + " MB in total; used memory: " + usedMemory() / (1024 * 1024)
                          + " MB of " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB.";
            } catch (OutOfMemoryError e) {
                allocated.clear();
                message = "Out of memory; the allocated memory has been released.";
            }
        }
        LOG.info(message);
        Dialogs.showMessage("Allocate RAM", message, null, true, window);
    }

    /**
     * Heap currently reserved minus its free part, so garbage not yet collected counts as used.
     */
    private static long usedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    @NotNull
    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
    }
}
