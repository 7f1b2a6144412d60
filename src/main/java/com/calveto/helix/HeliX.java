package com.calveto.helix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * @game - hlavní třída hry nahrazující vykresovací thread nebo hlavní třídu
 * android aplikace
 */
public class HeliX extends Activity {

    /**
     * Created lazily on the first start or continue press and reused afterwards, so the boolean
     * passed to the GameView constructor comes from whichever button was pressed first; later
     * presses only go through setLoadStoredGameStatus.
     */
    private GameView game;
    private HelixViewStart viewStart;
    private HelixViewBestOf viewBestOf;
    private HelixViewSettings viewSettings;
    // kam bude uložena hudba
    private MediaPlayer musicMenu;
    // aktuální zobrazovaný view
    private int activeView;
    // best of scores
    private int[] bestOfScores = new int[10];
    // best of names
    private String[] bestOfnames = new String[10];
    // soundy
    private Boolean soundMusicEnabled, soundFxEnabled;
    // soundy nastavení via manu aneb možnosti
    public static final String SETTINGS_NAME = "HelixSettings";
    // jestli máme uloženou rozehranou hru na disku či nikoliv
    private Boolean storedGame = false;
    // nazev souboru kam se ukladaji rozehrane hry
    private final String SAVE_GAME_NAME = "helixSavedGame";
    // informace o zustalosti hudby
    private Boolean isMusicPlaying = false;

    /**
     * Only the sound flags and the top five best-of entries persist across runs; the same
     * preference keys must be written back in onStop or the values revert to these defaults.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // bez nazvu aplikace
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // uplna obrazovka
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Přirazení od shared preferencí zvuků k soundovym nastavenim
        SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);

        //Načtení jednotlivých hodnot
        soundMusicEnabled = settings.getBoolean("music", true);
        soundFxEnabled = settings.getBoolean("fx", true);

        //Načtení skóre ozbrojených složek - fiktivní skóre
        bestOfScores[0] = settings.getInt("score01", 100000);
        // Only indices 0 to 4 are loaded and stored; the remaining slots of the 10-element arrays
        // stay at 0 and null.
        bestOfScores[1] = settings.getInt("score02", 90000);
        bestOfScores[2] = settings.getInt("score03", 80000);
        bestOfScores[3] = settings.getInt("score04", 70000);
        bestOfScores[4] = settings.getInt("score05", 60000);
        //Načtení názvů ozbrojených složek
        bestOfnames[0] = settings.getString("name01", "Generál Hrom");
        bestOfnames[1] = settings.getString("name02", "Major Blesk");
        bestOfnames[2] = settings.getString("name03", "Kapitán Vichr");
        bestOfnames[3] = settings.getString("name04", "Praporčík Mrak");
        bestOfnames[4] = settings.getString("name05", "Desátník Kroupa");

        // existuje uložená hra?
        checkExistingSavedGame();

        // vytvoreni hlavnich pohledu
        viewStart = new HelixViewStart(this);
        viewBestOf = new HelixViewBestOf(this);
        // jestli máme uloženou hru nebo ne
        viewStart.setSavedGameStatus(storedGame);

        // hlavni pohled je start
        activeView = 1;

        // uložíme aktuální pohled jako start
        setContentView(viewStart);

        // zvuková hudba
        if (soundMusicEnabled) {
            playMusic();
        }

    }

    /**
     * Stops the game before saving, then writes back exactly the keys read in onCreate; commit
     * writes synchronously, so the values are on disk before onStop returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (game != null) {
            game.stopGame();
        }
        // hudba menu počká, až se aplikace vrátí
        if (isMusicPlaying) {
            musicMenu.pause();
        }
        // uložení nastavení skore a zvuků
        SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);
        // editor pro ukládaní
        SharedPreferences.Editor editor = settings.edit();
        // uloz nastaveni zvuku
        editor.putBoolean("music", soundMusicEnabled);
        editor.putBoolean("fx", soundFxEnabled);
        // uložení bestof skore
        editor.putInt("score01", bestOfScores[0]);
        editor.putInt("score02", bestOfScores[1]);
        editor.putInt("score03", bestOfScores[2]);
        editor.putInt("score04", bestOfScores[3]);
        editor.putInt("score05", bestOfScores[4]);
        //Uložení bestof jmen
        editor.putString("name01", bestOfnames[0]);
        editor.putString("name02", bestOfnames[1]);
        editor.putString("name03", bestOfnames[2]);
        editor.putString("name04", bestOfnames[3]);
        editor.putString("name05", bestOfnames[4]);
        //Uložení nastavení
        editor.commit();
    }

    /**
     * The menu music paused in onStop plays on.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isMusicPlaying) {
            musicMenu.start();
        }
    }

    /**
     * activeView codes are 1 start, 2 game, 3 best-of, 4 settings. The checks are separate ifs,
     * not else-if, so a branch that changes activeView lets the later checks run in the same touch
     * event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // clicked event handle
        if (activeView == 1 && viewStart.getClickedButton() == 1) {
            if (game == null) {
                game = new GameView(this, false);
            }
            // stopni hudbu
            stopMusic();
            // smaz existujici zároveň novou informaci že nemame
            clearExistingSavedGame();
            // reload music
            updateSoundsAndMusic();
            // jsme v game view
            activeView = 2;
            // A new game passes false and null, so nothing is read from the save file even if one
            // exists.
            game.setLoadStoredGameStatus(false, null);
            game.gameOver = false;
            setContentView(game);
        }
        if (activeView == 1 && viewStart.getClickedButton() == 2) {
            if (game == null) {
                game = new GameView(this, true);
            }
            // stopni hudbu
            stopMusic();
            // reload music
            updateSoundsAndMusic();
            // jsme v game view
            activeView = 2;
            // If the save file is missing the exception is only logged and the game view is still
            // shown.
            try {
                game.setLoadStoredGameStatus(true, openFileInput(SAVE_GAME_NAME));
            } catch (FileNotFoundException ex) {
                Logger.getLogger(HeliX.class.getName()).log(Level.SEVERE, null, ex);
            }
            // nastaven bmp
            Bitmap bmp = null;
            try {
                FileInputStream fBmp = openFileInput(SAVE_GAME_NAME + "_BMP");
                bmp = BitmapFactory.decodeStream(fBmp);
                fBmp.close();
            } catch (IOException ex) {
                Logger.getLogger(HeliX.class.getName()).log(Level.SEVERE, null, ex);
            }
            // nastaveni pozadi
            if (bmp != null) {
                // Copies the decoded JPEG pixel by pixel into an ARGB_4444 bitmap; a 480x320 image
                // costs 153600 getPixel/setPixel pairs on the UI thread.
                Bitmap bmpBckg = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_4444);
                for (int i = 0; i < bmp.getWidth(); i++) {
                    for (int j = 0; j < bmp.getHeight(); j++) {
                        bmpBckg.setPixel(i, j, bmp.getPixel(i, j));
                    }
                }
                // Only set when the _BMP file decoded; otherwise any earlier value of
                // bitmapBackgroundLoaded stays.
                game.bitmapBackgroundLoaded = bmpBckg;
            }
            game.gameOver = false;
            setContentView(game);
        }
        if (activeView == 1 && viewStart.getClickedButton() == 3) {
            if (viewBestOf == null) {
                viewBestOf = new HelixViewBestOf(this);
            }
            activeView = 3;
            // modifikuj promenle
            viewBestOf.setScores(bestOfScores, bestOfnames);
            setContentView(viewBestOf);
        }
        if (activeView == 1 && viewStart.getClickedButton() == 4) {
            // vytvor intent pro nastaveni URL
            String url = "http://www.studio.example/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            // nastav data k intentu
            i.setData(Uri.parse(url));
            // a jdeme tazet data s webu
            startActivity(i);
        }
        if (activeView == 1 && viewStart.getClickedButton() == 5) {
            if (viewSettings == null) {
                viewSettings = new HelixViewSettings(this);
            }
            activeView = 4;
            // modifikuj promenle
            viewSettings.setSoundsEnabled(soundMusicEnabled, soundFxEnabled);
            setContentView(viewSettings);
        }
        if (activeView == 1 && viewStart.getClickedButton() == 6) {
            stopMusic();
            this.finish();
        }
        // je konec hry v pohledu hry?
        if (activeView == 2 && game.gameOver) {
            // smaz pozastavenou hru ze tech kterych je mozno pokracovat
            clearExistingSavedGame();
            //Získáme skóre
            int score = game.getThread().getPlayGround().getScore();
            // Only a score strictly above the fifth entry qualifies, so tying the fifth best does
            // not enter the list.
            if (score > bestOfScores[4]) {

                final AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("Dobrá práce");
                alert.setMessage("Zadejte své jméno do síně slávy");

                //Pole pro input dat od hrace.
                final EditText input = new EditText(this);
                alert.setView(input);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Zde se ukládá nastavení.
                        for (int i = 4; i >= 0; i--) {
                            // Walks from the last slot upwards, shifting each beaten entry down
                            // one place, then writes the new entry into the gap. With scores
                            // 100000, 90000, 80000, 70000, 60000 and a score of 85000 the result
                            // is 100000, 90000, 85000, 80000, 70000. A tie is placed above the
                            // existing entry.
                            if (i == 0 && score >= bestOfScores[i]) {
                                bestOfScores[i] = score;
                                bestOfnames[i] = input.getText().toString();
                            } else if (i > 0 && score > bestOfScores[i] && score >= bestOfScores[i - 1]) {
                                bestOfScores[i] = bestOfScores[i - 1];
                                bestOfnames[i] = bestOfnames[i - 1];
                            } else if (score >= bestOfScores[i] && score < bestOfScores[i - 1]) {
                                bestOfScores[i] = score;
                                bestOfnames[i] = input.getText().toString();
                            }
                        }
                        //Pokusím se do proměnné uložit změny.
                        viewBestOf.setScores(bestOfScores, bestOfnames);
                        // Redraws because the best-of view is already on screen when Ok is
                        // pressed.
                        viewBestOf.invalidate();
                    }
                });

                //Vypíšu dialog.
                alert.show();
            }
            // Runs while activeView is still 2, which is one of the views playMusic accepts.
            playMusic();
            activeView = 3;
            // modifikuj promenle
            viewBestOf.setScores(bestOfScores, bestOfnames);
            setContentView(viewBestOf);
        }

        // Reached in the same touch that ended a game, because the branch above has just set
        // activeView to 3.
        if (activeView == 3 && viewBestOf.getClickedButton() == 0) {

            activeView = 1;
            // existuje uložená hra?
            checkExistingSavedGame();
            // jestli máme uloženou hru nebo ne
            viewStart.setSavedGameStatus(storedGame);
            setContentView(viewStart);
            // odkilikni tlacitko
            viewBestOf.buttonClicked = -1;
        }

        // Runs on every touch in the settings view. The flags are read even on the touch that
        // leaves for the start view, and at that point activeView is already 1.
        if (activeView == 4) {
            if (viewSettings.getClickedButton() == 0) {
                activeView = 1;
                // existuje uložená hra?
                checkExistingSavedGame();
                // jestli máme uloženou hru nebo ne
                viewStart.setSavedGameStatus(storedGame);
                setContentView(viewStart);
                // odkilikni tlacitko
                viewSettings.buttonClicked = -1;
            }

            soundMusicEnabled = viewSettings.getMusicEnabled();
            soundFxEnabled = viewSettings.getFxEnabled();

            updateSoundsAndMusic();

            if (soundMusicEnabled) {
                playMusic();
            } else {
                stopMusic();
            }

        }

        // return
        return super.onTouchEvent(e);

    }

    /**
     * Back in the start view stops the music and passes the key on to the default handling. Back
     * in any other view is consumed here and returns to the start screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // check - stop music
        if (keyCode == KeyEvent.KEYCODE_BACK && activeView == 1) {
            stopMusic();
        }

        // gui motions
        if (keyCode == KeyEvent.KEYCODE_BACK && activeView != 1) {
            // actual game
            if (activeView == 2) {
                // ulozime hru
                saveGame(game.getThread().getPlayGround());
                // ukoncime vykreslovaci thread a samotnou hru
                game.stopGame();
            }

            // návrat na úvodní obrazovku
            int previousView = activeView;
            activeView = 1;
            // existuje uložená hra?
            checkExistingSavedGame();
            viewStart.setSavedGameStatus(storedGame);
            viewStart.clearClickedStatus();
            setContentView(viewStart);
            // Leaving the game view restarts the menu music with a fresh player.
            if (keyCode == KeyEvent.KEYCODE_BACK && previousView == 2) {
                // pro zapnutí hudby
                musicMenu = null;
                playMusic();
            }
            // ok
            return (false);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * inicializace hudby pro aplikaci
     *
     */
    // inicializuj hudbu do promene
    public void initMusic() {
        // znič starou
        musicMenu = null;
        // vytvor novou
        musicMenu = MediaPlayer.create(viewStart.getContext(), R.raw.music_menu);
        Log.i("initMusic in view", String.valueOf(activeView));
        // isMusicPlaying
        isMusicPlaying = true;
    }

    /**
     * metoda pro prehrani hudby
     *
     */
    // metoda pro prehrani hudby
    public void playMusic() {
        // jestli hraje anebo couvame
        if (soundMusicEnabled && (activeView == 1 || activeView == 4 || activeView == 2 || activeView == 3) && (!isMusicPlaying)) {
            initMusic();
            // spust hudbu
            musicMenu.start();
            // budeme ji opakovat donekonala
            musicMenu.setLooping(true);
        }
        Log.i("playMusic in view", String.valueOf(activeView));
    }

    /**
     * metoda pro zastaveni hudby
     *
     */
    // metoda pro zastaveni hudby
    public void stopMusic() {
        // jestli hudba hraje
        if (isMusicPlaying && (activeView == 1 || activeView == 4 || activeView == 2 || activeView == 3)) {
            // stopni hudbu
            musicMenu.stop();
            // reset musicHra
            musicMenu.reset();
            musicMenu.release();
            isMusicPlaying = false;
        }
        Log.i("stopMusic in view", String.valueOf(activeView));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.game_menu, menu);
        return true;
    }

    /**
     * Items are addressed by position: 0 music, 1 effects, 2 pause, so this depends on the item
     * order in game_menu. Each title names the action the item will perform.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // view
        if (activeView == 4) {
            return false;
        }
        //music
        if (soundMusicEnabled) {
            menu.getItem(0).setTitle("Bez hudby");
            menu.getItem(0).setIcon(R.drawable.menu_musicoff);
        } else {
            menu.getItem(0).setTitle("S hudbou");
            menu.getItem(0).setIcon(R.drawable.menu_music);
        }

        // fx
        if (soundFxEnabled) {
            menu.getItem(1).setTitle("Bez zvuků");
            menu.getItem(1).setIcon(R.drawable.menu_soundoff);
        } else {
            menu.getItem(1).setTitle("Se zvukem");
            menu.getItem(1).setIcon(R.drawable.menu_sound);
        }


        // nastavit, jestli je viditelný zvuk nebo ne
        if (activeView == 2) {
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(true);
        } else {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
        }

        return super.onMenuOpened(featureId, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Any title set here is overwritten by onMenuOpened the next time the menu opens.
            // stopMusic runs before the flag is cleared and playMusic after it is set, because
            // playMusic checks soundMusicEnabled.
            case R.id.music:
                // je zaplý
                if (soundMusicEnabled) {
                    // vypni hudbu
                    item.setTitle("Bez hudby");
                    item.setIcon(R.drawable.menu_music);
                    stopMusic();
                    soundMusicEnabled = false;
                } else {
                    // zapni hudbu
                    item.setTitle("S hudbou");
                    item.setIcon(R.drawable.menu_musicoff);
                    soundMusicEnabled = true;
                    playMusic();
                }
                // aktualizace nastavení zvuků
                updateSoundsAndMusic();
                return true;
            case R.id.sound:
                if (soundFxEnabled) {
                    soundFxEnabled = false;
                    item.setTitle("Bez zvuků");
                    item.setIcon(R.drawable.menu_sound);
                } else {
                    soundFxEnabled = true;
                    item.setTitle("Se zvukem");
                    item.setIcon(R.drawable.menu_soundoff);
                }
                // aktualizace nastavení zvuků
                updateSoundsAndMusic();
                return true;
            case R.id.paused:
                // pozastaveni hry
                game.getThread().getPlayGround().setGameState(5);
                return true;
            case R.id.web:
                // vytvor intent pro nastaveni URL
                String url = "http://www.studio.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                // nastav data k intentu
                i.setData(Uri.parse(url));
                // a jdeme tazet data s webu
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * aktualizace soundů a hudby podle jejich stavu
     *
     */
    public void updateSoundsAndMusic() {
        soundAndMusicSettings.soundFXEnabled = soundFxEnabled;
        soundAndMusicSettings.soundMusicEnabled = soundMusicEnabled;
    }

    /**
     * metoda která ověří jestli máme uloženou pozastavenou hru
     *
     */
    private void checkExistingSavedGame() {
        try {
            FileInputStream f = openFileInput(SAVE_GAME_NAME);
            try {
                if (f.available() > 0) {
                    storedGame = true;
                } else {
                    // nemame data
                    storedGame = false;
                }
                f.close();
            } catch (IOException ex) {
                storedGame = false;
            }
        } catch (FileNotFoundException ex) {
            // nemame soubor, ani data
            storedGame = false;
        }
    }

    /**
     * metoda pro smazání uložené pozastavené hry
     *
     */
    private void clearExistingSavedGame() {
        try {
            FileOutputStream fos = openFileOutput(SAVE_GAME_NAME, MODE_PRIVATE);
            try {
                fos.write(new byte[0]);
            } catch (IOException ex) {
                Logger.getLogger(HeliX.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                fos.close();
            } catch (IOException ex) {
                Logger.getLogger(HeliX.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(HeliX.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * metoda pro uložení stavu pozastavené hry
     *
     * @param g hra která se má uložit
     */
    private void saveGame(GamePlayGround g) {
        try {
            FileOutputStream fos = openFileOutput(SAVE_GAME_NAME, MODE_PRIVATE);
            // vytvol helixMemory
            HelixStorage storage = new HelixStorage();
            // uloz hru via xml
            storage.storeGameState(fos, g);
            // uložme obrázek playground k hre
            FileOutputStream fosBitmap = openFileOutput(SAVE_GAME_NAME + "_BMP", MODE_PRIVATE);
            BufferedOutputStream fosB = new BufferedOutputStream(fosBitmap);
            game.getThread().getPlayGround().res.getBitmapById(0).compress(Bitmap.CompressFormat.JPEG, 60, fosB);
            try {
                fosB.flush();
            } catch (IOException ex) {
                Logger.getLogger(HeliX.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                fosB.close();
            } catch (IOException ex) {
                Logger.getLogger(HeliX.class.getName()).log(Level.SEVERE, null, ex);
            }

        } catch (FileNotFoundException e) {
            Log.e("Error", "Unexpected saving game problem!");
        }
    }
}
