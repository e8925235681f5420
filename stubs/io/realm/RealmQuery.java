/*
 * Stand-in for Realm Java's RealmQuery (see Realm.java): all objects of one class.
 */
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm);
        if (realm.tables.containsKey(type))
            results.addAll((java.util.Collection<E>) realm.tables.get(type).values());
        return results;
    }
}
