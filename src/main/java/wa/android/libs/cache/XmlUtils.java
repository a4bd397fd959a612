/*
 * Converts the draft index between LocalIndexModel and XML with the platform pull parser and
 * serializer, in UTF-8. getXML walks the parser events and keeps the currently open class name,
 * item and desc list as state. It attaches an item to its class at the item's end tag. writeXML
 * emits the same tags from the model, so an index that is written and read again keeps its
 * structure.
 */
package wa.android.libs.cache;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the local draft index as XML:
 * index &gt; class(name) &gt; item(key, finish, time) &gt; desc*.
 */
public class XmlUtils {

	/** The index read from the stream (closed afterwards); null when the stream is empty or bad. */
	public static LocalIndexModel getXML(InputStream is) {
		// Stays null unless an index start tag is seen, so a document without one returns null
		// even when it holds classes.
		LocalIndexModel model = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			Map<String, List<DataItem>> dataList = new HashMap<String, List<DataItem>>();
			Set<String> classes = new HashSet<String>();
			String classname = null;
			DataItem item = null;
			List<String> desc = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("index".equals(tag)) {
						model = new LocalIndexModel();
						model.setAppSersion(parser.getAttributeValue(null, "version"));
						model.setLastDataTime(parser.getAttributeValue(null, "time"));
					} else if ("class".equals(tag)) {
						classname = parser.getAttributeValue(null, "name");
						classes.add(classname);
						// A repeated class tag with the same name adds to the existing list
						// instead of replacing it.
						if (!dataList.containsKey(classname)) {
							dataList.put(classname, new ArrayList<DataItem>());
						}
					} else if ("item".equals(tag)) {
						item = new DataItem();
						item.setItemKey(parser.getAttributeValue(null, "key"));
						// Only "Y" means finished; "N", a missing attribute or anything else reads
						// as false.
						item.setIsfinish("Y".equals(parser.getAttributeValue(null, "finish")));
						// The item records the class tag it sits in; an item outside any class
						// gets a null class name here.
						item.setMateData(new MateData(classname, parser.getAttributeValue(null, "time")));
						desc = new ArrayList<String>();
						item.setDescData(desc);
					} else if ("desc".equals(tag) && desc != null) {
						// Desc tags count only inside an item, and nextText moves the parser on to
						// the desc end tag.
						desc.add(parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG) {
					// Without an open class the finished item is dropped.
					if ("item".equals(parser.getName()) && item != null && classname != null) {
						dataList.get(classname).add(item);
						item = null;
						desc = null;
					}
				}
				event = parser.next();
			}
			if (model != null) {
				model.setDataList(dataList);
				model.setClasses(classes);
			}
		} catch (Exception e) {
			// Any parse or I/O error discards a partly built model.
			model = null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/** Writes the index to the stream and closes it; false when writing failed. */
	public static boolean writeXML(LocalIndexModel model, OutputStream out) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "index");
			// Null texts are written as empty attributes, so getXML returns them as empty strings,
			// not null.
			serializer.attribute(null, "version", model.getAppSersion() == null ? "" : model.getAppSersion());
			serializer.attribute(null, "time", model.getLastDataTime() == null ? "" : model.getLastDataTime());
			Map<String, List<DataItem>> dataList = model.getDataList();
			Set<String> classes = model.getClasses();
			if (dataList != null) {
				for (Map.Entry<String, List<DataItem>> entry : dataList.entrySet()) {
					// A class name missing from a non-null classes set is skipped together with
					// all its items.
					if (classes != null && !classes.contains(entry.getKey())) {
						continue;
					}
					serializer.startTag(null, "class");
					serializer.attribute(null, "name", entry.getKey());
					for (DataItem item : entry.getValue()) {
						serializer.startTag(null, "item");
						serializer.attribute(null, "key", item.getItemKey() == null ? "" : item.getItemKey());
						serializer.attribute(null, "finish", item.isIsfinish() ? "Y" : "N");
						String time = item.getMateData() == null ? null : item.getMateData().getTime();
						serializer.attribute(null, "time", time == null ? "" : time);
						if (item.getDescData() != null) {
							for (String d : item.getDescData()) {
								serializer.startTag(null, "desc");
								serializer.text(d == null ? "" : d);
								serializer.endTag(null, "desc");
							}
						}
						serializer.endTag(null, "item");
					}
					serializer.endTag(null, "class");
				}
			}
			serializer.endTag(null, "index");
			serializer.endDocument();
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
