/*
 * Keeps stickers in a list that is drawn in insertion order, so the selected, last-added sticker
 * is painted on top of the others. Every change calls invalidate so that onDraw reruns.
 * updateEntity recomputes the sticker's matrix even if that sticker was never added here.
 * getSelectedEntity returns null once the list is empty.
 */
package com.velvoro.mma.celebrityselfie.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers in the order they were added; the last one added is the selected one.
 */
public class MotionView extends View {
    private final List<Sticker> entities = new ArrayList<>();

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEntity(Sticker sticker) {
        entities.add(sticker);
        invalidate();
    }

    public void clearEntities() {
        entities.clear();
        invalidate();
    }

    public void updateEntity(Sticker sticker) {
        sticker.update();
        invalidate();
    }

    public Sticker getSelectedEntity() {
        return entities.isEmpty() ? null : entities.get(entities.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : entities) {
            sticker.draw(canvas);
        }
    }
}
