/*
 * Supplies the list of classes to be treated as database table declarations.
 */
package com.synodor.sdk.lib.database;

import java.util.ArrayList;

public interface ApiTableClazzDeclare {
    ArrayList<Class<?>> getTableClazzDeclare();
}
