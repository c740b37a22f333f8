/*
 * Clears the share folder under the app's private files directory by deleting each direct child,
 * then the folder itself, logging every path.
 */
package com.renmera.share;

import com.dortefen.android.lib.util.commons.Logger;

import java.io.File;

class CacheCleanRunnable implements Runnable{

	final ShareDialog owner;
	CacheCleanRunnable(ShareDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void run(){
		File file = new File(this.owner.context.getFilesDir() + "/home/share");
		Logger.error("ShareDialog", "dir path=" + file.getAbsolutePath());
		File[] files = file.listFiles();
		// listFiles returns null when the path is missing or not a directory, so only the delete
		// is tried.
		if(files == null)
			file.delete(); // delete directory
		else{
			for(File f : files){
				f.delete(); // delete files
				Logger.error("ShareDialog", "child path=" + f.getAbsolutePath());

			}
			// Children go first because File.delete removes only empty directories.
			file.delete(); // delete directory
		}
	}
}
