/*
 * Singleton supplying the evaluation and license wording for a license choice. Each text that
 * names the product reads ProductInfo.getName() at call time, so it follows the current product
 * name. The private constructor keeps INSTANCE as the only instance.
 */
package norterex;

final class LicenseTexts2 implements LicenseTextProvider {

    public static final LicenseTexts2 INSTANCE = new LicenseTexts2();

    private LicenseTexts2() {
    }

    @Override
    public String getEvaluationTitle() {
        return "Free " + ProductInfo.getName() + " evaluation for commercial use";
    }

    @Override
    public String getTrialDescription() {
        return "You may try " + ProductInfo.getName() + " free of charge for 30 days.";
    }

    @Override
    public String getRegisteredLabel() {
        return "Registered user, commercial use (support)";
    }

    @Override
    public String getLicenseDescription() {
        // The product name is fetched twice, once for each place it appears in the sentence.
        return "You have purchased a " + ProductInfo.getName() + " license and are eligible to use " + ProductInfo.getName() + " for both commercial and non-commercial purposes.";
    }

    @Override
    public String getNonCommercialLabel() {
        return "Non-commercial use only (all features, but no support)";
    }

    @Override
    public String getNonCommercialDescription() {
        return "You confirm that you will use " + ProductInfo.getName() + " solely for non-commercial purposes.";
    }
}
