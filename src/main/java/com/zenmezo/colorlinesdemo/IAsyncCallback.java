/*
 * A two-step callback contract: workToDo for the work itself, onComplete for when it is done.
 */
package com.zenmezo.colorlinesdemo;

public interface IAsyncCallback {
	void workToDo();
	void onComplete();
}
