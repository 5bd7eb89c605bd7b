/*
 * Keeps a KeystrokeTracker in step with an editor: on each change it copies the stored editor's
 * keystroke and refreshes, ignoring the passed change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditorChangeListener implements EditorListener {

	final Editor editor;
	final KeystrokeTracker tracker;

	EditorChangeListener(KeystrokeTracker tracker, Editor editor) {
		this.tracker = tracker;
		this.editor = editor;
	}

	@Override
	public void editorChanged(@NotNull Editor change) {
		tracker.keystroke = editor.getKeystroke();
		tracker.refresh();
	}
}
