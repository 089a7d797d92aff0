/*
 * Static settings shared by the app: the service base URL, current city code and city name.
 */
package com.branezo.tourist;

public class Config {

	public static String BASEURL = "http://203.0.113.10:10092/APP/";

	/**
	 * 当前城市的代码
	 */
	public static String protectCode = "511800";
	public static String CITYNAME ="雅安";
}
