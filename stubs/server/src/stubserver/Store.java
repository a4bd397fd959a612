// Stand-in for the business server (written for this project's tests and start command): the in-memory store loaded from the seed files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collections of records (JSON objects), one per seed file data/NAME.json (a JSON array of objects).
 * Every record handed out is a deep copy: change the store only through save and delete.
 */
public final class Store {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

	/** The day the seed data was written around: its dates move by the days since, its months by the months. */
	static final LocalDate SEED_DAY = LocalDate.of(2026, 12, 14);
	private static final Pattern DAY = Pattern.compile("\\b\\d{4}-\\d{2}-\\d{2}\\b");
	private static final Pattern MONTH = Pattern.compile("\"(\\d{4}-\\d{2})\"");

	private final Map<String, List<Map<String, Object>>> collections = new HashMap<>();

	@SuppressWarnings("unchecked")
	public Store(Path dataDir) throws IOException {
		try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
			for (Path f : files) {
				String name = f.getFileName().toString();
				Object json = GSON.fromJson(toToday(Files.readString(f, StandardCharsets.UTF_8), LocalDate.now()), Object.class);
				if (!(json instanceof List)) throw new IllegalStateException(f + ": not a JSON array");
				List<Map<String, Object>> records = new ArrayList<>();
				for (Object o : (List<Object>) json) {
					if (!(o instanceof Map)) throw new IllegalStateException(f + ": an item is not a JSON object");
					records.add((Map<String, Object>) copy(o));
				}
				collections.put(name.substring(0, name.length() - 5), records);
			}
		}
	}

	/** The seed text with its days and months moved as far as today is from SEED_DAY. */
	static String toToday(String text, LocalDate today) {
		long days = ChronoUnit.DAYS.between(SEED_DAY, today);
		long months = ChronoUnit.MONTHS.between(YearMonth.from(SEED_DAY), YearMonth.from(today));
		StringBuilder out = new StringBuilder();
		Matcher m = DAY.matcher(text);
		while (m.find()) m.appendReplacement(out, LocalDate.parse(m.group()).plusDays(days).toString());
		m.appendTail(out);
		text = out.toString();
		out = new StringBuilder();
		m = MONTH.matcher(text);
		while (m.find()) m.appendReplacement(out, "\"" + YearMonth.parse(m.group(1)).plusMonths(months) + "\"");
		m.appendTail(out);
		return out.toString();
	}

	/** All records of a collection (empty for an unknown one), in store order. */
	public synchronized List<Map<String, Object>> list(String collection) {
		return find(collection, null, null);
	}

	/**
	 * Records whose string fields contain condition (case-insensitive; null or "" = any) and whose fields
	 * equal every value of equals (compared as strings; a null or "" value is ignored).
	 */
	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> find(String collection, String condition, Map<String, ?> equals) {
		List<Map<String, Object>> out = new ArrayList<>();
		String cond = condition == null ? "" : condition.toLowerCase(Locale.ROOT);
		for (Map<String, Object> r : records(collection)) {
			if (matches(r, cond, equals)) out.add((Map<String, Object>) copy(r));
		}
		return out;
	}

	/** The record whose idField equals id, or null. */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> get(String collection, String idField, String id) {
		Map<String, Object> r = lookup(collection, idField, id);
		return r == null ? null : (Map<String, Object>) copy(r);
	}

	/**
	 * Updates the record with item's id (its fields are overwritten by item's), or inserts item at the end
	 * (with a fresh id when its idField is missing or empty). Returns the stored record.
	 */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> save(String collection, String idField, Map<String, Object> item) {
		Object id = item.get(idField);
		Map<String, Object> r = id == null || "".equals(id) ? null : lookup(collection, idField, String.valueOf(id));
		if (r == null) {
			r = new LinkedHashMap<>();
			r.put(idField, id == null || "".equals(id) ? UUID.randomUUID().toString().replace("-", "") : id);
			collections.computeIfAbsent(collection, k -> new ArrayList<>()).add(r);
		}
		for (Map.Entry<String, Object> e : item.entrySet()) {
			if (!e.getKey().equals(idField)) r.put(e.getKey(), copy(e.getValue()));
		}
		return (Map<String, Object>) copy(r);
	}

	/** Removes the record whose idField equals id; false if there was none. */
	public synchronized boolean delete(String collection, String idField, String id) {
		Map<String, Object> r = lookup(collection, idField, id);
		return r != null && records(collection).remove(r);
	}

	/** One page of items: startline is 1-based, count &lt;= 0 means all; both may be strings (as params give them), numbers or null. */
	public static <T> List<T> page(List<T> items, Object startline, Object count) {
		int from = Math.max(toInt(startline, 1), 1) - 1, n = toInt(count, 0);
		if (from >= items.size()) return new ArrayList<>();
		int to = n <= 0 ? items.size() : Math.min(items.size(), from + n);
		return new ArrayList<>(items.subList(from, to));
	}

	private static int toInt(Object v, int def) {
		if (v instanceof Number) return ((Number) v).intValue();
		if (v == null || v.toString().trim().isEmpty()) return def;
		return Integer.parseInt(v.toString().trim());
	}

	private List<Map<String, Object>> records(String collection) {
		List<Map<String, Object>> r = collections.get(collection);
		return r != null ? r : new ArrayList<Map<String, Object>>();
	}

	private Map<String, Object> lookup(String collection, String idField, String id) {
		for (Map<String, Object> r : records(collection)) {
			Object v = r.get(idField);
			if (v != null && String.valueOf(v).equals(id)) return r;
		}
		return null;
	}

	private static boolean matches(Map<String, Object> r, String cond, Map<String, ?> equals) {
		if (equals != null) {
			for (Map.Entry<String, ?> e : equals.entrySet()) {
				Object want = e.getValue();
				if (want == null || "".equals(want)) continue;
				Object have = r.get(e.getKey());
				if (have == null || !String.valueOf(have).equals(String.valueOf(want))) return false;
			}
		}
		if (cond.isEmpty()) return true;
		for (Object v : r.values()) {
			if (v instanceof String && ((String) v).toLowerCase(Locale.ROOT).contains(cond)) return true;
		}
		return false;
	}

	/** Deep copy of JSON-shaped data (maps become LinkedHashMap, lists ArrayList). */
	@SuppressWarnings("unchecked")
	static Object copy(Object o) {
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) m.put(e.getKey(), copy(e.getValue()));
			return m;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<Object>) o) l.add(copy(x));
			return l;
		}
		return o;
	}
}
