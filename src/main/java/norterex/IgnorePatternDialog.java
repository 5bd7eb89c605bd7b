/*
 * Dialog that asks whether to ignore the selected files by their names or by one basic pattern,
 * and in which ignore file. createContents builds the radios, the pattern field and the location
 * selector, and pre-fills a suggested extension pattern when one fits. checkEditor validates the
 * input and stores the accepted pattern. onStateChanged copies the chosen location. getPattern is
 * null when ignoring by file name was validated.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class IgnorePatternDialog extends ValidatedMessageDialog implements EditorListener, LoginInput {
   /**
    * Items read as ToolItem; only their names are validated and matched.
    */
   private final Collection files;
   private final ThemeSource preferences;
   private RadioEditor fileOption;
   private RadioEditor patternOption;
   private LabeledTextField patternText;
   private IgnoreLocationSelector locationSelector;
   private IgnorePattern pattern;
   private IgnoreLocation location;

   public IgnorePatternDialog(Collection files, boolean removeOption, @NotNull TaskRunner taskRunner, @NotNull ThemeSource preferences, @NotNull CertificateStore callback) {
      // The message says "files" when more than one item is selected.
      super(268437616, "Mark files to be ignored", "Choose whether to ignore only the selected file" + (files.size() > 1 ? "s" : "") + " or all files matching the specified pattern. Tracked files will be removed (stopped from tracking).", callback);
      this.files = files;
      this.preferences = preferences;
      this.setImage(Icons.ignoreIcon());
      // In an SWT label && shows a single literal ampersand.
      this.getOkButton().setText(removeOption ? "Remove && Ignore" : "Ignore");
      this.setHelpId("git.ignore.file", 0, taskRunner);
   }

   @Override
   public void editorChanged(@NotNull Editor event) {
      this.updateTextEnabled();
   }

   @Override
   @NotNull
   protected Control createContents(@NotNull Composite parent) {
      Composite panel = SwtUtils.createComposite(parent);
      RadioGroup radioGroup = new RadioGroup();
      this.fileOption = new RadioEditor(AppInfo.getFileLabel(), radioGroup, panel);
      this.patternOption = new RadioEditor(Labels.withMnemonic(AppInfo.getPatternLabel()), radioGroup, panel);
      this.patternText = LabeledTextField.create("", panel);
      this.patternText.setColumns(10);
      this.locationSelector = new IgnoreLocationSelector(this.preferences, panel);
      this.patternOption.select();
      // With a suggestion the pattern option is selected and filled in; otherwise ignoring by file
      // name is preselected.
      String pattern = suggestPattern(this.files);
      if (pattern != null) {
         this.patternOption.select();
         this.patternText.setText(pattern);
      } else {
         this.fileOption.select();
      }

      // Syncs the text field with the selected radio before the listeners are attached.
      this.updateTextEnabled();
      this.registerWidgets(this.getRegistrar());
      this.fileOption.addListener(this);
      this.patternOption.addListener(this);
      this.fileOption.register(this.buttonGroup);
      this.patternOption.register(this.buttonGroup);
      this.locationSelector.setListener(this.buttonGroup);
      Control help = LabelFactory.createWrappingLabel("Use ? to match a single or * to match multiple arbitrary characters. The pattern will be saved in the .gitignore file of the same directory.", Resolver.getInstance().getSmallFont(), 400 * Clipboard.getScaleFactor(panel), panel);
      GridLayoutBuilder helpLayout = new GridLayoutBuilder(panel);
      helpLayout.row();
      helpLayout.fill();
      helpLayout.noSpacing();
      helpLayout.add(help, 0, 1);
      GridLayoutBuilder layout = GridLayoutBuilder.create(panel);
      layout.column();
      layout.margins();
      layout.fill();
      layout.add(this.fileOption, layout.fillStyle(), 0, 1, 3);
      layout.nextRow();
      layout.add(this.patternOption.getControl(), layout.fillStyle(), 0);
      layout.add(this.patternText.getControl(), layout.labelStyle(), 2);
      layout.nextRow();
      layout.add(helpLayout, layout.fillStyle(), 0, 1, 3);
      layout.endRow();
      layout.add(this.locationSelector.createLayout(), layout.fillStyle(), 0, 1, 3);
      return panel;
   }

   @Override
   public void checkEditor(@NotNull Editor event) throws ValidationException {
      this.pattern = null;
      if (!this.patternOption.isSelected()) {
         Iterator fileIterator = this.files.iterator();

         while(fileIterator.hasNext()) {
            ToolItem file = (ToolItem)fileIterator.next();

            try {
               IgnorePattern.validate(file.getName());
            } catch (ApiException3 e) {
               throw new ValidationException("File '" + file.getName() + "' can't be ignored using its name, hence you have to ignore it by pattern.");
            }
         }

         if (this.files.size() > 1) {
            this.setWarning("Because of performance reasons it is recommended to ignore by pattern - if possible.");
         }

      } else {
         // Clears any warning left by the file-name branch.
         this.setWarning((String)null);
         String pattern = this.patternText.getText();
         // Only a null text reaches the prompt below; any other text, even an empty one, goes to
         // parse.
         if (pattern != null) {
            IgnorePattern p;
            try {
               p = IgnorePattern.parse(pattern);
            } catch (ApiException3 e) {
               throw new ValidationException(pattern + " is no valid pattern.");
            }

            if (p.isBasic() && !p.hasPathSegments()) {
               if (p.hasNegation()) {
                  throw new ValidationException("The pattern must not contain '!'.\nOnly basic patterns are allowed.");
               } else {
                  Iterator fileIterator = this.files.iterator();

                  while(fileIterator.hasNext()) {
                     ToolItem file = (ToolItem)fileIterator.next();
                     String name = file.getName();
                     if (!p.matches(name, false)) {
                        throw new ValidationException("The pattern must match all selected file names. For instance, '" + name + "' is not matched.");
                     }
                  }

                  this.pattern = p;
               }
            } else {
               throw new ValidationException("The pattern must not contain path segments.\nOnly basic patterns (containing no slash) are allowed.");
            }
         } else {
            throw new ValidationException("Enter a pattern for the file(s) to be ignored. Use * to match multiple or ? for a single arbitrary character.");
         }
      }
   }

   @Override
   protected void onShown() {
      if (this.patternText.isEnabled()) {
         this.patternText.selectText();
      } else {
         super.onShown();
      }

   }

   @Override
   protected void onStateChanged(int state) {
      // Copied on each state change; getLocation returns this copy, which is null before the first
      // change.
      this.location = this.locationSelector.getLocation();
      super.onStateChanged(state);
   }

   @Nullable
   public IgnorePattern getPattern() {
      return this.pattern;
   }

   public IgnoreLocation getLocation() {
      return this.location;
   }

   private void registerWidgets(EditorRegistry registrar) {
      registrar.register(this.fileOption, this);
      registrar.register(this.patternOption, this);
      registrar.register(this.patternText, this);
   }

   private void updateTextEnabled() {
      this.patternText.setEnabled(this.patternOption.isSelected());
   }

   // Suggests an extension pattern (like *.ext) that matches all given files.
   @Nullable
   private static String suggestPattern(Collection files) {
      // Candidates come from the first file only, and each later file narrows them; the first
      // survivor is returned, or null if none remain. Example: a.tar.gz then b.gz gives *.tar.gz
      // and *.gz, and b.gz drops *.tar.gz, leaving *.gz. A first name without a dot gives no
      // candidates.
      List currentMatches = new ArrayList();
      boolean isFirstFile = true;
      Iterator fileIterator = files.iterator();

      while(fileIterator.hasNext()) {
         ToolItem file = (ToolItem)fileIterator.next();
         String path = file.getName();  // the extension of the name: a dot in a folder's name made a pattern with path segments
         if (isFirstFile) {
            // Dot positions are scanned left to right, so longer suffixes come first and win when
            // several survive.
            for(int pos = path.indexOf(46); pos >= 0; pos = path.indexOf(46, pos + 1)) {
               String pattern = '*' + path.substring(pos);
               currentMatches.add(new GlobMatcher(pattern));
            }
         } else {
            Iterator iterator = currentMatches.iterator();

            while(iterator.hasNext()) {
               Matcher matcher = (Matcher)iterator.next();
               if (!matcher.doesMatch(path)) {
                  iterator.remove();
               }
            }
         }

         isFirstFile = false;
      }

      if (currentMatches.isEmpty()) {
         return null;
      } else {
         String result = ((Matcher)currentMatches.get(0)).toString();
         // Only the text after the leading * is passed to IgnorePattern.escape, so the wildcard
         // stays a wildcard.
         if (result.startsWith("*")) {
            result = "*" + IgnorePattern.escape(result.substring(1));
         }

         return result;
      }
   }
}
