/*
 * Callback that MySolraLio calls once its click animation finishes.
 */
package com.solralio;

public interface MySolraLioDelegate {
	void onClick(MySolraLio s);
}
