/*
 * Stand-in for Realm Java's RealmResults (see Realm.java): the objects a query found, in the order
 * they were stored.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    public void deleteAllFromRealm() {
        for (E object : this)
            realm.tables.get(object.getClass()).remove(Realm.primaryKey(object));
        clear();
    }
}
