/*
 * Starts a drag by drawing the view into a bitmap and recording it as the drag source. Subclasses
 * then show that bitmap in their own ImageView as the drag moves. The image and source view are
 * static, so they belong to the latest drag across all instances and stay until the next one. A
 * subclass calls prepareShadow to load the image, and setDragging(true) before moveShadow will
 * show it. clearShadow hides it.
 */
package com.solnetix.builder.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Starts drags and draws their shadow itself: the platform shadow is a blank pixel, and an image
 * of the dragged view, over the drag's colour, is shown in the shadow ImageView.
 */
public abstract class DragSourceBase implements View.OnDragListener {
    protected static WeakReference<View> sourceView = new WeakReference<>(null);
    private static Bitmap image;

    private final ImageView shadowView;
    private boolean dragging;

    public DragSourceBase(ImageView shadowView) {
        this.shadowView = shadowView;
    }

    /**
     * The view must be laid out, because createBitmap rejects a zero width or height. Filling with
     * color first puts that colour behind any transparent parts of the view.
     */
    public static void beginDrag(View view, int color, DragData data) {
        image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(color);
        view.draw(canvas);
        sourceView = new WeakReference<>(view);
        // Null clip data and flags 0 keep the drag within this app. data comes back as the local
        // state of each drag event.
        view.startDragAndDrop(null, new View.DragShadowBuilder() {
            @Override
            public void onProvideShadowMetrics(Point size, Point touch) {
                size.set(1, 1);
            }

            @Override
            public void onDrawShadow(Canvas canvas) {
            }
        }, data, 0);
    }

    protected void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    protected void prepareShadow() {
        shadowView.setImageBitmap(image);
    }

    /** Shows the shadow with its top left corner at (x, y), while a drag is on. */
    protected void moveShadow(float x, float y) {
        if (dragging) {
            shadowView.setX(x);
            shadowView.setY(y);
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    protected void clearShadow() {
        shadowView.setVisibility(View.INVISIBLE);
    }

    protected int getShadowWidth() {
        return image != null ? image.getWidth() : 0;
    }

    protected int getShadowHeight() {
        return image != null ? image.getHeight() : 0;
    }
}
