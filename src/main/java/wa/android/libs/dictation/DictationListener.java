/*
 * Callback through which a dictation hands over its result text.
 */
package wa.android.libs.dictation;

/**
 * Receives the text of a dictation; "" when nothing was heard.
 */
public interface DictationListener {

	void onDictationListener(String dictationResultStr);
}
