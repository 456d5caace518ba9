/*
 * Implements IWallPost with a message that is always the same fixed text.
 */
package net.welnetix.GymAndSlim.model;

import net.welnetix.GymAndSlim.customcontrols.IWallPost;

public class TwitterWallPost implements IWallPost {

	public String getTweetMessage() {
		return "Perfect my bro !!!!";
	}

}
