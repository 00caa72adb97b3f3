package com.evnonix.provider;

import android.provider.BaseColumns;

/**
 * Declares nothing itself; only inherits the BaseColumns column names.
 */
public class Contracts$Message$ implements BaseColumns{
	
}
