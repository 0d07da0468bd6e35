// Stand-in for the Umeng feedback SDK (FeedbackAgent), which can't be had here: a vendor service; one conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private final Conversation conversation = new Conversation();

	public FeedbackAgent(Context context) {}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	public void sync() {
		conversation.sync(null);
	}

	public void openAudioFeedback() {}

	public void openFeedbackPush() {}
}
