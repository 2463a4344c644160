/*
 * Holds shared integer schema version numbers and two content-provider authority strings, one for
 * settings and one for schedules.
 */
package com.database;

public class DBVersionConstants {
	public static final int DB_VERSION_A=3;		//previous versions
	public static final int DB_VERSION_B=4;		//previous versions
	public static final int DB_VERSION_C=5;		//previous versions
	public static final int DB_VERSION_D=6;		//current version
	public static final String AUTHORITY_SETTINGS = "com.example.silentmode.contentprovidersettings";
    public static final String AUTHORITY_SCHEDULES = "com.example.silentmode.contentproviderschedules";

}
