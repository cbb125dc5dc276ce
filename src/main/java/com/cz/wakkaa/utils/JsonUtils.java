/*
 * Maps org.json trees onto plain Java objects by reflection, and adds getters that tolerate null
 * and Map or List to JSON string conversion. fillObject walks the target's public fields. For
 * nested objects or arrays it hands off to fillObjectToField and fillArrayToField, which create
 * new instances and call fillObject again, so nesting of any depth is filled recursively. The
 * parse and getter helpers print the JSONException and return null or an empty string instead of
 * throwing.
 */
package com.cz.wakkaa.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class JsonUtils {

    /**
     * Only public fields, inherited ones included, are considered because getFields is used, and a
     * field matches only a JSON key with its exact name. A missing key, a JSON null or any
     * exception while setting leaves that field as it was and moves on to the next.
     */
    public static void fillObject(JSONObject json, Object object) {
        if (json == null || object == null) {
            return;
        }
        Field[] fields = object.getClass().getFields();
        if (fields != null) {
            for (Field field : fields) {
                String fieldName = field.getName();
                boolean hasField = json.has(fieldName);
                try {
                    if (hasField) {
                        Object fieldValue = json.get(fieldName);
                        if (fieldValue == null || JSONObject.NULL.equals(fieldValue)) {
                            continue;
                        }
                        if (fieldValue instanceof JSONObject) {
                            fillObjectToField((JSONObject) fieldValue, object, field);
                        } else if (fieldValue instanceof JSONArray) {
                            fillArrayToField((JSONArray) fieldValue, object, field);
                        } else {
                            // Scalars are set as the boxed type org.json parsed. Widening, such as
                            // an Integer into a long field, works. A Double such as 1.5 going into
                            // an int field throws IllegalArgumentException, which the catch below
                            // swallows, so the field keeps its old value.
                            field.set(object, fieldValue);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private static void fillObjectToField(JSONObject fieldValue, Object object,
                                          Field field) throws IllegalAccessException,
            InstantiationException {
        if (fieldValue == null) {
            return;
        }
        Class<?> fieldType = field.getType();
        // The field's declared type needs an accessible no-argument constructor; otherwise the
        // exception reaches fillObject's catch and the field is skipped.
        Object fieldCacheObject = fieldType.newInstance();
        fillObject(fieldValue, fieldCacheObject);
        field.set(object, fieldCacheObject);
    }

    public static void fillObjectToField(JSONObject fieldValue, Object object,
                                         String fieldName) throws NoSuchFieldException,
            InstantiationException, IllegalAccessException {
        Class<?> objectClass = object.getClass();
        // getField finds only public fields, so a private name throws NoSuchFieldException to the
        // caller.
        Field field = objectClass.getField(fieldName);
        fillObjectToField(fieldValue, object, field);
    }

    private static void fillArrayToField(JSONArray fieldValue, Object object,
                                         Field field) throws IllegalAccessException,
            InstantiationException, JSONException, NoSuchMethodException,
            InvocationTargetException {
        if (fieldValue == null) {
            return;
        }
        int arraySize = fieldValue.length();
        // An empty JSON array returns early, so the field is not set to an empty array or list and
        // keeps its previous value.
        if (arraySize == 0) {
            return;
        }
        Class<?> fieldType = field.getType();
        // process java Array.
        if (fieldType.isArray()) {
            Class<?> fieldTypeClass = fieldType.getComponentType();
            Object fieldValueObject = Array.newInstance(fieldTypeClass, arraySize);
            for (int index = 0; index < arraySize; index++) {
                Object fieldCacheObject = fieldTypeClass.newInstance();
                // Each element must be a JSON object; a string or number element makes
                // getJSONObject throw, and the whole field is then left unset.
                JSONObject jsonObject = fieldValue.getJSONObject(index);
                fillObject(jsonObject, fieldCacheObject);
                Array.set(fieldValueObject, index, fieldCacheObject);
            }
            field.set(object, fieldValueObject);
        } else if (fieldType.isAssignableFrom(List.class)) // process java
        // List
        {
            // This branch runs only when the field's type is List itself or a supertype such as
            // Collection; a field declared as ArrayList does not match and is left alone. Only a
            // generic declaration like List<Item> yields the element class, so a raw List is
            // skipped.
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) type;
                Type type2 = pt.getActualTypeArguments()[0];
                if (type2 instanceof Class) {
                    Class componentType = (Class) type2;
                    List fieldValueObject = null;
                    try {
                        // For a field declared as List, newInstance on the interface throws
                        // InstantiationException, so the list actually built is an ArrayList.
                        fieldValueObject = (List) fieldType.newInstance();
                    } catch (InstantiationException e) {
                        // there is an exception create list by new instance.
                        // so at this point
                        // we attempt using the ArrayList to instead.
                        fieldValueObject = (List) ArrayList.class.newInstance();
                    }

                    for (int index = 0; index < arraySize; index++) {
                        Object fieldCacheObject = componentType.newInstance();
                        JSONObject jsonObject = fieldValue.getJSONObject(index);
                        fillObject(jsonObject, fieldCacheObject);
                        fieldValueObject.add(fieldCacheObject);
                    }
                    field.set(object, fieldValueObject);
                }
            }
        }
    }

    public void fillArrayToField(JSONArray fieldValue, Object object,
                                 String fieldName) throws NoSuchFieldException, IllegalAccessException,
            JSONException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> objectClass = object.getClass();
        Field field = objectClass.getField(fieldName);
        // Unlike the String-named object variant, this overload is an instance method, so it needs
        // a JsonUtils object to call it.
        fillArrayToField(fieldValue, object, field);
    }

    /**
     * get JsonObject from String
     */
    public static JSONObject getJSONObject(String str) {
        JSONObject mJson = null;
        try {
            mJson = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJson;
    }

    /**
     * get JsonArray from String
     */
    public static JSONArray getJSONArray(String str) {
        JSONArray mJson = null;
        try {
            mJson = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJson;
    }

    /**
     * return "" if name not in mJson
     */
    public static String getValue(JSONObject mJson, String name) {
        try {
            // isNull is true both for an absent key and for JSON null, so both give the empty
            // string.
            if (!mJson.isNull(name)) {
                return mJson.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * get a jsonObject from jsonObject
     */
    public static JSONObject getJSONObject(JSONObject mJson, String name) {
        try {
            // Returns null for a missing or null key, and also when the value is not an object,
            // after the exception is printed.
            if (!mJson.isNull(name)) {
                return mJson.getJSONObject(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get a jsonArray from jsonObject
     */
    public static JSONArray getJSONArray(JSONObject mJson, String name) {
        try {
            if (!mJson.isNull(name)) {
                return mJson.getJSONArray(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * convert Map to String {"a":"a","b":"b","c":"c","d":"d"}
     */
    public static String mapToJsonStr(Map<?, ?> map) {
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    /**
     * convert List to String
     */
    public static String arrayToJsonStr(List<?> list) {
        JSONArray jsonArray = new JSONArray(list);
        return jsonArray.toString();
    }


}
