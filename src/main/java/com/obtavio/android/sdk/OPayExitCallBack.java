/*
 * Callbacks from the exit prompt: one when the player cancels leaving the game, one when they
 * confirm it.
 */
package com.obtavio.android.sdk;

public interface OPayExitCallBack {

	void onCancelExit();

	void onConfirmExit();
}
