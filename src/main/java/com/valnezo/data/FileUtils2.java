/*
 * Deletes file trees depth-first and reads a whole file into a String. The two methods work on
 * plain java.io files and share no state.
 */
package com.valnezo.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils2 {
  public static boolean deleteRecursively(File file) {
    boolean result = true;
    if (file.isDirectory()) {
      File[] children = file.listFiles();
      if (children != null) {
        for (File child : children) {
          // Recursing before the && keeps going after a failed child, so every sibling is still
          // attempted while any failure stays in result.
          result = deleteRecursively(child) && result;
        }
      }
    }
    // A path that no longer exists returns true here.
    if (file.exists()) {
      return result && file.delete();
    }
    return true;
  }

  public static String readText(File file) throws IOException {
    FileInputStream inputStream = new FileInputStream(file);
    try {
      char[] buffer = new char[8192];
      // Without a charset argument, the reader decodes with the platform default charset.
      InputStreamReader reader = new InputStreamReader(inputStream);
      StringBuilder textBuilder = new StringBuilder();
      int read;
      while ((read = reader.read(buffer)) >= 0) {
        textBuilder.append(buffer, 0, read);
      }
      reader.close();
      return textBuilder.toString();
    } finally {
      // Runs even when reading throws, so the stream is closed on every path.
      inputStream.close();
    }
  }
}
