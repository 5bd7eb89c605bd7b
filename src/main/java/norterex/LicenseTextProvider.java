package norterex;

// Texts of the licence type options of the setup wizard.
public interface LicenseTextProvider {
    String getEvaluationTitle();

    String getTrialDescription();

    String getRegisteredLabel();

    String getLicenseDescription();

    String getNonCommercialLabel();

    String getNonCommercialDescription();
}
