package com.lanveria.common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Named events that Lua dispatches (Lua DispatchEvent) to the Java processors registered under
 * the name. A processor answers by writing Dict values, which Lua reads after the call.
 */
public class EventCenter {

	public interface EventProcessor {
		void onEvent(String event, String data);
	}

	private static EventCenter instance;

	private HashMap<String, ArrayList<EventProcessor>> mProcessors = new HashMap<String, ArrayList<EventProcessor>>();

	public static EventCenter getInstance() {
		if (instance == null) {
			instance = new EventCenter();
		}
		return instance;
	}

	public void registEvent(String event, EventProcessor processor) {
		ArrayList<EventProcessor> list = mProcessors.get(event);
		if (list == null) {
			list = new ArrayList<EventProcessor>();
			mProcessors.put(event, list);
		}
		list.add(processor);
	}

	/** Runs the processors of event in registration order; an unknown event does nothing. */
	public void dispatchEvent(String event, String data) {
		ArrayList<EventProcessor> list = mProcessors.get(event);
		if (list != null) {
			for (EventProcessor processor : list) {
				processor.onEvent(event, data);
			}
		}
	}
}
