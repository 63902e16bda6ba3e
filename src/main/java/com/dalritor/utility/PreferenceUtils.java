/*
 * Persists plain objects field by field through reflection. Two static helpers separately turn a
 * set of HistoryModel into Base64 text and back. isSaved decides for both saveObject and
 * loadObject which fields count. getSp derives the file from the class name, so the class passed
 * to loadObject must be the exact runtime class that was saved.
 */
package com.dalritor.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dalritor.bean.HistoryModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;

/**
 * 把整个对象存进 SharedPreferences：每个类一个文件（以类名命名），对象的每个 String、int、long、
 * float、double、boolean 字段各存一项；static、transient 和其他类型的字段不存。
 * loadObject 用无参构造方法新建对象再填入已存的字段，没存过的字段保持构造时的值，所以没存过时
 * 得到的是一个新对象。
 */
public class PreferenceUtils {

    /**
     * Only getSharedPreferences is called on this context.
     */
    private Context mContext;

    public PreferenceUtils(Context context) {
        mContext = context;
    }

    private SharedPreferences getSp(Class<?> type) {
        // getName is the fully qualified class name, so renaming or moving a class leaves its
        // saved values under the old file.
        return mContext.getSharedPreferences(type.getName(), Context.MODE_PRIVATE);
    }

    private static boolean isSaved(Field field) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
            return false;
        }
        Class<?> type = field.getType();
        // Boxed types such as Integer, and all other objects, fail these exact-class comparisons
        // and are skipped.
        return type == String.class || type == int.class || type == long.class || type == float.class
                || type == double.class || type == boolean.class;
    }

    public void saveObject(Object object) {
        SharedPreferences.Editor editor = getSp(object.getClass()).edit();
        try {
            // getDeclaredFields returns only the class's own fields, so inherited fields are
            // neither saved nor loaded.
            for (Field field : object.getClass().getDeclaredFields()) {
                if (!isSaved(field)) {
                    continue;
                }
                field.setAccessible(true);
                String name = field.getName();
                Class<?> type = field.getType();
                if (type == String.class) {
                    String value = (String) field.get(object);
                    // A null String removes the key, so loading leaves that field at its
                    // constructor value.
                    if (value == null) {
                        editor.remove(name);
                    } else {
                        editor.putString(name, value);
                    }
                } else if (type == int.class) {
                    editor.putInt(name, field.getInt(object));
                } else if (type == long.class) {
                    editor.putLong(name, field.getLong(object));
                } else if (type == float.class) {
                    editor.putFloat(name, field.getFloat(object));
                } else if (type == double.class) {
                    // SharedPreferences has no double type, so doubles are stored as decimal text,
                    // for example 3.5 as "3.5", which loadObject parses back.
                    editor.putString(name, String.valueOf(field.getDouble(object)));
                } else {
                    // Given isSaved's type list, only boolean fields reach this branch.
                    editor.putBoolean(name, field.getBoolean(object));
                }
            }
        } catch (IllegalAccessException e) {
            Utils.LogE("saveObject " + object.getClass().getName() + ": " + e);
        }
        // commit writes synchronously on the calling thread. Keys from earlier saves of the same
        // class remain, because nothing clears them first.
        editor.commit();
    }

    /**
     * 没法新建对象（没有无参构造方法）时返回 null
     */
    public <T> T loadObject(Class<T> type) {
        SharedPreferences sp = getSp(type);
        try {
            // Classes without a no-argument constructor, including non-static inner classes, fail
            // here, and the catch returns null.
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName();
                // Keys that were never saved, or were removed for a null String, leave the
                // constructor's value in place.
                if (!isSaved(field) || !sp.contains(name)) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    field.set(object, sp.getString(name, null));
                } else if (fieldType == int.class) {
                    field.setInt(object, sp.getInt(name, 0));
                } else if (fieldType == long.class) {
                    field.setLong(object, sp.getLong(name, 0));
                } else if (fieldType == float.class) {
                    field.setFloat(object, sp.getFloat(name, 0));
                } else if (fieldType == double.class) {
                    // The "0" default is never used, because contains was checked first. Stored
                    // text that does not parse lands in the catch, which returns null.
                    field.setDouble(object, Double.parseDouble(sp.getString(name, "0")));
                } else {
                    field.setBoolean(object, sp.getBoolean(name, false));
                }
            }
            return object;
        } catch (Exception e) {
            Utils.LogE("loadObject " + type.getName() + ": " + e);
            return null;
        }
    }

    public void clearObject(Class<?> type) {
        // Empties this class's whole file, so the next loadObject returns an object holding only
        // its constructor values.
        getSp(type).edit().clear().commit();
    }

    /**
     * 搜索历史序列化后转成 Base64 文本，存在 SharedPreferencesUtil 里
     */
    public static String ModelList2String(Set<HistoryModel> historyModels) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // Writes the Set object itself, so its concrete class and every HistoryModel must be
        // Serializable, or writeObject throws NotSerializableException.
        objectOutputStream.writeObject(historyModels);
        objectOutputStream.close();
        // Base64.DEFAULT inserts line breaks, which decoding with the same flag accepts.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * ModelList2String 的逆操作
     */
    @SuppressWarnings("unchecked")
    public static Set<HistoryModel> String2ModelList(String models) throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.decode(models, Base64.DEFAULT);
        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            // The element type is not checked by this cast. A mismatch would surface only when an
            // element is used.
            return (Set<HistoryModel>) objectInputStream.readObject();
        } finally {
            // Closed in finally, so a failed readObject still releases the stream.
            objectInputStream.close();
        }
    }
}
