/*
 * Plays short sounds and looped tracks through one SoundPool on the music stream. initSounds must
 * run before any other call, since it creates the pool, the index map, the looped-stream list and
 * the AudioManager. addSound loads a resource under a caller-chosen index, and each play method
 * looks that index up and scales its volume from the current music stream volume. Looped plays
 * keep their stream ids so stopAllSounds can stop them and empty the list.
 */
package com.calveto.helix;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SoundManager {
  private SoundPool mSoundPool;
  private AudioManager  mAudioManager;  

  private HashMap<Integer, Integer> mSoundPoolMap; 
  /** Stream ids that play() returned for the looped sounds, which stop() takes. */
  private ArrayList<Integer> mLoopedStreams;

  private Context mContext;
  private Random generator;

  public void initSounds(Context theContext) { 
    mContext = theContext;
    // At most two streams can play at once from this pool.
    mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    mSoundPoolMap = new HashMap<Integer, Integer>();
    mLoopedStreams = new ArrayList<Integer>();
    mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    generator = new Random();
  } 

  public void addSound(int Index,int SoundID) {
    // load returns a pool sound id, which is keyed here by the caller's index; adding the same
    // index again replaces the earlier id.
    mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
  } 

  public void playSound(int index,float nL, float nR) {
    float fLV, fRV, fSV;
    // The index must have been added by addSound, or unboxing the null map lookup throws. Volume
    // is halved with integer division before the cast, e.g. stream volume 7 gives 3.0. The
    // playback rate is random in [0.75, 1.25).
    int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    fSV = (float)(streamVolume / 2);
    fLV = fSV * nL;
    fRV = fSV * nR;
    mSoundPool.play(mSoundPoolMap.get(index), fLV, fRV, 1,0,
                    (generator.nextFloat()) * 0.5f + 0.75f);
  }

  public void playLoopedSound(int index) {
    int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
    // Loop count -1 repeats until stopped, so the stream id must be kept for stopAllSounds.
    mLoopedStreams.add(mSoundPool.play(mSoundPoolMap.get(index), streamVolume/2, streamVolume/2, 1, -1, 1f));
  }

  public void playLoopedMusic(int index) {
    int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
    mLoopedStreams.add(mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f));
  } 

  public void stopAllSounds() {
    for (int i=0; i<mLoopedStreams.size(); i++) mSoundPool.stop(mLoopedStreams.get(i));
    mLoopedStreams.clear();
  }  
}
