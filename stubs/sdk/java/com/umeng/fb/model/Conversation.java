// Stand-in for the Umeng feedback SDK (a feedback conversation), which can't be had here: sync moves the pending
// user replies into the conversation as sent, prints each text to the log and hands them to onSendUserReply on
// the main thread; no developer replies ever come.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<Reply> pending = new ArrayList<>();
	private final List<Reply> replies = new ArrayList<>();

	public void addUserReply(String content) {
		pending.add(new Reply(content));
	}

	/** The replies sent so far, oldest first. */
	public List<Reply> getReplyList() {
		return replies;
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<>(pending);
		pending.clear();
		for (Reply r : sent) System.out.println("[Feedback] user reply: " + r.content);
		replies.addAll(sent);
		if (listener == null) return;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<Reply>());
		});
	}
}
