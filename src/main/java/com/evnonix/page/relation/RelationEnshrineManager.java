/*
 * Gives out one lazily created shared instance, using double-checked locking on the class. The
 * instance has no fields and no other members.
 */
package com.evnonix.page.relation;

public class RelationEnshrineManager {
    private static volatile RelationEnshrineManager relationEnshrineManager;

    public static RelationEnshrineManager getInstance() {
        if (relationEnshrineManager == null) {
            synchronized (RelationEnshrineManager.class) {
                if (relationEnshrineManager == null) {
                    relationEnshrineManager = new RelationEnshrineManager();
                }
            }
        }
        return relationEnshrineManager;
    }
}
