package com.lanveria.godsdk.login;

/**
 * A login method registered with LoginCenter under its name.
 */
public interface LoginInterface {
	void login(String args);

	void logout();

	void changeAccount(String args);
}
