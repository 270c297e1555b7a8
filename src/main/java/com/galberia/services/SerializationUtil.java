package com.galberia.services;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class SerializationUtil {

    /**
     * Reads a Java-serialized object from its Base64 text. Empty or unreadable text gives null.
     */
    public static Object deserialize(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(serialized, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
