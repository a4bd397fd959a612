/*
 * Stores Serializable objects on disk under a per-login directory and keeps an XML index of them
 * in index.txt, so a saved item can later be listed, handed back to its receiver, marked finished
 * or deleted. Saving writes the object files first and only then records a DataItem in the index;
 * delete and state changes read the index, edit it and write it back. The receiver is named by the
 * stored class name: sendData either starts it as an Activity or instantiates it as a DataParser.
 * Every public entry point checks a storage permission first and returns false or an empty result
 * when that check fails.
 */
package wa.android.libs.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wa.android.common.network.login.SavedLoginConfig;
import wa.android.libs.util.PermissionUtils;

public class LocalStorageUtil {
	/**
	 * Intent extra keys used by sendData: the data file's absolute path, the deserialized
	 * enrichment object, and the DataItem itself as callback data.
	 */
	public static String INTENT_PARMAS = "intent_parmas";
	public static String INTENT_PARMAS_ENRI = "intent_parmas_enri";
	public static String INTENT_PARMAS_CALLBACKDATA = "intent_parmas_callbackdata";

	public static Serializable data;

	/**
	 * Uses the Activity's fully qualified class name as the storage folder and index key, so
	 * sendData can later start that Activity via Class.forName.
	 */
	public static boolean saveDataWithActivity(Context context, Serializable data, List<String> desc,
			Class<? extends Activity> clazz, String key) {

		String className = clazz.getName();

		return saveVO(context, data, null, desc, className, key);
	}

	/**
	 * Keys the item by the parser's runtime class name; sendData later recreates it with
	 * newInstance, so that class needs an accessible no-argument constructor.
	 */
	public static boolean saveDataWithInterface(Context context, Serializable data, List<String> desc,
			DataParser dataParser, String key) {

		String classname = dataParser.getClass().getName();

		return saveVO(context, data, null, desc, classname, key);
	}

	/**
	 * Returns true only after the object file (and enrichment file when present) and the rewritten
	 * index have all been written; every other path, including an IOException while creating
	 * directories or files, ends at return false.
	 */
	@SuppressWarnings("unchecked")
	private static boolean saveVO(Context context, Serializable data, Serializable enridata, List<String> desc,
			String classname, String key) {

		boolean isprint = false;
		// Fails fast before any directory is created, so a denied permission leaves the disk
		// untouched.
		if (!PermissionUtils.checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true)) {
			return false;
		}
		try {
			// Taken once so the index's last-data time and the item's MateData carry the same
			// timestamp.
			String time = getCurrentFormatTime();
			File rootFile = getRootFiles(context);

			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			// Layout is root/classname/key/key for the data object, for example root/a.B/k1/k1;
			// saving the same class and key again overwrites that file.
			File dataFile = new File(rootFile, classname);
			if (!dataFile.exists()) {
				dataFile.mkdir();
			}
			File dir = new File(dataFile, key);
			if (!dir.exists()) {
				dir.mkdir();
			}
			// The enrichment object goes in a sibling file named after the class, root/a.B/k1/a.B,
			// which is where sendData looks for it.
			if (enridata != null) {
				File direnri = new File(dir, classname);
				if (!direnri.exists()) {
					direnri.createNewFile();
				}
				File dirdata = new File(dir, key);
				if (!dirdata.exists()) {
					dirdata.createNewFile();
				}
				isprint = print(data, enridata, dirdata, direnri);
			} else {
				File dirdata = new File(dir, key);
				if (!dirdata.exists()) {
					dirdata.createNewFile();
				}
				isprint = print(data, dirdata);
			}

			if (isprint) {
				/* 封装历史数据 */
				File index = new File(rootFile, "index.txt");

				if (!index.exists()) {
					index.createNewFile();
				}
				InputStream is = new FileInputStream(index);
				try {
					// The old index must be parsed before the FileOutputStream on the next line
					// truncates the same file; swapping these steps would lose every existing
					// entry.
					LocalIndexModel localIndexModel = packageVO(desc, classname, time, is, key);
					OutputStream out = new FileOutputStream(index);
					boolean Saveflag = XmlUtils.writeXML((LocalIndexModel) localIndexModel, out);
					if (!Saveflag) {
						if (dir.exists()) {
							dir.delete();
						}
					} else {
						return true;
					}
				} catch (Exception e) {
					if (dir.exists()) {
						dir.delete();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Removes the item's key folder recursively, drops the first index entry with the same key
	 * from its class list, and removes the class name from the classes set once that list is
	 * empty.
	 */
	@SuppressWarnings("unchecked")
	public static boolean deleteVO(Context context, DataItem dataItem) {
		if (!PermissionUtils.checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true)) {
			return false;
		}
		try {
			File rootFile = getRootFiles(context);
			File dataFile = new File(rootFile, dataItem.getMateData().getClassname());
			File dir = new File(dataFile, dataItem.getItemKey());
			if (dir.exists()) {
				DeleteFolder(dir.getPath());
			}
			File index = new File(rootFile, "index.txt");
			InputStream is = new FileInputStream(index);
			LocalIndexModel localIndexModel = XmlUtils.getXML(is);
			Set<String> sets = localIndexModel.getClasses();

			// Only the first matching key is removed; the loop breaks straight after the removal.
			List<DataItem> dataItems = localIndexModel.getDataList().get(dataItem.getMateData().getClassname());
			for (int i = 0; i < dataItems.size(); i++) {
				DataItem candidate = dataItems.get(i);
				if (dataItem.getItemKey().equals(candidate.getItemKey())) {
					dataItems.remove(candidate);
					break;
				}
			}
			if (dataItems.isEmpty()) {
				sets.remove(dataItem.getMateData().getClassname());
			}

			OutputStream out = new FileOutputStream(index);
			boolean Saveflag = XmlUtils.writeXML((LocalIndexModel) localIndexModel, out);
			if (!Saveflag) {
				if (dir.exists()) {
					dir.delete();
				}
			} else {
				return true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Wipes the whole per-login tree, index.txt included, so getDataFromCache afterwards returns
	 * an empty map.
	 */
	public static boolean deleteVO(Context context) {
		if (!PermissionUtils.checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true)) {
			return false;
		}
		File rootFile = getRootFiles(context);
		return DeleteFolder(rootFile.getPath());

	}

	/******** indextxt 组装实体数据 ************************************************/
	@SuppressWarnings("unchecked")
	private static LocalIndexModel packageVO(List<String> desc, String classname, String time, InputStream is, String key)
			throws Exception {
		// Merges one new DataItem into the parsed index: the item starts unfinished and carries
		// desc and a MateData of class name and time, while the model's version is cleared and its
		// last data time updated.
		LocalIndexModel localIndexModel = XmlUtils.getXML(is);
		if (localIndexModel == null) {
			localIndexModel = new LocalIndexModel();
		}
		localIndexModel.setAppSersion("");
		localIndexModel.setLastDataTime(time);

		MateData mateData = new MateData(classname, time);

		DataItem dataItem = new DataItem();
		dataItem.setIsfinish(false);
		dataItem.setItemKey(key);
		dataItem.setDescData(desc);
		dataItem.setMateData(mateData);
		/** 封装datalist **/
		if (localIndexModel.getDataList() == null || !localIndexModel.getClasses().contains(classname)) {
			// A fresh map is made only when none exists or it is empty; otherwise the existing map
			// is kept and a new list is put under this class name.
			if (localIndexModel.getDataList() == null || localIndexModel.getDataList().size() <= 0) {
				Map<String, List<DataItem>> map = new HashMap<String, List<DataItem>>();
				localIndexModel.setDataList(map);
			} else {
				localIndexModel.getDataList();
			}

			// This branch replaces whatever list was stored under the class name with a
			// single-item list.
			List<DataItem> list = new ArrayList<DataItem>();
			list.add(dataItem);
			localIndexModel.getDataList().put(classname, list);
		} else {

			// The class is already known, so its existing list is edited in place.
			List<DataItem> dataItemList = localIndexModel.getDataList().get(classname);
			/* 移除原始数据 */
			if (dataItemList != null && dataItemList.size() > 0) {
				// Drops every earlier entry with the same key, so a re-save replaces the entry
				// instead of duplicating it.
				for (Iterator<DataItem> it = dataItemList.iterator(); it.hasNext();) {
					DataItem item = it.next();
					if (key.equals(item.getItemKey())) {
						it.remove();
					}
				}
			}

			// The new entry goes to the end, so the most recently saved key is last in the list.
			dataItemList.add(dataItem);
			localIndexModel.getDataList().put(classname, dataItemList);

		}
		/** 封装classes **/
		if (localIndexModel.getClasses() == null) {
			// Keeps the classes set in step with the data map's keys, which deleteVO relies on.
			Set<String> classSet = new HashSet<String>();
			classSet.add(classname);
			localIndexModel.setClasses(classSet);
		} else {
			Set<String> set = localIndexModel.getClasses();
			set.add(classname);
		}

		return localIndexModel;

	}

	/******** 序列化保存数据 ************************************************/

	public static File getRootFiles(Context context) {
		// Builds the folder from the saved server URL's hash and the user name, so cached items
		// are kept apart by login.
		String url = SavedLoginConfig.getInstance(context).getUrl();
		String username = SavedLoginConfig.getInstance(context).getUserName();
		File rootFile = new File(context.getFilesDir(), url.hashCode()+ File.separatorChar + username);
		return rootFile;
	}

	/**
	 * Writes data and enrichment to separate files; the second write is still attempted when the
	 * first fails, and the result is true only if both succeed.
	 */
	private static boolean print(Serializable data, Serializable enridata, File filenameTemp, File filenameTempEnri)
			throws IOException {
		ObjectOutputStream os = null;
		boolean flag = false;
		boolean flagenri = false;

		try {
			FileOutputStream fs = new FileOutputStream(filenameTemp);
			/****************** 写信息数据 ***************/
			os = new ObjectOutputStream(fs);
			os.writeObject(data);

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				os.flush();
				os.close();
			}
		}

		try {
			FileOutputStream fs = new FileOutputStream(filenameTempEnri);
			/** 写信息的附属属性加数据 ** */
			os = new ObjectOutputStream(fs);
			os.writeObject(enridata);

			flagenri = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				os.flush();
				os.close();
			}
		}
		return flagenri && flag;

	}

	/**
	 * Single-object variant: true only when writeObject completed without an exception.
	 */
	private static boolean print(Serializable data, File filenameTemp) throws IOException {
		ObjectOutputStream os = null;
		boolean flag = false;

		try {
			/****************** 写信息数据 ***************/
			FileOutputStream fs = new FileOutputStream(filenameTemp);
			os = new ObjectOutputStream(fs);
			os.writeObject(data);

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				os.flush();
				os.close();
			}
		}

		return flag;

	}

	private static String getCurrentFormatTime() {
		// Fourteen digits from year down to second, which sort chronologically as plain strings.
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateTime = dateFm.format(new Date());
		return dateTime;
	}

	private static String getCurrentFormatDate() {
		// Human-readable form of the same clock reading.
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = dateFm.format(new Date());
		return dateTime;
	}

	/**
	 * Returns the index's class-name-to-items map; an empty map is returned when permission is
	 * denied, reading throws or the parsed model is null.
	 */
	public static Map<String, List<DataItem>> getDataFromCache(Context context) {

		Map<String, List<DataItem>> map = new HashMap<String, List<DataItem>>();

		if (!PermissionUtils.checkPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE, true)) {
			return map;
		}

		File rootFile = getRootFiles(context);

		// Ensures the first read on a new login finds a directory and an index file instead of
		// throwing.
		if (!rootFile.exists()) {
			rootFile.mkdir();
		}
		File index = new File(rootFile, "index.txt");
		try {
			if (!index.exists()) {
				index.createNewFile();
			}
			InputStream is = new FileInputStream(index);
			LocalIndexModel localIndexModel = XmlUtils.getXML(is);
			if (localIndexModel != null) {
				map = localIndexModel.getDataList();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Reads back a saved item and hands it to its receiver; returns false when the data file is
	 * missing, the class cannot be loaded, or starting or invoking the receiver throws.
	 */
	public static boolean sendData(Context context, DataItem dataItem) {
		if (!PermissionUtils.checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true)) {
			return false;
		}
		String fileName = dataItem.getItemKey();
		String filesName = dataItem.getMateData().getClassname();
		// Same paths saveVO wrote: root/classname/key/key for data and
		// root/classname/key/classname for enrichment.
		File file = new File(getRootFiles(context) + "/" + filesName
				+ "/" + fileName, fileName);
		File fileenri = new File(getRootFiles(context) + "/" + filesName
				+ "/" + fileName, filesName);
		if (file.exists()) {

			Serializable data = ReadTxtFile(context, file);
			Serializable enridata = null;
			if (fileenri.exists()) {
				enridata = ReadTxtFile(context, fileenri);
			}
			Intent intent;
			try {
				// The stored class name decides the route: Activity subclasses are started,
				// anything else is treated as a DataParser.
				Class reseverClass = Class.forName(dataItem.getMateData().getClassname());

				Log.d("classname", Activity.class.isAssignableFrom(reseverClass) + "");
				if (Activity.class.isAssignableFrom(reseverClass)) {
					intent = new Intent(context, reseverClass);
					intent.putExtra(INTENT_PARMAS, file.getAbsolutePath());
					intent.putExtra(INTENT_PARMAS_CALLBACKDATA, dataItem);
					// descData needs at least two entries here; a shorter list makes get(1) throw,
					// which the catch below turns into a false result.
					intent.putExtra("name", dataItem.getDescData().get(1));
					if (dataItem.getDescData().size()>2)
						intent.putExtra("title", dataItem.getDescData().get(2));
					if (fileenri.exists()) {
						intent.putExtra(INTENT_PARMAS_ENRI, enridata);
					}
					((Activity) context).startActivityForResult(intent, 17);

				} else {
					// Parsers get the deserialized object directly through onReturnData; the
					// enrichment object is not passed on this route.
					DataParser dataParser = (DataParser) reseverClass.newInstance();
					dataParser.onReturnData(context, data);
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;

	}

	/**
	 * Returns the deserialized object, or null when the path is a directory or reading fails.
	 */
	public static Serializable ReadTxtFile(Context context, File file) {
		Object data = null;
		if (!PermissionUtils.checkPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE, true)) {
			return false;
		}
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			ObjectInputStream input = null;
			try {
				// 开启流
				input = new ObjectInputStream(new FileInputStream(file));
				data = input.readObject();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return (Serializable) data;
	}

	/**
	 * Dispatches on what the path is: false when nothing exists, otherwise a single-file or
	 * recursive delete.
	 */
	private static boolean DeleteFolder(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		if (!file.exists()) {
			return flag;
		} else {
			if (file.isFile()) {
				return deleteFile(sPath);
			} else {
				return deleteDirectory(sPath);
			}
		}
	}

	private static boolean deleteFile(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// Reports true once delete has been called, whatever that call returned.
		if (file.isFile() && file.exists()) {
			file.delete();
			flag = true;
		}
		return flag;
	}

	private static boolean deleteDirectory(String sPath) {
		// A trailing separator is appended before building the File.
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		File[] files = dirFile.listFiles();
		// Stops at the first child that fails, and then leaves the parent directory in place.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// The directory itself is removed only after all its children, since File.delete works
		// only on empty directories.
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the finished flag on index entries matching the item's key and writes the index back;
	 * returns true only when that write succeeds.
	 */
	@SuppressWarnings("unchecked")
	public static boolean changeState(Context context, DataItem dataItem, boolean isfinish) {
		if (!PermissionUtils.checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true)) {
			return false;
		}
		try {
			File rootFile = getRootFiles(context);
			File dataFile = new File(rootFile, dataItem.getMateData().getClassname());
			File dir = new File(dataFile, dataItem.getItemKey());
			if (dir.exists()) {
				dir.delete();
			}
			File index = new File(rootFile, "index.txt");
			InputStream is = new FileInputStream(index);
			LocalIndexModel localIndexModel = XmlUtils.getXML(is);

			Set<String> sets = localIndexModel.getClasses();
			if (localIndexModel.getDataList().get(dataItem.getMateData().getClassname()).isEmpty()) {
				sets.remove(dataItem.getMateData().getClassname());
			}

			List<DataItem> dataItems = localIndexModel.getDataList().get(dataItem.getMateData().getClassname());
			// Unlike deleteVO, this loop does not break, so every entry with the key gets the new
			// flag.
			for (int i = 0; i < dataItems.size(); i++) {
				DataItem candidate = dataItems.get(i);
				if (dataItem.getItemKey().equals(candidate.getItemKey())) {
					candidate.setIsfinish(isfinish);
				}
			}

			// Opening the output truncates index.txt, which is safe here because the model was
			// fully parsed above.
			OutputStream out = new FileOutputStream(index);
			boolean Saveflag = XmlUtils.writeXML((LocalIndexModel) localIndexModel, out);
			if (!Saveflag) {
				if (dir.exists()) {
					dir.delete();
				}
			} else {
				return true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;

	}

}
