package norterex;

// State of the installed licence (or of the evaluation when there is none).
public enum LicenseStatus {
    missing,
    trial,
    trialExpired,
    valid,
    expired,
    invalid;

    // Whether the setup wizard has to run before the program may start.
    public boolean requiresSetup() {
        return this != valid && this != trial;
    }
}
