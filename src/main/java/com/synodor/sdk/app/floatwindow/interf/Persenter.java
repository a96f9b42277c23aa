/*
 * Contract shared by the floating-window presenters: show, hide and remove a view, and move its
 * window by x and y offsets.
 */
package com.synodor.sdk.app.floatwindow.interf;

import android.view.View;

public interface Persenter {
    void show();
    View getView();

    void dismiss();

    void updateXY(int x, int y);

    void updateX(int x);

    void updateY(int y);

    int getX();

    int getY();

    void hide();

}
