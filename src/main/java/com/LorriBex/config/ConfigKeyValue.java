/*
 * Holds one configuration entry: key, display name, current value, type, editability, options,
 * permission and position, with null or -1 meaning unset.
 */
package com.LorriBex.config;

import com.LorriBex.network.SocketClient;

public class ConfigKeyValue {
	public String key = null;
	public String name = null;
	public String stateVal = null;
	public int type = -1;
	public boolean editable = false;
	public String option[] = null;
	public String permission = null;
	public int position = -1;
	
	public ConfigKeyValue(SocketClient socketClient){
	}
	
	public String toString(){
		String result = "name = " + name + "; " + "stateVal = " + stateVal;
		return result;
	}
}
