/*
 * Stand-in for the Firebase Realtime Database: one node of the local JSON tree.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;
    private final String orderByChild;

    DataSnapshot(String key, Object value, String orderByChild) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
        this.orderByChild = orderByChild;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) value).keys();
            while (keys.hasNext()) {
                String childKey = keys.next();
                children.add(new DataSnapshot(childKey, ((JSONObject) value).opt(childKey), null));
            }
        }
        if (orderByChild != null) {
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    int result = compareValues(a.childValue(orderByChild), b.childValue(orderByChild));
                    return result != 0 ? result : a.key.compareTo(b.key);
                }
            });
        }
        return children;
    }

    /**
     * A node with children comes back as an org.json JSONObject here, where Firebase gives a Map.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Fills a new instance through its setters, one for each key of this node.
     */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof JSONObject)) return valueType.cast(value);
        try {
            T instance = valueType.newInstance();
            // Only setters are filled here. Firebase also fills public fields, and it does not
            // turn a number into a String as String.valueOf does below.
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                if (!name.startsWith("set") || name.length() < 4 || method.getParameterTypes().length != 1) continue;
                Object childValue = childValue(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                if (childValue == null) continue;
                method.invoke(instance, method.getParameterTypes()[0] == String.class ? String.valueOf(childValue) : childValue);
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert " + key + " to " + valueType.getName(), e);
        }
    }

    private Object childValue(String childKey) {
        Object childValue = value instanceof JSONObject ? ((JSONObject) value).opt(childKey) : null;
        return childValue == JSONObject.NULL ? null : childValue;
    }

    /**
     * Firebase's order: missing values first, then false, true, numbers, strings and objects.
     */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (Boolean.FALSE.equals(value)) return 1;
        if (Boolean.TRUE.equals(value)) return 2;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
