package com.ixnetro.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BetItemUtils {

    /**
     * A deep copy made by serializing the item, so a dialog can change the copy and leave the
     * original as it was; null when the item cannot be serialized.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T item) {
        if (item == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(item);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
