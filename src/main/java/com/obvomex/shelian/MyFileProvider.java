/*
 * Empty subclass of AndroidX FileProvider; all file-sharing behavior is inherited unchanged.
 */
package com.obvomex.shelian;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

    public MyFileProvider() {

    }
}
