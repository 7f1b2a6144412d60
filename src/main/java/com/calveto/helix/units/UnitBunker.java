/*
 * Models a bunker that holds up to five soldiers and shoots at enemies.
 * findNearestEnemyAndShootHim picks the closest live enemy within 100 px, damages it, aims at it
 * and starts a cooldown. getShooted spends lives and then soldiers, and doDraw draws rifle flashes
 * during the cooldown plus a bitmap for the current soldier count. The cooldown counts down only
 * in doDraw, so the firing rate follows draw calls. recentlyFire and recentlyShooted are set here
 * and cleared by clearSounds.
 */
package com.calveto.helix.units;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calveto.helix.BitmapResources;

import java.util.ArrayList;
import java.util.Random;

public class UnitBunker extends AbstractUnit{
private Paint BmpPaint;

private int bmpBunker0Id;
private int bmpBunker1Id;
private int bmpBunker2Id;
private int bmpBunker3Id;
private int bmpBunker4Id;
private int bmpBunker5Id;
private int bmpShootId;
private int bmpSoldierDiedId;

private BitmapResources res;
private Random generator;

public int soldiersInside;
private Matrix matrixBunker;

/**
 * Cooldown in draw calls between shots. getShooted resets it to 25/soldiersInside, e.g. 6 with
 * four soldiers left, 12 with two, 25 with one.
 */
private int afterShootWaitTime = 25;
private int waitingAfterShoot = 0;

private final int livesMax = 200;
private final int soldiersInsideMax = 5;


private float bunkerRadius = 22;
private float spaceAmongRifles = 15;
private float probabilityShowFlame = .2f;
private float rotationCenterX, rotationCenterY;

private float fireToX = 0;
private float fireToY = 0;

public UnitBunker(BitmapResources r,int variant) {

res = r;
BmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
bmpShootId = res.getBitmapIdByName("soldier_shoot");

if (variant == 1) {
	bmpBunker0Id = res.getBitmapIdByName("bunker1_0");
	bmpBunker1Id = res.getBitmapIdByName("bunker1_1");
	bmpBunker2Id = res.getBitmapIdByName("bunker1_2");
	bmpBunker3Id = res.getBitmapIdByName("bunker1_3");
	bmpBunker4Id = res.getBitmapIdByName("bunker1_4");
	bmpBunker5Id = res.getBitmapIdByName("bunker1_5");	
}
else
{
	bmpBunker0Id = res.getBitmapIdByName("bunker2_0");
	bmpBunker1Id = res.getBitmapIdByName("bunker2_1");
	bmpBunker2Id = res.getBitmapIdByName("bunker2_2");
	bmpBunker3Id = res.getBitmapIdByName("bunker2_3");
	bmpBunker4Id = res.getBitmapIdByName("bunker2_4");
	bmpBunker5Id = res.getBitmapIdByName("bunker2_5");
}

matrixBunker = new Matrix();

// Pivot for the rifle flashes relative to the bunker's top-left: 10 px left of and 5 px above the
// bitmap centre.
rotationCenterX =res.getBitmapById(bmpBunker0Id).getWidth()/2-10;
rotationCenterY =res.getBitmapById(bmpBunker0Id).getHeight()/2-5;

lives = livesMax;
recentlyFire=0;
recentlyShooted=0;
generator = new Random();
soldiersInside = soldiersInsideMax;
}

public Rect getPositionRect(){
	return new Rect(posX,posY,posX+res.getBitmapById(bmpBunker0Id).getWidth(),posY+res.getBitmapById(bmpBunker0Id).getHeight());
	}

/**
 * Refills lives only if they had run out. Returns false and changes nothing when the bunker is
 * already full.
 */
public Boolean addOneSoldier(){
if (soldiersInside < soldiersInsideMax) {
	soldiersInside++;
	if (lives <= 0) lives=livesMax;
	return true;
}else return false;
}


public void setdstRotationToEnemy(int enemyIndex) {}

public void findNearestEnemyAndShootHim(ArrayList<UnitEnemyStandard> enemies) {
// Skips null and dead enemies, and also any enemy at exactly the bunker's position, because
// distance must be above 0.
double shortestDst = 1000000;
int NearestEnemyIndex = -1;
for (int i=0;i<enemies.size();i++){
	if ( (enemies.get(i)!= null) && enemies.get(i).isUnitAlive()) {
	double currDst = Math.hypot((enemies.get(i).posX-posX), (enemies.get(i).posY-posY));
	if ((currDst>0)&&(currDst < shortestDst)){
		shortestDst = currDst;
		NearestEnemyIndex = i;
	}
	}
}

///after find nearest do

if ((NearestEnemyIndex != -1)&&(shortestDst < 100)&&(waitingAfterShoot==0)&&((lives>0)||(soldiersInside>0 ))){

// Reaching here means an enemy was found within 100 px, the cooldown is over and the bunker still
// has lives or soldiers. Damage is 5 to 14.
generator = new Random();
enemies.get(NearestEnemyIndex).getShooted(generator.nextInt(10) + 5);
recentlyFire=1;
waitingAfterShoot = afterShootWaitTime;
	
float cX = (enemies.get(NearestEnemyIndex).posX) ;
float cY = (enemies.get(NearestEnemyIndex).posY);
fireToX = cX;
fireToY = cY;
// Angle from the bitmap centre to the target, negated so 0 points down: a target straight below
// gives 0 and one straight right gives -90. This matches doDraw, which places flashes below the
// pivot and rotates them by this angle.
dstRotation = -(float)(Math.atan2(cX - posX-(res.getBitmapById(bmpBunker0Id).getWidth()/2),cY - posY-(res.getBitmapById(bmpBunker0Id).getHeight()/2))*180 / Math.PI);
rotation = dstRotation;
			
	}
}

public void getShooted(int enemyDamage) {
	lives = lives - enemyDamage;
	// Example: with 10 lives and 14 damage, lives drop to -4, so one of five soldiers is lost,
	// lives refill to 200 and the cooldown becomes 25/4 = 6.
	if (lives <= 0){
		if (soldiersInside > 0) soldiersInside--;
		if (soldiersInside > 0) {lives = livesMax;
				afterShootWaitTime = 25/soldiersInside;}
		else lives = 0;
	}
	recentlyShooted=1;
}

public void clearSounds(){
recentlyShooted=0;
recentlyFire=0;
}

private void drawLivesBar(Canvas c,int x,int y){
Paint p = new Paint();
p.setStyle(Paint.Style.FILL);
p.setColor(Color.argb(64, 0, 0, 0));
c.drawRect(x, y, x+5, y+20, p);
// A 5×20 bar filled from the bottom that turns from green to red. At 100 lives the fraction is
// 0.5, the colour is (127,127,0) and the fill starts 10 px down.
float percentageLives = (float)lives/livesMax;
p.setColor(Color.argb(255,(int)((1.f-percentageLives)*255),(int)((percentageLives)*255), 0));
c.drawRect(x, y+20*(1.f-percentageLives), x+5, y+20, p);
}

public void doDraw(Canvas c) {
	
	int curPosX = posX -offsetX; int curPosY = posY -offsetY;
	 
	 if (waitingAfterShoot > 0) {
		 // Flashes are drawn only on odd counter values, so they blink while the cooldown runs.
		 if (waitingAfterShoot % 2 != 0) {
		 //draw fire
		 Matrix matrixShoot = new Matrix();
		 for (int i=0;i<soldiersInside;i++){
			 float centerBunX = rotationCenterX+curPosX;
			 float centerBunY = rotationCenterY+curPosY;
			 // Stretches each flash lengthwise by a random 0.5 to 1.5 about its centre.
			 matrixShoot.setScale(1, ((generator.nextFloat()) + 0.5f),res.getBitmapById(bmpShootId).getWidth()/2,res.getBitmapById(bmpShootId).getHeight()/2);
			 matrixShoot.postTranslate(centerBunX, bunkerRadius+centerBunY);
			 // Fans the rifles 15° apart around dstRotation; with three soldiers the offsets are
			 // -15, 0 and +15.
			 float rotM = dstRotation+(spaceAmongRifles*i)-(spaceAmongRifles*.5f*(soldiersInside - 1));
			 matrixShoot.postRotate(rotM, centerBunX, centerBunY);
			 // Each flash is drawn with about 80% chance.
			 if ((generator.nextFloat()) > probabilityShowFlame) c.drawBitmap(res.getBitmapById(bmpShootId), matrixShoot, BmpPaint);
			 }
		 }
		waitingAfterShoot--;
	 }
	 	 	 
	 matrixBunker.setTranslate(curPosX, curPosY);
	 // Picks the bunker bitmap by soldier count; any count outside 0 to 5 draws no bunker.
	 switch(soldiersInside){
	 case 0: 
		 c.drawBitmap(res.getBitmapById(bmpBunker0Id), matrixBunker, BmpPaint);
	 break;
	 case 1: 
		 c.drawBitmap(res.getBitmapById(bmpBunker1Id), matrixBunker, BmpPaint);
	 break;
	 case 2: 
		 c.drawBitmap(res.getBitmapById(bmpBunker2Id), matrixBunker, BmpPaint);
	 break;
	 case 3: 
		 c.drawBitmap(res.getBitmapById(bmpBunker3Id), matrixBunker, BmpPaint);
	 break;
	 case 4: 
		 c.drawBitmap(res.getBitmapById(bmpBunker4Id), matrixBunker, BmpPaint);
	 break;
	 case 5: 
		 c.drawBitmap(res.getBitmapById(bmpBunker5Id), matrixBunker, BmpPaint);
	 break;
	  }
}

}
