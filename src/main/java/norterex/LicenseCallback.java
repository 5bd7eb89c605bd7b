package norterex;

// Receives whether the user confirmed the non-commercial use in the NonCommercialLicensePage.
public final class LicenseCallback {
    private boolean confirmed;

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
