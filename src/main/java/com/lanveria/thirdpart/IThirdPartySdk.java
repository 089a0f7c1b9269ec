package com.lanveria.thirdpart;

/**
 * A login/share/pay provider reached through HandMachine events. Each method starts the action
 * for the Lua call eventName (data: its parameters, may be null) and returns 0; the result goes
 * to Lua through HandMachine.luaCallEvent under eventName.
 */
public interface IThirdPartySdk {

	int login(String eventName, String data);

	int logout(String eventName, String data);

	int Share(String eventName, String data);

	int pay(String eventName, String data);

	int friend(String eventName, String data);
}
