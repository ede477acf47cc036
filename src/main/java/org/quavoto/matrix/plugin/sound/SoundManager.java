package org.quavoto.matrix.plugin.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Process-wide singleton around one SoundPool; sound IDs returned by loadSound are only valid for
 * this pool.
 */
public class SoundManager {
	/**
	 * 类定义属性
	 */
	//声音池
	private SoundPool mSoundPool = null; 
	//私有化构造函数
	private static SoundManager mInstance = null;
	private SoundManager(){
		//--------------------第一个参数：同时播放数量
		//--------------------第二个参数：播放声音类型
		//--------------------第三个参数：声音质量
		mSoundPool = new SoundPool(10,AudioManager.STREAM_SYSTEM, 5);
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	public static SoundManager getInstance(){
		// Double-checked locking; without volatile on mInstance another thread may see a partly
		// built instance.
		if(null == mInstance){
			synchronized(SoundManager.class){
				if(null == mInstance){
					mInstance = new SoundManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 加载声音片段,返回声音id
	 * @param context
	 * @param resID
	 * @param priority
	 * @return
	 */
	public int loadSound(Context context,int resID, int priority){
		//---------------------第一个参数：上下文
		//---------------------第二个参数：声音资源id
		//---------------------第三个参数：声音优先级
		return mSoundPool.load(context, resID, priority);
	}

	/**
	 * 根据id删除某个声音
	 * @param soundID
	 * @return 成功：true	失败：false
	 */
	public boolean unload(int soundID){
		// Returns false when the ID was never loaded or is already unloaded.
		return mSoundPool.unload(soundID);
	}
	
	/**
	 * 播放某个id声音
	 * @param soundID
	 */
	public void playSound(int soundID){
		//---------------------第一个参数：声音id
		//---------------------第二、三个参数：左声道和右声道的音量
		//---------------------第四个参数：声音优先级
		//---------------------第五个参数：重复次数(-1为无限循环)
		//---------------------第六个参数：播放速度(0.5---2.0之间，1.0为正常速度)
		mSoundPool.play(soundID, 1.0f, 1.0f, 0, 0, 1.0f);
	}
	
	/**
	 * 播放某个id声音
	 * @param soundID
	 */
	public void playSound(int soundID,float leftVolume, float rightVolume,
            int priority, int loop, float rate){
		//---------------------第一个参数：声音id
		//---------------------第二、三个参数：左声道和右声道的音量
		//---------------------第四个参数：声音优先级
		//---------------------第五个参数：重复次数(-1为无限循环)
		//---------------------第六个参数：播放速度(0.5---2.0之间，1.0为正常速度)
		mSoundPool.play(soundID, leftVolume, rightVolume, priority, loop, rate);
	}
}
