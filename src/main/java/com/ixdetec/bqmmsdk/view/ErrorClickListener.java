/*
 * Forwards clicks on an EmptyLayout's image to that layout's clickListener. It applies the same
 * clickable check as EmptyLayout.onClick and reads both fields at click time.
 */
package com.ixdetec.bqmmsdk.view;

import android.view.View;

class ErrorClickListener implements View.OnClickListener {
    final EmptyLayout errorLayout;
    ErrorClickListener(EmptyLayout errorLayout) {
        this.errorLayout = errorLayout;
    }
    @Override
    public void onClick(View v) {
        if (errorLayout.clickable) {
            if(errorLayout.clickListener != null){
                errorLayout.clickListener.onClick(v);
            }
        }
    }
}
