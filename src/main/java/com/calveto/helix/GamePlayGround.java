/*
 * Runs one game session of a helicopter defence game: it loads the ground mask, bitmaps, overlay
 * screens and sounds, advances every unit once per tick, draws the frame and routes touches by
 * screen state. Control takes three paths: doAllActions updates units, scores and level progress;
 * doDraw paints the scene and the HUD; setClickedXY turns taps into helicopter orders or overlay
 * button actions. These share gameScreenState, gameStopped, the scroll offsets, the enemies and
 * ownUnits lists and the groundMask grid. The call order matters: initialize must come before the
 * second doDraw call, because that call builds every resource, and doAllActions does nothing until
 * that has happened.
 */
package com.calveto.helix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;

import com.calveto.helix.units.UnitBackground;
import com.calveto.helix.units.UnitBunker;
import com.calveto.helix.units.UnitEnemyStandard;
import com.calveto.helix.units.UnitHQ;
import com.calveto.helix.units.UnitHelix;
import com.calveto.helix.units.UnitOwnSoldier;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Random;

public class GamePlayGround {

	private Context context;
	/**
	 * Player helicopter. It is created in initAllVariables, so it is null until the second doDraw
	 * frame.
	 */
	public UnitHelix helix;
	/**
	 * Enemies spawned during the current level. A dead enemy is replaced by null rather than
	 * removed, so size() counts every spawn of the level; the spawn limit and the level-complete
	 * test both depend on that. The whole list is replaced when a level ends.
	 */
	public ArrayList<UnitEnemyStandard> enemies;
	/**
	 * Player units held as Object and dispatched with instanceof. Index 0 must be the HQ and
	 * indexes 1 and 2 the two bunkers, because doDraw and setClickedXY cast those fixed indexes.
	 * Dropped soldiers are appended after them, and dead soldiers are set to null so that the
	 * indexes stay stable.
	 */
	public ArrayList<Object> ownUnits;
	/**
	 * Shared bitmap store. Id 0 is the playground background, which copyBloodToBackground paints
	 * into; other ids follow the order of the addBitmap calls.
	 */
	public BitmapResources res;

	/**
	 * When this is non-null after a saved game has loaded, it replaces background id 0.
	 */
	public Bitmap bitmapBackgroundLoaded=null;

	/**
	 * Full-screen translucent black layer drawn under every overlay screen while the game is
	 * stopped.
	 */
	private Bitmap bmpGrayDesktop;
	private int butHeliportBmpId;
	private int butSoldiersBmpId;
	private int butActiveBmpId;
	private int statusBarBmpId;
	private int butShootsBmpId;
	private UnitBackground bckg;
	private Rect rectBmpButtonDstHeliport;
	private Rect rectBmpButtonSrcHeliport;
	private Rect rectBmpButtonSrcSoldiers;
	private Rect rectBmpButtonDstSoldiers;
	private Rect rectBmpSrcStatusBar;
	private Rect rectBmpDstStatusBar;
	private Rect rectBmpSrcLivesBar;
	private Rect rectBmpDstLivesBar;
	/**
	 * Touch area of the heliport button. It is larger than the drawn button (30 px margin instead
	 * of 15, reaching the screen edge) so that taps near the corner still count.
	 */
	private Rect rectButtonClickableHeliport;
	private Rect rectButtonClickableShoots;
	/**
	 * Touch area over the landing pad drawn on the HQ, in screen coordinates. It starts empty and
	 * is recomputed every tick from the HQ position and the scroll offset.
	 */
	private Rect rectButtonClickableHeliportBase;

	private Paint paintWhiteText;
	private Paint paintBlackText;
	private Paint paintGreen;
	private Paint paintTextArmy;
	private int posScoreX;
	private int posScoreY;
	private int posMoneyX;
	private int posMoneyY;
	private int posLevelX;
	private int posLevelY;
	private Rect rectBmpButtonDstShoots;
	private Rect rectBmpButtonSrcShoots;
	private Rect rectButtonClickableSoldiers;
	private int butSoldiersBunkerBmpId;
	private int drawInitScreen=0;  //experimental initialization for loading bitmaps until the game starts
	/**
	 * Only state 1 lets the world run; setGameState sets gameStopped for any other value.
	 */
	private int gameScreenState; //0,1,2,3,4,5,100


	private ClickableScreen screen0Intro;
	private ClickableScreenStock screen2Stock;
	private ClickableScreen screen3Win;
	private ClickableScreen screen4Loose;
	private ClickableScreen screen5Pause;

	Typeface fontArmy;
	private int livesBarWidth;
	private FileInputStream fileSavedGame;
	private Boolean loadSavedGame=false;
	private Boolean initDone=false;
	private int displayWidth=0;
	private int displayHeight=0;
	private int playGroundWidth=0;
	private int playGroundHeight=0;
	/**
	 * Scroll offset of the visible window within the playground, copied from the background each
	 * tick; adding it to a screen tap gives a playground position.
	 */
	private int offsetX=0;
	private int offsetY=0;

	/**
	 * For example, a 488 px wide display gives 488/122 = 4.0 screen pixels per mask cell.
	 */
	private float mask_pixels; //how big is one pixels when displaying ground_mask
	private int canPlaySoundDelayTime=8;
	private int canPlayCounter=0;




	private MediaPlayer heliSound;
	private MediaPlayer gunSound;

	private float fps;

	private final int ground_mask_x=122;
	private final int ground_mask_y=171;
	/**
	 * Walkability grid indexed [x][y]: 0 is free and 1 is blocked. It is seeded from the mask
	 * bitmap, then bunker footprints are marked, and units clear their own cells when they die.
	 */
	private int[][] groundMask = new int[ground_mask_x][ground_mask_y];
	private int enemiesAlive=0;
	public int score=0;
	public int money=50;
	private Boolean gameStopped=false;

	/**
	 * Ticks left before the looping gun sound is muted again. It is refilled to
	 * gunsTimeCounterLimit whenever anything fired in a running tick.
	 */
	private int gunsTimeCounter=0;
	private int gunsTimeCounterLimit=15;
 
	private float soundGunVolume=0.5f;
	private float soundHeliVolume=0.6f;
	private float soundDeadVolume=0.2f;
	private float soundMoneyVolume=0.1f;
	private float soundVolumeAirdrop=0.6f;
	private float soundVolumeUnderAttack=1.0f;
	private float soundVolumeHeliGun=0.2f;
	
	private float soundMusicVolume=1.0f;
	public boolean soundMusicEnabled=true;
	public boolean soundFXEnabled=true;
	
	/**
	 * Per-tick counters of shots and deaths, rebuilt in doAllActions to decide which sounds to
	 * play.
	 */
	private int countGun=0;
	private int countScream=0;
	private int countDead=0;

	private SoundManager soundMan;

	private boolean exiting=false;

	private boolean isMusicPlaying=false;

	private MediaPlayer hudba;

	private MediaPlayer underAttackSound;
	/**
	 * Spawn budget and concurrency cap of the current level; both grow when a level is completed.
	 */
	public int levelEnemyCount;
	public int levelEnemyAtOnce;
	private int levelMoneyBonus;
	private int levelScoreBonus;
	/**
	 * Countdown between levels, set to 400 on completion and decremented only by doDraw while the
	 * game runs. No enemies spawn until it reaches 0.
	 */
	public int levelTimeCounter;
	public int level;
	/**
	 * Frame budget for the next level. levelTotalTimeCounter counts unpaused frames, and the
	 * end-of-level bonuses reward staying under this limit.
	 */
	public int levelTimeLimit;
	public int levelTotalTimeCounter;
	
	
	/**
	 * Loads the music and sound effects, builds groundMask and sets up the text paints. The mask
	 * bitmap must be at least ground_mask_x by ground_mask_y pixels, because each cell reads one
	 * pixel: a pure white pixel means free, any other colour means blocked.
	 */
	public GamePlayGround(Context c){

		context=c;
		enemies=new ArrayList<UnitEnemyStandard>();

        initSoundMusic();
        initSoundFX();

        Bitmap helpBmp;
		helpBmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.ground_mask1);
		for(int i=0;i<ground_mask_y;i++){
			for(int j=0;j<ground_mask_x;j++){
				if(helpBmp.getPixel(j, i)==Color.WHITE){ //white area is free for all
					groundMask[j][i]=0;
				}else{
					groundMask[j][i]=1;
				}
			}
		}

		paintWhiteText= new Paint();
		paintWhiteText.setStyle(Paint.Style.FILL);
		paintWhiteText.setColor(Color.WHITE);
		paintWhiteText.setTextSize(20);
		paintWhiteText.setAntiAlias(true);
		paintBlackText= new Paint();
		paintBlackText.setStyle(Paint.Style.FILL);
		paintBlackText.setColor(Color.BLACK);
		paintBlackText.setTextSize(15);
		paintBlackText.setAntiAlias(true);
		paintGreen= new Paint();
		paintGreen.setStyle(Paint.Style.FILL);
		paintGreen.setColor(Color.argb(0x7f, 0x00, 0xff, 0x00));
		fontArmy= Typeface.createFromAsset(context.getAssets(), "fonts/army.ttf"); //settle font army

		paintTextArmy= new Paint();
		paintTextArmy.setStyle(Paint.Style.FILL);
		paintTextArmy.setColor(Color.BLACK);
		paintTextArmy.setTextSize(25);
		paintTextArmy.setAntiAlias(true);
		paintTextArmy.setTypeface(fontArmy);

	}
	/**
	 * Any state other than 1 (intro, stock, win, lose, pause, end) also stops the world update in
	 * doAllActions and turns on the gray overlay in doDraw.
	 */
	public void setGameState(int gs){
		if(gs==1){
			gameStopped=false;
		}else{
			gameStopped=true;
		}
		gameScreenState=gs;
	}

	/**
	 * Both values are only read on the loading frame of doDraw, so they must be set before the
	 * second doDraw call.
	 */
	public void setLoadStoredGameStatus(Boolean load,	FileInputStream f){
		loadSavedGame=load;
		fileSavedGame=f;
	}
	public int getGameState(){
		return gameScreenState;
	}
	public int getScore(){
		return score;
	}


	/**
	 * Must run before the loading frame of doDraw, because initAllVariables sizes every button,
	 * overlay and the grey layer from these dimensions. mask_pixels scales the fixed mask grid to
	 * the display width.
	 */
	public void initialize(int width, int height) {
		displayWidth=width;
		displayHeight=height;
		mask_pixels=(width/(float)ground_mask_x);

	}



	/**
	 * Builds every runtime resource once, on the loading frame: bitmaps, button rectangles, the
	 * background, units and overlay screens, plus the level 1 parameters. Button and overlay
	 * positions are measured from the display size and the bitmap sizes. The addBitmap order
	 * matters, because later code reaches some images as a base id plus an offset.
	 */
	private void initAllVariables() {

		exiting=false;
		//pause overlay 
		bmpGrayDesktop=Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_4444);
		bmpGrayDesktop.eraseColor(Color.argb(160,  0, 0, 0));

		// define bitmapresources - used as an array of bitmaps and by bitmap name
		res=new BitmapResources(Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bckg_playground)),displayWidth);

		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.hq_2),"hq2");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.hq_3),"hq3");


		// button land heli
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_heliport),"playground_heliport");
		butHeliportBmpId=res.getBitmapIdByName("playground_heliport");
		rectBmpButtonSrcHeliport=new Rect(0, 0, res.getBitmapById(butHeliportBmpId).getWidth(), res.getBitmapById(butHeliportBmpId).getHeight());
		// The heliport button is drawn at the bottom-right corner with a 15 px margin.
		rectBmpButtonDstHeliport=new Rect(	displayWidth-res.getBitmapById(butHeliportBmpId).getWidth()-15,
				displayHeight-res.getBitmapById(butHeliportBmpId).getHeight()-15,
				displayWidth-15,
				displayHeight-15);
		rectButtonClickableHeliport=new Rect(	displayWidth-res.getBitmapById(butHeliportBmpId).getWidth()-30,
				displayHeight-res.getBitmapById(butHeliportBmpId).getHeight()-30,
				displayWidth,
				displayHeight);
		rectButtonClickableHeliportBase=new Rect(0,0,0,0);


		// units drop bitmaps
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_soldiers_bunker),"playground_button_soldiers");
		butSoldiersBunkerBmpId=res.getBitmapIdByName("playground_button_soldiers");
		// fill area visible (after button is clicked)
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_red),"playground_button_red");
		butActiveBmpId=res.getBitmapIdByName("playground_button_red");

		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_shoots),"playground_shoots");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_shoots_disabled),"playground_shoots_disabled");
		butShootsBmpId=res.getBitmapIdByName("playground_shoots");
		rectBmpButtonSrcShoots=new Rect(0, 0, res.getBitmapById(butShootsBmpId).getWidth(), res.getBitmapById(butShootsBmpId).getHeight());
		// The shoots button sits at the bottom-left, one button height plus 30 px above the bottom
		// margin; its touch area is padded by about 15 px on each side.
		rectBmpButtonDstShoots=new Rect(15,													displayHeight-res.getBitmapById(butShootsBmpId).getHeight()*2-30,		res.getBitmapById(butShootsBmpId).getWidth()+15,displayHeight-res.getBitmapById(butShootsBmpId).getHeight()-30	);
		rectButtonClickableShoots=new Rect(0,													displayHeight-res.getBitmapById(butShootsBmpId).getHeight()*2-45,		res.getBitmapById(butShootsBmpId).getWidth()+30,displayHeight-res.getBitmapById(butShootsBmpId).getHeight()-27	);


		// These five images must stay in this order, directly after each other. doDraw selects one
		// as butSoldiersBmpId plus the number of soldiers on board (0 to 4), and butShootsBmpId+1
		// likewise relies on the disabled shoots image being added right after the enabled one.
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_soldiers_disabled),"playground_soldiers_dis");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_soldiers_1),"playground_soldiers1");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_soldiers_2),"playground_soldiers2");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_soldiers_3),"playground_soldiers3");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_button_soldiers_4),"playground_soldiers4");
		butSoldiersBmpId=res.getBitmapIdByName("playground_soldiers_dis");
		rectBmpButtonSrcSoldiers=new Rect(0, 0, res.getBitmapById(butSoldiersBmpId).getWidth(), res.getBitmapById(butSoldiersBmpId).getHeight());
		// The soldiers button uses the size of the shoots image, so both bitmaps are expected to
		// share dimensions.
		rectBmpButtonDstSoldiers=new Rect(15,													displayHeight-res.getBitmapById(butShootsBmpId).getHeight()-15,		res.getBitmapById(butShootsBmpId).getWidth()+15,displayHeight-15	);
		rectButtonClickableSoldiers=new Rect(0,													displayHeight-res.getBitmapById(butShootsBmpId).getHeight()-27,		res.getBitmapById(butShootsBmpId).getWidth()+30,displayHeight	);
		

		//statusbar - status/score/level
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_info),"playground_info");
		// lives_bar must be added right after playground_info, because it is always looked up as
		// statusBarBmpId+1.
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lives_bar),"lives_bar");

		statusBarBmpId=res.getBitmapIdByName("playground_info");
		rectBmpSrcStatusBar=new Rect(0, 0, res.getBitmapById(statusBarBmpId).getWidth(), res.getBitmapById(statusBarBmpId).getHeight());
		// Status bar sits at the top-right with a 10 px margin; the score, money and level text
		// anchors below are fractions of its drawn size.
		rectBmpDstStatusBar=new Rect(
				displayWidth-res.getBitmapById(statusBarBmpId).getWidth()-10,
				10,
				displayWidth-10,
				res.getBitmapById(statusBarBmpId).getHeight()+10);

		rectBmpSrcLivesBar=new Rect(0, 0, res.getBitmapById(statusBarBmpId+1).getWidth(), res.getBitmapById(statusBarBmpId+1).getHeight());
		livesBarWidth=rectBmpSrcLivesBar.width();

		posScoreX=(int)(rectBmpDstStatusBar.left+rectBmpDstStatusBar.width()*0.5);
		posScoreY=(int)(rectBmpDstStatusBar.top+rectBmpDstStatusBar.height()*0.55);
		posMoneyX=(int)(rectBmpDstStatusBar.left+rectBmpDstStatusBar.width()*0.15);
		posMoneyY=(int)(rectBmpDstStatusBar.top+rectBmpDstStatusBar.height()*0.68);
		posLevelX=(int)(rectBmpDstStatusBar.left+rectBmpDstStatusBar.width()*0.65);
		posLevelY=(int)(rectBmpDstStatusBar.top+rectBmpDstStatusBar.height()*1.5);

		//unit images
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.helicoptere),"helicoptere");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.helicoptereshadow),"helicoptere_shadow");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.helicoptererotor_larger),"heli_rotor");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.helicoptererotor_larger_blur),"heli_rotor_blur");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.blood),"soldier_dead");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.soldiershoot),"soldier_shoot");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.soldier1phase0),"soldier_standing");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.soldier1shooting),"soldier_shooting");

		// enemy animation frames
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy1phase0),"enemy1_0");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy1phase1),"enemy1_1");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy1phase2),"enemy1_2");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy1phase3),"enemy1_3");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.enemy1shooting),"enemy1_shooting");

		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker1_0),"bunker1_0");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker1_1),"bunker1_1");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker1_2),"bunker1_2");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker1_3),"bunker1_3");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker1_4),"bunker1_4");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker1_5),"bunker1_5");

		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker2_0),"bunker2_0");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker2_1),"bunker2_1");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker2_2),"bunker2_2");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker2_3),"bunker2_3");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker2_4),"bunker2_4");
		res.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bunker2_5),"bunker2_5");



		// create animation play ground
		bckg=new UnitBackground(res);
		bckg.setVisibleDimensions(displayWidth, displayHeight);
		playGroundWidth=bckg.getPlayGroundWidth();
		playGroundHeight=bckg.getPlayGroundHeight();
		// The helicopter is created at 55% width, 89% height and immediately sent to 85% height,
		// so it starts by lifting slightly off its start point. It begins with two soldiers on
		// board.
		helix=new UnitHelix(res,(int)(playGroundWidth*0.55),(int)(playGroundHeight*0.89),0,true);
		helix.moveTo((int)(playGroundWidth*0.55),(int)(playGroundHeight*0.85));
		helix.soldiersInside=2;

		ownUnits=new ArrayList<Object>();
		// HQ must be added first, then exactly two bunkers, to keep the fixed indexes used
		// elsewhere.
		ownUnits.add(new UnitHQ(res,playGroundWidth,playGroundHeight)); //HQ is first
		UnitBunker b;
		int posX,posY,i;
		b=new UnitBunker(res,1);
		posX=(int)(playGroundWidth*0.29);
		posY=(int)(playGroundHeight*0.41);
		b.setPosition(posX,posY);

		//fill the space with obstacles in mask
		for(i=0;i<16*15;i++){
			groundMask[(int)((posX+(i%16)*mask_pixels)/mask_pixels)]
					[(int)((posY+(i/16)*mask_pixels)/mask_pixels)]=1;
		}
		ownUnits.add(b);

		b=new UnitBunker(res,2);
		posX=(int)(playGroundWidth*0.6);
		posY=(int)(playGroundHeight*0.35);
		b.setPosition(posX,posY);

		//fill the space with obstacles in mask
		for(i=0;i<16*15;i++){
			groundMask[(int)((posX+(i%16)*mask_pixels)/mask_pixels)]
					[(int)((posY+(i/16)*mask_pixels)/mask_pixels)]=1;
		}

		ownUnits.add(b);

		//start info
		screen0Intro=new ClickableScreen(res.getAspectRatio());
		screen0Intro.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.startinfo_info));
		screen0Intro.moveBitmap(0,(displayWidth-screen0Intro.getBitmapRect(0).width())/2,(int)(displayHeight*0.05));
		screen0Intro.addButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.startinfo_start), BitmapFactory.decodeResource(context.getResources(), R.drawable.startinfo_start_over));
		screen0Intro.moveButton(0,(displayWidth-screen0Intro.getButtonRect(0).width())/2,(int)(displayHeight*0.05+screen0Intro.getBitmapRect(0).bottom));

		//stock
		screen2Stock=new ClickableScreenStock(res.getAspectRatio());

		// Text 0 is the title and text 1 shows the current money; ClickableScreenStock presumably
		// updates the latter, so their order matters for the indexes used by moveText.
		screen2Stock.addText("ZÁSOBOVACÍ SKLAD", 30, Color.WHITE, fontArmy);
		screen2Stock.moveText(0,displayWidth/2-screen2Stock.getTextRect(0).centerX(),50);

		screen2Stock.addText(String.valueOf(money)+" $", 40, Color.WHITE, fontArmy);
		screen2Stock.addText("MÍSTO VE VRTULNÍKU", 15, Color.WHITE, fontArmy);
		screen2Stock.moveText(2,displayWidth/2-screen2Stock.getTextRect(2).centerX(),(int)(displayHeight*0.47) );
		screen2Stock.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_background));
		screen2Stock.moveBitmap(0,(displayWidth-screen2Stock.getBitmapRect(0).width())/2,(int)(displayHeight*0.5));

		// Stock buttons: 0 is back (top-right), 1 and 2 are buy buttons at the bottom-left and
		// bottom-right corners of the stock background, and 3 is placed against its right edge,
		// vertically centred. setClickedXY relies on button 0 being back.
		screen2Stock.addButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_back), BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_back_over));
		screen2Stock.moveButton(0,displayWidth-screen2Stock.getButtonRect(0).width()-15,15);
		screen2Stock.addButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_buy_soldier), BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_buy_soldier_over));
		screen2Stock.moveButton(1,screen2Stock.getBitmapRect(0).left, screen2Stock.getBitmapRect(0).bottom );
		screen2Stock.addButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_buy_ammo), BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_buy_ammo_over));
		screen2Stock.moveButton(2,screen2Stock.getBitmapRect(0).right-screen2Stock.getButtonRect(2).width(), screen2Stock.getBitmapRect(0).bottom );
		screen2Stock.addButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_bin), BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_bin_over));
		screen2Stock.moveButton(3,screen2Stock.getBitmapRect(0).right,screen2Stock.getBitmapRect(0).top+(screen2Stock.getBitmapRect(0).height()-screen2Stock.getButtonRect(3).height())/2 );
		
		// Symbols are added in a fixed order, presumably matching slot contents in
		// ClickableScreenStock: empty, soldier, ammo.
		screen2Stock.addSymbol(BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_empty));
		screen2Stock.addSymbol(BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_soldier));
		screen2Stock.addSymbol(BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_ammo));


		//end info win
		screen3Win=new ClickableScreen(res.getAspectRatio());
		screen3Win.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.end_info_win));
		screen3Win.moveBitmap(0,(displayWidth-screen3Win.getBitmapRect(0).width())/2,(int)(displayHeight*0.1));
		screen3Win.addButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.end_button_continue), BitmapFactory.decodeResource(context.getResources(), R.drawable.end_button_continue_over));
		screen3Win.moveButton(0,(displayWidth-screen3Win.getButtonRect(0).width())/2,(int)(displayHeight*0.05+screen3Win.getBitmapRect(0).bottom));

		//end info loose
		screen4Loose=new ClickableScreen(res.getAspectRatio());
		screen4Loose.addBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.end_info_loose));
		screen4Loose.moveBitmap(0,(displayWidth-screen4Loose.getBitmapRect(0).width())/2,(int)(displayHeight*0.1));
		screen4Loose.addButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.end_button_continue), BitmapFactory.decodeResource(context.getResources(), R.drawable.end_button_continue_over));
		screen4Loose.moveButton(0,(displayWidth-screen4Loose.getButtonRect(0).width())/2,(int)(displayHeight*0.05+screen4Loose.getBitmapRect(0).bottom));

		//pause
		screen5Pause=new ClickableScreen(res.getAspectRatio());
		screen5Pause.addText("HRA ZASTAVENA", 30, Color.WHITE, fontArmy);
		screen5Pause.moveText(0,displayWidth/2-screen5Pause.getTextRect(0).centerX(),(int)(displayHeight*0.35) );

		screen5Pause.addButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.end_button_continue), BitmapFactory.decodeResource(context.getResources(), R.drawable.end_button_continue_over));
		screen5Pause.moveButton(0,(displayWidth-screen5Pause.getButtonRect(0).width())/2,(int)(displayHeight*0.55));

		// Level 1 parameters: 20 enemies in total, at most about 8 alive at once, and a budget of
		// 100 frames for the bonus calculation.
		level=1;
		levelEnemyCount=20;
		levelEnemyAtOnce=8;
		levelTimeLimit=100;
		levelTotalTimeCounter=0;

	}

	/**
	 * Stamps a randomly rotated (0 to 360 degrees) and scaled (0.75 to 1.25 per axis) copy of the
	 * blood image permanently into background bitmap id 0. Rotation can enlarge the bitmap, and
	 * only pixels whose x and y fall strictly inside the background (1 to size minus 1) are
	 * written. Each pixel is blended as a*src + (1-a)*bg with a = alpha/255. For alpha 128, src
	 * red 200 and bg red 100, that gives 0.502*200 + 0.498*100 = 150. The result is stored fully
	 * opaque.
	 */
	private void copyBloodToBackground(int x, int y) {
		float rotate, scaleX, scaleY;
		Random generator=new Random();
		Bitmap bmp,bmpMod;
		Matrix matr;
		int pixelSoldier,pixelBckg;
		int r,g,b;

		bmp=res.getBitmapByName("soldier_dead");
		matr=new Matrix();
		rotate=generator.nextFloat()*360;
		matr.setRotate(rotate, bmp.getWidth()/2, bmp.getHeight()/2);
		scaleX=0.75f+generator.nextFloat()*0.5f;
		scaleY=0.75f+generator.nextFloat()*0.5f;
		matr.postScale(scaleX, scaleY, bmp.getWidth()/2, bmp.getHeight()/2);
		bmpMod=Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matr,true);

		for(int j=0;j<bmpMod.getHeight();j++){
			for(int k=0;k<bmpMod.getWidth();k++){
				if(x+k>0	&&	x+k<res.getBitmapById(0).getWidth()	&&	y+j>0	&&	y+j<res.getBitmapById(0).getHeight()  ){
					pixelSoldier=bmpMod.getPixel(k, j);		
					pixelBckg=res.getBitmapById(0).getPixel(x+k, y+j);		
					r=(int)((Color.alpha(pixelSoldier)/255f)*Color.red(pixelSoldier)+	(1-(Color.alpha(pixelSoldier)/255f))*Color.red(pixelBckg));
					g=(int)((Color.alpha(pixelSoldier)/255f)*Color.green(pixelSoldier)+	(1-(Color.alpha(pixelSoldier)/255f))*Color.green(pixelBckg));
					b=(int)((Color.alpha(pixelSoldier)/255f)*Color.blue(pixelSoldier)+	(1-(Color.alpha(pixelSoldier)/255f))*Color.blue(pixelBckg));
					res.getBitmapById(0).setPixel(x+k, y+j, Color.rgb(r,g,b));
				}
			}
		}

	}

	/**
	 * Spawns one enemy along the top edge (y = 10, x from 5 to 5+90% of the width) and sends it to
	 * a random point anywhere on the playground.
	 */
	private void addNewEnemyStandard() {
		UnitEnemyStandard enemy;
		Random generator=new Random();

		enemy=new UnitEnemyStandard(res);
		enemy.setPosition(generator.nextInt((int)(playGroundWidth*0.9))+5,10);
		enemy.moveTo(generator.nextInt(playGroundWidth), generator.nextInt(playGroundHeight));
		enemies.add(enemy);
	}

	public Boolean getPlayGroundStopped() {
		return gameStopped;
	}

	/**
	 * One simulation tick; it does nothing until doDraw has finished loading. The helicopter and
	 * the scroll are updated every tick, even while an overlay is open. Units, spawning and stock
	 * detection only run while the game is running, but the level-complete check and the sound
	 * bookkeeping run every tick.
	 */
	public void doAllActions(){
		int i;
		Random generator=new Random();
		UnitHQ hq;

		if(initDone){
			countDead=0;
			// Copies the global sound settings every tick, so a change made in the settings takes
			// effect on the next tick.
			soundMusicEnabled=soundAndMusicSettings.soundMusicEnabled;
			soundFXEnabled=soundAndMusicSettings.soundFXEnabled;
			switchOnOffSounds();
			playSoundHelisound();
			// Cleared before doMovement so that it reads 1 afterwards only if the helicopter fired
			// during this tick.
			helix.recentlyFire=0;
			helix.doMovement();
			// The background scrolls to follow the helicopter, and the resulting offsets are then
			// passed to every unit so they draw in screen coordinates.
			bckg.doMovementByHelix(helix.getPositionX(),helix.getPositionY());
			offsetX=bckg.getOffsetX();
			offsetY=bckg.getOffsetY();
			helix.setOffset(offsetX, offsetY);
			if(helix.recentlyFire==1){
				playHeliGunSound();
			}

			int ownUnitsAlive=0;
			if(!gameStopped){
				countGun=0;
				countScream=0;

				// add new enemy?
				if(levelTimeCounter==0	&&	enemiesAlive<=levelEnemyAtOnce	&&	enemies.size()<=levelEnemyCount	&&	generator.nextInt(10)==5  ){
					addNewEnemyStandard();
				}

				// do enemy jobs
				enemiesAlive=0;
				for(i=0;i<enemies.size();i++){
					if(enemies.get(i)!=null	&&	enemies.get(i).isUnitAlive()){
						enemiesAlive++; 
						enemies.get(i).clearSounds();

						if(enemies.get(i)!=null	){
							// A moving enemy steps along the ground mask; an idle one picks its
							// next target, which may involve the player units.
							if(enemies.get(i).unitMoving()){
								enemies.get(i).tryMoving(groundMask,mask_pixels,ground_mask_x,ground_mask_y);
							}else{
								enemies.get(i).decideNextMove(playGroundWidth,playGroundHeight,ownUnits);
							}
						}
						countGun+=enemies.get(i).recentlyFire;
						countScream+=enemies.get(i).recentlyShooted;						
						enemies.get(i).setOffset(offsetX, offsetY);

					}else if(enemies.get(i)!=null){ // dead enemy
						// A dead enemy pays out once: its score, 7 money and a blood mark. It then
						// frees its mask cells and is replaced by null, so it is never counted
						// again.
						score+=enemies.get(i).scorePoints;
						money+=7;
						copyBloodToBackground(enemies.get(i).posX,enemies.get(i).posY);
						enemies.get(i).clearGround(groundMask,mask_pixels);
						enemies.set(i,null);
						countDead++;
					}
				}

				// do HQ  & soldiers jobs
				for(i=0;i<ownUnits.size();i++){
					if(ownUnits.get(i)!=null	){
						if(ownUnits.get(i) instanceof UnitHQ	){
							hq=(UnitHQ)ownUnits.get(i);
							hq.setOffset(offsetX, offsetY);
							
							// The landing pad touch area is a square whose side is 22% of the HQ
							// image width, at the HQ's left edge and 37% down its height,
							// converted to screen coordinates with the current offset.
							float baseImgWidth=res.getBitmapById(hq.bmpHQ1Id).getWidth();
							rectButtonClickableHeliportBase.left=hq.posX-offsetX;
							rectButtonClickableHeliportBase.top=(int)(hq.posY-offsetY+res.getBitmapById(hq.bmpHQ1Id).getHeight()*0.37);
							rectButtonClickableHeliportBase.right=rectButtonClickableHeliportBase.left+(int)(baseImgWidth*0.22);
							rectButtonClickableHeliportBase.bottom=rectButtonClickableHeliportBase.top+(int)(baseImgWidth*0.22);
							// Losing the HQ ends the game on the lose screen.
							if(!hq.isUnitAlive()){
								setGameState(4);
							}
							if(hq.recentlyShooted==1){
								playAllertSound();
								// The flag is reset here so that the alert plays once per hit
								// report; playAllertSound also ignores calls while the alert is
								// still playing.
								hq.recentlyShooted = 0;
							}
						}

						if(ownUnits.get(i) instanceof UnitBunker	){
							// Soldiers inside a bunker count towards ownUnitsAlive, which feeds
							// the level-end bonus.
							ownUnitsAlive+=((UnitBunker)ownUnits.get(i)).soldiersInside;
							
							((UnitBunker)ownUnits.get(i)).clearSounds();
							((UnitBunker)ownUnits.get(i)).setOffset(offsetX, offsetY);
							((UnitBunker)ownUnits.get(i)).findNearestEnemyAndShootHim(enemies);
							if(((UnitBunker)ownUnits.get(i)).recentlyFire==1	){
								countGun++;
							}
						}

						if(ownUnits.get(i) instanceof UnitOwnSoldier	){
							ownUnitsAlive++;
							UnitOwnSoldier soldier=(UnitOwnSoldier)ownUnits.get(i);
							
							soldier.clearSounds();
							soldier.setOffset(offsetX, offsetY);
							// A soldier only looks for a new target while it is not already
							// shooting.
							if(!soldier.isUnitShooting()	){
								soldier.findNearestEnemyAndShootHim(enemies);
							}
							if(soldier.recentlyFire==1	){
								countGun++;
							}
							// A dead soldier frees its mask cells, leaves a blood mark and becomes
							// null, keeping the list indexes stable.
							if(!soldier.isUnitAlive()	){
								soldier.clearGround(groundMask,mask_pixels);
								copyBloodToBackground(soldier.posX,soldier.posY);
								
								ownUnits.set(i, null);
								countDead++;
							}
						}
					}
				}


				//landed on heliport - open stock
				if(helix.isHelixLanded()){
					setGameState(2); //stock

					screen2Stock.setHelixStatus(money,helix.soldiersInside,helix.ammoInside);
					muteFXSounds();
				}
			}

			// level completed
			if(enemiesAlive==0	&&	enemies.size()>=levelEnemyCount	&&	levelTimeCounter==0	){
				level++;
				levelTimeCounter=400;
				levelEnemyCount=(int)(levelEnemyCount*1.5); // more enemies		
				levelEnemyAtOnce+=2;  // more enemies at once	

				// level end bonuses
				levelMoneyBonus=50+6*(level+ownUnitsAlive)+(levelTimeLimit-levelTotalTimeCounter)/10;
				if(levelMoneyBonus<0){
					levelMoneyBonus=0;
				}else{
					money+=levelMoneyBonus;
				}
				levelScoreBonus=1000*(level+ownUnitsAlive)+(levelTimeLimit-levelTotalTimeCounter);
				if(levelScoreBonus<0){
					levelScoreBonus=0;
				}else{
					score+=levelScoreBonus;
				}

				// The next budget is 70 frames per enemy plus the 400-frame countdown, counted
				// from now. For example, 30 enemies give the current total plus 2100 + 400.
				levelTimeLimit=levelTotalTimeCounter+70*levelEnemyCount+levelTimeCounter;
				enemies=new ArrayList<UnitEnemyStandard>(); //clear all enemies
				// Completing the fifth level makes level 6, which switches to the win screen.
				if(level>5){ //win game
					setGameState(3);
				}
			}


			if(countDead>0	){
				playDeadSound();
			}
			
			// While shots continue, the gun loop stays audible. Once firing stops, the counter
			// runs from 15 down past 0 and the sound is muted on the 16th tick after the last
			// shot.
			if(countGun>0	&&	!gameStopped	){ // gun sound only while the game runs
				restoreGunSound();
				gunsTimeCounter=gunsTimeCounterLimit;
			}
			if(gunsTimeCounter<0){
				muteGunSound();
			}
			gunsTimeCounter--;

		}
	}

	private void drawDebugMask(Canvas c) {
		Paint pnt=new Paint();
		pnt.setStyle(Paint.Style.FILL);
		pnt.setColor(Color.argb(0x7f, 0xff, 0x00, 0x00));

		for(int i=0;i<ground_mask_y;i++){
			for(int j=0;j<ground_mask_x;j++){
				if(groundMask[j][i]==1){
					c.drawRect((mask_pixels)*j, (mask_pixels)*i-offsetY, (mask_pixels)*(j+1), (mask_pixels)*(i+1)-offsetY, pnt);
				}
			}
		}
	}

	/**
	 * Draws one frame. Frames 0 and 1 only show the waiting screen; frame 1 also loads everything,
	 * so the waiting image is already on screen during the slow load. After that, it draws the
	 * world back to front, then either the overlay for the current stopped state or the in-game
	 * buttons, HUD and level countdown.
	 */
	public void doDraw(Canvas canvas){ 
		int sec;
		if(drawInitScreen<2){
			//experimental initialization for loading bitmaps until the game starts
			Bitmap b;
			b=BitmapFactory.decodeResource(context.getResources(), R.drawable.playground_waiting_screen);
			canvas.drawBitmap(b, (displayWidth-b.getWidth())/2,(displayHeight-b.getHeight())/2, null);
			// A saved game is read into this object right after the defaults are built, so it
			// overrides them, and it always resumes in the playing state. Without a save, the
			// state set earlier through setGameState is kept.
			if(drawInitScreen==1){
				initAllVariables();
				if(loadSavedGame){
					HelixStorage storage= new HelixStorage();
					if(fileSavedGame!=null){
						storage.loadStoredGameState(fileSavedGame,this);
						if(bitmapBackgroundLoaded!=null){ //load background bitmap
							res.setBitmap(0, bitmapBackgroundLoaded);
						}
					}
					gameScreenState=1;
					gameStopped=false;

				}
				// Only from here on does doAllActions do any work.
				initDone=true;
			}
			drawInitScreen++;
		}else{

			// Drawing order sets the layers: background, enemies, own units, helicopter, HUD, then
			// overlays on top.
			bckg.doDraw(canvas);

			for(int i=0;i<enemies.size();i++){
				if(enemies.get(i)!=null){
					enemies.get(i).doDraw(canvas);
				}
			}
			for(int i=0;i<ownUnits.size();i++){
				if(ownUnits.get(i)!=null	){
					if(ownUnits.get(i) instanceof UnitHQ	){ //draw at own units
						((UnitHQ)ownUnits.get(i)).doDraw(canvas);
					}
					if(ownUnits.get(i) instanceof UnitBunker	){
						((UnitBunker)ownUnits.get(i)).doDraw(canvas);
					}
					if(ownUnits.get(i) instanceof UnitOwnSoldier	){
						((UnitOwnSoldier)ownUnits.get(i)).doDraw(canvas);
					}
				}
			}

			helix.doDraw(canvas);

			//statusbar
			canvas.drawBitmap(res.getBitmapById(statusBarBmpId), rectBmpSrcStatusBar, rectBmpDstStatusBar, null);
			// Crops the lives bar from its left side so that the visible part shrinks with the
			// HQ's lives, which are scaled against 500. Example: 250 lives and a 100 px bar give a
			// left edge of 50, so the right 50 px are shown. The destination keeps its right edge
			// at 82% of the status bar and its left edge moves to match.
			rectBmpSrcLivesBar=new Rect((int)((1-((UnitHQ)ownUnits.get(0)).getLives()/500f)*livesBarWidth),0,



					livesBarWidth,res.getBitmapById(statusBarBmpId+1).getHeight());
			rectBmpDstLivesBar=new Rect(
					(int)(rectBmpDstStatusBar.left+rectBmpSrcStatusBar.width()*0.82-rectBmpSrcLivesBar.width()),
					(int)(rectBmpDstStatusBar.top+rectBmpSrcStatusBar.height()*0.65),
					(int)(rectBmpDstStatusBar.left+rectBmpSrcStatusBar.width()*0.82),
					(int)(rectBmpDstStatusBar.top+rectBmpSrcStatusBar.height()*0.75));
			canvas.drawBitmap(res.getBitmapById(statusBarBmpId+1), rectBmpSrcLivesBar, rectBmpDstLivesBar, null);
			canvas.drawText(String.valueOf(score), posScoreX, posScoreY, paintBlackText);
			canvas.drawText(String.valueOf(money), posMoneyX, posMoneyY, paintBlackText);


			if(gameStopped){
				canvas.drawBitmap(bmpGrayDesktop, 0, 0, null);

				//start intro
				if(gameScreenState==0	){
					screen0Intro.doDraw(canvas);
				}else	if(gameScreenState==2	){
					if(screen2Stock.soundMoneyStart==1){
						playMoneySound();
						screen2Stock.soundMoneyStart=0;
					}
					screen2Stock.doDraw(canvas);
				}else	if(gameScreenState==3	){
					//add text
					if(screen3Win.texts.isEmpty()){
						screen3Win.addText(String.valueOf(score), 25, Color.WHITE, fontArmy);
					}
					screen3Win.moveText(0,(int)(screen3Win.bitmaps.get(0).getDisplayedArea().left+screen3Win.bitmaps.get(0).getDisplayedArea().width()*0.63),(int)(screen3Win.bitmaps.get(0).getDisplayedArea().top+screen3Win.bitmaps.get(0).getDisplayedArea().height()*0.54) );
					screen3Win.doDraw(canvas);
				}else	if(gameScreenState==4	){
						//add text
						if(screen4Loose.texts.isEmpty()){
							screen4Loose.addText(String.valueOf(score), 25, Color.WHITE, fontArmy);
						}
						screen4Loose.moveText(0,(int)(screen4Loose.bitmaps.get(0).getDisplayedArea().left+screen4Loose.bitmaps.get(0).getDisplayedArea().width()*0.63),(int)(screen4Loose.bitmaps.get(0).getDisplayedArea().top+screen4Loose.bitmaps.get(0).getDisplayedArea().height()*0.54) );
						screen4Loose.doDraw(canvas);
				}else	if(gameScreenState==5	){
					screen5Pause.doDraw(canvas);
				}
			}else{
				//draw buttons ?
				if(helix.doingLanding	){
					canvas.drawBitmap(res.getBitmapById(butActiveBmpId), rectBmpButtonSrcHeliport, rectBmpButtonDstHeliport, null);
				}
				canvas.drawBitmap(res.getBitmapById(butHeliportBmpId), rectBmpButtonSrcHeliport, rectBmpButtonDstHeliport, null);

		
				// The disabled shoots image is used once ammo runs out; with ammo, the red
				// highlight is added while the helicopter is following an enemy.
				if(helix.ammoInside>0){
					if(helix.followEnemy	!=	null	){
						canvas.drawBitmap(res.getBitmapById(butActiveBmpId), rectBmpButtonSrcShoots, rectBmpButtonDstShoots, null);
					}
					canvas.drawBitmap(res.getBitmapById(butShootsBmpId), rectBmpButtonSrcShoots, rectBmpButtonDstShoots, null);
				}else{
					canvas.drawBitmap(res.getBitmapById(butShootsBmpId+1), rectBmpButtonSrcShoots, rectBmpButtonDstShoots, null);
				}

				// Ammo gauge inside the shoots button: its top moves from 22% of the button height
				// at 400 ammo (400 - 400 = 0) down to 0.22 + 400*0.001325 = 75% at 0 ammo, which
				// is where the bottom is, so the gauge is empty at 0.
				canvas.drawRect((float)(rectBmpButtonDstShoots.left+rectBmpButtonSrcShoots.width()*0.7), (float)(rectBmpButtonDstShoots.top+rectBmpButtonSrcShoots.height()*(0.22+(400-helix.ammoInside)*0.001325)),
						(float)(rectBmpButtonDstShoots.left+rectBmpButtonSrcShoots.width()*0.75), (float)(rectBmpButtonDstShoots.top+rectBmpButtonSrcShoots.height()*0.75), paintGreen);


				UnitBunker b1,b2;
				boolean helixAboveBunker;
				b1=(UnitBunker) ownUnits.get(1);
				b2=(UnitBunker) ownUnits.get(2);
				// Uses the same bunker rectangles as setClickedXY, so the bunker image appears
				// exactly when a drop would go into a bunker.
				if(b1.getPositionRect().contains(helix.posX,helix.posY)	||	b2.getPositionRect().contains(helix.posX,helix.posY)){
					helixAboveBunker=true;
				}else{
					helixAboveBunker=false;
				}
				
				// Four or more soldiers share the last image.
				if(helix.soldiersInside==0	){
					canvas.drawBitmap(res.getBitmapById(butSoldiersBmpId), rectBmpButtonSrcSoldiers, rectBmpButtonDstSoldiers, null);
				}else if(helix.soldiersInside==1	){
					canvas.drawBitmap(res.getBitmapById(butSoldiersBmpId+1), rectBmpButtonSrcSoldiers, rectBmpButtonDstSoldiers, null);
				}else if(helix.soldiersInside==2	){
					canvas.drawBitmap(res.getBitmapById(butSoldiersBmpId+2), rectBmpButtonSrcSoldiers, rectBmpButtonDstSoldiers, null);
				}else if(helix.soldiersInside==3	){
					canvas.drawBitmap(res.getBitmapById(butSoldiersBmpId+3), rectBmpButtonSrcSoldiers, rectBmpButtonDstSoldiers, null);
				}else{
					canvas.drawBitmap(res.getBitmapById(butSoldiersBmpId+4), rectBmpButtonSrcSoldiers, rectBmpButtonDstSoldiers, null);
				}
				if(helixAboveBunker	){
					canvas.drawBitmap(res.getBitmapById(butSoldiersBunkerBmpId), rectBmpButtonSrcSoldiers, rectBmpButtonDstSoldiers, null);
				}


				canvas.drawText("Level "+String.valueOf(level), posLevelX, posLevelY, paintWhiteText);
				
				
				//countdown level
				float alpha;
				// Countdown display: sec assumes 20 frames per second, so 400 shows as 20s. The
				// red channel pulses between 145 and 255 with the total frame count. Bonus texts
				// show while more than 200 frames remain, and the countdown text shows once fewer
				// than 190 remain.
				if(levelTimeCounter>0	){
					sec=levelTimeCounter/20;

					alpha=(float)Math.sin((float)levelTotalTimeCounter/5)*55+200;
					paintTextArmy.setARGB(255, (int)(alpha), 50, 50);
					if(levelTimeCounter<190){
						paintTextArmy.setTextAlign(Paint.Align.CENTER);
						canvas.drawText("Následující útok za "+String.valueOf(sec)+"s", displayWidth/2, 90 , paintTextArmy);
					}
					levelTimeCounter--;

					if(levelTimeCounter>200){
						paintTextArmy.setTextAlign(Paint.Align.CENTER);
						canvas.drawText("Bonus +"+String.valueOf(levelMoneyBonus)+"$", 0.3f*displayWidth , 90 , paintTextArmy);
						canvas.drawText("Skóre +"+String.valueOf(levelScoreBonus), 0.7f*displayWidth , 90 , paintTextArmy);
					}
				}
				// Counts only unpaused frames, and is measured against levelTimeLimit for the
				// bonuses.
				levelTotalTimeCounter++;
			}

		}
	}

	/**
	 * Routes a touch by screen state: on an overlay screen, button 0 acts; in play, the order of
	 * tests makes the button areas take priority over moving the helicopter. Button actions fire
	 * only on ACTION_UP, while any other tap moves the helicopter on every event, including down
	 * and move. States other than 0, 2, 3, 4 and 5 are treated as play.
	 */
	public void setClickedXY(int clickedX, int clickedY,MotionEvent event){
		UnitOwnSoldier soldier;
		
		// clicked on first screen - start
		if(gameScreenState==0	){ 
			screen0Intro.setClicked(clickedX, clickedY, event);
			if(screen0Intro.getClickedButton()	==	0	){
				setGameState(1); //playing game
			}

		// clicked on stock screen
		}else	if(gameScreenState==2	){ 
			screen2Stock.setClicked(clickedX, clickedY, event);
			if(screen2Stock.getClickedButton()	==	0	){ //back button
				setGameState(1); //playing game
				// Leaving the stock copies the purchases back to the helicopter and sends it back
				// to its hover point, which takes it off the pad so the stock does not reopen.
				money=screen2Stock.getCountMoney();
				helix.soldiersInside=screen2Stock.getCountSoldiers();
				helix.ammoInside=screen2Stock.getCountAmmo();
				helix.moveTo((int)(playGroundWidth*0.55),(int)(playGroundHeight*0.85));
			}

		// clicked on end screen  - win
		}else	if(gameScreenState==3	){ 
			screen3Win.setClicked(clickedX, clickedY, event);
			if(screen3Win.getClickedButton()	==	0	){
				setGameState(100); //end
			}
		// clicked on end screen - loose
		}else	if(gameScreenState==4	){ 
			screen4Loose.setClicked(clickedX, clickedY, event);
			if(screen4Loose.getClickedButton()	==	0	){
				setGameState(100); //end
			}
		// clicked on pause screen 
		}else	if(gameScreenState==5	){ 
			screen5Pause.setClicked(clickedX, clickedY, event);
			if(screen5Pause.getClickedButton()	==	0	){
				setGameState(1); //playing game
			}
			
		}else
		// land to heliport on HQ or main_base
		if(rectButtonClickableHeliport.contains(clickedX, clickedY)	|| rectButtonClickableHeliportBase.contains(clickedX, clickedY)	){
			if(event.getAction()==MotionEvent.ACTION_UP){
				helix.moveToHelipad();

				}
		 //heli shotting on position
		}else if(rectButtonClickableShoots.contains(clickedX, clickedY)	){
			if(event.getAction()==MotionEvent.ACTION_UP){
				helix.followAndShootNearestEnemy(enemies);
			}	
		// add / drop soldier  
		}else if(rectButtonClickableSoldiers.contains(clickedX, clickedY)	){
			// A soldier goes into bunker 1 or 2 if the helicopter is over it and the bunker
			// accepts one. Otherwise a free soldier is placed only if tryToMove finds it room on
			// the ground mask, and the count on board drops only when one of these succeeds.
			if(helix.soldiersInside>0	){
				if(event.getAction()==MotionEvent.ACTION_UP){
					UnitBunker b1,b2;				
					b1=(UnitBunker) ownUnits.get(1);
					b2=(UnitBunker) ownUnits.get(2);
					if(b1.getPositionRect().contains(helix.posX,helix.posY)	&&	b1.addOneSoldier()	){ //add Soldier to bunker 1
						helix.soldiersInside--;
						playAirdropSound();
					}else if(b2.getPositionRect().contains(helix.posX,helix.posY)	&&	b2.addOneSoldier()	){ //add Soldier to bunker 2
						helix.soldiersInside--;
						playAirdropSound();
					}else{ // add free soldier to ownUnits[] - if possible
						soldier=new UnitOwnSoldier(res);
						if(soldier.tryToMove(helix.posX, helix.posY, groundMask, mask_pixels, ground_mask_x, ground_mask_y))	{
							soldier.setOffset(offsetX, offsetY);
							ownUnits.add(soldier);
							helix.soldiersInside--;
							playAirdropSound();
						}
					}
				}
			}
			// user clicked on visible playground - move to place request
		}else{
			// Screen tap converted to playground coordinates; a manual move also cancels any enemy
			// the helicopter was following.
			helix.moveTo(offsetX+clickedX, offsetY+clickedY);
			helix.clearFollowingEnemy();

		}
	}

	void setFps(int fps) {
		this.fps=fps;
	}


	/**
	 * Builds a fresh looping music player, releasing any previous one. restoreMusic depends on
	 * this, because muteMusic leaves the player stopped and reset, so it cannot simply be started
	 * again.
	 */
	public void initSoundMusic(){
		if(!isMusicPlaying){
			Log.i("initMusic", "");
			if(hudba!=null) hudba.release();
			hudba	=	MediaPlayer.create(context, R.raw.music_ver1);
			hudba.setVolume(soundMusicVolume, soundMusicVolume);
			hudba.setLooping(true);
		}

	}
	/**
	 * The helicopter, gun loop and alert are long MediaPlayer sounds; short effects go through
	 * SoundManager with fixed ids 1 to 5 used by the play methods below. The gun loop starts here
	 * and runs for the whole session; it is only muted and unmuted through its volume.
	 */
	public void initSoundFX(){
		heliSound	=	MediaPlayer.create(context, R.raw.helicoptere);
		gunSound	=	MediaPlayer.create(context, R.raw.guns_loop);
		underAttackSound	=	MediaPlayer.create(context, R.raw.allert);

		soundMan=new SoundManager();
		soundMan.initSounds(context);
		soundMan.addSound(1, R.raw.dead);
		soundMan.addSound(2, R.raw.money);
		soundMan.addSound(3, R.raw.soldier_airdrop);
		soundMan.addSound(4, R.raw.allert);
		soundMan.addSound(5, R.raw.helixgun);
		playGunSound();
	}

	/**
	 * Called every tick, so FX and music follow the current settings. Only the helicopter volume
	 * is restored here; the gun and the alert regain their volume when they next play.
	 */
	public void switchOnOffSounds() {
		if(soundFXEnabled){
			restoreFXSounds();
		}else{
			muteFXSounds();
		}
		if(soundMusicEnabled){
			restoreMusic();
		}else{
			muteMusic();
		}
	}

	public void playAirdropSound(){
		if(soundFXEnabled){
		soundMan.playSound(3,soundVolumeAirdrop,soundVolumeAirdrop);
		}
	}

	public void playAllertSound(){
		if(soundFXEnabled	&&	!underAttackSound.isPlaying()){
			underAttackSound.start();
			underAttackSound.setVolume(soundVolumeUnderAttack,soundVolumeUnderAttack);
		}
	}
	public void playHeliGunSound(){	
		if(soundFXEnabled){
			soundMan.playSound(5,soundVolumeHeliGun,soundVolumeHeliGun);
		}
	}


	public void playDeadSound(){	
		if(soundFXEnabled){
		soundMan.playSound(1,soundDeadVolume,soundDeadVolume);
		}
	}

	/**
	 * On the stock screen the effects are muted; the helicopter loop is restarted only when it has
	 * stopped while the game is running.
	 */
	public void playSoundHelisound() {	
		if(gameScreenState==2	){
			muteFXSounds();
		}
		if(soundFXEnabled	&&	!heliSound.isPlaying()	&&	!gameStopped	&&	gameScreenState!=2	){
			heliSound.setVolume(soundHeliVolume,soundHeliVolume);
			heliSound.start();
		}
	}
	/**
	 * Mutes by volume only, so the players keep running and can be restored instantly.
	 */
	public void muteFXSounds() {
		heliSound.setVolume(0.0f, 0.0f);
		gunSound.setVolume(0.0f,0.0f);
		underAttackSound.setVolume(0.0f, 0.0f);
	}
	
	public void restoreFXSounds() {
		if(gameScreenState!=2	){ //do not reactivate sound for helicoptere
			heliSound.setVolume(soundHeliVolume, soundHeliVolume);
		}
	}

	public void muteGunSound() {
		gunSound.setVolume(0.0f,0.0f);
	}

	/**
	 * The isMusicPlaying check keeps stop and reset from running twice on the same player.
	 */
	public void muteMusic() {
		Log.i("muteMusic", "");
		if(hudba.isPlaying()	&&	isMusicPlaying	){
			isMusicPlaying=false;
			hudba.stop();
			hudba.reset();
		}
	}
	public void restoreMusic() {
		// Blocked after stopAllSounds sets exiting, so music cannot restart on a session being
		// torn down.
		if(!hudba.isPlaying()	&&	!exiting &&	!isMusicPlaying){
			Log.i("Restore Music", "");
			initSoundMusic();
			isMusicPlaying=true;
			hudba.start();
		}
	}
	public void restoreGunSound() {
		if(soundFXEnabled){
			gunSound.setVolume(soundGunVolume,soundGunVolume);
		}
	}
	
	/**
	 * Starts the loop muted; restoreGunSound makes it audible while shots are being fired.
	 */
	public void playGunSound() {
		Log.i("start Gun", "");
		gunSound.start();
		gunSound.setLooping(true);
		muteGunSound();
	}
	public void playMoneySound(){	
		if(soundFXEnabled){
		soundMan.playSound(2,soundMoneyVolume,soundMoneyVolume);
		}
	}

	// must be called before destroying this object
	public void stopAllSounds() {
		// The exiting flag makes this run only once; afterwards every player is stopped and reset,
		// and restoreMusic refuses to start the music again.
		if(!exiting){
		Log.i("stop All sounds", "sg 1");
		muteFXSounds();
		muteMusic();
		heliSound.stop();
		heliSound.reset();
		gunSound.stop();
		gunSound.reset();
		underAttackSound.stop();
		underAttackSound.reset();
		isMusicPlaying=false;
		exiting=true;
		}
	}
}
