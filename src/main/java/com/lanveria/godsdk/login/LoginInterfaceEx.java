package com.lanveria.godsdk.login;

/**
 * A login method that also shows a floating window.
 */
public interface LoginInterfaceEx extends LoginInterface {
	void showFlowWindow();

	void hideFlowWindow();
}
