/*
 * Stand-in for Realm Java's @PrimaryKey (see ../Realm.java): marks the field that identifies an
 * object, so that insertOrUpdate replaces the object with the same key.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
