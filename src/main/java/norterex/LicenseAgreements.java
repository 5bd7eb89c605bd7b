package norterex;

// Title of the licence agreement (help menu entry and dialog).
public final class LicenseAgreements {
    public static final String title = "License Agreement";
}
