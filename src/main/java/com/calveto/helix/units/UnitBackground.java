/*
 * Scrolls and draws a background bitmap larger than the screen. doMovementByHelix centres the view
 * on a point and clamps the offset to the bitmap edges, and doDraw copies that window onto the
 * canvas at 1:1. setVisibleDimensions should run before doMovementByHelix, since clamping uses the
 * visible size.
 */
package com.calveto.helix.units;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calveto.helix.BitmapResources;

public class UnitBackground extends AbstractUnit{
 
private int visibleWidth = 0;
private int visibleHeight = 0;
/**
 * Reused by doDraw on every call.
 */
Rect rect_source, rect_destination;
private Paint BmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
private int backgroundId;

private BitmapResources res;

public UnitBackground(BitmapResources r){
res = r;
backgroundId = res.getBitmapIdByName("background");
rect_source = new Rect();
rect_destination = new Rect();
}

public void setVisibleDimensions(int w,int h){
visibleWidth = w;
visibleHeight = h;
}

public int getPlayGroundWidth(){
return res.getBitmapById(backgroundId).getWidth();
}

public int getPlayGroundHeight(){
return res.getBitmapById(backgroundId).getHeight();
}

@Override
public void setPosition(int x,int y) //use only for init
{
offsetX = x;
offsetY = y;
}

public int getOffsetX(){return offsetX;}
public int getOffsetY(){return offsetY;}

public void doMovementByHelix(int heliX,int heliY){

// With a 480 px view and a 2000 px bitmap, heliX 100 gives -140, clamped to 0, and heliX 1900
// gives 1660, clamped to 2000-480 = 1520.
int offX = heliX - (visibleWidth / 2);if (offX < 0) offX = 0;
if (offX > res.getBitmapById(backgroundId).getWidth() - visibleWidth) {
	offX = res.getBitmapById(backgroundId).getWidth() - visibleWidth;
}
offsetX = offX;

int offY = heliY - (visibleHeight / 2);if (offY < 0) offY = 0;
if (offY > res.getBitmapById(backgroundId).getHeight() - visibleHeight) {
	offY = res.getBitmapById(backgroundId).getHeight() - visibleHeight;
}
offsetY = offY;
}

public void doDraw(Canvas c){
// The source window takes the canvas size, not visibleWidth and visibleHeight.
rect_source.set(offsetX, offsetY,offsetX+c.getWidth(), offsetY+c.getHeight());
rect_destination.set(0, 0, c.getWidth(), c.getHeight());
c.drawBitmap(res.getBitmapById(backgroundId), rect_source, rect_destination, BmpPaint);
}

}
