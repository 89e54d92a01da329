/*
 * Callback that receives messages a handler dispatches to its owner.
 */
package com.privelor.homecare.low.controller;

import android.os.Message;

public interface IOnHandlerMessage {
	public abstract void handlerMessage(Message msg);
}
