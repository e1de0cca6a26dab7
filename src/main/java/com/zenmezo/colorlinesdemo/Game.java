/*
 * Runs a lines-style ball puzzle on AndEngine. The player selects a ball, taps an empty cell, and
 * the ball travels along the path from ForLines.checkMove; a row of at least minLength
 * same-colored balls is burned and scored, and otherwise the predicted balls drop onto the board.
 * Loading runs onLoadEngine, then onLoadResources (logo now, everything else in the background),
 * then onLoadScene showing the logo, and after a 1.5 s delay loadScene builds the board and menus.
 * Board state lives in ballsData and predictionsData, mirrored by sprites in entityData and
 * entityPredictionsData. The gameBusy flag blocks new moves, undo and the menu key while an
 * animation chain runs, and static snapshot fields hold one level of undo.
 */
package com.zenmezo.colorlinesdemo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.bugsense.trace.BugSenseHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.SlideMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.scene.menu.item.TextMenuItem;
import org.anddev.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.FileUtils;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;
import org.anddev.andengine.util.modifier.ease.EaseExponentialIn;
import org.helllabs.android.xmp.ModPlayer;

public class Game extends BaseGameActivity implements Scene.IOnSceneTouchListener,MenuScene.IOnMenuItemClickListener{


	/**
	 * Settings toggles and the high score write through prefs_editor and commit at once, so each
	 * change is persisted as soon as it is made.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefs_editor;
	
	private static final String BASE64_PUBLIC_KEY="YOUR_BASE64_PUBLIC_KEY";
	// placeholder, replace with the application's own salt
	private static final byte SALT[]=new byte[20];
	private String m_szDevIDShort="";
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	/**
	 * Final and true, so countScore shows the dialog on every scored move once the total reaches
	 * 100.
	 */
	public final boolean demoVersion=true;
	
	final Handler mLiteHandler=new Handler();
	
	private static ChangeableText gameScoreText=null;
	/**
	 * Running score shown in gameScoreText; reset to 0 by loadScene, resetGame and Resetter.
	 */
	private static int gameScoreValue=0;
	/**
	 * Total after the last completed move; resetGame(true) compares it with the stored high score.
	 */
	private static Integer gameScoreValueLatest=0;
	/**
	 * Board snapshot taken when a ball starts moving, with the source cell already cleared;
	 * Traveller writes the destination color on arrival, so it holds the board right after the
	 * move, before burns or dropped balls.
	 */
	private static List<Integer> ballsUndoData=new ArrayList<Integer>(Constants.BALLS_COUNT);
	/**
	 * Copy of predictionsData taken together with ballsUndoData and put back by undo.
	 */
	private static List<Integer> predictionsUndoData=new ArrayList<Integer>();
	/**
	 * Source cell of the last move; undo sends the ball back here.
	 */
	private static Integer currentAnimatedBallUndo=null;
	/**
	 * Destination cell of the last move (the last step of its path); undo starts the return path
	 * here and clears both fields once that animation is registered.
	 */
	private static Integer currentAnimatedBallSave=null;
	/**
	 * Score before the last countScore call, restored by undo.
	 */
	private static int gameScoreValueSave=0;
	
	/**
	 * Location of the module file on external storage; the same string is used as the asset name
	 * when copying it there.
	 */
	private static final String MOD_PATH=Constants.MOD_DIRECTORY+Constants.MOD_FILENAME;
	private final ModPlayer mModPlayer=ModPlayer.getInstance();
	private Timer mMusicTimer;
	
	private boolean soundEnabled=false;
	private boolean musicEnabled=false;
	boolean hintsEnabled=true;
	private boolean hardcoreEnabled=false;
	
	/**
	 * Shortest same-colored line that burns: 4 normally, 5 with the hardcore preference; passed to
	 * getLinesForBurn and countPoints on every check, so a change applies to a game in progress.
	 */
	private int minLength=4;
	
	/**
	 * Color per board cell, 0 meaning empty. ForLines.start() replaces the list on every new game,
	 * so no code may keep a reference to an older list.
	 */
	List<Integer> ballsData=new ArrayList<Integer>(Constants.BALLS_COUNT);
	/**
	 * Upcoming balls stored as flattened pairs: index i is a cell and i+1 its color, so every loop
	 * over this list steps by 2.
	 */
	List<Integer> predictionsData=new ArrayList<Integer>();
	/**
	 * Cells burned by the last move, from ForLines.getUniquePlaces.
	 */
	List<Integer> burnData=new ArrayList<Integer>();
	
	/**
	 * One sprite slot per cell, null where no ball sprite exists; Remover nulls a slot when its
	 * fade-out ends.
	 */
	List<Entity> entityData=new ArrayList<Entity>(Constants.BALLS_COUNT);
	/**
	 * Prediction sprites keyed by cell, filled by Helper.drawPrediction and emptied when
	 * predictions are redrawn.
	 */
	Map<Integer,Entity> entityPredictionsData=new HashMap<Integer,Entity>(Constants.BALLS_COUNT);
	
	private Camera mCamera;

	private Sound mBallMovedSound;
	private Sound mBallPickSound;
	private Sound mBallBadSound;
	private Sound mBallBurnSound;
	private Sound mBallUndoSound;
	
	/**
	 * Cell of the selected ball, or null; a tap on an empty cell only starts a move while this is
	 * set.
	 */
	private Integer currentAnimatedBall=null;
	
	protected Scene scene;
	
	protected MenuScene mMenuScene;
	protected MenuScene mSettingsScene;
	protected MenuScene mGameOverScene;

	protected TextureRegion mMenuResumeTextureRegion;
	protected TextureRegion mMenuNewGameTextureRegion;
	protected TextureRegion mMenuQuitTextureRegion;
	protected TextureRegion mMenuSettingsTextureRegion;
	protected TextureRegion mMenuAboutTextureRegion;
	
	/**
	 * Set when a move, undo or reset begins and cleared by a listener or timer when it ends; while
	 * it is set, taps on empty cells, undo taps and the menu key are ignored.
	 */
	private boolean gameBusy=false;
	/**
	 * Becomes true 1000 ms after a move finishes and false 1000 ms after an undo starts, so only
	 * the most recent move can be taken back, and only once.
	 */
	private boolean undoPossible=false;
	
	/**
	 * True until New Game is first chosen; while set, Resume and Back leave the main menu open
	 * because no board has been played.
	 */
	private boolean justStarted=true;
	
	Tiles tiles;

	private BitmapTextureAtlas mScoreFontTexture;
	private Font mScoreFont;

	private BitmapTextureAtlas mMenuFontTexture;
	private BitmapTextureAtlas mMenuTexture;
	private BitmapTextureAtlas mLogoTexture;
	protected TextureRegion mLogoTextureRegion;

	private Font mMenuFont;
	
	/**
	 * These two flags track which menu is shown so Back closes the innermost one.
	 */
	private boolean bSettingsActive=false;
	private boolean bMenuActive=false;
	
	private ChangeableTextMenuItem ctmiSound=null;
	private ChangeableTextMenuItem ctmiMusic=null;
	private ChangeableTextMenuItem ctmiHints=null;
	private ChangeableTextMenuItem ctmiBalls=null;
	
	private ChangeableTextMenuItem ctmiScore=null;
	private ChangeableTextMenuItem ctmiHighScore=null;
	
	private AnimatedSprite undoIcon=null;
	
	private Sprite aboutOk=null;
	private AnimatedSprite aboutBg=null;
	private Sprite aboutText=null;

	/**
	 * Reads the settings before the engine exists so minLength is right from the first game, then
	 * returns a portrait engine held to the camera's aspect ratio with sound enabled.
	 */
	@Override
	public Engine onLoadEngine() {
		BugSenseHandler.setup(this,"YOUR_BUGSENSE_API_KEY");
		
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		prefs_editor=prefs.edit();
		
		soundEnabled=prefs.getBoolean("pref_sound",true);
		musicEnabled=prefs.getBoolean("pref_music",true);
		hintsEnabled=prefs.getBoolean("pref_hints",true);
		hardcoreEnabled=prefs.getBoolean("pref_hardcore",false);
		minLength=4;
		if(hardcoreEnabled) minLength=5;
		
		System.out.println(">>>>> HARDCORE ENABLED: "+hardcoreEnabled);
		
		this.mCamera=new Camera(0,0,Constants.CAMERA_WIDTH,Constants.CAMERA_HEIGHT);
		final EngineOptions engineOptions=new EngineOptions(true,EngineOptions.ScreenOrientation.PORTRAIT,new RatioResolutionPolicy(Constants.CAMERA_WIDTH,Constants.CAMERA_HEIGHT),this.mCamera);	
		engineOptions.setNeedsSound(true);
		
		return new Engine(engineOptions);
	}
	
	@Override
	protected void onDestroy(){
		// musicEnabled is cleared and the 1 s restart timer from loadScene cancelled before
		// stopping, so the module is not started again and the timer's thread ends.
		musicEnabled=false;
		if(mMusicTimer!=null) mMusicTimer.cancel();
		mModPlayer.stop();
		
		super.onDestroy();
	}
	
	/**
	 * Runs on a background thread through AsyncTaskLoader and creates every texture, sound and
	 * font loadScene uses, so loadScene is scheduled only from onComplete.
	 */
	public void loadResources(){
		
		tiles=new Tiles(this);
		
		// The five menu images share one 512x1024 atlas at fixed y offsets 0, 560, 630, 700 and
		// 770, so each image has to fit in the gap below its offset.
		this.mMenuTexture=new BitmapTextureAtlas(512,1024,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMenuAboutTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTexture,this,"menuabout.png",0,0);
		this.mMenuNewGameTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTexture,this,"menunewgame.png",0,560);
		this.mMenuQuitTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTexture,this,"menuquit.png",0,630);
		this.mMenuResumeTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTexture,this,"menuresume.png",0,700);
		this.mMenuSettingsTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTexture,this,"menusettings.png",0,770);
		
		this.mEngine.getTextureManager().loadTexture(this.mMenuTexture);
		
		SoundFactory.setAssetBasePath("sfx/");
		
		// Volumes under 1 are set per sound; moving.ogg keeps its default. An IOException ends
		// this block for the sounds after the one that failed and is ignored.
		try{
			this.mBallBadSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),this,"badmove.ogg");
			this.mBallBadSound.setVolume(0.3f);
			
			this.mBallBurnSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),this,"removed2.ogg");
			this.mBallBurnSound.setVolume(0.25f);
			
			this.mBallMovedSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),this,"moving.ogg");
			
			this.mBallPickSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),this,"pick.ogg");
			this.mBallPickSound.setVolume(0.3f);
			
			this.mBallUndoSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),this,"undo.ogg");
			this.mBallUndoSound.setVolume(0.3f);
		}catch (final IOException e){}
		
		FontFactory.setAssetBasePath("fonts/");

		this.mScoreFontTexture=new BitmapTextureAtlas(256,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mScoreFont=FontFactory.createFromAsset(this.mScoreFontTexture,this,"rohrfeder.ttf",Constants.SCORE_FONT_SIZE,true,Color.WHITE);
		
		this.mMenuFontTexture=new BitmapTextureAtlas(512,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMenuFont=FontFactory.createFromAsset(this.mMenuFontTexture,this,"micra.ttf",Constants.MENU_FONT_SIZE,true,Color.WHITE);
		
		// Tiles' three atlases and both font atlases are loaded in one call before the fonts that
		// draw into them.
		this.mEngine.getTextureManager().loadTextures(tiles.mBitmapTextureAtlas,tiles.mMenuBitmapTextureAtlas,tiles.mScreensBitmapTextureAtlas,mScoreFontTexture,mMenuFontTexture);
		
		this.mEngine.getFontManager().loadFonts(this.mScoreFont,this.mMenuFont);
		
		// The module player takes a file path, so the module is copied from assets to external
		// storage once; if the copy fails, playMusic's file check fails and no music plays.
		if(FileUtils.isFileExistingOnExternalStorage(this,MOD_PATH)==false){
			FileUtils.ensureDirectoriesExistOnExternalStorage(this,Constants.MOD_DIRECTORY);
			try{
				FileUtils.copyToExternalStorage(this,MOD_PATH,MOD_PATH);
			}catch(final IOException e){
				
			}
		}
		
	}
	
	/**
	 * Attaches the shadow, one block sprite per cell and a new score text. It runs on first load
	 * and after each detachChildren, so any other sprite must be reattached by the caller; the
	 * block for column 2, row 1 sits at (2*BALL_WIDTH+LEFT_OFFSET, BALL_HEIGHT+TOP_OFFSET).
	 */
	private void initGameField(){
	
		AnimatedSprite shadow=new AnimatedSprite(0,0,tiles.mShadowTextureRegion);
		scene.attachChild(shadow);
	
		for(int y=0;y<Constants.BALLS_VERTICAL;y++){
			for(int x=0;x<Constants.BALLS_HORIZONTAL;x++){
				AnimatedSprite block=new AnimatedSprite(x*Constants.BALL_WIDTH+Constants.LEFT_OFFSET,y*Constants.BALL_HEIGHT+Constants.TOP_OFFSET,tiles.mBlockTextureRegion);
				scene.attachChild(block);
			}
		}
		
		gameScoreText=new ChangeableAlignText(448,20,mScoreFont,"0",HorizontalAlign.RIGHT,6);
		scene.attachChild(gameScoreText);
	}
	
	/**
	 * Builds the play scene on a Timer thread: a board from ForLines.start() with its ball and
	 * prediction sprites, the three menu scenes and the About OK button, then shows the main menu
	 * over the board and starts the music timer.
	 */
	public Scene loadScene(){
	
		// Pre-sizing to 60 slots lets ballsUndoData and entityData be addressed with set(i, ...)
		// later. ballsData itself is replaced by ForLines.start() below. ballsUndoData is static, so
		// a game started again in the same process empties it first.
		ballsUndoData.clear();
		for(int i=0;i<Constants.BALLS_COUNT;i++){
			ballsData.add(i,0);
			ballsUndoData.add(i,0);
			entityData.add(null);
		}
	
		gameScoreValue=0;
		
		scene=new Scene();
		scene.setBackground(new ColorBackground(.25804f,.25804f,.25804f));
		
		initGameField();
				
		undoIcon=new AnimatedSprite(30,20,tiles.mUndoTextureRegion);
				
		ballsData=ForLines.start();		
		predictionsData=ForLines.getPredictions(ballsData);

		for(int i=0;i<Constants.BALLS_COUNT;i++){
			if(ballsData.get(i)>0){
				Helper.drawBall(this,i,ballsData.get(i),true);
			}
		}
		
		// Steps by 2 through the cell/color pairs.
		for(int i=0;i<predictionsData.size();i+=2){
			Helper.drawPrediction(this,predictionsData.get(i),predictionsData.get(i+1));
		}
		
		scene.setOnSceneTouchListener(this);
		
		mMenuScene=this.onLoadMenuScene();
		mSettingsScene=this.onLoadSettingsScene();
		mGameOverScene=this.onLoadGameOverScene();
		
		// The OK button is centered horizontally and placed 250 px below the vertical center.
		int x=(Constants.CAMERA_WIDTH-this.tiles.mOkTextureRegion.getWidth())/2;
		int y=(Constants.CAMERA_HEIGHT-this.tiles.mOkTextureRegion.getHeight())/2;
				
		// Its touch area is registered only when About opens; a touch removes the three About
		// sprites on the update thread and re-enables menu clicks, which MENU_ABOUT switched off.
		aboutOk=new Sprite(x,y+250,tiles.mOkTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX,float pTouchAreaLocalY){
				Game.this.runOnUpdateThread(new Runnable(){
					@Override
					public void run(){
						aboutOk.detachSelf();
						aboutBg.detachSelf();
						aboutText.detachSelf();
					}
				});
				restoreMenuSceneListener();
				return true;
			}
		};
		
		// The game opens behind the main menu; justStarted keeps Resume and Back from closing it
		// until New Game is chosen.
		scene.setChildScene(mMenuScene,false,true,true);
		bMenuActive=true;
		
		System.out.println("Start playing MOD music:"+FileUtils.isFileExistingOnExternalStorage(this,MOD_PATH));
		if(musicEnabled) playMusic();
		
		// restart the module once it has stopped playing
		mMusicTimer=new Timer();
    // Polls every 1000 ms on its own thread; time()==-1 is read as not playing, and checking
    // musicEnabled keeps it from restarting music the player turned off.
    mMusicTimer.schedule(new TimerTask(){ 
        public void run(){
        	if(mModPlayer.time()==-1 && musicEnabled) playMusic();
        }
    },0,1000);
		
		return scene;
	}
	
	public void playMusic(){
		if(FileUtils.isFileExistingOnExternalStorage(this,MOD_PATH)){
			mModPlayer.play(FileUtils.getAbsolutePathOnExternalStorage(this,MOD_PATH));
		}
	}
	
	public void stopMusic(){
		if(FileUtils.isFileExistingOnExternalStorage(this,MOD_PATH)){
			mModPlayer.stop();
		}
	}
	
	/**
	 * Only the logo is loaded here; loadResources runs in workToDo, and onComplete waits 1500 ms
	 * on a Timer before building the game.
	 */
	@Override
	public void onLoadResources(){
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");	
		
		this.mLogoTexture=new BitmapTextureAtlas(512,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLogoTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLogoTexture,this,"logo.png",0,0);
		this.mEngine.getTextureManager().loadTexture(mLogoTexture);	
		
		AsyncTaskLoader at=new AsyncTaskLoader();
		IAsyncCallback callback=new IAsyncCallback(){
			
			@Override
			public void workToDo(){
				loadResources();
			}
			
			@Override
			public void onComplete(){
				final Timer timer=new Timer();
        timer.schedule(new TimerTask(){ 
            public void run(){
            	// Java evaluates the receiver scene before calling loadScene, so the game scene
            	// becomes a child of the logo scene even though loadScene reassigns the scene
            	// field.
            	scene.setChildScene(loadScene());
            }
        },1500);
			}
		};
		at.execute(callback);
	}
	
	@Override
	public Scene onLoadScene(){
		scene=new Scene();
		scene.setBackground(new ColorBackground(0f,0f,0f));
		
		final int x=(Constants.CAMERA_WIDTH-this.mLogoTextureRegion.getWidth())/2;
		final int y=(Constants.CAMERA_HEIGHT-this.mLogoTextureRegion.getHeight())/2;
		final Sprite logo=new Sprite(x,y,this.mLogoTextureRegion);
		scene.attachChild(logo);
		
		return scene;
	}

	/**
	 * Builds five sprite items whose IDs onMenuItemClicked dispatches on; the slide animator
	 * brings them in with a bounce, and the disabled background lets the attached bg sprite show.
	 */
	protected MenuScene onLoadMenuScene(){
		final MenuScene menuScene=new MenuScene(this.mCamera);
		menuScene.setBackground(new ColorBackground(.25804f,.25804f,.25804f));
		
		AnimatedSprite bg=new AnimatedSprite(0,0,tiles.mMenuBgTextureRegion);
		menuScene.attachChild(bg);
		
		final SpriteMenuItem new_game=new SpriteMenuItem(Constants.MENU_NEWGAME,this.mMenuNewGameTextureRegion);
		new_game.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(new_game);
				
		final SpriteMenuItem resume=new SpriteMenuItem(Constants.MENU_RESUME,this.mMenuResumeTextureRegion);
		resume.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(resume);
		
		final SpriteMenuItem settings=new SpriteMenuItem(Constants.MENU_SETTINGS,this.mMenuSettingsTextureRegion);
		settings.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(settings);
		
		final SpriteMenuItem about=new SpriteMenuItem(Constants.MENU_ABOUT,this.mMenuAboutTextureRegion);
		about.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(about);
		
		final SpriteMenuItem quit=new SpriteMenuItem(Constants.MENU_QUIT,this.mMenuQuitTextureRegion);
		quit.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(quit);

		menuScene.setMenuAnimator(new SlideMenuAnimator(EaseBounceOut.getInstance()));

		menuScene.buildAnimations();

		menuScene.setBackgroundEnabled(false);
		
		menuScene.setOnMenuItemClickListener(this);
		
		return menuScene;
	}
	

	/**
	 * ctmiScore and ctmiHighScore are kept in fields so resetGame(true) can write the final and
	 * best scores before showing this scene. The OK item reuses MENU_NEWGAME, so closing game over
	 * starts a new game.
	 */
	protected MenuScene onLoadGameOverScene(){
		final MenuScene menuScene=new MenuScene(this.mCamera);
		
		AnimatedSprite bg=new AnimatedSprite(0,0,tiles.mGameOverBgTextureRegion);
		menuScene.attachChild(bg);
		
		final IMenuItem scoreLabelMenuItem=new ColorMenuItemDecorator(new ChangeableTextMenuItem(250, mMenuFont,"Your Score:"), 1,1,1, 1,1,1);
		scoreLabelMenuItem.setPosition(0,300);
		menuScene.addMenuItem(scoreLabelMenuItem);
		
		ctmiScore=new ChangeableTextMenuItem(250, mMenuFont,"000000000");
		final IMenuItem scoreMenuItem=new ColorMenuItemDecorator(ctmiScore,1,1,1, 1,1,1);
		menuScene.addMenuItem(scoreMenuItem);
		
		final IMenuItem highScoreLabelMenuItem=new ColorMenuItemDecorator(new ChangeableTextMenuItem(250, mMenuFont,"high score:"), 1,1,1, .9f,1f,0f);
		menuScene.addMenuItem(highScoreLabelMenuItem);
		
		ctmiHighScore=new ChangeableTextMenuItem(250, mMenuFont,"00000000000");
		final IMenuItem scoreHighMenuItem=new ColorMenuItemDecorator(ctmiHighScore, 1,1,1,.9f,1f,0f);
		menuScene.addMenuItem(scoreHighMenuItem);
		
		final IMenuItem blank1MenuItem=new ColorMenuItemDecorator(new TextMenuItem(251, mMenuFont," "), 1,1,1,1,1,1);
		menuScene.addMenuItem(blank1MenuItem);
		
		final IMenuItem resetMenuItem=new ColorMenuItemDecorator(new TextMenuItem(Constants.MENU_NEWGAME, mMenuFont,"OK"), .8f,.8f,.8f,.99f,.8f,0f);
		resetMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(resetMenuItem);
		
		menuScene.buildAnimations();

		menuScene.setBackgroundEnabled(false);

		menuScene.setOnMenuItemClickListener(this);
		
		return menuScene;
	}
	
	/**
	 * Each toggle label is built from its current flag, and onMenuItemClicked rewrites the same
	 * text after a toggle; " ON" has a leading space so it is as wide as "OFF".
	 */
	protected MenuScene onLoadSettingsScene(){
		
		final MenuScene menuScene=new MenuScene(this.mCamera);
		
		AnimatedSprite bg=new AnimatedSprite(0,0,tiles.mMenuBgTextureRegion);
		menuScene.attachChild(bg);
		
		String _sound_state="OFF";
		if(soundEnabled) _sound_state=" ON";
		
		ctmiSound=new ChangeableTextMenuItem(Constants.MENU_SOUND,this.mMenuFont,"Sound "+_sound_state);
		IMenuItem soundMenuItem=new ColorMenuItemDecorator(ctmiSound, .8f,.8f,.8f,1,1,1);
		soundMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(soundMenuItem);
		
		String _music_state="OFF";
		if(musicEnabled) _music_state=" ON";
		
		ctmiMusic=new ChangeableTextMenuItem(Constants.MENU_MUSIC,this.mMenuFont,"Music "+_music_state);
		final IMenuItem musicMenuItem=new ColorMenuItemDecorator(ctmiMusic, .8f,.8f,.8f,1,1,1);
		musicMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(musicMenuItem);
		
		String _hints_state="OFF";
		if(hintsEnabled) _hints_state=" ON";
		
		ctmiHints=new ChangeableTextMenuItem(Constants.MENU_HINTS,this.mMenuFont,"Hints "+_hints_state);
		final IMenuItem hintsMenuItem=new ColorMenuItemDecorator(ctmiHints, .8f,.8f,.8f,1,1,1);
		hintsMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(hintsMenuItem);
		
		// Shows the line length, 4 or 5, instead of an on/off state.
		String _hardcore_state="4";
		if(hardcoreEnabled) _hardcore_state="5";
		
		ctmiBalls=new ChangeableTextMenuItem(Constants.MENU_MODE,this.mMenuFont,"Balls: "+_hardcore_state);
		final IMenuItem modeMenuItem=new ColorMenuItemDecorator(ctmiBalls, .8f,.8f,.8f,1,1,1);
		modeMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(modeMenuItem);

		
		final IMenuItem blank2MenuItem=new ColorMenuItemDecorator(new ChangeableTextMenuItem(Constants.MENU_BLANK2,this.mMenuFont," "), .8f,.8f,.8f,1,1,1);
		menuScene.addMenuItem(blank2MenuItem);
		
		final IMenuItem return2MenuItem=new ColorMenuItemDecorator(new ChangeableTextMenuItem(Constants.MENU_RETURN2,this.mMenuFont,"Go back"), .8f,.8f,.8f,.99f,.8f,0f);
		return2MenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(return2MenuItem);
		
		menuScene.buildAnimations();
		menuScene.setBackgroundEnabled(false);
		menuScene.setOnMenuItemClickListener(this);
		return menuScene;
	}

	@Override
	public boolean onKeyDown(final int pKeyCode,final KeyEvent pEvent){
		if(pKeyCode==KeyEvent.KEYCODE_BACK){
			if(bSettingsActive){
				mSettingsScene.back();
				bSettingsActive=false;
			}else if(bMenuActive){
				if(!justStarted){
					runOnUpdateThread(new Runnable(){
						@Override
						public void run(){
							// Each prediction sprite is detached and removed from the map, then
							// drawn again, on the update thread before the menu closes.
							for(int i=0;i<predictionsData.size();i+=2){
								entityPredictionsData.get(predictionsData.get(i)).detachSelf();
								entityPredictionsData.remove(predictionsData.get(i));
							}
							for(int i=0;i<predictionsData.size();i+=2) Helper.drawPrediction(Game.this,predictionsData.get(i),predictionsData.get(i+1));
						}
					});
					
					this.mMenuScene.back();
					this.bMenuActive=false;
				}
			}
			return true;
		}else if(pKeyCode==KeyEvent.KEYCODE_MENU && pEvent.getAction()==KeyEvent.ACTION_DOWN){
			// Returning false passes the key on while an animation runs.
			if(gameBusy) return false;
			else{
				if(!this.scene.hasChildScene()){
					this.scene.setChildScene(this.mMenuScene,false,true,true);
					this.bMenuActive=true;
				}
				return true;
			}
		}else{
			return super.onKeyDown(pKeyCode,pEvent);
		}
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene,final TouchEvent pSceneTouchEvent){
		final float x=pSceneTouchEvent.getX();
		final float y=pSceneTouchEvent.getY();
		
		if(pSceneTouchEvent.isActionDown()){						
			// The 6x10 board lies inside the camera's margins.
			if(x>Constants.LEFT_OFFSET && x<Constants.CAMERA_WIDTH-Constants.RIGHT_OFFSET && y>Constants.TOP_OFFSET && y<Constants.CAMERA_HEIGHT-Constants.BOTTOM_OFFSET){
				// board is 6 columns of 70px cells starting at (30,70)
				final int column=(int)(x-Constants.LEFT_OFFSET)/Constants.BALL_WIDTH;
				// Example with the 30/70 offsets and 70 px cells: a tap at (135, 200) gives column
				// (135-30)/70 = 1 and row (200-70)/70 = 1, so cell 1 + 1*6 = 7.
				final int rowStart=(int)(y-Constants.TOP_OFFSET)/Constants.BALL_HEIGHT*Constants.BALLS_HORIZONTAL; 
				final int cell=column+rowStart;
				
				if(ballsData.get(cell)!=0){
					runOnUpdateThread(new Painter(cell));
				}else{
					// gameBusy is set before the Painter is queued, so a second tap cannot start a
					// second move; the Painter or the move's listeners clear it.
					if(!gameBusy && ballsData.get(cell)==0 && currentAnimatedBall!=null){
						gameBusy=true;
						runOnUpdateThread(new Painter(cell));
					}
				}
			}else{
				if(x>=undoIcon.getX() && x<=undoIcon.getX()+undoIcon.getWidth() && y>=undoIcon.getY() && y<=undoIcon.getY()+undoIcon.getHeight()){
					if(!gameBusy){
						gameBusy=true;
						undoPreviousMove();
					}
				}
			}
		}

		// Always false, so the touch is not reported as consumed.
		return false;
	}
	
	/**
	 * The caller has already set gameBusy. Without a stored move it only clears the flag.
	 * Otherwise, on the update thread, it puts the board back to the snapshot, animates the moved
	 * ball home with UndoMover, and after 1000 ms clears undoPossible and gameBusy.
	 */
	private void undoPreviousMove(){
		if(!undoPossible){
			gameBusy=false;
		}else{
			runOnUpdateThread(new Runnable(){
				@Override
				public void run(){								
					if(!ballsData.equals(ballsUndoData) && ballsUndoData!=null && currentAnimatedBallSave!=null){
						scene.detachChild(undoIcon);
						
						burnData.clear();
						// A cell empty now but filled in the snapshot (a burned ball) gets its
						// sprite back; a cell filled now but empty in the snapshot (a dropped
						// ball) shrinks and fades out through Remover.
						for(int i=0;i<ballsData.size();i++){
							if(ballsData.get(i)==0 && ballsUndoData.get(i)>0){
								Helper.drawBall(Game.this,i,ballsUndoData.get(i),true);
							}
							if(ballsData.get(i)>0 && ballsUndoData.get(i)==0){
								entityData.get(i).registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(.4f,1,0),new AlphaModifier(.001f,1,0,new Remover(i))));
							}
						}
						
						// Puts back the score from before the last countScore call.
						gameScoreValue=gameScoreValueSave;
						
						gameScoreText.setText(String.valueOf(gameScoreValue));
						
						for(int i=0;i<predictionsData.size();i+=2){
							try{
								entityPredictionsData.get(predictionsData.get(i)).detachSelf();
							}catch(Exception e){}
						}
						
						predictionsData.clear();
						for(int i=0;i<predictionsUndoData.size();i++){
							predictionsData.add(i,predictionsUndoData.get(i));
						}
						for(int i=0;i<predictionsData.size();i+=2){
							Helper.drawPrediction(Game.this,predictionsData.get(i),predictionsData.get(i+1));
						}
						
						// ballsData is refilled in place rather than replaced, so the same list
						// object stays in use.
						ballsData.clear();
						for(int i=0;i<ballsUndoData.size();i++){
							ballsData.add(i,ballsUndoData.get(i));
						}
						
						if(currentAnimatedBallSave!=null & currentAnimatedBallUndo!=null){
							// The return path is searched on the restored board, from destination
							// (Save) to source (Undo).
							List<Integer> moves=ForLines.checkMove(ballsData,currentAnimatedBallSave,currentAnimatedBallUndo);
							if(!moves.isEmpty()){
								PathModifier.Path path=new PathModifier.Path(moves.size()+1);

								int pX=0;
								int pY=0;
								
								pX=(currentAnimatedBallSave%Constants.BALLS_HORIZONTAL)*Constants.BALL_WIDTH+Constants.LEFT_OFFSET;
								pY=(currentAnimatedBallSave/Constants.BALLS_HORIZONTAL)*Constants.BALL_HEIGHT+Constants.TOP_OFFSET;
								
								path.to(pX,pY);
								
								for(Integer i:moves){
									pX=(i%Constants.BALLS_HORIZONTAL)*Constants.BALL_WIDTH+Constants.LEFT_OFFSET;
									pY=(i/Constants.BALLS_HORIZONTAL)*Constants.BALL_HEIGHT+Constants.TOP_OFFSET;
									path.to(pX,pY);
								}
								
								// The move lasts 0.2 s per step: a 4-step path holds 5 points
								// (start plus steps) and runs for 0.8 s.
								entityData.get(currentAnimatedBallSave).registerEntityModifier(new PathModifier(moves.size()*.2f,path,null,new UndoMover(currentAnimatedBallUndo,currentAnimatedBallSave),EaseExponentialIn.getInstance()));
								
								currentAnimatedBallSave=null;
								currentAnimatedBallUndo=null;
							}
						}
					}
					Timer timer=new Timer();
	        timer.schedule(new TimerTask(){ 
	            public void run(){
	            	undoPossible=false;
	            	gameBusy=false;
	            }
	        },1000);
				}
			});
		}
	}
	
	/**
	 * soft=true is game over: it saves a new high score, shows the game-over menu, removes the
	 * predictions and fades each ball out with a Resetter that empties its cell. soft=false is a
	 * new game, run on the update thread: it closes open menus, wipes the scene and builds a fresh
	 * board at once.
	 */
	private void resetGame(final boolean soft){
		gameBusy=true;
		if(soft){
			// Uses gameScoreValueLatest, the total after the last scored move; example: stored 120
			// and latest 150 stores 150 and sets the label to "It's yours!".
			int highScore=prefs.getInt("hiscore",0);
			if(gameScoreValueLatest>highScore){
				prefs_editor.putInt("hiscore",gameScoreValueLatest);
				prefs_editor.commit();
				ctmiHighScore.setText("It's yours!");
			}else ctmiHighScore.setText(String.valueOf(highScore));
			ctmiScore.setText(String.valueOf(gameScoreValueLatest));
			
			scene.setChildScene(mGameOverScene,false,true,true);
			mGameOverScene.reset();
			
			for(int i=0;i<predictionsData.size();i+=2){
				entityPredictionsData.get(predictionsData.get(i)).detachSelf();
				entityPredictionsData.remove(predictionsData.get(i));
			}
			predictionsData.clear();
			
			for(int place=0;place<Constants.BALLS_COUNT;place++){
        if(ballsData.get(place)>0){
        		// A ball with no sprite is cleared at once, since no fade will ever reach a
        		// Resetter for it.
        		if(entityData.get(place)!=null){
        			entityData.get(place).registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(.001f,1,0,new Resetter(place,soft))));
        		}else ballsData.set(place,0);
        }
			}
			
			gameScoreValue=0;
			gameScoreText.setText("0");
			
		}else{
			if(scene.hasChildScene()) this.mMenuScene.back();
			if(scene.hasChildScene()) this.mGameOverScene.back();
			
			ballsData.clear();
			predictionsData.clear();
			// Helper.drawBall hides cells in burnData, so the last move's burn must not hide new balls.
			burnData.clear();
			// This also removes the undo icon and every ball and prediction sprite; initGameField
			// puts back only the shadow, blocks and score text.
			scene.detachChildren();
			
			initGameField();
			gameBusy=false;
			// A new game has no move to take back.
			undoPossible=false;
			
			ballsData=ForLines.start();		
			predictionsData=ForLines.getPredictions(ballsData);
			
			for(int i=0;i<Constants.BALLS_COUNT;i++){
				if(ballsData.get(i)>0){
					Helper.drawBall(this,i,ballsData.get(i),true);
				}
			}
			
			for(int i=0;i<predictionsData.size();i+=2){
				Helper.drawPrediction(this,predictionsData.get(i),predictionsData.get(i+1));
			}
			
			gameScoreValue=0;
			gameScoreText.setText("0");
		}
	}
	
	@Override
	public void onLoadComplete(){
	}

	/**
	 * Re-enables main menu clicks after the About overlay, which nulls the listener so its taps go
	 * to aboutOk.
	 */
	public void restoreMenuSceneListener(){
		this.mMenuScene.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClicked(final MenuScene menuScene,final IMenuItem item,final float touchX,final float touchY){
		// MENU_NEWGAME is also the game-over OK, and MENU_MODE sets the line length. Label items
		// (250, 251, MENU_BLANK2) fall through to false.
		switch(item.getID()){
			case Constants.MENU_NEWGAME:
				justStarted=false;
				bMenuActive=false;
				// Queued on the update thread because resetGame detaches and attaches scene
				// children.
				runOnUpdateThread(new Runnable(){
					@Override
					public void run(){
						resetGame(false);
					}
				});
				return true;
				
			case Constants.MENU_RESUME:
				// Resume does nothing before the first game has started.
				if(justStarted) return false;
				bMenuActive=false;
				runOnUpdateThread(new Runnable(){
					@Override
					public void run(){
						for(int i=0;i<predictionsData.size();i+=2){
							entityPredictionsData.get(predictionsData.get(i)).detachSelf();
							entityPredictionsData.remove(predictionsData.get(i));
						}
						for(int i=0;i<predictionsData.size();i+=2) Helper.drawPrediction(Game.this,predictionsData.get(i),predictionsData.get(i+1));
					}
				});
				this.mMenuScene.back();
				return true;
				
			case Constants.MENU_SETTINGS:
				this.mMenuScene.setChildScene(this.mSettingsScene,false,true,true);
				bSettingsActive=true;
				return false;
				
			case Constants.MENU_RETURN2:
				this.mSettingsScene.back();
				bSettingsActive=false;
				return true;
				
			case Constants.MENU_HINTS:
				// Each toggle is persisted at once and its label rewritten in the same format used
				// by onLoadSettingsScene.
				hintsEnabled=!hintsEnabled;
				prefs_editor.putBoolean("pref_hints",hintsEnabled);
				prefs_editor.commit();
				String _hints_state="OFF";
				if(hintsEnabled) _hints_state=" ON";
				ctmiHints.setText("Hints "+_hints_state);
				return false;
				
			case Constants.MENU_MODE:
				hardcoreEnabled=!hardcoreEnabled;
				prefs_editor.putBoolean("pref_hardcore",hardcoreEnabled);
				prefs_editor.commit();
				// Recomputed from the flag, so the label and the next line check both use 4 or 5.
				minLength=4;
				if(hardcoreEnabled) minLength=5;
				ctmiBalls.setText("Balls: "+String.valueOf(minLength));
				return false;

			case Constants.MENU_SOUND:
				soundEnabled=!soundEnabled;
				prefs_editor.putBoolean("pref_sound",soundEnabled);
				prefs_editor.commit();
				String _sound_state="OFF";
				if(soundEnabled) _sound_state=" ON";
				ctmiSound.setText("Sound "+_sound_state);
				return false;
				
			case Constants.MENU_MUSIC:
				musicEnabled=!musicEnabled;
				prefs_editor.putBoolean("pref_music",musicEnabled);
				prefs_editor.commit();
				String _music_state="OFF";
				if(musicEnabled){
					_music_state=" ON";
					// Music starts or stops right away rather than on the next timer tick.
					playMusic();
				}else stopMusic();
				ctmiMusic.setText("Music "+_music_state);
				return false;
				
			case Constants.MENU_ABOUT:
				// About is drawn as three sprites on the main menu scene; clearing the item
				// listener stops menu items from reacting under the overlay until aboutOk restores
				// it.
				aboutBg=new AnimatedSprite(0,0, tiles.mMenuBgTextureRegion);
				mMenuScene.attachChild(this.aboutBg);
				
				int x=(Constants.CAMERA_WIDTH-tiles.mAboutTextureRegion.getWidth())/2;
				int y=(Constants.CAMERA_HEIGHT-tiles.mAboutTextureRegion.getHeight())/2;
				aboutText=new Sprite(x,y-50, tiles.mAboutTextureRegion);
				mMenuScene.attachChild(aboutText);
				
				mMenuScene.registerTouchArea(aboutOk);
				mMenuScene.attachChild(aboutOk);
				mMenuScene.setOnMenuItemClickListener(null);
				return false;
				
			case Constants.MENU_QUIT:
				// Ends the activity; onDestroy then stops the music and its timer.
				finish();
				return true;
		}
		return false;
	}
	
	/**
	 * Hex MD5 of the input's bytes in the platform default charset. BigInteger drops leading zero
	 * digits, so the result is left-padded to 32: a digest starting with byte 0x0a gives 31
	 * digits, padded to "0a...". Returns null when the MD5 algorithm is unavailable.
	 */
	public static String getMD5Hash(String input){
  	String md5;
  	try{
  		MessageDigest md=MessageDigest.getInstance("MD5");
  		
  		byte[] messageDigest=md.digest(input.getBytes());
  		md5=new BigInteger(1,messageDigest).toString(16);
  		while(md5.length()<32) md5="0"+md5;
  	}catch(NoSuchAlgorithmException e){
  		md5=null;
  	}
  	return md5;
  }
	
	/**
	 * Stops the music for good, since clearing musicEnabled also keeps the restart timer from
	 * replaying it, and shows a dialog that cannot be cancelled; its only button finishes the
	 * activity.
	 */
	public void showUnlicensedDialog(){
		musicEnabled=false;
		mModPlayer.stop();
		
		final Dialog litemsg=new Dialog(this);
		litemsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		litemsg.setCancelable(false);
		litemsg.setContentView(R.layout.invalidlicense);
		((Button)litemsg.findViewById(R.id.dlg_il_close)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		litemsg.show();
	}
	
	/**
	 * Same stop-and-block pattern as the license dialog; called on the UI thread from countScore.
	 * The buy button opens the store listing through an ACTION_VIEW intent and ignores any failure
	 * to start it, and close finishes the activity.
	 */
	public void showDemoDialog(){
		musicEnabled=false;
		mModPlayer.stop();
		
		final Dialog demomsg=new Dialog(this);
		demomsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		demomsg.setCancelable(false);
		demomsg.setContentView(R.layout.demo);
		((Button)demomsg.findViewById(R.id.dlg_bf_buy)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				try{
					String url = "market://details?id=com.zenmezo.colorlinesdemo";
			    Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse(url));
			    startActivity(i);
				}catch(Exception e1){}
			}
		});
		((Button)demomsg.findViewById(R.id.dlg_bf_close)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		demomsg.show();
	}
	
	/**
	 * Runs on the update thread for one tapped cell. On a ball it selects it, swapping that sprite
	 * for an animated one and the previous selection back to a static one. On an empty cell with a
	 * selection, a non-empty path from checkMove starts the move and an empty one plays the
	 * bad-move sound and clears gameBusy.
	 */
	private class Painter implements Runnable{
		private int cell;
		
		Painter(int cell){
			this.cell=cell;
		}
		
		@Override
		public void run(){	
				if(ballsData.get(cell)>0){
					boolean alreadySelected=false;
					if(soundEnabled){
						mBallPickSound.play();
					}
					if(currentAnimatedBall!=null){
						// currentAnimatedBall is unboxed here, so cell numbers are compared, not
						// objects.
						if(currentAnimatedBall==cell) alreadySelected=true;
					}
					if(!alreadySelected){		
						scene.detachChild(entityData.get(cell));
						entityData.set(cell, tiles.getAnimatedBall(ballsData.get(cell),cell));
						scene.attachChild(entityData.get(cell));
					}
					if(currentAnimatedBall!=null && currentAnimatedBall!=cell){
						scene.detachChild(entityData.get(currentAnimatedBall));
						entityData.set(currentAnimatedBall, tiles.getBall(ballsData.get(currentAnimatedBall),currentAnimatedBall));
						try{
							scene.attachChild(entityData.get(currentAnimatedBall));
						}catch(Exception e){}
					}
					currentAnimatedBall=cell;
				}else{
					// With no selection there is nothing to move, so the busy flag set by the
					// touch handler is released.
					if(currentAnimatedBall==null){
						gameBusy=false;					
					}else{	
						List<Integer> moves=ForLines.checkMove(ballsData,currentAnimatedBall,cell);
						if(!moves.isEmpty()){
							currentAnimatedBallUndo=currentAnimatedBall;
							currentAnimatedBallSave=cell;
							
							{
								// The color is read before the source cell is cleared below.
								int color=ballsData.get(currentAnimatedBall);
								
								scene.detachChild(entityData.get(currentAnimatedBall));
								// The moving sprite is made at the source position but stored
								// under the destination cell, so it is already in the right slot
								// when the path ends.
								entityData.set(cell, tiles.getBall(ballsData.get(currentAnimatedBall),currentAnimatedBall));
								scene.attachChild(entityData.get(cell));
								
								PathModifier.Path path=new PathModifier.Path(moves.size()+1);
								
								int pX=0;
								int pY=0;
								
								pX=(currentAnimatedBall%Constants.BALLS_HORIZONTAL)*Constants.BALL_WIDTH+Constants.LEFT_OFFSET;
								pY=(currentAnimatedBall/Constants.BALLS_HORIZONTAL)*Constants.BALL_HEIGHT+Constants.TOP_OFFSET;
								
								path.to(pX,pY);
								
								// The source is cleared before the snapshot, so ballsUndoData
								// holds neither end of the move until Traveller writes the
								// destination color on arrival.
								ballsData.set(currentAnimatedBall,0);
								for(int i=0;i<ballsData.size();i++){
									ballsUndoData.set(i,ballsData.get(i));	
								}
								
								predictionsUndoData.clear();
								for(int i=0;i<predictionsData.size();i++){
									predictionsUndoData.add(i,predictionsData.get(i));
								}
								
								for(Integer i:moves){
									pX=(i%Constants.BALLS_HORIZONTAL)*Constants.BALL_WIDTH+Constants.LEFT_OFFSET;
									pY=(i/Constants.BALLS_HORIZONTAL)*Constants.BALL_HEIGHT+Constants.TOP_OFFSET;
									path.to(pX,pY);
									
									// Ends as the last step of the path, the destination, which
									// undo later uses as the start of the return path.
									currentAnimatedBallSave=i;
								}
								
								entityData.get(cell).registerEntityModifier(new PathModifier(moves.size()*.2f,path,null,new Traveller(cell,color),EaseExponentialIn.getInstance()));
								
							}
							
							// The selection ends as soon as the move starts.
							currentAnimatedBall=null;
						}else{
							gameBusy=false;
							if(soundEnabled){
								mBallBadSound.play();
							}
						}
					}
				}
		}
	}
	
	/**
	 * Listens to a moving ball's path. On arrival it records the ball, burns any line it completes
	 * or else drops the predicted balls, and scores. It then ends the game when fewer than 3 cells
	 * are empty, or shows the undo icon and releases gameBusy after 1000 ms.
	 */
	private class Traveller implements PathModifier.IPathModifierListener{
		private Integer cell=null;
		private int color=0;
		
		/**
		 * Lines from the latest getLinesForBurn call; drawNewBalls overwrites it, so in that case
		 * the following countScore scores the lines formed by the dropped balls.
		 */
		List<List<Integer>> burn;
		
		Traveller(Integer cell,int color){
			this.cell=cell;
			this.color=color;
		}

		/**
		 * Recomputes lines on the board at run time instead of using burn, so it also covers lines
		 * made by dropped balls when drawNewBalls' 400 ms timer calls it. Each burned ball shrinks
		 * for 0.4 s, then fades, and Remover detaches it; its cell is emptied at once so later
		 * checks see it empty.
		 */
		private void burnLines(){
			runOnUpdateThread(new Runnable(){
				@Override
				public void run(){
					List<Integer> lastBurnedBalls=ForLines.getUniquePlaces(ForLines.getLinesForBurn(ballsData,minLength));
					
					for(Integer place:lastBurnedBalls){
						if(entityData.get(place)!=null){
							entityData.get(place).registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(.4f,1,0),new AlphaModifier(.001f,1,0,new Remover(place))));		 
							ballsData.set(place,0);
						}										
					}
					if(soundEnabled){
						mBallBurnSound.play();
					}
				}
			});
		}
		
		/**
		 * Replaces every prediction sprite with a fresh set from getPredictions; called when
		 * checkPredictions rejects the current predictions for the board.
		 */
		private void redrawPredictions(){
			for(int i=0;i<predictionsData.size();i+=2){
				entityPredictionsData.get(predictionsData.get(i)).detachSelf();
			}
			entityPredictionsData.clear();
				
			predictionsData=ForLines.getPredictions(ballsData);
			
			for(int i=0;i<predictionsData.size();i+=2) Helper.drawPrediction(Game.this,predictionsData.get(i),predictionsData.get(i+1));
		}
		
		/**
		 * Turns each prediction pair into a real ball and draws the next predictions. If the
		 * dropped balls form lines, burnLines runs 400 ms later from a Timer thread and posts its
		 * work to the update thread.
		 */
		private void drawNewBalls(){
			for(int i=0;i<predictionsData.size();i+=2){
				try{
					entityPredictionsData.get(predictionsData.get(i)).detachSelf();
				}catch(Exception e){}
				
				ballsData.set(predictionsData.get(i),predictionsData.get(i+1));
				
				Helper.drawBall(Game.this,predictionsData.get(i),predictionsData.get(i+1),true);
			}
	    entityPredictionsData.clear();
			predictionsData=ForLines.getPredictions(ballsData);
			
			for(int i=0;i<predictionsData.size();i+=2) Helper.drawPrediction(Game.this,predictionsData.get(i),predictionsData.get(i+1));
				
			burn=ForLines.getLinesForBurn(ballsData,minLength);
			if(burn.size()!=0){
				Timer timer=new Timer();
		    timer.schedule(new TimerTask(){ 
		        public void run(){
		        	burnLines();
		        }
		    },400);
			}	
		}
		
		/**
		 * Saves the score before adding so undo can restore it, then adds countPoints for the
		 * given lines and minLength; gameScoreValueLatest keeps the total for the high-score
		 * check.
		 */
		private void countScore(List<List<Integer>> burn){
			
			gameScoreValueSave=gameScoreValue;
			gameScoreValue+=ForLines.countPoints(burn,minLength);
			gameScoreValueLatest=gameScoreValue;

			// The dialog is posted to the UI thread because this runs from a path listener on the
			// engine's update thread.
			if(gameScoreValue>=100 && demoVersion){
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						showDemoDialog();
					}
				});
			}
			
			gameScoreText.setText(String.valueOf(gameScoreValue));
		}
		
		@Override
		public void onPathFinished(PathModifier modifier,IEntity entity){
				// ballsUndoData gets the color too, which completes the snapshot Painter took with
				// the source cleared.
				ballsData.set(cell,color);
				ballsUndoData.set(cell,color);
						
				if(!ForLines.checkPredictions(ballsData,predictionsData)) redrawPredictions();
				burn=ForLines.getLinesForBurn(ballsData,minLength);
				
				burnData=ForLines.getUniquePlaces(burn);
				// A move that completes a line burns it and drops no balls this turn; otherwise
				// the predicted balls are placed.
				if(burnData.size()>0) burnLines();
				else drawNewBalls();
				
				// Runs after drawNewBalls may have replaced burn, so either the move's lines or
				// the dropped balls' lines are scored.
				countScore(burn);
				
				// Checked right after this move and any dropped balls, before a delayed burn from
				// drawNewBalls has run.
				if(ForLines.getEmptyPlaces(ballsData)<3){
					resetGame(true);
				}else{
					if(scene.getChildIndex(undoIcon)<0){
						final Timer timer=new Timer();
	          timer.schedule(new TimerTask(){ 
	              public void run(){
	              	// The scene is changed on the engine's update thread, not on this Timer thread.
	              	runOnUpdateThread(new Runnable(){
	              		@Override
	              		public void run(){
	              			scene.attachChild(undoIcon);
	              			undoPossible=true;
	              			gameBusy=false;
	              		}
	              	});
	              }
	          },1000);
					}
				}
		}
		
		@Override
		public void onPathStarted(PathModifier modifier,IEntity entity){
			// The undo icon comes off while a ball travels; onPathFinished puts it back 1000 ms
			// after arrival.
			if(scene.getChildIndex(undoIcon)>=0){
				runOnUpdateThread(new Runnable(){
					@Override
					public void run(){
						scene.detachChild(undoIcon);
					}
				});
				
			}
		}
		
		@Override
		public void onPathWaypointFinished(PathModifier modifier,IEntity entity,int waypointIndex){
			// A step sound plays at each cell the ball passes.
			if(soundEnabled){
				mBallMovedSound.play();
			}			
		}

		@Override
		public void onPathWaypointStarted(PathModifier modifier,IEntity entity,int waypointIndex){}
	}

	/**
	 * Listener for the return animation of undo: to is the original source and from the
	 * destination. On finish it swaps the moving sprite for a static ball at to, moves the color
	 * in ballsData, and copies the board into ballsUndoData, so a second undo finds the lists
	 * equal and changes nothing.
	 */
	private class UndoMover implements PathModifier.IPathModifierListener{
		private int to=0;
		private int from=0;
		
		UndoMover(int to,int from){
			this.to=to;
			this.from=from;
		}
		
		@Override
		public void onPathStarted(PathModifier modifier,IEntity entity){}
		@Override
		public void onPathWaypointStarted(PathModifier modifier,IEntity entity,int waypointIndex){}
		
		@Override
		public void onPathWaypointFinished(PathModifier modifier,IEntity entity,int waypointIndex){
			if(soundEnabled){
				mBallMovedSound.play();
			}			
		}
		
		@Override
		public void onPathFinished(PathModifier modifier,IEntity entity){
			entity.detachSelf();
			
			Helper.drawBall(Game.this,to,ballsData.get(from),false);
			
			ballsData.set(to,ballsData.get(from));
			ballsData.set(from,0);
			
			for(int i=0;i<ballsUndoData.size();i++){
				ballsUndoData.set(i, ballsData.get(i));
			}

			if(soundEnabled){
				mBallUndoSound.play();
			}
		}
	}
	
	/**
	 * Called when a shrink-and-fade ends for the ball at idx; it detaches the sprite and nulls its
	 * entityData slot, both on the update thread.
	 */
	private class Remover implements IEntityModifier.IEntityModifierListener{
		private int idx=0;
		Remover(int idx){
			this.idx=idx;
		}
		
		@Override
		public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
		
		@Override
		public void onModifierFinished(IModifier<IEntity> modifier, final IEntity entity) {
			Game.this.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					entity.detachSelf();
					entityData.set(idx, null);
				}
			});
		}
	}
	
	/**
	 * Listener for the game-over fade of one ball; each finished fade empties its cell in
	 * ballsData.
	 */
	private class  Resetter implements IEntityModifier.IEntityModifierListener{
		private int idx=0;
		private boolean soft=true;
		Resetter(int idx, boolean soft){
			this.idx=idx;
		}
		
		@Override
		public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
		
		@Override
		public void onModifierFinished(IModifier<IEntity> modifier, final IEntity entity) {
			ballsData.set(idx,0);
			
			// The follow-up is queued once the count of empty cells reaches exactly 57, and the
			// branch it takes is what clears the gameBusy set by resetGame.
			if(ForLines.getEmptyPlaces(ballsData)==57) 
			runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					if(!soft){
						scene.detachChildren();
						initGameField();
						ballsData=ForLines.start();		
						predictionsData=ForLines.getPredictions(ballsData);
						
						gameBusy=false;
						
						for(int i=0;i<Constants.BALLS_COUNT;i++){
							if(ballsData.get(i)>0){
								Helper.drawBall(Game.this,i,ballsData.get(i),true);
							}
						}
						
						for(int i=0;i<predictionsData.size();i+=2){
							Helper.drawPrediction(Game.this,predictionsData.get(i),predictionsData.get(i+1));
						}
						
						gameScoreValue=0;
						gameScoreText.setText("0");						
					}else gameBusy=false;
				}
			});
		}
	}
	
	/**
	 * Callbacks from the license check. allow stores m_szDevIDShort under "color_lines_license"; a
	 * refusal and an application error both show the dialog that cannot be cancelled and ends the
	 * activity. Each one does nothing while the activity is finishing.
	 */
	private class appLicenseCheckerCallback implements LicenseCheckerCallback{
		@Override
		public void allow(){
			if(!isFinishing()){
				prefs_editor.putString("color_lines_license",m_szDevIDShort);
				prefs_editor.commit();
			}
		}
		
		@Override
		public void dontAllow(){
			if(!isFinishing()) showUnlicensedDialog();
		}
		
		@Override
		public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode){
			if(!isFinishing()) showUnlicensedDialog();
		}
	}
}
