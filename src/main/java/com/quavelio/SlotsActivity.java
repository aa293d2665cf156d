/*
 * Builds the engine with sound enabled, loads twelve shared sounds into static fields, then opens
 * the lobby after reading the start count and rating flag from private preferences, checking
 * social sign-in and connecting billing. Every later callback decides what to do from
 * `currentScene`: balance updates, touch locking, menu unlocking and the back key all branch on
 * whether it holds a `GameScene` or a `SlotScene`. Scene swaps and balance redraws are posted to
 * the engine's update thread. Purchases go through `Billing` and posts through `SignIn`. The start
 * count and rating flag are written back on each pause.
 */
package com.quavelio;

import android.content.SharedPreferences;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;

import standin.Billing;
import standin.SignIn;

/**
 * The app's one activity: a 1422x800 landscape engine that shows the lobby (scene 1) or a slot
 * game (scene 2), with the sounds every scene plays.
 */
public class SlotsActivity extends BaseGameActivity {

	/**
	 * These two values size both the camera and the `RatioResolutionPolicy`, so the 1422:800 ratio
	 * is kept on any screen.
	 */
	public static final int CAMERA_WIDTH = 1422;
	public static final int CAMERA_HEIGHT = 800;

	/**
	 * Assigned once in `onCreateResources` and read statically elsewhere. They stay null until
	 * resources are loaded.
	 */
	public static Sound pushButtonSound, scrollSound, click_lockIconSound, spinSound, stopSound, spin_winSound,
			spin_bonusSound, freespinsSound, freespins_bonus_popupSound, bigwinSound, bonus_winSound, bonus_loseSound;

	private final Billing billing = new Billing();
	private SmoothCamera camera;
	private Scene currentScene;

	@Override
	public EngineOptions onCreateEngineOptions() {
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 0, 0, 0);
		EngineOptions options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		// `loadSound` needs the engine's `SoundManager`, which the engine only provides when sound
		// is requested here.
		options.getAudioOptions().setNeedsSound(true);
		return options;
	}

	@Override
	protected void onCreateResources() throws IOException {
		pushButtonSound = loadSound("pushButton");
		scrollSound = loadSound("scroll");
		click_lockIconSound = loadSound("click_lockIcon");
		spinSound = loadSound("spin");
		stopSound = loadSound("stop");
		spin_winSound = loadSound("spin_win");
		spin_bonusSound = loadSound("spin_bonus");
		freespinsSound = loadSound("freespins");
		freespins_bonus_popupSound = loadSound("freespins_bonus_popup");
		bigwinSound = loadSound("bigwin");
		bonus_winSound = loadSound("bonus_win");
		bonus_loseSound = loadSound("bonus_lose");
	}

	private Sound loadSound(String name) throws IOException {
		// For example, "spin" loads the asset "sounds/spin.wav". A missing file throws an
		// `IOException` out of `onCreateResources`.
		return SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "sounds/" + name + ".wav");
	}

	@Override
	protected Scene onCreateScene() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// The stored count grows by one each time the scene is created: a first run reads 0 and
		// stores 1 on pause. The `votePopup` flag defaults to true.
		GameSettings.countStarts = prefs.getInt("countStarts", 0) + 1;
		GameSettings.votePopup = prefs.getBoolean("votePopup", true);
		startVkActivate();
		startMoneyActivation();
		// The lobby is the first scene, and `currentScene` must be set before any callback below
		// inspects it.
		currentScene = new GameScene(mEngine, this, camera);
		return currentScene;
	}

	/**
	 * 1 shows a new lobby, 2 a new slot scene for GameSettings.pathToGame. Callers have unloaded
	 * their own resources; a slot scene left behind is unloaded here.
	 */
	@Override
	public void SwithScene(final int type) {
		// The swap runs on the update thread so the old scene is unloaded and the new one set
		// between engine updates. A type other than 1 or 2 creates no new scene.
		mEngine.runOnUpdateThread(new Runnable() {

			public void run() {
				if (currentScene instanceof SlotScene) {
					((SlotScene) currentScene).unloadResource();
				}
				if (type == 1) {
					currentScene = new GameScene(mEngine, SlotsActivity.this, camera);
				} else if (type == 2) {
					currentScene = new SlotScene(mEngine, SlotsActivity.this, camera, GameSettings.pathToGame);
				}
				mEngine.setScene(currentScene);
			}
		});
	}

	@Override
	public void reloadBalance() {
		mEngine.runOnUpdateThread(new Runnable() {

			public void run() {
				// Reads the static coin `Text` of whichever scene is current. The null check skips
				// the update when that scene has not created its `Text`.
				Text coins = currentScene instanceof SlotScene ? SlotScene.currentCoins : GameScene.currentCoins;
				if (coins != null) {
					coins.setText("" + GameSettings.currentCredits);
				}
			}
		});
	}

	@Override
	public void unlockSlotMenu() {
		if (currentScene instanceof SlotScene) {
			((SlotScene) currentScene).unlockSlotMenu();
		}
	}

	/** Social sign-in is on when the player has signed in to VK or Facebook. */
	@Override
	public void startVkActivate() {
		GameSettings.activeSocialProfile = SignIn.isSignedIn("vk") || SignIn.isSignedIn("facebook");
	}

	@Override
	public void startMoneyActivation() {
		billing.connect();
	}

	private void signIn(String network) {
		SignIn.signIn(this, network);
		// The profile is marked active as soon as sign-in is started.
		GameSettings.activeSocialProfile = true;
	}

	@Override
	public void clickVkLogin() {
		signIn("vk");
	}

	@Override
	public void sendMsgVk() {
		// If VK is not signed in, the login runs first and the message is then posted in the same
		// call.
		if (!SignIn.isSignedIn("vk")) {
			clickVkLogin();
		}
		SignIn.post(this, "vk", GameSettings.numberSocialMsg);
	}

	@Override
	public void clickAutorizationFacebook() {
		signIn("facebook");
		// Authorizing with Facebook immediately posts the current message as well.
		clickSendFacebookMsg();
	}

	@Override
	public void clickSendFacebookMsg() {
		SignIn.post(this, "facebook", GameSettings.numberSocialMsg);
	}

	@Override
	public void sendTwitterMsg() {
		if (!SignIn.isSignedIn("twitter")) {
			signIn("twitter");
		}
		SignIn.post(this, "twitter", GameSettings.numberSocialMsg);
	}

	/** Buys the cashier row the player selected; a paid purchase adds its coins. */
	@Override
	public void buyCoins() {
		int select = GameSettings.currentCashierSelect;
		lockTouchScene();
		// `select` indexes three parallel lists. For example, select 2 buys item 2 at price 2 and
		// adds coins 2. Touch is locked around the purchase and unlocked after either outcome.
		if (billing.purchase(GameSettings.itemIdCashier.get(select), GameSettings.priceCashier.get(select))) {
			GameSettings.currentCredits += GameSettings.totalCoinsCashier.get(select);
			reloadBalance();
		} else {
			new GameToast("The purchase was not paid.", this);
		}
		unlockTouchScene();
	}

	@Override
	public void lockTouchScene() {
		setTouchScene(false);
	}

	@Override
	public void unlockTouchScene() {
		setTouchScene(true);
	}

	/**
	 * The two scenes use opposite flags. The lobby accepts touch when `startSceneTouch` is true,
	 * while any other scene is locked by setting `SlotScene.doubleActive` to true.
	 */
	private void setTouchScene(boolean active) {
		if (currentScene instanceof GameScene) {
			((GameScene) currentScene).startSceneTouch = active;
		} else {
			SlotScene.doubleActive = !active;
		}
	}

	/** In the lobby the back key asks for a rating while the player may still give one. */
	@Override
	public void onBackPressed() {
		if (currentScene instanceof GameScene && GameSettings.votePopup) {
			((GameScene) currentScene).showVotePopup();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		// `apply()` writes asynchronously. Saving on every pause keeps the count and the rating
		// flag across restarts.
		getPreferences(MODE_PRIVATE).edit().putInt("countStarts", GameSettings.countStarts)
				.putBoolean("votePopup", GameSettings.votePopup).apply();
		super.onPause();
	}
}
