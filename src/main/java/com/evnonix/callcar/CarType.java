package com.evnonix.callcar;

/**
 * Declaration order fixes ordinal(), so reordering changes ordinal values.
 */
public enum CarType {
	/** 经济型 */
	Economic,
	/** 舒适型 */
	Comfort,
	/** 豪华型 */
	Luxury;
}
