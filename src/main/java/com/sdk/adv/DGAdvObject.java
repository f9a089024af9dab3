/*
 * Holds one network's ids as filled by DGAdvConfig.parseJson, one field per JSON key of the same
 * name.
 */
package com.sdk.adv;

public class DGAdvObject {

	public String appid;
	public String appkey;
	public String advid;
	public String bannerid;
	public String splashid;
	public String insertid;
	public String type;
}
