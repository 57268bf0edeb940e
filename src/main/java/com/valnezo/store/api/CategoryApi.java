/*
 * Requests the full category list with a GET to "/category" and passes the parsed result to the
 * caller through a CategoryCallback.
 */
package com.valnezo.store.api;

import com.valnezo.store.model.EmoticonCategory;
import com.valnezo.store.net.ApiClient;
import com.valnezo.store.net.ErrorAwareCallback;
import com.valnezo.task.AsyncCallback;

import java.util.List;

public class CategoryApi extends ApiClient {

    public void loadCategories(ErrorAwareCallback<List<EmoticonCategory>> cb) {
        get("/category", new CategoryCallback(this, AsyncCallback.ExecType.Current, cb));
    }
}
