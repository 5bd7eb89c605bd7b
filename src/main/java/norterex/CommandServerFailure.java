package norterex;

// Tells the user that the command server could not be started and ends the program.
public final class CommandServerFailure {

    public static void report() {
        Dialogs.showError(ProductInfo.getName(),
            "The command server could not be started.",
            ProductInfo.getName() + " needs a local port on the loopback interface to detect other running instances. "
                + "Please check your firewall settings and the log file for details.",
            false,
            Resolver.getWindows().getActiveWindow());
        Resolver.shutdown();
    }
}
