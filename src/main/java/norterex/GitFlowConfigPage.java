/*
 * Dialog for editing a Git-Flow branch naming scheme in either a light form (main branch, feature
 * prefix, remote) or a full form (develop, master, remote and five prefixes). Both panels are
 * built into one stack container and filled from the same scheme. The two radio buttons decide
 * which panel is shown, which fields checkEditor validates and which values okPressed reads.
 * okPressed combines the active panel's values into a new RefFilter that getScheme returns
 * afterwards, and ResetDefaultsAction refills the active panel with the matching default scheme.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GitFlowConfigPage extends ValidatedMessageDialog implements EditorListener, LoginInput {
	
	/**
	 * Remote entries, cast to BranchConfig where used; they fill both remote combos and are
	 * searched when loading a scheme's remote.
	 */
	private final List remoteNames;
	private RadioEditor lightRadio;
	/**
	 * Package-visible because ResetDefaultsAction reads it to pick which defaults to load.
	 */
	RadioEditor fullRadio;
	/**
	 * Holds both panels; showActivePanel brings the one matching the selected radio to the front.
	 */
	private StackContainer previewPane;
	
	private LabeledTextField mainBranchField;
	private ComboEditor lightRemoteCombo;
	private LabeledTextField lightPrefixField;
	private Control lightPanel;
	
	private LabeledTextField developField;
	private LabeledTextField masterField;
	private ComboEditor fullRemoteCombo;
	private LabeledTextField featurePrefixField;
	private LabeledTextField releasePrefixField;
	private LabeledTextField hotfixPrefixField;
	private LabeledTextField supportPrefixField;
	private LabeledTextField tagPrefixField;
	private Control fullPanel;
	/**
	 * Starts as the scheme passed in, possibly null, and is replaced with the edited scheme in
	 * okPressed.
	 */
	private RefFilter namingScheme;
	
	public GitFlowConfigPage(@Nullable RefFilter namingScheme, @NotNull List remoteNames, @NotNull TaskRunner taskRunner, @NotNull CertificateStore store) {
		super(0x10000870, "Configure the branch naming scheme", "Configure how your feature, release and hotfix branches should be named.", DialogImages.getDefault(), store);
		this.namingScheme = namingScheme;
		this.remoteNames = remoteNames;
		this.configure("git.flow.configure", 400, taskRunner);
		setTitle("Configure Git-Flow");
	}

	@Override
	@NotNull
	protected Control createContents(@NotNull Composite composite) {
		Composite composite1 = SwtUtils.createComposite(composite);
		RadioGroup radioGroup = new RadioGroup();
		this.lightRadio = new RadioEditor("Light (just feature branches)", radioGroup, composite1);
		this.lightRadio.register(this.buttonGroup);
		// The light option is disabled when RefFilter reports light mode as unsupported; XOR with
		// true negates the flag.
		this.lightRadio.setEnabled(RefFilter.isLightUnsupported() ^ true);
		this.fullRadio = new RadioEditor("Full (feature, release, hotfix, support branches)", radioGroup, composite1);
		this.fullRadio.register(this.buttonGroup);
		this.previewPane = new StackContainer(composite1);
		EditorRegistry registrar = this.getRegistrar();
		registrar.register(this.lightRadio, this);
		registrar.register(this.fullRadio, this);
		// Both panels must exist before the load calls below, since each load method writes into
		// the fields of one panel.
		this.lightPanel = this.createSimplePanel(this.buttonGroup, registrar, this.previewPane);
		this.fullPanel = this.createFullPanel(this.buttonGroup, registrar, this.previewPane);
		this.lightRadio.addListener(this);
		this.fullRadio.addListener(this);
		// Both panels get the same scheme, so switching type keeps shared values such as the
		// develop branch and feature prefix. Without a scheme, each panel gets its own default.
		if (this.namingScheme != null) {
			this.loadSimpleScheme(this.namingScheme);
			this.loadFullScheme(this.namingScheme);
		} else {
			this.loadSimpleScheme(RefFilter.DEFAULT_LIGHT);
			this.loadFullScheme(RefFilter.DEFAULT_FULL);
		}
		
		// Light is preselected only if it is enabled and there is either no scheme or a light one;
		// for example, a null scheme with light unsupported selects full.
		if (this.lightRadio.isEnabled() && (this.namingScheme == null || this.namingScheme.isLight())) {
			this.lightRadio.select();
		} else {
			this.fullRadio.select();
		}
		
		GridLayoutBuilder gridlayoutbuilder = GridLayoutBuilder.create(composite1);
		gridlayoutbuilder.noMargins();
		gridlayoutbuilder.addLabelColumn();
		gridlayoutbuilder.fillColumn();
		gridlayoutbuilder.add(LabelFactory.createTitle("Git-Flow Type", composite1), gridlayoutbuilder.fillHorizontal(), 0, false, true, false, true);
		gridlayoutbuilder.add(this.lightRadio, gridlayoutbuilder.addRow(), 2);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.fullRadio, gridlayoutbuilder.fillHorizontal(), 2);
		gridlayoutbuilder.addLargeGapRow();
		gridlayoutbuilder.add(this.previewPane, gridlayoutbuilder.addFillRow(), 0, 1, 3);
		return composite1;
	}
	
	@Override
	public void editorChanged(@NotNull Editor editor) {
		// Changes in the other fields are not handled here; they reach checkEditor through the
		// registrar.
		if (editor == this.lightRadio || editor == this.fullRadio) {
			this.showActivePanel();
		}
	}
	
	@Override
	public void checkEditor(@NotNull Editor editor) throws ValidationException {
		// Only fields of the visible panel are checked. In full mode, develop and master must be
		// valid branch names, the four branch prefixes must be non-empty and valid, and the tag
		// prefix may be empty but is still checked. In light mode, only the main branch and the
		// feature prefix are checked. The remote combos are registered but never validated here.
		if (this.fullRadio.isSelected()) {
			if (editor != this.developField && editor != this.masterField) {
				if (editor != this.featurePrefixField && editor != this.releasePrefixField && editor != this.hotfixPrefixField && editor != this.supportPrefixField) {
					if (editor == this.tagPrefixField) {
						this.checkPrefix(this.tagPrefixField.getText(), this.tagPrefixField);
					}
				} else {
					this.validatePrefix((LabeledTextField) editor);
				}
			} else {
				this.validateBranchName((LabeledTextField) editor);
			}
		} else if (editor == this.mainBranchField) {
			this.validateBranchName((LabeledTextField) editor);
		} else if (editor == this.lightPrefixField) {
			this.validatePrefix((LabeledTextField) editor);
		}
	}
	
	@Override
	protected void addButtons(@NotNull ButtonBar buttonbar) {
		this.buttonGroup.add(buttonbar.addButton(new ResetDefaultsAction(this, "Reset to Defaults"), ButtonType.OTHER));
		super.addButtons(buttonbar);
	}
	
	@Override
	protected void validateContent() throws ValidationException {
		// Cross-field checks run only in full mode, after the base class's own checks.
		super.validateContent();
		if (this.fullRadio.isSelected()) {
			// Objects.equals also treats two null texts as equal.
			if (Objects.equals(this.developField.getTextOrNull(), this.masterField.getTextOrNull())) {
				throw new ValidationException("Develop and master branch must be different.");
			}
			
			Set hashset = new HashSet();
			hashset.add(this.featurePrefixField.getText());
			hashset.add(this.releasePrefixField.getText());
			hashset.add(this.hotfixPrefixField.getText());
			hashset.add(this.supportPrefixField.getText());
			// Fewer than four distinct entries means at least two prefixes coincide; for example,
			// feature and release both set to "feature/" leave a set of three. The tag prefix is
			// excluded from this rule.
			if (hashset.size() < 4) {
				throw new ValidationException("All branch prefixes must be unique. Choose different ones.");
			}
		}
	}
	
	@Override
	protected void okPressed() {
		// The remote name stays null when the active combo has no selection.
		String s = null;
		String s1;
		String s2;
		String s3;
		String s4;
		String s5;
		String s6;
		String s7;
		if (this.fullRadio.isSelected()) {
			if (this.fullRemoteCombo.hasSelection()) {
				s = ((BranchConfig) this.fullRemoteCombo.getSelection()).getName();
			}
			
			s4 = this.developField.getText();
			s5 = this.masterField.getText();
			s2 = this.featurePrefixField.getText();
			s3 = this.releasePrefixField.getText();
			s6 = this.hotfixPrefixField.getText();
			s7 = this.supportPrefixField.getText();
			s1 = this.tagPrefixField.getText();
		} else {
			if (this.lightRemoteCombo.hasSelection()) {
				s = ((BranchConfig) this.lightRemoteCombo.getSelection()).getName();
			}
			
			s4 = this.mainBranchField.getText();
			// Light schemes have no master branch and no release, hotfix, support or tag prefix,
			// so these are passed as empty strings.
			s5 = "";
			s2 = this.lightPrefixField.getText();
			s3 = "";
			s6 = "";
			s7 = "";
			s1 = "";
		}
		
		// Arguments in order: develop (or main) branch, master branch, then the feature, release,
		// hotfix, support and tag prefixes, then the remote name.
		this.namingScheme = RefFilter.create(s4, s5, s2, s3, s6, s7, s1, s);
		// The scheme is stored before the base handling runs, so getScheme returns it afterwards.
		super.okPressed();
	}
	
	@NotNull
	public RefFilter getScheme() {
		return this.namingScheme;
	}
	
	private void validatePrefix(LabeledTextField labeledtextfield) throws ValidationException {
		// A null text is reported as an empty prefix; any other text goes on to checkPrefix.
		String s = labeledtextfield.getTextOrNull();
		if (s == null) {
			throw new ValidationException("This prefix must not be empty.");
		} else {
			this.checkPrefix(s, labeledtextfield);
		}
	}
	
	private void validateBranchName(LabeledTextField labeledtextfield) throws ValidationException {
		String s = labeledtextfield.getTextOrNull();
		if (s == null) {
			// The label is lower-cased into the message; for example, "Develop Branch" gives "The
			// develop branch must not be empty."
			throw new ValidationException("The " + labeledtextfield.getLabel().toLowerCase() + " must not be empty.");
		} else {
			// RefNameValidator returns null for a valid name; otherwise it returns a message that
			// is appended to the error.
			String s1 = RefNameValidator.validate(s);
			if (s1 != null) {
				throw new ValidationException("Invalid " + labeledtextfield.getLabel().toLowerCase() + ": " + s1);
			}
		}
	}
	
	private void showActivePanel() {
		if (this.fullRadio.isSelected()) {
			this.previewPane.show(this.fullPanel);
		} else {
			this.previewPane.show(this.lightPanel);
		}
		
	}
	
	/**
	 * Builds the light panel: each field joins the button group and is registered with this page
	 * as its checker. The grid lists main branch, feature prefix and remote, which differs from
	 * the creation order.
	 */
	private Control createSimplePanel(ButtonGroup buttongroup, EditorRegistry registrar, Composite composite) {
		Composite composite1 = SwtUtils.createComposite(composite);
		this.mainBranchField = new LabeledTextField("Main Development Branch", false, composite1);
		this.lightRemoteCombo = this.createRemoteCombo(composite1);
		this.lightPrefixField = new LabeledTextField("Prefix for Feature Branches", false, composite1);
		this.mainBranchField.addTo(buttongroup);
		this.lightRemoteCombo.addTo(buttongroup);
		this.lightPrefixField.addTo(buttongroup);
		registrar.register(this.mainBranchField, this);
		registrar.register(this.lightRemoteCombo.getEditor(), this);
		registrar.register(this.lightPrefixField, this);
		GridLayoutBuilder gridlayoutbuilder = GridLayoutBuilder.create(composite1);
		gridlayoutbuilder.noMargins();
		gridlayoutbuilder.addLabelColumn();
		gridlayoutbuilder.fillColumn();
		gridlayoutbuilder.add(this.mainBranchField, gridlayoutbuilder.fillHorizontal(), 0);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.lightPrefixField, gridlayoutbuilder.fillHorizontal(), 0);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.lightRemoteCombo.getEditor(), gridlayoutbuilder.fillHorizontal(), 0);
		return composite1;
	}
	
	/**
	 * Builds the full panel the same way: develop and master branches, the remote combo, then a
	 * "Prefixes" heading over the feature, release, hot-fix, support and version-tag prefix
	 * fields.
	 */
	private Control createFullPanel(ButtonGroup buttongroup, EditorRegistry registrar, Composite composite) {
		Composite composite1 = SwtUtils.createComposite(composite);
		this.developField = new LabeledTextField("Develop Branch", false, composite1);
		this.masterField = new LabeledTextField("Master Branch", false, composite1);
		this.fullRemoteCombo = this.createRemoteCombo(composite1);
		this.featurePrefixField = new LabeledTextField("Feature Branches", false, composite1);
		this.releasePrefixField = new LabeledTextField("Release Branches", false, composite1);
		this.hotfixPrefixField = new LabeledTextField("Hot-Fix Branches", false, composite1);
		this.supportPrefixField = new LabeledTextField("Support Branches", false, composite1);
		this.tagPrefixField = new LabeledTextField("Version Tags", false, composite1);
		this.developField.addTo(buttongroup);
		this.masterField.addTo(buttongroup);
		this.fullRemoteCombo.addTo(buttongroup);
		this.featurePrefixField.addTo(buttongroup);
		this.releasePrefixField.addTo(buttongroup);
		this.hotfixPrefixField.addTo(buttongroup);
		this.supportPrefixField.addTo(buttongroup);
		this.tagPrefixField.addTo(buttongroup);
		registrar.register(this.developField, this);
		registrar.register(this.masterField, this);
		registrar.register(this.fullRemoteCombo.getEditor(), this);
		registrar.register(this.featurePrefixField, this);
		registrar.register(this.releasePrefixField, this);
		registrar.register(this.hotfixPrefixField, this);
		registrar.register(this.supportPrefixField, this);
		registrar.register(this.tagPrefixField, this);
		GridLayoutBuilder gridlayoutbuilder = GridLayoutBuilder.create(composite1);
		gridlayoutbuilder.noMargins();
		gridlayoutbuilder.addLabelColumn();
		gridlayoutbuilder.fillColumn();
		gridlayoutbuilder.add(this.developField, gridlayoutbuilder.fillHorizontal(), 0);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.masterField, gridlayoutbuilder.fillHorizontal(), 0);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.fullRemoteCombo.getEditor(), gridlayoutbuilder.fillHorizontal(), 0);
		gridlayoutbuilder.addLargeGapRow();
		gridlayoutbuilder.add("Prefixes", gridlayoutbuilder.fillHorizontal(), 0, 1, 3);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.featurePrefixField, gridlayoutbuilder.fillHorizontal(), 0);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.releasePrefixField, gridlayoutbuilder.fillHorizontal(), 0);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.hotfixPrefixField, gridlayoutbuilder.fillHorizontal(), 0);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.supportPrefixField, gridlayoutbuilder.fillHorizontal(), 0);
		gridlayoutbuilder.addGap();
		gridlayoutbuilder.add(this.tagPrefixField, gridlayoutbuilder.fillHorizontal(), 0);
		return composite1;
	}
	
	private ComboEditor createRemoteCombo(Composite composite) {
		ComboEditor remoteCombo = new ComboEditor(new LabeledCombo("Remote", composite));
		// With no remotes, the combo shows a single "< none >" placeholder and is disabled.
		if (this.remoteNames.size() > 0) {
			remoteCombo.setItems(this.remoteNames);
		} else {
			remoteCombo.setItems(Collections.singletonList(new BranchConfig("< none >")));
			remoteCombo.setEnabled(false);
		}
		
		return remoteCombo;
	}
	
	/**
	 * Used at creation and by ResetDefaultsAction. The remote is selected only when an equal entry
	 * exists in the remote list; otherwise the combo keeps its current selection.
	 */
	void loadSimpleScheme(@NotNull RefFilter reffilter) {
		this.mainBranchField.setText(reffilter.getDevelopBranch());
		BranchConfig branchconfig = reffilter.getRemote();
		Iterator iterator = this.remoteNames.iterator();
		
		while (iterator.hasNext()) {
			BranchConfig branchconfig1 = (BranchConfig) iterator.next();
			// A match selects the scheme's own remote object, relying on it being equal to the
			// list entry.
			if (branchconfig.equals(branchconfig1)) {
				this.lightRemoteCombo.select(branchconfig);
			}
		}
		
		this.lightPrefixField.setText(reffilter.getFeaturePrefix());
	}
	
	/**
	 * Same remote matching as loadSimpleScheme; this method also fills master and the release,
	 * hotfix, support and tag prefixes.
	 */
	void loadFullScheme(@NotNull RefFilter reffilter) {
		this.developField.setText(reffilter.getDevelopBranch());
		this.masterField.setText(reffilter.getMasterBranch());
		BranchConfig branchconfig = reffilter.getRemote();
		Iterator iterator = this.remoteNames.iterator();
		
		while (iterator.hasNext()) {
			BranchConfig branchconfig1 = (BranchConfig) iterator.next();
			if (branchconfig.equals(branchconfig1)) {
				this.fullRemoteCombo.select(branchconfig);
			}
		}
		
		this.featurePrefixField.setText(reffilter.getFeaturePrefix());
		this.releasePrefixField.setText(reffilter.getReleasePrefix());
		this.hotfixPrefixField.setText(reffilter.getHotfixPrefix());
		this.supportPrefixField.setText(reffilter.getSupportPrefix());
		this.tagPrefixField.setText(reffilter.getVersionTagPrefix());
	}
	
	private void checkPrefix(String s, LabeledTextField labeledtextfield) throws ValidationException {
		// The prefix is checked as the start of a branch name by appending a sample suffix:
		// "feature/" is checked as "feature/abc", and an empty prefix as "abc", which is how an
		// empty tag prefix can pass.
		String s1 = RefNameValidator.validate(s + "abc");
		if (s1 != null) {
			throw new ValidationException("Invalid " + labeledtextfield.getLabel().toLowerCase() + " prefix: " + s1);
		}
	}
}
