/*
 * Provides one lazily created shared instance and declares no other members.
 */
package com.evnonix.relation;

/**
 * 
 * 车主收藏管理类（单例）
 * */
public class RelationEnshrineManager {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile RelationEnshrineManager relationEnshrineManager = null;
	
	public static RelationEnshrineManager getInstance() {
		if(relationEnshrineManager == null) {
			synchronized(RelationEnshrineManager.class) {
				if(relationEnshrineManager == null) {
					relationEnshrineManager = new RelationEnshrineManager();
				}
			}
		}
		return relationEnshrineManager;
	}

}
