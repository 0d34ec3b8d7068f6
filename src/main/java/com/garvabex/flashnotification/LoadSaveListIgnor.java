/*
 * Stores a list of package entries as one Java-serialized file at <files
 * dir>/FOLDER_NAME/LIST_NAME+FORMAT, and loads or deletes that file. Failures are logged with
 * printStackTrace and not thrown, so callers learn of them only through the return values.
 */
package com.garvabex.flashnotification;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LoadSaveListIgnor {
	public static String LIST_NAME = PrefsName.ListName;
	
	static String FOLDER_NAME = PrefsName.ListFolder;
	static String FORMAT = PrefsName.ListEnds;
	
	/**
	 * Overwrites any earlier file with the whole list. Every element must be Serializable, as
	 * ItemIgnore is, or writeObject fails and only a stack trace is printed.
	 */
	public static void SaveList(Context context, List list){
		String file_path = context.getFilesDir() + File.separator + FOLDER_NAME;
	    File dir = new File(file_path);
	    try {
	        if(!dir.exists())dir.mkdirs();
	        	FileOutputStream fos = new FileOutputStream(dir.getPath() + File.separator + LIST_NAME + FORMAT);
	        	ObjectOutputStream oos = new ObjectOutputStream(fos);
	        	oos.writeObject(list);
	        	oos.close();
	        	Log.e("SAVING", "DONE NEW LIST CONTACTS");
	       
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	public static ArrayList<ItemIgnore> LoadList(Context context){
		String file_path = context.getFilesDir() + File.separator + FOLDER_NAME;
	    ArrayList<ItemIgnore> list = new ArrayList<ItemIgnore>();
	    FileInputStream fis = null;
		
	    File dir = new File(file_path);
	    
        // A missing folder is created, and an empty list is returned without reading anything.
        if(!dir.exists()){
            dir.mkdir();
        }else{
        	try {
	    		fis = new FileInputStream(dir.getPath() + File.separator + LIST_NAME + FORMAT);
    			ObjectInputStream ois = new ObjectInputStream(fis);
    			// list is replaced only after readObject succeeds, so a missing or unreadable
    			// file, or an unknown class, leaves the empty list from above as the result. The
    			// cast does not check element types.
    			list = (ArrayList<ItemIgnore>) ois.readObject();
    			ois.close();
    			Log.e("LOADING", "CONTACTS LIST DONE");
	    	} catch (FileNotFoundException e) {
	    		e.printStackTrace();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	} catch (ClassNotFoundException e) {
	    		e.printStackTrace();
	    	} finally {
	    		// Closes the stream when reading fails part way. On success, ois.close() has
	    		// already closed it, and this second close is harmless.
	    		try { if (fis != null) fis.close(); } catch (IOException e) {}
	    	}
        }
		
        return list;
    }
	
	/**
	 * Returns true when the folder does not exist, false when the folder exists but the file does
	 * not, and otherwise the result of File.delete().
	 */
	public static boolean DeletedList(Context context){
	    boolean result = false;
	    String file_path = context.getFilesDir() + File.separator + FOLDER_NAME;
	    
	    File dir = new File(file_path);

	    if(!dir.exists()){
            return true;
        }else{     
        	File f = new File(dir.getPath() + File.separator + LIST_NAME + FORMAT);
            if(f.exists()){
	        	result = f.delete();
            }
        }
	    return result;
	}
}
