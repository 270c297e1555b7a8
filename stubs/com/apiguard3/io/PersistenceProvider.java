/* Stand-in for the API-protection SDK's storage (not available here): Java serialization to a file in the app's files folder. */
package com.apiguard3.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PersistenceProvider {

    private final Context context;

    public PersistenceProvider(Context context) {
        this.context = context;
    }

    public File getPayloadFD() {
        return new File(context.getFilesDir(), "kernel_payload");
    }

    /** Returns whether the object could be written. */
    public boolean persistData(File file, Object data) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Returns null when the file is absent or unreadable. */
    public Object getDataFromPersistence(File file) {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
