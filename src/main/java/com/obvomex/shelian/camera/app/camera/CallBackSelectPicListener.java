/*
 * Receives a tapped album photo and its list index from PhotoDetailAdapter.
 */
package com.obvomex.shelian.camera.app.camera;

import com.obvomex.shelian.camera.app.model.PhotoItem;

public interface CallBackSelectPicListener {

    void selectPicListener(PhotoItem pitem, int position);
}
