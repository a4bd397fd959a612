/*
 * Holds a single lazily created instance whose Collator uses Locale.CHINA; the synchronized
 * getInstance creates it on the first call.
 */
package wa.android.crm;

import java.text.Collator;
import java.util.Locale;

/**
 * The shared pinyin ordering of Chinese names; built once, ahead of the lists that sort by it.
 */
public class PinyinUtilInstance {

	private static PinyinUtilInstance instance;

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	public static synchronized PinyinUtilInstance getInstance() {
		if (instance == null) {
			instance = new PinyinUtilInstance();
		}
		return instance;
	}
}
