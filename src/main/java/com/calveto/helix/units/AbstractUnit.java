/*
 * Holds the state that every game unit shares: map position, scroll offset, target point and
 * heading, lives, score and one-shot fire and hit flags. Subclasses read and write these fields
 * directly.
 */
package com.calveto.helix.units;

public class AbstractUnit {

// position of top-left corner in pixels
public int offsetX = 0; 
public int offsetY = 0;

// current position
public int posX = 0;
public int posY = 0;

public int dstX = 0;
public int dstY = 0;
public float rotation = 0;
public float dstRotation;

public int lives;
public int scorePoints = 0;
protected int  shootRange;
public byte recentlyFire=0;
public byte recentlyShooted=0;

public void setPosition(int x,int y) {
posX = x;
posY = y;
}

public int getPositionX() {
	return posX;
	}

public int getPositionY() {
	return posY;
	}

public void setOffset(int ox,int oy) {
	offsetX = ox;
	offsetY = oy;
	}

public Boolean isUnitAlive(){
	return lives > 0;
	}

protected void moveTo(int x,int y){
	dstX = x;
	dstY = y;
	// Heading in degrees, with 0 pointing up (screen y grows downward) and clockwise positive: a
	// target straight to the right gives atan2(dx, 0) = 90.
	dstRotation = (float)(Math.atan2(dstX - posX, -dstY + posY)*180 / Math.PI);
	}

public Boolean unitMoving(){
return dstX != posX || dstY != posY;
	}
}
