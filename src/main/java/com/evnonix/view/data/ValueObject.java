/*
 * Reads and writes public fields by a dotted path such as "a.b.c" through reflection. parseField
 * walks the path from this object and returns the final Field together with the object that owns
 * it. getValue walks without creating anything and returns null when an intermediate object is
 * null. setValue creates missing intermediate objects through their no-argument constructors, then
 * writes the last field. clone relies on Object.clone, so the copy is shallow.
 */
package com.evnonix.view.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ValueObject implements Serializable, Cloneable {
    private HashMap<String, FieldObject> mFieldMap;

    @Override
    public ValueObject clone(){
        // Object.clone copies field references, so nested objects are shared with the copy; null
        // is returned only if CloneNotSupportedException is thrown.
        ValueObject obj = null;
        try {
            obj = (ValueObject) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Fills the fields that the views show; subclasses override it.
     */
    public void initUIValue() {
    }

    public Object getValue(String field) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException, NoSuchFieldException {
        if (TextUtils.isEmpty(field)) {
            throw new IllegalArgumentException("field can not be empty");
        }
        FieldObject fieldObject = parseField(field, false);
        // A null target means some intermediate object on the path was null, so null is returned
        // instead of an exception.
        if (fieldObject != null && fieldObject.target != null) {
            return ((Field) fieldObject.field).get(fieldObject.target);
        } else {
            return null;
        }
    }

    public FieldObject parseField(String field, boolean createObj) throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, InstantiationException {
        if (TextUtils.isEmpty(field)) {
            return null;
        }
        // The path splits on literal dots, so "a.b" becomes ["a", "b"]; a string made only of dots
        // splits into an empty array and is then used whole as one field name.
        String[] childFields = field.split("\\.");
        if (childFields == null || childFields.length == 0) {
            childFields = new String[]{field};
        }
        Class cls = this.getClass();
        // getField finds only public fields, including inherited ones; an unknown name throws
        // NoSuchFieldException.
        Field fieldObj = cls.getField(childFields[0]);
        Object parentObj = this;
        // For "a.b.c", the first pass moves to this.a and looks up b on a's declared type, and the
        // second moves to that object's b and looks up c, ending with field c and the object that
        // holds it.
        for (int i = 1; i < childFields.length; i++) {
            Object childObj = null;
            // Once the parent is null in read mode it stays null, but the lookups still follow the
            // declared field types, so a bad name is still reported.
            if (parentObj != null) {
                childObj = fieldObj.get(parentObj);
            }
            if (childObj == null && createObj) {
                // 中间对象为空时按字段类型创建
                childObj = fieldObj.getType().getDeclaredConstructor().newInstance();
                // Storing the new object keeps the created chain in this object, so later reads
                // find it.
                fieldObj.set(parentObj, childObj);
            }
            parentObj = childObj;
            cls = fieldObj.getType();
            fieldObj = cls.getField(childFields[i]);
        }
        FieldObject fieldObject = new FieldObject();
        fieldObject.field = fieldObj;
        // For a one-part path the target is this; in read mode it is null if the chain broke.
        fieldObject.target = parentObj;
        return fieldObject;
    }

    public void setValue(String field, Object value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException, NoSuchFieldException {
        if (TextUtils.isEmpty(field)) {
            throw new IllegalArgumentException("field can not be empty");
        }
        // Passing true builds missing intermediate objects, so only the final field can fail on a
        // missing object.
        FieldObject fieldObject = parseField(field, true);
        if (fieldObject != null) {
            ((Field) fieldObject.field).set(fieldObject.target, value);
        }
    }

    /**
     * The field is held as Object and cast back to Field by getValue and setValue.
     */
    private class FieldObject{
        Object field;
        Object target;
    }
}
