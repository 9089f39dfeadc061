/*
 * Request operations that TaskManager runs on pool threads, one call per task.
 */
package com.fennotec.seelive.network;

import java.util.HashMap;

public interface TaskInterface {
	public void requestPost(String Suffix, HashMap<String,String> list);
	public void requestGet(String Suffix);
	public void request(String type);
}
