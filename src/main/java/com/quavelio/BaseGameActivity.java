/*
 * Abstract AndEngine activity listing the callbacks a concrete game activity must implement:
 * social login and messages, coin purchase, balance reload, touch and slot-menu locking, and scene
 * switching by int type.
 */
package com.quavelio;

import org.andengine.ui.activity.SimpleBaseGameActivity;

public abstract class BaseGameActivity extends SimpleBaseGameActivity {
	public abstract void startVkActivate();
	public abstract void startMoneyActivation();
	public abstract void sendMsgVk();
	public abstract void clickAutorizationFacebook();
	public abstract void clickVkLogin();
	public abstract void clickSendFacebookMsg();
	public abstract void sendTwitterMsg();
	public abstract void buyCoins();
	public abstract void reloadBalance();
	public abstract void lockTouchScene();
	public abstract void unlockSlotMenu();
	public abstract void unlockTouchScene();
	public abstract void SwithScene(int type);
}
