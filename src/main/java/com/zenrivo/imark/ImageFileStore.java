/*
 * Declares a store of image files looked up by filename, with a root directory, deletion,
 * clearing, closing, and saving from a Bitmap or a stream; it is marked deprecated.
 */
package com.zenrivo.imark;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface ImageFileStore {
    void clear();

    void close();

    boolean delete(String filename);

    File getFile(String filename);

    File getRootDir();

    boolean saveBitmap(String filename, Bitmap bitmap) throws IOException;

    boolean saveStream(String filename, InputStream input, StreamUtils.CopyListener cancelListener) throws IOException;
}
